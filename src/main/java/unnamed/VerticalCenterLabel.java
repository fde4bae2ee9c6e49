/*
 * Text item drawn in colour 0x393535, shifted right by offsetX and vertically centred in its
 * height; for example, height 30 with a 16-pixel font gives (30 - 16) >> 1 = 7.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class VerticalCenterLabel extends TextItem {

    private final int offsetX;

    VerticalCenterLabel(BaseScreen parent, int color, String text, Font font, int offsetX) {
        super(0, text, font);
        this.offsetX = offsetX;
    }

    public final void paint(Graphics g) {
        paintLabel(g);
    }

    public final void paintLabel(Graphics g) {
        g.setColor(0x393535);
        g.drawString(super.text, x + offsetX, y + (height - g.getFont().getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
    }
}
