/*
 * Panel that draws the base layer and then the overlay. Its loader argument is ignored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class MainPage extends BasePanel {
   MainPage(MainPageLoader loader) {
   }

   public final void paint(Graphics g) {
      super.drawBase(g);
      super.drawOverlay(g);
   }
}
