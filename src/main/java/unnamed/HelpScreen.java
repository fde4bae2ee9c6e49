/*
 * Shows scrollable help text taken from the help section of a bundled text file, over a background
 * with a title, a cancel hint and blinking scroll arrows. loadResources loads the images and wraps
 * the text for a 240-pixel layout. handleKeys moves scrollOffset one line per call and closes the
 * view on the right soft key, and paint draws the visible page. Closing releases the resources, so
 * loadResources must run again before the next paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpScreen {
	private final static int SCROLL_STEP = 1;
	private PauseMenu owner;
	private GameManager gameManager = GameManager.getInstance();
	/*游戏帮助页面所用资源*/
	private Image background;
	private Image cancelIcon;
	private Image arrowUpIcon;
	private Image arrowDownIcon;
	/*文本数组*/
	private String[] helpLines;
	/*页面可视区域的上绘制起点*/
	private int scrollOffset;
	/*文本区域的左上角坐标和宽高*/
	private int clipX;
	private int clipY;
	private int clipW;
	private int clipH;
	/*文本区域一页可显示的行数*/
	private int linesPerPage;

	/**
	 * 构造函数
	 */
	public HelpScreen(PauseMenu owner) {
		this.owner = owner;
		loadResources();
	}
	
	/**
	 * 加载资源
	 */
	public void loadResources() {
		background = GraphicsUtil.loadImage("/images/menuBg.png");
		cancelIcon = GraphicsUtil.loadImage("/images/cancel.png");
		arrowUpIcon = GraphicsUtil.loadImage("/images/arrowUp.png");
		arrowDownIcon = GraphicsUtil.loadImage("/images/arrowDown.png");
		String text = GraphicsUtil.readText("/sys/info.txt");
		text = GraphicsUtil.substringBetween(text, "help:", "helpEnd");
		// Wraps to 240 minus two character widths, matching the one-character left margin paint
		// uses and leaving the same space on the right.
		helpLines = GraphicsUtil.splitLines(
				text, "\r\n", 240 - Fonts.charWidth * 2);
		/*拖动栏的起始,高度,能容纳的帮助文本行数*/
		scrollOffset = 0;
		clipX = 0;
		clipY = Fonts.fontHeight * 3;
		clipW = 240;
		clipH = 320 - 5 * Fonts.fontHeight;
		// When clipH divides evenly, one line fewer fits: font height 16 gives clipH 240 and 14
		// lines, while font height 18 gives clipH 230 and 12 lines.
		linesPerPage = clipH % Fonts.fontHeight == 0 ?
				clipH / Fonts.fontHeight - 1 : clipH / Fonts.fontHeight;
	}
	
	/**
	 * 释放资源
	 */
	public void releaseResources() {
		owner = null;
		background = null;
		cancelIcon = null;
		arrowUpIcon = null;
		arrowDownIcon = null;
		helpLines = null;
    }
	
	/**
	 * 所有在此页面监听的按键处理
	 */
	public void handleKeys() {
		if (gameManager.hasKey(0x1000) || gameManager.hasKey(0x4)) { // 上键或2键
			// Moves one line per call while the key is held and stops at zero.
			scrollOffset = scrollOffset > 0 ? scrollOffset - SCROLL_STEP : scrollOffset;
		} else if (gameManager.hasKey(0x2000) || gameManager.hasKey(0x100)) { // 下键或8键
        	// Scrolling stops once the last line reaches the bottom of the page, at
        	// helpLines.length - linesPerPage.
        	scrollOffset = scrollOffset < helpLines.length - linesPerPage ?
        			scrollOffset + SCROLL_STEP : scrollOffset;
        } else if (gameManager.hasKey(0x40000)) { // 右软键
        	scrollOffset = 0;
        	// 收起帮助子面板
			owner.inSubView = false;
			// releaseResources sets owner to null, so the owner's flag has to be reset first.
			this.releaseResources(); // 释放资源
			gameManager.clearKeys();
        }
	}
	
	/**
	 * 此页面的显示
	 * @param g
	 */
	public void paint(Graphics g) {
		/*绘制背景和标题,与按键提示*/
		drawBackground(g);
		GraphicsUtil.drawString("游戏帮助", 
				120, 
				Fonts.fontHeight, 
				Graphics.TOP | Graphics.HCENTER, 
				0xFFFFFF, g);
		/*若文本行数超过一页可显示的,则在文本区域的上下方绘制箭头*/
		if (helpLines.length > linesPerPage && scrollOffset > 0) {
			g.drawImage(arrowUpIcon, 120, 
					clipY - (2 + getArrowFrame()), 
					Graphics.BOTTOM | Graphics.HCENTER);
		}
		if (helpLines.length > linesPerPage &&
				scrollOffset < helpLines.length - linesPerPage) {
        	g.drawImage(arrowDownIcon, 120, 
            		clipY + 2 + clipH + getArrowFrame(), 
            		Graphics.TOP | Graphics.HCENTER);
		}
		/*设置文本清晰区域,
		 * 从变量数组中读出要绘制的文本行. */
		g.setClip(clipX, clipY, clipW, clipH);
		// Row i is drawn at clipY plus (i - scrollOffset) font heights, so the first visible line
		// sits at the top of the clip. The arrows are drawn before the clip is set because they
		// lie outside it.
		for (int i = scrollOffset; i < scrollOffset + linesPerPage
				&& i < helpLines.length; i++) {
			GraphicsUtil.drawString(helpLines[i], 
					Fonts.charWidth, 
					Fonts.fontHeight * 3 + (i - scrollOffset)
					* Fonts.fontHeight + Fonts.textOffsetY, 
					Graphics.TOP | Graphics.LEFT, 
					0xFFFFFF, 
					g);
		}
	}

	/**
	 * 绘制背景和按键提示
	 * @param g
	 */
	private void drawBackground(Graphics g) {
		if (background != null) {
			GraphicsUtil.drawImage(g, background, 
					0, 0, 0);
		}
		// The cancel hint moves to the left corner when Fonts.softKeysSwapped is set.
		if (Fonts.softKeysSwapped) {
			GraphicsUtil.drawImage(g, cancelIcon, 
					2, 
					318, 
					Graphics.BOTTOM | Graphics.LEFT);
		} else {
			GraphicsUtil.drawImage(g, cancelIcon,
					238,
					318, 
					Graphics.BOTTOM | Graphics.RIGHT);
        }
	}

	/**
	 * 箭头动画偏移量
	 */
	public int getArrowFrame() {
		// Returns 2 on every fourth frame and 0 otherwise, moving the arrows 2 pixels in short
		// blinks.
		return gameManager.getFrameCount() % 4 == 0 ? 2 : 0;
	}
}
