package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A community screen: a 25-pixel bar at the top and one at the bottom with the soft-key labels,
 * and its widgets in between. Children get the screen as listener; keys reach them only through
 * the subclass.
 */
public class BaseScreen extends Widget implements ActionListener {
  /**
   * Copied once when the screen is built; a later size change on the canvas does not reach screens
   * that already exist.
   */
  public int screenWidth = CommunityCanvas.screenWidth;

  public int screenHeight = CommunityCanvas.screenHeight;

  /** Top and left edge of the area between the two bars. */
  public int top = 25;

  public int left = 0;

  /**
   * Derived once from the fields above. A 240x320 screen gives a content area of 240 by 270,
   * between the two 25-pixel bars.
   */
  public int contentWidth = this.screenWidth - this.left;

  public int contentHeight = this.screenHeight - this.top - 25;

  public Vector children = new Vector();

  /** Soft-key labels: [0] left, [1] right. */
  public String[] labels = {"返回", "首页"};

  public int index;

  private ItemList mainList;

  /**
   * Vector keeps duplicates, so a widget added twice is painted twice.
   */
  public void addChild(Widget w) {
    this.children.addElement(w);
    w.listener = this;
  }

  /** Adds a full-width grey strip with text at textX. */
  public TextItem addTitle(String text, int height, int y, int textX) {
    TextItem title = new ColoredLabel(this, 0, text, textX);
    title.y = y;
    title.width = this.screenWidth;
    title.height = height;
    addChild(title);
    return title;
  }

  /** Adds a grey strip with two tabs; every left or right step reports the chosen tab. */
  public ItemList createTabs(String first, String second, int height, int y, int textX) {
    ItemList tabs = new ScrollablePanel(this);
    tabs.setBounds(0, y, this.screenWidth, height);
    tabs.showScrollbar = false;
    TextItem firstTab = new FocusLabel(this, 0, first, this.font);
    TextItem secondTab = new FocusLabel(this, 0, second, this.font);
    tabs.addItem(firstTab);
    tabs.addItem(secondTab);
    firstTab.x = textX;
    // The second tab starts 20 pixels after the first tab's width. With textX 10 and a first tab
    // 40 wide, it starts at 70.
    secondTab.x = textX + firstTab.width + 20;
    firstTab.y = 0;
    secondTab.y = 0;
    firstTab.height = height;
    secondTab.height = height;
    addChild(tabs);
    return tabs;
  }

  /** Shows list as the screen's main list in place of the one shown before, with the focus. */
  public void setList(ItemList list) {
    // On the first call mainList is null and nothing is removed. The new list goes to the end, so
    // it paints after the other children.
    this.children.removeElement(this.mainList);
    this.mainList = list;
    addChild(list);
    list.active = true;
  }

  /** Background, both bars and the children. */
  public void drawBase(Graphics g) {
    // The clip is reset to the whole screen so a clip left by earlier drawing does not cut the
    // background.
    g.setClip(0, 0, this.screenWidth, this.screenHeight);
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    g.setColor(0x3F760A);
    g.fillRect(0, 0, this.screenWidth, this.top);
    g.fillRect(0, this.screenHeight - 25, this.screenWidth, 25);
    for (int i = 0; i < this.children.size(); ++i) {
      Widget w = (Widget) this.children.elementAt(i);
      // The screen's font is applied before each child's, so a child does not carry over the font
      // the previous child set.
      applyFont(g);
      w.applyFont(g);
      w.paint(g);
    }
  }

  /** The soft-key labels in the bottom bar. */
  public void drawOverlay(Graphics g) {
    applyFont(g);
    // Centres the labels in the bottom bar. A 15-pixel font gives (25 - 15) >> 1 = 5, so the text
    // starts at screenHeight - 20.
    int textY = this.screenHeight - 25 + (25 - g.getFont().getHeight() >> 1);
    g.setColor(0xFFFFFF);
    g.drawString(this.labels[0], 9, textY, Graphics.TOP | Graphics.LEFT);
    g.drawString(this.labels[1], this.screenWidth - 9, textY, Graphics.TOP | Graphics.RIGHT);
  }

  public void paint(Graphics g) {
    // The overlay is drawn after the base so the labels land on top of the bar.
    drawBase(g);
    drawOverlay(g);
  }

  /** Per-frame keys; subclasses route them to their widgets. */
  public void handleInput() {
  }

  public void onSelected(Object source, int index) {
  }
}
