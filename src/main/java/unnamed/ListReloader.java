package unnamed;

/**
 * Builds the game list for the page now chosen off the UI thread and shows it.
 */
final class ListReloader extends Thread {
  private GameListPage page;

  ListReloader(GameListPage page) {
    this.page = page;
  }

  public final void run() {
    GameListPage.refreshList(this.page);
    this.page.setList(this.page.list);
    AppController.finishLoading();
  }
}
