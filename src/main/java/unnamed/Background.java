package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The panel that grows in behind the menus: a dark fill (translucent where the device can) with
 * a light border.
 */
public final class Background {
  private Image fill;

  /** The style and hollow arguments are always 0 and false: one look, always filled. */
  public void draw(Graphics g, int x, int y, int style, int w, int h, boolean hollow) {
    // Nothing is drawn while the panel has no area.
    if (w <= 0 || h <= 0) {
      return;
    }
    // The image is kept and built again only when the size changes, so frames of a growing panel
    // each build one.
    if (this.fill == null || this.fill.getWidth() != w || this.fill.getHeight() != h) {
      this.fill = GameState.getInstance().supportsAlpha
          ? GraphicsUtil.createPanel(w, h, 0x102848, 0xB0000000)
          : GraphicsUtil.createPanel(w, h, 0x102848);
    }
    g.drawImage(this.fill, x, y, Graphics.TOP | Graphics.LEFT);
    g.setColor(0x88CCFF);
    g.drawRect(x, y, w - 1, h - 1);
  }

  /**
   * The next draw builds a new image.
   */
  public void release() {
    this.fill = null;
  }
}
