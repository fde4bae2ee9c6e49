/*
 * Screen shown while switching scenes. load picks one tip at random, wraps it to the screen and
 * sets GameManager.active so the loop drives this screen. The first update asks the scene
 * controller to switch to targetIndex.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScene implements Screen {
    public byte targetIndex;
    private GameManager gameManager = GameManager.getInstance();
    String[] tips = {
            "确认键或数字5键施放必杀",
            "如果画面不流畅，尝试关闭一些特效",
            "游戏中左软键打开系统菜单",
            "合理分配必杀使用的时机",
            "越往后的关卡难度越高",
            "尽量在屏幕下方活动，以提升机动性"};
    Image background;
    int textY = Fonts.fontHeight + 10;

    public void load() {
        // pick one random tip and wrap it to the screen width
        this.tips = GraphicsUtil.splitLines(this.tips[GraphicsUtil.randomInt(0, this.tips.length - 1)], "\r\n",
                240 - Fonts.charWidth * 2);
        this.gameManager.active = true;
    }

    public void unload() {
    }

    public void update() {
        this.gameManager.getSceneController().switchTo(this.targetIndex);
    }

    public void paint(Graphics g) {
        if (this.background != null) {
            GraphicsUtil.drawImage(g, this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, GameManager.getInstance().getWidth(), GameManager.getInstance().getHeight());
        }

        g.setColor(16777215);

        for (int n = 0; this.tips != null && n < this.tips.length; ++n) {
            g.drawString(this.tips[n], Fonts.charWidth, 106 + this.textY * n
                    + Fonts.textOffsetY, Graphics.TOP | Graphics.LEFT);
        }

        g.setColor(16771588);
        g.drawString("载入中...", 235, 315 + Fonts.textOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public void handleInput() {
    }
}
