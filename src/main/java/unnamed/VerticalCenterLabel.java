package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Label drawn in a fixed dark grey and centred vertically in its height; the last constructor
 * argument is an x offset.
 */
final class VerticalCenterLabel extends TextItem {

    private final int tone;

    VerticalCenterLabel(BaseScreen parent, int color, String text, Font font, int tone) {
        super(0, text, font);
        this.tone = tone;
    }

    public final void paint(Graphics canvas) {
        paintLabel(canvas);
    }

    public final void paintLabel(Graphics canvas) {
        canvas.setColor(0x393535);
        // For example, a height of 30 with a 14-pixel font draws at y + 8.
        canvas.drawString(super.text, x + tone, y + (height - canvas.getFont().getHeight() >> 1), Graphics.LEFT | Graphics.TOP);
    }
}
