package unnamed;

import java.util.Vector;

/**
 * Finds players by nickname or phone number and keeps the result for the results page (state 8).
 */
public final class SearchService {
  public static Vector results = new Vector();

  public static void search(String nickname, String phone) {
    // Replaces results with page 1, up to 100 players; both parameters are sent even if one is
    // empty.
    results = AppController.loadUserPage("search", "&nick=" + AppController.encode(nickname) + "&phone=" + AppController.encode(phone), 1, 100);
  }
}
