package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * The game's score link to the community: open logs in, save keeps the best score on the phone,
 * saveEntry queues a score under a user key and flush submits the queue to the server.
 */
public final class DataStore {
  private static Hashtable entries = new Hashtable();

  public static boolean isOpen() {
    return AppController.dataStore != null;
  }

  public static void open() {
    AppController.initDataStore();
  }

  public static boolean isEnabled() {
    return AppController.currentUser != null;
  }

  public static String getKey() {
    // Throws NullPointerException when there is no user; check isEnabled first.
    return AppController.currentUser.userId;
  }

  public static void save(int score) {
    try {
      RecordStore store = RecordStore.openRecordStore("BestScore", true);
      byte[] data = String.valueOf(score).getBytes();
      // The best score is one record, id 1, stored as decimal text. It is replaced only by a
      // strictly higher score.
      if (store.getNumRecords() == 0) {
        store.addRecord(data, 0, data.length);
      } else if (Integer.parseInt(new String(store.getRecord(1))) < score) {
        store.setRecord(1, data, 0, data.length);
      }
      store.closeRecordStore();
    } catch (Exception e) {
      // Any failure, including a record that is not a number, is printed and the score is dropped.
      e.printStackTrace();
    }
  }

  public static void saveEntry(String key, int score) {
    // One score is queued per key; saving again under the same key replaces it.
    entries.put(key, new Integer(score));
  }

  public static void flush() {
    for (Enumeration keys = entries.keys(); keys.hasMoreElements();) {
      String key = (String) keys.nextElement();
      AppController.submitScore(key, ((Integer) entries.get(key)).intValue());
    }
    // The queue is emptied after the loop, whatever submitScore did with each entry.
    entries.clear();
  }
}
