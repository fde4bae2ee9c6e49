package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text button, green while it has the focus; FIRE reports it to its listener.
 */
public class Button extends Widget {
  private String text;

  public Button(String text, Font font, int width) {
    this.text = text;
    this.font = font;
    this.width = width;
    // Leaves three pixels above and below the text; create adds six pixels on each side.
    this.height = font.getHeight() + 6;
  }

  /** A button just wide enough for its text. */
  public static Button create(String text, Font font) {
    return new Button(text, font, font.stringWidth(text) + 12);
  }

  public void handleInput() {
    // pressAction is set only on a frame that took a new keyPressed, so one press reports once.
    if (CommunityCanvas.pressAction == Canvas.FIRE && this.listener != null) {
      this.listener.onSelected(this, 0);
    }
  }

  public void paint(Graphics g) {
    applyFont(g);
    g.setColor(this.active ? 0x3F760A : 0xB8B8B8);
    g.fillRect(this.x, this.y, this.width, this.height);
    g.setColor(this.active ? 0xFFFFFF : 0);
    g.drawString(this.text, this.x + (this.width >> 1), this.y + (this.height - g.getFont().getHeight() >> 1),
        Graphics.TOP | Graphics.HCENTER);
  }
}
