/*
 * Runs on its own thread to build and show a HelpPage. On failure it shows the error text, and it
 * always ends loading.
 */
package unnamed;

final class HelpPageLoader extends Thread {
   private AppController controller;

   HelpPageLoader(AppController controller) {
      this.controller = controller;
   }

   public final void run() {
      try {
         // 显示按键说明画面
         AppController.setScreen(new HelpPage());
      } catch (Exception e) {
         AppController.showError(AppController.errorText);
         e.printStackTrace();
      }

      AppController.finishLoading();
   }
}
