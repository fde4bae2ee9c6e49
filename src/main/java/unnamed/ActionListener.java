package unnamed;

/**
 * Receives a widget's choice: the source widget and the chosen index.
 */
public interface ActionListener {
  /**
   * The index is the position of the chosen entry within the source.
   */
  void onSelected(Object source, int index);
}
