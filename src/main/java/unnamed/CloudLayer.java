package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The cloud layer: clouds drifting down with the scroll, some under the sprites and some over
 * them. With intro 1 (stage 1) the stage opens inside the clouds.
 */
public class CloudLayer {
  private Image lowImage;
  private Image topImage;
  /** Per cloud: x, y, layer (0 under the sprites, 1 over them). */
  private int[][] clouds = new int[6][3];

  public CloudLayer(int intro) {
    this.lowImage = GraphicsUtil.loadImage("/images/cloud0.png");
    this.topImage = GraphicsUtil.loadImage("/images/cloud1.png");
    for (int i = 0; i < this.clouds.length; i++) {
      // An x from -20 to 260 lets clouds hang past both sides of a 240-wide screen.
      this.clouds[i][0] = GraphicsUtil.randomInt(-20, 260);
      // With intro 1 the clouds start spread over the screen; otherwise they all start above it
      // and drift in.
      this.clouds[i][1] = intro == 1 ? GraphicsUtil.randomInt(-160, 320) : GraphicsUtil.randomInt(-480, -60);
      // Even indices go under the sprites and odd ones over them, three each.
      this.clouds[i][2] = i & 1;
    }
  }

  public void update() {
    // With scrollSpeed 1, low clouds move 2 pixels a frame and top clouds 3.
    for (int i = 0; i < this.clouds.length; i++) {
      // Top clouds are nearer, so they pass faster.
      this.clouds[i][1] += Camera.scrollSpeed + 1 + this.clouds[i][2];
      // Past 380 a cloud is moved back above the top at a new x, so the same six clouds keep
      // cycling.
      if (this.clouds[i][1] > 380) {
        this.clouds[i][0] = GraphicsUtil.randomInt(-20, 260);
        this.clouds[i][1] = GraphicsUtil.randomInt(-240, -60);
      }
    }
  }

  public void paint(Graphics g) {
    paintLayer(g, 0, this.lowImage);
  }

  public void paintTop(Graphics g) {
    paintLayer(g, 1, this.topImage);
  }

  private void paintLayer(Graphics g, int layer, Image image) {
    for (int i = 0; i < this.clouds.length; i++) {
      if (this.clouds[i][2] == layer) {
        g.drawImage(image, this.clouds[i][0], this.clouds[i][1], Graphics.HCENTER | Graphics.VCENTER);
      }
    }
  }
}
