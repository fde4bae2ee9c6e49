package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's animated sprite: frames cut from a PNG strip, animations and a collision box read
 * from a .sp file.
 *
 * .sp format (DataInputStream, all shorts but the loop flag): frame count, then per frame its
 * rectangle x, y, w, h in the PNG and its reference point rx, ry inside that rectangle; animation
 * count, then per animation its delay (ticks per frame), loop flag (boolean), length and frame
 * indexes; last the collision box x, y, w, h relative to the reference point.
 */
public class Sprite {
  public int x;
  public int y;
  public boolean alive = true;
  private Image image;
  /**
   * One row per frame: x, y, w, h in the PNG, then the reference point rx, ry.
   */
  private short[][] frames;
  /**
   * Per animation, indexes into frames in play order.
   */
  private short[][] sequences;
  private short[] delays;
  private boolean[] loops;
  /**
   * Collision box x, y, w, h, offset from the reference point at (x, y).
   */
  private short[] box = new short[4];
  private int animation;
  private int frame;
  private int tick;
  /**
   * Ticks added per step; at 1, each delay counts plain steps.
   */
  private int speed = 1;

  public Sprite(String spPath, String pngPath) {
    this.image = GraphicsUtil.loadImage(pngPath);
    try {
      DataInputStream in = new DataInputStream(getClass().getResourceAsStream(spPath));
      this.frames = new short[in.readShort()][6];
      for (int i = 0; i < this.frames.length; i++) {
        for (int j = 0; j < 6; j++) {
          this.frames[i][j] = in.readShort();
        }
      }
      // One count sizes all three per-animation arrays, so they always have the same length.
      int count = in.readShort();
      this.sequences = new short[count][];
      this.delays = new short[count];
      this.loops = new boolean[count];
      for (int i = 0; i < count; i++) {
        this.delays[i] = in.readShort();
        this.loops[i] = in.readBoolean();
        this.sequences[i] = new short[in.readShort()];
        for (int j = 0; j < this.sequences[i].length; j++) {
          this.sequences[i][j] = in.readShort();
        }
      }
      for (int i = 0; i < 4; i++) {
        this.box[i] = in.readShort();
      }
      in.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /** A copy at the same place and animation state, sharing the image and tables. */
  public Sprite(Sprite other) {
    this.x = other.x;
    this.y = other.y;
    this.alive = other.alive;
    // The image, tables and box array are shared, not copied; position and animation state are the
    // copy's own.
    this.image = other.image;
    this.frames = other.frames;
    this.sequences = other.sequences;
    this.delays = other.delays;
    this.loops = other.loops;
    this.box = other.box;
    this.animation = other.animation;
    this.frame = other.frame;
    this.tick = other.tick;
    this.speed = other.speed;
  }

  public int getAnimation() {
    return this.animation;
  }

  public void setAnimation(int animation) {
    this.animation = animation;
    // Always restarts at frame 0, tick 0, even when the animation is the same one.
    resetFrame();
  }

  public int getFrame() {
    return this.frame;
  }

  public void setFrame(int frame) {
    this.frame = frame;
    // Resets the tick, so the new frame shows for a full delay.
    this.tick = 0;
  }

  public void resetFrame() {
    setFrame(0);
  }

  public int getFrameCount() {
    // Length of the current animation's sequence, not the number of frames in the file.
    return this.sequences[this.animation].length;
  }

  /** Ticks added per advance; 0 stops the animation. */
  public void setSpeed(int speed) {
    this.speed = speed;
  }

  /** Steps the animation; at its end a looping animation wraps and a one-shot one holds. */
  public void advanceFrame() {
    step(this.loops[this.animation]);
  }

  public void advanceFrameLooped() {
    step(true);
  }

  private void step(boolean wrap) {
    // Example: with delay 3, speed 1 changes the frame every third call; speed 2 every second call
    // (tick 2, then 4).
    this.tick += this.speed;
    if (this.tick < this.delays[this.animation]) {
      return;
    }
    // Any excess over the delay is dropped, not carried into the next frame.
    this.tick = 0;
    if (this.frame < getFrameCount() - 1) {
      this.frame++;
    } else if (wrap) {
      this.frame = 0;
    }
  }

  /** True when a one-shot animation shows its last frame. */
  public boolean isFinished() {
    // Goes by the loop flag, not by how the sprite is stepped: a one-shot animation stepped with
    // advanceFrameLooped still reports true on its last frame.
    return !this.loops[this.animation] && this.frame == getFrameCount() - 1;
  }

  public void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public void paint(Graphics g) {
    paint(g, this.x, this.y);
  }

  /** Draws the current frame with its reference point at px, py. */
  public void paint(Graphics g, int px, int py) {
    // Example: a reference point at 8, 16 drawn at 50, 100 puts the region's corner at 42, 84.
    short[] f = this.frames[this.sequences[this.animation][this.frame]];
    g.drawRegion(this.image, f[0], f[1], f[2], f[3], 0, px - f[4], py - f[5],
        Graphics.TOP | Graphics.LEFT);
  }

  /** True when both sprites are alive and their collision boxes overlap. */
  public boolean collidesWith(Sprite other) {
    // A dead sprite never collides, whatever its box.
    if (!this.alive || !other.alive) {
      return false;
    }
    // Example: box x -8 at sprite x 50 starts at 42.
    int ax = this.x + this.box[0];
    int ay = this.y + this.box[1];
    int bx = other.x + other.box[0];
    int by = other.y + other.box[1];
    // The boxes overlap only when both axes overlap.
    return CommonUtil.rectsOverlap(ax, this.box[2], bx, other.box[2])
        && CommonUtil.rectsOverlap(ay, this.box[3], by, other.box[3]);
  }
}
