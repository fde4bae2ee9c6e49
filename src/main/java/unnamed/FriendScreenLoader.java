/*
 * Runs on its own thread to build and show a FriendScreen. Any exception shows the controller's
 * error text, and finishLoading runs whether the screen was built or not.
 */
package unnamed;

final class FriendScreenLoader extends Thread {
   private AppController controller;

   FriendScreenLoader(AppController controller) {
      this.controller = controller;
   }

   public final void run() {
      try {
         // 显示好友匹配页面
         AppController.setScreen(new FriendScreen());
      } catch (Exception e) {
         AppController.showError(AppController.errorText);
         e.printStackTrace();
      }

      AppController.finishLoading();
   }
}
