/*
 * Runs the game's title front end: a network prompt, an animated main menu, a settings panel,
 * scrolling help and about text, and yes/no screens for a new game, an external link and quitting.
 * The single byte `state` decides what handleInput reacts to, what update advances and what paint
 * draws. handleInput does most of the moving between states. load must run before the other
 * methods, because they read the images, wrapped text lines, menu order and saved values that it
 * fills in; unload drops most of those references again. Saved rank, options, activation and
 * purchase data are read from record stores through RecordManager, and the rank is also written
 * back.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlet.GameMIDlet;

/**
 * Screen driven through load, handleInput, update, paint and unload. Every full-screen position
 * here uses literal widths of 240 and heights of 320, and the centre points 120 and 160.
 */
public class GameScreen implements Screen {
    /**
     * Current screen, one of the byte constants declared with it. The constants serve as switch
     * labels in handleInput, update and paint, so each value must stay unique.
     */
    public byte state;
    private final byte stateMusicPrompt = 0;
    private final byte stateIntro = 1;
    private final byte stateMainMenu = 2;
    private final byte stateStartGame = 3;
    private final byte stateRank = 4;
    private final byte stateSettings = 5;
    private final byte stateHelp = 6;
    private final byte stateAbout = 7;
    private final byte stateQuit = 8;
    private final byte stateLinkPrompt = 9;
    private final byte stateQuitConfirm = 10;
    private final byte stateQuitLink = 11;
    private final byte stateNetworkPrompt = 13;
    private final byte stateNetworkMoreGames = 14;
    private final byte stateNetworkRecommend = 15;
    /**
     * Both singletons are shared with the rest of the game: music, option flags and the rank live
     * in gameData, and keys, music playback and frame counting go through gameManager.
     */
    private GameState gameData = GameState.getInstance();
    private GameManager gameManager = GameManager.getInstance();
    private Background optionPanel;
    private VideoScreen introScreen;
    private Sprite planeSprite;
    private Image menuBackground;
    private Image titleImage;
    private Image strImage;
    private Image strBgImage;
    private Image cancelIcon;
    private Image arrowUpImage;
    private Image arrowDownImage;
    private Image highlightImage;
    private Image footerBar;
    private Image optionsMenuImage;
    private boolean hasIntro = false;
    private String[] mainMenuItems = {"开始游戏", "继续游戏", "更多游戏", "选项", "帮助", "关于", "退出"};
    /**
     * Maps each menu position to an action number. handleInput switches on that number, and
     * drawTitleMenu uses it to pick a 16-pixel row of strImage. load replaces this array: with
     * gameRank 1, action 1 is left out and eight entries remain; otherwise all nine are present.
     */
    private int[] menuOrder = {0, 2, 3, 4, 5};
    private int menuCursor;
    /**
     * Each row holds an x, a y and a sprite frame for one step of the plane's fly-in.
     * drawTitleMenu moves one row on every other frame count and then stays on the last row, so
     * the final entries set where the plane rests.
     */
    private int[][] planeFrames = {{199, 204, 0}, {169, 184, 0}, {92, 160, 1}, {47, 152, 2}, {14, 145, 3}, {82, 136, 4}, {176, 148, 5}, {235, 149, 6}, {235, 152, 6}, {235, 149, 6}, {235, 152, 6}};
    private int planeIndex;
    /**
     * Vertical centre of the title image, one entry per update call while the main menu shows. The
     * title rises from -40 to 60, drops back to 55 and settles at 58, the last entry, where
     * titleIndex stops.
     */
    private int[] titleYs = {-40, -25, -10, 5, 20, 35, 40, 45, 60, 55, 58};
    private int titleIndex;
    /**
     * The three tables give the x positions of the three strbg plates for slots 0 to 4. At slot 0
     * the plates sit at -40, 120 and 280. Each step moves them 40 pixels left, and at slot 4 the
     * left plate wraps to 280, so the plates still cover x -40, 120 and 280.
     */
    private int[][] strLeftPositions = {{-40, 296}, {-80, 296}, {-120, 296}, {-160, 296}, {280, 296}};
    private int[][] strMidPositions = {{120, 296}, {80, 296}, {40, 296}, {0, 296}, {-40, 296}};
    private int[][] strRightPositions = {{280, 296}, {240, 296}, {200, 296}, {160, 296}, {120, 296}};
    private String[] aboutLines;
    private String[] helpLines;
    private String linkUrl = "  ";
    private final byte stateConfirmNewGame = 12;
    private String[] confirmNewGameLines;
    /**
     * Index into the plate tables. While strDirection is 1, drawTitleMenu steps it up to 4; while
     * strDirection is 2, it steps it down to 0; while strDirection is 0, it stays where it is.
     */
    private int strSlot = 0;
    private int strDirection = 0;
    /**
     * One hint per settings row, indexed by optionCursor 0 to 3, in the same order as the toggles
     * in handleInput: music, particles, cloud, vibration.
     */
    String[] optionHints = {"关闭音乐可以略微提高画面流畅度", "关闭此效果可以极大地提高画面流畅度", "关闭此效果可以略微提高画面流畅度", "打开/关闭手机震动"};
    int optionCursor;
    int optionItemWidth;
    int optionItemHeight;
    /**
     * Scroll distance for a hint wider than 240 pixels, which is drawn at x = 240 - hintScrollX.
     * The value 120, set on every cursor move, therefore starts the text at the middle of the
     * screen.
     */
    private int hintScrollX;
    private int panelWidth;
    private int panelHeight;
    /**
     * Final size of the settings panel. panelWidth and panelHeight start at 0, and update adds 30
     * to both until the width reaches this target.
     */
    public int panelTargetWidth;
    public int panelTargetHeight;
    public int panelX;
    public int panelY;
    /**
     * Index of the first help or about line on screen. Both screens share it, and leaving either
     * one resets it to 0.
     */
    private int listScroll;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    /**
     * Number of text lines that fit inside the clip rectangle; computed once in load.
     */
    private int visibleLines;
    Image exitImage;
    private String[] quitLines;

    public void load() {
        /* 加载退出画面图片 */
        exitImage = GraphicsUtil.loadImage("/images/exit.png");
        /* 拆分退出画面文字 */
        quitLines = GraphicsUtil.splitLines("    ", "\r\n", 240 - Fonts.charWidth * 4);
        /* 选项菜单实例 */
        optionPanel = new Background();
        /* 设置提示文字滚动初始坐标 */
        hintScrollX = 120;
        /* 设置选项菜单目标宽和高 */
        panelTargetWidth = 120;
        panelTargetHeight = 120;
        /* 设置选项菜单开始绘制的坐标 */
        panelX = (240 - panelTargetWidth) >> 1;
        // With a target size of 120, the panel is centred at (60, 100); update recomputes both
        // values while the panel grows.
        panelY = (320 - panelTargetHeight) >> 1;
        /* 加载菜单背景图片 */
        menuBackground = GraphicsUtil.loadImage("/images/menuBg.png");
        /* 加载标题图片 */
        titleImage = GraphicsUtil.loadImage("/images/title.png");
        /* 加载菜单文字图片 */
        strImage = GraphicsUtil.loadImage("/images/str.png");
        /* 加载菜单文字底图 */
        strBgImage = GraphicsUtil.loadImage("/images/strbg.png");
        /* 加载×图片 */
        cancelIcon = GraphicsUtil.loadImage("/images/cancel.png");
        /* 加载向上箭头图片 */
        arrowUpImage = GraphicsUtil.loadImage("/images/arrowUp.png");
        /* 加载向下箭头图片 */
        arrowDownImage = GraphicsUtil.loadImage("/images/arrowDown.png");

        optionsMenuImage = GraphicsUtil.loadImage("/images/opmenu.png");

        /* 获取选项菜单子项的宽和高 */
        optionItemWidth = optionsMenuImage.getWidth();
        // opmenu.png is cut into five rows of equal height. drawSettingsScreen draws rows 0 to 3
        // as the option labels and takes the on/off marks from the same image.
        optionItemHeight = optionsMenuImage.getHeight() / 5;
        /* 选项菜单选中项背景淡化遮罩 */
        if (gameData.supportsAlpha) {
            /* 生成选中项淡化光圈 */
            highlightImage = GraphicsUtil.createPanel(panelTargetWidth - 9, optionItemHeight, 14815456, 2130706432);
            // When gameData.supportsAlpha is set, createPanel gets a fourth colour argument;
            // otherwise the three-argument form is used. The highlight is 9 pixels narrower than
            // the full panel width.
            footerBar = GraphicsUtil.createPanel(240, Fonts.fontHeight, 2376783, 1593835520);
        } else {
            highlightImage = GraphicsUtil.createPanel(panelTargetWidth - 9, optionItemHeight, 14815456);
            footerBar = GraphicsUtil.createPanel(240, Fonts.fontHeight, 2376783);
        }
        /* 加载飞机精灵 */
        planeSprite = new Sprite("/data/plane.sp", "/images/plane.png");

        // info.txt holds help, about and link sections between marker words, and substringBetween
        // cuts each one out. The two text sections are wrapped to the screen width minus two
        // character widths, matching the one-character left margin used when they are drawn.
        String infoText = GraphicsUtil.readText("/sys/info.txt");
        String helpSection = GraphicsUtil.substringBetween(infoText, "help:", "helpEnd");
        String aboutSection = GraphicsUtil.substringBetween(infoText, "about:", "aboutEnd");
        linkUrl = GraphicsUtil.substringBetween(infoText, "link:", "linkEnd");
        helpLines = GraphicsUtil.splitLines(helpSection, "\r\n", 240 - Fonts.charWidth * 2);
        aboutLines = GraphicsUtil.splitLines(aboutSection, "\r\n", 240 - Fonts.charWidth * 2);
        // The raw strings are dropped once wrapped; only helpLines, aboutLines and linkUrl are
        // kept.
        helpSection = null;
        aboutSection = null;
        infoText = null;
        // Clip rectangle for the scrolling text. It starts three font heights down, below the
        // heading drawn at one font height, and ends two font heights above the bottom, which
        // leaves room for the down arrow and the back icon.
        clipX = 0;
        clipY = Fonts.fontHeight * 3;
        clipWidth = 240;
        clipHeight = 320 - Fonts.fontHeight * 5;
        // Lines that fit in the clip area, one fewer when the height divides evenly. With a
        // 16-pixel font the clip is 320 - 80 = 240 pixels, which divides evenly, so 14 lines show.
        // With an 18-pixel font it is 230 pixels, and 230 / 18 leaves a remainder, so 12 lines
        // show.
        visibleLines = clipHeight % Fonts.fontHeight == 0 ? clipHeight / Fonts.fontHeight - 1 : clipHeight / Fonts.fontHeight;
        // Sets the title tune and loop count before any branch below may play them.
        if (this.gameData.hasSound) {
            this.gameData.musicPath = "/music/title.mid";
            this.gameData.loopCount = -1;
        }

        // `titleLoaded` is set only at the end of the first load. Later loads go straight to the
        // main menu and skip the prompt, the option read and the activation read.
        if (this.gameManager.titleLoaded) {
            /* canvas重绘，直接跳过主界面音乐开启对话框 */
            this.state = stateMainMenu;
            /* 重播音乐 */
            if (this.gameData.hasSound && this.gameData.musicOn) {
                this.gameManager.playMusic(this.gameData.musicPath, this.gameData.loopCount);
            }
        } else {
            if (this.gameData.hasSound) {
                /* 开启音乐 */
                if (this.gameData.musicOn) {
                    this.gameManager.playMusic(this.gameData.musicPath, this.gameData.loopCount);
                }
                // With or without sound, the first load opens on the network prompt; music starts
                // here only if gameData.musicOn is already set.
                this.state = stateNetworkPrompt;
            } else {
                this.state = stateNetworkPrompt;
            }
            // The saved particle, cloud and vibration flags are read only on this first load;
            // later loads keep whatever values gameData already holds.
            loadSystemOptions();
            // Activation data is read only when GameState.smsMode is non-zero.
            if (GameState.smsMode != 0) {
                /* 读取激活数据 */
                loadActivation();
            }
            this.gameManager.titleLoaded = true;
        }
        if (hasIntro) {
            this.introScreen = new VideoScreen(this);
        }
        // The rank has to be read before the menu order is chosen, because the order depends on
        // it.
        loadGameRank();
        // At gameRank 1, action 1 is dropped, so new game is the only way into play; any other
        // rank keeps action 1 in the menu.
        if (this.gameData.gameRank == 1) {
            this.menuOrder = new int[]{0, 2, 3, 4, 5, 6, 7, 8};
        } else {
            this.menuOrder = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
        }
        // Text for the new-game confirmation, wrapped four character widths narrower than the
        // screen.
        confirmNewGameLines = GraphicsUtil.splitLines("开始新游戏会删除存档，是否开始？", "\r\n", 240 - Fonts.charWidth * 4);
        this.gameManager.active = true;
    }

    /**
     * Centres the wrapped lines vertically on a grid whose rows are one font height plus 3 pixels.
     * With a 16-pixel font and two lines: 320 / 16 = 20, and (20 - 1 - 2) / 2 = 8 with integer
     * division, so the lines land at y 8 × 19 = 152 and 9 × 19 = 171.
     */
    private void drawConfirmNewGame(Graphics graphics) {
        gameManager.fillBackground(graphics, 0);
        graphics.setColor(255, 255, 255);
        for (int i = 0; i < confirmNewGameLines.length; i++) {
            graphics.drawString(confirmNewGameLines[i], 120, ((320 / Fonts.fontHeight - 1 - confirmNewGameLines.length) / 2 + i) * (Fonts.fontHeight + 3), Graphics.TOP | Graphics.HCENTER);
        }
        graphics.setColor(16763904);
        String yesLabel = "是";
        String noLabel = "否";
        // `softKeysSwapped` swaps which corner shows yes and which shows no. Every two-choice screen
        // here follows the same rule.
        if (Fonts.softKeysSwapped) {
            graphics.drawString(noLabel, 2, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString(yesLabel, 238, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            graphics.drawString(yesLabel, 2, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString(noLabel, 238, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Writes gameRank as one int to record ldxd_gamerank in store ldxd_gameinfo. After a normal
     * close the stream is set to null, so the finally block closes it only when an exception left
     * it open. Any failure is printed and the rank is not saved.
     */
    private void saveGameRank() {
        DataOutputStream outputStream = null;
        RecordManager recordStore = new RecordManager();
        recordStore.openStore("ldxd_gameinfo");
        try {
            outputStream = recordStore.getOutputStream("ldxd_gamerank", false);
            outputStream.writeInt(gameData.gameRank);
            System.out.println("保存关卡data.gameRank=" + gameData.gameRank);
            recordStore.commit("ldxd_gamerank");
            outputStream.close();
            outputStream = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads the saved rank back. If the store or record cannot be read, the exception is printed
     * and gameData.gameRank keeps its earlier value, which load then uses to choose the menu
     * order.
     */
    private void loadGameRank() {
        DataInputStream inputStream = null;
        RecordManager recordStore = new RecordManager();
        recordStore.openStore("ldxd_gameinfo");
        try {
            inputStream = recordStore.getInputStream("ldxd_gamerank");
            gameData.gameRank = inputStream.readInt();
            System.out.println("gameRank=" + gameData.gameRank);
            recordStore.commit("ldxd_gamerank");
            inputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Checks the keys reported by gameManager for the current state, then changes the state or a
     * setting. Most branches end with clearKeys, so one press acts once. The help and about
     * branches call clearKeys only when leaving.
     */
    public void handleInput() {
        switch (this.state) {
            // Key 131072 or 65536 turns music on and key 262144 turns it off; any other key leaves
            // the prompt open. When there is no intro, only the on path starts the music here.
            case stateMusicPrompt: {
                if (!this.gameManager.hasKey(131072) && !this.gameManager.hasKey(65536)) {
                    if (this.gameManager.hasKey(262144)) {
                        gameData.musicOn = false;
                        if (this.hasIntro) {
                            this.state = stateIntro;
                            this.introScreen.startPlayback();
                            this.gameManager.setDisplayable(this.introScreen);
                        } else {
                            this.state = stateMainMenu;
                        }
                    }
                } else {
                    gameData.musicOn = true;
                    if (hasIntro) {
                        this.state = stateIntro;
                        introScreen.startPlayback();
                        gameManager.setDisplayable(introScreen);
                    } else {
                        gameManager.playMusic(gameData.musicPath, gameData.loopCount);
                        this.state = stateMainMenu;
                    }
                }
                this.gameManager.clearKeys();
            }
            return;
            case stateMainMenu: {
                // Any of these four keys moves the cursor back one place, wrapping from the first
                // entry to the last. It also sets the plate slide to run from slot 0 up to 4.
                if (this.gameManager.hasKey(4096) || this.gameManager.hasKey(4) || this.gameManager.hasKey(16384) || this.gameManager.hasKey(16)) {
                    strSlot = 0;
                    strDirection = 1;
                    if (this.menuCursor > 0) {
                        this.menuCursor = this.menuCursor - 1;
                    } else {
                        this.menuCursor = menuOrder.length - 1;
                    }
                }
                // Any of these four keys moves the cursor forward, wrapping from the last entry to
                // the first. It also sets the plate slide to run from slot 4 down to 0.
                if (this.gameManager.hasKey(8192) || this.gameManager.hasKey(256) || this.gameManager.hasKey(32768) || this.gameManager.hasKey(64)) {
                    strSlot = 4;
                    strDirection = 2;
                    if (this.menuCursor < menuOrder.length - 1) {
                        this.menuCursor = this.menuCursor + 1;
                    } else {
                        this.menuCursor = 0;
                    }
                }
                // The choice acts on the action number stored at the cursor, not on the cursor
                // index, so each case keeps its meaning whether or not action 1 is in the list.
                if (this.gameManager.hasKey(65536) || this.gameManager.hasKey(32)) {
                    switch (menuOrder[menuCursor]) {
                        case 0: {
                            // At any rank other than 1, a new game first asks for confirmation,
                            // because confirming resets and saves the rank. At rank 1, play starts
                            // at once.
                            if (gameData.gameRank != 1) {
                                this.state = stateConfirmNewGame;
                            } else {
                                this.state = stateStartGame;
                                this.gameData.gameRank = 1;
                            }
                        }
                        break;
                        case 1: {
                            this.state = stateStartGame;
                        }
                        break;
                        case 2: {
                            // If networking is already on, the target opens directly. Otherwise
                            // the network prompt is shown, and it can switch networking on and
                            // then open the same target.
                            if (GameMIDlet.networkEnabled) {
                                System.out.println("进入游戏圈圈");
                                GameMIDlet.openGameCircle();
                                this.state = stateMainMenu;
                            } else {
                                this.state = stateNetworkMoreGames;
                            }
                        }
                        break;
                        case 3: {
                            if (GameMIDlet.networkEnabled) {
                                System.out.println("进入精品推荐");
                                GameMIDlet.openRecommend();
                                this.state = stateMainMenu;
                            } else {
                                this.state = stateNetworkRecommend;
                            }
                        }
                        break;
                        case 4: {
                            this.state = stateLinkPrompt;
                        }
                        break;
                        case 5: {
                            /* 跳转到设置选项 */
                            this.state = stateSettings;
                        }
                        break;
                        case 6: {
                            /* 跳转到帮助选项 */
                            this.state = stateHelp;
                        }
                        break;
                        case 7: {
                            /* 跳转到关于选项 */
                            this.state = stateAbout;
                        }
                        break;
                        case 8: {
                            /* 跳转到退出确认选项 */
                            this.state = stateQuitConfirm;
                        }
                        break;
                    }
                }
                this.gameManager.clearKeys();
                break;
            }
            // Returns to the menu on key 262144 only when none of the four scroll keys is reported
            // in the same call.
            case stateRank: {
                if (!this.gameManager.hasKey(4096) && !this.gameManager.hasKey(4) && !this.gameManager.hasKey(8192) && !this.gameManager.hasKey(256) && this.gameManager.hasKey(262144)) {
                    this.state = stateMainMenu;
                }
                this.gameManager.clearKeys();
            }
            return;
            // Key 4096 or 4 moves the cursor back, and key 8192 or 256 moves it forward, wrapping
            // over rows 0 to 3. These are tested before the back and toggle keys, so each call
            // performs a single action.
            case stateSettings: {
                if (!this.gameManager.hasKey(4096) && !this.gameManager.hasKey(4)) {
                    if (!this.gameManager.hasKey(8192) && !this.gameManager.hasKey(256)) {
                        if (this.gameManager.hasKey(262144)) {
                            /* 返回主界面 */
                            this.state = stateMainMenu;
                            // Leaving saves the options and zeroes the cursor and panel size, so
                            // the next visit starts on the first row and replays the grow
                            // animation.
                            this.gameData.saveOptions();
                            this.optionCursor = 0;
                            this.panelHeight = 0;
                            this.panelWidth = 0;
                        } else if (this.gameManager.hasKey(65536) || this.gameManager.hasKey(32) || this.gameManager.hasKey(131072)) {
                            /* 切换音乐、粒子效果、云层效果、手机震动 */
                            switch (this.optionCursor) {
                                case 0: {
                                    // Turning music off stops the player. Turning it on sets the
                                    // loop count to -1 again and then replays the current
                                    // musicPath.
                                    if (GameState.getInstance().musicOn) {
                                        /* 音乐关闭瞬间 */
                                        GameState.getInstance().musicOn = false;
                                        /* 关闭音乐 */
                                        gameManager.stopMusic();
                                    } else {
                                        /* 打开音乐 */
                                        GameState.getInstance().musicOn = true;
                                        GameState.getInstance().loopCount = -1;
                                        gameManager.playMusic(GameState.getInstance().musicPath, GameState.getInstance().loopCount);
                                    }
                                }
                                break;
                                case 1: {
                                    GameState.getInstance().isOpenParticle = !GameState.getInstance().isOpenParticle;
                                }
                                break;
                                case 2: {
                                    if (GameState.getInstance().useCloud) {
                                        GameState.getInstance().useCloud = false;
                                    } else {
                                        GameState.getInstance().useCloud = true;
                                    }
                                }
                                break;
                                case 3: {
                                    if (GameState.getInstance().useVibrate) {
                                        GameState.getInstance().useVibrate = false;
                                    } else {
                                        GameState.getInstance().useVibrate = true;
                                        // vibrate is called only when the setting is switched on,
                                        // not when it is switched off.
                                        GraphicsUtil.vibrate(100);
                                    }
                                }
                                break;
                            }
                        }
                    } else {
                        this.optionCursor = this.optionCursor + 1 > 3 ? 0 : this.optionCursor + 1;
                        this.hintScrollX = 120;
                    }
                } else {
                    this.optionCursor = this.optionCursor - 1 < 0 ? 3 : this.optionCursor - 1;
                    this.hintScrollX = 120;
                }
                this.gameManager.clearKeys();
            }
            break;
            // Each call that reports a scroll key moves listScroll by one line, keeping it between
            // 0 and helpLines.length - visibleLines. With 30 lines and 14 visible, it stops at 16.
            case stateHelp: {
                if (!this.gameManager.hasKey(4096) && !this.gameManager.hasKey(4)) {
                    if (!this.gameManager.hasKey(8192) && !this.gameManager.hasKey(256)) {
                        if (this.gameManager.hasKey(262144)) {
                            /* 返回主界面 */
                            this.listScroll = 0;
                            this.state = stateMainMenu;
                            this.gameManager.clearKeys();
                        }
                    } else {
                        this.listScroll = this.listScroll < this.helpLines.length - this.visibleLines ? this.listScroll + 1 : this.listScroll;
                    }
                } else {
                    this.listScroll = this.listScroll > 0 ? this.listScroll - 1 : this.listScroll;
                }
            }
            break;
            // Same scrolling rules as help, limited by aboutLines.length instead.
            case stateAbout: {
                if (!this.gameManager.hasKey(4096) && !this.gameManager.hasKey(4)) {
                    if (!this.gameManager.hasKey(8192) && !this.gameManager.hasKey(256)) {
                        if (this.gameManager.hasKey(262144)) {
                            /* 返回主界面 */
                            this.listScroll = 0;
                            this.state = stateMainMenu;
                            this.gameManager.clearKeys();
                        }
                    } else {
                        this.listScroll = this.listScroll < this.aboutLines.length - this.visibleLines ? this.listScroll + 1 : this.listScroll;
                    }
                } else {
                    this.listScroll = this.listScroll > 0 ? this.listScroll - 1 : this.listScroll;
                }
            }
            break;
            // Key 131072 stops gameManager and then asks the platform to open linkUrl; key 262144
            // returns to the menu.
            case stateLinkPrompt: {
                if (this.gameManager.hasKey(131072)) {
                    this.gameManager.stop();
                    /* 跳转外链 */
                    this.openUrl(linkUrl);
                } else if (this.gameManager.hasKey(262144)) {
                    this.state = stateMainMenu;
                }
                this.gameManager.clearKeys();
            }
            break;
            // Confirming does not quit straight away but moves to the second screen, which offers
            // the link.
            case stateQuitConfirm: {
                if (this.gameManager.hasKey(131072)) {
                    this.state = stateQuitLink;
                } else if (this.gameManager.hasKey(262144)) {
                    this.state = stateMainMenu;
                }
                gameManager.clearKeys();
            }
            break;
            // On this last screen both answers stop gameManager; only key 131072 also opens
            // linkUrl.
            case stateQuitLink: {
                if (this.gameManager.hasKey(131072)) {
                    this.gameManager.stop();
                    /* 跳转外链 */
                    this.openUrl(linkUrl);
                } else if (this.gameManager.hasKey(262144)) {
                    this.gameManager.stop();
                }
                this.gameManager.clearKeys();
            }
            break;
            // Confirming resets gameRank to 1 and saves it at once, before update starts play.
            case stateConfirmNewGame: {
                if (this.gameManager.hasKey(131072)) {
                    this.state = stateStartGame;
                    this.gameData.gameRank = 1;
                    saveGameRank();
                } else if (this.gameManager.hasKey(262144)) {
                    this.state = stateMainMenu;
                }
                this.gameManager.clearKeys();
            }
            break;
            // The answer is stored in the static GameMIDlet.networkEnabled, and both answers lead
            // to the main menu.
            case stateNetworkPrompt: {
                if (gameManager.hasKey(131072)) {
                    GameMIDlet.networkEnabled = true;
                    this.state = stateMainMenu;
                } else if (gameManager.hasKey(262144)) {
                    GameMIDlet.networkEnabled = false;
                    this.state = stateMainMenu;
                }
                this.gameManager.clearKeys();
            }
            break;
            // Like the network prompt, but a yes also opens the game circle right away.
            case stateNetworkMoreGames: {
                if (gameManager.hasKey(131072)) {
                    GameMIDlet.networkEnabled = true;
                    GameMIDlet.openGameCircle();
                    this.state = stateMainMenu;
                } else if (gameManager.hasKey(262144)) {
                    GameMIDlet.networkEnabled = false;
                    this.state = stateMainMenu;
                }
                this.gameManager.clearKeys();
            }
            break;
            case stateNetworkRecommend: {
                if (gameManager.hasKey(131072)) {
                    GameMIDlet.networkEnabled = true;
                    GameMIDlet.openRecommend();
                    this.state = stateMainMenu;
                } else if (gameManager.hasKey(262144)) {
                    GameMIDlet.networkEnabled = false;
                    this.state = stateMainMenu;
                }
                this.gameManager.clearKeys();
            }
            break;
        }
    }

    /**
     * Advances per-state animation: the title's descent in the main menu and the growth of the
     * settings panel. In stateStartGame it calls gameData.setState((byte) 3) on every call for as
     * long as the state stays there.
     */
    public void update() {
        switch (this.state) {
            case stateMainMenu: {
                if (titleIndex < titleYs.length - 1) {
                    titleIndex++;
                }
            }
            break;
            case stateStartGame: {
                this.gameData.setState((byte) 3);
            }
            break;
            case stateSettings: {
                // Starting from 0, the width goes 30, 60, 90, 120 over four calls, and panelX goes
                // 105, 90, 75, 60. Only the width is tested, and the height keeps pace because
                // both start at 0 and grow by the same step.
                if (this.panelWidth < panelTargetWidth) {
                    this.panelWidth += 30;
                    this.panelHeight += 30;
                    this.panelX = (240 - panelWidth) >> 1;
                    this.panelY = (320 - panelHeight) >> 1;
                }
            }
            break;
            case stateQuit: {
                this.gameManager.stop();
            }
            break;
        }
    }

    /**
     * Draws according to the state and never changes it. The intro state draws nothing here,
     * because entering it hands the display to introScreen. The link and quit-link states share
     * one screen, and the three network states share one prompt.
     */
    public void paint(Graphics graphics) {
        switch (state) {
            case stateMusicPrompt: {
                drawMusicPrompt(graphics);
            }
            return;
            case stateIntro: {
            }
            return;
            case stateMainMenu: {
                drawTitleMenu(graphics);
            }
            return;
            case stateRank: {
                drawRankScreen(graphics);
            }
            return;
            case stateSettings: {
                drawSettingsScreen(graphics);
            }
            return;
            case stateHelp: {
                drawHelpScreen(graphics);
            }
            return;
            case stateAbout: {
                drawAboutScreen(graphics);
            }
            return;
            case stateLinkPrompt: {
                drawQuitScreen(graphics);
            }
            return;
            case stateQuitConfirm: {
                drawQuitConfirm(graphics);
            }
            return;
            case stateQuitLink: {
                drawQuitScreen(graphics);
            }
            return;
            case stateConfirmNewGame: {
                drawConfirmNewGame(graphics);
            }
            return;
            case stateNetworkPrompt:
            case stateNetworkMoreGames:
            case stateNetworkRecommend: {
                drawNetworkPrompt(graphics);
            }
            return;
        }
    }


    /**
     * Two fixed lines placed just above the vertical centre, with yes and no in the bottom
     * corners.
     */
    private void drawNetworkPrompt(Graphics graphics) {
        gameManager.fillBackground(graphics, 0);
        graphics.setColor(255, 255, 255);
        graphics.drawString("需要联网才能使用互动", 120, 160 - (Fonts.fontHeight * 2), Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("功能，是否立刻联网？", 120, 160 - Fonts.fontHeight, Graphics.TOP | Graphics.HCENTER);
        String yesLabel = "是";
        String noLabel = "否";
        if (Fonts.softKeysSwapped) {
            graphics.drawString(noLabel, 2, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString(yesLabel, 238, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            graphics.drawString(yesLabel, 2, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString(noLabel, 238, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }


    /**
     * Drops image, sprite and text references; exitImage, quitLines, optionPanel and
     * confirmNewGameLines are kept. load rebuilds everything that is dropped here.
     */
    public void unload() {
        menuBackground = null;
        titleImage = null;
        strImage = null;
        strBgImage = null;
        cancelIcon = null;
        arrowUpImage = null;
        arrowDownImage = null;
        helpLines = null;
        aboutLines = null;
        highlightImage = null;
        footerBar = null;
        optionsMenuImage = null;

        planeSprite = null;
    }

    /**
     * Any exception from platformRequest is printed and ignored, so the screen carries on.
     */
    public void openUrl(String url) {
        try {
            /* 跳转外链 */
            GameMIDlet.getInstance().platformRequest(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The on and off labels swap corners together with softKeysSwapped, just as yes and no do on
     * the other prompts.
     */
    private void drawMusicPrompt(Graphics graphics) {
        gameManager.fillBackground(graphics, 0);
        graphics.setColor(6750207);
        graphics.drawString("是否开启音乐？", 120, 160 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.HCENTER);
        graphics.drawString("(关闭音乐游戏更流畅)", 120, 170 + Fonts.textOffsetY, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(16763904);
        String leftLabel = null;
        String rightLabel = null;
        if (Fonts.softKeysSwapped) {
            leftLabel = "关";
            rightLabel = "开";
        } else {
            leftLabel = "开";
            rightLabel = "关";
        }
        graphics.drawString(leftLabel, 2, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawString(rightLabel, 238, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Draws the background, the title, three label plates and the plane. It advances the plate
     * slide and the plane step itself, so those two animations move with paint calls, while the
     * title moves with update.
     */
    private void drawTitleMenu(Graphics graphics) {
        if (menuBackground != null) {
            GraphicsUtil.drawImage(graphics, menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        graphics.drawImage(titleImage, 120, titleYs[titleIndex], Graphics.HCENTER | Graphics.VCENTER);
        // All three plates take their y from strMidPositions, which is 296 in every slot.
        graphics.drawImage(strBgImage, strLeftPositions[strSlot][0], strMidPositions[strSlot][1], Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(strBgImage, strMidPositions[strSlot][0], strMidPositions[strSlot][1], Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(strBgImage, strRightPositions[strSlot][0], strMidPositions[strSlot][1], Graphics.HCENTER | Graphics.VCENTER);

        if (strDirection == 1) {
            if (strSlot < strLeftPositions.length - 1) {
                strSlot++;
            }
        } else if (strDirection == 2) {
            if (strSlot > 0) {
                strSlot--;
            }
        }
        // The menu label is drawn only while the slide rests at slot 0 or 4, so it is hidden while
        // the plates move. It is the 71 × 16 region of strImage at source y menuOrder[menuCursor]
        // × 16; for action 5 that is y 80.
        if (strSlot == 4 || strSlot == 0) {
            GraphicsUtil.drawRegion(graphics, strImage, 0, menuOrder[this.menuCursor] * 16, 71, 16, 0, 120, 305, Graphics.BOTTOM | Graphics.HCENTER);
        }
        this.planeSprite.setFrame(planeFrames[planeIndex][2]);
        planeSprite.paint(graphics, planeFrames[planeIndex][0], planeFrames[planeIndex][1]);
        // The plane moves to its next row only on even frame counts, so the fly-in takes twice as
        // many paints as it has rows.
        if (this.gameManager.getFrameCount() % 2 == 0) {
            if (planeIndex < planeFrames.length - 1) {
                planeIndex++;
            }
        }
    }

    private void drawRankScreen(Graphics graphics) {
        drawBackground(graphics);
        GraphicsUtil.drawString("积分排行", 120, Fonts.fontHeight, Graphics.TOP | Graphics.HCENTER, 16777215, graphics);
    }

    /**
     * Draws the heading and the growing panel. Rows, highlight and hint appear only once the panel
     * reaches its full width.
     */
    private void drawSettingsScreen(Graphics graphics) {
        drawBackground(graphics);
        GraphicsUtil.drawString("游戏设置", 120, Fonts.fontHeight, Graphics.TOP | Graphics.HCENTER, 16777215, graphics);
        optionPanel.draw(graphics, panelX, panelY, 0, panelWidth, panelHeight, false);

        if (panelWidth >= panelTargetWidth) {
            // With h = optionItemHeight, the highlight's y is 160 - 2h plus optionCursor × h. For
            // h = 15 and cursor 2, that is 160 - 30 + 30 = 160.
            graphics.drawImage(highlightImage, 120, 160 - optionItemHeight * 2 + optionCursor * optionItemHeight, Graphics.TOP | Graphics.HCENTER);
        }
        if (panelWidth >= panelTargetWidth) {
            GraphicsUtil.drawRegion(graphics, optionsMenuImage, 0, 0, optionItemWidth, optionItemHeight, 0, 110, 160 - optionItemHeight * 2, Graphics.TOP | Graphics.HCENTER);
            GraphicsUtil.drawRegion(graphics, optionsMenuImage, 0, optionItemHeight, optionItemWidth, optionItemHeight, 0, 110, 160 - optionItemHeight - 1, Graphics.TOP | Graphics.HCENTER);
            GraphicsUtil.drawRegion(graphics, optionsMenuImage, 0, optionItemHeight << 1, optionItemWidth, optionItemHeight, 0, 110, 158, Graphics.TOP | Graphics.HCENTER);
            GraphicsUtil.drawRegion(graphics, optionsMenuImage, 0, optionItemHeight * 3, optionItemWidth, optionItemHeight + 1, 0, 110, 158 + optionItemHeight, Graphics.TOP | Graphics.HCENTER);
            /* 音乐 */
            if (gameData.musicOn) {
                GraphicsUtil.drawRegion(graphics, optionsMenuImage, 0, 75, 16, optionItemHeight - 1, 0, 156, 160 - optionItemHeight * 2, Graphics.TOP | Graphics.HCENTER);
            } else {
                GraphicsUtil.drawRegion(graphics, optionsMenuImage, 16, 75, 16, optionItemHeight - 1, 0, 156, 160 - optionItemHeight * 2, Graphics.TOP | Graphics.HCENTER);
            }
            /* 粒子效果 */
            if (gameData.isOpenParticle) {
                GraphicsUtil.drawRegion(graphics, optionsMenuImage, 0, 75, 16, optionItemHeight - 1, 0, 156, 160 - optionItemHeight, Graphics.TOP | Graphics.HCENTER);
            } else {
                GraphicsUtil.drawRegion(graphics, optionsMenuImage, 16, 75, 16, optionItemHeight - 1, 0, 156, 160 - optionItemHeight, Graphics.TOP | Graphics.HCENTER);
            }
            /* 云层效果 */
            if (gameData.useCloud) {
                GraphicsUtil.drawRegion(graphics, optionsMenuImage, 0, 75, 16, optionItemHeight - 1, 0, 156, 159, Graphics.TOP | Graphics.HCENTER);
            } else {
                GraphicsUtil.drawRegion(graphics, optionsMenuImage, 16, 75, 16, optionItemHeight - 1, 0, 156, 159, Graphics.TOP | Graphics.HCENTER);
            }
            /* 震动 */
            if (gameData.useVibrate) {
                GraphicsUtil.drawRegion(graphics, optionsMenuImage, 0, 75, 16, optionItemHeight - 1, 0, 156, 160 + optionItemHeight, Graphics.TOP | Graphics.HCENTER);
            } else {
                GraphicsUtil.drawRegion(graphics, optionsMenuImage, 16, 75, 16, optionItemHeight - 1, 0, 156, 160 + optionItemHeight, Graphics.TOP | Graphics.HCENTER);
            }
            graphics.drawImage(footerBar, 0, 290, Graphics.BOTTOM | Graphics.LEFT);
            int optionHintWidth = Fonts.smallFont.stringWidth(optionHints[optionCursor]);


            // A hint wider than the screen scrolls left by 2 pixels per paint. With a width of
            // 300, hintScrollX runs up to 540, which puts the text at x -300, fully off the left
            // edge. It then restarts at 0, which puts the text at x 240, just off the right edge.
            if (optionHintWidth > 240) {
                GraphicsUtil.drawString(optionHints[optionCursor], 240 - hintScrollX, 290, Graphics.BOTTOM | Graphics.LEFT, 12840675, graphics);
                if (hintScrollX < optionHintWidth + 240) {
                    hintScrollX += 2;
                } else {
                    hintScrollX = 0;
                }
            } else {
                GraphicsUtil.drawString(optionHints[optionCursor], 120, 290, Graphics.BOTTOM | Graphics.HCENTER, 12840675, graphics);
            }
        }
    }

    /**
     * Arrows show only when there are more lines than fit. The up arrow appears once scrolled, and
     * the down arrow appears while lines remain below. Each arrow hops 2 pixels away from the list
     * according to getBlinkOffset.
     */
    private void drawHelpScreen(Graphics graphics) {
        drawBackground(graphics);
        GraphicsUtil.drawString("游戏帮助", 120, Fonts.fontHeight, Graphics.TOP | Graphics.HCENTER, 16777215, graphics);
        /* 画向上箭头，当前第一行不在屏幕内的时候出现 */
        if (this.helpLines.length > this.visibleLines) {
            if (this.listScroll > 0) {
                graphics.drawImage(this.arrowUpImage, 120, this.clipY - 2 - this.getBlinkOffset(), Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
        /* 画向下箭头，当前屏幕后面还有不在屏幕内的行的时候出现 */
        if (this.helpLines.length > this.visibleLines) {
            if (this.listScroll < this.helpLines.length - this.visibleLines) {
                graphics.drawImage(this.arrowDownImage, 120, this.clipY + 2 + this.clipHeight + this.getBlinkOffset(), Graphics.TOP | Graphics.HCENTER);
            }
        }
        // The clip limits the text to the list area and is not restored before the method returns.
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        for (int i = this.listScroll; i < this.listScroll + this.visibleLines; ++i) {
            if (i >= this.helpLines.length) {
                break;
            }
            // Line i is drawn (i - listScroll) font heights below three font heights, so the first
            // visible line always starts at clipY, whatever the scroll.
            GraphicsUtil.drawString(this.helpLines[i], Fonts.charWidth, Fonts.fontHeight * 3 + (i - this.listScroll) * Fonts.fontHeight + Fonts.textOffsetY, Graphics.TOP | Graphics.LEFT, 16777215, graphics);
        }
    }

    /**
     * Same layout and arrow rules as the help screen, applied to aboutLines.
     */
    private void drawAboutScreen(Graphics graphics) {
        drawBackground(graphics);
        GraphicsUtil.drawString("关于我们", 120, Fonts.fontHeight, Graphics.TOP | Graphics.HCENTER, 16777215, graphics);
        /* 画向上箭头，当前第一行不在屏幕内的时候出现 */
        if (this.aboutLines.length > this.visibleLines) {
            if (this.listScroll > 0) {
                graphics.drawImage(this.arrowUpImage, 120, this.clipY - 2 - this.getBlinkOffset(), Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
        /* 画向下箭头，当前屏幕后面还有不在屏幕内的行的时候出现 */
        if (this.aboutLines.length > this.visibleLines) {
            if (this.listScroll < this.aboutLines.length - visibleLines) {
                graphics.drawImage(this.arrowDownImage, 120, this.clipY + 2 + this.clipHeight + this.getBlinkOffset(), Graphics.TOP | Graphics.HCENTER);
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        for (int i = this.listScroll; i < this.listScroll + this.visibleLines; ++i) {
            if (i >= this.aboutLines.length) {
                break;
            }
            GraphicsUtil.drawString(this.aboutLines[i], Fonts.charWidth, Fonts.fontHeight * 3 + (i - this.listScroll) * Fonts.fontHeight + Fonts.textOffsetY, Graphics.TOP | Graphics.LEFT, 16777215, graphics);
        }
    }

    /**
     * Uses the same vertical centring as the new-game confirmation, but spaces rows by one font
     * height with no extra 3 pixels.
     */
    private void drawQuitScreen(Graphics graphics) {
        graphics.drawImage(this.exitImage, 0, 0, 0);
        graphics.setColor(255, 255, 255);
        for (int i = 0; i < quitLines.length; i++) {
            graphics.drawString(quitLines[i], 120, ((320 / Fonts.fontHeight - 1 - quitLines.length) / 2 + i) * Fonts.fontHeight, Graphics.TOP | Graphics.HCENTER);
        }
        String yesLabel = "是";
        String noLabel = "否";
        if (Fonts.softKeysSwapped) {
            graphics.drawString(noLabel, 2, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString(yesLabel, 238, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            graphics.drawString(yesLabel, 2, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString(noLabel, 238, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Shows one fixed question just above the centre, over the exit image.
     */
    private void drawQuitConfirm(Graphics graphics) {
        graphics.drawImage(this.exitImage, 0, 0, 0);
        graphics.setColor(255, 255, 255);
        graphics.drawString("确认退出？", 120, 160 - Fonts.fontHeight, Graphics.TOP | Graphics.HCENTER);
        String yesLabel = "是";
        String noLabel = "否";
        if (Fonts.softKeysSwapped) {
            graphics.drawString(noLabel, 2, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString(yesLabel, 238, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            graphics.drawString(yesLabel, 2, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString(noLabel, 238, 318 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Common backdrop for the rank, settings, help and about screens.
     */
    private void drawBackground(Graphics graphics) {
        if (this.menuBackground != null) {
            GraphicsUtil.drawImage(graphics, this.menuBackground, 0, 0, 0);
        }
        // The back icon sits on the side that `softKeysSwapped` gives to the cancel choice.
        if (Fonts.softKeysSwapped) {
            GraphicsUtil.drawImage(graphics, this.cancelIcon, 2, 318, Graphics.BOTTOM | Graphics.LEFT);
        } else {
            GraphicsUtil.drawImage(graphics, this.cancelIcon, 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }


    /**
     * Returns 2 on every fourth frame count and 0 otherwise; the arrows add this value away from
     * the list.
     */
    public int getBlinkOffset() {
        return this.gameManager.getFrameCount() % 4 == 0 ? 2 : 0;
    }

    /**
     * Reads three booleans in a fixed order from record option in store ldxd_system: particles,
     * cloud, vibration. If a read fails partway, flags read before the failure keep their new
     * values and the rest keep their old ones. The music flag is not read here.
     */
    private void loadSystemOptions() {
        DataInputStream inputStream = null;
        RecordManager recordStore = new RecordManager();
        recordStore.openStore("ldxd_system");
        try {
            inputStream = recordStore.getInputStream("option");
            this.gameData.isOpenParticle = inputStream.readBoolean();
            System.out.println("isOpenParticle=" + gameData.isOpenParticle);
            this.gameData.useCloud = inputStream.readBoolean();
            System.out.println("useCloud=" + gameData.useCloud);
            this.gameData.useVibrate = inputStream.readBoolean();
            System.out.println("useVibrate=" + gameData.useVibrate);

            recordStore.commit("option");
            inputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads the activation flag. When GameState.smsMode is 2, it also reads the superpower flag
     * and the bisha and fuhuo counts, the fuhuo count going into lives, each in its own try block,
     * so a missing record leaves the others still read.
     */
    private void loadActivation() {
        DataInputStream inputStream = null;
        RecordManager recordStore = new RecordManager();
        recordStore.openStore("sms");
        try {
            inputStream = recordStore.getInputStream("ldactivation");
            this.gameData.activated = inputStream.readBoolean();
            System.out.println("isActivation=" + gameData.activated);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (GameState.smsMode == 2) {
            try {
                inputStream = null;
                inputStream = recordStore.getInputStream("superpower");
                this.gameData.superPowerBought = inputStream.readBoolean();
                System.out.println("superpower=" + gameData.superPowerBought);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                inputStream = null;
                inputStream = recordStore.getInputStream("bisha");
                this.gameData.bishaCount = inputStream.readInt();
                System.out.println("bisha=" + this.gameData.bishaCount);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                inputStream = null;
                inputStream = recordStore.getInputStream("fuhuo");
                this.gameData.lives = inputStream.readInt();
                System.out.println("fuhuo=" + this.gameData.lives);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            inputStream = null;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        inputStream = null;
    }
}
