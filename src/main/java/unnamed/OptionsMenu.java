/*
 * Four-option settings overlay drawn over a pause menu. update reads keys from the GameManager
 * singleton and either moves the selection or toggles flags on the GameState singleton. paint
 * draws the panel, a highlight bar on the selected row, the four label bands from a strip image,
 * and an on/off icon per option. It also draws the selected option's hint in the pause menu's top
 * bar, scrolling it when it is wider than 240. The close key saves the options, hands control back
 * to the pause menu and releases this menu's images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Options overlay with four toggles (music, effect, second effect, vibration); selection always
 * stays in 0..3 and indexes optionHints and the highlight row.
 */
public class OptionsMenu {
  private int selection = 0;                          // 当前选中项
  /**
   * X distance the hint text has moved in from the right edge. The text is drawn at x = 240 -
   * scrollOffset.
   */
  private int scrollOffset;                           // 滚动偏移量
  private PauseMenu pauseMenu;                // 暂停菜单
  private int lastSelection;                          // 上一次选中项
  private GameManager gameManager = GameManager.getInstance();  // 按键状态管理器
  private GameState settings = GameState.getInstance(); // 游戏设置实例
  private String[] optionHints = {     // 菜单说明文本数组
      "关闭音乐可以略微提高画面流畅度",
      "关闭此效果可以极大地提高画面流畅度",
      "关闭此效果可以略微提高画面流畅度",
      "打开/关闭手机震动"
  };
  private Background background;                      // 菜单背景
  private Image highlight;                            // 高亮条图片
  private Image menuImage;                            // 菜单选项图片
  private int panelWidth;                             // 菜单面板宽度
  private int panelHeight;                            // 菜单面板高度
  private int panelX;                                 // 面板X坐标
  private int panelY;                                 // 面板Y坐标
  /**
   * Starts false and is never set in this class, so the else branches that test it do nothing
   * here.
   */
  private boolean closed;                             // 菜单是否关闭
  int itemWidth;                                      // 菜单项宽度
  int itemHeight;                                     // 菜单项高度

  /**
   * All images are loaded in the constructor, so the menu is ready to paint as soon as it exists.
   */
  public OptionsMenu(PauseMenu pauseMenu) {
    this.pauseMenu = pauseMenu;
    // 加载资源
    this.loadResources();
  }

  // 加载所有资源（背景、图片等）
  public void loadResources() {
    this.background = new Background();    // 创建背景对象
    this.scrollOffset = 120;               // 初始滚动偏移量
    this.panelWidth = 120;                 // 设置面板宽度
    this.panelHeight = 120;                // 设置面板高度
    // Subtraction binds tighter than the shift, so this is (240 - 120) >> 1 = 60. panelY is (320 -
    // 120) >> 1 = 100, which centres a 120 by 120 panel on a 240 by 320 screen.
    this.panelX = 240 - this.panelWidth >> 1;   // 计算面板X坐标（居中）
    this.panelY = 320 - this.panelHeight >> 1;  // 计算面板Y坐标（居中）
    this.menuImage = GraphicsUtil.loadImage("/images/opmenu.png");  // 加载菜单图片
    this.itemWidth = this.menuImage.getWidth();   // 获取图片宽度
    // The strip is cut into five equal bands. The first four hold the option labels, and the state
    // icons come from a region starting at y 75.
    this.itemHeight = this.menuImage.getHeight() / 5;  // 计算单个菜单项高度（图片分5部分）

    // 根据透明度设置创建高亮条
    if (this.settings.supportsAlpha) {
      // 使用半透明高亮条
      this.highlight = GraphicsUtil.createPanel(this.panelWidth - 9, this.itemHeight, 14815456, 2130706432);
    } else {
      // 使用不透明高亮条
      this.highlight = GraphicsUtil.createPanel(this.panelWidth - 9, this.itemHeight, 14815456);
    }
  }

  // 释放所有资源
  public void releaseResources() {
    this.background.release();               // 释放背景资源
    this.highlight = null;                   // 释放高亮图片
    this.background = null;                  // 清空背景引用
    this.pauseMenu = null;                   // 清空暂停菜单引用
    this.menuImage = null;                   // 释放菜单图片
  }

  // 更新菜单状态（处理输入、更新选项等）
  public void update() {
    // Each update handles at most one action, checked in this order: close, up, down, toggle.
    if (!this.closed) {
      // 如果按下关闭菜单的键
      if (this.gameManager.hasKey(262144)) {
        // Resources are released here while closed stays false, so a later paint would use the
        // nulled images and pause menu.
        this.pauseMenu.inSubView = false;    // 返回主视图
        // Resets the selection so the menu reopens on the first option.
        this.selection = 0;                  // 重置选择
        // Options are saved before the images are released.
        this.settings.saveOptions();         // 保存选项
        this.releaseResources();             // 释放资源
      }
      // 如果按下上键或左键
      else if (this.gameManager.hasKey(0x1000) || this.gameManager.hasKey(4)) {
        // 向上循环选择：如果当前是0选到3，否则-1
        this.selection = this.selection - 1 < 0 ? 3 : this.selection - 1;
        // Resets the hint so the new option's text starts at x = 240 - 120 = 120.
        this.scrollOffset = 120;             // 重置滚动偏移
      }
      // 如果按下下键或右键
      else if (this.gameManager.hasKey(8192) || this.gameManager.hasKey(256)) {
        // 向下循环选择：如果当前是3选到0，否则+1
        this.selection = this.selection + 1 > 3 ? 0 : this.selection + 1;
        this.scrollOffset = 120;             // 重置滚动偏移
      }
      // 如果按下确认键
      else if (this.gameManager.hasKey(65536) || this.gameManager.hasKey(32) || this.gameManager.hasKey(131072)) {
        // The selection index picks which setting is toggled, in the same order as optionHints and
        // the label rows.
        switch(this.selection) {
          case 0:  // 音乐开关
            if (GameState.getInstance().musicOn) {
              GameState.getInstance().musicOn = false;  // 关闭音乐
              this.gameManager.stopMusic();
            } else {
              GameState.getInstance().musicOn = true;   // 打开音乐
              // Music-on sets the loop count to -1 before playing, so playMusic receives -1.
              GameState.getInstance().loopCount = -1;
              this.gameManager.playMusic(GameState.getInstance().musicPath,
                  GameState.getInstance().loopCount);
            }
            break;
          case 1:  // 效果开关
            // Flips the particle flag. No other state changes with it.
            GameState.getInstance().isOpenParticle = !GameState.getInstance().isOpenParticle; // 切换效果状态
            break;
          case 2:  // 第二个效果开关
            if (GameState.getInstance().useCloud) {
              GameState.getInstance().useCloud = false;   // 关闭效果
              // Turning this effect off also drops the cached image kept in GameState's cache.
              GameState.getInstance().cache.cachedImage = null; // 清空缓存图片
            } else {
              GameState.getInstance().useCloud = true;    // 打开效果
            }
            break;
          case 3:  // 震动开关
            if (GameState.getInstance().useVibrate) {
              GameState.getInstance().useVibrate = false;  // 关闭震动
            } else {
              GameState.getInstance().useVibrate = true;    // 打开震动
              // Only turning vibration on vibrates, for 100, as feedback. Turning it off gives no
              // feedback.
              GraphicsUtil.vibrate(100);          // 震动效果
            }
        }
      }

      // lastSelection copies the selection after every update. The switches that read it have no
      // cases.
      this.lastSelection = this.selection;     // 保存当前选择
      // Key flags are cleared after every update, whether or not a key matched.
      this.gameManager.clearKeys();             // 清空按键状态
    }
  }

  public void applyPending() {
    switch(this.lastSelection) {
      default:
    }
  }

  // 绘制菜单
  public void paint(Graphics g) {
    // The highlight row sits at 160 - 2h + selection * h, where h is itemHeight. With h = 20 and
    // selection 2, the bar's top is 160 - 40 + 40 = 160, just above the third label at 158.
    if (!this.closed) {
      // 绘制背景面板
      this.background.draw(g, this.panelX, this.panelY, 0, this.panelWidth, this.panelHeight, false);

      // 绘制高亮条
      g.drawImage(this.highlight, 120, 160 - this.itemHeight * 2 + this.selection * this.itemHeight, Graphics.TOP | Graphics.HCENTER);

      // 绘制4个选项文字
      GraphicsUtil.drawRegion(g, this.menuImage, 0, 0, this.itemWidth, this.itemHeight, 0, 110, 160 - this.itemHeight * 2, Graphics.TOP | Graphics.HCENTER);
      // The four labels are placed at 160 - 2h, 160 - h - 1, 158 and 158 + h. This puts two rows
      // above and two below the screen's vertical centre at x 110.
      GraphicsUtil.drawRegion(g, this.menuImage, 0, this.itemHeight, this.itemWidth, this.itemHeight, 0, 110, 160 - this.itemHeight - 1, Graphics.TOP | Graphics.HCENTER);
      GraphicsUtil.drawRegion(g, this.menuImage, 0, this.itemHeight << 1, this.itemWidth, this.itemHeight, 0, 110, 158, Graphics.TOP | Graphics.HCENTER);
      GraphicsUtil.drawRegion(g, this.menuImage, 0, this.itemHeight * 3, this.itemWidth, this.itemHeight + 1, 0, 110, 158 + this.itemHeight, Graphics.TOP | Graphics.HCENTER);

      // 根据各项设置显示对应的状态图片（开启/关闭）
      if (this.settings.musicOn) {
        // Each state icon is a 16-pixel-wide cut at y 75: x 0 when the flag is on and x 16 when it
        // is off. It is drawn at x 156 on the matching row.
        GraphicsUtil.drawRegion(g, this.menuImage, 0, 75, 16, this.itemHeight - 1, 0, 156, 160 - this.itemHeight * 2, Graphics.TOP | Graphics.HCENTER);
      } else {
        GraphicsUtil.drawRegion(g, this.menuImage, 16, 75, 16, this.itemHeight - 1, 0, 156, 160 - this.itemHeight * 2, Graphics.TOP | Graphics.HCENTER);
      }

      if (this.settings.isOpenParticle) {
        GraphicsUtil.drawRegion(g, this.menuImage, 0, 75, 16, this.itemHeight - 1, 0, 156, 160 - this.itemHeight, Graphics.TOP | Graphics.HCENTER);
      } else {
        GraphicsUtil.drawRegion(g, this.menuImage, 16, 75, 16, this.itemHeight - 1, 0, 156, 160 - this.itemHeight, Graphics.TOP | Graphics.HCENTER);
      }

      if (this.settings.useCloud) {
        GraphicsUtil.drawRegion(g, this.menuImage, 0, 75, 16, this.itemHeight - 1, 0, 156, 159, Graphics.TOP | Graphics.HCENTER);
      } else {
        GraphicsUtil.drawRegion(g, this.menuImage, 16, 75, 16, this.itemHeight - 1, 0, 156, 159, Graphics.TOP | Graphics.HCENTER);
      }

      if (this.settings.useVibrate) {
        GraphicsUtil.drawRegion(g, this.menuImage, 0, 75, 16, this.itemHeight - 1, 0, 156, 160 + this.itemHeight, Graphics.TOP | Graphics.HCENTER);
      } else {
        GraphicsUtil.drawRegion(g, this.menuImage, 16, 75, 16, this.itemHeight - 1, 0, 156, 160 + this.itemHeight, Graphics.TOP | Graphics.HCENTER);
      }

      // 绘制状态栏背景
      g.drawImage(this.pauseMenu.hintBarImage, 0, 0, 0);
      // 获取当前选项说明文本的宽度
      int textWidth = Fonts.smallFont.stringWidth(this.optionHints[this.selection]);

      // 如果文本宽度大于画布宽度，则进行滚动显示
      if (textWidth > 240) {
        // 绘制滚动文本
        GraphicsUtil.drawString(this.optionHints[this.selection], 240 - this.scrollOffset, 0, Graphics.TOP | Graphics.LEFT, 12840675, g);
        // 更新滚动偏移量，实现文本从右向左滚动
        if (this.scrollOffset < 240 + textWidth) {
          // Moves 2 pixels per paint until 240 + textWidth, when the text's left edge is at
          // -textWidth and it has fully left the screen.
          this.scrollOffset += 2;
        } else {
          // Resetting to 0 places the text at x 240, just off the right edge, so it scrolls in
          // again.
          this.scrollOffset = 0;
        }
      } else {
        // 文本宽度正常，居中显示
        GraphicsUtil.drawString(this.optionHints[this.selection], 120, 0, Graphics.TOP | Graphics.HCENTER, 12840675, g);
      }
    } else {
      // 如果菜单已关闭
      switch(this.lastSelection) {
        default:
      }
    }
  }
}
