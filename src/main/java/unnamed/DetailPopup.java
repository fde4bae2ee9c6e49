package unnamed;

final class DetailPopup extends Dialog {
    DetailPopup(ChallengeSetupScreen screen) {
    }

    /**
     * Right button 1 switches state; otherwise each tick sleeps 600 ms on the calling thread.
     */
    public final void tick() {
        if (selectedButton == 1) {
            AppController.instance.nextState = 3;
        }
        else {
            try {
                Thread.sleep(600L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
