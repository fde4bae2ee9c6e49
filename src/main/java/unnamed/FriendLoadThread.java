/*
 * Builds a new FriendScreen on this thread and hands it to the owner; a caught exception shows the
 * error text instead, and finishLoading runs in both cases.
 */
package unnamed;

final class FriendLoadThread extends Thread {
    private AppController owner;

    FriendLoadThread(AppController owner) {
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    public final void run() {
        try {
            owner.setScreen(new FriendScreen());
        } catch (Exception e) {            
            owner.showError(AppController.errorText);
            e.printStackTrace();
        }
        owner.finishLoading();
    }
}
