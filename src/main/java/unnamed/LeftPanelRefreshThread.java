/*
 * Rebuilds the settings page's left panel on its own thread. It detaches and reattaches the list,
 * removes the panel from children and adds it back, focuses and refreshes it, then hides the
 * loading indicator.
 */
package unnamed;

final class LeftPanelRefreshThread extends Thread {
    private SettingsPage page;

    LeftPanelRefreshThread(SettingsPage page) {
        this.page = page;
    }

    public final void run() {
        SettingsPage.detachList(this.page);
        page.children.removeElement(page.leftPanel);
        SettingsPage.attachList(this.page);
        page.addChild(page.leftPanel);
        page.leftPanel.active = true;
        page.leftPanel.refresh();
        AppController.finishLoading();
    }
}
