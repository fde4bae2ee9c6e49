/*
 * Text box that wraps a string by pixel width and draws the lines centred. When the lines overflow
 * the box, only those from firstLine up to lastLine are drawn. scrollUp and scrollDown shift that
 * window by one, and triangles mark hidden text above or below. setText and paint lock the object,
 * so paint copies a complete line list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollText {
    private int width;
    private int height;
    private int x;
    private int y;
    private int color;
    private int firstLine;
    private int lastLine;
    private Vector lines;
    private Font font;
    Image background;

    public ScrollText(int x, int y, int width, int height) {
        this.lines = new Vector();
        this.color = 16777215;
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.setFont(this.font);
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public synchronized void setText(String text) {
        if (this.lines != null) {
            this.lines.removeAllElements();
        }

        this.lines = null;
        // Lines wrap at width - x, not at width.
        this.lines = this.wrap(text, this.width - this.x, this.font);
    }

    public void paint(Graphics g) {
        String[] snapshot;
        if (this.background != null) {
            GraphicsUtil.drawImage(g, this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        g.setColor(this.color);
        g.setFont(this.font);

        synchronized (this) {
            snapshot = new String[this.lines.size()];

            for (int i = 0; i < this.lines.size(); ++i) {
                snapshot[i] = (String) this.lines.elementAt(i);
            }
        }

        if (snapshot.length * this.font.getHeight() >= this.height) {
            for (int line = this.firstLine; line < this.lastLine; ++line) {
                // The centre is (x + width) >> 1 because + binds tighter than >>; x 10 and width
                // 200 give 105.
                g.drawString(snapshot[line], this.x + this.width >> 1, this.y
                        + (line - this.firstLine) * this.font.getHeight(), Graphics.TOP | Graphics.HCENTER);
            }

            int centerX = this.width >> 1;
            g.setColor(16777215);
            if (this.firstLine > 0) {
                g.fillTriangle(centerX, 1, centerX - 6, 7, centerX + 6, 7);
            }

            if (this.lastLine != snapshot.length) {
                g.fillTriangle(centerX - 6, this.height + 1, centerX + 6, this.height + 1, centerX,
                        this.height + 7);
            }
        } else {
            for (int i = 0; i < snapshot.length; ++i) {
                // Short text is centred vertically: 3 lines of 12 pixels in height 100 start at y
                // + 32.
                g.drawString(snapshot[i], this.x + this.width >> 1, this.y
                        + (this.height - snapshot.length * this.font.getHeight()) / 2
                        + this.font.getHeight() * i, Graphics.TOP | Graphics.HCENTER);
            }
        }

        // The clip is reset to the full 240x320 area after drawing.
        g.setClip(0, 0, 240, 320);
    }

    public void scrollUp() {
        if (this.firstLine > 0) {
            --this.firstLine;
            --this.lastLine;
        }

    }

    public void scrollDown() {
        // The window stops once its last line reaches the end of the text.
        if (this.lastLine < this.lines.size()) {
            ++this.firstLine;
            ++this.lastLine;
        }

    }

    private Vector wrap(String text, int width, Font font) {
        Vector lines = new Vector();
        char[] chars = text.toCharArray();
        StringBuffer current = new StringBuffer(10);
        int lineDone = 0;
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            char ch = chars[i];
            // lines break at '\n'
            if (ch != 10) {
                current.append(ch);
                // A character that makes the line reach width is removed and i is stepped back, so
                // it begins the next line; each line's width therefore stays below width.
                if (font.stringWidth(current.toString()) >= width) {
                    lineDone = 1;
                    current.deleteCharAt(current.length() - 1);
                    --i;
                }

                // The last character flushes the final line; empty text yields no lines.
                if (i == length - 1) {
                    lineDone = 1;
                }
            } else {
                lineDone = 1;
            }

            if (lineDone != 0) {
                lines.addElement(current.toString());
                current = new StringBuffer(10);
                lineDone = 0;
            }
        }

        // The window is set only when the text overflows; shorter text leaves firstLine and
        // lastLine as they were, and paint then ignores them.
        if (lines.size() * this.font.getHeight() >= this.height) {
            this.firstLine = 0;
            this.lastLine = this.height / this.font.getHeight();
        }

        return lines;
    }
}
