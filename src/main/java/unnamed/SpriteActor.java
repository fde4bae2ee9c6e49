/*
 * Sprite loaded from /data/<name>.sp and /images/<name>.png. Once delay has counted down, kind 1
 * advances a frame on every call, kind 2 on even game frames, and other kinds loop; every kind
 * except 3 dies at its last frame.
 */
package unnamed;

public class SpriteActor extends Sprite {
  public byte kind;

  public byte delay;

  public SpriteActor(String name) {
    super("/data/" + name + ".sp",
     "/images/" + name + ".png");
  }

  public SpriteActor(SpriteActor other) {
    super(other);
    this.kind = other.kind;
  }

  public final void updateAnimation() {
    if (this.delay > 0) {
      --this.delay;
    } else {
      if (super.getFrame() >= super.getFrameCount() - 1
       && this.kind != 3) {
        this.alive = false;
      }

      if (this.kind == 1) {
        super.advanceFrame();
      } else if (this.kind == 2) {
        if (GameManager.getInstance().getFrameCount() % 2 == 0) {
          super.advanceFrame();
        }
      } else {
        super.advanceFrameLooped();
      }
    }
  }
}
