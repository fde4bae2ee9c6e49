package unnamed;

/**
 * Fetches another friend ranking page off the UI thread and swaps in the rebuilt list.
 */
final class FriendPageLoader extends Thread {
  private RankingScreen screen;

  FriendPageLoader(RankingScreen screen) {
    this.screen = screen;
  }

  public final void run() {
    // Without this the cached list would be shown again instead of the new page.
    RankingScreen.friendList = null;
    RankingScreen.loadFriendList(this.screen);
    // The old tab comes out before the rebuild, so only the rebuilt one is added back.
    this.screen.children.removeElement(this.screen.friendTab);
    RankingScreen.buildFriendPanelFor(this.screen);
    this.screen.addChild(this.screen.friendTab);
    this.screen.friendTab.active = true;
    // Gives the new list its selection, as when a list takes the focus.
    this.screen.friendTab.refresh();
    AppController.finishLoading();
  }
}
