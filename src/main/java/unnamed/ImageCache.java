package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Keeps one large image (the stage's tile cover) alive while it fits the byte limit.
 */
public final class ImageCache {
  private static ImageCache instance;

  public Image cachedImage;

  private int maxBytes;

  public static ImageCache getInstance() {
    if (instance == null) {
      instance = new ImageCache();
    }
    return instance;
  }

  public void setMaxBytes(int maxBytes) {
    this.maxBytes = maxBytes;
  }

  /** Holds the image when its 4-byte pixels fit the limit, and returns it. */
  public Image cache(Image image) {
    // 4 bytes per pixel: 240x320 needs 307,200 bytes. While the limit is 0, nothing is kept.
    if (image.getWidth() * image.getHeight() * 4 <= this.maxBytes) {
      this.cachedImage = image;
    }
    // Returned whether kept or not, so a call can wrap the load.
    return image;
  }
}
