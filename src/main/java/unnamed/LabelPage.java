package unnamed;

import javax.microedition.lcdui.Graphics;

final class LabelPage extends BaseScreen {
   LabelPage(AppController controller) {
   }

   public final void paint(Graphics g) {
      super.drawBase(g);
      int top = this.y - 25;
      g.setColor(16777215);
      // The label is right-aligned 9 pixels left of x and vertically centred in the 25-pixel band
      // above y.
      g.drawString(super.labels[super.index], this.x - 9, top + (25 - g.getFont().getHeight() >> 1), 24);
   }

   public final void handleKey() {
      // Key code 98 exits the app before normal key handling runs.
      if (GameCanvas2.lastKeyCode == 98) {
         AppController.exitApp();
         return;
      }

      super.handleKey();
   }
}
