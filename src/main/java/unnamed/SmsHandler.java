/*
 * Wraps an SMS payment session. start silences the music, opens the session for one pay index and
 * marks a payment as in progress in GameState. exit, enter and update each end the payment,
 * restore music and clear active and payInProgress. Only enter sets success, and it also picks the
 * track by gameRank. While active, paint and key presses go to the session.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** 短信计费处理（SMS 支付界面） */
public class SmsHandler implements Lifecycle {
	private SmsPayment session;
	/**
	 * active gates painting and key forwarding; success holds the result of the last ended payment
	 * and is read through isSuccess.
	 */
	public boolean active, success;

	public void start(int payIndex) {
		try {
			if (GameState.getInstance().hasSound && GameState.getInstance().musicOn)
				GameManager.getInstance().stopMusic();
			// The handler passes itself to the session, together with the screen size and four key
			// codes.
			this.session = new SmsPayment(240, 320, 4096, 8192, 131072, 262144, this);
			this.session.beginPay("/sys/sms.dat", payIndex);
			this.active = true;
			GameState.getInstance().payInProgress = true;
			// With Fonts.softKeysSwapped set the session is cancelled right after it starts, yet
			// active and payInProgress stay true until a callback clears them.
			if (Fonts.softKeysSwapped)
				this.session.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void exit() {
		if (GameState.getInstance().hasSound && GameState.getInstance().musicOn)
			GameManager.getInstance().playMusic(
					GameState.getInstance().musicPath, GameState.getInstance().loopCount);
		System.out.println("fail");
		GameState.getInstance().payInProgress = false;
		this.success = false;
		this.active = false;
	}

	public void enter() {
		System.out.println("success");
		if (GameState.getInstance().hasSound) {
			// Ranks 1, 3 and 5 use rank1.mid, and ranks 2 and 4 use rank2.mid; any other rank
			// keeps the previous musicPath.
			switch (GameState.getInstance().gameRank) {
			case 1:
			case 3:
				GameState.getInstance().musicPath = "/music/rank1.mid";
				break;
			case 2:
			case 4:
				GameState.getInstance().musicPath = "/music/rank2.mid";
				break;
			case 5:
				GameState.getInstance().musicPath = "/music/rank1.mid";
				break;
			}
			if (GameState.getInstance().musicOn) {
				// -1 is stored only when music is on; otherwise loopCount keeps its old value.
				GameState.getInstance().loopCount = -1;
				GameManager.getInstance().playMusic(
						GameState.getInstance().musicPath, GameState.getInstance().loopCount);
			}
		}
		// With music on, playMusic runs a second time after the one inside the block above.
		if (GameState.getInstance().hasSound && GameState.getInstance().musicOn)
			GameManager.getInstance().playMusic(
					GameState.getInstance().musicPath, GameState.getInstance().loopCount);
		this.success = true;
		GameState.getInstance().payInProgress = false;
		this.active = false;
	}

	public void update() {
		System.out.println("isCancel");
		if (GameState.getInstance().hasSound && GameState.getInstance().musicOn)
			GameManager.getInstance().playMusic(
					GameState.getInstance().musicPath, GameState.getInstance().loopCount);
		GameState.getInstance().payInProgress = false;
		this.success = false;
		this.active = false;
	}

	public void paint(Graphics g) {
		if (this.active && this.session != null)
			this.session.paint(g);
	}

	protected void handleKey(int key) {
		if (this.active) {
			if (this.session != null)
				this.session.handleKey(key);
			return;
		}
	}

	public boolean isSuccess() {
		return this.success;
	}
}
