package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Label that draws a highlight bar behind itself when selected: green while the list has focus,
 * white otherwise.
 */
final class HighlightLabel extends TextItem {

    HighlightLabel(BaseScreen screen, int color, String label, Font font) {
        super(0, label, font);
    }

    public final void paint(Graphics g) {
        if (list.getSelectedItem() == this) {
            if (list.active) {
                g.setColor(0x3F760A);
            }
            else {
                g.setColor(0xFFFFFF);
            }

            // The bar extends 2 pixels past the text on each side and starts 1 pixel below the
            // top.
            g.fillRect(x-2,y+1, width+2+2,height-1);
        }
        g.setColor(0);
        g.drawString(text,x,y+(height-g.getFont().getHeight()>>1),Graphics.TOP | Graphics.LEFT );
    }

}
