/*
 * Shared fonts, colour palettes and spacing values, fixed once in the static initialiser. lineGap
 * depends on CommunityCanvas.screenHeight at class load, so the canvas has to have measured the
 * screen before this class is first used.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class UiFonts {
  private static char sampleChar = '滕';

  public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

  public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

  public static final Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

  public static final Font boldSmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

  public static final Font boldLargeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

  private static Font currentFont;

  public static final Font itemFont;

  public static final int[] mainPalette;

  public static final int[] altPalette;

  public static byte lineGap;

  public static byte padding;

  private static byte rowHeight;

  public static final byte lineHeight;

  static {
    defaultFont.charWidth(sampleChar);
    textFont.charWidth(sampleChar);
    textFont.getHeight();
    currentFont = textFont;
    itemFont = defaultFont;

    mainPalette = new int[] {
        1197672, 2171169, 9157837, 12933246};
    int[] altColors = new int[4];
    // Index 1 is left at 0.
    altColors[0] = 8535;
    altColors[2] = 8535;
    altColors[3] = 7929894;
    altPalette = altColors;

    lineGap = 10;
    padding = 4;
    // smaller screens use a tighter line gap
    if (CommunityCanvas.screenHeight < 240) {
      lineGap = 2;
    }
    // rowHeight is the textFont height plus 5, and lineHeight adds lineGap to it: a 16-pixel font
    // gives 21 and 31, or 21 and 23 on screens under 240 high.
    lineHeight = (byte) ((rowHeight = (byte) (5 + currentFont.getHeight())) + lineGap);
  }
}
