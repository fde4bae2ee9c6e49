/*
 * Refreshes a panel on a separate thread. Between BasePanel.beginRefresh and endRefresh the
 * refresh item is out of the children. It is then re-added, activated and refreshed, and
 * AppController.finishLoading ends loading.
 */
package unnamed;

final class RefreshThread extends Thread {
  private BasePanel panel;

  RefreshThread(BasePanel panel)
  {
    this.panel = panel;
  }

  public final void run() {
    BasePanel.beginRefresh(panel);

    panel.children.removeElement(panel.refreshItem);

    BasePanel.endRefresh(panel);
    panel.addChild(panel.refreshItem);
    panel.refreshItem.active = true;
    panel.refreshItem.refresh();

    AppController.finishLoading();
  }
}
