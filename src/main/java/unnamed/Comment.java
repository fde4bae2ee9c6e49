package unnamed;

/**
 * One comment from the community server: author name (text and owner), time ("date time"),
 * body and the server's id.
 */
public final class Comment {
  /**
   * Every field starts null; nothing here fills or checks them.
   */
  public String id;
  public String text;
  public String time;
  public String body;
  public String owner;
}
