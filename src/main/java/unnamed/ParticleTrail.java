/*
 * Draws a ten-particle trail. Row 0 is an undrawn head that moves out from its start along angle,
 * and each update shifts every other row to the previous row's position, so rows 1 to 9 follow
 * behind it. Positions use sin and cos scaled by 2^14, and each row fades on its own life counter.
 * The owner calls paint once per frame, which draws and then updates, and can drop the trail once
 * alive turns false.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ParticleTrail {
    /**
     * Column indices into each particle row.
     */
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
    /**
     * Ten rows of ten columns, laid out by the idx fields.
     */
    private int[][] particles;
    int lifeOffset;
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
        // Rows get life, life+4, ..., life+36, so later rows last longer. With life 40, row 9
        // starts at 76 and, losing 2 per update, lasts 38 updates.
        int life = GraphicsUtil.randomInt(40, 50);
        int speed = GraphicsUtil.randomInt(4, 6);

        for(int i = 0; i < this.particles.length; ++i) {
            this.particles[i][this.idxX] = x;
            this.particles[i][this.idxY] = y;
            this.particles[i][this.idxSize] = 1;
            this.particles[i][this.idxBaseX] = x;
            this.particles[i][this.idxBaseY] = y;
            this.particles[i][this.idxAngle] = angle;
            this.particles[i][this.idxSpeed] = speed;
            this.particles[i][this.idxDecay] = 2;
            this.particles[i][this.idxLife] = life + this.lifeOffset;
            this.lifeOffset += 4;
        }

    }

    public void update() {
        ++this.tick;
        // Distance grows by the speed before it decays: speed 6 moves the head 6, then 4, then 2
        // on every later update.
        if (this.particles[0][this.idxSpeed] >= 0) {
            this.particles[0][this.idxDistance] += this.particles[0][this.idxSpeed];
            this.particles[0][this.idxX] = this.particles[0][this.idxBaseX] + (this.particles[0][this.idxDistance] * DrawUtil.cos(this.particles[0][this.idxAngle]) >> 14);
            this.particles[0][this.idxY] = this.particles[0][this.idxBaseY] + (this.particles[0][this.idxDistance] * DrawUtil.sin(this.particles[0][this.idxAngle]) >> 14);

            // Copied from the tail backward, so each row takes the previous row's old position
            // before that row is overwritten.
            for(int i = this.particles.length - 1; i > 0; --i) {
                this.particles[i][this.idxX] = this.particles[i - 1][this.idxX];
                this.particles[i][this.idxY] = this.particles[i - 1][this.idxY];
            }
        }

        for(int i = 0; i < this.particles.length; ++i) {
            // Speed decays by 2 a frame while it is above 2.
            if (this.particles[i][this.idxSpeed] > 2) {
                this.particles[i][this.idxSpeed] -= this.particles[i][this.idxDecay];
            }

            // Unless small particles are on, size is raised to 2 on the first update.
            if (!Fonts.smallParticles && this.particles[i][this.idxSize] < 2) {
                this.particles[i][this.idxSize] = 2;
            }

            this.particles[i][this.idxLife] -= 2;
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
            if (this.particles[i][this.idxLife] > 0) {
                this.alive = true;
                // Rows 1 to 9 map to colors 0 to 4, two rows per color, so DrawUtil.colors needs
                // at least five entries.
                g.setColor(DrawUtil.colors[i >> 1]);
                DrawUtil.drawDot(g, this.particles[i][this.idxX], this.particles[i][this.idxY], this.particles[i][this.idxSize], 1);
            }
        }

        this.update();
    }

    /**
     * Runs at the end of every update, after all rows have changed.
     */
    public void onTick() {
    }
}
