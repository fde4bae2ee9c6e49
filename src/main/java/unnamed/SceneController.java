package unnamed;

/**
 * The screen switcher that GameManager drives: it holds the current screen and changes it.
 */
public interface SceneController {
  void init();

  void destroy();

  void pause();

  void resume();

  Screen getCurrentScreen();

  /**
   * Makes the screen with this index current; getCurrentScreen returns the current screen.
   */
  void switchTo(byte index);
}
