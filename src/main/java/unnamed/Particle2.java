package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Dot thrown out from a point along a fixed angle, moving faster each frame until its life runs
 * out.
 */
public class Particle2 {
  private int x = 0;
  private int y = 1;
  private int colorIndex = 2;
  private int originX = 3;
  private int originY = 4;

  private int angle = 5;

  private int speed = 6;

  private int gravity = 7;

  private int drag = 8;

  private int lifeTime = 9;

  private int size = 8;

  int age;

  boolean alive = true;

  public Particle2(int x, int y, int angle) {
    int jitter = GraphicsUtil.randomInt(0, 3);
    int dotSize;
    if (Fonts.dirty) {
      dotSize = 1;
    } else {
      dotSize = 2;
    }

    // positions use 14-bit fixed-point sine and cosine
    this.x = x + ((this.size - jitter) * DrawUtil.cos(angle) >> 14);
    this.y = y + ((this.size - jitter) * DrawUtil.sin(angle) >> 14);
    this.colorIndex = dotSize;
    this.originX = x;
    this.originY = y;
    this.angle = angle;
    this.speed = this.size - jitter;
    this.gravity = 8;
    this.drag = 1;
    this.lifeTime = 160;
  }

  public void update() {
    this.x = this.originX + (this.speed * DrawUtil.cos(this.angle) >> 14);
    this.y = this.originY + (this.speed * DrawUtil.sin(this.angle) >> 14);
    this.speed += this.gravity;
    // Acceleration drops by drag every fifth age step but stays at least 1.
    if (this.gravity > 1 && this.age % 5 == 0) {
      this.gravity -= this.drag;
    }

    --this.lifeTime;
    this.checkBounds();
  }

  public void paint(Graphics g) {
    ++this.age;
    // The first 12 draw calls only count age, so the dot appears late; after that it moves once
    // per draw.
    if (this.age > 12) {
      this.alive = false;
      if (this.lifeTime > 0) {
        this.alive = true;
        g.setColor(DrawUtil.colors[1]);
        DrawUtil.drawDot(g, this.x, this.y, this.colorIndex, 1);
      }

      this.update();
    }
  }

  public void checkBounds() {
    if (this.x < -Camera.margin || this.x > 240 + Camera.margin || this.y < 0
     || this.y > 320) {
      this.alive = false;
    }
  }
}
