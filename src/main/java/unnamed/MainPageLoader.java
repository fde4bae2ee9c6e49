package unnamed;

/**
 * Background thread that prepares and builds the main page.
 */
final class MainPageLoader extends Thread {
   private AppController game;

   MainPageLoader(AppController controller) {
      this.game = controller;
   }

   public final void run() {
      if(AppController.dataStore == null) {
         AppController.initDataStore();
      }

      if(AppController.dataStore != null) {
         AppController.prepareMainPage();
         System.out.println("before new CM_Base_Main_Page");
         this.game.mainPage = new MainPage(this);
         System.out.println("after new CM_Base_Main_Page");
      } else {
         // Loading always ends on this path, so no waiting screen stays up.
         AppController.finishLoading();
      }

   }
}
