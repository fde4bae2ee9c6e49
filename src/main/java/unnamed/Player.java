/*
 * Controls the player ship. update runs the invulnerability timer and moves the sprite one
 * direction per call within bounds, choosing an animation for that direction. fireWeapon adds
 * bullet patterns to the shared GameScene.bullets list. The pattern depends on the static
 * GameState.power level and on shotStep, a counter that walks through that level's pattern across
 * calls. Both spawn methods build bullets from GameScene.bulletTemplates, which therefore needs
 * entries for each weaponType used and for types 2 and 5.
 */
package unnamed;

/** 玩家角色，处理移动、射击、无敌状态 */
public class Player extends Sprite {
	private GameManager engine = GameManager.getInstance();
	public int health;
	public int speed;
	public boolean firing, invulnerable;
	public int invulnTimer;
	/**
	 * Used as an index into GameScene.bulletTemplates; setWeaponType keeps only the low 8 bits of
	 * its argument.
	 */
	public byte weaponType = 0;
	/**
	 * Power 0 runs this from 0 to 4, and levels 1 to 4 run it from 0 to 3; power 5 leaves it
	 * unchanged.
	 */
	int shotStep;

	public Player(String name) {
		super("/data/" + name + ".sp", "/images/" + name + ".png");
	}

	public final void update() {
		// Invulnerability lasts 91 calls: the timer climbs from 0 to 90, and the call that finds
		// it at 90 clears the flag and resets the timer.
		if (this.invulnerable) {
			if (this.invulnTimer < 90) {
				this.invulnTimer++;
			} else {
				this.invulnerable = false;
				this.invulnTimer = 0;
			}
		}
		// Below y 320 input is ignored, though the timer above still runs.
		if (this.y > 320)
			return;
		// Each direction accepts either of two key codes. Because of the else-if chain, up wins
		// over down, down over left, and left over right when several are held.
		if (this.engine.hasKey(4) || this.engine.hasKey(4096)) {
			// 上
			if (this.y > 0)
				this.y -= this.speed;
			// No movement and vertical movement use animation 0, left uses 1 and right 2. Each is
			// set only when it differs from the current one.
			if (getAnimation() != 0) {
				setAnimation(0);
			}
		} else if (this.engine.hasKey(256) || this.engine.hasKey(8192)) {
			// 下
			if (this.y < 310)
				this.y += this.speed;
			if (getAnimation() != 0) {
				setAnimation(0);
			}
		} else if (this.engine.hasKey(16) || this.engine.hasKey(16384)) {
			// 左
			if (this.x > -Camera.margin)
				this.x -= this.speed;
			if (getAnimation() != 1)
				setAnimation(1);
		} else {
			// 右
			if (this.engine.hasKey(64) || this.engine.hasKey(32768)) {
				// Horizontal limits reach Camera.margin past 0 and 240, while vertical ones stay
				// between 0 and 310.
				if (this.x < 240 + Camera.margin)
					this.x += this.speed;
				if (getAnimation() != 2)
					setAnimation(2);
			} else if (getAnimation() != 0) {
				setAnimation(0);
			}
		}
	}

	public final void draw() {
		advanceFrame();
	}

	public int getWeaponType() {
		return this.weaponType;
	}

	public void setWeaponType(int weaponType) {
		this.weaponType = (byte) weaponType;
	}

	/**
	 * Fires only on even frame counts, so each pattern step below takes one even frame.
	 */
	public final void fireWeapon() {
		if (!this.firing || GameManager.getInstance().getFrameCount() % 2 != 0)
			return;
		switch (GameState.power) {
		// Steps 0 to 3 each fire a pair, and step 4 only resets, so one even frame in five is
		// silent.
		case 0:
			if (this.shotStep < 4) {
				this.shotStep++;
				spawnBullet(this.weaponType, this.x - 6, this.y - 2, 270);
				spawnBullet(this.weaponType, this.x + 6, this.y - 2, 270);
				break;
			}
			this.shotStep = 0;
			break;
		// Step 0 fires one shot, step 1 a pair, and steps 2 and 3 three each: 1+2+3+3 = 9 bullets
		// per four-step cycle.
		case 1:
			if (this.shotStep == 0) {
				spawnBullet(this.weaponType, this.x, this.y - 8, 270);
			} else if (this.shotStep == 1) {
				spawnBullet(this.weaponType, this.x - 6, this.y - 2, 270);
				spawnBullet(this.weaponType, this.x + 6, this.y - 2, 270);
			} else {
				spawnBullet(this.weaponType, this.x - 6, this.y - 2, 270);
				spawnBullet(this.weaponType, this.x, this.y - 8, 270);
				spawnBullet(this.weaponType, this.x + 6, this.y - 2, 270);
			}
			if (this.shotStep < 3) {
				this.shotStep++;
				break;
			}
			this.shotStep = 0;
			break;
		// Steps 0 to 3 fire 3, 2, 5 and 3 bullets, spreading up to 12 pixels either side of x.
		case 2:
			if (this.shotStep == 0) {
				spawnBullet(this.weaponType, this.x - 12, this.y - 6, 270);
				spawnBullet(this.weaponType, this.x, this.y - 2, 270);
				spawnBullet(this.weaponType, this.x + 12, this.y - 6, 270);
			} else if (this.shotStep == 1) {
				spawnBullet(this.weaponType, this.x - 6, this.y - 2, 270);
				spawnBullet(this.weaponType, this.x + 6, this.y - 2, 270);
			} else if (this.shotStep == 2) {
				spawnBullet(this.weaponType, this.x - 12, this.y - 4, 270);
				spawnBullet(this.weaponType, this.x - 6, this.y - 6, 270);
				spawnBullet(this.weaponType, this.x, this.y - 2, 270);
				spawnBullet(this.weaponType, this.x + 6, this.y - 6, 270);
				spawnBullet(this.weaponType, this.x + 12, this.y - 4, 270);
			} else {
				spawnBullet(this.weaponType, this.x - 4, this.y - 2, 270);
				spawnBullet(this.weaponType, this.x, this.y - 8, 270);
				spawnBullet(this.weaponType, this.x + 4, this.y - 2, 270);
			}
			if (this.shotStep < 3) {
				this.shotStep++;
				break;
			}
			this.shotStep = 0;
			break;
		case 3:
			if (this.shotStep == 0) {
				spawnBullet(this.weaponType, this.x - 12, this.y - 6, 270);
				spawnBullet(this.weaponType, this.x, this.y - 2, 270);
				spawnBullet(this.weaponType, this.x + 12, this.y - 6, 270);
			} else if (this.shotStep == 1) {
				spawnBullet(this.weaponType, this.x - 6, this.y - 2, 270);
				spawnBullet(this.weaponType, this.x + 6, this.y - 2, 270);
			} else if (this.shotStep == 2) {
				spawnBullet(this.weaponType, this.x - 12, this.y - 4, 270);
				spawnBullet(this.weaponType, this.x - 6, this.y - 6, 270);
				spawnBullet(this.weaponType, this.x, this.y - 2, 270);
				spawnBullet(this.weaponType, this.x + 6, this.y - 6, 270);
				spawnBullet(this.weaponType, this.x + 12, this.y - 4, 270);
			} else {
				spawnBullet(this.weaponType, this.x - 4, this.y - 2, 270);
				spawnBullet(this.weaponType, this.x, this.y - 8, 270);
				spawnBullet(this.weaponType, this.x + 4, this.y - 2, 270);
			}
			if (this.shotStep < 3) {
				this.shotStep++;
			} else {
				this.shotStep = 0;
			}
			// Any frame count divisible by 30 is even, so the guard at the top never blocks these
			// side shots at angles 0 and 180, speed 4.
			if (GameManager.getInstance().getFrameCount() % 30 == 0) {
				spawnAnimatedBullet(2, this.x + 6, this.y - 2, 0, true, 4);
				spawnAnimatedBullet(2, this.x - 6, this.y - 2, 180, true, 4);
			}
			break;
		case 4:
			if (this.shotStep == 0) {
				spawnBullet(this.weaponType, this.x - 12, this.y - 6, 270);
				spawnBullet(this.weaponType, this.x, this.y - 2, 270);
				spawnBullet(this.weaponType, this.x + 12, this.y - 6, 270);
			} else if (this.shotStep == 1) {
				spawnBullet(this.weaponType, this.x - 6, this.y - 2, 270);
				spawnBullet(this.weaponType, this.x + 6, this.y - 2, 270);
			} else if (this.shotStep == 2) {
				spawnBullet(this.weaponType, this.x - 12, this.y - 4, 270);
				spawnBullet(this.weaponType, this.x - 6, this.y - 6, 270);
				spawnBullet(this.weaponType, this.x, this.y - 2, 270);
				spawnBullet(this.weaponType, this.x + 6, this.y - 6, 270);
				spawnBullet(this.weaponType, this.x + 12, this.y - 4, 270);
			} else {
				spawnBullet(this.weaponType, this.x - 4, this.y - 2, 270);
				spawnBullet(this.weaponType, this.x, this.y - 8, 270);
				spawnBullet(this.weaponType, this.x + 4, this.y - 2, 270);
			}
			// Steps 1 to 3 add two shots at angles 260 and 280, on either side of the main 270.
			if (this.shotStep != 0) {
				spawnBullet(this.weaponType, this.x - 4, this.y - 2, 260);
				spawnBullet(this.weaponType, this.x + 4, this.y - 2, 280);
			}
			if (this.shotStep < 3) {
				this.shotStep++;
			} else {
				this.shotStep = 0;
			}
			// Doubles level 3's side shots: each side gets one bullet at speed 2 and one at speed
			// 4.
			if (GameManager.getInstance().getFrameCount() % 30 == 0) {
				spawnAnimatedBullet(2, this.x + 6, this.y - 2, 0, true, 2);
				spawnAnimatedBullet(2, this.x - 6, this.y - 2, 180, true, 2);
				spawnAnimatedBullet(2, this.x + 6, this.y - 2, 0, true, 4);
				spawnAnimatedBullet(2, this.x - 6, this.y - 2, 180, true, 4);
			}
			break;
		// One animated type-5 bullet at speed 40 on every even frame.
		case 5:
			spawnAnimatedBullet(5, this.x, this.y, 270, false, 40);
			break;
		// Power values outside 0 to 5 fire nothing.
		default:
			break;
		}
	}

	/**
	 * Player bullets have team 0 and speed 18, and the start point is kept along with the current
	 * position.
	 */
	public final void spawnBullet(int type, int x, int y, int angle) {
		// The index is not checked here, so a type outside bulletTemplates throws
		// ArrayIndexOutOfBoundsException.
		Bullet bullet = new Bullet(GameScene.bulletTemplates[type]);
		bullet.team = 0;
		bullet.x = x;
		bullet.y = y;
		bullet.originX = x;
		bullet.originY = y;
		bullet.angle = angle;
		bullet.speed = 18;
		GameScene.bullets.addElement(bullet);
	}

	/**
	 * The bullet's speed is given per call here, unlike spawnBullet's fixed 18.
	 */
	public final void spawnAnimatedBullet(int type, int x, int y, int angle, boolean animated, int bulletSpeed) {
		Bullet bullet = new Bullet(GameScene.bulletTemplates[type]);
		bullet.team = 0;
		bullet.x = x;
		bullet.y = y;
		bullet.originX = x;
		bullet.originY = y;
		bullet.angle = angle;
		bullet.animated = animated;
		bullet.speed = bulletSpeed;
		GameScene.bullets.addElement(bullet);
	}
}
