/*
 * Builds and installs a new RankingScreen on this thread; a caught failure shows the error text,
 * then finishLoading runs.
 */
package unnamed;

final class RankLoadThread extends Thread {
	private AppController owner;

	RankLoadThread(AppController owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			owner.setScreen(new RankingScreen());
		} catch (Exception e) {
			owner.showError(AppController.errorText);
			e.printStackTrace();
		}
		owner.finishLoading();
	}
}
