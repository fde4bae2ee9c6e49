package unnamed;

/**
 * Fetches another page of friends off the UI thread and shows it in a new list.
 */
final class ReloadThread extends Thread {
  private FriendScreen screen;

  ReloadThread(FriendScreen screen) {
    this.screen = screen;
  }

  public final void run() {
    // Fetch first, then drop the old list view, then build the new one from the friends just
    // loaded.
    FriendScreen.loadFriendsFor(this.screen);
    FriendScreen.removeListViewFor(this.screen);
    this.screen.showFriends(FriendScreen.friends);
    AppController.finishLoading();
  }
}
