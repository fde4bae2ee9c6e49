/*
 * Runs on its own thread to build and show a CommentScreen. Any exception shows the controller's
 * error text, and finishLoading runs whether the screen was built or not.
 */
package unnamed;

final class CommentScreenLoader extends Thread {
   private AppController controller;

   CommentScreenLoader(AppController controller) {
      this.controller = controller;
   }

   public final void run() {
      try {
         // 显示留言板画布
         AppController.setScreen(new CommentScreen());
      } catch (Exception e) {
         AppController.showError(AppController.errorText);
         e.printStackTrace();
      }

      AppController.finishLoading();
   }
}
