package unnamed;

/**
 * Enemy emitter sprite that moves by a per-frame move mode and spawns bullets from frame-keyed
 * trigger and event tables.
 */
public class Bullet2 extends Sprite {
    public int variant;
    public byte facing;
    public int phase;
    public int speed;
    public int moveMode;
    public boolean started;
    public int shotCount;
    public int attackDelay;
    public int cooldown;
    public boolean networked;
    public int[][] triggers;
    public int[][] events;
    int angle;
    int burstIndex;
    int spread;
    boolean pendingAttack;
    int pendingPattern;
    int pendingFrame;
    int pendingParam;
    boolean charging;

    /**
     * Sprite data and image are both loaded from paths built from the same base name.
     */
    public Bullet2(String var1) {
        super("/data/" + var1 + ".sp", "/images/" + var1 + ".png");
        this.spread = 60;
    }

    /**
     * Copies only movement and setup fields; triggers, events and attack state are not copied, so
     * they must be assigned before updateMovement runs.
     */
    public Bullet2(Bullet2 var1) {
        super(var1);
        this.spread = 60;
        this.variant = var1.variant;
        this.facing = var1.facing;
        this.speed = var1.speed;
        this.moveMode = var1.moveMode;
        this.started = var1.started;
        this.attackDelay = var1.attackDelay;
    }

    /**
     * Runs once per frame: triggers fire first so a mode or speed change applies to this same
     * frame's movement.
     */
    public final void updateMovement(int var1, int var2, int var3) {
        this.triggerEvents(var1, var2, var3);
        if (this.networked) {
            switch (GameState.getInstance().gameRank) {
                case 1:
                    // In mode 1 the idle animation stops advancing at frame 20 and only once the
                    // sprite is below y 20.
                    if (this.getAnimation() == 0 && this.getFrame() != 20 && this.y > 20) {
                        this.advanceFrame();
                    }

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

        // Modes 0 to 3 move straight down, up, left and right by speed; 4 holds position; 5 tracks
        // the target x one pixel per frame; 6 and 7 move diagonally.
        switch (this.moveMode) {
            case 0:
                this.y += this.speed;
                if (!this.networked) {
                    if (this.getAnimation() != 0) {
                        this.setAnimation(0);
                    }
                } else {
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
                if (!this.networked) {
                    if (this.getAnimation() != 0) {
                        this.setAnimation(0);
                    }
                } else {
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
                if (!this.networked) {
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
                if (!this.networked) {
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
                if (!this.networked) {
                    if (this.getAnimation() != 0) {
                        this.setAnimation(0);
                    }
                } else {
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
                // Steps one pixel toward var2 regardless of speed; speed only picks the animation.
                if (this.x < var2) {
                    ++this.x;
                    if (!this.networked) {
                        if (this.speed > 1) {
                            if (this.getAnimation() != 2) {
                                this.setAnimation(2);
                            }
                        } else if (this.getAnimation() != 0) {
                            this.setAnimation(0);
                        }
                    }
                } else if (this.x > var2) {
                    --this.x;
                    if (!this.networked) {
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

        // Once set, started stays true; firePattern does nothing until the sprite has reached y
        // above 0.
        if (this.y > 0) {
            this.started = true;
        }

        // Deactivates outside the 240x320 screen plus the GameState margin on every side.
        if (this.x < -GameState.margin || this.x > 240 + GameState.margin || this.y < -GameState.margin || this.y > 320 + GameState.margin) {
            this.alive = false;
        }
    }

    // Applies movement triggers and fires the attack events scheduled for the given frame.
    public final void triggerEvents(int var1, int var2, int var3) {
        for(int var4 = 0; var4 < this.triggers.length; ++var4) {
            if (var1 == this.triggers[var4][0]) {
                // Mode 5 keeps the current speed, since it moves one pixel per frame anyway.
                if (this.triggers[var4][1] == 5) {
                    this.moveMode = 5;
                } else {
                    this.moveMode = this.triggers[var4][1];
                    this.speed = this.triggers[var4][2];
                }
            }
        }

        int var6;
        for(var6 = 0; var6 < this.events.length; ++var6) {
            if (var1 == this.events[var6][0]) {
                // Patterns 7, 8, 10 and 11 fire over several frames, so they are stored as pending
                // and driven below rather than fired once.
                if (this.events[var6][2] != 7 && this.events[var6][2] != 8 && this.events[var6][2] != 10 && this.events[var6][2] != 11) {
                    this.firePattern(this.events[var6][1], this.events[var6][2], this.events[var6][3], var2, var3);
                } else {
                    // A second multi-frame event on the same frame overwrites the pending one.
                    this.pendingAttack = true;
                    this.pendingFrame = this.events[var6][1];
                    this.pendingPattern = this.events[var6][2];
                    this.pendingParam = this.events[var6][3];
                }
            }
        }

        // When networked, reaching the last event's frame shifts every event forward by the
        // table's span plus 100, so the schedule repeats. Example: events at 100 and 300 become
        // 500 and 700.
        if (this.networked && var1 == this.events[this.events.length - 1][0]) {
            System.out.println("循环开火");
            var6 = this.events[this.events.length - 1][0] - this.events[0][0] + 100;

            for(int var5 = 0; var5 < this.events.length; ++var5) {
                int[] var10000 = this.events[var5];
                var10000[0] += var6;
            }
        }

        // Each pending pattern keeps stepping angle or burstIndex until its limit, then resets it
        // so the next run starts from zero.
        if (this.pendingAttack) {
            switch (this.pendingPattern) {
                case 7:
                    // Pattern 7 fires every frame, 18 degrees apart: 20 shots to reach 360.
                    if (this.angle < 360) {
                        this.firePattern(this.pendingFrame, this.pendingPattern, this.pendingParam, var2, var3);
                        this.angle += 18;
                    } else {
                        this.pendingAttack = false;
                        this.angle = 0;
                    }
                    break;
                case 8:
                    if (this.angle < 360) {
                        // Fires only on frames divisible by 4; 360 at a 32 step takes 12 shots.
                        if (GameManager.getInstance().getFrameCount() % 4 == 0) {
                            this.firePattern(this.pendingFrame, this.pendingPattern, this.pendingParam, var2, var3);
                            this.angle += 32;
                        }
                    } else {
                        this.pendingAttack = false;
                        this.angle = 0;
                    }
                    break;
                case 10:
                    // 40 shots: the first 20 turn forward by a shrinking step (60, 57, ...), the
                    // last 20 turn back with a growing step. spread is not reset here.
                    if (this.burstIndex < 40) {
                        if (GameManager.getInstance().getFrameCount() % 4 == 0) {
                            this.firePattern(this.pendingFrame, this.pendingPattern, this.pendingParam, var2, var3);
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
                    // 14 shots at 15 degrees each reach 210.
                    if (this.angle < 210) {
                        if (GameManager.getInstance().getFrameCount() % 4 == 0) {
                            this.firePattern(this.pendingFrame, this.pendingPattern, this.pendingParam, var2, var3);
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
     * var1 is the bullet template index, var2 the pattern, var3 the bullet speed, and var4/var5 the
     * target position. Nothing fires while a bomb is active.
     */
    public final void firePattern(int var1, int var2, int var3, int var4, int var5) {
        if (this.started) {
            if (!GameState.getInstance().scene.bombActive) {
                if (GameState.getInstance().gameRank == 1) {
                    this.beginCharge();
                }

                int var6;
                switch (var2) {
                    case 0:
                        this.addBullet(var1, 90, var3);
                        break;
                    case 1:
                        this.addBullet(var1, 65, var3);
                        this.addBullet(var1, 90, var3);
                        this.addBullet(var1, 115, var3);
                        break;
                    case 2:
                        this.addBullet(var1, 50, var3);
                        this.addBullet(var1, 70, var3);
                        this.addBullet(var1, 90, var3);
                        this.addBullet(var1, 110, var3);
                        this.addBullet(var1, 130, var3);
                        break;
                    case 3:
                        // Fires at 18, 54, ... 342: ten bullets offset half a step from pattern 4.
                        for(var6 = 0; var6 < 360; ++var6) {
                            if (var6 % 36 == 0) {
                                this.addBullet(var1, var6 + 18, var3);
                            }
                        }
                        break;
                    case 4:
                        // Twenty bullets every 18 degrees, starting at 0.
                        for(var6 = 0; var6 < 360; ++var6) {
                            if (var6 % 18 == 0) {
                                this.addBullet(var1, var6, var3);
                            }
                        }
                        break;
                    case 5:
                        // aimAt returns a two-element target used as the bullet's destination.
                        int[] var7 = DrawUtil.aimAt(var3, this.x, this.y, var4, var5);
                        this.addTargetedBullet(var1, this.x, this.y, var3, var7[0], var7[1]);
                        break;
                    case 6:
                        var7 = DrawUtil.aimAt(var3, this.x - 20, this.y, var4, var5);
                        this.addTargetedBullet(var1, this.x - 20, this.y, var3, var7[0], var7[1]);
                        var7 = DrawUtil.aimAt(var3, this.x + 20, this.y, var4, var5);
                        this.addTargetedBullet(var1, this.x + 20, this.y, var3, var7[0], var7[1]);
                        break;
                    case 7:
                        this.addBullet(var1, this.angle, var3);
                        break;
                    case 8:
                    case 10:
                        this.addBullet(var1, this.angle, var3);
                        this.addBullet(var1, this.angle + 90, var3);
                        this.addBullet(var1, this.angle + 180, var3);
                        this.addBullet(var1, this.angle + 270, var3);
                        break;
                    case 9:
                        // Seventy-two bullets, one every 5 degrees.
                        for(var6 = 0; var6 < 360; ++var6) {
                            if (var6 % 5 == 0) {
                                this.addBullet(var1, var6, var3);
                            }
                        }
                        break;
                    case 11:
                        // Two emitters 50 pixels either side, mirrored so the left one's angle is
                        // 180 minus the right one's.
                        this.addAngledBullet(var1, this.x + 50, this.y, this.angle, var3);
                        this.addAngledBullet(var1, this.x - 50, this.y, 180 - this.angle, var3);
                }

                this.shotCount = 0;
            }
        }
    }

    /**
     * Each spawned bullet copies a template from GameScene.bulletTemplates, so var1 must be a
     * valid index; it starts at this sprite's position, which is also its origin.
     */
    public final void addBullet(int var1, int var2, int var3) {
        Bullet var4 = new Bullet(GameScene.bulletTemplates[var1]);
        var4.team = 1;
        var4.x = this.x;
        var4.y = this.y;
        var4.originX = this.x;
        var4.originY = this.y;
        var4.speed = var3;
        var4.angle = var2;
        GameScene.bullets.addElement(var4);
        var4 = null;
    }

    public final void addAngledBullet(int var1, int var2, int var3, int var4, int var5) {
        Bullet var6 = new Bullet(GameScene.bulletTemplates[var1]);
        var6.team = 1;
        var6.x = var2;
        var6.y = var3;
        var6.originX = var2;
        var6.originY = var3;
        var6.speed = var5;
        var6.angle = var4;
        GameScene.bullets.addElement(var6);
        var6 = null;
    }

    /**
     * Targeted bullets get a destination point instead of an angle.
     */
    public final void addTargetedBullet(int var1, int var2, int var3, int var4, int var5, int var6) {
        Bullet var7 = new Bullet(GameScene.bulletTemplates[var1]);
        var7.team = 1;
        var7.x = var2;
        var7.y = var3;
        var7.originX = var2;
        var7.originY = var3;
        var7.speed = var4;
        var7.targetX = var5;
        var7.targetY = var6;
        GameScene.bullets.addElement(var7);
        var7 = null;
    }

    private final void beginCharge() {
        this.charging = true;
        this.setAnimation(1);
    }

    /**
     * Charging clears only after the animation finishes.
     */
    private final void endCharge() {
        if (this.charging && this.isFinished()) {
            this.charging = false;
        }

    }
}
