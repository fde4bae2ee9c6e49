package unnamed;

/**
 * Rebuilds the right panel off the UI thread, re-adds and focuses it, then hides the loading
 * indicator.
 */
final class RefreshSecondThread extends Thread {
    private SettingsPage panel;

    RefreshSecondThread(SettingsPage page) {
        this.panel = page;
    }

    public final void run() {
        SettingsPage.detachPanel(this.panel);
        panel.children.removeElement(panel.rightPanel);
        SettingsPage.attachPanel(this.panel);
        panel.addChild(panel.rightPanel);
        panel.rightPanel.active = true;
        panel.rightPanel.refresh();
        AppController.finishLoading();
    }
}
