package unnamed;

/**
 * Loads the user's own comments the first time their tab is chosen and shows them in place of all comments.
 */
final class MyCommentsLoader extends Thread {
  private CommentScreen screen;

  MyCommentsLoader(CommentScreen screen) {
    this.screen = screen;
  }

  public final void run() {
    CommentScreen.loadMyComments(this.screen);
    CommentScreen.buildMyCommentList(this.screen);
    this.screen.children.removeElement(this.screen.commentList);
    this.screen.addChild(this.screen.myCommentList);
    this.screen.commentList.active = false;
    this.screen.myCommentList.active = true;
    AppController.finishLoading();
  }
}
