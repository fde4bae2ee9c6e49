/*
 * Story screen with a load, handleInput, update, paint and unload cycle. load reads the story text
 * for the current gameRank into lines. Ranks above 5 get the clearance text, wrapped to width 160.
 * Other ranks get a chapter file split on "&#". In CG mode, update steps through the lines one at
 * a time, and paint shows the speaker sprite picked by each line's first character. For ranks
 * above 5, update instead scrolls the text upward and ends on a thank-you message. Leaving the
 * screen works by calling GameState.setState.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StoryPage implements Screen {
  private Image background;                                  // 普通剧情背景图
  private Image cgBackground;                                // CG剧情背景底图
  private Sprite cg1Sprite;                                 // 角色1立绘
  private Sprite cg2Sprite;                                  // 角色2立绘
  private Sprite planeSprite;                                 // 飞机精灵
  private String[] lines;                                   // 剧情文本行数组
  private int scrollPos = 0;                                // 滚动位置指针
  /**
   * Starts true and nothing in this class changes it, so the non-CG branches only run if this
   * value is changed.
   */
  private boolean cgMode = true;                            // true= CG剧情模式,false= 普通剧情
  /**
   * Slide distances for the two portraits. They grow while their speaker is shown and are never
   * reset, so a speaker who returns appears at the final position.
   */
  private int cg1OffsetX;                                   // cg1 立绘偏移量
  private int cg2OffsetX;                                   // cg2 立绘偏移量
  private int cg1BaseX = 310;                               // cg1 初始X坐标
  private int cg2BaseX = -65;                               // cg2 初始X坐标

  GameManager gameManager = GameManager.getInstance();
  GameState settings = GameState.getInstance();
  private boolean finished;
  /**
   * Counts updates while one dialogue line is shown. The line advances after 41 updates.
   */
  int frameCounter;
  /**
   * Height of the black bars at the top and bottom. Text and sprites are placed relative to 320 -
   * marginHeight.
   */
  private int marginHeight;

  public void load() {
    if (GameState.getInstance().resumeFlag && this.settings.hasSound && this.settings.musicOn) {
    }

    this.loadStory();
  }

  /**
   * Builds the result in one pass: the text before the first match, then each replacement followed
   * by the text up to the next match. For example, replaceAll("a\nb\n", "\n", "") appends "a",
   * then "" and "b", then "" and the empty tail, which gives "ab".
   */
  public String replaceAll(String source, String target, String replacement) {
    int targetLength = target.length();
    StringBuffer buffer = new StringBuffer();

    int index = source.indexOf(target);
    if (index == -1) {
      buffer.append(source);
    } else {
      buffer.append(source.substring(0, index));
    }
    while (index != -1) {
      buffer.append(replacement);
      int previous = index;
      index = source.indexOf(target, index + targetLength);
      if (index == -1) {
        buffer.append(source.substring(previous + targetLength));
      } else {
        buffer.append(source.substring(previous + targetLength, index));
      }
    }

    return buffer.toString();
  }

  // 加载剧情内容
  private void loadStory() {
    String text = "";
    // Line breaks are removed first, so in these paths line breaks come only from width wrapping
    // or from the "&#" separators.
    if(this.settings.gameRank > 5) {
      text = this.replaceAll(this.replaceAll(GraphicsUtil.readText("/sys/clearance.txt"), "\r", ""), "\n", "");
      this.lines = GraphicsUtil.splitByWidth(text, 160);
    } else {
      text = this.replaceAll(this.replaceAll(GraphicsUtil.readText("/sys/story" + this.settings.gameRank + ".txt"), "\r", ""), "\n", "");
      this.lines = GraphicsUtil.splitByDelimiter(text, "&#");
    }

    // Both portraits start off screen (cg1 at x 310, right of the 240 width, and cg2 at -65) and
    // slide in from there.
    if (this.cgMode) {
      this.cg1Sprite = new Sprite("/data/cg1.sp", "/images/cg1.png");
      this.cg2Sprite = new Sprite("/data/cg2.sp", "/images/cg2.png");
      this.planeSprite = new Sprite("/data/plane.sp", "/images/plane.png");
      this.cg1Sprite.x = this.cg1BaseX;
      this.cg2Sprite.x = this.cg2BaseX;
      this.planeSprite.x = 220;
      this.planeSprite.y = 130;
      this.planeSprite.setFrame(4);
      this.background = GraphicsUtil.loadImage("/images/menuBg.png");
      this.cgBackground = GraphicsUtil.loadImage("/images/cgbg.png");
    } else {
      this.background = GraphicsUtil.loadImage("/images/story.png");
      this.lines = GraphicsUtil.splitLines(text, "\r\n", 240);
    }

    // Set for both modes before key handling starts.
    this.marginHeight = 48;
    // 设置按键为活动状态
    this.gameManager.active = true;
  }

  public void handleInput() {
    // Once the ending is finished, any key moves to state 2 and resets the chapter to 1.
    if(this.finished && this.gameManager.anyKeyPressed()) {
      GameState.getInstance().setState((byte) 2);
      // 重置章节序号
      this.settings.gameRank = 1;
    }

    // Adding 1000 skips ahead. In dialogue mode it moves past the last line, so the next update
    // changes state. In the clearance scroll it moves the text 1000 pixels.
    if (this.gameManager.hasKey(32) || this.gameManager.hasKey(65536)) {
      this.scrollPos += 1000;
      this.gameManager.clearKeys();
    }

  }

  /**
   * Ranks above 5 scroll one pixel per update. Other ranks hold each line for 41 updates.
   */
  public void update() {
    if(this.cgMode) {
      if(this.settings.gameRank > 5) {
        // The scroll stops once all lines plus half the visible band have passed: lines *
        // fontHeight + (320 - 96) / 2 = lines * fontHeight + 112.
        if(this.scrollPos >= this.lines.length * Fonts.fontHeight + (320 - this.marginHeight * 2) / 2) {
          this.finished = true;
        } else {
          ++this.scrollPos;
        }
      } else if(this.scrollPos >= this.lines.length || this.scrollPos == this.lines.length - 1 && this.frameCounter >= 40) {
        // The dialogue ends after the last line, or when the last line has been held for 40
        // updates.
        GameState.getInstance().setState((byte) 4);
      } else {
        ++this.frameCounter;
        // The counter runs 1..41 and then resets. Each line therefore lasts 41 updates.
        if(this.frameCounter > 40) {
          ++this.scrollPos;
          this.frameCounter = 0;
        }
      }
    } else {
      // The plain scroll moves 2 pixels per update and ends once every line, at fontHeight + 2
      // each, plus 120 more pixels have passed.
      scrollPos += 2;
      if (scrollPos >= lines.length * (Fonts.fontHeight + 2) + 120) {
        // A pending replay is consumed once. Scrolling continues, and the next update past the
        // limit leaves the screen.
        if (!settings.replayPending) {
          // A resumed game returns to state 2 and clears the flag. Otherwise the story moves on to
          // state 4.
          if (GameState.getInstance().resumeFlag) {
            GameState.getInstance().setState((byte) 2);
            GameState.getInstance().resumeFlag = false;
          } else {
            GameState.getInstance().setState((byte) 4);
          }
        } else {
          settings.replayPending = false;
        }
      }
    }

  }

  /**
   * The fixed sizes assume a 240 by 320 screen. The plain-story text band is clipped to x 10..230,
   * y 130..300.
   */
  public void paint(Graphics g) {
    int clipY = 130;
    int textTop = 290;
    int lineHeight = Fonts.fontHeight + 2;
    int clipX = 10;
    int clipWidth = 240 - 2 * clipX;
    int clipHeight = 170;
    // The sprite null checks keep the CG branch from running after unload has cleared the sprites.
    if (this.cgMode && this.cg1Sprite != null && this.cg2Sprite != null) {
      if(this.settings.gameRank > 5) {
        // 绘制背景图
        GraphicsUtil.drawImage(g, this.background, 0, 0, 0);
        // 绘制上下遮罩
        g.fillRect(0, 0, 240, this.marginHeight);
        g.fillRect(0, 320 - this.marginHeight, 240, this.marginHeight);
        // 剪裁可视区域
        g.setClip(0, this.marginHeight, 240, 320 - this.marginHeight * 2);
        g.setColor(16777215);
        // Once the scroll limit is reached, the two end lines are drawn centred around y 160 and
        // the scrolling text is no longer drawn.
        if(this.finished) {
          g.drawString("游戏通关", 120, 160 - Fonts.fontHeight, Graphics.HCENTER | Graphics.BASELINE);
          g.drawString("感谢进行游戏", 120, 160 + Fonts.fontHeight, Graphics.HCENTER | Graphics.BASELINE);
        } else {
          for(int i = 0; i < this.lines.length; ++i) {
            // Lines start at the lower bar's top edge (y 272) and move up one pixel per update,
            // spaced fontHeight + 1 apart.
            g.drawString(this.lines[i], 120, 320 - this.marginHeight + i * (Fonts.fontHeight + 1) - this.scrollPos, Graphics.TOP | Graphics.HCENTER);
          }
        }
        // 恢复剪裁区域
        g.setClip(0, 0, 240, 320);
      } else {
        // 绘制白色底画面
        this.gameManager.fillBackground(g, 16777215);
        // 设置颜色(黑色)
        g.setColor(0);
        // 根据文本首字符判断应该显示哪个角色
        if(this.lines[this.scrollPos].substring(0, 1).equals("a")) {
          GraphicsUtil.drawImage(g, this.cgBackground, 0, 10, 0);
          // 更新角色1位置
          this.cg1Sprite.x = this.cg1BaseX - this.cg1OffsetX;
          // cg1 is at 310 minus an offset that grows by 32 per paint, up to 128. Its x therefore
          // goes 310, 278, 246, 214 and stays at 182.
          this.cg1Sprite.y = 320 - this.marginHeight - 90;
          // 绘制角色1、更新动画帧
          this.cg1Sprite.paint(g); this.cg1Sprite.advanceFrame();
          // 如果向左偏移量<128 那么就继续偏移。
          if(this.cg1OffsetX < 128) { this.cg1OffsetX += 32; }

          // Sets cg2's speed to 0 while cg1 is speaking.
          this.cg2Sprite.setSpeed(0);
        }
        if(this.lines[this.scrollPos].substring(0, 1).equals("b")) {
          GraphicsUtil.drawImage(g, this.background, 0, -40, 0);

          this.planeSprite.paint(g);

          // 更新角色2位置
          this.cg2Sprite.x = this.cg2BaseX + this.cg2OffsetX;
          // cg2 is at -65 plus an offset that grows by 30 per paint, up to 120. Its x therefore
          // goes -65, -35, -5, 25 and stays at 55.
          this.cg2Sprite.y = 320 - this.marginHeight - 80;
          // 绘制角色2、更新动画帧
          this.cg2Sprite.paint(g); this.cg2Sprite.advanceFrame();
          // 如果向右偏移量<120 那么就继续偏移。
          if(this.cg2OffsetX < 120) { this.cg2OffsetX += 30; }

          // Sets cg1's speed to 0 while cg2 is speaking.
          this.cg1Sprite.setSpeed(0);
        }
        // 绘制黑色上下遮罩
        g.fillRect(0, 0, 240, this.marginHeight);
        g.fillRect(0, 320 - this.marginHeight, 240, this.marginHeight);
        // 设置文字颜色（白色）
        g.setColor(0x00FFFFFF);
        // Drops the speaker marker character and wraps the remaining dialogue to 234 pixels.
        String[] dialogLines = GraphicsUtil.splitByWidth(this.lines[this.scrollPos].substring(1, this.lines[this.scrollPos].length()), 234);
        // 绘制对话文本
        for(int i = 0; i < dialogLines.length; ++i) {
          // The dialogue text starts 5 pixels into the lower black bar.
          g.drawString(dialogLines[i], 120, 320 - this.marginHeight + 5 + i * (Fonts.fontHeight + 1), Graphics.TOP | Graphics.HCENTER);
        }
      }
    } else {
      // 普通剧情：在剪裁区域内滚动显示文本
      this.gameManager.fillBackground(g, 0);
      // The plain-story text starts at y 290 and scrolls up, and only the part inside the clip is
      // drawn.
      g.setClip(clipX, clipY, clipWidth, clipHeight);
      g.setColor(16777215);
      for(int i = 0; i < this.lines.length; ++i) {
        g.drawString(this.lines[i], 120, -this.scrollPos + i * lineHeight + textTop + Fonts.textOffsetY, Graphics.TOP | Graphics.HCENTER);
      }
      g.setClip(0, 0, 240, 320);
      // The story image is drawn after the text, so it lies over the scrolling lines.
      GraphicsUtil.drawImage(g, this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
  }

  /**
   * Drops all image, sprite and text references.
   */
  public void unload() {
    this.background = null;
    this.cgBackground = null;
    this.cg1Sprite = null;
    this.cg2Sprite = null;
    this.planeSprite = null;
    this.lines = null;
  }
}
