/*
 * Builds a new PlayerDynamicScreen on this thread and installs it on the owner; a caught exception
 * shows the shared error text instead, and finishLoading runs in both cases.
 */
package unnamed;

/**
 * 加载线程
 */
final class PlayerDynamicScreenLoader extends Thread {
    private AppController owner;

    PlayerDynamicScreenLoader(AppController owner) {
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    public final void run() {
        try {
            owner.setScreen(new PlayerDynamicScreen());
        } catch (Exception e) {            
            owner.showError(AppController.errorText);
            e.printStackTrace();
        }
        owner.finishLoading();
    }
}
