package unnamed;

import javax.microedition.lcdui.Graphics;

/** 拖尾特效（5段残影，逐渐消散） */
public class TrailEffect {
	private int[][] segments;
	private final int colX = 0, colY = 1, colSize = 2;
	private final int colPrevX = 3, colPrevY = 4;
	private final int colAngle = 5, colSpeed = 6, colAccel = 7;
	private final int colDecay = 8, colLife = 9;
	int spawnIndex, lifeOffset, frame;
	boolean alive = true;

	public TrailEffect(int startX, int startY) {
		// Five segments share one spawn point; the head (row 0) moves and rows 1-4 follow one step
		// behind it in turn.
		this.segments = new int[5][10];
		int base = GraphicsUtil.randomInt(100, 110);
		for (int i = 0; i < this.segments.length; i++) {
			this.segments[i][0] = startX;
			this.segments[i][1] = startY;
			// Size starts at 4 and drops by spawnIndex / 3, so the first three rows get 4 and the
			// last two get 3.
			this.segments[i][2] = 4 - this.spawnIndex / 3;
			this.segments[i][3] = startX;
			this.segments[i][4] = startY;
			this.segments[i][5] = GraphicsUtil.randomInt(0, 360);
			this.segments[i][7] = GraphicsUtil.randomInt(4, 8);
			this.segments[i][8] = 1;
			// Each row lives 10 less than the one before: with base 105, life runs 105, 95, 85,
			// 75, 65.
			this.segments[i][9] = base - this.lifeOffset;
			if (this.spawnIndex < 4)
				this.spawnIndex++;
			this.lifeOffset += 10;
		}
	}

	public void update() {
		this.frame++;
		// Positions shift tail-first so each row copies its neighbour's old value before that
		// neighbour is overwritten.
		this.segments[4][0] = this.segments[3][0];
		this.segments[4][1] = this.segments[3][1];
		this.segments[3][0] = this.segments[2][0];
		this.segments[3][1] = this.segments[2][1];
		this.segments[2][0] = this.segments[1][0];
		this.segments[2][1] = this.segments[1][1];
		this.segments[1][0] = this.segments[0][0];
		this.segments[1][1] = this.segments[0][1];
		// Only the head moves, from its start point along a fixed angle, at a speed that grows by
		// its acceleration each frame.
		this.segments[0][6] += this.segments[0][7];
		this.segments[0][0] = this.segments[0][3]
				+ (this.segments[0][6] * DrawUtil.cos(this.segments[0][5]) >> 14);
		this.segments[0][1] = this.segments[0][4]
				+ (this.segments[0][6] * DrawUtil.sin(this.segments[0][5]) >> 14);
		for (int i = 0; i < this.segments.length; i++) {
			// Acceleration drops by the decay every second frame and stops falling once it reaches
			// 2.
			if (this.segments[i][7] > 2 && this.frame % 2 == 0)
				this.segments[i][7] -= this.segments[i][8];
			if (this.frame % 8 == 0)
				this.segments[i][2]--;
			this.segments[i][9] -= 4;
		}
		cleanup();
	}

	public void paint(Graphics g) {
		this.alive = false;
		for (int i = 0; i < this.segments.length; i++) {
			// A row is drawn while its life is positive; at 4 per frame a life of 105 lasts 27
			// frames.
			if (this.segments[i][9] > 0) {
				this.alive = true;
				g.setColor(DrawUtil.colors[i]);
				DrawUtil.drawDot(g,
						this.segments[i][0], this.segments[i][1],
						this.segments[i][2], 1);
			}
		}
		// Painting also advances the effect, so update must not be called again per frame.
		update();
	}

	public void cleanup() {
	}
}
