/*
 * Screen that shows a paged list of news entries under a header with an image and a prompt line.
 * The constructor and the refresh thread both call loadPages to fetch one page of items from
 * AppController and then refreshPage to build a new list from those items. Selecting the last row,
 * the pagination row, moves the static page number back or forward and starts a refresh on a
 * background thread while a loading indicator is shown. The page number is static, so it carries
 * over between instances of the screen.
 */
package unnamed;

import java.util.Vector;

public final class PlayerDynamicScreen extends BaseScreen
{
    /**
     * One-based page requested from AppController; it is shared by all instances and overwritten
     * by the page the controller reports.
     */
    private static int pageNumber = 1;
    private static int pageSize = 10;

    private static int pageCount;
    private static int currentPage;

    /**
     * Both are read when the screen loads or is built, so callers set them before creating the
     * screen.
     */
    public static String searchKeyword;
    public static String promptText;

    public ItemList pageList;
    private Vector items;

    /**
     * Top of the list area: it starts at top and moves down by the header height and the 25-pixel
     * title.
     */
    private Container headerBar;
    private int contentY;

    public PlayerDynamicScreen()
    {
        loadPages();
        font = UiFonts.smallFont;
        contentY = top;
        headerBar = new HeaderBar(this, contentY, contentWidth);
        addChild(headerBar);

        headerBar.add(CommonUtil.loadImage(AppController.newsImagePath));

        TextBlock infoBlock = new TextBlock();
        infoBlock.font = UiFonts.smallFont;
        infoBlock.lineGap = 20;
        infoBlock.addText(promptText,0x3f760a);
        headerBar.add(infoBlock);
        contentY += headerBar.height;

        addTitle("玩家动态", 25, contentY, 6);
        contentY += 25;
        refreshPage();
        addChild(pageList);
        pageList.active = true;
        pageList.refresh();
    }

    /**
     * Builds a new list each time instead of clearing the old one; the caller adds it as a child
     * and activates it. An empty page gets one placeholder row; otherwise a pagination row is
     * appended after the entries, and onSelected relies on that row being last.
     */
    void refreshPage()
    {	
        pageList = new ZeroScrollList();
        pageList.setWidth(screenWidth);
        pageList.cyclic = true;
        pageList.active = false;
        // Height is what remains below contentY. For example top=20 and contentY=80 leave contentHeight-60.
        pageList.setBounds(0, contentY, contentWidth, contentHeight - (contentY - top));

        int i = 0,count = items.size();

        while (i < count) {
            Container row;
            TextHolder entry = (TextHolder) items.elementAt(i);
            row = new Container();
            row.focusable = true;
            row.width = pageList.itemWidth;
            row.setLayout(Layout.DEFAULT);
            TextBlock textBlock = new TextBlock();
            // Padding is one fortieth of the screen width, for example 6 pixels on a 240-pixel
            // screen.
            textBlock.padding = (byte)(screenWidth / 40);
            textBlock.maxLines = 2;
            textBlock.lineGap = 2;
            textBlock.font = UiFonts.smallFont;
            textBlock.useHeldKey = false;
            row.add(textBlock);
            CommonUtil.addWrappedText(textBlock, entry.text, textBlock.width, 0);
            row.add(textBlock);
            pageList.addItem(row);
            row.add(textBlock);
            i++;
        }
        if (count == 0) {
            pageList.addItem(CommonUtil.createPage(pageList.itemWidth, (byte)(screenWidth / 40)));
        }
        else CommonUtil.addPagination(pageList, screenWidth, pageCount, currentPage);
    }

    /**
     * Copies the page count and current page from AppController after the fetch, and resets
     * pageNumber to that current page so the next previous/next step starts from it.
     */
    void loadPages()
    {
        items = AppController.loadNews(searchKeyword, pageNumber, pageSize);
        pageCount = AppController.pageCount;
        currentPage = AppController.currentPage;
        pageNumber = currentPage;
    }

    /**
     * The fetch runs on a new thread, and the loading indicator shown here is closed by that
     * thread when it finishes.
     */
    private void reloadPage()
    {	
        AppController.showLoading();
        new PlayerDynamicRefreshThread(this).start();
    }

    /**
     * Translated key 98 sets the next state to the results screen and 99 goes back; the list then
     * handles the key and is kept active.
     */
    public final void handleInput()
    {
        super.handleInput();
        if(CommunityCanvas.translatedKey == 98){
            AppController.instance.nextState = AppController.STATE_RESULTS;
        } else if(CommunityCanvas.translatedKey == 99){
            AppController.navigateBack();
        }

        pageList.handleInput();
        pageList.active = true;
    }

    /**
     * Reacts only to the pagination row, which is the last item. The label of the button focused
     * inside that row decides the direction: "上一页" lowers the page number and any other label
     * raises it, then the page is reloaded asynchronously.
     */
    public final void onSelected(Object source, int index)
    {
        super.onSelected(source, index);
        if (source != pageList) {
            return;
        }
        Widget item = pageList.getSelectedItem();
        if (pageList.selectedIndex != pageList.items.size()-1)
            return;
        RankItem rankItem = (RankItem) item;

        TextItem pageLabel = (TextItem)rankItem.itemDisplay.selectables.elementAt(rankItem.itemDisplay.selectedIndex);
        if(pageLabel.text.equals("上一页")){
            System.out.println("...prePage");

            pageNumber--;
        }
        else{
            System.out.println("...nextPage");

            pageNumber++;
        }
        reloadPage();
    }
}
