/*
 * A text item drawn as a grey band the full width of the owning screen, with dark grey text at a
 * fixed x centred vertically on top of it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ColoredLabel extends TextItem {
    private BaseScreen owner;

    private final int textX;

    ColoredLabel(BaseScreen owner, int color, String text, int textX) {
        super(0x393535, text);
        this.owner = owner;
        this.textX = textX;
    }

    public final void paint(Graphics g) {
        paintText(g);
    }

    public final void paintText(Graphics g) {
        g.setColor(0xB8B8B8);
        // The band starts at x 0 and spans owner.screenWidth, not the item's own width.
        g
                .fillRect(0, y, owner.screenWidth, height);
        g.setColor(0x393535);
        g.drawString(text, textX, y+(height - g.getFont().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
    }
}
