package unnamed;

public final class SearchScreen extends BaseScreen {

    private ItemList resultList;

    public InputField phoneField;
    public InputField nicknameField;

    private Button searchButton;

    public SearchScreen() {
        addTitle("搜索", 25, top, 10);
        resultList = new ItemList();
        resultList.setBounds(left, top + 25, contentWidth, contentHeight - 25);
        resultList.showScrollbar = false;
        resultList.pageRows = 6;
        resultList.itemGap = 8;
        font = UiFonts.smallFont;
        // Input fields get four fifths of the row width. For example itemWidth 200 gives 160.
        int i = (resultList.itemWidth << 2) / 5;
        phoneField = new InputField("手机号码：", font, i);
        // The label width is sized to an 11-digit sample so phone numbers fit.
        phoneField.setLabelWidth(font.stringWidth("12332123432"));
        nicknameField = new InputField("昵称：", font, i);
        // 昵称输入框与手机号码输入框的标题宽度对齐
        InputField nickname = nicknameField;
        int captionWidth = phoneField.captionWidth;
        // Both branches make the nickname caption as wide as the phone caption, so the input boxes
        // line up.
        if (nickname.caption != null) {
            nickname.inputWidth = nickname.width - 5 - captionWidth;
            nickname.captionWidth = captionWidth;
        } else {
            nickname.inputWidth = nickname.width - captionWidth - 5;
            nickname.captionWidth = captionWidth;
        }
        nicknameField.setLabelWidth(font.stringWidth("啊啊啊啊啊啊啊啊"));
        searchButton = Button.create("搜索", font);
        resultList.addItem(phoneField);
        resultList.addItem(nicknameField);
        resultList.addItem(searchButton);
        resultList.focusOn(searchButton);
        resultList.setSelected((byte) 0);
        addChild(resultList);
    }

    public final void onSelected(Object source, int parameter) {
        super.onSelected(source, parameter);
        if (source != resultList)
            return;
        // parameter is the selected row: 0 and 1 are the input fields, 2 is the search button.
        switch (parameter) {
            case 0:
                AppController.getNavigator().navigate((byte) 3);
                break;
            case 1:
                AppController.getNavigator().navigate((byte) 6);
                break;
            case 2:
                AppController.showLoading();
                // The search runs off the UI thread; SearchThread hides the loading indicator when
                // it finishes.
                new SearchThread(this).start();
                break;
        }
    }

    public final void handleInput() {
        super.handleInput();
        if (GameCanvas2.translatedKey == 98) {
            AppController.instance.nextState = AppController.STATE_FRIENDS;
        } else if (GameCanvas2.translatedKey == 99) {
            AppController.navigateBack();
        }
        resultList.handleInput();
    }
}
