/*
 * Thread that shows the game list page already stored in the controller and then ends the loading
 * state.
 */
package unnamed;

final class GameListShower extends Thread {
  private AppController controller;

  GameListShower(AppController controller) {
    this.controller = controller;
  }

  public final void run() {
    AppController.setScreen(this.controller.gameListPage);
    AppController.finishLoading();
  }
}
