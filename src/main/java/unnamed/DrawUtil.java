package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Fixed-point trigonometry (16384 = 1.0; 0 degrees right, 90 down) and the particle dots.
 */
public final class DrawUtil {
  /** Particle colours, hottest first. */
  public static final int[] colors = {0xffffff, 0xffff80, 0xffc000, 0xff6000, 0xc02000};

  public static int cos(int deg) {
    // Truncated toward zero: cos(0) is 16384 and cos(90) is 0.
    return (int) (Math.cos(Math.toRadians(deg)) * 16384);
  }

  public static int sin(int deg) {
    return (int) (Math.sin(Math.toRadians(deg)) * 16384);
  }

  /** The step per frame, of length speed in 14-bit fixed point, from one point toward another. */
  public static int[] aimAt(int speed, int fromX, int fromY, int toX, int toY) {
    int dx = toX - fromX;
    int dy = toY - fromY;
    int len = (int) Math.sqrt(dx * dx + dy * dy);
    // Equal points give a straight-down step at full speed instead of a division by zero.
    if (len == 0) {
      return new int[] {0, speed << 14};
    }
    // With dx 3, dy 4 and speed 2, len is 5 and the step is (6 << 14) / 5 = 19660 and (8 << 14) /
    // 5 = 26214.
    return new int[] {(dx * speed << 14) / len, (dy * speed << 14) / len};
  }

  /** A square dot of size times scale pixels in the current colour. */
  public static void drawDot(Graphics g, int x, int y, int size, int scale) {
    g.fillRect(x, y, size * scale, size * scale);
  }
}
