/*
 * Mutable holder for a single string, empty by default.
 */
package unnamed;

public final class TextHolder {
  public String text = "";
}
