package unnamed;

/**
 * The community's key help.
 */
final class HelpPage extends BaseScreen {
  private TextBlock text;

  HelpPage() {
    this.font = UiFonts.smallFont;
    addTitle("按键说明", 25, this.top, 10);
    this.text = TextBlock.createWithFont("上下键:选择或滚动\n左右键:选择同一行的操作或切换标签\n确定键:执行选中的操作,在输入框上打开输入界面\n左右软键:见屏幕底部的提示", this.contentWidth - 20, UiFonts.smallFont);
    this.text.setBounds(this.left + 10, this.top + 29, this.contentWidth - 20, this.contentHeight - 29);
    addChild(this.text);
  }

  public final void handleInput() {
    super.handleInput();
    if (GameCanvas2.pressAction == 99) {
      AppController.navigateBack();
    } else if (GameCanvas2.pressAction == 98) {
      AppController.instance.nextState = AppController.STATE_HOME;
    } else {
      this.text.handleInput();
    }
  }
}
