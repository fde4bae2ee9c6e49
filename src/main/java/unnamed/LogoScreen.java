/*
 * Runs the opening sequence as three states. The logo images show for about 30 updates. Then a
 * music prompt waits for one of two keys, stores the choice in the shared GameState and, for one
 * key, starts a MIDI track. A splash then animates the cp sprite until frameCounter passes 120,
 * and the game state is set to 2. load must run before paint, because paint draws the images and
 * sprite that load creates without checking them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen implements Screen {
	private GameManager engine = GameManager.getInstance();
	private Image bgImage, unusedImage, logoImage, logoImage2;
	private final byte stateLogo = 0;

	private final byte stateMusicPrompt = 1;

	private final byte stateSplash = 2;
	/**
	 * Only moves forward: update takes it from 0 to 1, handleInput from 1 to 2, and no path
	 * returns to an earlier state.
	 */
	private byte state;
	/**
	 * Not reset between states: the logo stage leaves it at 31, so the splash ends after 90 more
	 * updates, at 121.
	 */
	private int frameCounter;
	private Sprite cpSprite;
	private GameState context;

	public LogoScreen() {
		this.context = GameState.getInstance();
	}

	public void load() {
		this.logoImage = GraphicsUtil.loadImage("/images/logo.png");
		this.logoImage2 = GraphicsUtil.loadImage("/images/logo2.png");
		this.state = stateLogo;
		this.frameCounter = 0;
		this.cpSprite = new Sprite("/data/cp.sp", "/images/cp.png");
		this.cpSprite.x = 120;
		this.cpSprite.y = 160;
		GameManager.getInstance().active = true;
	}

	public void unload() {
		this.bgImage = null;
		this.unusedImage = null;
		this.cpSprite = null;
		this.logoImage = null;
		this.logoImage2 = null;
	}

	public void handleInput() {
		switch (this.state) {
		case stateMusicPrompt:
			if (this.engine.hasKey(131072)) {
				this.context.musicOn = true;
				this.state = stateSplash;
				this.engine.playMusic("/music/sound1.mid", 1);
			} else if (this.engine.hasKey(262144)) {
				this.context.musicOn = false;
				this.state = stateSplash;
			}
			break;
		}
		// Keys are cleared on every call in every state, so presses made during the logo stage
		// never reach the prompt.
		this.engine.clearKeys();
	}

	public void update() {
		switch (this.state) {
		case stateLogo:
			if (++frameCounter > 30) {
				this.state = stateMusicPrompt;
			}
			break;
		case stateSplash:
			if (++this.frameCounter > 120) {
				this.context.setState((byte) 2);
			}
			break;
		}
	}

	public void paint(Graphics g) {
		// Each of the three states paints over this white fill with black.
		GameManager.getInstance().fillBackground(g, 16777215);
		switch (this.state) {
		case stateLogo:
			engine.fillBackground(g, 0);
			g.drawImage(this.logoImage, 120, 10, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(this.logoImage2, 120, 210, Graphics.TOP | Graphics.HCENTER);
			break;
		case stateMusicPrompt:
			String yes = "是";
			engine.fillBackground(g, 0);
			g.drawImage(this.logoImage, 120, 10, Graphics.TOP | Graphics.HCENTER);
			g.drawImage(this.logoImage2, 120, 210, Graphics.TOP | Graphics.HCENTER);
			g.setColor(255, 255, 255);
			g.drawString("是否开启音乐？", 120, 260, Graphics.TOP | Graphics.HCENTER);
			String no = "否";
			// With Fonts.softKeysSwapped set, the yes and no labels switch sides, along with the keys
			// they stand for.
			if (Fonts.softKeysSwapped) {
				g.drawString(no, 2, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString(yes, 238, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
			} else {
				g.drawString(yes, 2, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString(no, 238, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
			}
			break;
		case stateSplash:
			engine.fillBackground(g, 0);
			this.cpSprite.paint(g);
			// The sprite stops animating once frameCounter passes 100 and holds its frame for the
			// last 20 updates of the splash.
			if (this.frameCounter <= 100)
				this.cpSprite.advanceFrame();
			break;
		}
	}
}
