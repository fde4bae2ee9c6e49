package midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppController;
import unnamed.GameManager;
import unnamed.GameState;

/**
 * The MIDlet the phone starts: it hands the display to the game loop once.
 */
public class GameMIDlet extends MIDlet {
  /**
   * Set by the constructor, so getInstance and the two open methods give null until the phone has
   * built the MIDlet.
   */
  private static GameMIDlet instance;

  /** The player's answer to "联网？": whether the online features may connect. */
  public static boolean networkEnabled;

  private boolean started;

  public GameMIDlet() {
    instance = this;
  }

  public static GameMIDlet getInstance() {
    return instance;
  }

  protected void startApp() {
    // startApp runs again after every pauseApp; the loop and its controller start only once.
    if (!this.started) {
      this.started = true;
      // More than two alpha levels means the device can blend; with only two, panels are drawn
      // opaque.
      GameState.getInstance().supportsAlpha = Display.getDisplay(this).numAlphaLevels() > 2;
      GameManager.getInstance().start(this);
    }
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }

  public void quit() {
    this.destroyApp(true);
    this.notifyDestroyed();
  }

  public static void openGameCircle() {
    AppController.open(instance, AppController.STATE_HOME);
  }

  public static void openRecommend() {
    AppController.open(instance, AppController.STATE_GAME_LIST);
  }
}
