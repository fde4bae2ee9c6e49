package unnamed;

import java.util.Vector;

/**
 * Leaderboard screen with two tabs, overall ranking and friend ranking. List data and page numbers
 * are static, so they outlive one screen instance and are shared with the loader threads.
 */
public final class RankingScreen extends BaseScreen {
	
	/** 当前页编号 */
	private static int friendPage = 1;
	/** 每页显示大小 */
	private static int friendPageSize = 10;
	private static int friendListX;
	private static int friendListY;
	/** 当前页编号 */
	private static int topPage = 1;
	/** 每页显示大小 */
	private static int topPageSize = 10;
	private static int topListX;
	private static int topListY;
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

	/**
	 * The overall list is loaded synchronously before layout, because buildTopPanel reads
	 * topList.size() and fails if topList is null.
	 */
	public RankingScreen() {
		loadTopList();
		this.font = UiFonts.smallFont;
		contentY = this.headerHeight;
		
		contentPanel = new RankPanel(this, contentY, contentWidth);
		addWidget(contentPanel);
		contentPanel.add(CommonUtil.loadImage(AppController.rankTitlePath));
		
		TextBlock tb = new TextBlock();
		tb.font = UiFonts.smallFont;
		tb.spacing = 2;
		tb.addLine(AppController.rankHeaderText, 4158986);
		// The personal score lines appear only when loadTopList found the current user at the head
		// of the returned list.
		if(myRank != null){
			UserInfo rank = myRank;
			tb.addLine("分数:" + rank.score, 0);
			tb.addLine("总排行:" + rank.rank, 0);
		}
		contentPanel.add(tb);
		// contentY accumulates downward: header, then the title panel, then the 25-pixel tab
		// strip. Both list panels start at the resulting y.
		contentY += contentPanel.height;
		
		tabPanel = createTabs("总排名", "好友排名", 25, contentY, 10);
		tabPanel.owner = this;
		// Focus starts on the overall list, not on the tab strip. Moving up from the first list
		// row hands focus back to the tabs.
		tabPanel.active = false;
		contentY += 25;
		
		buildTopPanel();
		
		addWidget(topTab);
		topTab.owner = this;
		topTab.active = true;
		topTab.refresh();
	}
	
	private void buildFriendPanel() {
		friendTab = new ScrollList();
		friendTab.setWidth(screenWidth);
		friendTab.scrollable = true;
		friendTab.active = false;
		friendTab.owner = this;
		// The list fills the rest of the content area. For example, with header 40, contentY 140
		// and contentHeight 400, the height is 400 - 100 = 300.
		friendTab.setBounds(0, contentY, contentWidth,
				contentHeight - (contentY - headerHeight));
		int size = friendList.size();
		for (int i = 0; i < size; i++) {
			UserInfo item = (UserInfo)friendList.elementAt(i);
			Container c = new Container();
			c.focusable = true;
			c.width = friendTab.listWidth;
			c.setLayout(Layout.VERTICAL);
			TextBlock tb = new TextBlock();
			tb.rowHeight = (byte)(screenWidth / 12);
			tb.maxLines = 2;
			tb.spacing = 2;
			tb.font = UiFonts.smallFont;
			tb.visible = false;
			c.add(tb);
			tb.addLine(item.nickname, 0);
			tb.addRow("排名:" + item.rank, 0);
			tb.addLine("最高分:" + item.score, 0);
			tb.addLine("发起挑战", 4158986);
			tb.items.addElement(tb.lines.lastElement());
			c.add(tb);
			friendTab.addItem(c);
			c.add(tb);
		}
		
		// An empty list gets a single placeholder page instead of pagination, so the last item is
		// a pagination item only when size > 0.
		if (size == 0) {
			friendTab.addItem(CommonUtil.createPage(friendTab.listWidth, (byte)(screenWidth / 40)));
		} else {
			CommonUtil.addPagination(friendTab, screenWidth, friendListX, friendListY);
		}
	}
	
	private void buildTopPanel() {
		topTab = new ScrollList();
		topTab.setWidth(screenWidth);
		topTab.scrollable = true;
		topTab.active = false;
		topTab.owner = this;
		topTab.setBounds(0, contentY, contentWidth,
				contentHeight - (contentY - headerHeight));
		int size = topList.size();
		for (int i = 0; i < size; i++) {
			UserInfo item = (UserInfo)topList.elementAt(i);
			Container c = new Container();
			c.focusable = true;
			c.width = topTab.listWidth;
			c.setLayout(Layout.VERTICAL);
			TextBlock tb = new TextBlock();
			tb.rowHeight = (byte)(screenWidth / 12);
			tb.maxLines = 2;
			tb.spacing = 2;
			tb.font = UiFonts.smallFont;
			tb.visible = false;
			c.add(tb);
			// A blank nickname is replaced with a guest label plus the row index. This writes back
			// into the shared UserInfo, so later views see the replaced name too.
			if (item.nickname == null || item.nickname.length() == 0){
				item.nickname = "游客"+i;
			}
			tb.addLine(item.nickname, 0);
			tb.addRow("排名:" + item.rank, 0);
			tb.addLine("最高分:" + item.score, 0);
			tb.addLine("发起挑战", 4158986);
			tb.items.addElement(tb.lines.lastElement());
			c.add(tb);
			topTab.addItem(c);
			c.add(tb);
		}
		
		if (size == 0) {
			topTab.addItem(CommonUtil.createPage(topTab.listWidth, (byte)(screenWidth / 40)));
		} else {
			CommonUtil.addPagination(topTab, screenWidth, topListX, topListY);
		}
	}

	/**
	 * Reloads only when the list or myRank is missing. If the current user never appears first,
	 * myRank stays null and every call fetches again.
	 */
	private static void loadTopList () {
		if (topList == null || myRank == null) {			
			topList = AppController.loadTop(topPage, topPageSize);
			topListX = AppController.startX;
			// The page number is overwritten with startY as well, so the next/previous step counts
			// from the server-reported value.
			topPage = topListY = AppController.startY;
			if(topList.size()>0){
				UserInfo rank = (UserInfo)topList.elementAt(0);
				// The server may put the requesting user first. That entry becomes myRank and is
				// removed, so list indices line up with the other players only.
				if(rank.id.equals(AppController.currentUser.id)){
					myRank = rank;
					topList.removeElementAt(0);
				}
			}
		}
	}
	
	public final void onSelected(Object source, int index) {
		super.onSelected(source, index);
		if (source == tabPanel) {
			System.out.println("tab...");
			if (tabPanel.selectedIndex == 0) {
				if (friendTab != null) {
					widgets.removeElement(friendTab);
				}
				widgets.addElement(topTab);
				// friendTab is dereferenced here even when the null check above failed, so this
				// branch assumes the friend tab was built at least once.
				friendTab.active = false;
				topTab.active = true;
				topTab.setFocus(-1);
			} else {
				// On first use the friend data is fetched on a worker thread. The panel is built
				// in this branch only once the data is already cached.
				if(friendList == null){
					AppController app = AppController.app;
					app.beginLoading();
					new FriendListLoader(this).start();
				}else{
					buildFriendPanel();
					widgets.removeElement(topTab);
					widgets.addElement(friendTab);
					friendTab.active = true;
					topTab.active = false;
					friendTab.setFocus(-1);
				}
			}
		} else if (source == friendTab) {	
			Widget w = friendTab.getSelectedItem();
			    
	        // Selecting the last row means a pagination item was chosen. That item's selected line
	        // decides between previous and next page.
	        if (friendTab.selectedIndex == friendTab.items.size() - 1) { // 点在翻页项上
                TextBlock tb = ((RankItem)w).itemDisplay;
	            Widget ti = (Widget)tb.items.elementAt(tb.selectedLine);
                if (ti.text.equals("上一页")) {
                	System.out.println("...prePage friends");
                	friendPage--;
                	reloadFriendPage();
                } else {
                	System.out.println("...nextPage friends");
                	friendPage++;
                	reloadFriendPage();
                }
	        } else if (w instanceof Container) {
	        	// The selected row index is used directly as a friendList index. This works
	        	// because the pagination item is the only extra row and sits at the end.
	        	UserInfo item = (UserInfo)friendList.elementAt(friendTab.selectedIndex);
				ChallengeSetupScreen.pendingMessage = item.id;
				AppController app = (AppController)AppController.app;
				// Stores the challenged user's id for the challenge setup screen, then switches
				// state.
				AppController.app.nextState = 32;
	        }
		} else if (source == topTab) {	
			Widget w = topTab.getSelectedItem();
			    
	        if (topTab.selectedIndex == topTab.items.size() - 1) { // 点在翻页项上
                TextBlock tb = ((RankItem)w).itemDisplay;
	            Widget ti = (Widget)tb.items.elementAt(tb.selectedLine);
                if (ti.text.equals("上一页")) {
                	System.out.println("...prePage top10");
                	topPage--;
                	reloadTopPage();
                } else {
                	System.out.println("...nextPage top10");
                	topPage++;
                	reloadTopPage();
                }
	        } else if (w instanceof Container) {
	        	UserInfo item = (UserInfo)topList.elementAt(topTab.selectedIndex);
				ChallengeSetupScreen.pendingMessage = item.id;
				AppController app = (AppController)AppController.app;
				AppController.app.nextState = 32;
	        }
		}
	}
	
	private void reloadTopPage(){
		AppController app = AppController.app;
		app.beginLoading();
		new TopListLoader(this).start();
	}
	
	
	private void reloadFriendPage(){

		AppController app = AppController.app;
		app.beginLoading();
		new FriendPageLoader(this).start();
	}
	
	/**
	 * Key routing: the tab strip, the overall list and the friend list are mutually exclusive.
	 * Only the one marked active gets the keys.
	 */
	public final void handleKeyInput() {
		super.handleKeyInput();
	
		if (tabPanel.active) {
			switch (GameCanvas2.lastKey) {
			case 2:
			case 5:
				tabPanel.handleKeyInput();
				break;
			case 6:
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
			// Key 1 on the first row returns focus to the tab strip, after clearing focus inside
			// the row's content.
			if (GameCanvas2.lastKey == 1 && topTab.selectedIndex == 0) {
				if(topTab.getSelectedItem() instanceof Container){
					Container c = (Container)topTab.getSelectedItem();
					c.content.active = false;
					c.content.setFocus(-1);
				}
				tabPanel.active = true;
				topTab.active = false;
				topTab.setFocus(-1);				
			} else {
				topTab.handleKeyInput();
			}
		} else if (friendTab.active) { // 好友排名面板处理按键
			if (GameCanvas2.lastKey == 1 && friendTab.selectedIndex == 0) {
				System.out.println("..............friendList.hasFocus");
				if(friendTab.getSelectedItem() instanceof Container){
					Container c = (Container)friendTab.getSelectedItem();
					c.content.active = false;
					c.content.setFocus(-1);
				}
				tabPanel.active = true;
				friendTab.active = false;
				friendTab.setFocus(-1);				
			} else {
				friendTab.handleKeyInput();
			}
	    }
		
		// Keys 98 and 99 are checked after panel handling, so they apply whichever panel is
		// active.
		if (GameCanvas2.lastKey == 98) {
			AppController.app.nextState = 0;
			return;
		}else if (GameCanvas2.lastKey == 99) {
			AppController.exitApp();
			return;
		}
	}

	/** 加载好友排名数据, 供加载线程调用 */
	static void loadFriendList(RankingScreen screen) {
		if (friendList == null) {
			friendList = AppController.loadFriends(friendPage, friendPageSize);
			friendListX = AppController.startX;
			friendPage = friendListY = AppController.startY;
			// Unlike the overall list, the user's own entry is removed here but not kept as
			// myRank.
			if (friendList.size() > 0) {
				UserInfo rank = (UserInfo)friendList.elementAt(0);
				if (rank.id.equals(AppController.currentUser.id)) {
					friendList.removeElementAt(0);
				}
			}
		}
	}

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
