/*
 * Search form with a phone field, a nickname field and a search button stacked in one list.
 * Picking a field hands off to the navigator, and picking the button shows a loading indicator and
 * starts a search thread that reads both fields. The nickname field's caption is given the phone
 * field's caption width so that the two inputs line up.
 */
package unnamed;

public final class SearchScreen extends BaseScreen {

    private ItemList form;

    public InputField phoneField;
    public InputField nicknameField;

    private Button searchButton;

    public SearchScreen() {
        addTitle("搜索", 25, top, 10);
        form = new ItemList();
        form.setBounds(left, top + 25, contentWidth, contentHeight - 25);
        form.showScrollbar = false;
        form.pageRows = 6;
        form.itemGap = 8;
        font = UiFonts.smallFont;
        // Fields take four fifths of the row width; for itemWidth 200 this is (200<<2)/5 = 160.
        int fieldWidth = (form.itemWidth << 2) / 5;
        phoneField = new InputField("手机号码：", font, fieldWidth);
        // The input area is sized to the width of an 11-digit sample string in the current font.
        phoneField.setInputWidth(font.stringWidth("12332123432"));
        nicknameField = new InputField("昵称：", font, fieldWidth);
        // 昵称输入框与手机号码输入框的标题宽度对齐
        InputField nickname = nicknameField;
        int captionWidth = phoneField.captionWidth;
        if (nickname.caption != null) {
            nickname.inputWidth = nickname.width - 5 - captionWidth;
            nickname.captionWidth = captionWidth;
        } else {
            nickname.inputWidth = nickname.width - captionWidth - 5;
            nickname.captionWidth = captionWidth;
        }
        // Input width is set from the width of eight full-width characters in the current font.
        nicknameField.setInputWidth(font.stringWidth("啊啊啊啊啊啊啊啊"));
        searchButton = Button.create("搜索", font);
        form.addItem(phoneField);
        form.addItem(nicknameField);
        form.addItem(searchButton);
        // Focus goes to the button, and the selected row is then set to 0.
        form.focusOn(searchButton);
        form.setSelected(0);
        addChild(form);
    }

    public final void onSelected(Object source, int index) {
        super.onSelected(source, index);
        if (source != form)
            return;
        // index is the selected row: 0 and 1 are the input fields, 2 is the search button.
        switch (index) {
            case 0:
                AppController.getNavigator().navigate((byte) 3);
                break;
            case 1:
                AppController.getNavigator().navigate((byte) 6);
                break;
            case 2:
                AppController.showLoading();
                new SearchThread(this).start();
                break;
        }
    }

    /**
     * Translated key 98 sets the next state to the friends screen and 99 goes back; the form
     * always gets the key afterwards.
     */
    public final void handleInput() {
        super.handleInput();
        if (CommunityCanvas.translatedKey == 98) {
            AppController.instance.nextState = AppController.STATE_FRIENDS;
        } else if (CommunityCanvas.translatedKey == 99) {
            AppController.navigateBack();
        }
        form.handleInput();
    }
}
