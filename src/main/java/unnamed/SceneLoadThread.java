/*
 * Builds a MainPage with a null argument on this thread and installs it; a caught failure shows
 * the error text, and finishLoading runs afterwards.
 */
package unnamed;

final class SceneLoadThread extends Thread {
    private AppController owner;

    SceneLoadThread(AppController owner) {
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    public final void run() {
        try {
            owner.setScreen(new MainPage(null));
        } catch (Exception e) {
        	owner.showError(AppController.errorText);
            e.printStackTrace();
        }
        owner.finishLoading();
    }
}
