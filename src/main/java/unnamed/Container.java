package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A box holding an optional image and one text block; its height follows what it holds.
 */
public class Container extends Widget {
  /** The text block held. */
  public TextBlock content;

  /** Inset between the edge and the image or text. */
  public int padding = 2;

  private Image image;

  private int layout = Layout.DEFAULT;

  public Container() {
  }

  public Container(int y, int width) {
    this.y = y;
    this.width = width;
  }

  public void setLayout(int layout) {
    this.layout = layout;
  }

  /** Sets the image drawn before the text block. */
  public void add(Image image) {
    // Setting the image does not remeasure; add the text block afterwards.
    this.image = image;
  }

  /**
   * Sets the text block (replacing the one held) and places it after the image and the block's
   * own padding; called again after filling or moving, it measures again.
   */
  public void add(TextBlock block) {
    this.content = block;
    // Horizontal example: x 0, padding 2, block padding 3 and a 20-wide image give blockX 0 + 2 +
    // 3 + 20 + 2 = 27.
    int blockX = this.x + this.padding + block.padding;
    int blockY = this.y + this.padding;
    int imageHeight = 0;
    if (this.image != null) {
      imageHeight = this.image.getHeight();
      if (this.layout == Layout.VERTICAL) {
        blockY += imageHeight + this.padding;
      } else {
        blockX += this.image.getWidth() + this.padding;
      }
    }
    // The block reaches the right inner edge less its own padding. Width 240 with blockX 27 leaves
    // 240 - 2 - 3 - 27 = 208.
    block.setBounds(blockX, blockY, this.x + this.width - this.padding - block.padding - blockX, block.textHeight);
    // Vertical example: y 0, a 20-tall image and 30 pixels of text give blockY 24 and height
    // max(54, 22) + 2 = 56.
    this.height = Math.max(blockY + block.textHeight, this.y + this.padding + imageHeight) + this.padding - this.y;
  }

  /**
   * paint does not fill the box; call this first for a background.
   */
  public void fillBackground(Graphics g, int rgb) {
    g.setColor(rgb);
    g.fillRect(this.x, this.y, this.width, this.height);
  }

  public void paint(Graphics g) {
    if (this.image != null) {
      g.drawImage(this.image, this.x + this.padding, this.y + this.padding, Graphics.TOP | Graphics.LEFT);
    }
    if (this.content != null) {
      this.content.paint(g);
    }
  }
}
