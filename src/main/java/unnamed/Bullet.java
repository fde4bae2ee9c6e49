package unnamed;

/**
 * A shot, the player's (team 0) or an enemy's (team 1), flying from its origin along its angle
 * or along the aimed step that DrawUtil.aimAt gave it.
 */
public class Bullet extends Sprite {
  public int team;
  public int damage = 1;
  public int originX;
  public int originY;
  public int speed;
  public int angle;
  /** Aimed step per frame in 14-bit fixed point; both 0 means the bullet follows angle. */
  public int stepX;
  public int stepY;
  public boolean animated;
  private int age;

  public Bullet(String name) {
    super("/data/" + name + ".sp", "/images/" + name + ".png");
  }

  /**
   * Only damage is copied beyond the sprite. Team, speed, angle and steps start at zero, and the
   * caller sets them.
   */
  public Bullet(Bullet other) {
    super(other);
    this.damage = other.damage;
  }

  public void update() {
    this.age++;
    if (this.stepX != 0 || this.stepY != 0) {
      // Position is recomputed from the origin each frame, so rounding does not build up. A stepX
      // of 3 << 14 has moved 30 pixels right by age 10.
      this.x = this.originX + (this.age * this.stepX >> 14);
      this.y = this.originY + (this.age * this.stepY >> 14);
    } else {
      this.x = this.originX + (this.age * this.speed * DrawUtil.cos(this.angle) >> 14);
      this.y = this.originY + (this.age * this.speed * DrawUtil.sin(this.angle) >> 14);
    }
    if (this.animated) {
      advanceFrame();
    }
    // The sides use Camera.margin; the vertical limits of -20 and 340 are fixed.
    if (this.x < -Camera.margin || this.x > 240 + Camera.margin || this.y < -20 || this.y > 340) {
      this.alive = false;
    }
  }
}
