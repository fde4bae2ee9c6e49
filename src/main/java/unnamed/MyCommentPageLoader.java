package unnamed;

/**
 * Fetches another page of the user's own comments off the UI thread and swaps in the rebuilt list.
 */
final class MyCommentPageLoader extends Thread {
  private CommentScreen screen;

  MyCommentPageLoader(CommentScreen screen) {
    this.screen = screen;
  }

  public final void run() {
    CommentScreen.loadMyComments(this.screen);
    this.screen.children.removeElement(this.screen.myCommentList);
    CommentScreen.buildMyCommentList(this.screen);
    this.screen.addChild(this.screen.myCommentList);
    this.screen.myCommentList.active = true;
    this.screen.myCommentList.refresh();
    AppController.finishLoading();
  }
}
