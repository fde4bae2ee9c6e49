/*
 * Plays the /cg.mp4 resource full screen through an MMAPI Player, then hands control back to the
 * game. The constructor loads and realizes the player, and startPlayback starts it on a new
 * thread. On end of media, or when the player cannot start, playerUpdate sets the GameScreen state
 * to 2 and shows gameManager.displayCanvas again. It then resumes music if enabled, clears keys
 * and closes the player.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

public class VideoScreen extends  Canvas implements  Runnable ,PlayerListener{
    private Player player;
    private VideoControl videoControl;
    private GameManager gameManager;
    private GameScreen jwslcController;

    public VideoScreen(GameScreen screen) {
        this.gameManager = GameManager.getInstance();
        this.setFullScreenMode(true);
        this.sizeChanged(this.getWidth(), this.getHeight());
        this.loadVideo("cg.mp4");
        // Assigned after loadVideo; playerUpdate reads it, and only playback begun through
        // startPlayback leads to that call.
        this.jwslcController = screen;
    }

    /**
     * Only clears to black; the video itself is drawn onto this canvas by VideoControl.
     */
    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(255, 255, 255);
    }

    public void playerUpdate(Player player, String event, Object eventData) {
        // Reference comparison: it matches because the player passes the
        // END_OF_MEDIA constant itself.
        if (event == END_OF_MEDIA) {
            this.jwslcController.state = 2;
            this.gameManager.setDisplayable(this.gameManager.displayCanvas);
            this.gameManager.waitingForKey = false;
            if (GameState.getInstance().musicOn && GameState.getInstance().hasSound) {
                this.gameManager.playMusic(GameState.getInstance().musicPath, GameState.getInstance().loopCount);
            }

            // Clears keys so that input from during the video is not read by the game.
            this.gameManager.clearKeys();
            // Closing sets player to null, so a repeated call finds nothing to close.
            this.closePlayer();
        }

    }

    public void loadVideo(String name) {
        try {
            // Resource errors are only logged, leaving player null; startPlayer then goes back to
            // the game at once.
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/" + name), "video/mpeg");
            this.player.addPlayerListener(this);
            this.player.realize();
            // Without a VideoControl the player stays realized but has no picture set up.
            this.videoControl = (VideoControl)this.player.getControl("VideoControl");
            if (this.videoControl != null) {
                // Mode 1 is USE_DIRECT_VIDEO, which renders onto this canvas; the picture is
                // placed 40 pixels down at its source size, unscaled.
                this.videoControl.initDisplayMode(1, this);
                int width = this.videoControl.getSourceWidth();
                int height = this.videoControl.getSourceHeight();
                System.out.println("视频宽，高:" + width + "," + height);
                this.videoControl.setDisplayLocation(0, 40);
                this.videoControl.setDisplaySize(width, height);
                this.videoControl.setVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("打开视频时出错...");
        }

    }

    private void startPlayer() {
        if (this.player != null) {
            try {
                this.player.start();
                return;
            } catch (Exception e) {
                e.printStackTrace();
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
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(e);
        }

    }

    private void closePlayer() {
        try {
            if (this.player != null) {
                this.player.deallocate();
                this.player.close();
                this.player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Playback starts on a new thread, so Player.start, which may block, does not hold up the
     * caller.
     */
    public void startPlayback() {
        (new Thread(this)).start();
    }

    public void run() {
        this.startPlayer();
    }
}
