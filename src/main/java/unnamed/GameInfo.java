/*
 * Plain data holder for one game's name, description, size, author, publisher and URL.
 */
package unnamed;

public final class GameInfo {
  public String name;
  public String description;
  public int size;
  public String author = "";
  public String publisher = "";
  public String url = "";
}
