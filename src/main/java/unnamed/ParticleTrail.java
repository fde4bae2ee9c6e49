package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Fixed trail of 10 particles; each row holds x, y, size, base x/y, angle, distance, speed, decay
 * and life, in the idx field order.
 */
public class ParticleTrail {
    private final int idxX;
    private final int idxY;
    private final int idxSize;
    private final int idxBaseX;
    private final int idxBaseY;
    private final int idxAngle;
    private final int idxDistance;
    private final int idxSpeed;
    private final int idxDecay;
    private final int idxLife;
    private int[][] particles;
    int spawnOffset;
    int tick;
    boolean alive;

    public ParticleTrail(int x, int y, int angle) {
        this.idxX = 0;
        this.idxY = 1;
        this.idxSize = 2;
        this.idxBaseX = 3;
        this.idxBaseY = 4;
        this.idxAngle = 5;
        this.idxDistance = 6;
        this.idxSpeed = 7;
        this.idxDecay = 8;
        this.idxLife = 9;
        this.alive = true;
        this.particles = new int[10][10];
        // Every particle shares one speed; life is staggered by 4 per particle, e.g. 45, 49, 53 up
        // to 81.
        int life = GraphicsUtil.randomInt(40, 50);
        int speed = GraphicsUtil.randomInt(4, 6);

        for(int i = 0; i < this.particles.length; ++i) {
            this.particles[i][0] = x;
            this.particles[i][1] = y;
            this.particles[i][2] = 1;
            this.particles[i][3] = x;
            this.particles[i][4] = y;
            this.particles[i][5] = angle;
            this.particles[i][7] = speed;
            this.particles[i][8] = 2;
            this.particles[i][9] = life + this.spawnOffset;
            this.spawnOffset += 4;
        }

    }

    /**
     * Only the head particle moves, along its angle from the base point using 14-bit fixed-point
     * cos/sin; the others take the position of the one ahead, forming the trail.
     */
    public void update() {
        ++this.tick;
        if (this.particles[0][7] >= 0) {
            this.particles[0][6] += this.particles[0][7];
            this.particles[0][0] = this.particles[0][3] + (this.particles[0][6] * DrawUtil.cos(this.particles[0][5]) >> 14);
            this.particles[0][1] = this.particles[0][4] + (this.particles[0][6] * DrawUtil.sin(this.particles[0][5]) >> 14);

            for(int i = this.particles.length - 1; i > 0; --i) {
                this.particles[i][0] = this.particles[i - 1][0];
                this.particles[i][1] = this.particles[i - 1][1];
            }
        }

        for(int i = 0; i < this.particles.length; ++i) {
            // Speed decays by 2 a frame but never drops below 3 through this step.
            if (this.particles[i][7] > 2) {
                this.particles[i][7] -= this.particles[i][8];
            }

            if (!Fonts.dirty && this.particles[i][2] < 2) {
                this.particles[i][2] = 2;
            }

            this.particles[i][9] -= 2;
        }

        this.onTick();
    }

    /**
     * Row 0 is never drawn; drawing also advances the trail one step, and alive turns false once
     * every drawn particle's life reaches 0.
     */
    public void paint(Graphics g) {
        this.alive = false;

        for(int i = this.particles.length - 1; i > 0; --i) {
            if (this.particles[i][9] > 0) {
                this.alive = true;
                g.setColor(DrawUtil.colors[i >> 1]);
                DrawUtil.drawDot(g, this.particles[i][0], this.particles[i][1], this.particles[i][2], 1);
            }
        }

        this.update();
    }

    public void onTick() {
    }
}
