package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Socket;

import midlet.GameMIDlet;
import org.microemu.app.Headless;

/**
 * Runs the game once per test run as the phone does: MicroEmulator's headless 240x320 device
 * starts midlet.GameMIDlet, with the community server stand-in (stubs/server) on loopback.
 */
final class Host {
  /**
   * start rewrites the manifest's ":8765/" to this port.
   */
  static final int PORT = 8766;

  private static Process server;

  private Host() {
  }

  interface Check {
    boolean holds() throws Exception;
  }

  /**
   * Synchronized, and a no-op once the MIDlet exists, so one game and one server serve the whole
   * run.
   */
  static synchronized void start() throws Exception {
    if (GameMIDlet.getInstance() != null) {
      return;
    }
    startServer();
    // The game reads the server's address from its manifest; the tests point it at their own port.
    File props = File.createTempFile("game", ".jad");
    props.deleteOnExit();
    FileInputStream in = new FileInputStream("target/classes/META-INF/MANIFEST.MF");
    String manifest = new String(in.readAllBytes(), "UTF-8").replaceAll(":8765/", ":" + PORT + "/");
    in.close();
    FileOutputStream out = new FileOutputStream(props);
    out.write(manifest.getBytes("UTF-8"));
    out.close();
    // The system class loader makes the game's static fields the same ones the tests read and set;
    // records are kept in memory only.
    Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--device",
        "device/device.xml", "--propertiesjad", props.getPath(), "midlet.GameMIDlet"});
    waitFor(() -> GameMIDlet.getInstance() != null, 10000);
  }

  private static void startServer() throws Exception {
    // Runs the server's source file with this JVM's own java launcher.
    server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "stubs/server/CommunityServer.java", String.valueOf(PORT)).inheritIO().start();
    // The server process ends with the test JVM, even when a test fails.
    Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
    // Polls until the port accepts a connection, up to 30 s; each probe socket is closed at once.
    waitFor(() -> {
      try (Socket s = new Socket("127.0.0.1", PORT)) {
        return true;
      } catch (java.io.IOException e) {
        return false;
      }
    }, 30000);
  }

  /**
   * Presses a key as the player does: held until the game has read it, or until two whole frames have run after
   * the press (the frame that began just before it may have read the keys already), then released.
   */
  static void press(int code) throws Exception {
    GameManager gm = GameManager.getInstance();
    int f = gm.getFrameCount();
    gm.displayCanvas.keyPressed(code);
    long end = System.currentTimeMillis() + 2000;
    // Example: pressed at frame 10, the key is released once the count reaches 13, when the game
    // has read it, or after 2 s.
    while (GameCanvas.keyState != 0 && gm.getFrameCount() < f + 3 && System.currentTimeMillis() < end) {
      Thread.sleep(5);
    }
    gm.displayCanvas.keyReleased(code);
  }

  /** The shooter's current screen, read without applying a pending switch (the loop does that). */
  static Screen screen() throws Exception {
    return (Screen) get(GameManager.getInstance().getSceneController(), "current");
  }

  /** Reads a field of the game's object (declared on its class or a superclass), private ones too. */
  static Object get(Object target, String name) throws Exception {
    Class<?> c = target.getClass();
    // Walks up the class chain; the first class declaring the name wins, so a subclass field hides
    // a superclass one of the same name.
    while (java.util.Arrays.stream(c.getDeclaredFields()).noneMatch(x -> x.getName().equals(name))) {
      c = c.getSuperclass();
    }
    java.lang.reflect.Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(target);
  }

  /** Waits until the game loop has run n more frames. */
  static void frames(int n) throws Exception {
    GameManager gm = GameManager.getInstance();
    int f = gm.getFrameCount();
    // The limit grows with n: 2 s plus 100 ms a frame.
    waitFor(() -> gm.getFrameCount() >= f + n, 2000 + 100 * n);
  }

  /** Stops the loop at the game's own key wait (as when the phone hides it), so a test can drive objects. */
  static void freeze() throws Exception {
    GameManager.getInstance().pauseForKey();
    frames(2);
  }

  /** Ends the key wait as the player does: resume, then any key. */
  static void thaw() throws Exception {
    GameManager gm = GameManager.getInstance();
    gm.resume();
    press('0');
    waitFor(() -> !gm.waitingForKey, 2000);
  }

  /** Waits for a new screen of this type (not old), then two frames, so that its load has finished. */
  static <T> T next(Class<T> type, Object old, long millis) throws Exception {
    // Requiring a screen other than old keeps a stale screen of the same type from being returned.
    waitFor(() -> screen() != old && type.isInstance(screen()), millis);
    frames(2);
    return type.cast(screen());
  }

  /** The shooter's loop running on screen: the game started, the community closed, no key wait. */
  static void ready() throws Exception {
    start();
    leaveCommunity();
    if (GameManager.getInstance().waitingForKey) {
      thaw();
    }
  }

  /** Brings the shooter to a fresh title menu (answering "no" to the first network prompt). */
  static GameScreen title() throws Exception {
    ready();
    Screen old = screen();
    GameState.getInstance().setState((byte) 2);
    GameScreen t = next(GameScreen.class, old, 8000);
    // If the title opens in state 13, the right soft key (-7) answers the prompt; the menu proper
    // is state 2.
    if (t.state == 13) {
      press(-7);
    }
    waitFor(() -> t.state == 2, 2000);
    return t;
  }

  /** Starts stage n as the game does (setState(4): loading, then a new GameScene), power 0 and full bombs. */
  static GameScene stage(int n) throws Exception {
    ready();
    GameState gs = GameState.getInstance();
    Screen old = screen();
    GameState.power = 0;
    GameState.bombs = GameState.maxBombs;
    gs.gameRank = n;
    gs.setState((byte) 4);
    return next(GameScene.class, old, 8000);
  }

  /** The saved stage (the "ldxd_gamerank" record), written or read through the game's RecordManager. */
  static void saveRank(int n) throws Exception {
    RecordManager rm = new RecordManager();
    rm.openStore("ldxd_gameinfo");
    rm.getOutputStream("ldxd_gamerank", false).writeInt(n);
    // The written value is only stored once committed.
    rm.commit("ldxd_gamerank");
  }

  static int savedRank() throws Exception {
    RecordManager rm = new RecordManager();
    rm.openStore("ldxd_gameinfo");
    return rm.getInputStream("ldxd_gamerank").readInt();
  }

  /** Moves the title cursor to the row with this id (0 new game .. 8 quit) and selects it. */
  static void pick(GameScreen t, int id) throws Exception {
    int[] order = (int[]) get(t, "menuOrder");
    // At most 10 downs, so an id not in the menu ends the loop; fire then selects whatever row the
    // cursor is on.
    for (int i = 0; i < 10 && order[(Integer) get(t, "menuCursor")] != id; i++) {
      press(-2);
    }
    press(-5);
  }

  /** The community's screen once loaded (no bar, no pending state); null while loading or closed. */
  static BaseScreen community() throws Exception {
    AppController a = AppController.instance;
    // Idle means the community is open, no load is running and no state change is pending.
    boolean idle = a != null && !CommunityCanvas.finished && !(Boolean) get(a, "active") && a.nextState == -1;
    return idle ? (BaseScreen) get(a, "currentScreen") : null;
  }

  /** Waits for the community to show a loaded screen of this type other than old. */
  static <T> T page(Class<T> type, Object old, long millis) throws Exception {
    waitFor(() -> community() != old && type.isInstance(community()), millis);
    return type.cast(community());
  }

  /** Presses a key on the community's canvas, which its own loop reads once a frame. */
  static void key(int... codes) throws Exception {
    for (int code : codes) {
      CommunityCanvas c = (CommunityCanvas) get(AppController.instance, "canvas");
      int f = CommunityCanvas.frameCount;
      c.keyPressed(code);
      // The finished check ends the wait at once when the key closes the community and its frames
      // stop.
      waitFor(() -> CommunityCanvas.frameCount >= f + 2 || CommunityCanvas.finished, 2000);
      c.keyReleased(code);
    }
  }

  /** Opens the community from the title menu: row 2 "more games" (home) or 3 "recommend" (game list). */
  @SuppressWarnings("unchecked")
  static BaseScreen openCommunity(int row) throws Exception {
    leaveCommunity();
    GameScreen t = title();
    midlet.GameMIDlet.networkEnabled = true;
    pick(t, row);
    // A raw Class lets one call return either page type.
    return page(row == 2 ? MainPage.class : (Class) GameListPage.class, null, 15000);
  }

  /** Leaves the community if it is open and waits until its frame loop has ended. */
  static void leaveCommunity() throws Exception {
    if (AppController.instance != null && !CommunityCanvas.finished) {
      AppController.exitApp();
    }
    // The loop counts as stopped when the frame count stays the same over 150 ms; a community
    // already closed passes on the first sample.
    waitFor(() -> {
      int f = CommunityCanvas.frameCount;
      Thread.sleep(150);
      return f == CommunityCanvas.frameCount;
    }, 3000);
  }

  /** The texts a community widget shows (text items of its lists, rows and blocks), each ended by '|'. */
  static String text(Widget w) {
    if (w instanceof TextItem) {
      return ((TextItem) w).text + "|";
    }
    Widget inner = w instanceof Container ? ((Container) w).content : w instanceof RankItem ? ((RankItem) w).itemDisplay : null;
    // Lists and screens recurse into every child, other widgets into their inner one only; null
    // parts add nothing.
    Object[] parts = w instanceof ItemList ? ((ItemList) w).items.toArray()
        : w instanceof BaseScreen ? ((BaseScreen) w).children.toArray() : new Object[] {inner};
    StringBuilder sb = new StringBuilder();
    for (Object o : parts) {
      sb.append(o == null ? "" : text((Widget) o));
    }
    return sb.toString();
  }

  /** One call to the community server stand-in; the reply's lines. */
  static String[] server(String call) throws Exception {
    try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + PORT + "/" + call).openStream()) {
      return new String(in.readAllBytes(), "UTF-8").split("\n");
    }
  }

  /** Waits until the check holds, failing the test after the given milliseconds. */
  static void waitFor(Check check, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    // A check that already holds returns at once; an exception from the check ends the wait and
    // propagates.
    while (!check.holds()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting");
      }
      Thread.sleep(20);
    }
  }
}
