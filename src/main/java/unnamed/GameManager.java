/*
 * Singleton that owns the main game loop. start() installs a new GameSceneController, shows
 * GameCanvas and launches a thread running run(). Each pass either waits for any key after
 * pauseForKey, or lets the current screen handle input and update; it then repaints synchronously
 * and sleeps out frameDelay. GameCanvas calls draw to paint, and key checks read the static
 * bitmask GameCanvas.keyState. After stop() the loop ends, the scene controller is destroyed and
 * the MIDlet quits.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import midlet.GameMIDlet;

public final class GameManager implements Runnable {
  private static GameManager instance;

  public static GameManager getInstance() {
    if (instance == null) {
      instance = new GameManager();
    }

    return instance;
  }

  private boolean paused;

  /**
   * Volatile so that a stop() made on another thread is seen by the loop.
   */
  private volatile boolean running;

  private boolean debugMode;

  private int frameDelay;

  private GameMIDlet midletRef;

  public boolean quitAfterFirstFrame;

  public boolean waitingForKey;

  private int frameCount;

  public boolean active;

  public boolean enabled;

  public GameCanvas displayCanvas;

  private MusicPlayer musicPlayer;

  public SceneController sceneController;

  /** Set once the title screen has loaded; later loads skip the first-run prompts and reads. */
  public boolean titleLoaded;

  public void stop() {
    this.running = false;
  }

  private GameManager() {
    this.musicPlayer = MusicPlayer.getInstance();
    this.displayCanvas = new GameCanvas(this);
  }

  public void setDisplayable(Canvas canvas) {
    Display.getDisplay(this.midletRef).setCurrent(canvas);
  }

  public void start(GameMIDlet midlet) {
    // resetState replaces sceneController, so the init call below always runs on the fresh
    // controller, and it runs before the canvas is shown or the thread starts.
    this.resetState();
    if (this.sceneController != null) {
      this.sceneController.init();
    }

    this.midletRef = midlet;
    Display.getDisplay(this.midletRef).setCurrent(this.displayCanvas);
    (new Thread(this)).start();
  }

  public SceneController getSceneController() {
    return this.sceneController;
  }

  private void resetState() {
    this.debugMode = false;
    this.frameCount = 0;
    this.sceneController = new GameSceneController();
  }

  private void endScene() {
    this.sceneController.destroy();
  }

  public void run() {
    this.running = true;

    while (this.running) {
      ++this.frameCount;
      long start = System.currentTimeMillis();
      // While waiting, screens get no input or updates. The first key ends the wait and restarts
      // music only if musicStarted is still set. It then clears keyState so the screen does not
      // also act on that press.
      if (this.waitingForKey) {
        if (anyKeyPressed()) {
          this.waitingForKey = false;
          if (GameState.getInstance().hasSound && GameState.getInstance().musicOn && this.musicStarted) {
            playMusic(GameState.getInstance().musicPath, GameState.getInstance().loopCount);
          }

          clearKeys();
        }
      } else if (this.sceneController != null && this.sceneController.getCurrentScreen() != null
       && this.active) {
        this.sceneController.getCurrentScreen().handleInput();
        this.sceneController.getCurrentScreen().update();
      }

      this.displayCanvas.repaint();
      this.displayCanvas.serviceRepaints();
      // Checked on every pass: when set, the loop sleeps three seconds and then quits the MIDlet.
      if (this.quitAfterFirstFrame) {
        try {
          Thread.sleep(3000L);
          GameMIDlet.getInstance().quit();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }

      long elapsed = System.currentTimeMillis() - start;
      // frameDelay 50 with 20 ms of work sleeps 30 ms; at the default frameDelay of 0 the loop
      // never sleeps.
      long remaining = this.frameDelay - elapsed;
      if (remaining > 0L) {
        try {
          Thread.sleep(remaining);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      if (this.debugMode) {
        this.frameCost = (int) elapsed;
        // A frame that finished early reports the target rate, e.g. frameDelay 50 gives 20; a slow
        // frame of 80 ms reports 1000 / 80 = 12.
        if (this.frameDelay > elapsed) {
          this.fps = 1000 / this.frameDelay;
          continue;
        }
        this.fps = (int) (1000L / elapsed);
      }
    }

    this.endScene();
    this.midletRef.quit();
  }

  public final void draw(Graphics g) {
    // Shows a prompt centred on a black screen while a key is awaited.
    if (this.waitingForKey) {
      g.setColor(0);
      // The layout assumes a fixed 240x320 screen, the same size getWidth and getHeight return.
      g.fillRect(0, 0, 240, 320);
      g.setColor(65535);
      g.setFont(Fonts.smallFont);
      g.drawString("按任意键继续", 120, 160, Graphics.TOP | Graphics.HCENTER);
    } else {
      if (this.sceneController != null && this.sceneController.getCurrentScreen() != null && this.active) {
        g.setFont(Fonts.smallFont);
        this.sceneController.getCurrentScreen().paint(g);
      }

      if (this.debugMode) {
        drawDebugInfo(g);
      }

    }
  }

  private final void drawDebugInfo(Graphics g) {
    // Memory is shown in kilobytes, with used = total - free; 2048k total and 512k free show 1536k
    // used.
    long total = Runtime.getRuntime().totalMemory() / 1024L;
    long free = Runtime.getRuntime().freeMemory() / 1024L;
    long used = total - free;
    g.setColor(16711680);
    g.setFont(Fonts.smallFont);
    g.drawString(new StringBuffer().append("总内存：").append(total).append("k").toString(),
     0, 0, 0);
    g.drawString(new StringBuffer().append("剩余内存：").append(free).append("k").toString(),
     0, g.getFont().getHeight(), 0);
    g.drawString(new StringBuffer().append("已用内存：").append(used).append("k").toString(),
     0, g.getFont().getHeight() << 1, 0);
    // FPS and frame cost are right-aligned against x = 240.
    g.drawString(new StringBuffer().append("FPS：").append(this.fps).toString(),
     240, 0, Graphics.TOP | Graphics.RIGHT);
    g.drawString(new StringBuffer().append("cost：").append(this.frameCost).toString(),
     240, g.getFont().getHeight(), Graphics.TOP | Graphics.RIGHT);
  }

  public int getFrameDelay() {
    return this.frameDelay;
  }

  public void setFrameDelay(int delay) {
    this.frameDelay = delay;
  }

  public int getWidth() {
    return 240;
  }

  public int getHeight() {
    return 320;
  }

  public void setPaused(boolean value) {
    this.paused = value;
  }

  /**
   * While paused, every key query reports nothing held, even if keyState is nonzero.
   */
  public boolean anyKeyPressed() {
    if (this.paused) {
      return false;
    } else {
      return GameCanvas.keyState != 0;
    }
  }

  public final boolean hasKey(int mask) {
    if (this.paused) {
      return false;
    } else {
      return (GameCanvas.keyState & mask) != 0;
    }
  }

  public void clearKeys() {
    GameCanvas.keyState = 0;
  }

  public void log(String message) {
    if (this.debugMode) {
      System.out.println(message);
    }

  }

  public boolean isDebug() {
    return this.debugMode;
  }

  public final void fillBackground(Graphics g, int color) {
    g.setColor(color);
    g.setClip(0, 0, 240, 320);
    g.fillRect(0, 0, 240, 320);
  }

  public int getFrameCount() {
    return this.frameCount;
  }
  private boolean musicStarted;
  public void playMusic(String path, int loops) {
    // A loop count of 0 becomes 1 and any negative count becomes -1; positive counts pass
    // unchanged.
    if (loops == 0) {
      loops = 1;
    } else if (loops < 0) {
      loops = -1;
    }

    this.musicPlayer.play(path, loops);
    this.musicStarted = true;
  }

  public void stopMusic() {
    this.musicPlayer.stop();
    this.musicStarted = false;
  }

  /**
   * Stops music but keeps musicStarted, so the key that ends the wait can restart it.
   */
  public void pauseForKey() {
    this.waitingForKey = true;
    this.clearKeys();
    // While paused, anyKeyPressed returns false, so the wait can end only after resume() unpauses.
    this.setPaused(true);
    this.musicPlayer.stop();
    if (this.sceneController != null) {
      this.sceneController.pause();
    }

  }

  public void resume() {
    this.setPaused(false);
    // The key prompt is skipped on resume only when GameState reports both playing and autoResume;
    // otherwise it stays until a key is pressed.
    if (GameState.getInstance().playing && GameState.getInstance().autoResume) {
      this.waitingForKey = false;
    }

    if (this.sceneController != null) {
      this.sceneController.resume();
    }

  }

  private int fps;

  private int frameCost;
}
