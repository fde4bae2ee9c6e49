package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Modal box with a message and a left and a right button. The controller picks selectedButton
 * from the keys, closes the dialog when a button is taken and then calls tick once.
 */
public class Dialog extends Widget {
  /** 0 is the left button, 1 the right one. */
  public int selectedButton;

  public String leftLabel = "确定";

  public String rightLabel = "取消";

  private String[] lines = new String[0];

  public Dialog() {
    this.font = UiFonts.smallFont;
    this.x = 20;
    // Leaves 20 pixels on each side of the screen.
    this.width = CommunityCanvas.screenWidth - 40;
  }

  public void setMessage(String message) {
    // Wrapped to leave 8 pixels inside each side.
    this.lines = CommonUtil.wrapText(message, this.font, this.width - 16);
    // One row per line plus one for the buttons, and 8 pixels above, between and below. Three
    // lines at 16 give 4 * 16 + 24 = 88.
    this.height = (this.lines.length + 1) * this.font.getHeight() + 24;
    // Centred vertically: an 88-high box on a 320 screen gives y = (320 - 88) >> 1 = 116.
    this.y = CommunityCanvas.screenHeight - this.height >> 1;
  }

  /** The action of the button taken (selectedButton); closing needs none. */
  public void tick() {
  }

  public void paint(Graphics g) {
    applyFont(g);
    int lineHeight = this.font.getHeight();
    g.setColor(0xECECEC);
    g.fillRect(this.x, this.y, this.width, this.height);
    g.setColor(0x3F760A);
    // width - 1 and height - 1 keep the outline inside the filled box.
    g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
    g.setColor(0);
    for (int i = 0; i < this.lines.length; ++i) {
      g.drawString(this.lines[i], this.x + 8, this.y + 8 + i * lineHeight, Graphics.TOP | Graphics.LEFT);
    }
    int buttonY = this.y + this.height - lineHeight - 8;
    paintButton(g, this.leftLabel, this.x + 8, buttonY, this.selectedButton == 0);
    // The right label ends 8 pixels from the right edge.
    paintButton(g, this.rightLabel, this.x + this.width - 8 - this.font.stringWidth(this.rightLabel), buttonY,
        this.selectedButton == 1);
  }

  private void paintButton(Graphics g, String label, int x, int y, boolean selected) {
    if (selected) {
      g.setColor(0x3F760A);
      // The highlight pads the label 2 pixels sideways and 1 pixel above and below. A
      // selectedButton outside 0 and 1 highlights neither button.
      g.fillRect(x - 2, y - 1, this.font.stringWidth(label) + 4, this.font.getHeight() + 2);
    }
    g.setColor(selected ? 0xFFFFFF : 0x3F760A);
    g.drawString(label, x, y, Graphics.TOP | Graphics.LEFT);
  }
}
