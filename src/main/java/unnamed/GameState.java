package unnamed;

import java.io.DataOutputStream;

/**
 * Shared game state (singleton): the stage, music, overlay flags, purchases, options and fixed
 * player values, and the screen number the controller switches to next.
 */
public final class GameState {
  private static GameState instance;

  public static GameState getInstance() {
    if (instance == null) {
      instance = new GameState();
    }
    return instance;
  }

  /** Billing build mode: 0 none, 1 stage-2 activation, 2 activation plus shop and paid revives. */
  public static int smsMode = 2;

  /** 1 labels the SMS dialog's back key "取消" instead of "返回". */
  public static int confirmMode = 0;

  /** Weapon level 0..maxPower from pickups; 5 is the bought laser. */
  public static int power;

  public static int maxPower = 4;

  public static int bombs;

  /**
   * Upper limit for bombs.
   */
  public static int maxBombs = 3;

  public static int startHealth = 3;

  /** The player (re)enters this far below the bottom edge and flies up. */
  public static int entryOffset = 40;

  /** Enemies beyond this distance outside the screen are removed; they spawn 140 outside. */
  public static int margin = 160;

  public static int coinBonus;

  public int gameRank = 1;

  public String musicPath;

  public int loopCount = -1;

  public boolean hasSound = true;

  public boolean musicOn;

  public boolean menuOpen;

  public boolean shopOpen;

  public boolean gameOver;

  public GameScene scene;

  public int lives;

  public int bishaCount;

  public boolean superPowerBought;

  public int shieldTime;

  public boolean activated;

  public int continueCount;

  public boolean payInProgress;

  public boolean isOpenParticle = true;

  public boolean useCloud = true;

  public boolean useVibrate = true;

  public boolean supportsAlpha;

  public boolean showTiles = true;

  public int maxParticles = 30;

  /**
   * The same ImageCache singleton that ImageCache.getInstance returns.
   */
  public ImageCache cache = ImageCache.getInstance();

  public boolean playing;

  public boolean autoResume;

  public boolean resumeFlag;

  public boolean replayPending;

  /** Screen recorded by setState for the controller to build; -1 when none is pending. */
  public byte nextScreen = -1;

  /**
   * Private, so getInstance is the only way to get the state.
   */
  private GameState() {
  }

  public void setState(byte screen) {
    // Only records the number; the screen is built when the controller next asks for the current
    // one.
    this.nextScreen = screen;
  }

  /** Closes the overlays; purchases and activation stay, since they are read from RMS only once. */
  public void reset() {
    this.menuOpen = false;
    this.shopOpen = false;
    this.gameOver = false;
  }

  /** Stores the three options in the "option" record that GameScreen reads at start. */
  public void saveOptions() {
    RecordManager store = new RecordManager();
    store.openStore("ldxd_system");
    try {
      DataOutputStream out = store.getOutputStream("option", false);
      // Written in this order (particles, cloud, vibrate); a reader must read the booleans in the
      // same order.
      out.writeBoolean(this.isOpenParticle);
      out.writeBoolean(this.useCloud);
      out.writeBoolean(this.useVibrate);
      store.commit("option");
      out.close();
    } catch (Exception e) {
      // A failed save is only logged; the options in memory stay as set.
      e.printStackTrace();
    }
  }
}
