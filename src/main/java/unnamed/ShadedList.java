/*
 * An item list that fills its whole bounds with grey before the usual list drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ShadedList extends ItemList {
    ShadedList(BaseScreen screen) {
    }

    public final void paint(Graphics g) {
        g.setColor(0xB8B8B8);
        g.fillRect(x, y, width, height);
        super.paint(g);
    }
}
