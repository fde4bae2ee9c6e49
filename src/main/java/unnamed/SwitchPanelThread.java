/*
 * Switches the settings page from the left panel to the right one. It rebuilds the right panel's
 * contents, swaps which panel is in children, flips their active flags and links the right panel
 * back to the page.
 */
package unnamed;

final class SwitchPanelThread extends Thread {
    private SettingsPage page;

    SwitchPanelThread(SettingsPage page) {
        this.page = page;
    }

    public final void run() {
        try {
            SettingsPage.detachPanel(this.page);
            SettingsPage.attachPanel(this.page);
            page.children.removeElement(page.leftPanel);
            page.children.addElement(page.rightPanel);
            page.leftPanel.active = false;
            page.rightPanel.active = true;
            page.rightPanel.parentPage = this.page;
        }
        catch (Exception e) {
            // An exception is only printed, and finishLoading runs after the catch, so a failed
            // switch still hides the loading indicator.
            e.printStackTrace();
           
        }
        AppController.finishLoading();
    }
}
