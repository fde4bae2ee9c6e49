package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One row of a stage's spawn table: at a scene frame, an enemy with its movement triggers
 * ({frame, moveMode, speed}) and attack events ({frame, bulletTemplate, pattern, speed}).
 */
public class SpawnEntry {
  public int frame;
  /** Enemy template index, spawn position, health, drop type. */
  public int[] params = new int[4];
  /**
   * Rows of three: {frame, moveMode, speed}.
   */
  public int[][] triggers;
  public int[][] events;

  /** Reads one row: all shorts, frame, the four params, then each table as a row count and rows. */
  public SpawnEntry(DataInputStream in) throws IOException {
    // Values are signed shorts, so the file must hold each of them within -32768..32767.
    this.frame = in.readShort();
    for (int i = 0; i < 4; i++) {
      this.params[i] = in.readShort();
    }
    // Triggers come before events; swapping the two reads would misread the file.
    this.triggers = readRows(in, 3);
    this.events = readRows(in, 4);
  }

  private static int[][] readRows(DataInputStream in, int width) throws IOException {
    // The count comes first; zero gives an empty table, and a negative count throws
    // NegativeArraySizeException.
    int[][] rows = new int[in.readShort()][width];
    for (int i = 0; i < rows.length; i++) {
      for (int j = 0; j < width; j++) {
        rows[i][j] = in.readShort();
      }
    }
    return rows;
  }
}
