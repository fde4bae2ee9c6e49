package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Read-only list of text lines; up/down scroll the view, other keys move the selection or report
 * it.
 */
public final class TextBlock extends ItemList {
  private boolean inverted;

  public final void handleInput() {
    // With inverted set (always, from the constructor), the held key is used instead of the fresh
    // press, so scrolling keeps going while the key is down.
    int key = GameCanvas2.pressAction;
    if (inverted) {
      key = GameCanvas2.translatedKey;
    }
    switch (key) {
      case 1: {
        ItemList list = this;
        if (list.scrollEnabled) {
          list.scrollOffset = ScrollUtil.scroll(
           list.minScroll, list.scrollOffset, -4,
           list.viewHeight, list.contentHeight);
        }
        return;
      }
      case 2:
      case 5:
        // The direction is taken from the fresh press, not from key, so a held key changes the
        // selection only once.
        if (GameCanvas2.pressAction == 2) {
          --this.selectedIndex;
        } else if (GameCanvas2.pressAction == 5) {
          ++this.selectedIndex;
        }
        updateSelection();
        return;
      case 6: {
        ItemList list = this;
        if (list.scrollEnabled) {
          list.scrollOffset = ScrollUtil.scroll(
           list.maxScroll, list.scrollOffset, 4,
           list.viewHeight, list.contentHeight);
        }
        return;
      }
      // Falls through to default on purpose; both paths just return.
      case 8:
        if (this.listener != null) {
          this.listener.onItemSelected(this, this.selectedIndex);
        }
      default:
        return;
    }
  }

  public TextBlock() {
    // reset() runs before the fields below, so these settings win over whatever it sets.
    this.inverted = true;
    reset();
    this.showBorder = false;
    this.showCursor = false;
    this.items = new Vector();
    this.font = UiFonts.itemFont;
    this.showCursor = false;
  }

  /**
   * Every wrapped line gets the given font, so row measurement matches the wrap width. Empty text
   * yields a block with no lines.
   */
  public static final TextBlock createWithFont(String text, int width, Font font) {
    TextBlock block;
    (block = new TextBlock()).font = font;
    String[] lines = CommonUtil.wrapText(text, font, width);

    for (int i = 0; i < lines.length; ++i) {
      ((Widget) block.addItem(lines[i])).font = font;
    }

    return block;
  }

  /**
   * Wraps with smallFont whatever the block's own font is; flags is not read.
   */
  public static final TextBlock create(String str, int width, int flags) {
    TextBlock list = new TextBlock();
    String[] lines = CommonUtil.wrapText(str, UiFonts.smallFont, width);
    for (int i = 0; i < lines.length; ++i) {
      list.addLine(lines[i], 0);
    }

    return list;
  }
}
