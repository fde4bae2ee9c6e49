package unnamed;

/**
 * The community's title page: its name and what it offers.
 */
class TitlePage extends BaseScreen {
  private TextBlock text;

  TitlePage() {
    // Reads currentUser when built, so a user must be logged in; the shown name stays fixed until
    // the page is rebuilt.
    this("关于游戏圈圈", "游戏圈圈 1.0\n和好友一起玩:加好友、发信息、发表评论、比拼排名、发起挑战,看看其他玩家的最新动态,还能找到更多好玩的游戏。\n当前用户:" + AppController.currentUser.userName);
  }

  /** A page of one titled text, scrolled with the keys (the help page is one too). */
  TitlePage(String title, String body) {
    this.font = UiFonts.smallFont;
    addTitle(title, 25, this.top, 10);
    // 20 narrower than the content for a 10-pixel margin on each side; 29 leaves room for the
    // title.
    this.text = TextBlock.createWithFont(body, this.contentWidth - 20, UiFonts.smallFont);
    this.text.setBounds(this.left + 10, this.top + 29, this.contentWidth - 20, this.contentHeight - 29);
    addChild(this.text);
  }

  public final void handleInput() {
    super.handleInput();
    // Key 99 goes back and 98 home; other keys go to the text, which scrolls.
    if (CommunityCanvas.pressAction == 99) {
      AppController.navigateBack();
    } else if (CommunityCanvas.pressAction == 98) {
      AppController.instance.nextState = AppController.STATE_HOME;
    } else {
      this.text.handleInput();
    }
  }
}
