/*
 * Turns key presses and touches into bits of the shared static keyState mask, keeps the screen
 * size in static fields, and passes painting and show/hide callbacks to the game engine. A press
 * sets a bit and a release clears it, so several keys can be held at once and readers see the held
 * set at any moment. Touches map onto the same bits through fixed screen regions, so a tap on a
 * region looks like the matching key.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 负责捕获用户的操作和生命周期状态的变化, 并传递给游戏引擎.
 */
final class GameCanvas extends Canvas {
    /** 屏幕宽度 */
    public static int screenWidth;
    /** 屏幕高度 */
    public static int screenHeight;
    /**
     * Width and height of the two bottom-corner touch buttons; the left one sets the same bit as
     * key code -6, the right one the same bit as -7.
     */
    public static int[] buttonSize = {40, 30};
    /** 游戏引擎 */
    private GameManager game;
    /** 按键状态, 每一位代表一个按键的按下与否. */
    public static int keyState;
    /** 背景图片 */
    private Image backImage;
    /**触点坐标*/
	static int[] touchPoint = new int[2];

    /**
     * 构造函数.
     * @param game 游戏引擎
     */
    GameCanvas(GameManager game) {
    	// A touch point of (0,0) means no free touch is held; pointerReleased restores it.
    	touchPoint[0] = 0;
    	touchPoint[1] = 0;
        setFullScreenMode(true);

        this.game = game;
        // Seeds screenWidth and screenHeight here, so the touch regions have a size before any
        // later sizeChanged callback.
        sizeChanged(getWidth(), getHeight());
    }

    /* (non-Javaodc)
     * @see javax.microedit.lcdui.Canvas#keyPressed(int)
     */
    protected void keyPressed(int keyCode) {
        // 与系统约定好UP, DOWN, LEFT, RIGHT键为-1, -2, -3, -4
        if (keyCode == -1) {    // UP
            // Bit layout: digits 0 to 9 use 1 << n (0x1 to 0x200), star 0x400, pound 0x800, up,
            // down, left and right 0x1000 to 0x8000, and codes -5, -6 and -7 use 0x10000 to
            // 0x40000.
            keyState |= 0x1000;
        } else if (keyCode == -2) { // DOWN
            keyState |= 0x2000;
        } else if (keyCode == -3) { // LEFT
            keyState |= 0x4000;
        } else if (keyCode == -4) { // RIGHT
            keyState |= 0x8000;
        } else if (keyCode == -5) {
        	keyState |= 0x10000;
        } else if (keyCode == -6) {
        	keyState |= 0x20000;
        } else if (keyCode == -7) {
        	keyState |= 0x40000;
        }
        
        // The switch runs even after a direction code matched, but the digit, star and pound
        // constants are positive character codes, so one press sets at most one bit.
        switch (keyCode) {
        case KEY_NUM0:
            keyState |= 1;
            break;
        case KEY_STAR:
            keyState |= 0x400;
            break;
        case KEY_POUND:
            keyState |= 0x800;
            break;
        case KEY_NUM1:
            keyState |= 2;
            break;
        case KEY_NUM2:
            keyState |= 4;
            break;
        case KEY_NUM3:
            keyState |= 8;
            break;
        case KEY_NUM4:
            keyState |= 0x10;
            break;
        case KEY_NUM5:
            keyState |= 0x20;
            break;
        case KEY_NUM6:
            keyState |= 0x40;
            break;
        case KEY_NUM7:
            keyState |= 0x80;
            break;
        case KEY_NUM8:
            keyState |= 0x100;
            break;
        case KEY_NUM9:
            keyState |= 0x200;
            break;
        }
    }

    /* (non-Javadoc)
     * @see javax.microedit.lcdui.Canvas#keyReleased(int)
     */
    protected void keyReleased(int keyCode) {
        if (keyCode == -1) {    // UP
            // Uses the same masks as keyPressed; the two methods must change together when a key
            // is added or moved.
            keyState &= ~0x1000;
        } else if (keyCode == -2) { // DOWN
            keyState &= ~0x2000;
        } else if (keyCode == -3) { // LEFT
            keyState &= ~0x4000;
        } else if (keyCode == -4) { // RIGHT
            keyState &= ~0x8000;
        } else if (keyCode == -5) {
        	keyState &= ~0x10000;
        } else if (keyCode == -6) {
        	keyState &= ~0x20000;
        } else if (keyCode == -7) {
        	keyState &= ~0x40000;
        }
        
        switch (keyCode) {
        case KEY_NUM0:
            keyState &= ~1;
            break;
        case KEY_STAR:
            keyState &= ~0x400;
            break;
        case KEY_POUND:
            keyState &= ~0x800;
            break;
        case KEY_NUM1:
            keyState &= ~2;
            break;
        case KEY_NUM2:
            keyState &= ~4;
            break;
        case KEY_NUM3:
            keyState &= ~8;
            break;
        case KEY_NUM4:
            keyState &= ~0x10;
            break;
        case KEY_NUM5:
            keyState &= ~0x20;
            break;
        case KEY_NUM6:
            keyState &= ~0x40;
            break;
        case KEY_NUM7:
            keyState &= ~0x80;
            break;
        case KEY_NUM8:
            keyState &= ~0x100;
            break;
        case KEY_NUM9:
            keyState &= ~0x200;
            break;
        }
    }

    /* (non-Javadoc)
     * @see javax.microedit.lcdui.Canvas#paint(javax.microedit.lcdui.Graphics)
     */
    protected void paint(Graphics g) {
        // When a background image is set it is drawn alone, and the engine's draw is skipped for
        // that frame.
        if (backImage != null) {
            g.drawImage(backImage, 0, 0, 0);
        } else {
            game.draw(g);
        }
    }

    /**
     * 重载以捕获触点
     */
    protected void pointerPressed(int x, int y) {
    	// Regions are tested in order and the first hit wins. On a 240 by 320 screen the left
    	// corner button covers x 0 to 40, y 290 to 320, the up square x 80 to 160, y 0 to 80, and
    	// the centre square x 80 to 160, y 120 to 200.
    	if (GraphicsUtil.hitTest(x, y, 0, screenHeight - buttonSize[1],
        		buttonSize[0], buttonSize[1])) {
            keyState |= 0x20000;
    	} else if (GraphicsUtil.hitTest(x, y, screenWidth - buttonSize[0],
    			screenHeight - buttonSize[1], buttonSize[0], buttonSize[1])) {
            keyState |= 0x40000;
		} else if (GraphicsUtil.hitTest(x, y, screenWidth - 60,
				screenHeight - 22, 17, 17)) { // 0键
            keyState |= 1;
		} else if (GraphicsUtil.hitTest(x, y, screenWidth - 80,
				screenHeight - 22, 17, 17)) { // *键
	    	keyState |= 0x400;
        } else if (GraphicsUtil.hitTest(x, y, (screenWidth - 80) >> 1,
        		0, 80, 80)) { // 上方向键
            keyState |= 0x1000;
        } else if (GraphicsUtil.hitTest(x, y, (screenWidth - 80) >> 1,
        		screenHeight - 80, 80, 80)) { // 下方向键
            keyState |= 0x2000;
        } else if (GraphicsUtil.hitTest(x, y, 0,
        		(screenHeight - 80) >> 1, 80, 80)) { // 左方向键
            keyState |= 0x4000;
        } else if (GraphicsUtil.hitTest(x, y, screenWidth - 80,
        		(screenHeight - 80) >> 1, 80, 80)) { // 右方向键
            keyState |= 0x8000;
        } else if (GraphicsUtil.hitTest(x, y, (screenWidth - 80) >> 1,
        		(screenHeight - 80) >> 1, 80, 80)) { // 中心键
            keyState |= 0x10000;
        } else {
        	// A touch outside every region is kept as a free touch point rather than setting a
        	// bit.
        	touchPoint[0] = x;
        	touchPoint[1] = y;
        }
    }

    protected void pointerReleased(int x, int y) {
    	// Regions are tested at the release point, so the bit cleared belongs to the region under
    	// the pointer when it lifts.
    	if (GraphicsUtil.hitTest(x, y, 0, screenHeight - buttonSize[1],
        		buttonSize[0], buttonSize[1])) {
            keyState &= ~0x20000;
    	} else if (GraphicsUtil.hitTest(x, y, screenWidth - buttonSize[0],
    			screenHeight - buttonSize[1], buttonSize[0], buttonSize[1])) {
            keyState &= ~0x40000;
		} else if (GraphicsUtil.hitTest(x, y, screenWidth - 60,
				screenHeight - 22, 17, 17)) { // 0键
            keyState &= ~1;
		} else if (GraphicsUtil.hitTest(x, y, screenWidth - 80,
				screenHeight - 22, 17, 17)) { // *键
	    	keyState &= ~0x400;
        } else if (GraphicsUtil.hitTest(x, y, (screenWidth - 80) >> 1,
        		0, 80, 80)) { // 上方向键
            keyState &= ~0x1000;
        } else if (GraphicsUtil.hitTest(x, y, (screenWidth - 80) >> 1,
        		screenHeight - 80, 80, 80)) { // 下方向键
            keyState &= ~0x2000;
        } else if (GraphicsUtil.hitTest(x, y, 0,
        		(screenHeight - 80) >> 1, 80, 80)) { // 左方向键
            keyState &= ~0x4000;
        } else if (GraphicsUtil.hitTest(x, y, screenWidth - 80,
        		(screenHeight - 80) >> 1, 80, 80)) { // 右方向键
            keyState &= ~0x8000;
        } else if (GraphicsUtil.hitTest(x, y, (screenWidth - 80) >> 1,
        		(screenHeight - 80) >> 1, 80, 80)) { // 中心键
            keyState &= ~0x10000;
        } else {
        	// Clears the free touch point when the release falls outside all regions.
        	touchPoint[0] = 0;
        	touchPoint[1] = 0;
        }
    }

    /**
     * 游戏引擎用此方法来感知屏幕变化
     * @see javax.microedition.lcdui.Canvas#sizeChanged(int, int)
     */
    protected void sizeChanged(int w, int h) {
        // Static, so the touch regions and other classes read the current size without a canvas
        // reference.
        screenWidth = w;
        screenHeight = h;
    }

    /**
     * 此方法是当手机由锁定状态切换到非锁定状态时被自动回调.此方法在系统
     * 更改了Canvas的UI状态时也被回调.
     * @see javax.microedit.lcdui.Canvas#showNotify()
     */
    protected void showNotify() {
        game.resume();
    }

    /**
     * 此方法是当手机由非锁定状态切换到锁定状态时被自动回调.此方法在系统
     * 更改了Canvas的UI状态时也被回调.
     * @see javax.microedit.lcdui.Canvas#hideNotify()
     */
    protected void hideNotify() {
        game.pauseForKey();
    }
}
