package unnamed;

/**
 * Fetches another page of all comments off the UI thread and swaps in the rebuilt list.
 */
final class CommentPageLoader extends Thread {
  private CommentScreen screen;

  CommentPageLoader(CommentScreen screen) {
    this.screen = screen;
  }

  public final void run() {
    CommentScreen.reloadComments(this.screen);
    // Removing before the rebuild and adding after keeps exactly one comment list among the
    // children, painted last.
    this.screen.children.removeElement(this.screen.commentList);
    CommentScreen.rebuildCommentList(this.screen);
    this.screen.addChild(this.screen.commentList);
    this.screen.commentList.active = true;
    this.screen.commentList.refresh();
    AppController.finishLoading();
  }
}
