package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen that only draws the base and the overlay of its parent class.
 */
final class IntroPage extends BaseScreen {
   // IntroPage 类的构造函数
   IntroPage(AppController controller) {
   }

   // 重写父类的 paint 方法，用于在 Graphics g 上绘制 IntroPage 内容
   public final void paint(Graphics g) {
       // 调用父类的 drawBase 方法，绘制 IntroPage 的基本内容
       super.drawBase(g);
       // 调用父类的 drawOverlay 方法，绘制 IntroPage 的遮罩层
       super.drawOverlay(g);
   }
}
