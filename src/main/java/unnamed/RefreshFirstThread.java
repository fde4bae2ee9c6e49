package unnamed;

/**
 * Rebuilds the left list off the UI thread, re-adds and focuses it, then hides the loading
 * indicator.
 */
final class RefreshFirstThread extends Thread {
    private SettingsPage panel;

    RefreshFirstThread(SettingsPage page) {
        this.panel = page;
    }

    public final void run() {
        SettingsPage.detachList(this.panel);
        panel.children.removeElement(panel.leftPanel);
        SettingsPage.attachList(this.panel);
        panel.addChild(panel.leftPanel);
        panel.leftPanel.active = true;
        panel.leftPanel.refresh();
        AppController.finishLoading();
    }
}
