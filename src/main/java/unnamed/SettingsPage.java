/*
 * Shows a settings screen made of two ItemList panels, of which only one is a child at a time. The
 * constructor loads the profile and builds the left panel. handleInput sends keys to whichever
 * panel is active, and keys 99 and 98 go back or home. Choosing the messages row in onSelected
 * shows the loading indicator and starts SwitchPanelThread the first time, or
 * RightPanelRefreshThread after that. newPanel gives both panels the same bounds and routes their
 * FIRE to this page.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * The community's settings: the profile panel (nickname, which can be changed, id, best score and
 * rank) on the left and the messages other players sent on the right, both loaded from the server.
 */
final class SettingsPage extends BaseScreen {
  /** A panel of the page; parentPage is the page it belongs to. */
  static final class Panel extends ItemList {
    SettingsPage parentPage;
  }

  public Panel leftPanel;

  public Panel rightPanel;

  private Vector messages;

  SettingsPage() {
    this.font = UiFonts.smallFont;
    addTitle("设置", 25, this.top, 10);
    // Order matters: attachList creates leftPanel, which the next line adds as a child and
    // activates.
    detachList(this);
    attachList(this);
    addChild(this.leftPanel);
    this.leftPanel.active = true;
    this.leftPanel.refresh();
  }

  public final void handleInput() {
    super.handleInput();
    int key = CommunityCanvas.pressAction;
    // rightPanel stays null until the messages have been opened once, so until then every key goes
    // through the profile branch.
    if (this.rightPanel != null && this.rightPanel.active) {
      // Back from the messages to the profile.
      if (key == 99 || key == Canvas.LEFT) {
        this.children.removeElement(this.rightPanel);
        this.rightPanel.active = false;
        addChild(this.leftPanel);
        this.leftPanel.active = true;
      } else if (key == 98) {
        AppController.instance.nextState = AppController.STATE_HOME;
      } else {
        this.rightPanel.handleInput();
      }
    } else if (key == 99) {
      AppController.navigateBack();
    } else if (key == 98) {
      AppController.instance.nextState = AppController.STATE_HOME;
    } else {
      this.leftPanel.handleInput();
    }
  }

  public final void onSelected(Object source, int index) {
    super.onSelected(source, index);
    if (source != this.leftPanel) {
      return;
    }
    // Row indexes follow the addItem order in attachList: 0 is the nickname row and 3 is the
    // messages row. Rows 1 and 2 do nothing when chosen.
    if (index == 0) {
      AppController.getNavigator().navigate((byte) 1);
    } else if (index == 3) {
      AppController.showLoading();
      if (this.rightPanel == null) {
        new SwitchPanelThread(this).start();
      } else {
        // On later visits the profile panel is taken off the page here, before the refresh thread
        // starts. The first-time path leaves it attached.
        this.children.removeElement(this.leftPanel);
        this.leftPanel.active = false;
        new RightPanelRefreshThread(this).start();
      }
    }
  }

  /** Loads the profile. */
  static void detachList(SettingsPage page) {
    AppController.prepareMainPage();
  }

  /** Builds the profile panel. */
  static void attachList(SettingsPage page) {
    UserInfo user = AppController.currentUser;
    page.leftPanel = newPanel(page);
    page.leftPanel.addItem(new TextItem(0, "昵称:" + user.userName + " (修改)", UiFonts.smallFont));
    page.leftPanel.addItem(new TextItem(0, "用户ID:" + user.userId, UiFonts.smallFont));
    page.leftPanel.addItem(new TextItem(0, "最高分:" + user.score + "  排名:" + user.rank, UiFonts.smallFont));
    page.leftPanel.addItem(new TextItem(0x3F760A, "收到的消息", UiFonts.smallFont));
  }

  /** Loads the messages. */
  static void detachPanel(SettingsPage page) {
    page.messages = AppController.loadTexts("messages", null, 1, 100);
  }

  /** Builds the message panel. */
  static void attachPanel(SettingsPage page) {
    page.rightPanel = newPanel(page);
    for (int i = 0; i < page.messages.size(); i++) {
      // Each message becomes a wrapped, focusable block as tall as its text, so the cursor and
      // scrolling move one message at a time.
      TextBlock block = TextBlock.createWithFont(((TextHolder) page.messages.elementAt(i)).text, page.rightPanel.itemWidth, UiFonts.smallFont);
      block.setBounds(0, 0, page.rightPanel.itemWidth, block.textHeight);
      block.focusable = true;
      page.rightPanel.addItem(block);
    }
    // An empty result gets a placeholder row. FIRE on it still reaches onSelected, which returns
    // because the source is not leftPanel.
    if (page.messages.size() == 0) {
      page.rightPanel.addItem(new TextItem(0, "暂无消息", UiFonts.smallFont));
    }
  }

  private static Panel newPanel(SettingsPage page) {
    Panel panel = new Panel();
    // Both panels share these bounds, which start 29 pixels below the page top to clear the title
    // and are inset 10 pixels on each side.
    panel.setBounds(page.left + 10, page.top + 29, page.contentWidth - 20, page.contentHeight - 29);
    panel.itemGap = 8;
    panel.listener = page;
    return panel;
  }
}
