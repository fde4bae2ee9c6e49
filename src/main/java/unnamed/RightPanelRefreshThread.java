/*
 * Rebuilds the settings page's right panel on its own thread. It detaches and reattaches the
 * panel's contents, re-adds it to children, focuses and refreshes it, then hides the loading
 * indicator.
 */
package unnamed;

final class RightPanelRefreshThread extends Thread {
    private SettingsPage page;

    RightPanelRefreshThread(SettingsPage page) {
        this.page = page;
    }

    public final void run() {
        SettingsPage.detachPanel(this.page);
        page.children.removeElement(page.rightPanel);
        SettingsPage.attachPanel(this.page);
        page.addChild(page.rightPanel);
        page.rightPanel.active = true;
        page.rightPanel.refresh();
        AppController.finishLoading();
    }
}
