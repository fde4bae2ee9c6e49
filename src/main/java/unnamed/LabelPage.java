package unnamed;

import javax.microedition.lcdui.Graphics;

final class LabelPage extends BaseScreen {
   LabelPage(AppController controller) {
   }

   public final void paint(Graphics g) {
      super.drawBase(g);
      int barTop = this.screenHeight - 25;
      g.setColor(16777215);
      // The label is right-aligned 9 pixels left of the right edge and vertically centred in the
      // 25-pixel band at the bottom.
      g.drawString(super.labels[super.index], this.screenWidth - 9, barTop + (25 - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.RIGHT);
   }

   public final void handleInput() {
      // Key code 98 exits the app before normal key handling runs.
      if (CommunityCanvas.pressAction == 98) {
         AppController.exitApp();
         return;
      }

      super.handleInput();
   }
}
