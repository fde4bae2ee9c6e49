/*
 * Shows the leaderboard: a title, a header with the player's score and rank, a two-tab strip for
 * the overall and friend rankings, and a paged list whose rows each carry a challenge link.
 * Ranking data lives in static fields, so it outlives each screen and is fetched only while
 * missing. The friend list is fetched on a loader thread the first time its tab is chosen, and the
 * static helpers at the end let such threads load data and rebuild panels. Picking a row sets the
 * challenged user and requests the challenge state.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class RankingScreen extends BaseScreen {
	
	/** 当前页编号 */
	private static int friendPage = 1;
	/** 每页显示大小 */
	private static int friendPageSize = 10;
	private static int friendPageCount;
	private static int friendCurrentPage;
	/** 当前页编号 */
	private static int topPage = 1;
	/** 每页显示大小 */
	private static int topPageSize = 10;
	private static int topPageCount;
	private static int topCurrentPage;
	/**数据*/
	public static Vector friendList; // 读好友排名数据传入
	public static Vector topList; // 读取总排名数据传入

	public ItemList topTab;
	public ItemList friendTab;
	private ItemList tabPanel; // 排名模式切换标签
	private Container contentPanel;
	
	/**个人排名数据*/
	public static UserInfo myRank;

	/** 当前页面内容开始的y坐标 */
	private int contentY = 0;

	public RankingScreen() {
		loadTopList();
		this.font = UiFonts.smallFont;
		// contentY moves down as parts are laid out: it starts at top, passes the title panel,
		// then passes the 25-pixel tab strip. For example, top 20 and a 60-pixel panel put the
		// tabs at 80 and the lists at 105.
		contentY = this.top;
		
		contentPanel = new TintedContainer(this, contentY, contentWidth);
		addChild(contentPanel);
		contentPanel.add(CommonUtil.loadImage(AppController.rankTitlePath));
		
		TextBlock header = new TextBlock();
		header.font = UiFonts.smallFont;
		header.lineGap = 2;
		header.addLine(AppController.rankHeaderText, 4158986);
		// The score and rank lines appear only when loadTopList found the player as the first
		// entry of the overall list.
		if(myRank != null){
			UserInfo rank = myRank;
			header.addLine("分数:" + rank.score, 0);
			header.addLine("总排行:" + rank.rank, 0);
		}
		contentPanel.add(header);
		contentY += contentPanel.height;
		
		tabPanel = createTabs("总排名", "好友排名", 25, contentY, 10);
		tabPanel.listener = this;
		// Focus starts on the overall list, not on the tab strip.
		tabPanel.active = false;
		contentY += 25;
		
		buildTopPanel();
		
		addChild(topTab);
		topTab.listener = this;
		topTab.active = true;
		topTab.refresh();
	}
	
	private void buildFriendPanel() {
		friendTab = new ZeroScrollList();
		friendTab.setWidth(screenWidth);
		friendTab.cyclic = true;
		friendTab.active = false;
		friendTab.listener = this;
		// The list fills the height left between contentY and the bottom of the content area.
		friendTab.setBounds(0, contentY, contentWidth,
				contentHeight - (contentY - top));
		int size = friendList.size();
		for (int i = 0; i < size; i++) {
			UserInfo user = (UserInfo)friendList.elementAt(i);
			Container row = new Container();
			row.focusable = true;
			row.width = friendTab.itemWidth;
			row.setLayout(Layout.VERTICAL);
			TextBlock block = new TextBlock();
			// On a 240-pixel screen the padding is 20.
			block.padding = (byte)(screenWidth / 12);
			block.maxLines = 2;
			block.lineGap = 2;
			block.font = UiFonts.smallFont;
			block.useHeldKey = false;
			row.add(block);
			block.addLine(user.userName, 0);
			block.addLine("排名:" + user.rank, 0);
			block.addLine("最高分:" + user.score, 0);
			block.addLine("发起挑战", 4158986);
			// Only the last line, the challenge link, can be selected in the row.
			block.selectables.addElement(block.items.lastElement());
			row.add(block);
			friendTab.addItem(row);
			row.add(block);
		}
		
		// An empty page gets a placeholder item. Otherwise a pagination item is added as the last
		// item, and onSelected treats that item as the page control.
		if (size == 0) {
			friendTab.addItem(CommonUtil.createPage(friendTab.itemWidth, (byte)(screenWidth / 40)));
		} else {
			CommonUtil.addPagination(friendTab, screenWidth, friendPageCount, friendCurrentPage);
		}
	}
	
	private void buildTopPanel() {
		topTab = new ZeroScrollList();
		topTab.setWidth(screenWidth);
		topTab.cyclic = true;
		topTab.active = false;
		topTab.listener = this;
		topTab.setBounds(0, contentY, contentWidth,
				contentHeight - (contentY - top));
		int size = topList.size();
		for (int i = 0; i < size; i++) {
			UserInfo user = (UserInfo)topList.elementAt(i);
			Container row = new Container();
			row.focusable = true;
			row.width = topTab.itemWidth;
			row.setLayout(Layout.VERTICAL);
			TextBlock block = new TextBlock();
			block.padding = (byte)(screenWidth / 12);
			block.maxLines = 2;
			block.lineGap = 2;
			block.font = UiFonts.smallFont;
			block.useHeldKey = false;
			row.add(block);
			if (user.userName == null || user.userName.length() == 0){
				// The placeholder name is written into the cached entry, so it stays for later
				// builds; for example, row i = 3 becomes 游客3.
				user.userName = "游客"+i;
			}
			block.addLine(user.userName, 0);
			block.addLine("排名:" + user.rank, 0);
			block.addLine("最高分:" + user.score, 0);
			block.addLine("发起挑战", 4158986);
			block.selectables.addElement(block.items.lastElement());
			row.add(block);
			topTab.addItem(row);
			row.add(block);
		}
		
		if (size == 0) {
			topTab.addItem(CommonUtil.createPage(topTab.itemWidth, (byte)(screenWidth / 40)));
		} else {
			CommonUtil.addPagination(topTab, screenWidth, topPageCount, topCurrentPage);
		}
	}

	private static void loadTopList () {
		// Fetches when either the cached list or the player's own entry is missing. If the player
		// was not the first entry, each new screen therefore fetches again.
		if (topList == null || myRank == null) {			
			topList = AppController.loadTop(topPage, topPageSize);
			topPageCount = AppController.pageCount;
			// The page number and topCurrentPage both take the page the server reports, so the next/previous
			// step counts from the server-reported value.
			topPage = topCurrentPage = AppController.currentPage;
			if(topList.size()>0){
				UserInfo first = (UserInfo)topList.elementAt(0);
				// The player's own entry, when it comes first, becomes myRank and is removed, so
				// row indexes match topList indexes in onSelected.
				if(first.userId.equals(AppController.currentUser.userId)){
					myRank = first;
					topList.removeElementAt(0);
				}
			}
		}
	}
	
	public final void onSelected(Object source, int index) {
		super.onSelected(source, index);
		if (source == tabPanel) {
			System.out.println("tab...");
			// For tab 0, topTab is removed and then added again, so it appears exactly once, at
			// the end of children, and the friend list leaves the screen.
			if (tabPanel.selectedIndex == 0) {
				if (friendTab != null) {
					children.removeElement(friendTab);
					friendTab.active = false;
				}
				children.removeElement(topTab);
				children.addElement(topTab);
				topTab.active = true;
				topTab.setSelected(-1);
			} else {
				// On first use the friend data is fetched on a worker thread. The panel is built
				// in this branch only once the data is already cached, in place of the one shown.
				if(friendList == null){
					AppController.showLoading();
					new FriendListLoader(this).start();
				}else{
					children.removeElement(friendTab);
					buildFriendPanel();
					children.removeElement(topTab);
					children.addElement(friendTab);
					friendTab.active = true;
					topTab.active = false;
					friendTab.setSelected(-1);
				}
			}
		} else if (source == friendTab) {	
			Widget selected = friendTab.getSelectedItem();
			    
	        // The last item is the page control: the text of its selected entry chooses the
	        // previous or next page, and the list then reloads on a loader thread.
	        if (friendTab.selectedIndex == friendTab.items.size() - 1) { // 点在翻页项上
                TextBlock block = ((RankItem)selected).itemDisplay;
	            TextItem pageLabel = (TextItem)block.selectables.elementAt(block.selectedIndex);
                if (pageLabel.text.equals("上一页")) {
                	System.out.println("...prePage friends");
                	friendPage--;
                	reloadFriendPage();
                } else {
                	System.out.println("...nextPage friends");
                	friendPage++;
                	reloadFriendPage();
                }
	        } else if (selected instanceof Container) {
	        	// Other rows map straight to the friend entry at the same index, because the
	        	// player's own entry was removed before the rows were built.
	        	UserInfo user = (UserInfo)friendList.elementAt(friendTab.selectedIndex);
				ChallengeSetupScreen.challengedUserId = user.userId;
				AppController.instance.nextState = AppController.STATE_CHALLENGE;
	        }
		} else if (source == topTab) {	
			Widget selected = topTab.getSelectedItem();
			    
	        if (topTab.selectedIndex == topTab.items.size() - 1) { // 点在翻页项上
                TextBlock block = ((RankItem)selected).itemDisplay;
	            TextItem pageLabel = (TextItem)block.selectables.elementAt(block.selectedIndex);
                if (pageLabel.text.equals("上一页")) {
                	System.out.println("...prePage top10");
                	topPage--;
                	reloadTopPage();
                } else {
                	System.out.println("...nextPage top10");
                	topPage++;
                	reloadTopPage();
                }
	        } else if (selected instanceof Container) {
	        	UserInfo user = (UserInfo)topList.elementAt(topTab.selectedIndex);
				// Only the challenged user and nextState are set here; the state switch happens
				// elsewhere.
				ChallengeSetupScreen.challengedUserId = user.userId;
				AppController.instance.nextState = AppController.STATE_CHALLENGE;
	        }
		}
	}
	
	private void reloadTopPage(){
		AppController.showLoading();
		new TopListLoader(this).start();
	}
	
	
	private void reloadFriendPage(){

		AppController.showLoading();
		new FriendPageLoader(this).start();
	}
	
	public final void handleInput() {
		super.handleInput();
	
		// Input goes to the first of the tab strip, the overall list and the friend list that is
		// active.
		if (tabPanel.active) {
			switch (CommunityCanvas.translatedKey) {
			case Canvas.LEFT:
			case Canvas.RIGHT:
				tabPanel.handleInput();
				break;
			case Canvas.DOWN:
				// DOWN from the strip moves focus to the list of the selected tab.
				if (tabPanel.selectedIndex == 0) {
					tabPanel.active = false;
					topTab.active = true;
					topTab.refresh();
				} else if (tabPanel.selectedIndex == 1) {
					tabPanel.active = false;
					friendTab.active = true;
					friendTab.refresh();
				}
				break;
			}
		} else if (topTab.active) { // 总排名面板处理按键
			// UP on the first row returns focus to the tab strip, after clearing focus inside
			// the row's content.
			if (CommunityCanvas.translatedKey == Canvas.UP && topTab.selectedIndex == 0) {
				if(topTab.getSelectedItem() instanceof Container){
					Container row = (Container)topTab.getSelectedItem();
					row.content.active = false;
					row.content.setSelected(-1);
				}
				tabPanel.active = true;
				topTab.active = false;
				topTab.setSelected(-1);				
			} else {
				topTab.handleInput();
			}
		} else if (friendTab.active) { // 好友排名面板处理按键
			if (CommunityCanvas.translatedKey == Canvas.UP && friendTab.selectedIndex == 0) {
				System.out.println("..............friendList.hasFocus");
				if(friendTab.getSelectedItem() instanceof Container){
					Container row = (Container)friendTab.getSelectedItem();
					row.content.active = false;
					row.content.setSelected(-1);
				}
				tabPanel.active = true;
				friendTab.active = false;
				friendTab.setSelected(-1);				
			} else {
				friendTab.handleInput();
			}
	    }
		
		// These key values are checked whichever part has focus: 98 requests the home state and 99
		// exits the app.
		if (CommunityCanvas.translatedKey == 98) {
			AppController.instance.nextState = AppController.STATE_HOME;
			return;
		}else if (CommunityCanvas.translatedKey == 99) {
			AppController.exitApp();
			return;
		}
	}

	/** 加载好友排名数据, 供加载线程调用 */
	static void loadFriendList(RankingScreen screen) {
		// Follows the same fetch pattern as loadTopList, except that the player's own first entry
		// is dropped rather than kept, and a list already cached is not fetched again.
		if (friendList == null) {
			friendList = AppController.loadFriendRanking(friendPage, friendPageSize);
			friendPageCount = AppController.pageCount;
			friendPage = friendCurrentPage = AppController.currentPage;
			if (friendList.size() > 0) {
				UserInfo first = (UserInfo)friendList.elementAt(0);
				if (first.userId.equals(AppController.currentUser.userId)) {
					friendList.removeElementAt(0);
				}
			}
		}
	}

	/**
	 * These wrappers let loader threads outside the class reach the private list loader and panel
	 * builders.
	 */
	static void buildFriendPanelFor(RankingScreen screen) {
		screen.buildFriendPanel();
	}

	static void loadTopListFor(RankingScreen screen) {
		loadTopList();
	}

	static void buildTopPanelFor(RankingScreen screen) {
		screen.buildTopPanel();
	}
}
