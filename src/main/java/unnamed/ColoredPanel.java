/*
 * Container that fills its background with 0xECECEC, then paints its children over it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ColoredPanel extends Container {

    ColoredPanel(CommentScreen parent, int y, int width) {
        super(y, width);
    }

    public final void paint(Graphics g) {
        fillBackground(g, 0xECECEC);
        super.paint(g);
    }
}
