package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A burst of particle pieces chosen by kind: 1 (an enemy dies) throws a ring of ParticleDot pieces
 * and a few TrailEffect streaks, 3 (a bomb) throws ParticleTrail trails all round. It is alive
 * while any piece is.
 */
public class Particle {
  public boolean alive = true;
  private ParticleDot[] dots = new ParticleDot[0];
  private TrailEffect[] streaks = new TrailEffect[0];
  private ParticleTrail[] trails = new ParticleTrail[0];

  public Particle(int x, int y, int kind) {
    if (kind == 3) {
      this.trails = new ParticleTrail[12];
      for (int i = 0; i < this.trails.length; i++) {
        this.trails[i] = new ParticleTrail(x, y, i * 30);
      }
    } else {
      this.dots = new ParticleDot[8];
      for (int i = 0; i < this.dots.length; i++) {
        this.dots[i] = new ParticleDot(x, y, i * 45);
      }
      this.streaks = new TrailEffect[3];
      for (int i = 0; i < this.streaks.length; i++) {
        this.streaks[i] = new TrailEffect(x, y);
      }
    }
  }

  /** Paints the live pieces, which also moves them on. */
  public void paint(Graphics g) {
    this.alive = false;
    for (int i = 0; i < this.dots.length; i++) {
      if (this.dots[i].alive) {
        this.dots[i].paint(g);
        this.alive |= this.dots[i].alive;
      }
    }
    for (int i = 0; i < this.streaks.length; i++) {
      if (this.streaks[i].alive) {
        this.streaks[i].paint(g);
        this.alive |= this.streaks[i].alive;
      }
    }
    for (int i = 0; i < this.trails.length; i++) {
      if (this.trails[i].alive) {
        this.trails[i].paint(g);
        this.alive |= this.trails[i].alive;
      }
    }
  }
}
