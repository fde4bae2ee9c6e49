package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Container that fills itself with light grey before painting its children.
 */
final class ColoredPanel extends Container {

    ColoredPanel(CommentScreen parent, int width, int height) {
        super(width, height);
    }

    public final void paint(Graphics canvas) {
        fillBackground(canvas, 0xECECEC);
        super.paint(canvas);
    }
}
