package unnamed;

/**
 * Shows the already built game list page, then ends loading.
 */
final class GameListShower extends Thread {
  private AppController game;

  GameListShower(AppController controller) {
    this.game = controller;
  }

  public final void run() {
    AppController.setScreen(this.game.gameListPage);
    AppController.finishLoading();
  }
}
