/*
 * Draws a short burst of five dots. The head flies from the start point at a random angle with a
 * decaying speed, and the other four dots follow its path one frame apart, each with a shorter
 * life. paint draws the live dots and then advances the effect, so one paint per frame is enough.
 * alive turns false on the first paint where every segment's life is spent.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** 拖尾特效（5段残影，逐渐消散） */
public class TrailEffect {
	/**
	 * One row per segment, from 0 for the head to 4 for the tail; the constants below name the
	 * columns.
	 */
	private int[][] segments;
	private final int colX = 0, colY = 1, colSize = 2;
	private final int colStartX = 3, colStartY = 4;
	private final int colAngle = 5, colDistance = 6, colSpeed = 7;
	private final int colDecay = 8, colLife = 9;
	int spawnIndex, lifeOffset, frame;
	boolean alive = true;

	public TrailEffect(int startX, int startY) {
		this.segments = new int[5][10];
		int base = GraphicsUtil.randomInt(100, 110);
		for (int i = 0; i < this.segments.length; i++) {
			this.segments[i][colX] = startX;
			this.segments[i][colY] = startY;
			// spawnIndex goes 0, 1, 2, 3, 4 over the loop, so the sizes come out as 4, 4, 4, 3, 3.
			this.segments[i][colSize] = 4 - this.spawnIndex / 3;
			this.segments[i][colStartX] = startX;
			this.segments[i][colStartY] = startY;
			// Only segment 0's angle and speed move anything; the other positions come from the
			// copy chain in update.
			this.segments[i][colAngle] = GraphicsUtil.randomInt(0, 360);
			this.segments[i][colSpeed] = GraphicsUtil.randomInt(4, 8);
			this.segments[i][colDecay] = 1;
			// lifeOffset grows by 10 per segment. With base 105 the lives are 105, 95, 85, 75 and
			// 65, so at 4 per update the tail lasts 17 updates and the head 27.
			this.segments[i][colLife] = base - this.lifeOffset;
			if (this.spawnIndex < 4)
				this.spawnIndex++;
			this.lifeOffset += 10;
		}
	}

	public void update() {
		this.frame++;
		// Copying from the tail end first lets each segment take its neighbour's previous position
		// before that neighbour is overwritten.
		this.segments[4][colX] = this.segments[3][colX];
		this.segments[4][colY] = this.segments[3][colY];
		this.segments[3][colX] = this.segments[2][colX];
		this.segments[3][colY] = this.segments[2][colY];
		this.segments[2][colX] = this.segments[1][colX];
		this.segments[2][colY] = this.segments[1][colY];
		this.segments[1][colX] = this.segments[0][colX];
		this.segments[1][colY] = this.segments[0][colY];
		// Only the head moves, from its start point along a fixed angle, its distance growing by
		// its speed each frame.
		this.segments[0][colDistance] += this.segments[0][colSpeed];
		// The product is shifted right by 14, which divides by 16384 and rounds toward negative
		// infinity.
		this.segments[0][colX] = this.segments[0][colStartX]
				+ (this.segments[0][colDistance] * DrawUtil.cos(this.segments[0][colAngle]) >> 14);
		this.segments[0][colY] = this.segments[0][colStartY]
				+ (this.segments[0][colDistance] * DrawUtil.sin(this.segments[0][colAngle]) >> 14);
		for (int i = 0; i < this.segments.length; i++) {
			// Speed drops by the decay every second frame and stops falling once it reaches
			// 2.
			if (this.segments[i][colSpeed] > 2 && this.frame % 2 == 0)
				this.segments[i][colSpeed] -= this.segments[i][colDecay];
			// A size-4 segment reaches 0 after 32 frames.
			if (this.frame % 8 == 0)
				this.segments[i][colSize]--;
			this.segments[i][colLife] -= 4;
		}
		cleanup();
	}

	public void paint(Graphics g) {
		// Recomputed on every paint from the segments' lives.
		this.alive = false;
		for (int i = 0; i < this.segments.length; i++) {
			if (this.segments[i][colLife] > 0) {
				this.alive = true;
				g.setColor(DrawUtil.colors[i]);
				DrawUtil.drawDot(g,
						this.segments[i][colX], this.segments[i][colY],
						this.segments[i][colSize], 1);
			}
		}
		// The effect advances only here, once per paint, after the current positions have been
		// drawn.
		update();
	}

	public void cleanup() {
	}
}
