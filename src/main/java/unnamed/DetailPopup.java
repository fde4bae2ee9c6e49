package unnamed;

final class DetailPopup extends Dialog {
    DetailPopup(ChallengeSetupScreen screen) {
    }

    /**
     * Taking the right button ("查看") switches to the challenge view; the left one only closes.
     */
    public final void tick() {
        if (selectedButton == 1) {
            AppController.instance.nextState = AppController.STATE_CHALLENGES;
        }
    }
}
