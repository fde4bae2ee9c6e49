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

    public ParticleTrail(int var1, int var2, int var3) {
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
        int var4 = GraphicsUtil.randomInt(40, 50);
        int var5 = GraphicsUtil.randomInt(4, 6);

        for(int var6 = 0; var6 < this.particles.length; ++var6) {
            this.particles[var6][0] = var1;
            this.particles[var6][1] = var2;
            this.particles[var6][2] = 1;
            this.particles[var6][3] = var1;
            this.particles[var6][4] = var2;
            this.particles[var6][5] = var3;
            this.particles[var6][7] = var5;
            this.particles[var6][8] = 2;
            this.particles[var6][9] = var4 + this.spawnOffset;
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
            int[] var10000 = this.particles[0];
            var10000[6] += this.particles[0][7];
            this.particles[0][0] = this.particles[0][3] + (this.particles[0][6] * DrawUtil.cos(this.particles[0][5]) >> 14);
            this.particles[0][1] = this.particles[0][4] + (this.particles[0][6] * DrawUtil.sin(this.particles[0][5]) >> 14);

            for(int var1 = this.particles.length - 1; var1 > 0; --var1) {
                this.particles[var1][0] = this.particles[var1 - 1][0];
                this.particles[var1][1] = this.particles[var1 - 1][1];
            }
        }

        for(int var2 = 0; var2 < this.particles.length; ++var2) {
            // Speed decays by 2 a frame but never drops below 3 through this step.
            if (this.particles[var2][7] > 2) {
                int[] var3 = this.particles[var2];
                var3[7] -= this.particles[var2][8];
            }

            if (!Fonts.dirty && this.particles[var2][2] < 2) {
                this.particles[var2][2] = 2;
            }

            int[] var4 = this.particles[var2];
            var4[9] -= 2;
        }

        this.onTick();
    }

    /**
     * Row 0 is never drawn; drawing also advances the trail one step, and alive turns false once
     * every drawn particle's life reaches 0.
     */
    public void paint(Graphics var1) {
        this.alive = false;

        for(int var2 = this.particles.length - 1; var2 > 0; --var2) {
            if (this.particles[var2][9] > 0) {
                this.alive = true;
                var1.setColor(DrawUtil.colors[var2 >> 1]);
                DrawUtil.drawDot(var1, this.particles[var2][0], this.particles[var2][1], this.particles[var2][2], 1);
            }
        }

        this.update();
    }

    public void onTick() {
    }
}
