package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Container layouts: DEFAULT puts the image left of the text, VERTICAL above it.
 */
public final class Layout {
  public static final int DEFAULT = 0;

  public static final int VERTICAL = 1;

  /** Size that CommonUtil.fitImage scales images to. */
  public static Image referenceImage;
}
