package unnamed;

/**
 * The status line of a server reply: code "0" carries a token, any other code a message.
 */
public final class ServerResponse {
  /**
   * A string, so success is the text "0", not a number.
   */
  public String code;
  public String token;
  public String message;
}
