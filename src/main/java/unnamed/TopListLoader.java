package unnamed;

/**
 * Fetches the overall ranking page again off the UI thread and swaps in the rebuilt list.
 */
final class TopListLoader extends Thread {
  private RankingScreen screen;

  TopListLoader(RankingScreen screen) {
    this.screen = screen;
  }

  public final void run() {
    // Without this the cached list would be shown again instead of the new page.
    RankingScreen.topList = null;
    RankingScreen.loadTopListFor(this.screen);
    // Remove before the rebuild, since buildTopPanelFor replaces topTab; removing afterwards would
    // leave the old tab in children.
    this.screen.children.removeElement(this.screen.topTab);
    RankingScreen.buildTopPanelFor(this.screen);
    this.screen.addChild(this.screen.topTab);
    // Focused and refreshed only once it is a child again.
    this.screen.topTab.active = true;
    this.screen.topTab.refresh();
    AppController.finishLoading();
  }
}
