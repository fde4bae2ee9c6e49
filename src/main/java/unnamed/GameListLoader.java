/*
 * Background thread that makes sure the data store exists and then builds the game list page into
 * the controller.
 */
package unnamed;

final class GameListLoader extends Thread {
  private AppController controller;

  GameListLoader(AppController controller) {
    this.controller = controller;
  }

  public final void run() {
    if(AppController.dataStore == null) {
      AppController.initDataStore();
    }

    // Only the failure path ends the loading state here. On success the page is stored in
    // controller.gameListPage and nothing is shown yet.
    if(AppController.dataStore != null) {
      this.controller.gameListPage = new GameListPage();
    } else {
      AppController.finishLoading();
    }
  }
}
