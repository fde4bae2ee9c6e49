/*
 * Background worker for the player-news screen that reloads the current page, swaps in a rebuilt
 * list and then closes the loading indicator.
 */
package unnamed;

/**
 * 玩家动态List刷新
 */
final class PlayerDynamicRefreshThread extends Thread {

    private PlayerDynamicScreen owner;

    PlayerDynamicRefreshThread(PlayerDynamicScreen owner) {
        this.owner = owner;
    }

    /**
     * loadPages must run before refreshPage, which builds rows from the items it fetched; the old
     * list is removed before the new one is added so only one list stays among the children.
     */
    public final void run() {
        owner.loadPages();
        owner.children.removeElement(owner.pageList);
        owner.refreshPage();
        owner.addChild(owner.pageList);
        owner.pageList.active = true;
        owner.pageList.refresh();
        AppController.finishLoading();
    }

}
