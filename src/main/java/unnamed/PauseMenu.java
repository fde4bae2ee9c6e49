/*
 * In-game pause menu for a fixed 240 by 320 screen, with four entries drawn from stacked frames of
 * submenu.png. handleInput moves selectedIndex, and on confirm it either closes the menu or opens
 * a sub-view. While inSubView is set, input, update and paint go to the OptionsMenu, HelpScreen or
 * exit confirmation chosen by state. update grows the panel 30 pixels per call, and the entries
 * are drawn only once it reaches menuWidth. Closing clears gameData.menuOpen, resets the scene
 * state and drops the images through release.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PauseMenu {
  /**
   * Index of the shown sub-view. Outside sub-views it copies selectedIndex and picks the
   * highlighted row.
   */
  private int state;
  private final int ITEM_RESUME = 0;
  private final int ITEM_OPTIONS = 1;
  private final int ITEM_HELP = 2;
  private final int ITEM_FOURTH = 4;
  private final int ITEM_MAIN_MENU = 3;
  private GameManager gameManager;
  private GameState gameData;
  private Background background;
  private OptionsMenu optionsMenu;
  private HelpScreen helpScreen;
  /**
   * When false, handleInput, update and paint return at once.
   */
  boolean active;
  boolean inSubView;
  private int selectedIndex;
  Image okImage;
  Image cancelImage;
  Image highlightImage;
  Image hintBarImage;
  Image submenuImage;
  /**
   * Animated panel size, growing from 0 by 30 per update, so 120 is reached after four updates.
   */
  private int currentWidth;
  private int currentHeight;
  public int menuWidth;
  public int menuHeight;
  public int menuX;
  public int menuY;
  /**
   * submenuImage holds four frames stacked vertically, each a quarter of its height.
   */
  private int spriteWidth;
  private int spriteFrameHeight;
  private String[] confirmLines;

  public PauseMenu()
  {
    gameManager = GameManager.getInstance();
    gameData = GameState.getInstance();
    init();
    state = 0;
    active = true;
  }

  /**
   * Sizes are fixed for a 240 by 320 screen, so the 120-pixel panel gets menuX 60 and menuY 100.
   * With alpha support, the highlight and hint bar panels get an extra translucent colour
   * argument. The confirmation text is split on "\r\n" and wrapped to the screen width minus four
   * character widths.
   */
  public void init()
  {
    menuWidth = 120;
    menuHeight = 120;
    menuX = ( 240 - menuWidth ) >> 1;
    menuY = ( 320 - menuHeight ) >> 1;
    background = new Background();
    okImage = GraphicsUtil.loadImage( "/images/ok.png" );
    cancelImage = GraphicsUtil.loadImage( "/images/cancel.png" );
    submenuImage = GraphicsUtil.loadImage( "/images/submenu.png" );
    spriteWidth = submenuImage.getWidth();
    spriteFrameHeight = submenuImage.getHeight() / 4;
    if( gameData.supportsAlpha ) {
      highlightImage = GraphicsUtil.createPanel( menuWidth - 9, spriteFrameHeight, 14815456, 2130706432 );
      hintBarImage = GraphicsUtil.createPanel( 240, Fonts.fontHeight, 2376783, 1593835520 );
    } else {
      highlightImage = GraphicsUtil.createPanel( menuWidth - 9, spriteFrameHeight, 14815456 );
      hintBarImage = GraphicsUtil.createPanel( 240, Fonts.fontHeight, 2376783 );
    }
    confirmLines = GraphicsUtil.splitLines( "\u786e\u8ba4\u8fd4\u56de\u4e3b\u83dc\u5355\uff1f", "\r\n", 240 - Fonts.charWidth * 4 );
  }

  public void release()
  {
    // background.release runs before background is set to null.
    background.release();
    optionsMenu = null;
    helpScreen = null;
    background = null;
    okImage = null;
    cancelImage = null;
    highlightImage = null;
    hintBarImage = null;
    submenuImage = null;
  }

  public void handleInput()
  {
    if( !active ) {
      return;
    }
    // In a sub-view, keys go to the open screen. The exit confirmation handles its own: 0x40000
    // returns to the menu and 0x20000 confirms.
    if( inSubView ) {
      switch( state ) {
        case ITEM_RESUME:
          break;
        case ITEM_OPTIONS:
          optionsMenu.update();
          break;
        case ITEM_HELP:
          helpScreen.handleKeys();
          break;
        case ITEM_MAIN_MENU:
          if( gameManager.hasKey( 0x40000 ) ) {
            inSubView = false;
          } else if( gameManager.hasKey( 0x20000 ) ) {
            confirmExit();
          }
          gameManager.clearKeys();
          break;

        default:
          break;
      }
    } else {
      // Key 0x40000 closes the menu, the same as choosing resume.
      if( gameManager.hasKey( 0x40000 ) ) {
        gameData.menuOpen = false;
        gameData.scene.state = 0;
        release();
      }
      // Up and down wrap around the four entries: up from 0 goes to 3, and down from 3 goes to 0.
      if( gameManager.hasKey( 0x1000 ) || gameManager.hasKey( 4 ) ) {
        selectedIndex = selectedIndex - 1 >= 0 ? selectedIndex - 1 : 3;
      } else if( gameManager.hasKey( 0x2000 ) || gameManager.hasKey( 0x100 ) ) {
        selectedIndex = selectedIndex + 1 <= 3 ? selectedIndex + 1 : 0;
      } else if( gameManager.hasKey( 0x10000 ) || gameManager.hasKey( 0x20 ) || gameManager.hasKey( 0x20000 ) ) {
        switch( selectedIndex ) {
          case ITEM_RESUME:
            gameData.menuOpen = false;
            gameData.scene.state = 0;
            release();
            break;
          case ITEM_OPTIONS:
            inSubView = true;
            optionsMenu = new OptionsMenu( this );
            break;
          case ITEM_MAIN_MENU:
            inSubView = true;
            state = selectedIndex;
            break;
          case ITEM_HELP:
            inSubView = true;
            // Garbage collection runs before the help screen is built, freeing memory first.
            System.gc();
            helpScreen = new HelpScreen( this );
            break;
        }
      }
      // state follows selectedIndex after each key pass, so paint highlights the current row and a
      // sub-view opened above shows the matching screen.
      state = selectedIndex;
      // Clearing the keys after each pass makes one press act once.
      gameManager.clearKeys();
    }
  }

  public void update()
  {
    if( !active ) {
      return;
    }
    if( currentWidth < menuWidth ) {
      currentWidth += 30;
      currentHeight += 30;
      menuX = ( 240 - currentWidth ) >> 1;
      menuY = ( 320 - currentHeight ) >> 1;
    }
    if( inSubView ) {
      switch( state ) {
        case ITEM_RESUME:
          break;
        case ITEM_OPTIONS:
          // The options screen applies its pending changes on each update while it is open.
          optionsMenu.applyPending();
          break;
        case ITEM_HELP:
          break;

        default:
          break;
      }
    }
  }

  public void paint( Graphics g )
  {
    if( !active ) {
      return;
    }
    if( inSubView ) {
      switch( state ) {
        case ITEM_RESUME:
          break;
        case ITEM_OPTIONS:
          optionsMenu.paint( g );
          break;
        case ITEM_HELP:
          helpScreen.paint( g );
          break;
        case ITEM_MAIN_MENU:
          paintConfirm( g );
          break;

        default:
          break;
      }
    } else {
      background.draw( g, menuX, menuY, 0, currentWidth, currentHeight, false );
      if( currentWidth >= menuWidth ) {
        // The rows start two frame heights above y 160. With 20-pixel frames, state 2 lands at 160
        // - 40 + 40 = 160.
        g.drawImage( highlightImage, 120, 160 - ( spriteFrameHeight << 1 ) + ( state * spriteFrameHeight ), Graphics.TOP | Graphics.HCENTER );
      }
      if( currentWidth >= menuWidth ) {
        // Frames 0 to 3 are drawn at y 160 - 2h, 160 - h, 160 and 160 + h, centred on x 120.
        GraphicsUtil.drawRegion( g, submenuImage, 0, 0, spriteWidth, spriteFrameHeight, 0, 120, 160 - ( spriteFrameHeight << 1 ), Graphics.TOP | Graphics.HCENTER );
        GraphicsUtil.drawRegion( g, submenuImage, 0, spriteFrameHeight, spriteWidth, spriteFrameHeight, 0, 120, 160 - spriteFrameHeight, Graphics.TOP | Graphics.HCENTER );
        GraphicsUtil.drawRegion( g, submenuImage, 0, spriteFrameHeight << 1, spriteWidth, spriteFrameHeight, 0, 120, 160, Graphics.TOP | Graphics.HCENTER );
        GraphicsUtil.drawRegion( g, submenuImage, 0, spriteFrameHeight * 3, spriteWidth, spriteFrameHeight, 0, 120, 160 + spriteFrameHeight, Graphics.TOP | Graphics.HCENTER );
      }
    }
    // When Fonts.softKeysSwapped is set, the soft-key images swap sides.
    if( Fonts.softKeysSwapped ) {
      g.drawImage( cancelImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT );
      g.drawImage( okImage, 240, 320, Graphics.BOTTOM | Graphics.RIGHT );
    } else {
      g.drawImage( okImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT );
      g.drawImage( cancelImage, 240, 320, Graphics.BOTTOM | Graphics.RIGHT );
    }
  }

  /**
   * Centres the lines vertically in font rows. With a 20-pixel font and 2 lines, (320/20 - 1 -
   * 2)/2 = 6, so the lines sit at y 120 and 140.
   */
  private void paintConfirm( Graphics g )
  {
    gameManager.fillBackground( g, 0 );
    g.setColor( 0xFFFFFF );
    for( int i = 0; i < confirmLines.length; i++ ) {
      g.drawString( confirmLines[i], 120, ( ( ( 320 / Fonts.fontHeight - 1 ) - confirmLines.length ) / 2 + i ) * Fonts.fontHeight, Graphics.TOP | Graphics.HCENTER );

    }

  }

  private void confirmExit()
  {
    // Stops the music only when sound is available and music is on, then resets GameState and
    // goes to state 2.
    if( gameData.hasSound && gameData.musicOn ) {
      gameManager.stopMusic();
    }
    GameState.getInstance().reset();
    GameState.getInstance().scene = null;
    GameState.getInstance().setState( ( byte )2 );
    // Rank, bombs and power are set directly after the reset; bombs and power are static fields of
    // GameState.
    gameData.gameRank = 1;
    GameState.bombs = GameState.maxBombs;
    GameState.power = 0;
  }
}
