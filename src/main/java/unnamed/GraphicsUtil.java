package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlet.GameMIDlet;

/**
 * Static helpers of the shooter: images, text files, line wrapping, drawing, random numbers and
 * vibration. Text is measured in the small font, the font the screens draw with.
 */
public final class GraphicsUtil {
  /**
   * One shared generator for every random number.
   */
  private static final Random random = new Random();

  public static Image loadImage(String path) {
    return CommonUtil.loadImage(path);
  }

  /** Reads a UTF-8 text resource. */
  public static String readText(String path) {
    try {
      InputStream in = GraphicsUtil.class.getResourceAsStream(path);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buffer = new byte[512];
      int count;
      // Copies in 512-byte pieces until read returns no more bytes.
      while ((count = in.read(buffer)) > 0) {
        bytes.write(buffer, 0, count);
      }
      in.close();
      // Decoded once, after all bytes are in, so a character split across two reads stays whole.
      return new String(bytes.toByteArray(), "UTF-8");
    } catch (IOException e) {
      e.printStackTrace();
      // An I/O error gives an empty string.
      return "";
    }
  }

  /** The text between the first begin marker and the end marker after it. */
  public static String substringBetween(String text, String begin, String end) {
    // The end marker is searched for only after begin: ("[a]b]", "[", "]") gives "a".
    int from = text.indexOf(begin) + begin.length();
    return text.substring(from, text.indexOf(end, from));
  }

  /** Splits on the delimiter, then wraps each paragraph to maxWidth pixels. */
  public static String[] splitLines(String text, String delimiter, int maxWidth) {
    String[] paragraphs = splitByDelimiter(text, delimiter);
    Vector lines = new Vector();
    for (int i = 0; i < paragraphs.length; i++) {
      String[] wrapped = splitByWidth(paragraphs[i], maxWidth);
      for (int j = 0; j < wrapped.length; j++) {
        lines.addElement(wrapped[j]);
      }
    }
    return toArray(lines);
  }

  /** Wraps to lines no wider than maxWidth pixels; an empty text gives one empty line. */
  public static String[] splitByWidth(String text, int maxWidth) {
    Vector lines = new Vector();
    int start = 0;
    // Grows the line a character at a time; when it gets too wide, the last character starts the
    // next line.
    for (int end = start + 1; end <= text.length(); end++) {
      // The test needs at least two characters, so a single character wider than maxWidth still
      // gets a line of its own.
      if (end - 1 > start && Fonts.smallFont.substringWidth(text, start, end - start) > maxWidth) {
        lines.addElement(text.substring(start, end - 1));
        start = end - 1;
      }
    }
    lines.addElement(text.substring(start));
    return toArray(lines);
  }

  public static String[] splitByDelimiter(String text, String delimiter) {
    return CommonUtil.splitString(text, delimiter);
  }

  private static String[] toArray(Vector vector) {
    String[] array = new String[vector.size()];
    vector.copyInto(array);
    return array;
  }

  public static Image createPanel(int w, int h, int rgb) {
    Image image = Image.createImage(w, h);
    Graphics g = image.getGraphics();
    g.setColor(rgb);
    g.fillRect(0, 0, w, h);
    return image;
  }

  /** A translucent panel: alphaMask (e.g. 0x7F000000) gives the alpha of every pixel. */
  public static Image createPanel(int w, int h, int rgb, int alphaMask) {
    int[] pixels = new int[w * h];
    for (int i = 0; i < pixels.length; i++) {
      // Only the low 24 bits of rgb are kept: rgb 0x123456 with mask 0x7F000000 gives 0x7F123456.
      pixels[i] = (rgb & 0xFFFFFF) | alphaMask;
    }
    // True makes the alpha byte count; otherwise every pixel would be opaque.
    return Image.createRGBImage(pixels, w, h, true);
  }

  public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
    g.drawImage(image, x, y, anchor);
  }

  public static void drawRegion(Graphics g, Image image, int sx, int sy, int w, int h,
      int transform, int x, int y, int anchor) {
    g.drawRegion(image, sx, sy, w, h, transform, x, y, anchor);
  }

  public static void drawString(String text, int x, int y, int anchor, int rgb, Graphics g) {
    g.setColor(rgb);
    g.drawString(text, x, y, anchor);
  }

  /** Coloured text in the small system font of the given style (0 plain). */
  public static void drawText(Graphics g, String text, int x, int y, int rgb, int style,
      int anchor) {
    g.setFont(Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_SMALL));
    drawString(text, x, y, anchor, rgb, g);
  }

  /** Draws a number from a strip of the digits 0..9, each w by h pixels, side by side. */
  public static void drawNumber(Graphics g, int value, int x, int y, Image digits, int w, int h,
      int anchor) {
    String text = String.valueOf(value);
    int width = text.length() * w;
    // drawRegion places each digit from its top-left corner, so the anchor is applied to x and y
    // here.
    if ((anchor & Graphics.RIGHT) != 0) {
      x -= width;
    } else if ((anchor & Graphics.HCENTER) != 0) {
      x -= width / 2;
    }
    if ((anchor & Graphics.BOTTOM) != 0) {
      y -= h;
    } else if ((anchor & Graphics.VCENTER) != 0) {
      y -= h / 2;
    }
    for (int i = 0; i < text.length(); i++) {
      // Each digit picks its cell in the strip: '7' starts at 7 * w.
      g.drawRegion(digits, (text.charAt(i) - '0') * w, 0, w, h, 0, x + i * w, y,
          Graphics.TOP | Graphics.LEFT);
    }
  }

  /** A random int from low to high, both included. */
  public static int randomInt(int low, int high) {
    // >>> 1 clears the sign bit so the remainder is never negative; randomInt(3, 5) gives 3 +
    // 0..2.
    return low + (random.nextInt() >>> 1) % (high - low + 1);
  }

  public static boolean hitTest(int px, int py, int rx, int ry, int rw, int rh) {
    // The right and bottom edges are outside: with rx 10 and rw 5, x 10..14 hits.
    return px >= rx && px < rx + rw && py >= ry && py < ry + rh;
  }

  public static void vibrate(int ms) {
    Display.getDisplay(GameMIDlet.getInstance()).vibrate(ms);
  }

  /** The jolt of a death in play: a vibration of the given length, if the option is on. */
  public static void vibrateIfEnabled(int ms) {
    if (GameState.getInstance().useVibrate) {
      vibrate(ms);
    }
  }

  /** Drops the key that closed an in-game dialog so it does not act again. */
  public static void closeDialog() {
    GameManager.getInstance().clearKeys();
  }
}
