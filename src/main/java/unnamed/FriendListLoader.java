package unnamed;

/**
 * Loads the friend ranking the first time its tab is chosen and shows it in place of the overall list.
 */
final class FriendListLoader extends Thread {
  private RankingScreen screen;

  FriendListLoader(RankingScreen screen) {
    this.screen = screen;
  }

  public final void run() {
    RankingScreen.loadFriendList(this.screen);
    RankingScreen.buildFriendPanelFor(this.screen);
    // The overall tab comes out and the friend tab goes in, so only one list is on screen.
    this.screen.children.removeElement(this.screen.topTab);
    this.screen.addChild(this.screen.friendTab);
    this.screen.friendTab.active = true;
    this.screen.topTab.active = false;
    // The friend tab takes the focus with no row selected.
    this.screen.friendTab.setSelected(-1);
    AppController.finishLoading();
  }
}
