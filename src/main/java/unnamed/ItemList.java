package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Scrolling list of rows stacked top to bottom; every row can be selected, up and down move the
 * selection and FIRE reports it. Rows are placed relative to the list's own origin.
 */
public class ItemList extends Widget {
  /** Every child, in order. */
  public Vector items;

  /** The children that can be selected; selectedIndex indexes this vector. */
  public Vector selectables;

  public int selectedIndex;

  /** The selected child, or the text block of the selected row, which sees every key first. */
  public Widget focusItem;

  public boolean scrollEnabled = true;

  public int scrollOffset;

  public int minScroll;

  public int maxScroll;

  public int viewHeight;

  public int contentHeight;

  /** Whether the selected row gets a border. */
  public boolean showBorder;

  /** Whether the view follows the selection. */
  public boolean showCursor;

  public boolean showScrollbar = true;

  /** Uses the held key (CommunityCanvas.translatedKey) instead of the fresh press. */
  public boolean useHeldKey;

  /** Moving up from the first row hands the focus back: the list clears its own active flag. */
  public boolean cyclic;

  /** With pageRows set, every row is at least a pageRows-th of the view high. */
  public int pageRows;

  /** Space between two rows (between two pieces of a line in a text block). */
  public int itemGap = 4;

  /** Usable row width: the list width less the scrollbar. */
  public int itemWidth;

  public int headerHeight;

  public int footerHeight;

  /** Inset of the rows from the list's left and top edges. */
  public int gapX;

  public int gapY;

  public int scrollX;

  /** Left edge the children are drawn from; a RankItem moves it to centre its text. */
  public int textX;

  public int offsetX;

  public int offsetY;

  public ItemList() {
    reset();
  }

  public void reset() {
    this.items = new Vector();
    this.selectables = new Vector();
    this.selectedIndex = 0;
    this.scrollOffset = 0;
    this.showBorder = true;
    this.showCursor = true;
  }

  public void setWidth(int width) {
    this.width = width;
    // 4 pixels are kept for the 3-pixel scrollbar at the right edge.
    this.itemWidth = width - 4;
  }

  public void setBounds(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.textX = x;
    setWidth(width);
    this.height = height;
    this.viewHeight = height;
    // Negative when the content fits the view.
    this.maxScroll = this.contentHeight - height;
  }

  /**
   * Appends a row under the last one, centred in the row width. A paging row whose block has no
   * link cannot be chosen, so FIRE on it does nothing.
   */
  public void addItem(Widget w) {
    // Centred: itemWidth 196 and a row 100 wide put it at gapX + 48.
    w.x = this.gapX + (this.itemWidth - w.width) / 2;
    w.y = this.items.size() == 0 ? this.gapY : this.contentHeight + this.itemGap;
    // With pageRows 5 and viewHeight 300, every row takes at least 60 pixels.
    this.contentHeight = w.y + Math.max(w.height, this.pageRows > 0 ? this.viewHeight / this.pageRows : 0);
    this.maxScroll = this.contentHeight - this.viewHeight;
    this.items.addElement(w);
    // Every row is selectable, so both vectors hold the same rows in the same order.
    this.selectables.addElement(w);
    if (w instanceof TextItem) {
      ((TextItem) w).list = this;
    }
  }

  public void addFooter(Widget w) {
    this.footerHeight += w.height;
  }

  public Widget getSelectedItem() {
    if (this.selectedIndex < 0 || this.selectedIndex >= this.selectables.size()) {
      return null;
    }
    return (Widget) this.selectables.elementAt(this.selectedIndex);
  }

  /** Selects index as given; -1 selects nothing. */
  public void setSelected(int index) {
    // The index is not checked; layout brings it back in range.
    this.selectedIndex = index;
    follow();
  }

  /** Takes the focus and selects w. */
  public void focusOn(Widget w) {
    this.active = true;
    setSelected(this.selectables.indexOf(w));
  }

  /** Keeps the selection inside the selectable children and shows it. */
  public void layout() {
    if (this.selectedIndex >= this.selectables.size()) {
      this.selectedIndex = this.selectables.size() - 1;
    }
    // An empty list keeps its index, so the selection stays empty.
    if (this.selectedIndex < 0 && this.selectables.size() > 0) {
      this.selectedIndex = 0;
    }
    follow();
  }

  /** Called when the list gets the focus: selects the first row if none is selected. */
  public void refresh() {
    layout();
  }

  private void follow() {
    Widget w = getSelectedItem();
    this.focusItem = w == null ? null : target(w);
    // A nested list with no selection gets its first row, so the focus lands on a row.
    if (this.focusItem instanceof ItemList && ((ItemList) this.focusItem).selectedIndex < 0) {
      ((ItemList) this.focusItem).setSelected(0);
    }
    if (this.showCursor && w != null) {
      // The view moves only as far as needed to show the whole row.
      if (w.y < this.scrollOffset) {
        this.scrollOffset = w.y;
      } else if (w.y + w.height > this.scrollOffset + this.viewHeight) {
        this.scrollOffset = w.y + w.height - this.viewHeight;
      }
    }
  }

  /** The widget that takes the keys and the focus for row w: its text block, if it has one. */
  private static Widget target(Widget w) {
    if (w instanceof Container) {
      return ((Container) w).content;
    }
    if (w instanceof RankItem) {
      return ((RankItem) w).itemDisplay;
    }
    return w;
  }

  public void handleInput() {
    // The focused child acts on the key first; the list then acts on the same key.
    if (this.focusItem != null) {
      this.focusItem.handleInput();
    }
    int key = CommunityCanvas.pressAction;
    if (key == Canvas.UP) {
      if (this.selectedIndex > 0) {
        --this.selectedIndex;
      } else if (this.cyclic) {
        this.active = false;
      }
    } else if (key == Canvas.DOWN) {
      // Going past the last row is pulled back by layout.
      ++this.selectedIndex;
    } else if (key == Canvas.FIRE) {
      Widget w = getSelectedItem();
      if (this.listener != null && w != null
          && !(w instanceof RankItem && ((RankItem) w).itemDisplay.getSelectedItem() == null)) {
        this.listener.onSelected(this, this.selectedIndex);
      }
      // FIRE and other keys return before layout, so the view stays where it is.
      return;
    } else {
      return;
    }
    layout();
  }

  /**
   * Draws the children, inside the list's bounds when they are taller than the view; the selected
   * row (or its text block) is active while the list is.
   */
  public void paint(Graphics g) {
    // Saved because the children draw with a moved origin and an extra clip; both are undone
    // below.
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    // The clip is set only when rows overflow the view.
    if (this.contentHeight > this.viewHeight) {
      g.clipRect(this.x, this.y, this.width, this.height);
    }
    int dx = this.textX - this.scrollX + this.offsetX;
    int dy = this.y - this.scrollOffset + this.offsetY;
    g.translate(dx, dy);
    Widget selected = getSelectedItem();
    for (int i = 0; i < this.items.size(); ++i) {
      Widget w = (Widget) this.items.elementAt(i);
      // Set on every row each paint, so at most one row is active.
      target(w).active = this.active && w == selected;
      applyFont(g);
      w.applyFont(g);
      w.paint(g);
      if (this.showBorder && w.focusable && this.active && w == selected) {
        w.paintBorder(g, 0x3F760A);
      }
    }
    g.translate(-dx, -dy);
    g.setClip(clipX, clipY, clipWidth, clipHeight);
    if (this.showScrollbar && this.contentHeight > this.viewHeight) {
      g.setColor(0xB8B8B8);
      g.fillRect(this.x + this.width - 3, this.y, 3, this.viewHeight);
      g.setColor(0x3F760A);
      // viewHeight 200, contentHeight 400 and scrollOffset 100 put a 100-pixel thumb at y + 50.
      g.fillRect(this.x + this.width - 3, this.y + this.scrollOffset * this.viewHeight / this.contentHeight, 3,
          this.viewHeight * this.viewHeight / this.contentHeight);
    }
  }
}
