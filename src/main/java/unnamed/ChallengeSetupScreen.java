/*
 * Screen where the player steps through a fixed list of challenge durations in hours, then
 * confirms or cancels. The constructor builds one TextBlock whose selectables are, in order, the
 * previous arrow, the next arrow, OK and cancel. onSelected either moves the duration index or
 * starts ChallengeRequestThread, which reads durationField, getMode and challengedUserId from this
 * screen. handleInput moves focus between the duration row and the buttons, then hands the key to
 * the form.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class ChallengeSetupScreen extends BaseScreen {
    private TextBlock form;

    public InputField durationField;

  

    /**
     * Static target of the challenge; it must be set before OK is pressed, because the request
     * thread reads it.
     */
    public static String challengedUserId;

    private String nextArrow = "＞";

    private String prevArrow = "＜";

    private String[] durationOptions = { "6", "12", "24", "48" };

    /**
     * Index into durationOptions, kept between 0 and 3 by onSelected; durationField's text is
     * updated with each change.
     */
    private int durationIndex = 0;

    /**
     * Passed to the request only through getMode; nothing shown here changes it.
     */
    private int mode = 1;

    /**
     * Time of the last accepted OK press, used to drop repeat presses.
     */
    private long lastClickTime = 0L;

    public ChallengeSetupScreen() {
        addTitle("发起挑战", 25, top, 10);
        form = new TextBlock();
        form.setBounds(left, top+25,contentWidth,contentHeight-8);
        form.showScrollbar = false;
        form.pageRows = 6;
        form.itemGap = 8;
        font = UiFonts.smallFont;
        // Four fifths of the item width; the duration field gets a quarter of that. For example,
        // itemWidth 200 gives 160 and a 40-pixel field.
        int rowWidth = (form.itemWidth << 2) / 5;
        TextItem label = new TextItem(0, "持续时间：", UiFonts.defaultFont);
        form.addItem(label);
        form.addText(prevArrow, 0x3F760A, UiFonts.defaultFont);
        // Selectable order is prev arrow 0, next arrow 1, OK 2, cancel 3; onSelected and
        // handleInput depend on these indexes.
        form.selectables.addElement(form.items.lastElement());
        durationField = new InputField(null, font, rowWidth >> 2);
        durationField.text = durationOptions[durationIndex];
        form.addControl(durationField);
        form.addRightText(nextArrow, 0x3F760A, UiFonts.defaultFont);
        form.selectables.addElement(form.items.lastElement());
        form.addText("小时", 0,UiFonts.defaultFont);
        TextItem okLabel = new TextItem(0x3F760A, "确定", form.font);
        form.addItem(okLabel);
        form.selectables.addElement(form.items.lastElement());
        TextItem cancelLabel = new TextItem(0x3F760A, "取消", form.font);
        form.addControl(cancelLabel);
        // Shifted after addControl has placed it, which leaves a 10-pixel gap after the OK label.
        cancelLabel.x += 10;
        form.selectables.addElement(form.items.lastElement());
        addChild(form);
        // Focus starts on the previous arrow.
        form.setSelected(0);
        form.active = true;
    }

    public final void onSelected(Object source, int index) {
        super.onSelected(source, index);
        if (source == form) {
            if (form.selectedIndex == 0) {
                // Stepping stops at both ends: the previous arrow does nothing at index 0, and the
                // next arrow does nothing at index 3.
                if (durationIndex - 1 >= 0) {
                    durationField.text = durationOptions[--durationIndex];
                }
            } else if (form.selectedIndex == 1) {
                if (durationIndex + 1 <= durationOptions.length - 1) {
                    durationField.text = durationOptions[++durationIndex];
                }
            }
            else if (form.selectedIndex == 2) {
            	/*确定发起挑战*/
                if (System.currentTimeMillis() - lastClickTime < 1000L) {
                    // A second OK within 1000 ms of the last accepted one is ignored, so at most
                    // one request starts per second.
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // The loading indicator is shown here, and the request thread hides it with
                // finishLoading.
                AppController.showLoading();
                new ChallengeRequestThread(this).start();
            }
            else if (form.selectedIndex == 3) {
            	/*取消发起挑战*/
            	AppController.instance.nextState = AppController.STATE_RANKING;
            }
            return;
        }
        
    }

    public final void handleInput() {
        super.handleInput();
        // Action 98 goes straight to the ranking state and 99 goes back.
        if (CommunityCanvas.pressAction == 98) {
        	AppController.instance.nextState = AppController.STATE_RANKING;
        }
        else if (CommunityCanvas.pressAction == 99) {/*Back*/
            AppController.navigateBack();

        }
        else if (form.selectedIndex <= 1
            && CommunityCanvas.pressAction == Canvas.DOWN) {
            /*下——时间跳到确定按钮*/
            form.selectedIndex = 2;
            // selectedIndex is set directly, so layout must run to move the visible selection;
            // DOWN from either arrow lands on OK.
            form.layout();

        }
        else if (form.selectedIndex > 1
            && CommunityCanvas.pressAction == Canvas.UP) {
            /*上——跳到时间框*/
            form.selectedIndex = 1;
            // UP from OK or cancel lands on the next arrow (index 1), not the previous one.
            form.layout();

        }
        // The form receives the key after these checks in every case, even right after a jump.
        form.handleInput();
    }

    static int getMode(ChallengeSetupScreen screen) {
        return screen.mode;
    }

    /**
     * Puts a DetailPopup with the server's message into dialog slot 1; its right button switches
     * to the challenges state.
     */
    static void showResult(ChallengeSetupScreen screen, String message) {
        Dialog dialog = new DetailPopup(screen);
        dialog.rightLabel = "查看";
        dialog.leftLabel = "返回";
        dialog.setMessage(message);
        AppController.dialogs[1] = dialog;
    }

}
