package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Button showing an image at its natural size; the id is not kept.
 */
public class ImageButton extends Widget {
  private Image image;

  /**
   * The size is taken from the image once; focusable so a list can select it.
   */
  public ImageButton(int id, Image image) {
    this.image = image;
    this.width = image.getWidth();
    this.height = image.getHeight();
    this.focusable = true;
  }

  public void paint(Graphics g) {
    g.drawImage(this.image, this.x, this.y, Graphics.TOP | Graphics.LEFT);
  }
}
