package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

/**
 * Plays the intro video and hands control back to the game canvas when the media ends.
 */
public class VideoScreen extends  Canvas implements  Runnable ,PlayerListener{
    private Player player;
    private VideoControl videoControl;
    private GameManager session;
    private GameScreen jwslcController;

    public VideoScreen(GameScreen c) {
        this.session = GameManager.getInstance();
        this.setFullScreenMode(true);
        this.sizeChanged(this.getWidth(), this.getHeight());
        // Loading happens in the constructor, but playback starts only through startPlayback.
        this.loadVideo("cg.mp4");
        this.jwslcController = c;
    }

    protected void paint(Graphics var1) {
        var1.setColor(0);
        var1.fillRect(0, 0, this.getWidth(), this.getHeight());
        var1.setColor(255, 255, 255);
    }

    public void playerUpdate(Player var1, String var2, Object var3) {
        // Reference comparison: it matches because PlayerListener's END_OF_MEDIA constant is the
        // literal "endOfMedia".
        if (var2 == "endOfMedia") {
            this.jwslcController.state = 2;
            this.session.setDisplayable(this.session.displayCanvas);
            this.session.waitingForKey = false;
            if (GameState.getInstance().musicOn && GameState.getInstance().hasSound) {
                this.session.showMessage(GameState.getInstance().musicPath, GameState.getInstance().loopCount);
            }

            this.session.clearKeys();
            this.closePlayer();
        }

    }

    public void loadVideo(String var1) {
        try {
            // Resource errors are only logged, leaving player null; startPlayer then goes back to
            // the game at once.
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/" + var1), "video/mpeg");
            this.player.addPlayerListener(this);
            this.player.realize();
            this.videoControl = (VideoControl)this.player.getControl("VideoControl");
            if (this.videoControl != null) {
                this.videoControl.initDisplayMode(1, this);
                int var2 = this.videoControl.getSourceWidth();
                int var3 = this.videoControl.getSourceHeight();
                System.out.println("视频宽，高:" + var2 + "," + var3);
                // The video is drawn at its source size, 40 pixels from the top.
                this.videoControl.setDisplayLocation(0, 40);
                this.videoControl.setDisplaySize(var2, var3);
                this.videoControl.setVisible(true);
            }
        } catch (Exception var4) {
            var4.printStackTrace();
            System.out.println("打开视频时出错...");
        }

    }

    private void startPlayer() {
        if (this.player != null) {
            try {
                this.player.start();
                return;
            } catch (Exception var2) {
                var2.printStackTrace();
                this.stopPlayer();
                this.closePlayer();
            }

        }
        // No player, or one that cannot start, sends no end of media: hand control back now.
        this.playerUpdate(this.player, END_OF_MEDIA, null);
    }

    private void stopPlayer() {
        try {
            if (this.player != null) {
                this.player.stop();
            }
        } catch (Exception var2) {
            var2.printStackTrace();
            System.err.println(var2);
        }

    }

    private void closePlayer() {
        try {
            if (this.player != null) {
                this.player.deallocate();
                this.player.close();
                this.player = null;
            }
        } catch (Exception var2) {
            var2.printStackTrace();
        }

    }

    /**
     * Starts the player on its own thread so the caller is not blocked.
     */
    public void startPlayback() {
        (new Thread(this)).start();
    }

    public void run() {
        this.startPlayer();
    }
}
