package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Horizontally stepped list with a grey background that notifies its listener on every step.
 */
final class ScrollablePanel extends ItemList {
    ScrollablePanel(BaseScreen screen) {
    }

    public final void handleInput() {
        // The focused item sees the key first, then the list still handles it.
        if (focusItem != null) {
            focusItem.handleInput();
        }
            int key = CommunityCanvas.pressAction;
            // Uses the held key instead of the fresh press when useHeldKey is set.
            if (useHeldKey) {
                key = CommunityCanvas.translatedKey;
            }
            // LEFT moves the selection back, RIGHT moves it forward
            if (key == Canvas.LEFT || key == Canvas.RIGHT) {
                if (key == Canvas.LEFT) {
                    // The index is not clamped here; layout clamps it before the listener gets it.
                    --selectedIndex;
                }
                else {
                    ++selectedIndex;
                }
                layout();
                listener.onSelected(this, selectedIndex);
            }
    }

    public final void paint(Graphics g) {
        g.setColor(0xB8B8B8);
        g.fillRect(x, y, width, height);
        super.paint(g);
    }
}
