/*
 * Friends screen. It has a header panel with the player's nickname and a change label, buttons for
 * adding friends and for the request list, a search field and button, and a paged list of friends
 * with message and delete actions. One page of friends loads into the static friends vector.
 * showFriends builds the list from a given vector and keeps that vector in shownFriends, so row
 * indexes map back to users. handleInput moves focus by hand through active flags, and onSelected
 * turns FIRE on each element into navigation, filtering, paging or a delete confirmation.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class FriendScreen extends BaseScreen {
    /**
     * Page to request next; loadFriends overwrites it with the page the server reports, and the
     * pager steps it by one.
     */
    private static int pageNo = 1;

    private static int pageSize = 10;

    /**
     * Total pages from the last load; it is given to the pagination row together with currentPage.
     */
    private static int pageCount;

    private static int currentPage;

    public ItemList friendList;

    /**
     * Static vector of the last loaded page; a search filters it, and an empty search shows it
     * whole.
     */
    public static Vector friends;

    // the friends currently shown in friendList (all of them or a search result)
    private Vector shownFriends;

    /**
     * Header holding the background image and the nickname block; handleInput treats its content's
     * active flag as header focus.
     */
    private Container menuPanel;

    public Button addFriendButton;

    public InputField searchField;

    private Button searchButton;

    private Button requestListButton;

    /**
     * Running y position while the constructor lays things out; afterwards it marks the top of the
     * friend list.
     */
    private int contentY;

    /**
     * Friend picked for deletion, stored when the delete label is chosen and before the
     * confirmation dialog opens.
     */
    public static UserInfo pendingFriend = null;

    public FriendScreen() {
        // Loads before any widget is built, so pageCount and currentPage are set by the time
        // showFriends adds the pager.
        loadFriends();
        this.font = UiFonts.smallFont;
        contentY = top;
        menuPanel = new TintedContainer(this, contentY,contentWidth);
        addChild(menuPanel);
        menuPanel.add(CommonUtil.loadImage(AppController.friendBgPath));
        addModifyLabel();
        contentY += menuPanel.height;
        final int btnWidth = screenWidth / 3;
        // Both buttons are a third of the screen wide, with gaps of a ninth. On a 240-pixel screen
        // btnX is 26, so if the add button is 80 wide the request button sits at 26+26+80 = 132.
        final int btnX = btnWidth / 3;
        contentY += 4;
        addFriendButton = new Button("添加好友",UiFonts.smallFont,screenWidth / 3);
        addFriendButton.x = btnX;
        addFriendButton.y = contentY;
        addFriendButton.height = 21;
        // Focus flags start off; showFriends turns addFriendButton on at the end.
        addFriendButton.active = false;
        addChild(addFriendButton);
        requestListButton = new Button("请求列表",UiFonts.smallFont,screenWidth / 3);
        requestListButton.x = btnX + addFriendButton.x + addFriendButton.width;
        requestListButton.y = contentY;
        requestListButton.height = 21;
        requestListButton.active = false;
        addChild(requestListButton);
        contentY = addFriendButton.y + addFriendButton.height;
        contentY += 4;
        final TextItem titleLabel = addTitle("我的好友", 25, contentY, 6);
        searchButton = Button.create("查找", UiFonts.smallFont);
        searchButton.height = 21;
        // Centres a 21-pixel control in the 25-pixel title row: (25-21)>>1 = 2 pixels down. The
        // search field below uses the same offset.
        searchButton.y = contentY + (25 - searchButton.height >> 1);
        searchButton.x = screenWidth - 6 - searchButton.width;
        addChild(searchButton);
        // The field starts 6 pixels after the title text and runs up to the search button's left
        // edge.
        final int fieldX = 6 + UiFonts.smallFont.stringWidth(titleLabel.text)
                + titleLabel.x + 6;
        final int fieldWidth = searchButton.x - fieldX;
        searchField = new InputField(null, UiFonts.smallFont, fieldWidth);
        searchField.x = fieldX;
        searchField.captionWidth = 0;
        // With no caption, the whole width of the field is input area.
        searchField.inputWidth = searchField.width;
        searchField.height = 21;
        searchField.y = contentY + (25 - searchButton.height >> 1);
        addChild(searchField);
        contentY += 25;
        // Builds the list from the page just loaded.
        showFriends(friends);
    }

    /**
     * Puts the player's own nickname followed by a selectable "(修改)" label, which changes it, into
     * the header panel; the label is placed right after the nickname on the same row.
     */
    public final void addModifyLabel() {
        // The change label is placed by hand beside the name rather than through addText, so it
        // shares the name's row and height; it is added to selectables so it can take focus.
        final TextBlock block = new TextBlock();
        block.font = UiFonts.smallFont;
        block.lineGap = 20;
        final TextItem nameLabel = block.addText(
                AppController.currentUser.userName, 0x3F760A);
        final TextItem modifyLabel = new TextItem(0x3F760A, "(修改)");
        modifyLabel.x = nameLabel.x + nameLabel.width;
        modifyLabel.y = nameLabel.y;
        modifyLabel.height = nameLabel.height;
        modifyLabel.width = block.font.stringWidth("(修改)");
        block.items.addElement(modifyLabel);
        block.selectables.addElement(modifyLabel);
        // Starts unfocused; handleInput activates it when UP leaves the buttons.
        block.active = false;
        block.layout();
        menuPanel.add(block);
    }

    /**
     * Focus is a set of active flags checked in a fixed order: header, add button, request button,
     * search field, search button, list. The first one that is set handles the key and returns, so
     * a key moves focus at most one step per call.
     */
    public final void handleInput() {
        super.handleInput();
        // The 98 and 99 branches do not return, so the focus handling below still runs in the same
        // call.
        if (CommunityCanvas.pressAction == 98) {
            AppController.instance.nextState = AppController.STATE_HOME;
        }
        else if (CommunityCanvas.pressAction == 99) {
            AppController.navigateBack();
        }
        if (menuPanel.content.active) {
            // DOWN from the header moves to the add button; FIRE calls the navigator with target
            // 1.
            if (CommunityCanvas.translatedKey == Canvas.DOWN) {
                menuPanel.content.active = false;
                addFriendButton.active = true;
                return;
            }
            if (CommunityCanvas.translatedKey == Canvas.FIRE) {
                AppController.getNavigator().navigate((byte) 1);
            }
            return;
        }
        if (addFriendButton.active) {
            switch (CommunityCanvas.translatedKey) {
                case Canvas.UP: {
                    menuPanel.content.active = true;
                    menuPanel.content.setSelected(0);
                    // Moving up from a button also clears the list's flag and selects the header's
                    // first selectable.
                    friendList.active = false;
                    addFriendButton.active = false;

                }
                return;
                case Canvas.RIGHT: {
                    addFriendButton.active = false;
                    requestListButton.active = true;

                }
                return;
                case Canvas.DOWN: {
                    addFriendButton.active = false;
                    searchField.active = true;

                }
                return;
                case Canvas.FIRE: {
                    // FIRE hands control to the button's own input handling.
                    addFriendButton.handleInput();

                }
                return;
                default: {

                }
            }
            return;
        }
        if (requestListButton.active) {
            switch (CommunityCanvas.translatedKey) {
                case Canvas.UP: {
                    menuPanel.content.active = true;
                    menuPanel.content.setSelected(0);
                    friendList.active = false;
                    requestListButton.active = false;

                }
                return;
                case Canvas.LEFT: {
                    addFriendButton.active = true;
                    requestListButton.active = false;

                }
                return;
                case Canvas.DOWN: {
                    requestListButton.active = false;
                    searchField.active = true;

                }
                return;
                case Canvas.FIRE: {
                    requestListButton.handleInput();

                }
                return;
                default: {

                }
            }
            return;
        }
        // if searchField.active
        if (searchField.active) {
            switch (CommunityCanvas.translatedKey) {
                case Canvas.UP: {
                    addFriendButton.active = true;
                    searchField.active = false;

                }
                return;
                case Canvas.RIGHT: {
                    searchField.active = false;
                    searchButton.active = true;

                }
                return;
                case Canvas.DOWN: {
                    // DOWN enters the list only when it has rows, and selects the first row.
                    if (friendList.items.size() > 0) {
                        searchField.active = false;
                        friendList.active = true;
                        friendList.setSelected(0);
                    }

                }
                return;
                case Canvas.FIRE: {
                    searchField.handleInput();

                }
                return;
                default: {

                }
            }
            return;
        }
        // if searchButton.active
        if (searchButton.active) {
            switch (CommunityCanvas.translatedKey) {
                case Canvas.UP: {
                    addFriendButton.active = true;
                    searchButton.active = false;

                }
                return;
                case Canvas.LEFT: {
                    searchField.active = true;
                    searchButton.active = false;

                }
                return;
                case Canvas.DOWN: {
                    if (friendList.items.size() > 0) {
                        searchButton.active = false;
                        friendList.active = true;
                        friendList.setSelected(0);
                    }

                }
                return;
                case Canvas.FIRE: {
                    searchButton.handleInput();

                }
                return;
                default: {

                }
            }
            return;
        }
        // if friendList.active
        if (friendList.active) {
            // If the list's own handling clears its active flag, focus falls back to the search
            // field.
            friendList.handleInput();
            if (!friendList.active) {
                searchField.active = true;
            }
        }
    }

    public final void onSelected(Object source, int index) {
        super.onSelected(source, index);
        if (source == addFriendButton) {
            AppController.instance.nextState = AppController.STATE_SEARCH;
        }
        else if (source == searchButton) {
            // Null text counts as empty, and an empty query reuses friends itself instead of a
            // copy.
            String text = searchField.text;
            if (text == null) {
                text = "";
            }
            text = text.trim();
            Vector matches = new Vector();
            if (text == null || "".equals(text)) {
                matches = friends;
            }
            else {
                for (int i = 0; i < friends.size(); i++) {
                    UserInfo userInfo = (UserInfo) friends.elementAt(i);
                    // A case-sensitive substring test within the loaded page only: the query "an"
                    // matches "Dan" but not "Anna".
                    if (userInfo.userName.indexOf(text) >= 0) {
                        matches.addElement(userInfo);
                    }
                }

            }
            // The old list has to leave children before showFriends adds a new one; otherwise both
            // would stay on screen.
            removeListView();
            showFriends(matches);

        }
        else if (source == friendList) {
            // Friend rows are Containers; any other selected row is taken to be the pager and cast
            // to RankItem.
            if (friendList.getSelectedItem() instanceof Container) {
                Container container = (Container) friendList.getSelectedItem();
                // Inside a row, selectable 0 is the message label and 1 is the delete label. The
                // row index picks the user from shownFriends, so after a search it points into the
                // filtered vector.
                if (container.content.selectedIndex == 0) {
                    ServerUserHolder.selectedUser = (UserInfo) shownFriends.elementAt(friendList.selectedIndex);
                    AppController.instance.nextState = AppController.STATE_MESSAGE;
                }
                else {
                    // Deletion waits for confirmation: the user is kept in pendingFriend and the
                    // dialog goes into slot 1.
                    pendingFriend = (UserInfo) shownFriends.elementAt(friendList.selectedIndex);
                    ConfirmDialog dialog = new ConfirmDialog(this);
                    dialog.setMessage("确认删除?");
                    AppController.dialogs[1] = dialog;
                }
            }
            else {
                RankItem rankItem = (RankItem) friendList.getSelectedItem();
                // The direction comes from the focused pager label's text; any label other than
                // the previous-page text counts as next page.
                TextItem pageLabel = (TextItem) rankItem.itemDisplay.selectables.elementAt(rankItem.itemDisplay.selectedIndex);
                if (pageLabel.text.equals("上一页")) {
                    pageNo--;
                    reloadPage();
                }
                else {
                    pageNo++;
                    reloadPage();
                }
            }
        }
        else if (source == searchField) {
            AppController.getNavigator().navigate((byte) 2);
        }
        else if (source == requestListButton) {
        	AppController.instance.nextState = AppController.STATE_REQUESTS;
        }
    }

    /**
     * Shows the loading indicator, then ReloadThread does the work on its own thread.
     */
    void reloadPage() {
        AppController.showLoading();
        new ReloadThread(this).start();
    }

    /**
     * Creates and adds a fresh list on each call, so the caller must remove the previous one
     * first, as the search path does.
     */
    public final void showFriends(Vector users) {
        shownFriends = users;
        friendList = new ZeroScrollList();
        friendList.setWidth(screenWidth);
        friendList.cyclic = true;
        friendList.active = false;
        addChild(friendList);
        // Each row is a Container holding a two-line TextBlock: the name, a selectable
        // send-message label, and a selectable delete label shifted 10 pixels right.
        for (int i = 0; i < users.size(); i++) {
            UserInfo userInfo = (UserInfo) users.elementAt(i);
            Container row = new Container();
            row.focusable = true;
            row.width = friendList.itemWidth;
            row.setLayout(Layout.DEFAULT);
            TextBlock block = new TextBlock();
            block.padding = (byte) (screenWidth / 12);
            block.maxLines = 2;
            block.lineGap = 2;
            block.font = UiFonts.smallFont;
            block.useHeldKey = false;
            row.add(block);
            block.addText(userInfo.userName, 0);
            block.selectables.addElement(block.addText("发信息", 0x3F760A));
            TextItem deleteLabel = new TextItem(0x3F760A, "删除", block.font);
            block.addControl(deleteLabel);
            deleteLabel.x += 10;
            block.selectables.addElement(block.items.lastElement());
            block.active = false;
            block.setSelected(0);
            row.add(block);
            friendList.addItem(row);
            row.add(block);
        }
        // An empty vector gets a row from CommonUtil.createPage instead of the pagination row.
        if (users.size() == 0) {
            friendList.addItem(CommonUtil.createPage(friendList.itemWidth, (byte) (screenWidth / 40)));
        }
        else {
            CommonUtil.addPagination(friendList, screenWidth,pageCount, currentPage);
        }
        // The list runs from contentY to contentHeight+25; for example, 300+25-120 = 205 pixels
        // for a list starting at 120.
        friendList.setBounds(0, contentY, screenWidth, contentHeight+25-contentY);
        // After every rebuild, including one after a search, focus resets to the add button.
        addFriendButton.active = true;
        searchButton.active = false;
        friendList.active = false;
    }

    private void removeListView() {
        children.removeElement(friendList);
    }

    /**
     * Static helpers that let other classes reach the private loader and the list removal.
     */
    static void loadFriendsFor(FriendScreen screen) {
        loadFriends();
    }

    static void removeListViewFor(FriendScreen screen) {
        screen.removeListView();
    }

    private static void loadFriends() {
        // The paging figures are read from AppController right after the load, because
        // loadFriendList leaves them there. pageNo then takes the server's current page, so a page
        // step the server does not serve ends wherever the server reports.
        friends = AppController.loadFriendList(pageNo, pageSize);
        pageCount = AppController.pageCount;
        pageNo = currentPage = AppController.currentPage;
    }

}
