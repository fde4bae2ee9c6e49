package unnamed;

/**
 * Scroll step for a view that is shorter than its content.
 */
public final class ScrollUtil {
  /**
   * Moves offset by delta but not past limit (the lower limit when delta is negative, the upper
   * one otherwise); content that fits the view does not scroll.
   */
  public static int scroll(int limit, int offset, int delta, int viewHeight, int contentHeight) {
    // When the content fits, no delta moves the offset.
    if (contentHeight <= viewHeight) {
      return offset;
    }
    offset += delta;
    // Example: limit 0, offset -5, delta 10 gives 0; limit -200, offset -190, delta -20 gives
    // -200.
    return delta < 0 ? Math.max(limit, offset) : Math.min(limit, offset);
  }
}
