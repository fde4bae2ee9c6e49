package unnamed;

/**
 * Builds the game's screens by number (0 logo, 1 loading, 2 title, 3 story, 4 stage) and
 * applies the number GameState.setState recorded when the current screen is next asked for.
 */
public final class GameSceneController implements SceneController {
  private Screen current;

  public void init() {
    // 40 ms between frames, about 25 frames a second.
    GameManager.getInstance().setFrameDelay(40);
    this.switchTo((byte) 0);
  }

  public void destroy() {
    if (this.current != null) {
      this.current.unload();
      this.current = null;
    }
  }

  /** Nothing to hold here: GameManager's key wait already stops input, updates and music. */
  public void pause() {
  }

  public void resume() {
  }

  public Screen getCurrentScreen() {
    GameState state = GameState.getInstance();
    // -1 means nothing is pending; the request is cleared first so it is applied only once.
    if (state.nextScreen >= 0) {
      byte index = state.nextScreen;
      state.nextScreen = -1;
      // A stage is reached through the loading screen, which then switches to 4 itself.
      this.switchTo(index == 4 ? (byte) 1 : index);
    }
    return this.current;
  }

  public void switchTo(byte index) {
    // The old screen is unloaded before the next is built, so two are never loaded together.
    this.destroy();
    switch (index) {
      case 0:
        this.current = new LogoScreen();
        break;
      case 1:
        LoadingScene loading = new LoadingScene();
        // The loading screen always leads on to the stage.
        loading.targetIndex = 4;
        this.current = loading;
        break;
      case 2:
        this.current = new GameScreen();
        break;
      case 3:
        this.current = new StoryPage();
        break;
      case 4:
        GameScene scene = new GameScene();
        GameState.getInstance().scene = scene;
        this.current = scene;
        break;
    }
    // Only 0..4 build a screen; any other index leaves nothing to load.
    this.current.load();
  }
}
