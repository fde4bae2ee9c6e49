package unnamed;

/**
 * The user picked on one screen for the next state (the receiver of a message).
 */
public final class ServerUserHolder {
  /**
   * Static, so only one user is held at a time; the next selection overwrites it.
   */
  public static UserInfo selectedUser;
}
