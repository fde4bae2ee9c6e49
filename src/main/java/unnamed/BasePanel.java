package unnamed;

/**
 * The community's main page: the player's own line (name, best score and rank), which
 * RefreshThread loads again, above the menu of the community's sections.
 */
public class BasePanel extends BaseScreen {
  /**
   * The row order must match MENU_STATES.
   */
  private static final String[] MENU_TEXTS = {"我的好友", "游戏评论", "排行榜", "玩家动态", "我的挑战", "精品游戏", "设置", "帮助", "关于圈圈", "返回游戏"};

  // The state each row opens; -1 leaves the community.
  private static final int[] MENU_STATES = {AppController.STATE_FRIENDS, AppController.STATE_COMMENTS, AppController.STATE_RANKING, AppController.STATE_NEWS, AppController.STATE_CHALLENGES, AppController.STATE_GAME_LIST, AppController.STATE_SETTINGS, AppController.STATE_HELP, AppController.STATE_TITLE, -1};

  public TextBlock refreshItem;

  private ItemList menu;

  public BasePanel() {
    this.font = UiFonts.smallFont;
    this.labels[0] = "进入";
    this.labels[1] = "退出";
    addTitle("游戏圈圈", 25, this.top, 10);
    // endRefresh has to run first: it creates refreshItem, whose height places the menu.
    endRefresh(this);
    addChild(this.refreshItem);
    // Example: with top 20 and a font 14 high, the line sits at y 49 and is 32 high, so the menu
    // starts at 85.
    int menuY = this.refreshItem.y + this.refreshItem.height + 4;
    this.menu = new ItemList();
    this.menu.setBounds(this.left, menuY, this.contentWidth, this.contentHeight - (menuY - this.top));
    for (int i = 0; i < MENU_TEXTS.length; i++) {
      this.menu.addItem(new TextItem(0, MENU_TEXTS[i], UiFonts.smallFont));
    }
    addChild(this.menu);
    this.menu.active = true;
    this.menu.setSelected(0);
  }

  public void handleInput() {
    super.handleInput();
    // 98 is the "退出" key and leaves the community; 99 opens the selected row.
    if (CommunityCanvas.pressAction == 98) {
      AppController.exitApp();
    } else if (CommunityCanvas.pressAction == 99) {
      onSelected(this.menu, this.menu.selectedIndex);
    } else {
      this.menu.handleInput();
    }
  }

  public void onSelected(Object source, int index) {
    super.onSelected(source, index);
    if (source != this.menu) {
      return;
    }
    if (MENU_STATES[index] < 0) {
      AppController.exitApp();
      return;
    }
    if (MENU_STATES[index] == AppController.STATE_NEWS) {
      // From here the news are everyone's, not one searched player's.
      PlayerDynamicScreen.searchKeyword = null;
      PlayerDynamicScreen.promptText = "所有玩家的最新动态";
    }
    AppController.instance.nextState = MENU_STATES[index];
  }

  /** Loads the player's own line again. */
  static void beginRefresh(BasePanel panel) {
    AppController.prepareMainPage();
  }

  /** Builds the player's own line from what was loaded. */
  static void endRefresh(BasePanel panel) {
    UserInfo user = AppController.currentUser;
    panel.refreshItem = new TextBlock();
    panel.refreshItem.font = UiFonts.smallFont;
    // The line is high enough for two lines and their 4-pixel gap.
    panel.refreshItem.setBounds(panel.left + 10, panel.top + 29, panel.contentWidth - 20, 2 * UiFonts.smallFont.getHeight() + 4);
    panel.refreshItem.lineGap = 4;
    panel.refreshItem.addLine("昵称:" + user.userName, 0x3F760A);
    panel.refreshItem.addLine("最高分:" + user.score + "  排名:" + user.rank, 0);
  }
}
