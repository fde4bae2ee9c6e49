package unnamed;

/**
 * Background thread that creates the game list page once the data store is available.
 */
final class GameListLoader extends Thread {
  private AppController game;

  GameListLoader(AppController controller) {
    this.game = controller;
  }

  public final void run() {
    if(AppController.dataStore == null) {
      AppController.initDataStore();
    }

    if(AppController.dataStore != null) {
      this.game.gameListPage = new GameListPage();
    } else {
      // Without a data store the page is never built and loading is just ended.
      AppController.finishLoading();
    }
  }
}
