/*
 * A text item that draws black text and, while it is its list's selected item, a box behind it:
 * green if the list is active, white otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class FocusLabel extends TextItem {
    FocusLabel(BaseScreen screen, int color, String label, Font font) {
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

            // The box reaches 2 pixels past the text on each side and starts one pixel below the
            // top, so a 40-wide item gets a 44-wide box.
            g.fillRect(x-2,y+1, width+2+2,height-1);
        }
        g.setColor(0);
        g.drawString(text,x,y+(height-g.getFont().getHeight()>>1),Graphics.TOP | Graphics.LEFT );
    }
}
