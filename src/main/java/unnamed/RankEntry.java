package unnamed;

/**
 * An entry that can be ordered by name and then by key.
 */
public interface RankEntry {
  String getName();

  /**
   * Breaks ties between entries with equal names.
   */
  String getKey();
}
