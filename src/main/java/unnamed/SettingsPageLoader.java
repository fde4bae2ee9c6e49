/*
 * Runs on its own thread to build and show a SettingsPage. On failure it shows the error text, and
 * it always ends loading.
 */
package unnamed;

final class SettingsPageLoader extends Thread {
   private AppController controller;

   SettingsPageLoader(AppController controller) {
      this.controller = controller;
   }

   public final void run() {
      try {
         // 显示设定画面
         AppController.setScreen(new SettingsPage());
      } catch (Exception e) {
         AppController.showError(AppController.errorText);
         e.printStackTrace();
      }

      AppController.finishLoading();
   }
}
