/*
 * Background thread that makes sure the data store exists, then prepares the main page and stores
 * a new MainPage in the controller.
 */
package unnamed;

final class MainPageLoader extends Thread {
   private AppController controller;

   MainPageLoader(AppController controller) {
      this.controller = controller;
   }

   public final void run() {
      if(AppController.dataStore == null) {
         AppController.initDataStore();
      }

      // If the store still could not be created, loading is ended here. On success the loading
      // state is left open, and the page is only stored.
      if(AppController.dataStore != null) {
         AppController.prepareMainPage();
         System.out.println("before new CM_Base_Main_Page");
         this.controller.mainPage = new MainPage(this);
         System.out.println("after new CM_Base_Main_Page");
      } else {
         AppController.finishLoading();
      }

   }
}
