package unnamed;

/**
 * Orders two items: negative, zero or positive.
 */
public interface ItemComparator {
  /**
   * Only the sign counts: negative when first comes before second.
   */
  int compare(Object first, Object second);
}
