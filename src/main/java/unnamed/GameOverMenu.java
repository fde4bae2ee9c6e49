/*
 * Game-over menu with up to three choices, drawn from a strip image split into three equal rows,
 * plus a confirmation screen (menuState 3) and an SMS popup. smsMode and gameRank decide whether
 * row 0 is offered; when it is not, the cursor only cycles between rows 1 and 2. update turns keys
 * into menu moves or forwards them to the active popup. render draws the current state.
 * handleReviveSent applies the popup's result once the popup has finished. All three return early
 * until ready is set at the end of the constructor.
 */
package unnamed;

import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameOverMenu {

    /**
     * These constants are the menuState values for the three rows; menuState 3 is the confirmation
     * screen.
     */
    private final int CHOICE_ONE = 0;
    private final int CHOICE_TWO = 1;
    private final int CHOICE_THREE = 2;
    private final int CHOICE_FOUR = 3;
    private int menuState;

    private GameManager gameManager = GameManager.getInstance();
    private GameState gameState;

    public GameOverMenu() {
        gameState = GameState.getInstance();
        initResources();
        // The first row is offered only in this case. Otherwise the cursor starts on row 1.
        if (GameState.smsMode == 2 || (GameState.smsMode == 1 && gameState.gameRank == 1)) {
            menuState = 0;
        } else {
            menuState = 1;
        }
        ready = true;
    }

    private Background background;
    private SmsHandler popup;
    private Image okIcon;
    private Image selectionHighlight;
    private Image overMenuImage;
    private int panelWidth;
    private int panelHeight;
    private int panelX;
    private int panelY;
    private boolean ready;
    private int imageWidth;
    private int itemHeight;

    private void initResources() {
        panelWidth = 120;
        panelHeight = 100;
        // Centres the 120x100 panel on a 240x320 screen: x = (240 - 120) >> 1 = 60 and y = (320 -
        // 100) >> 1 = 110.
        panelX = (240 - panelWidth) >> 1;
        panelY = (320 - panelHeight) >> 1;
        background = new Background();
        okIcon = GraphicsUtil.loadImage("/images/ok.png");
        overMenuImage = GraphicsUtil.loadImage("/images/overmenu.png");
        imageWidth = overMenuImage.getWidth();
        // The strip image holds three equal rows, one per choice; for example, a height of 60
        // gives itemHeight 20.
        itemHeight = overMenuImage.getHeight() / 3;
        if (gameState.supportsAlpha) {
            selectionHighlight = GraphicsUtil.createPanel(panelWidth - 9, itemHeight, 0xE210E0, 0x7f000000);
        } else {
            selectionHighlight = GraphicsUtil.createPanel(panelWidth - 9, itemHeight, 0xE210E0);
        }
        // Sets the game-over track to play once. It is started only when music is switched on.
        if (gameState.hasSound) {
            gameState.musicPath = "/music/over.mid";
            gameState.loopCount = 1;
            if (gameState.musicOn) {
                gameManager.playMusic(gameState.musicPath, gameState.loopCount);
            }
        }

        // Splits the confirmation text on CRLF into lines that fit in 240 pixels minus four
        // character widths.
        confirmLines = GraphicsUtil.splitLines("\u786e\u8ba4\u8fd4\u56de\u4e3b\u83dc\u5355\uff1f", "\r\n", 240 - Fonts.charWidth * 4);
    }

    /**
     * Drops the image, background and popup references. overMenuImage and confirmLines are kept.
     */
    public void releaseResources() {
        okIcon = null;
        selectionHighlight = null;
        background = null;
        popup = null;
    }

    public void update() {

        if (!ready) {
            return;
        }

        // While the popup is active, keys go only to it. Codes 4 and 256 are forwarded as 4096 and
        // 8192, so each pair reaches the popup as a single code.
        if (popup != null && popup.active) {

            if (gameManager.hasKey(262144)) {
                popup.handleKey(262144);
            }

            if (gameManager.hasKey(131072)) {
                popup.handleKey(131072);
            }

            if (gameManager.hasKey(4096) || gameManager.hasKey(4)) {
                popup.handleKey(4096);
            }

            if (gameManager.hasKey(8192) || gameManager.hasKey(256)) {
                popup.handleKey(8192);
            }

            if (gameManager.hasKey(65536)) {
                popup.handleKey(65536);
            }
        } else {
            switch (menuState) {
                case CHOICE_ONE:
                case CHOICE_TWO:
                case CHOICE_THREE:

                    // Moves the cursor with wrap-around. With all rows offered, 0 goes to 2;
                    // otherwise the floor is 1, so 1 goes to 2 and row 0 is never reached.
                    if (gameManager.hasKey(4096) || gameManager.hasKey(4)) {
                        if (GameState.smsMode == 2 || (GameState.smsMode == 1 && gameState.gameRank == 1)) {
                            menuState = (menuState - 1) < 0 ? 2 : menuState - 1;
                        } else {
                            menuState = (menuState - 1) < 1 ? 2 : menuState - 1;
                        }
                    } else if (gameManager.hasKey(8192) || gameManager.hasKey(256)) {
                        // Forward wrap: 2 goes back to 0 with all rows offered, or back to 1
                        // otherwise.
                        if (GameState.smsMode == 2 || (GameState.smsMode == 1 && gameState.gameRank == 1)) {
                            menuState = (menuState + 1) > 2 ? 0 : menuState + 1;
                        } else {
                            menuState = (menuState + 1) > 2 ? 1 : menuState + 1;
                        }
                    } else if (gameManager.hasKey(65536) || gameManager.hasKey(32) || gameManager.hasKey(131072)) {
                        switch (menuState) {
                            case CHOICE_ONE:

                                // On rank 1 the game restarts at once. Elsewhere the first
                                // continue is free: continueCount goes from 0 to 1. Later
                                // continues open the SMS popup started with 5.
                                if (gameState.gameRank == 1) {
                                    startNewGame();
                                } else {
                                    if (gameState.continueCount > 0) {
                                        popup = new SmsHandler();
                                        popup.start(5);
                                    } else {
                                        startNewGame();
                                        gameState.continueCount++;
                                    }
                                }
                                break;

                            case CHOICE_TWO:
                                // The second row switches GameState to state 4 and releases this
                                // menu's resources.
                                GameState.getInstance().setState((byte)4);
                                releaseResources();
                                break;

                            case CHOICE_THREE:
                                // The third row opens the confirmation screen rather than acting
                                // directly.
                                menuState = 3;
                                break;
                        }
                    }
                    break;

                case 3:
                    // On the confirmation screen, 262144 goes back to the third row and 131072
                    // returns to the main menu.
                    if (gameManager.hasKey(262144)) {
                        menuState = CHOICE_THREE;
                    } else if (gameManager.hasKey(131072)) {
                        returnToMainMenu();
                        releaseResources();
                    }
                    break;

                default:
                    break;
            }
        }
        // Keys are cleared after every update, so each press is handled only once.
        gameManager.clearKeys();
    }

    /**
     * Runs only after the popup has finished. Success adds 10 lives, saves the new total under key
     * "fuhuo" in store "sms", and restarts; failure only logs. popup is nulled either way, so the
     * result is applied once and menu input resumes.
     */
    public void handleReviveSent() {
        if (!ready) {
            return;
        }

        if (popup != null && !popup.active) {
            if (popup.isSuccess()) {
                System.out.println("\u539f\u5730\u590d\u6d3b\u53d1\u9001\u6210\u529f");
                gameState.lives += 10;

                String scoreStore = "sms";
                String scoreKey = "fuhuo";
                DataOutputStream out = null;
                RecordManager manager = new RecordManager();
                manager.openStore(scoreStore);

                try {
                    out = manager.getOutputStream(scoreKey, false);
                    out.writeInt(gameState.lives);
                    manager.commit(scoreKey);
                    // out is nulled after a successful close, so the finally block closes it only
                    // if an exception came first.
                    out.close();
                    out = null;
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                manager = null;
                startNewGame();
            } else {
                System.out.println("\u539f\u5730\u590d\u6d3b\u53d1\u9001\u5931\u8d25");
            }
            popup = null;
        }
    }

    public void render(Graphics g) {
        if (!ready) {
            return;
        }

        switch (menuState) {
            case CHOICE_ONE:
            case CHOICE_TWO:
            case CHOICE_THREE:

                // While the popup is active it is painted instead of the menu.
                if (popup != null && popup.active) {
                    popup.paint(g);
                } else if (GameState.smsMode == 2 || (GameState.smsMode == 1 && gameState.gameRank == 1)) {
                    background.draw(g, panelX, panelY, 0, panelWidth, panelHeight, false);
                    // Rows are centred at 160 - itemHeight, 160 and 160 + itemHeight. The
                    // highlight follows menuState: with itemHeight 20, menuState 1 puts it at y
                    // 160.
                    g.drawImage(selectionHighlight, 120, (160 - itemHeight) + menuState * itemHeight, Graphics.HCENTER | Graphics.VCENTER);
                    GraphicsUtil.drawRegion(g, overMenuImage, 0, 0, imageWidth, itemHeight, 0, 120, 160 - itemHeight, Graphics.HCENTER | Graphics.VCENTER);
                    GraphicsUtil.drawRegion(g, overMenuImage, 0, itemHeight, imageWidth, itemHeight, 0, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                    GraphicsUtil.drawRegion(g, overMenuImage, 0, itemHeight * 2, imageWidth, itemHeight, 0, 120, 160 + itemHeight, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    background.draw(g, panelX, panelY, 0, panelWidth, panelHeight, false);
                    // Only rows 1 and 2 are drawn, pulled 5 pixels toward the centre. With
                    // itemHeight 20 the rows sit at y 145 and 175, and the highlight lands at 145
                    // for menuState 1 and 175 for menuState 2.
                    g.drawImage(selectionHighlight, 120, (160 - itemHeight) + 5 + (menuState - 1) * (itemHeight + 10), Graphics.HCENTER | Graphics.VCENTER);
                    GraphicsUtil.drawRegion(g, overMenuImage, 0, itemHeight, imageWidth, itemHeight, 0, 120, (160 - itemHeight) + 5, Graphics.HCENTER | Graphics.VCENTER);
                    GraphicsUtil.drawRegion(g, overMenuImage, 0, itemHeight * 2, imageWidth, itemHeight, 0, 120, 160 + itemHeight - 5, Graphics.HCENTER | Graphics.VCENTER);
                }

                // The OK icon is drawn only when no popup exists.
                if (popup == null) {
                    // softKeysSwapped swaps the soft-key side, so the OK icon moves to the
                    // bottom-right corner.
                    if (Fonts.softKeysSwapped) {
                        g.drawImage(okIcon, 240, 320, Graphics.RIGHT | Graphics.BOTTOM);
                    } else {
                        g.drawImage(okIcon, 0, 320, Graphics.LEFT | Graphics.BOTTOM);
                    }
                }
                break;

            case 3:
                renderConfirm(g);
                break;

            default:
                break;
        }
    }
    private String[] confirmLines;

    /**
     * Draws the confirmation lines vertically centred on a grid of text rows. For example, with
     * fontHeight 16 and two lines, (20 - 1 - 2) / 2 = 8, so the lines go at y 128 and 144.
     */
    private void renderConfirm(Graphics g) {
        gameManager.fillBackground(g, 0);
        g.setColor(255, 255, 255);

        for (int index = 0; index < confirmLines.length; ++index) {
            g.drawString(confirmLines[index],
                    120,
                    ((320 / Fonts.fontHeight - 1 - confirmLines.length) / 2 + index) * Fonts.fontHeight,
                    Graphics.HCENTER | Graphics.TOP);
        }

        g.setColor(0xFFCC00);
        String leftLabel = "\u662f";
        String rightLabel = "\u5426";

        // The same softKeysSwapped flag swaps the yes and no labels between the two soft-key corners.
        if (Fonts.softKeysSwapped) {
            // Both labels sit 2 pixels in from the bottom corners, shifted by textOffsetY.
            g.drawString(rightLabel, 2, 318 + Fonts.textOffsetY, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString(leftLabel, 238, 318 + Fonts.textOffsetY, Graphics.RIGHT | Graphics.BOTTOM);
        } else {
            g.drawString(leftLabel, 2, 318 + Fonts.textOffsetY, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString(rightLabel, 238, 318 + Fonts.textOffsetY, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    /**
     * Stops the music if it was playing, resets GameState, drops the scene, switches to state 2
     * and sets gameRank back to 1.
     */
    private void returnToMainMenu() {

        if (gameState.hasSound && gameState.musicOn) {
            gameManager.stopMusic();
        }

        GameState.getInstance().reset();
        GameState.getInstance().scene = null;
        GameState.getInstance().setState((byte)2);
        gameState.gameRank = 1;
    }

    /**
     * Restarts play by resetting the existing scene's fields in place and giving it a new
     * invulnerable player at full health and bombs. Power is 5 if the super power was bought, else
     * 0. Music is picked by gameRank; a rank outside 1 to 5 keeps the previous musicPath. It loops
     * without end only when music is on.
     */
    private void startNewGame() {

        if (gameState.hasSound && gameState.musicOn) {
            gameManager.stopMusic();
        }

        gameState.gameOver = false;
        GameScene scene = gameState.scene;
        scene.state = scene.stateMain;
        scene.endCounter = 0;
        scene.tileScroll = 0;
        scene.deathEffect = false;
        scene.bossDefeated = false;
        scene.clearEffect = false;
        scene.player = new Player("role1");
        // The player starts at the bottom centre, offset by entryOffset.
        scene.player.setPosition(120, 320 + GameState.entryOffset);
        scene.player.speed = 6;
        scene.player.alive = true;
        scene.player.invulnerable = true;
        scene.player.firing = false;

        if (gameState.superPowerBought) {
            GameState.power = 5;
        } else {
            GameState.power = 0;
        }

        scene.player.health = GameState.startHealth;
        GameState.bombs = GameState.maxBombs;
        if (gameState.hasSound) {
            switch (gameState.gameRank) {
                case 1:
                case 3:
                    gameState.musicPath = "/music/rank1.mid";
                    break;

                case 2:
                case 4:
                    gameState.musicPath = "/music/rank2.mid";
                    break;

                case 5:
                    gameState.musicPath = "/music/rank1.mid";
                    break;
            }

            if (gameState.musicOn) {
                gameState.loopCount = -1;
                gameManager.playMusic(gameState.musicPath,
                        gameState.loopCount);
            }
        }
    }
}
