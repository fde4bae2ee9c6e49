package unnamed;

/**
 * Asks before deleting: "确定" deletes the friend (FriendScreen.pendingFriend) or the comment
 * selected on the screen that opened it.
 */
public class ConfirmDialog extends Dialog {
  private BaseScreen screen;

  public ConfirmDialog(BaseScreen screen) {
    this.screen = screen;
  }

  public void tick() {
    // Only the left button acts; the right one just closes.
    if (this.selectedButton != 0) {
      return;
    }
    if (this.screen instanceof FriendScreen) {
      // The page is reloaded only when the delete reports success.
      if (AppController.deleteFriend(FriendScreen.pendingFriend)) {
        ((FriendScreen) this.screen).reloadPage();
      }
    } else {
      // Any screen other than a FriendScreen must be a CommentScreen, or this cast throws.
      CommentScreen.deleteSelectedComment((CommentScreen) this.screen);
    }
  }
}
