/*
 * Holds the small, medium and large system fonts, metrics taken from the small font, and several
 * static flags that other classes share.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Fonts {
    public static boolean softKeysSwapped = false;

    public static boolean refreshing = false;

    public static boolean smallParticles = false;

    public static int textOffsetY = 0;

    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_SMALL);

    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);

    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_LARGE);

    /**
     * Width of one Chinese character in the small font, usable as a per-character width for
     * Chinese text.
     */
    public static int charWidth = smallFont.stringWidth("哈");

    public static int fontHeight = smallFont.getHeight();
}
