package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The stage's scrolling background and the view offset that shifts the world sideways and shakes
 * it.
 */
public class Camera {
  public static int offsetX;
  public static int offsetY;
  public static final int maxOffsetX = 40;
  public static final int offsetStep = 4;
  public static int scrollSpeed = 1;
  /** How far beyond the screen sides the player and particles may go. */
  public static final int margin = 40;
  public ScrollLayer scrollLayer;

  public Camera(int stage) {
    // The offsets are static and shared; building a Camera for a stage resets them.
    offsetX = 0;
    offsetY = 0;
    this.scrollLayer = new ScrollLayer(GraphicsUtil.loadImage("/images/bg" + stage + ".png"), maxOffsetX);
  }

  public void update() {
    this.scrollLayer.shift(0, -scrollSpeed);
  }

  public void render(Graphics g) {
    // Only offsetY reaches the background here.
    this.scrollLayer.paint(g, offsetY);
  }

  public void release() {
    // After release, render and update throw NullPointerException.
    this.scrollLayer = null;
  }
}
