package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * Read-only list of text lines; up/down scroll the view, other keys move the selection or report
 * it.
 */
public final class TextBlock extends ItemList {
  /** Inset of the block inside the row that holds it. */
  public int padding;

  /** addLine starts a new line only while the block has fewer lines than this (0: always). */
  public int maxLines;

  /** Space between two lines. */
  public int lineGap;

  /** Where every line starts. */
  public int indent;

  /** Height and width of the text laid out so far. */
  public int textHeight;

  public int textWidth;

  private int lines;

  private int lineX;

  private int lineY;

  private int lineHeight;

  public final void handleInput() {
    // With useHeldKey set (always, from the constructor), the held key is used instead of the fresh
    // press, so scrolling keeps going while the key is down.
    int key = CommunityCanvas.pressAction;
    if (useHeldKey) {
      key = CommunityCanvas.translatedKey;
    }
    switch (key) {
      case Canvas.UP: {
        if (this.scrollEnabled) {
          this.scrollOffset = ScrollUtil.scroll(
           this.minScroll, this.scrollOffset, -4,
           this.viewHeight, this.contentHeight);
        }
        return;
      }
      case Canvas.LEFT:
      case Canvas.RIGHT:
        // The direction is taken from the fresh press, not from key, so a held key changes the
        // selection only once.
        if (CommunityCanvas.pressAction == Canvas.LEFT) {
          --this.selectedIndex;
        } else if (CommunityCanvas.pressAction == Canvas.RIGHT) {
          ++this.selectedIndex;
        }
        layout();
        return;
      case Canvas.DOWN: {
        if (this.scrollEnabled) {
          this.scrollOffset = ScrollUtil.scroll(
           this.maxScroll, this.scrollOffset, 4,
           this.viewHeight, this.contentHeight);
        }
        return;
      }
      // Falls through to default on purpose; both paths just return.
      case Canvas.FIRE:
        if (this.listener != null) {
          this.listener.onSelected(this, this.selectedIndex);
        }
      default:
        return;
    }
  }

  public TextBlock() {
    // reset() runs before the fields below, so these settings win over whatever it sets.
    this.useHeldKey = true;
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
      block.addLine(lines[i], 0).font = font;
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

  /** Adds text after the last piece, on a new line when it does not fit. */
  public TextItem addText(String text, int color) {
    return addText(text, color, this.font);
  }

  public TextItem addText(String text, int color, Font font) {
    return (TextItem) put(new TextItem(color, text, font), false, false);
  }

  /** Adds text at the right end of the current line. */
  public TextItem addRightText(String text, int color) {
    return addRightText(text, color, this.font);
  }

  public TextItem addRightText(String text, int color, Font font) {
    return (TextItem) put(new TextItem(color, text, font), false, true);
  }

  /** Adds text at the start of a new line (see maxLines). */
  public TextItem addLine(String text) {
    return addLine(text, 0);
  }

  public TextItem addLine(String text, int color) {
    return (TextItem) put(new TextItem(color, text, this.font), true, false);
  }

  /** Adds a widget after the last piece on the same line. */
  public void addControl(Widget w) {
    put(w, false, false);
  }

  /** Adds a widget at the start of a new line; it is not made selectable. */
  public void addItem(Widget w) {
    put(w, true, false);
  }

  private Widget put(Widget w, boolean newLine, boolean right) {
    boolean full = this.lineX > this.indent && this.lineX + w.width > this.width;
    if (this.lines == 0 || newLine && (this.maxLines == 0 || this.lines < this.maxLines) || !right && full) {
      if (this.lines > 0) {
        this.lineY += this.lineHeight + this.lineGap;
      }
      this.lineX = this.indent;
      this.lineHeight = 0;
      ++this.lines;
    }
    w.x = right ? this.width - w.width : this.lineX;
    w.y = this.lineY;
    if (!right) {
      this.lineX += w.width + this.itemGap;
    }
    this.lineHeight = Math.max(this.lineHeight, Math.max(w.height, this.pageRows > 0 ? this.viewHeight / this.pageRows : 0));
    this.textWidth = Math.max(this.textWidth, w.x + w.width);
    this.contentHeight = this.textHeight = this.lineY + this.lineHeight;
    this.maxScroll = this.contentHeight - this.viewHeight;
    this.items.addElement(w);
    if (w instanceof TextItem) {
      ((TextItem) w).list = this;
    }
    return w;
  }
}
