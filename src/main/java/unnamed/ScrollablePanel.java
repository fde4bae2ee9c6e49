package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Horizontally stepped list with a grey background that notifies its listener on every step.
 */
final class ScrollablePanel extends ItemList {
    ScrollablePanel(BaseScreen screen) {
    }

    protected final void handleKeys() {
        // The focused item sees the key first, then the list still handles it.
        if (focusItem != null) {
            focusItem.handleInput();
        }
            int key = GameCanvas2.keyCode;
            // Compares game actions instead of raw key codes when useGameAction is set.
            if (useGameAction) {
                key = GameCanvas2.gameAction;
            }
            // 2 moves the selection back, 5 moves it forward
            if (key == 2 || key == 5) {
                if (key == 2) {
                    // The index is not clamped here; layout and the listener get the new value as
                    // is.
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
