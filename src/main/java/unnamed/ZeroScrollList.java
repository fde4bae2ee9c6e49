/*
 * List that resets its scroll offset to zero after layout whenever the first item is selected.
 */
package unnamed;

final class ZeroScrollList extends ItemList {

    ZeroScrollList() {
    }

    ZeroScrollList(BaseScreen owner) {
    }

    public final void layout() {
        super.layout();
        if (selectedIndex == 0) {
            scrollOffset = 0;
        }

    }
}
