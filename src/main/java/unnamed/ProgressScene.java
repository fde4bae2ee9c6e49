/*
 * Scene with a progress-bar mode. While active, tick skips the normal scene update and advances
 * the static progress counter, but only while finishing is set. When progress reaches progressMax
 * the mode ends, and normal ticking and paintContent resume. progress and progressMax are static,
 * so every instance shares one bar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ProgressScene extends Scene {
  public static void reset() {
  }

  private boolean active;

  public static int progress;

  public static int progressMax = 10;

  public int screenWidth = CommunityCanvas.screenWidth;

  public int screenHeight = CommunityCanvas.screenHeight;

  public abstract void paintContent(Graphics g);

  public abstract void onEnterState(int state);

  protected void paintProgress(Graphics g) {
    g.setClip(0, 0, this.screenWidth, this.screenHeight);
    g.setColor(0);
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    g.setColor(65280);
    // For a 240x320 screen: margin 8, a bar 224 wide and 20 high at y 140, and a fill of 224 *
    // (progress + 1) / 10, so 22 pixels at progress 0 and full width at 9.
    int margin = this.screenWidth / 30;
    int barWidth = this.screenWidth - margin - margin;
    int barHeight = this.screenHeight / 16;
    int barY = (this.screenHeight >> 1) - barHeight;
    g.drawRect(margin, barY, barWidth, barHeight);
    g.fillRect(margin, barY, barWidth * (progress + 1) / progressMax, barHeight);
  }

  public final void tick() {
    if (this.active) {
      if (this.finishing) {
        ++progress;
      }

      if (progress >= progressMax) {
        this.active = false;
        this.finishing = false;
      }
    } else {
      super.tick();
    }
  }

  private boolean finishing;

  public final void setActive(boolean active) {
    this.active = active;
  }

  public final void setFinishing(boolean finishing) {
    this.finishing = finishing;
  }

  public final void enterState(int state) {
    onEnterState(state);
  }

  public final void paint(Graphics g) {
    if (this.active) {
      paintProgress(g);
    } else {
      if (this.state == -1) {
        System.out.println("  myscreen  尚未初始化  !!!!");
        return;
      }

      paintContent(g);
    }
  }
}
