package unnamed;

/**
 * Opens the ranking screen off the UI thread.
 */
final class RankingScreenLoader extends Thread {
  private AppController controller;

  RankingScreenLoader(AppController controller) {
    this.controller = controller;
  }

  public final void run() {
    // The catch covers clearing the lists and building the screen; a failure shows the error text
    // before loading ends.
    try {
      // 显示排行榜画布
      // A new visit fetches both lists again, so new scores and friends show.
      RankingScreen.topList = null;
      RankingScreen.friendList = null;
      AppController.setScreen(new RankingScreen());
    } catch (Exception e) {
      AppController.showError(AppController.errorText);
      e.printStackTrace();
    }

    // Runs whether or not construction failed, so loading always ends.
    AppController.finishLoading();
  }
}
