/*
 * Runs on its own thread to build and show a TitlePage. Any exception shows the controller's error
 * text, and finishLoading always runs afterward.
 */
package unnamed;

final class TitlePageLoader extends Thread {
  private AppController controller;

  TitlePageLoader(AppController controller) {
    this.controller = controller;
  }

  public final void run() {
    try {
      // 使用AppController类的setScreen方法，传入TitlePage对象
      AppController.setScreen(new TitlePage());
    } catch (Exception e) {
      // 异常处理：显示错误信息，并打印异常堆栈跟踪信息
      AppController.showError(AppController.errorText);
      e.printStackTrace();
    }

    // 调用AppController类的finishLoading方法
    AppController.finishLoading();
  }

}
