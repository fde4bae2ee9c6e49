/*
 * Data for one image entry: title, action and icon URLs, fee type, and an icon that stays null
 * until set.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageItem {
  public String title = "";
  public String actionUrl = "";
  public String iconUrl = "";
  public String feeType = "";
  public Image icon = null;
}
