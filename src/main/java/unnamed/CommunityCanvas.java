/*
 * Full-screen canvas that runs a fixed-rate frame loop on its own thread. Key and pointer
 * callbacks only record values. Each run() pass turns the recorded key into press and action
 * codes, ticks the current ProgressScene, repaints synchronously and then sleeps out the rest of
 * frameMillis. Input codes, screen size and pause state are static, so scenes read them directly.
 * Nothing is ticked or drawn until setScene supplies a scene.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class CommunityCanvas extends Canvas implements Runnable {
  public static int keyLeft;

  public static int keyRight;

  public static short screenWidth;

  public static short screenHeight;

  public static boolean paused;

  public static boolean finished;

  public static int translatedKey;

  public static int gameCode;

  public static short initialHeight;

  public static int pressAction;

  private static boolean pointerDown;

  private static int pointerX;

  private static int pointerY;

  private static boolean dragging;

  private static int dragX;

  private static int dragY;

  private static int pressCode;

  private static int prevKey;

  private static int pendingKey;

  private static ProgressScene currentScene;

  private static int frameMillis;

  public static short holdTicks;

  public static String statusText = null;

  public static long frameStart;

  public static long frameTime;

  public static Graphics graphics;

  public static Image buffer;

  public static int frameCount;

  public static boolean ready;

  public static boolean needsRedraw;

  public static MIDlet midlet;

  public static boolean keyHeld;

  public final void run() {
    while (!finished) {
      ++frameCount;

      // Any exception thrown during a frame is swallowed and the loop moves on to the next frame.
      try {
        frameStart = System.currentTimeMillis();
        pressCode = 0;
        pressAction = 0;
        translatedKey = 0;
        gameCode = 0;
        // pendingKey and prevKey are both zeroed at the end of every pass, so a key reported once
        // by keyPressed gives input for one frame only; for example keyPressed(-7) gives pressCode
        // 98 and pressAction 98 on the next pass and zeros on the pass after.
        if (prevKey != pendingKey) {
          prevKey = pendingKey;
          pressCode = translateKeyCode(pendingKey);
          holdTicks = 0;
        } else if (pendingKey != 0) {
          ++holdTicks;
        } else {
          holdTicks = 0;
        }

        gameCode = translateKeyCode(pendingKey);
        translatedKey = translateKey(pendingKey);
        if (pressCode != 0) {
          pressAction = translateKey(pendingKey);
        } else {
          pressAction = 0;
        }

        prevKey = 0;
        pendingKey = 0;
        if (currentScene != null) {
          currentScene.tick();
        }

        if (pointerDown) {
          pointerDown = false;
        }

        // serviceRepaints blocks until paint returns, so drawing time counts toward the frame.
        if (!paused) {
          repaint();
          this.serviceRepaints();
        }

        // keep each frame at least frameMillis long
        if ((frameTime = System.currentTimeMillis() - frameStart) < frameMillis) {
          CommonUtil.sleep(frameMillis - frameTime);
        }

        // Measured again after the sleep; with frameMillis 100 and 30 ms of work the loop sleeps
        // 70 ms and frameTime ends near 100.
        frameTime = System.currentTimeMillis() - frameStart;
      } catch (Exception e) {
      }
    }
  }

  public CommunityCanvas(MIDlet midlet) {
    CommunityCanvas.midlet = midlet;
    try {
      // The results are discarded; each call sits in its own try because getGameAction throws
      // IllegalArgumentException for a key code the device does not know.
      this.getGameAction(-6);
    } catch (Exception e) {
    }

    try {
      this.getGameAction(6);
    } catch (Exception e) {
    }

    // Height is sampled before and after switching to full screen, and sizeChanged compares these
    // two values.
    initialHeight = (short) this.getHeight();
    this.setFullScreenMode(true);
    screenWidth = (short) this.getWidth();
    screenHeight = (short) this.getHeight();
  }

  public static void setScene(ProgressScene scene) {
    currentScene = scene;
  }

  protected final void sizeChanged(int width, int height) {
    super.sizeChanged(width, height);
    // Later size changes are adopted only while the height taken before full-screen mode still
    // equals screenHeight; if it was 300 and full screen made it 320, all further changes are
    // ignored.
    if (initialHeight == screenHeight) {
      screenHeight = (short) height;
      screenWidth = (short) width;
    }

  }

  public final void paint(Graphics g) {
    if (!paused) {
      if (currentScene == null) {
        return;
      }

      graphics = g;
      buffer = null;
      currentScene.paint(g);
    }

  }

  public final void hideNotify() {
    paused = true;
    gameCode = 0;
    prevKey = 0;
    pendingKey = 0;
  }

  public final void showNotify() {
    paused = false;
    gameCode = 0;
    prevKey = 0;
    pendingKey = 0;
  }

  public final void keyPressed(int keyCode) {
    pendingKey = keyCode;
  }

  private int translateKey(int keyCode) {
    if (keyCode == 0) {
      return 0;
    } else if (keyCode == keyRight) {
      return 98;
    } else if (keyCode == keyLeft) {
      return 99;
    } else {
      return this.getGameAction(keyCode);
    }
  }

  public final void keyReleased(int keyCode) {
    // Releasing a key other than the pending one leaves the pending key in place.
    if (keyCode == pendingKey) {
      pendingKey = 0;
      prevKey = 0;
    }

  }

  public final void keyRepeated(int keyCode) {
  }

  private int translateKeyCode(int keyCode) {
    if (keyCode == 0) {
      return 0;
    } else if (keyCode == keyRight) {
      return 98;
    } else if (keyCode == keyLeft) {
      return 99;
    } else {
      return this.getGameAction(keyCode);
    }
  }

  protected final void pointerPressed(int x, int y) {
    pointerDown = true;
    pointerX = x;
    pointerY = y;
  }

  protected final void pointerReleased(int x, int y) {
    pointerDown = false;
    dragging = false;
  }

  protected final void pointerDragged(int x, int y) {
    if (!dragging) {
      dragging = true;
    }

    dragX = x;
    dragY = y;
    ProgressScene.reset();
  }

  static {
    // With frameMillis 100 the loop runs at most ten frames per second.
    keyLeft = -6;
    keyRight = -7;
    frameMillis = 100;
  }
}
