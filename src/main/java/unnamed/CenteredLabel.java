/*
 * A text item that draws its text in a fixed dark grey at a fixed x, centred vertically in the
 * item's row; paint only calls paintText.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class CenteredLabel extends TextItem {
    private final int textX;

    CenteredLabel(BaseScreen screen, int color, String text, Font font, int textX) {
        super(0, text, font);
        this.textX = textX;
    }

    public final void paint(Graphics g) {
        paintText(g);
    }

    public final void paintText(Graphics g) {
        // The colour is fixed here. The y offset below is the row height minus the font height,
        // halved: a 25-pixel row with a 15-pixel font puts the text 5 pixels down.
        g.setColor(0x393535);
        // With a TOP|LEFT anchor, x and y are the text's top-left corner.
        g.drawString(this.text, this.textX, this.y+(this.height - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
    }
}
