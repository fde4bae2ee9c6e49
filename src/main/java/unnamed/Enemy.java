/*
 * Drives one enemy sprite per frame. updateMovement first runs triggerEvents: its triggers table
 * changes movement mode and speed at given frames, and its events table fires bullet patterns
 * through firePattern. Most patterns fire at once, but patterns 7, 8, 10 and 11 become multi-frame
 * sweeps, held in the pending fields and stepped by angle and burstIndex on later calls. Every
 * bullet is a copy of a GameScene.bulletTemplates entry added to the shared GameScene.bullets
 * vector. Boss animation depends on GameState's gameRank, and leaving the play area clears alive.
 * triggers and events must be assigned before the first updateMovement call.
 */
package unnamed;

public class Enemy extends Sprite {
    public int variant;
    public byte facing;
    public int health;
    public int speed;
    /**
     * Selects the motion applied in updateMovement. Mode 0 adds speed to y and 1 subtracts it; 2
     * and 3 move along x by minus and plus speed; 4 stands still; 5 tracks targetX; 6 and 7 move
     * diagonally with y increasing. Any other value leaves the position unchanged.
     */
    public int moveMode;
    /**
     * Turns true on the first frame y is above 0, and nothing here clears it afterwards.
     * firePattern does nothing until it is set, so an enemy cannot fire while y is still 0 or
     * less.
     */
    public boolean started;
    /**
     * Reset to 0 by every firePattern call that gets past its started and bomb checks.
     */
    public int shotCount;
    public int scoreValue;
    public int dropType;
    public boolean boss;
    /**
     * Rows read as {frame, moveMode, speed}; the speed column is ignored when moveMode is 5.
     */
    public int[][] triggers;
    /**
     * Rows read as {frame, bulletType, pattern, bulletSpeed}. For a boss the frame of the last row
     * is read as the end of the schedule, so the table must not be empty.
     */
    public int[][] events;
    /**
     * Current sweep direction in degrees for patterns 7, 8, 10 and 11; it is reset to 0 when a
     * sweep ends.
     */
    int angle;
    /**
     * Shots fired so far in a pattern 10 sweep, which ends after 40.
     */
    int burstIndex;
    /**
     * Angle step for pattern 10. It falls by 3 after each of the first 20 shots and rises by 3
     * after each of the last 20. So steps of 60, 57, ..., 3 add 630 degrees, then 0, 3, ..., 57
     * take 570 back, leaving spread at 60 again for the next sweep.
     */
    int spread;
    /**
     * Set while a sweep pattern is in progress; the three pending fields after it hold that
     * sweep's bullet type, pattern and speed.
     */
    boolean pendingAttack;
    int pendingPattern;
    int pendingBulletType;
    int pendingSpeed;
    /**
     * Set by beginCharge for any enemy firing at rank 1, but only bosses pass through endCharge,
     * which clears it.
     */
    boolean charging;

    public Enemy(String name) {
        // Sprite data and image are loaded from /data/<name>.sp and /images/<name>.png.
        super("/data/" + name + ".sp", "/images/" + name + ".png");
        this.spread = 60;
    }

    /**
     * Copies placement and motion state only. health, boss, triggers, events, dropType and the
     * sweep fields are not copied, so the caller must set triggers and events before
     * updateMovement runs.
     */
    public Enemy(Enemy other) {
        super(other);
        this.spread = 60;
        this.variant = other.variant;
        this.facing = other.facing;
        this.speed = other.speed;
        this.moveMode = other.moveMode;
        this.started = other.started;
        this.scoreValue = other.scoreValue;
    }

    /**
     * Advances the enemy one frame. Triggers and events for this frame are applied first, so the
     * movement below already uses any new mode and speed. targetX and targetY are used only by
     * mode 5 and by aimed patterns.
     */
    public final void updateMovement(int frame, int targetX, int targetY) {
        this.triggerEvents(frame, targetX, targetY);
        // Bosses animate by rank. At rank 1 the frame advances only while in animation 0, with y
        // above 20 and the frame not yet 20, so the animation holds at frame 20. Ranks 2 and 3
        // always advance; other ranks never do.
        if (this.boss) {
            switch (GameState.getInstance().gameRank) {
                case 1:
                    if (this.getAnimation() == 0 && this.getFrame() != 20 && this.y > 20) {
                        this.advanceFrame();
                    }

                    // Runs on every rank 1 boss frame, so a charge started by firePattern ends
                    // once the sprite reports its animation finished.
                    this.endCharge();
                    break;
                case 2:
                    this.advanceFrame();
                    break;
                case 3:
                    this.advanceFrame();
            }
        } else {
            this.advanceFrame();
        }

        switch (this.moveMode) {
            case 0:
                this.y += this.speed;
                if (!this.boss) {
                    if (this.getAnimation() != 0) {
                        this.setAnimation(0);
                    }
                } else {
                    // For a boss at ranks 1 to 3, animation 0 is forced; other ranks keep the
                    // current animation.
                    switch (GameState.getInstance().gameRank) {
                        case 1:
                        case 2:
                        case 3:
                            if (this.getAnimation() != 0) {
                                this.setAnimation(0);
                            }
                    }
                }
                break;
            case 1:
                this.y -= this.speed;
                if (!this.boss) {
                    if (this.getAnimation() != 0) {
                        this.setAnimation(0);
                    }
                } else {
                    // Only a rank 2 boss switches to animation 1 in mode 1; other ranks keep their
                    // animation.
                    switch (GameState.getInstance().gameRank) {
                        case 2:
                            if (this.getAnimation() != 1) {
                                this.setAnimation(1);
                            }
                    }
                }
                break;
            case 2:
                this.x -= this.speed;
                if (!this.boss) {
                    // Non-boss sprites use animation 1 when moving in this direction faster than
                    // 1, and animation 0 otherwise; mode 3 uses animation 2 the same way.
                    if (this.speed > 1) {
                        if (this.getAnimation() != 1) {
                            this.setAnimation(1);
                        }
                    } else if (this.getAnimation() != 0) {
                        this.setAnimation(0);
                    }
                }
                break;
            case 3:
                this.x += this.speed;
                if (!this.boss) {
                    if (this.speed > 1) {
                        if (this.getAnimation() != 2) {
                            this.setAnimation(2);
                        }
                    } else if (this.getAnimation() != 0) {
                        this.setAnimation(0);
                    }
                }
                break;
            case 4:
                if (!this.boss) {
                    if (this.getAnimation() != 0) {
                        this.setAnimation(0);
                    }
                } else {
                    // A stationary boss shows animation 1 at ranks 2 and 3; at other ranks its
                    // animation is left as it is.
                    switch (GameState.getInstance().gameRank) {
                        case 2:
                            if (this.getAnimation() != 1) {
                                this.setAnimation(1);
                            }
                            break;
                        case 3:
                            if (this.getAnimation() != 1) {
                                this.setAnimation(1);
                            }
                    }
                }
                break;
            case 5:
                // Steps one pixel toward targetX regardless of speed; speed only picks the animation.
                if (this.x < targetX) {
                    ++this.x;
                    if (!this.boss) {
                        if (this.speed > 1) {
                            if (this.getAnimation() != 2) {
                                this.setAnimation(2);
                            }
                        } else if (this.getAnimation() != 0) {
                            this.setAnimation(0);
                        }
                    }
                } else if (this.x > targetX) {
                    --this.x;
                    if (!this.boss) {
                        if (this.speed > 1) {
                            if (this.getAnimation() != 1) {
                                this.setAnimation(1);
                            }
                        } else if (this.getAnimation() != 0) {
                            this.setAnimation(0);
                        }
                    }
                }
                break;
            case 6:
                this.x -= this.speed;
                this.y += this.speed;
                // Unlike the other modes, the diagonal modes pick the animation for bosses too.
                if (this.speed > 1) {
                    if (this.getAnimation() != 1) {
                        this.setAnimation(1);
                    }
                } else if (this.getAnimation() != 0) {
                    this.setAnimation(0);
                }
                break;
            case 7:
                this.x += this.speed;
                this.y += this.speed;
                if (this.speed > 1) {
                    if (this.getAnimation() != 2) {
                        this.setAnimation(2);
                    }
                } else if (this.getAnimation() != 0) {
                    this.setAnimation(0);
                }
        }

        // Example: an enemy spawned at y -30 in mode 0 with speed 3 reaches y 0 after ten frames
        // and becomes started on the eleventh, at y 3.
        if (this.y > 0) {
            this.started = true;
        }

        // The enemy dies once it leaves the 240 by 320 area widened by GameState.margin on every
        // side; a margin of 16 keeps x from -16 to 256.
        if (this.x < -GameState.margin || this.x > 240 + GameState.margin || this.y < -GameState.margin || this.y > 320 + GameState.margin) {
            this.alive = false;
        }
    }

    // Applies movement triggers and fires the attack events scheduled for the given frame.
    public final void triggerEvents(int frame, int targetX, int targetY) {
        // Every matching row is applied in table order, so a later row for the same frame
        // overrides an earlier one. A mode 5 row leaves speed as it was.
        for(int i = 0; i < this.triggers.length; ++i) {
            if (frame == this.triggers[i][0]) {
                if (this.triggers[i][1] == 5) {
                    this.moveMode = 5;
                } else {
                    this.moveMode = this.triggers[i][1];
                    this.speed = this.triggers[i][2];
                }
            }
        }

        for(int i = 0; i < this.events.length; ++i) {
            if (frame == this.events[i][0]) {
                // Patterns 7, 8, 10 and 11 span several frames, so they are stored as pending
                // instead of fired; any other pattern fires once right here.
                if (this.events[i][2] != 7 && this.events[i][2] != 8 && this.events[i][2] != 10 && this.events[i][2] != 11) {
                    this.firePattern(this.events[i][1], this.events[i][2], this.events[i][3], targetX, targetY);
                } else {
                    this.pendingAttack = true;
                    this.pendingBulletType = this.events[i][1];
                    this.pendingPattern = this.events[i][2];
                    this.pendingSpeed = this.events[i][3];
                }
            }
        }

        // For a boss, reaching the last event's frame shifts every event forward by the table's
        // span plus 100, so the schedule repeats. Example: events at 100 and 300 become 400 and
        // 600.
        if (this.boss && frame == this.events[this.events.length - 1][0]) {
            System.out.println("循环开火");
            int span = this.events[this.events.length - 1][0] - this.events[0][0] + 100;

            for(int i = 0; i < this.events.length; ++i) {
                this.events[i][0] += span;
            }
        }

        // The pending sweep is stepped in this same call, so its first shot can come on the
        // event's own frame.
        if (this.pendingAttack) {
            switch (this.pendingPattern) {
                // One shot per call at angles 0 to 342 in steps of 18, giving 20 shots; the call
                // that sees 360 ends the sweep.
                case 7:
                    if (this.angle < 360) {
                        this.firePattern(this.pendingBulletType, this.pendingPattern, this.pendingSpeed, targetX, targetY);
                        this.angle += 18;
                    } else {
                        this.pendingAttack = false;
                        this.angle = 0;
                    }
                    break;
                case 8:
                    if (this.angle < 360) {
                        // Shots come only on every fourth game frame; angles 0, 32, ..., 352 give
                        // 12 shots of four bullets each.
                        if (GameManager.getInstance().getFrameCount() % 4 == 0) {
                            this.firePattern(this.pendingBulletType, this.pendingPattern, this.pendingSpeed, targetX, targetY);
                            this.angle += 32;
                        }
                    } else {
                        this.pendingAttack = false;
                        this.angle = 0;
                    }
                    break;
                case 10:
                    // 40 shots, one on every fourth game frame, with the angle step taken from
                    // spread.
                    if (this.burstIndex < 40) {
                        if (GameManager.getInstance().getFrameCount() % 4 == 0) {
                            this.firePattern(this.pendingBulletType, this.pendingPattern, this.pendingSpeed, targetX, targetY);
                            if (this.burstIndex < 20) {
                                this.angle += this.spread;
                                this.spread -= 3;
                            } else {
                                this.angle -= this.spread;
                                this.spread += 3;
                            }

                            ++this.burstIndex;
                        }
                    } else {
                        this.pendingAttack = false;
                        this.burstIndex = 0;
                        this.angle = 0;
                    }
                    break;
                case 11:
                    // Angles 0 to 195 in steps of 15 give 14 paired shots, one on every fourth
                    // game frame.
                    if (this.angle < 210) {
                        if (GameManager.getInstance().getFrameCount() % 4 == 0) {
                            this.firePattern(this.pendingBulletType, this.pendingPattern, this.pendingSpeed, targetX, targetY);
                            this.angle += 15;
                        }
                    } else {
                        this.pendingAttack = false;
                        this.angle = 0;
                    }
            }
        }

    }

    /**
     * bulletType is the bullet template index, bulletSpeed the bullet speed, and targetX/targetY the
     * target position. Nothing fires while a bomb is active.
     */
    public final void firePattern(int bulletType, int pattern, int bulletSpeed, int targetX, int targetY) {
        // Fires only after started is set and never while the scene's bomb is active. A skipped
        // call still lets a sweep advance its angle in triggerEvents, so those shots are lost.
        if (this.started) {
            if (!GameState.getInstance().scene.bombActive) {
                // At rank 1 every shot switches the sprite to animation 1 and marks it charging.
                if (GameState.getInstance().gameRank == 1) {
                    this.beginCharge();
                }

                int deg;
                switch (pattern) {
                    // Pattern 0 is one bullet at 90 degrees; 1 adds 65 and 115; 2 fans five
                    // bullets 20 degrees apart from 50 to 130.
                    case 0:
                        this.addBullet(bulletType, 90, bulletSpeed);
                        break;
                    case 1:
                        this.addBullet(bulletType, 65, bulletSpeed);
                        this.addBullet(bulletType, 90, bulletSpeed);
                        this.addBullet(bulletType, 115, bulletSpeed);
                        break;
                    case 2:
                        this.addBullet(bulletType, 50, bulletSpeed);
                        this.addBullet(bulletType, 70, bulletSpeed);
                        this.addBullet(bulletType, 90, bulletSpeed);
                        this.addBullet(bulletType, 110, bulletSpeed);
                        this.addBullet(bulletType, 130, bulletSpeed);
                        break;
                    case 3:
                        // deg % 36 picks 0, 36, ..., 324, so ten bullets go out at 18, 54, ...,
                        // 342.
                        for(deg = 0; deg < 360; ++deg) {
                            if (deg % 36 == 0) {
                                this.addBullet(bulletType, deg + 18, bulletSpeed);
                            }
                        }
                        break;
                    case 4:
                        // Twenty bullets, one every 18 degrees starting from 0.
                        for(deg = 0; deg < 360; ++deg) {
                            if (deg % 18 == 0) {
                                this.addBullet(bulletType, deg, bulletSpeed);
                            }
                        }
                        break;
                    case 5:
                        // aimAt returns the two-element step per frame toward the target.
                        int[] step = DrawUtil.aimAt(bulletSpeed, this.x, this.y, targetX, targetY);
                        this.addTargetedBullet(bulletType, this.x, this.y, bulletSpeed, step[0], step[1]);
                        break;
                    case 6:
                        // Two bullets from 20 pixels either side of the enemy, each aimed
                        // separately from its own start so both head for the target.
                        step = DrawUtil.aimAt(bulletSpeed, this.x - 20, this.y, targetX, targetY);
                        this.addTargetedBullet(bulletType, this.x - 20, this.y, bulletSpeed, step[0], step[1]);
                        step = DrawUtil.aimAt(bulletSpeed, this.x + 20, this.y, targetX, targetY);
                        this.addTargetedBullet(bulletType, this.x + 20, this.y, bulletSpeed, step[0], step[1]);
                        break;
                    // Sweep patterns read the angle that triggerEvents advances between calls; 8
                    // and 10 fire a cross of four bullets 90 degrees apart.
                    case 7:
                        this.addBullet(bulletType, this.angle, bulletSpeed);
                        break;
                    case 8:
                    case 10:
                        this.addBullet(bulletType, this.angle, bulletSpeed);
                        this.addBullet(bulletType, this.angle + 90, bulletSpeed);
                        this.addBullet(bulletType, this.angle + 180, bulletSpeed);
                        this.addBullet(bulletType, this.angle + 270, bulletSpeed);
                        break;
                    case 9:
                        // 72 bullets, one every 5 degrees.
                        for(deg = 0; deg < 360; ++deg) {
                            if (deg % 5 == 0) {
                                this.addBullet(bulletType, deg, bulletSpeed);
                            }
                        }
                        break;
                    case 11:
                        // Two bullets from 50 pixels either side, with angles mirrored about 90
                        // degrees: angle 30 gives 30 on the right and 150 on the left.
                        this.addAngledBullet(bulletType, this.x + 50, this.y, this.angle, bulletSpeed);
                        this.addAngledBullet(bulletType, this.x - 50, this.y, 180 - this.angle, bulletSpeed);
                }

                this.shotCount = 0;
            }
        }
    }

    /**
     * Each spawned bullet copies a template from GameScene.bulletTemplates, so bulletType must be a
     * valid index; it starts at this sprite's position, which is also its origin.
     */
    public final void addBullet(int bulletType, int angle, int bulletSpeed) {
        Bullet bullet = new Bullet(GameScene.bulletTemplates[bulletType]);
        bullet.team = 1;
        bullet.x = this.x;
        bullet.y = this.y;
        bullet.originX = this.x;
        bullet.originY = this.y;
        bullet.speed = bulletSpeed;
        bullet.angle = angle;
        GameScene.bullets.addElement(bullet);
    }

    /**
     * Works like addBullet, but the bullet starts at, and takes its origin from, the given point
     * instead of the enemy's position.
     */
    public final void addAngledBullet(int bulletType, int x, int y, int angle, int bulletSpeed) {
        Bullet bullet = new Bullet(GameScene.bulletTemplates[bulletType]);
        bullet.team = 1;
        bullet.x = x;
        bullet.y = y;
        bullet.originX = x;
        bullet.originY = y;
        bullet.speed = bulletSpeed;
        bullet.angle = angle;
        GameScene.bullets.addElement(bullet);
    }

    /**
     * Targeted bullets get an aimed step per frame instead of an angle.
     */
    public final void addTargetedBullet(int bulletType, int x, int y, int bulletSpeed, int stepX, int stepY) {
        Bullet bullet = new Bullet(GameScene.bulletTemplates[bulletType]);
        bullet.team = 1;
        bullet.x = x;
        bullet.y = y;
        bullet.originX = x;
        bullet.originY = y;
        bullet.speed = bulletSpeed;
        bullet.stepX = stepX;
        bullet.stepY = stepY;
        GameScene.bullets.addElement(bullet);
    }

    /**
     * Called from firePattern at rank 1 for any enemy, boss or not.
     */
    private final void beginCharge() {
        this.charging = true;
        this.setAnimation(1);
    }

    private final void endCharge() {
        // isFinished comes from Sprite; charging stays set until it reports true.
        if (this.charging && this.isFinished()) {
            this.charging = false;
        }

    }
}
