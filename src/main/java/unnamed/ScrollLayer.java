package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A background image, limitX wider than the screen on each side and repeated downward, seen
 * through a viewport that shift() moves.
 */
public class ScrollLayer {
  private Image image;
  private int limitX;
  private int viewX;
  private int viewY;

  public ScrollLayer(Image image, int limitX) {
    this.image = image;
    this.limitX = limitX;
  }

  /** Moves the viewport; sideways it stops at limitX either way. */
  public void shift(int dx, int dy) {
    // Example: limitX 20, viewX 15, dx 10 gives 20. viewY has no bound, since the image repeats
    // downward.
    this.viewX = Math.max(-this.limitX, Math.min(this.limitX, this.viewX + dx));
    this.viewY += dy;
  }

  public void paint(Graphics g, int dy) {
    int h = this.image.getHeight();
    // Java's % keeps the sign of -viewY, hence the +h. Example: h 100, viewY 30 draws tiles at
    // -30, 70, 170 and 270, covering 320 rows.
    for (int ty = (-this.viewY % h + h) % h - h; ty < 320; ty += h) {
      // At viewX 0 the extra limitX pixels hang off the left edge.
      g.drawImage(this.image, -this.limitX - this.viewX, ty + dy, Graphics.TOP | Graphics.LEFT);
    }
  }
}
