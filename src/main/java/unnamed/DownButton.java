/*
 * Image button for the game list. The constructor ignores its page and id, and the border is drawn
 * inside the button's bounds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class DownButton extends ImageButton {
   DownButton(GameListPage page, int id, Image image) {
      super(0, image);
   }

   public final void paintBorder(Graphics g, int color) {
      g.setColor(color);
      // Subtracting 1 keeps the rectangle's right and bottom edges inside the button, because
      // drawRect covers width + 1 pixels.
      g.drawRect(super.x, super.y, super.width - 1, super.height - 1);
   }
}
