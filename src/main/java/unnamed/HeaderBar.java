/*
 * Draws a container with a light grey background (0xececec) before painting its children.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 玩家动态List首页渲染
 */
final class HeaderBar extends Container {

    HeaderBar(PlayerDynamicScreen owner, int y, int width) {
        super(y, width);
    }

    public final void paint(Graphics g) {
        fillBackground(g, 0xececec);//绘制背景
        super.paint(g);
    }
}
