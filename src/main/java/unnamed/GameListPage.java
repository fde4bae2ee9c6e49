/*
 * Builds one page of a game list as an ItemList of cells, each with a scaled icon and a title and
 * fee text. The list itself is a static Vector, loaded once and shared by every instance. The
 * constructor sizes the page, counts pages and builds page 0. FIRE on an arrow button changes
 * pageIndex and starts a ListReloader thread behind a loading indicator. FIRE, action 99 or a list
 * selection on a cell maps the list index back to a game and opens its actionUrl through the
 * midlet.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Paged game list: each page holds gamesPerPage games, plus up/down buttons when there are earlier
 * or later pages.
 */
public final class GameListPage extends BaseScreen {
    private ImageButton downButton;  // 下翻按钮
    private ImageButton upButton;    // 上翻按钮
    private int pageIndex = 0;       // 当前页码索引
    private int gamesPerPage = 2;    // 每页显示数量

    /**
     * Static, so once ensureGamesLoaded has filled it, later pages and later instances reuse the
     * same data without fetching it again.
     */
    private static Vector games = null;  // 游戏列表数据
    private int itemGap = 12;        // 列表项间隔

    private Font titleFont = UiFonts.defaultFont;    // 字体
    public ItemList list;            // 列表组件
    private int pageCount;           // 总页数

    // 常量：免费费用标识
    private static String freeFeeMarker = "0";

    /**
     * The arrow buttons are created before buildList, because buildList reads upButton.height even
     * on pages that show no up button.
     */
    public GameListPage() {
        pageIndex = 0;
        super.labels[0] = "下载";
        super.labels[1] = "返回";
        System.out.println("...1");
        downButton = new DownButton(this, 0, CommonUtil.loadImage("/res/down.png"));
        upButton = new UpButton(this, 0, CommonUtil.loadImage("/res/up.png"));
        System.out.println("...2");
        pageIndex = 0;
        // Screens taller than 280 pixels get 4 games per page, and others get 2.
        gamesPerPage = CommunityCanvas.screenHeight > 280 ? 4 : 2;
        // Must run before pageCount is computed, because the next line reads games.size().
        ensureGamesLoaded();
        pageIndex = 0;
        // Rounds up. For example, 5 games at 2 per page gives 5 / 2 + 1 = 3 pages. An empty list
        // gives 0 pages, and page 0 then shows no cells and no down button.
        pageCount = games.size() % gamesPerPage != 0 ? games.size() / gamesPerPage + 1 : games.size() / gamesPerPage;
        buildList();
        setList(list);
    }

    // 构建游戏列表
    private void buildList() {
        GameCell cell = null;

        list = new ItemList();        // 创建列表组件
        // On content wider than 240 the list is fixed at 240 wide and starts at x 40. Narrower
        // content uses the screen's own left edge and full width.
        int listLeft = this.contentWidth > 240 ? 40 : this.left;
        int listWidth = this.contentWidth > 240 ? 240 : this.contentWidth;
        // 设置列表位置和大小
        if(pageIndex == 0) {
        // Page 0 has no up button, so its list starts a further itemGap (12 pixels) below the
        // title and is that much shorter.
        this.list.setBounds(listLeft, this.top + titleFont.getHeight() + itemGap, listWidth, this.contentHeight - titleFont.getHeight() - itemGap);
        }else {
        this.list.setBounds(listLeft, this.top + titleFont.getHeight(), listWidth, this.contentHeight - titleFont.getHeight());
        }

        System.out.println("fontHeight:" + titleFont.getHeight());
        // 设置列表属性
        list.cyclic = false;
        list.gapX = 0;
        this.list.gapY = 0;
        this.list.scrollX = 0;
        System.out.println("....1");
        // Later pages put the up button first, at list index 0. openSelectedItem and handleInput
        // both depend on that position.
        if(pageIndex != 0) {
            this.list.addItem(this.upButton);
            this.list.addFooter(this.upButton);
        }

        int imageHeight = (this.list.width - (this.upButton.height << 1) - 12 - 18) / this.gamesPerPage + 1;
        // For example, a list 240 wide with no header or footer gives (240 - 24) * 6 / 10 = 129
        // pixels.
        int imageWidth = (listWidth - this.list.headerHeight - this.list.footerHeight - 4 * 6) * (10 - 4) / 10;
        System.out.println(".....2");
        int index = pageIndex * this.gamesPerPage;
        // The end index is clamped to the list size. For example, page 2 with 2 per page and 5
        // games runs from index 4 to 5, so it shows one game.
        int end = (pageIndex + 1) * this.gamesPerPage <= games.size()?(pageIndex + 1) * this.gamesPerPage:games.size();
        System.out.println("....................................begin:" + index + " cnt:" + end + " pageIndex" + pageIndex);

        for(; index < end; ++index) {
            System.out.println("beginIndex：" + index);
            ImageItem game = (ImageItem)games.elementAt(index);
            System.out.println("...for in 1");
            cell = new GameCell(this);
            cell.focusable = true;
            cell.width = this.list.itemWidth;
            cell.padding = 0;
            System.out.println("...for in 2");
            // A loaded icon is stored on the game item, so rebuilding a page does not fetch it
            // again. A failed load is ignored and the blank logo is used instead.
            if(game.icon == null) {
                try {
                    game.icon = AppController.loadIcon(game.iconUrl);
                } catch (Exception e) {
                    ;
                }
            }

            if(game.icon != null) {
                cell.add(CommonUtil.scaleImage(game.icon, imageWidth, imageHeight));
            } else {
                cell.add(CommonUtil.scaleImage(CommonUtil.loadImage("/res/blankLogo.png"), imageWidth, imageHeight));
            }

            System.out.println("...for in 3");
            TextBlock block;
            (block = new TextBlock()).font = UiFonts.smallFont;
            cell.add(block);
            block.useHeldKey = false;
            block.offsetX = 1;
            block.offsetY = 0;
            block.indent = 0;
            block.lineGap = 2;
            TextItem titleItem = block.addText(game.title, 0, UiFonts.smallFont);
            // A feeType equal to freeFeeMarker ("0") is labelled 免费, and any other value is
            // labelled 收费.
            TextItem feeItem = block.addText(game.feeType.equals(freeFeeMarker)?"免费":"收费", 0, UiFonts.smallFont);
            // Centres the two texts across imageHeight. The byte cast wraps any result outside
            // -128..127.
            block.offsetX = (byte)((imageHeight - titleItem.width - feeItem.width) / 2);
            System.out.println(index);
            cell.add(block);
            this.list.addItem(cell);
            cell.add(block);
        }

        // A down button is added on every page except the last. It becomes the final list item.
        if(pageIndex < this.pageCount - 1) {
            this.list.addItem(this.downButton);
            this.list.addFooter(this.downButton);
        }

        // Lays the list out after all items and footers have been added.
        this.list.layout();
        System.out.println("listSize:" + this.list.items.size());
    }

    // 处理动作事件
    public final void onSelected(Object source, int action) {
        super.onSelected(source, action);
        // Only selections made inside the list open a game. Other sources only get the base class
        // handling.
        if(source == this.list) {
            System.out.println("....menuAction");
            this.openSelectedItem();
        }

    }

    private void openSelectedItem() {
        int index;
        // On later pages, list index 0 is the up button. Subtracting 1 maps the selection back to
        // a cell. For example, page 1 with 2 per page and selectedIndex 2 gives game 2 + 2 - 1 =
        // 3.
        if(this.pageIndex == 0) {
            index = this.pageIndex * this.gamesPerPage + this.list.selectedIndex;
        } else {
            index = this.pageIndex * this.gamesPerPage + this.list.selectedIndex - 1;
        }

        ImageItem game = (ImageItem)games.elementAt(index);
        System.out.println("+++++list selIndex:" + index);
        CommonUtil.openUrl(AppController.midlet, game.actionUrl);
    }

    // 处理按键事件
    public final void handleInput() {
        // 98 exits, 99 and FIRE open the focused game, and FIRE on a button pages up or down.
        if(CommunityCanvas.pressAction == 98) {
            AppController.exitApp();
        } else if(CommunityCanvas.pressAction == 99) {
            System.out.println("leftKey:" + this.list.selectedIndex);
            // Games are only opened when the focused item is a cell. Action 99 on an arrow button
            // does nothing.
            if(this.list.getSelectedItem() instanceof Container) {
                this.openSelectedItem();
            }
        } else if(CommunityCanvas.pressAction == Canvas.FIRE) {
            if(this.list.getSelectedItem() instanceof Container) {
                this.openSelectedItem();
            } else if(this.list.getSelectedItem() instanceof ImageButton) {
                // Index 0 holds a button only on later pages, where it is the up button. The page
                // index never drops below 0.
                if(this.list.selectedIndex == 0) {
                    this.pageIndex = this.pageIndex - 1 >= 0?this.pageIndex - 1:0;
                    this.reloadPage();
                } else if(this.list.selectedIndex == this.list.items.size() - 1) {
                    System.out.println("..........next page");
                    ++this.pageIndex;
                    this.reloadPage();
                }
            }
        } else {
            this.list.handleInput();
        }

        try {
            // Sleeps 50 ms after every input pass, which slows how often input is polled on this
            // page.
            Thread.sleep(50L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private void reloadPage() {
        // Shows the loading state first. Then the page is rebuilt on a separate thread, so this
        // input call returns at once.
        AppController.showLoading();
        new ListReloader(this).start();
    }

    // 确保游戏列表已加载
    public static void ensureGamesLoaded() {
        // Creates the data store on first use. It is not created again if it already exists.
        if (AppController.dataStore == null) {
            AppController.initDataStore();
        }
        if (games == null) {
            games = AppController.loadGameList();
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
        // Saves the current colour and restores it after drawing the title, so the text colour
        // does not leak into later painting.
        int color = g.getColor();
        g.setColor(0);
        g.setFont(titleFont);
        // The title is centred on the screen.
        g.drawString("精品游戏", this.screenWidth / 2, 25, Graphics.HCENTER | Graphics.TOP);
        g.setColor(color);
    }

    /**
     * Static package entry to the private buildList, so other classes can rebuild the current page
     * after pageIndex changes.
     */
    static void refreshList(GameListPage page) {
        page.buildList();
    }
}
