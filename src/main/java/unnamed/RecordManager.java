package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Named records in RMS: record R of store S is the single record of the RecordStore "S.R".
 */
public final class RecordManager {
  /**
   * Created by the first getInstance and shared after that.
   */
  private static RecordManager instance;

  /**
   * Prefix of every RecordStore name; openStore must set it before any read or commit.
   */
  private String storeName;

  /** Bytes written per record name and not yet committed. */
  private Hashtable pending = new Hashtable();

  public static RecordManager getInstance() {
    if (instance == null) {
      instance = new RecordManager();
    }
    return instance;
  }

  public void openStore(String store) {
    this.storeName = store;
  }

  /** Callers always pass false for append: commit replaces the whole record. */
  public DataOutputStream getOutputStream(String record, boolean append) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // A second call for the same record replaces the earlier buffer, so commit stores only the
    // newest stream's bytes.
    this.pending.put(record, bytes);
    return new DataOutputStream(bytes);
  }

  /** Throws if the record was never stored; callers then keep their defaults. */
  public DataInputStream getInputStream(String record) throws RecordStoreException {
    // false: a store never written throws RecordStoreNotFoundException here instead of being
    // created empty.
    RecordStore store = RecordStore.openRecordStore(this.storeName + "." + record, false);
    try {
      // commit keeps the data in record id 1, the only one. The returned stream reads the bytes
      // getRecord gave back, so it still works after the finally closes the store.
      return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
    } finally {
      store.closeRecordStore();
    }
  }

  /** Stores what was written to the record's stream so far; after a read it does nothing. */
  public void commit(String record) {
    // remove rather than get, so each write is stored at most once; a second commit without a new
    // getOutputStream does nothing.
    ByteArrayOutputStream bytes = (ByteArrayOutputStream) this.pending.remove(record);
    if (bytes == null) {
      return;
    }
    try {
      byte[] data = bytes.toByteArray();
      RecordStore store = RecordStore.openRecordStore(this.storeName + "." + record, true);
      try {
        // A new store has no records; addRecord then creates id 1, and later commits overwrite
        // that id.
        if (store.getNumRecords() == 0) {
          store.addRecord(data, 0, data.length);
        } else {
          store.setRecord(1, data, 0, data.length);
        }
      } finally {
        store.closeRecordStore();
      }
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }
}
