package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One piece of text sized to its font; drawn on a green bar while it is the active choice of its
 * list.
 */
public class TextItem extends Widget {
  public String text;

  /** The list that holds this item. */
  public ItemList list;

  private int color;

  public TextItem(int color, String text) {
    this(color, text, UiFonts.smallFont);
  }

  public TextItem(int color, String text, Font font) {
    this.color = color;
    this.text = text;
    this.font = font;
    // The size is fixed at construction; a later change to text keeps the old width.
    this.width = font.stringWidth(text);
    this.height = font.getHeight();
  }

  public void paint(Graphics g) {
    applyFont(g);
    g.setColor(this.color);
    // While active, color is overridden: white text on a green bar.
    if (this.active) {
      g.setColor(0x3F760A);
      // The bar reaches one pixel past the text on each side.
      g.fillRect(this.x - 1, this.y, this.width + 2, this.height);
      g.setColor(0xFFFFFF);
    }
    g.drawString(this.text, this.x, this.y, Graphics.TOP | Graphics.LEFT);
  }
}
