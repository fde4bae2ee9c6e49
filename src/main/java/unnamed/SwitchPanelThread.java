package unnamed;

/**
 * Swaps the settings page from its left panel to its right panel off the UI thread.
 */
final class SwitchPanelThread extends Thread {
    private SettingsPage panel;

    SwitchPanelThread(SettingsPage page) {
        this.panel = page;
    }

    public final void run() {
        try {
            SettingsPage.detachPanel(this.panel);
            SettingsPage.attachPanel(this.panel);
            panel.children.removeElement(panel.leftPanel);
            panel.children.addElement(panel.rightPanel);
            panel.leftPanel.active = false;
            panel.rightPanel.active = true;
            panel.rightPanel.parentPage = this.panel;
        }
        catch (Exception e) {
            e.printStackTrace();
           
        }
        // Outside the try so the loading indicator is hidden even when the swap throws.
        AppController.finishLoading();
    }
}
