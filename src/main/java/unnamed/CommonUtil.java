/*
 * Static helpers for a MIDP canvas UI. They cover nearest-neighbour image scaling, clip save and
 * restore, pixel-width text wrapping and ellipsizing, string splitting and trimming, URL checks,
 * and string persistence in one record store. The record-store methods open and close the store on
 * each call and report failures by writing CommunityCanvas.statusText instead of throwing.
 * saveClip must run before restoreClip. The saved rectangle is one static set, so nested
 * save/restore pairs overwrite each other. addPagination and createPage build RankItem rows that
 * hold a TextBlock.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class CommonUtil {
  /**
   * Clip rectangle written by saveClip and read by restoreClip; one slot shared by every caller.
   */
  private static int clipX;
  private static int clipY;
  private static int clipWidth;
  private static int clipHeight;
  /**
   * Name of the record store that every RMS helper opens, creating it if absent.
   */
  private static String storeName = "GameCommunity";
  /**
   * Text that createPage wraps into its placeholder page.
   */
  private static String noDataText = "\u6682\u65e0\u6570\u636e";

  /**
   * Scales in two passes: columns into an intermediate targetWidth by sourceHeight image, then
   * rows of that into the final image. Each output line copies one source line, with no blending.
   * Each pass draws the whole image once per output line, so cost grows with the target size. A
   * zero target size throws ArithmeticException from the division.
   */
  public static Image scaleImage( Image source, int targetWidth, int targetHeight )
  {
    int sourceWidth = source.getWidth();
    int sourceHeight = source.getHeight();
    Image scaledX;
    Graphics g = ( scaledX = Image.createImage( targetWidth, sourceHeight ) ).getGraphics();
    int stepX;
    // Step is 16.16 fixed point, starting half a step in to sample pixel centres. Example: source
    // 100 wide, target 50 gives stepX = 131072 (2.0), so the first column samples source x 1.
    int sample = ( stepX = ( sourceWidth << 16 ) / targetWidth ) / 2;
    for( int dx = 0; dx < targetWidth; dx++ ) {
      g.setClip( dx, 0, 1, sourceHeight );
      // Shifting the image left by the sample position puts that source column under the one-pixel
      // clip at dx.
      g.drawImage( source, dx - ( sample >> 16 ), 0, Graphics.TOP | Graphics.LEFT );
      sample += stepX;
    }

    Image scaled;
    g = ( scaled = Image.createImage( targetWidth, targetHeight ) ).getGraphics();
    int stepY;
    // Same fixed-point sampling vertically: source 60 tall, target 120 gives stepY 32768 (0.5) and
    // a first sample of 16384. Rows 0 and 1 both copy source row 0, and row 2 copies row 1.
    sample = ( stepY = ( sourceHeight << 16 ) / targetHeight ) / 2;
    for( int dy = 0; dy < targetHeight; dy++ ) {
      g.setClip( 0, dy, targetWidth, 1 );
      g.drawImage( scaledX, 0, dy - ( sample >> 16 ), Graphics.TOP | Graphics.LEFT );
      sample += stepY;
    }

    return scaled;
  }

  public static boolean isInRange( int value, int min, int max )
  {
    if( value >= 0 && value <= max ) {
      return true;
    }
    return false;
  }

  /**
   * Tests overlap of two intervals on one axis, [xa, xa+wa) and [xb, xb+wb); touching edges do not
   * count. Example: xa 0, wa 10, xb 10 fails 10 < 0 + 10, so the result is false.
   */
  public static final boolean rectsOverlap( int xa, int wa, int xb, int wb )
  {
    if( xa < xb + wb && xb < xa + wa ) {
      return true;
    }
    return false;
  }

  public static final void saveClip( Graphics g )
  {
    clipX = g.getClipX();
    clipY = g.getClipY();
    clipWidth = g.getClipWidth();
    clipHeight = g.getClipHeight();
  }

  public static final void restoreClip( Graphics g )
  {
    g.setClip( clipX, clipY, clipWidth, clipHeight );
  }

  /**
   * Draws a one-pixel outline spanning x..x+w-1 and y..y+h-1 with the four corner pixels left out.
   */
  public static final void drawBorder( Graphics g, int color, int x, int y, int w, int h )
  {
    g.setColor( color );
    g.drawLine( x + 1, y, ( x + w ) - 2, y );
    g.drawLine( x + 1, ( y + h ) - 1, ( x + w ) - 2, ( y + h ) - 1 );
    g.drawLine( x, y + 1, x, ( y + h ) - 2 );
    g.drawLine( x + w - 1, y + 1, x + w - 1, ( y + h ) - 2 );
  }

  public static final void drawFramedBox( Graphics g, int bgColor, int borderColor, int x, int y, int w, int h )
  {
    g.setColor( 16777215 );
    g.fillRect( x + 1, y + 1, w - 2, h - 2 );
    drawBorder( g, borderColor, x, y, w, h );
    // drawBorder leaves the colour at borderColor, so these four pixels sit just inside the
    // skipped corners and round the frame.
    g.fillRect( x + 1, y + 1, 1, 1 );
    g.fillRect( x + 1, ( y + h ) - 2, 1, 1 );
    g.fillRect( ( x + w ) - 2, y + 1, 1, 1 );
    g.fillRect( ( x + w ) - 2, ( y + h ) - 2, 1, 1 );
  }

  public static void drawStringVCenter( Graphics g, String s, int x, int y )
  {
    // Lifting y by half the font height centres the text vertically on y.
    g.drawString( s, x, y - ( g.getFont().getHeight() >> 1 ), Graphics.TOP | Graphics.HCENTER );
  }

  /**
   * Each pass keeps the text before the next delimiter and drops the delimiter, so the tail after
   * the last delimiter is always added as a final piece. Example: "a,,b" with "," gives {"a", "",
   * "b"}. Text without the delimiter gives a one-element array. The delimiter must not be empty,
   * or the loop never advances.
   */
  public static String[] splitString( String source, String delimiter )
  {
    Vector pieces = new Vector();
    for( int pos = source.indexOf( delimiter ); pos >= 0; pos = ( source = source.substring( pos + delimiter.length() ) ).indexOf( delimiter ) ) {
      pieces.addElement( source.substring( 0, pos ) );
    }

    pieces.addElement( source );
    String[] result = new String[pieces.size()];
    if( pieces.size() > 0 ) {
      for( int i = 0; i < pieces.size(); i++ ) {
        result[i] = ( String )pieces.elementAt( i );
      }
      return result;
    }
    return result;
  }

  /**
   * Breaks text into lines whose summed font.charWidth stays within maxWidth. A break falls at
   * each '\n', which is dropped, or before the overflowing character, even mid-word. Lines are
   * trimmed afterwards, so widths were measured before trimming. Null text returns null; empty
   * text returns an empty array.
   */
  public static String[] wrapText( String text, Font font, int maxWidth )
  {
    String[] result = null;
    if( text != null ) {
      Vector lines = new Vector();
      int lineStart = 0;
      while( lineStart < text.length() ) {
        int lineWidth = 0;
        int lineEnd = 0;
        int nextLineStart = 0;
        int i;
        for( i = lineStart; i < text.length(); i++ ) {
          char ch = text.charAt( i );
          if( ch == '\n' ) {
            lineEnd = i;
            nextLineStart = i + 1;
            break;
          }
          lineWidth += font.charWidth( ch );
          // The overflowing character starts the next line; a line holds at least one character,
          // even one wider than maxWidth, so lineStart always advances.
          if( lineWidth > maxWidth && i > lineStart ) {
            lineEnd = i;
            nextLineStart = i;
            break;
          }
        }

        // Running off the end takes the rest of the text. A '\n' as the last character adds no
        // empty trailing line, because lineStart then equals the length and the loop stops.
        if( i == text.length() ) {
          lineEnd = i;
          nextLineStart = i;
        }
        lines.addElement( text.substring( lineStart, lineEnd ) );
        lineStart = nextLineStart;
      }
      result = new String[lines.size()];
      for( int i = 0; i < lines.size(); i++ ) {
        result[i] = ( ( String )lines.elementAt( i ) ).trim();
      }
      return result;
    }
    return result;
  }

  /**
   * Returns null, after printing the stack trace, when the resource is missing or cannot be
   * decoded.
   */
  public static final Image loadImage( String path )
  {
    Image img = null;
    try {
      img = Image.createImage( path );
    } catch( Exception e ) {
      e.printStackTrace();
    }
    return img;
  }

  /**
   * An interrupt ends the sleep early; it is printed and not rethrown.
   */
  public static void sleep( long ms )
  {
    try {
      Thread.sleep( ms );
    } catch( InterruptedException e ) {
      e.printStackTrace();
    }
  }

  public static void log( String msg )
  {
    System.out.println( msg );
  }

  /**
   * Scales source to the size of Layout.referenceImage only when either dimension differs;
   * otherwise returns the same instance.
   */
  public static Image fitImage( Image source )
  {
    if( source.getWidth() != Layout.referenceImage.getWidth() || source.getHeight() != Layout.referenceImage.getHeight() ) {
      source = scaleImage( source, Layout.referenceImage.getWidth(), Layout.referenceImage.getHeight() );
    }
    return source;
  }

  /**
   * Null or empty gives ""; otherwise the text up to the first space, so "hello world" gives
   * "hello".
   */
  public static String firstWord( String str )
  {
    if( str == null || "".equals( str ) ) {
      return "";
    }
    // A string without a space is one word.
    return str.indexOf( " " ) < 0 ? str : str.substring( 0, str.indexOf( " " ) );
  }

  /**
   * Wraps with UiFonts.smallFont, whatever font the block uses, and adds each line in color. text
   * must not be null, since wrapText returns null for it.
   */
  public static void addWrappedText( TextBlock block, String text, int maxWidth, int color )
  {
    String[] lines = CommonUtil.wrapText( text, UiFonts.smallFont, maxWidth );
    for( int i = 0, length = lines.length; i < length; i++ ) {
      block.addLine( lines[i], color );
    }

  }

  /**
   * Copies characters while the prefix stays narrower than maxWidth; a newline becomes a space and
   * ends the copy. When anything was cut, the last kept character is replaced by "...". Example:
   * "ab\ncd" that fits gives "ab " (3 of 5 chars), then "ab...". Text that fits whole with no
   * newline comes back unchanged.
   */
  public static String ellipsize( String str, int maxWidth, Font font )
  {
    StringBuffer buf = new StringBuffer();
    int len = str.length();
    for( int i = 0; i < len; i++ ) {
      char ch = str.charAt( i );
      if( ch == '\n' ) {
        buf.append( " " );
        break;
      }
      buf.append( ch );
      if( font.stringWidth( buf.toString() ) < maxWidth ) {
        continue;
      }
      buf.deleteCharAt( buf.length() - 1 );
      break;
    }

    if( buf.length() > 0 && buf.length() < len ) {
      buf.deleteCharAt( buf.length() - 1 );
      buf.append( "..." );
    }
    return buf.toString();
  }

  /**
   * Counts width in cells: characters in U+4E00..U+9FA5 count 3, every other char 1. Two such
   * characters plus "ab" give 8.
   */
  public static int displayWidth( String str )
  {
    int len = str.length();
    int width = 0;
    for( int i = 0; i < len; i++ ) {
      char ch = str.charAt( i );
      boolean isChinese = ch >= '\u4E00' && ch <= '\u9FA5';
      if( isChinese ) {
        width += 3;
      } else {
        width++;
      }
    }

    return width;
  }

  /**
   * Each call appends a new record; duplicates are stored again. Errors are reported only through
   * CommunityCanvas.statusText.
   */
  public static void saveString( String text )
  {
    // Encodes with the platform default charset, the same one loadAllFromRms decodes with.
    byte[] data = text.getBytes();
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore( storeName, true );
      store.addRecord( data, 0, data.length );
    } catch( Exception e ) {
      CommunityCanvas.statusText = "addStringToRMS " + e.getClass().getName();
    } finally {
      if( store != null ) {
        try {
          store.closeRecordStore();
        } catch( Exception e ) {
          CommunityCanvas.statusText = "addStringToRMS " + e.getClass().getName();
        }
      }
    }
  }

  /**
   * index is a record ID, such as those loadAllFromRms returns, not a position. An unknown ID is
   * reported in statusText.
   */
  public static void deleteRecord( int index )
  {
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore( storeName, true );
      store.deleteRecord( index );
    } catch( Exception e ) {
      CommunityCanvas.statusText = "deleteStrFromRMS " + e.getClass().getName();
    } finally {
      if( store != null ) {
        try {
          store.closeRecordStore();
        } catch( Exception e ) {
          CommunityCanvas.statusText = "deleteStrFromRMS " + e.getClass().getName();
        }
      }
    }
  }

  /**
   * Maps each record's text to its record ID, so a caller can find a saved string and pass its ID
   * to deleteRecord. When several records hold equal text, only the last one enumerated stays. On
   * a failure the partly filled table is still returned.
   */
  public static Hashtable loadAllFromRms()
  {
    Hashtable result = new Hashtable();

    RecordStore store = null;
    RecordEnumeration enumeration = null;
    try {
      store = RecordStore.openRecordStore( storeName, true );

      // keepUpdated true makes the enumeration track store changes; destroy in the finally block
      // releases it.
      enumeration = store.enumerateRecords( null, null, true );

      System.out.println( "rms size:" + enumeration.numRecords() );

      while( enumeration.hasNextElement() ) {
        System.out.println( "........" );
        Integer id = new Integer( enumeration.nextRecordId() );
        byte[] data = store.getRecord( id.intValue() );
        String msgId = new String( data );
        System.out.println( "get msgId:" + msgId + "      id:" + id );
        result.put( msgId, id );
      }
    } catch( Exception e ) {
      CommunityCanvas.statusText = "getAllFromRMS " + e.getClass().getName();
      e.printStackTrace();
    } finally {
      if( enumeration != null ) {
        try {
          enumeration.destroy();
        } catch( Exception e ) {
          CommunityCanvas.statusText = "getAllFromRMS " + e.getClass().getName();
        }
      }
      if( store != null ) {
        try {
          store.closeRecordStore();
        } catch( Exception e ) {
          CommunityCanvas.statusText = "getAllFromRMS " + e.getClass().getName();
        }
      }
    }
    return result;
  }

  /**
   * Appends a prev/next row to container. Prev is hidden on page 1 or below; next is hidden on
   * the last page or past it.
   */
  public static void addPagination( ItemList container, int screenWidth, int pageCount, int currentPage )
  {
    // Overwrites CommunityCanvas.statusText with the page numbers, replacing any earlier RMS error
    // message there.
    CommunityCanvas.statusText = ( new StringBuffer() ).append( "currentPage:" ).append( currentPage ).append( " pageCount:" ).append( pageCount )

          .toString();
    boolean hasPrev = true;
    boolean hasNext = true;
    if( currentPage <= 1 ) {
      hasPrev = false;
    }
    if( currentPage >= pageCount ) {
      hasNext = false;
    }


    RankItem panel = new RankItem();
    panel.width = container.itemWidth;

    TextBlock block = new TextBlock();
    // Padding grows with screenWidth: 80 gives a padding of 2; the value is cut to a byte.
    block.padding = ( byte )( screenWidth / 40 );
    block.maxLines = 2;
    block.lineGap = 2;
    block.font = UiFonts.smallFont;
    block.useHeldKey = false;

    panel.attach( block );

    block.addLine( "" );

    if( hasPrev ) {
      block.addText( "\u4e0a\u4e00\u9875", 0x3F760A );
      // Registering the item just added makes the link selectable; the blank placeholder used when
      // prev is hidden is not registered.
      block.selectables.addElement( block.items.lastElement() );
    } else {
      block.addText( "", 0x3F760A );
    }


    if( hasNext ) {
      block.addRightText( "\u4e0b\u4e00\u9875", 0x3F760A );
      block.selectables.addElement( block.items.lastElement() );
    }

    panel.attach( block );

    container.addItem( panel );

    panel.attach( block );
  }

  /**
   * When AppController.exiting is set, the MIDlet reports itself destroyed before the platform
   * request. Failures, including ConnectionNotFoundException, are only printed.
   */
  public static void openUrl( MIDlet midlet, final String url )
  {
    try {
      if( AppController.exiting ) {
        midlet.notifyDestroyed();
      }
      midlet.platformRequest( url );
    } catch( Exception e ) {
      e.printStackTrace();
    }
  }

  public static String[] splitUrl( String url )
  {
    if( !url.startsWith( "http://" ) ) {
      return null;
    }
    url = url.substring( "http://".length() );
    // A URL of only a host asks for the root path.
    if( url.indexOf( '/' ) < 0 ) {
      url += "/";
    }
    int endIndex = url.indexOf( '/' );
    String host = url.substring( 0, endIndex );
    String file = url.substring( url.indexOf( '/' ) );
    System.out.println( host );
    System.out.println( file );

    String[] result = new String[2];
    result[0] = host;
    result[1] = file;
    return result;
  }

  /**
   * Removes trailing whitespace only. The "A" prefix shields the front from trim, and substring(1)
   * removes it again, so "  x " gives "  x". Null or all-whitespace input gives "".
   */
  public static String trimString( String value )
  {
    if( value == null ) {
      return "";
    }
    if( value.trim().equals( "" ) ) {
      return "";
    }
    String tmp = ( new StringBuffer() ).append( "A" ).append( value ).toString();
    tmp = tmp.trim();
    return tmp.substring( 1 );
  }

  public static boolean containsAmpersand( String url )
  {
    char[] specialChars = { '&' };
    for( int i = 0, length = specialChars.length; i < length; i++ ) {
      char ch = specialChars[i];
      if( url.indexOf( ch ) != -1 ) {
        return true;
      }
    }

    return false;
  }

  /**
   * True when url contains a space or '&'.
   */
  public static boolean containsSpaceOrAmp( String url )
  {
    char[] specialChars = { ' ', '&' };
    for( int i = 0, length = specialChars.length; i < length; i++ ) {
      char ch = specialChars[i];
      if( url.indexOf( ch ) != -1 ) {
        return true;
      }
    }

    return false;
  }

  /**
   * Builds a RankItem of the given width that shows noDataText wrapped in colour 0. It uses the
   * same TextBlock settings as addPagination except the padding, which the caller passes. Wrapping
   * reads block.width after the first attach.
   */
  public static RankItem createPage( int width, byte padding )
  {
    RankItem item = new RankItem();
    item.width = width;

    TextBlock block = new TextBlock();
    block.padding = padding;
    block.maxLines = 2;
    block.lineGap = 2;
    block.font = UiFonts.smallFont;
    block.useHeldKey = false;

    item.attach( block );


    addWrappedText( block, noDataText, block.width, 0 );

    item.attach( block );

    return item;
  }
}
