/*
 * Container that fills its area with light grey (0xececec) before painting its children.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TintedContainer extends Container {

    TintedContainer(BaseScreen owner, int y, int width) {
        super(y, width);
    }

    public final void paint(Graphics g) {
        fillBackground(g, 0xececec);//绘制背景
        super.paint(g);
    }
}
