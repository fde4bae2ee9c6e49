/*
 * Focusable game-list cell whose highlight border ends 6 pixels short of the cell's right edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class GameCell extends Container {
   GameCell(GameListPage page) {
   }

   public final void paintBorder(Graphics g, int color) {
      g.setColor(color);
      g.drawRect(super.x, super.y, super.width - 6, super.height - 1);
   }
}
