/*
 * Background worker started by the challenge screen's OK action. It sends the screen's mode, its
 * trimmed duration text and the static target user id, then hides the loading indicator and acts
 * on the reply code.
 */
package unnamed;

final class ChallengeRequestThread extends Thread {
    private ChallengeSetupScreen owner;

    ChallengeRequestThread(ChallengeSetupScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        // This call runs on this thread, so the UI keeps running while the server replies.
        ServerResponse response = AppController.requestChallenge(ChallengeSetupScreen.getMode(owner), this.owner.durationField.text.trim(), ChallengeSetupScreen.challengedUserId);
        AppController.finishLoading();
        if (response != null) {
            // Code "0" stores the new session token and leaves the screen, "3001" opens the result
            // popup with the server message, and any other code shows an error. A null reply only
            // hides the loading indicator.
            if ("0".equals(response.code)) {
                AppController.sessionToken = response.token;
                AppController.navigateBack();
            }
            else if ("3001".equals(response.code)) {
                ChallengeSetupScreen.showResult(this.owner, response.message);
            }
            else {
                AppController.showError(response.message);
            }
        }
    }
}
