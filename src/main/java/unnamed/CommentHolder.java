package unnamed;

/**
 * The comment opened in the comment view (state 43); mode 0 is someone else's, 1 the user's own.
 */
public final class CommentHolder {
  /**
   * Static, so one comment is open at a time; opening another replaces it.
   */
  public static Comment comment;
  public static int mode;
}
