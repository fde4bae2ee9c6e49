package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text field with an optional caption before its box; the text is edited in the host's text box,
 * which the screen opens when FIRE reaches it.
 */
public class InputField extends Widget {
  public String text = "";

  public String caption;

  public int captionWidth;

  public int inputWidth;

  public InputField(String caption, Font font, int width) {
    this.caption = caption;
    this.font = font;
    this.width = width;
    // 3 pixels of room above and below the text.
    this.height = font.getHeight() + 6;
    this.captionWidth = caption == null ? 0 : font.stringWidth(caption);
    // A 5-pixel gap follows the caption, and the box gets the rest: width 200 with a 40-pixel
    // caption leaves 155.
    this.inputWidth = caption == null ? width : width - 5 - this.captionWidth;
  }

  /** Sets the width of the box the text is shown in. */
  public void setInputWidth(int width) {
    this.inputWidth = width;
  }

  public void handleInput() {
    // Only FIRE is handled, and only with a listener, which sees it as item 0.
    if (CommunityCanvas.pressAction == Canvas.FIRE && this.listener != null) {
      this.listener.onSelected(this, 0);
    }
  }

  public void paint(Graphics g) {
    applyFont(g);
    // Half the spare height above the text centres it; >> applies after the subtraction.
    int textY = this.y + (this.height - g.getFont().getHeight() >> 1);
    int boxX = this.x;
    if (this.caption != null) {
      g.setColor(0);
      g.drawString(this.caption, this.x, textY, Graphics.TOP | Graphics.LEFT);
      boxX += this.captionWidth + 5;
    }
    g.setColor(0xFFFFFF);
    g.fillRect(boxX, this.y, this.inputWidth, this.height);
    g.setColor(this.active ? 0x3F760A : 0xB8B8B8);
    // Width and height less 1 keep the border inside the filled box.
    g.drawRect(boxX, this.y, this.inputWidth - 1, this.height - 1);
    CommonUtil.saveClip(g);
    // Long text is cut at the inner edge of the border; the saved clip comes back afterwards.
    g.clipRect(boxX + 1, this.y, this.inputWidth - 2, this.height);
    g.setColor(0);
    g.drawString(this.text, boxX + 3, textY, Graphics.TOP | Graphics.LEFT);
    CommonUtil.restoreClip(g);
  }
}
