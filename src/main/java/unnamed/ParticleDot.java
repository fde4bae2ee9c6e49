package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Dot thrown out from a point along a fixed angle, moving outward each frame until its life runs
 * out.
 */
public class ParticleDot {
  private int x = 0;
  private int y = 1;
  private int dotSize = 2;
  private int originX = 3;
  private int originY = 4;

  private int angle = 5;

  private int distance = 6;

  private int speed = 7;

  private int decay = 8;

  private int lifeTime = 9;

  private int startDistance = 8;

  int age;

  boolean alive = true;

  public ParticleDot(int x, int y, int angle) {
    int jitter = GraphicsUtil.randomInt(0, 3);
    int dotSize;
    if (Fonts.smallParticles) {
      dotSize = 1;
    } else {
      dotSize = 2;
    }

    // positions use 14-bit fixed-point sine and cosine
    this.x = x + ((this.startDistance - jitter) * DrawUtil.cos(angle) >> 14);
    this.y = y + ((this.startDistance - jitter) * DrawUtil.sin(angle) >> 14);
    this.dotSize = dotSize;
    this.originX = x;
    this.originY = y;
    this.angle = angle;
    this.distance = this.startDistance - jitter;
    this.speed = 8;
    this.decay = 1;
    this.lifeTime = 160;
  }

  public void update() {
    this.x = this.originX + (this.distance * DrawUtil.cos(this.angle) >> 14);
    this.y = this.originY + (this.distance * DrawUtil.sin(this.angle) >> 14);
    this.distance += this.speed;
    // Speed drops by decay every fifth age step but stays at least 1.
    if (this.speed > 1 && this.age % 5 == 0) {
      this.speed -= this.decay;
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
        DrawUtil.drawDot(g, this.x, this.y, this.dotSize, 1);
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
