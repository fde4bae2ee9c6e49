package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Plain holder for a listed item; all strings default to "" and image to null.
 */
public final class ImageItem {
  public String text = "";
  public String link = "";
  public String extra = "";
  public String label = "";
  public Image image = null;
}
