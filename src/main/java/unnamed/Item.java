package unnamed;

/**
 * A pick-up dropped by an enemy or a dying player: kind 1 raises the weapon power, kind 2 adds a
 * bomb.
 */
public class Item extends Sprite {
  public int kind;
  private int vx;
  /** Vertical speed in eighths of a pixel per frame. */
  private int vy;

  public Item(String name) {
    super("/data/" + name + ".sp", "/images/" + name + ".png");
  }

  /** A dropped copy: thrown up and to a random side, so several drops spread out. */
  public Item(Item other) {
    super(other);
    this.kind = other.kind;
    this.vx = GraphicsUtil.randomInt(-2, 2);
    // -24 eighths is 3 pixels up a frame; gravity adds 1 a frame, so it rises for 24 frames.
    this.vy = -24;
  }

  /** Rises, then sinks slowly, bouncing off the screen sides; gone below the screen. */
  public void update() {
    this.x += this.vx;
    // Reverses once past 0 or 240, so it may sit a few pixels outside before turning.
    if (this.x < 0 || this.x > 240) {
      this.vx = -this.vx;
    }
    // >> 3 rounds down: vy -1 still moves one pixel up.
    this.y += this.vy >> 3;
    if (this.vy < 12) {
      this.vy++;
    }
    advanceFrame();
    // Removed once 340 is passed.
    if (this.y > 340) {
      this.alive = false;
    }
  }
}
