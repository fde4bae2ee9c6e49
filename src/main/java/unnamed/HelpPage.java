package unnamed;

/**
 * The community's key help.
 */
final class HelpPage extends TitlePage {
  HelpPage() {
    // The body lists one group of keys per line.
    super("按键说明", "上下键:选择或滚动\n左右键:选择同一行的操作或切换标签\n确定键:执行选中的操作,在输入框上打开输入界面\n左右软键:见屏幕底部的提示");
  }
}
