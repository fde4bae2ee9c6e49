/*
 * Screen with two tabs over paged comment lists: all comments and the current user's own comments.
 * AppController fetches pages into the static paging fields. The Vectors it returns are turned
 * into ZeroScrollList rows whose order matches the Vector, and the final row is a pagination
 * control. The own-comments list is created only when its tab is first chosen. Focus moves between
 * the header label, the tabs and the visible list. Deleting a comment goes through a ConfirmDialog
 * and then deleteSelectedComment, which uses the static selectedComment and the current list
 * selection.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class CommentScreen extends BaseScreen {

    /**
     * Paging state is static, so it outlives one screen instance. loadComments overwrites
     * pageIndex with the page AppController reports, so the next increment or decrement starts
     * from the page actually returned.
     */
    private static int pageIndex = 1;
    private static int pageSize = 10;
    private static int totalPages;
    private static int currentPage;
    /**
     * Same paging fields, for the own-comments tab, filled by loadMyComments.
     */
    private static int myPageIndex = 1;
    private static int myPageSize = 10;
    private static int myTotalPages;
    private static int myCurrentPage;

    public ItemList commentList;
    private Vector comments;
    private Vector myComments;
    public ItemList myCommentList;
    private ItemList actionMenu;
    /**
     * Set in onSelected before confirmDelete runs, then read by deleteSelectedComment for the id
     * to delete.
     */
    private static Comment selectedComment;
    /**
     * Running vertical cursor. After the constructor it marks the top of the list area, and both
     * list builders read it for their bounds.
     */
    private int yPos;
    private Container container;

    public CommentScreen() {

        // Must come first: the header text uses totalPages, and buildCommentList reads comments.
        loadComments();
        font = UiFonts.smallFont;
        yPos = top;
        container = new ColoredPanel(this, yPos, contentWidth);
        addChild(container);
        container.add(CommonUtil.loadImage(AppController.backgroundPath));

        TextBlock header = new TextBlock();
        header.font = UiFonts.smallFont;
        header.lineGap = 2;
        header.addText(AppController.headerText, 4158986);
        header.addText("\u8bc4\u8bba\u9875\u6570:" + totalPages + "\u9875", 0);
        header.addText("\u6211\u8981\u8bc4\u8bba", 4158986);
        // Adding the last element to selectables makes this label focusable, while the first two texts
        // stay display-only.
        header.selectables.addElement(header.items.lastElement());
        container.add(header);

        // Moves the cursor below the header panel so the tabs start where the panel ends.
        yPos += container.height;
        actionMenu = createTabs("\u8bc4\u8bba", "\u6211\u7684\u8bc4\u8bba", 25, yPos, 10);
        actionMenu.listener = this;
        // Advances by the same 25 passed to createTabs as the tab height, so the list starts
        // directly under the tabs.
        yPos += 25;
        buildCommentList();
        addChild(commentList);
        commentList.active = true;
        commentList.refresh();
    }

    /**
     * Builds one focusable row per comment, in Vector order, so row index equals comment index.
     * The list height is the space left below yPos; for example, with top 20, yPos 80 and
     * contentHeight 280, it is 280 - 60 = 220.
     */
    private void buildCommentList() {
        commentList = new ZeroScrollList();
        commentList.setWidth(screenWidth);
        commentList.active = false;
        commentList.setBounds(0, yPos, contentWidth, contentHeight - (yPos - top));

        for (int index = 0; index < comments.size(); ++index) {
            Comment comment = (Comment) comments.elementAt(index);
            Container row = new Container();
            row.focusable = true;
            row.width = commentList.itemWidth;
            row.setLayout(Layout.VERTICAL);

            TextBlock textBlock = new TextBlock();
            // Padding is a twelfth of the screen width, e.g. 20 on a 240-pixel screen.
            textBlock.padding = (byte) (screenWidth / 12);
            textBlock.maxLines = 2;
            textBlock.lineGap = 2;
            textBlock.font = UiFonts.smallFont;
            textBlock.useHeldKey = false;
            row.add(textBlock);
            // Replaces a null text with an empty string, so addText always receives a string.
            if (comment.text == null) {
                comment.text = "";
            }

            TextItem textItem = textBlock.addText(comment.text, 0);
            textItem.font = UiFonts.boldSmallFont;
            textItem = textBlock.addText(CommonUtil.firstWord(comment.time), 0);
            textItem.font = UiFonts.boldSmallFont;
            textBlock.addText(CommonUtil.ellipsize(comment.body, textBlock.width, textBlock.font), 0);
            // Only the owner's rows get the view and delete labels. They are added to selectables
            // in that order, so view is index 0 and delete is index 1, which is what onSelected
            // tests.
            if (comment.owner.equals(AppController.currentUser.userName)) {
                TextItem viewLabel = textBlock.addText("\u67e5\u770b", 4158986);
                textBlock.selectables.addElement(textBlock.items.lastElement());
                TextItem deleteLabel = textBlock.addRightText("\u5220\u9664", 4158986);
                textBlock.selectables.addElement(textBlock.items.lastElement());
                // Puts the view label 10 pixels left of the delete label. For example, delete at x
                // 200 and view 30 wide gives view x 160.
                viewLabel.x = deleteLabel.x - viewLabel.width - 10;
            }

            row.add(textBlock);
            commentList.addItem(row);
            row.add(textBlock);
        }

        // An empty page gets a single placeholder item and no pagination row, so one item left
        // means the page is empty.
        if (comments.size() == 0) {
            commentList.addItem(CommonUtil.createPage(commentList.itemWidth, (byte) (screenWidth / 40)));
            return;
        }

        // The pagination row is the last item, and onSelected depends on this when it checks for
        // the final index.
        CommonUtil.addPagination(commentList, screenWidth, totalPages, currentPage);
    }

    /**
     * Fills comments and the static paging fields from AppController for pageIndex and pageSize.
     */
    private void loadComments() {
        comments = AppController.fetchComments(pageIndex, pageSize);
        totalPages = AppController.pageCount;
        pageIndex = currentPage = AppController.currentPage;
    }

    /**
     * Shows the loading indicator and starts CommentPageLoader to fetch the page again for the
     * current pageIndex.
     */
    private void reloadCommentPage() {
        AppController.showLoading();
        new CommentPageLoader(this).start();
    }

    private void reloadMyCommentPage() {
        AppController.showLoading();
        new MyCommentPageLoader(this).start();
    }

    /**
     * Dispatches a selection by its source: the tab menu, the all-comments list or the
     * own-comments list.
     */
    public final void onSelected(Object source, int index) {
        super.onSelected(source, index);

        if (source == actionMenu) {
            // Switching tabs removes both lists and then adds back only the chosen one, so just
            // one list is in children at a time.
            if (actionMenu.selectedIndex == 0) {
                children.removeElement(myCommentList);
                children.removeElement(commentList);
                children.addElement(commentList);
                commentList.active = true;
                if (myCommentList != null) {
                    myCommentList.active = false;
                }
                return;
            } else if (actionMenu.selectedIndex == 1) {
                // The own-comments list is null until first requested. MyCommentsLoader is started
                // to fetch it, and the tab is not switched yet.
                if (myCommentList == null) {
                    AppController.showLoading();
                    new MyCommentsLoader(this).start();
                    return;
                } else {
                    children.removeElement(myCommentList);
                    children.removeElement(commentList);
                    children.addElement(myCommentList);
                    commentList.active = false;
                    myCommentList.active = true;
                    return;
                }
            }
        } else if (source == commentList) {
            Widget selectedItem = commentList.getSelectedItem();
            // The last row is the pagination item. If the chosen label matches the previous-page
            // text, pageIndex goes down; any other label is taken as next page. The index changes
            // before the reload because loadComments requests pageIndex.
            if (commentList.selectedIndex == commentList.items.size() - 1) {
                if (((TextItem) ((RankItem) selectedItem).itemDisplay.selectables.elementAt(((RankItem) selectedItem).itemDisplay.selectedIndex)).text.equals("\u4e0a\u4e00\u9875")) {
                    System.out.println("...prePage");
                    pageIndex--;
                    reloadCommentPage();
                } else {
                    System.out.println("...nextPage");
                    pageIndex++;
                    reloadCommentPage();
                }
                return;
            }

            // Valid because rows were added in comment order and the pagination row was handled
            // above.
            selectedComment = (Comment) comments.elementAt(commentList.selectedIndex);
            Container row = (Container) commentList.getSelectedItem();
            // A row with no selectables belongs to another user, so selecting it sets mode 0. On
            // the user's own rows, index 0 (view) sets mode 1 and index 1 (delete) asks for
            // confirmation.
            if (row.content.selectables.size() == 0) {
                CommentHolder.comment = selectedComment;
                CommentHolder.mode = 0;
                AppController.instance.nextState = AppController.STATE_COMMENT;
                return;
            } else if (row.content.selectedIndex == 0) {
                CommentHolder.comment = selectedComment;
                CommentHolder.mode = 1;
                AppController.instance.nextState = AppController.STATE_COMMENT;
                return;
            } else if (row.content.selectedIndex == 1) {
                confirmDelete();
                return;
            }
        } else if (source == myCommentList) {
            Widget selectedItem = myCommentList.getSelectedItem();
            if (myCommentList.selectedIndex == myCommentList.items.size() - 1) {
                if (((TextItem) ((RankItem) selectedItem).itemDisplay.selectables.elementAt(((RankItem) selectedItem).itemDisplay.selectedIndex)).text.equals("\u4e0a\u4e00\u9875")) {
                    System.out.println("...prePage");
                    myPageIndex--;
                    reloadMyCommentPage();
                } else {
                    System.out.println("...nextPage");
                    myPageIndex++;
                    reloadMyCommentPage();
                }
                return;
            }

            // Own-comment rows always carry both labels, so there is no case without selectables
            // here.
            selectedComment = (Comment) myComments.elementAt(myCommentList.selectedIndex);
            RankItem rankItem = (RankItem) myCommentList.getSelectedItem();
            if (rankItem.itemDisplay.selectedIndex == 0) {
                CommentHolder.comment = selectedComment;
                CommentHolder.mode = 1;
                AppController.instance.nextState = AppController.STATE_COMMENT;
                return;
            } else if (rankItem.itemDisplay.selectedIndex == 1) {
                confirmDelete();
                return;
            }
        }
    }

    public final void handleInput() {
        super.handleInput();

        // Focus moves in this order: header, then action menu, then the active comment list. UP moves
        // up and DOWN moves down.
        if (container.content.active && container.content.selectedIndex == 0) {
            // The header has one selectable, so index 0 is its focusable label. FIRE on it
            // switches to STATE_WRITE_COMMENT.
            switch (CommunityCanvas.pressAction) {
                case Canvas.DOWN:
                    container.content.active = false;
                    actionMenu.active = true;
                    break;

                case Canvas.FIRE:
                    AppController.instance.nextState = AppController.STATE_WRITE_COMMENT;
                    break;

                default:
                    break;
            }
        } else if (actionMenu.active) {
            // The tab menu processes the key first, so the DOWN branch reads the tab index after
            // this key has been applied.
            actionMenu.handleInput();

            switch (CommunityCanvas.pressAction) {
                case Canvas.UP:
                    container.content.active = true;
                    container.content.setSelected(0);
                    actionMenu.active = false;
                    break;

                case Canvas.DOWN:
                    // DOWN passes focus to the list of the selected tab and refreshes it.
                    if (actionMenu.selectedIndex == 0) {
                        container.content.active = false;
                        actionMenu.active = false;
                        commentList.active = true;
                        commentList.refresh();
                        break;
                    } else if (actionMenu.selectedIndex == 1) {
                        container.content.active = false;
                        actionMenu.active = false;
                        myCommentList.active = true;
                        myCommentList.refresh();
                    }
                    break;

                default:
                    break;
            }
        } else if (commentList.active) {
            // UP on the first row, or on an empty list, hands focus back to the tabs instead of
            // moving inside the list.
            if (CommunityCanvas.pressAction == Canvas.UP && (commentList.selectedIndex == 0 || commentList.items.size() == 0)) {
                actionMenu.active = true;
                commentList.active = false;
            } else {
                commentList.handleInput();
            }
        } else if (myCommentList.active) {
            if (CommunityCanvas.pressAction == Canvas.UP && (myCommentList.selectedIndex == 0 || myCommentList.items.size() == 0)) {
                actionMenu.active = true;
                myCommentList.active = false;
                // Also clears the row and list selection, so no own-comment row stays highlighted
                // after focus leaves.
                RankItem rankItem = (RankItem) myCommentList.getSelectedItem();
                rankItem.itemDisplay.active = false;
                rankItem.itemDisplay.setSelected(-1);
                myCommentList.selectedIndex = -1;
                myCommentList.setSelected(-1);
            } else {
                myCommentList.handleInput();
            }
        }

        // Action codes 98 and 99 are checked after the focus handling, whichever branch ran.
        if (CommunityCanvas.pressAction == 98) {
            AppController.instance.nextState = AppController.STATE_HOME;
            return;
        } else if (CommunityCanvas.pressAction == 99) {
            AppController.exitApp();
        }
    }

    /**
     * Puts a confirmation dialog into slot 1 of AppController.dialogs. The actual removal is in
     * deleteSelectedComment.
     */
    private void confirmDelete() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("\u786e\u8ba4\u5220\u9664?");
        AppController.dialogs[1] = dialog;
    }

    /**
     * Static wrappers that let code outside the instance call the private loadComments and
     * buildCommentList.
     */
    static void reloadComments(CommentScreen screen) {
        screen.loadComments();
    }

    static void rebuildCommentList(CommentScreen screen) {
        screen.buildCommentList();
    }

    /**
     * Mirrors loadComments for the own-comments tab, storing its results in the my* paging fields.
     */
    static void loadMyComments(CommentScreen screen) {
        screen.myComments = AppController.fetchMyComments(myPageIndex, myPageSize);
        myTotalPages = AppController.pageCount;
        myPageIndex = myCurrentPage = AppController.currentPage;
    }

    /**
     * Builds the own-comment rows as RankItems. The row width comes from commentList, so
     * commentList must already exist, as it does after the constructor. Setting the listener here
     * routes this list's selections to onSelected.
     */
    static void buildMyCommentList(CommentScreen screen) {
        screen.myCommentList = new ZeroScrollList();
        screen.myCommentList.setWidth(screen.screenWidth);
        screen.myCommentList.active = false;
        screen.myCommentList.listener = screen;
        screen.myCommentList.setBounds(0, screen.yPos, screen.contentWidth, screen.contentHeight - (screen.yPos - screen.top));

        for (int index = 0; index < screen.myComments.size(); ++index) {
            Comment comment = (Comment) screen.myComments.elementAt(index);
            RankItem rankItem = new RankItem();
            rankItem.width = screen.commentList.itemWidth;
            TextBlock textBlock = new TextBlock();
            textBlock.padding = (byte) (screen.screenWidth / 12);
            textBlock.maxLines = 2;
            textBlock.lineGap = 2;
            textBlock.font = UiFonts.smallFont;
            textBlock.useHeldKey = false;
            rankItem.attach(textBlock);

            // Items go in as time, view, then delete. Selectables therefore hold view at index 0
            // and delete at index 1, matching onSelected.
            TextItem textItem = textBlock.addText(CommonUtil.firstWord(comment.time), 0);
            textItem.font = UiFonts.boldSmallFont;
            textItem = textBlock.addRightText("\u67e5\u770b", 4158986);
            textBlock.selectables.addElement(textBlock.items.lastElement());
            // Shifts the right-aligned view label left by its own width plus 10, leaving room for
            // the delete label on the right.
            textItem.x = textItem.x - textItem.width - 10;
            textBlock.addRightText("\u5220\u9664", 4158986);
            textBlock.selectables.addElement(textBlock.items.lastElement());
            // The body is cut to three quarters of the content width, e.g. 180 pixels when
            // contentWidth is 240.
            textBlock.addText(CommonUtil.ellipsize(comment.body, screen.contentWidth * 3 / 4, textBlock.font), 0);

            rankItem.attach(textBlock);
            screen.myCommentList.addItem(rankItem);
            rankItem.attach(textBlock);
        }

        if (screen.myComments.size() == 0) {
            screen.myCommentList.addItem(CommonUtil.createPage(screen.myCommentList.itemWidth, (byte) (screen.screenWidth / 40)));
            return;
        }

        CommonUtil.addPagination(screen.myCommentList, screen.screenWidth, myTotalPages, myCurrentPage);
    }

    /**
     * Acts only when AppController reports the delete as successful. The selected tab decides
     * which Vector and list are changed, and the list's selectedIndex indexes the Vector because
     * rows follow Vector order.
     */
    static void deleteSelectedComment(CommentScreen screen) {
        if (AppController.deleteComment(selectedComment.id)) {
            if (screen.actionMenu.selectedIndex == 0) {
                screen.comments.removeElementAt(screen.commentList.selectedIndex);
                // The list is built again so that its rows match the comments left.
                screen.children.removeElement(screen.commentList);
                screen.buildCommentList();
                screen.addChild(screen.commentList);
                screen.commentList.active = true;
                screen.commentList.refresh();
                // When only the no-data row is left, the page is empty and is fetched again.
                if (screen.commentList.items.size() == 1) {
                    screen.reloadCommentPage();
                    return;
                }
            } else if (screen.actionMenu.selectedIndex == 1) {
                // Same rebuild as the all-comments branch; a single remaining item again means the
                // page is empty and is fetched again.
                screen.myComments.removeElementAt(screen.myCommentList.selectedIndex);
                screen.children.removeElement(screen.myCommentList);
                buildMyCommentList(screen);
                screen.addChild(screen.myCommentList);
                screen.myCommentList.active = true;
                screen.myCommentList.refresh();
                if (screen.myCommentList.items.size() == 1) {
                    screen.reloadMyCommentPage();
                }
            }
        }
    }
}
