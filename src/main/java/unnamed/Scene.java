/*
 * Small state machine: update may set nextState, and tick then clears it, calls enterState,
 * commits state and resets elapsed; with no pending state it counts frames in elapsed.
 */
package unnamed;

public abstract class Scene {
  public int state;

  public int nextState;

  public int elapsed;

  public Scene() {
    this.state = 0;
    this.nextState = -1;
  }

  public void tick() {
    update();
    if (this.nextState != -1) {
      int next = this.nextState;
      this.nextState = -1;
      enterState(next);
      this.state = next;
      System.currentTimeMillis();
      this.elapsed = 0;
    } else {
      ++this.elapsed;
    }
  }

  public abstract void enterState(int state);

  public abstract void update();
}
