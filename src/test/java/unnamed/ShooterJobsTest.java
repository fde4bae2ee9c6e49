package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Display;
import midlet.GameMIDlet;
import org.junit.BeforeClass;
import org.junit.Test;

/** The shooter's jobs, played through the running game with the player's keys. */
public class ShooterJobsTest {
  /**
   * One game state serves every test, and JUnit fixes no order among them, so a test sets back
   * what it changes (saved rank 1, shield 0, bisha 0) for the ones after it.
   */
  private static final GameState GS = GameState.getInstance();

  @BeforeClass
  public static void up() throws Exception {
    Host.start();
  }

  /** Picks "点播" in an open SMS dialog, waits for the host's send to fail, and goes back. */
  private static void payUnpaid(SmsHandler sms) throws Exception {
    SmsPayment pay = (SmsPayment) Host.get(sms, "session");
    Host.press(-6);
    // State 5 is where the payment waits once the host's send has failed, as the rules test also
    // shows; the back key before then is not covered here.
    Host.waitFor(() -> (Byte) Host.get(pay, "state") == 5, 5000);
    Host.press(-7);
    // Inactive comes only after the back key, and with no send through isSuccess stays false.
    Host.waitFor(() -> !sms.active, 2000);
    assertFalse(sms.isSuccess());
  }

  private static GameScene dieAndWaitGameOver(GameScene s) throws Exception {
    // Health and lives both go to zero; the wait needs scene state 2 and gameOver together, and
    // the death sequence gets 6 s.
    s.player.health = 0;
    GS.lives = 0;
    Host.waitFor(() -> s.state == 2 && GS.gameOver, 6000);
    return s;
  }

  @Test
  public void startsWithLogoPromptsAndTitleMenu() throws Exception {
    Host.ready();
    // A saved rank of 1 counts as no save, which is why "continue" is missing from the menu below.
    Host.saveRank(1);
    // Starts off, so the assert after the key proves the prompt switched music on.
    GS.musicOn = false;
    GameManager.getInstance().titleLoaded = false; // as on a fresh start
    Screen old = Host.screen();
    // setState is deferred, so the new screen is waited for as one that differs from the old.
    GS.setState((byte) 0);
    LogoScreen m = Host.next(LogoScreen.class, old, 3000);
    assertEquals((byte) 0, Host.get(m, "state"));
    // The key waits for logo state 1, where it answers the music prompt with yes.
    Host.waitFor(() -> (Byte) Host.get(m, "state") == 1, 3000);
    Host.press(-6);
    assertTrue(GS.musicOn);
    GameScreen t = Host.next(GameScreen.class, m, 8000);
    assertEquals(13, t.state);
    assertEquals("/music/title.mid", GS.musicPath);
    Host.press(-6);
    Host.waitFor(() -> t.state == 2, 2000);
    assertTrue(GameMIDlet.networkEnabled);
    // Stays false for every later test in this run; the assert above shows the title turned it on.
    GameMIDlet.networkEnabled = false;
    Host.frames(2);
    // No save: every row but "continue".
    assertArrayEquals(new int[] {0, 2, 3, 4, 5, 6, 7, 8}, (int[]) Host.get(t, "menuOrder"));
    // The intro video: a phone that has no video to play goes on to the title.
    VideoScreen intro = new VideoScreen(t);
    t.state = 1; // GameScreen.stateIntro, as the music prompt sets it
    Display display = Display.getDisplay(GameMIDlet.getInstance());
    display.setCurrent(intro);
    Host.waitFor(intro::isShown, 3000);
    intro.startPlayback();
    // With no video to play, both the title state and the game canvas must come back, so the wait
    // checks both.
    Host.waitFor(() -> t.state == 2 && display.getCurrent() == GameManager.getInstance().displayCanvas, 3000);
  }

  @Test
  public void newGameConfirmsDeletingTheSaveThenStoryLoadingStage() throws Exception {
    Host.saveRank(3);
    GameScreen t = Host.title();
    // Rank 3 saved: all nine rows, "continue" included.
    assertEquals(9, ((int[]) Host.get(t, "menuOrder")).length);
    Host.pick(t, 0);
    Host.waitFor(() -> t.state == 12, 2000);
    Host.press(-6);
    // Confirming the delete writes rank 1 back at once, before the story page.
    assertEquals(1, Host.savedRank());
    String[] lines = (String[]) Host.get(Host.next(StoryPage.class, t, 3000), "lines");
    assertTrue(lines.length > 1 && lines[0].length() > 1);
    Host.press(-5);
    // Null takes any new GameScene, since the story page came in between.
    GameScene s = Host.next(GameScene.class, null, 5000);
    assertSame(s, GS.scene);
    assertEquals(1, GS.gameRank);
    assertNotNull(s.spawnTable);
  }

  @Test
  public void continuesFromTheSavedStage() throws Exception {
    Host.saveRank(2);
    GameScreen t = Host.title();
    // The title reads the saved rank into gameRank.
    assertEquals(2, GS.gameRank);
    Host.pick(t, 1);
    Host.next(StoryPage.class, t, 3000);
    Host.press(-5);
    Host.next(GameScene.class, null, 5000);
    assertEquals(2, GS.gameRank);
    assertEquals("/music/rank2.mid", GS.musicPath);
    Host.saveRank(1);
  }

  @Test
  public void playAStageToTheBossThenClearSaveAndGoOn() throws Exception {
    // Both set so that the cloud layer and the particles checked below exist.
    GS.useCloud = true;
    GS.isOpenParticle = true;
    GameScene s = Host.stage(1);
    Host.waitFor(() -> s.player.firing, 5000);
    // Move: left is held for a few frames, then right until the plane is back in the middle.
    GameCanvas keys = GameManager.getInstance().displayCanvas;
    int x = s.player.x;
    keys.keyPressed(-3);
    Host.frames(4);
    keys.keyReleased(-3);
    assertTrue(s.player.x < x);
    keys.keyPressed(-4);
    Host.waitFor(() -> s.player.x >= x, 1000);
    keys.keyReleased(-4);
    // Fire by weapon level 0: player shots (team 0) fly.
    Host.waitFor(() -> Arrays.stream(GameScene.bullets.toArray()).anyMatch(b -> ((Bullet) b).team == 0), 2000);
    // The first wave of the spawn table comes at frame 60, and the shots kill enemies for score.
    boolean[] seen = new boolean[2];
    // The flags stick because enemies die and particles fade between polls.
    Host.waitFor(() -> {
      seen[0] |= GameScene.enemies.size() >= 3;
      seen[1] |= ((java.util.Vector) Host.get(s, "particles")).size() > 0;
      return s.score >= 200 && seen[1];
    }, 10000);
    assertTrue(seen[0]);
    // Kills score in hundreds (200 for the rules test's enemy0).
    assertEquals(0, s.score % 100);
    assertNotNull(s.cloudLayer);
    // Bomb on OK: one bomb spent (the HUD shows bombs + bought ones), then the screen shakes. The shop's shield
    // keeps enemy shots from changing the counts meanwhile.
    GS.shieldTime = 1500;
    // A bomb is taken only while firing and with none active.
    Host.waitFor(() -> s.player.firing && !s.bombActive, 5000);
    int bombs = GameState.bombs;
    Host.press(-5);
    Host.waitFor(() -> s.bombActive, 1000);
    assertEquals(bombs - 1, GameState.bombs);
    Host.waitFor(() -> s.shaking, 2000);
    // The boss is the table's entry at frame 2100; with 1 hit point left the shots bring it down.
    Enemy[] boss = new Enemy[1];
    Host.waitFor(() -> {
      // Jumps once to just before frame 2100, so the boss comes without about 2000 frames of
      // waiting.
      if (GameScene.frameCount < 2090) {
        GameScene.frameCount = 2095;
      }
      for (Object e : GameScene.enemies.toArray()) {
        boss[0] = ((Enemy) e).boss ? (Enemy) e : boss[0];
      }
      return boss[0] != null;
    }, 3000);
    // A boss at full health has 800.
    assertEquals(800, boss[0].health);
    int score = s.score;
    boss[0].health = 1;
    Host.waitFor(() -> s.bossDefeated, 8000);
    // The boss is worth at least 2000.
    assertTrue(s.score >= score + 2000);
    // Stage clear: the player flies off, the stage number goes up and is saved, the result shows.
    Host.waitFor(() -> s.state == 3, 8000);
    assertEquals(2, GS.gameRank);
    assertEquals(2, Host.savedRank());
    LevelResult r = (LevelResult) Host.get(s, "stageClearScreen");
    Host.waitFor(() -> (Byte) Host.get(r, "state") == 1, 5000);
    Host.press(-7); // "否 进入下一关"
    Host.next(StoryPage.class, s, 3000);
    Host.press(-5);
    Host.next(GameScene.class, s, 5000);
    assertEquals(2, GS.gameRank);
    // Back to rank 1 and no shield for the other tests.
    Host.saveRank(1);
    GS.shieldTime = 0;
  }

  @Test
  public void gameOverRevivesFreeThenBySmsUnpaidRestartsAndReturnsToTitle() throws Exception {
    // Zero continues used, so the first revive costs nothing.
    GS.continueCount = 0;
    GameScene s = dieAndWaitGameOver(Host.stage(3));
    assertEquals("/music/over.mid", GS.musicPath);
    GameOverMenu menu = (GameOverMenu) Host.get(s, "gameOverScreen");
    assertEquals(0, Host.get(menu, "menuState"));
    Host.press(-5); // revive: the first one is free
    Host.waitFor(() -> s.state == 0 && !GS.gameOver, 2000);
    assertEquals(GameState.startHealth, s.player.health);
    dieAndWaitGameOver(s);
    GameOverMenu again = (GameOverMenu) Host.get(s, "gameOverScreen");
    Host.press(-5); // the second revive is sold by SMS
    SmsHandler sms = (SmsHandler) Host.get(again, "popup");
    assertNotNull(sms);
    payUnpaid(sms);
    Host.frames(2);
    // Unpaid, the scene stays in game over with no lives and no health.
    assertEquals(2, s.state);
    assertEquals(0, GS.lives);
    assertEquals(0, s.player.health);
    // One row down is "restart".
    Host.press(-2);
    Host.press(-5); // restart the stage
    GameScene s2 = dieAndWaitGameOver(Host.next(GameScene.class, s, 5000));
    // A restart keeps the rank.
    assertEquals(3, GS.gameRank);
    Host.press(-1); // wraps to "main menu"
    Host.press(-5);
    Host.press(-7); // the confirm says no
    // "No" leaves the scene in game over.
    assertEquals(2, s2.state);
    Host.press(-5);
    // The same pick, now confirmed: title, rank 1, no scene.
    Host.press(-6);
    Host.waitFor(() -> Host.screen() instanceof GameScreen, 3000);
    assertEquals(1, GS.gameRank);
    assertNull(GS.scene);
  }

  @Test
  public void pauseMenuContinuesOpensOptionsAndHelpAndLeavesWithConfirm() throws Exception {
    GameScene s = Host.stage(1);
    // This key opens the pause menu: state 1 and menuOpen.
    Host.press(-6);
    Host.waitFor(() -> s.state == 1 && GS.menuOpen, 1000);
    Host.press(-5); // continue
    Host.waitFor(() -> s.state == 0 && !GS.menuOpen, 1000);
    Host.press(-6);
    Host.waitFor(() -> s.state == 1, 1000);
    PauseMenu pause = (PauseMenu) Host.get(s, "pauseScreen");
    Host.press(-2);
    Host.press(-5); // options
    Host.waitFor(() -> pause.inSubView, 1000);
    boolean particles = GS.isOpenParticle;
    Host.press(-2);
    Host.press(-5);
    assertEquals(!particles, GS.isOpenParticle);
    // A second OK flips it back, so the setting is left as it was found.
    Host.press(-5);
    Host.press(-7);
    Host.waitFor(() -> !pause.inSubView, 1000);
    assertEquals(particles, GS.isOpenParticle);
    Host.press(-2);
    Host.press(-5); // help
    Host.waitFor(() -> pause.inSubView && Host.get(pause, "helpScreen") != null, 1000);
    Host.press(-7);
    Host.waitFor(() -> !pause.inSubView, 1000);
    Host.press(-2);
    Host.press(-5); // main menu, then the confirm
    Host.waitFor(() -> pause.inSubView, 1000);
    Host.press(-7);
    Host.waitFor(() -> !pause.inSubView, 1000);
    // "No" on the confirm stays paused.
    assertEquals(1, s.state);
    Host.press(-5);
    Host.press(-6);
    Host.waitFor(() -> Host.screen() instanceof GameScreen, 3000);
    assertNull(GS.scene);
    assertFalse(GS.menuOpen);
  }

  @Test
  public void shopFromStage2SellsBySmsUnpaidAndRefuses() throws Exception {
    GameScene s1 = Host.stage(1);
    Host.press(-7);
    Host.frames(2);
    // Stage 1 has no shop, so the key does nothing there.
    assertEquals(0, s1.state); // no shop in stage 1
    GameScene s = Host.stage(3);
    Host.press(-7);
    Host.waitFor(() -> s.state == 4 && GS.shopOpen, 1000);
    ShopMenu shop = (ShopMenu) Host.get(s, "shopScreen");
    // With the laser owned, row 0 gives tip 1 and no SMS dialog.
    GS.superPowerBought = true;
    Host.press(-5); // the laser again: "已经购买"
    assertEquals(1, shop.tipIndex);
    assertNull(Host.get(shop, "animation"));
    GS.superPowerBought = false;
    int bisha = GS.bishaCount;
    Host.press(-2);
    Host.press(-5); // bisha, by SMS
    SmsHandler sms = (SmsHandler) Host.get(shop, "animation");
    assertNotNull(sms);
    payUnpaid(sms);
    Host.waitFor(() -> Host.get(shop, "animation") == null, 1000);
    assertEquals(bisha, GS.bishaCount);
    // A running shield makes the shield row refuse in the same way.
    GS.shieldTime = 100;
    Host.press(-2);
    Host.press(-5); // shield while one runs: refused
    assertEquals(1, shop.tipIndex);
    assertNull(Host.get(shop, "animation"));
    GS.shieldTime = 0;
    Host.press(-7);
    Host.waitFor(() -> s.state == 0 && !GS.shopOpen, 1000);
  }

  @Test
  public void activationInStage2FailsUnpaidAndRestartsTheStage() throws Exception {
    GS.activated = false;
    GameScene s = Host.stage(2);
    Host.waitFor(() -> {
      // Jumps past frame 290, where the stage asks for activation (state 5).
      if (GameScene.frameCount < 290) {
        GameScene.frameCount = 295;
      }
      return s.state == 5;
    }, 3000);
    SmsHandler sms = (SmsHandler) Host.get(s, "activationScreen");
    payUnpaid(sms);
    // Unpaid, the stage starts again as a new scene at the same rank.
    Host.next(GameScene.class, s, 5000);
    assertEquals(2, GS.gameRank);
    assertFalse(GS.activated);
  }

  @Test
  public void titleOptionsKeptAcrossRunsMusicHelpAboutLinkQuit() throws Exception {
    GameScreen t = Host.title();
    Host.pick(t, 5);
    Host.waitFor(() -> t.state == 5, 1000);
    // Music: off stops the player; on again tries MIDI, which this host cannot play, and the game goes on.
    if (GS.musicOn) {
      Host.press(-5);
    }
    assertFalse(GS.musicOn);
    assertNull(Host.get(MusicPlayer.getInstance(), "player"));
    Host.press(-5);
    assertTrue(GS.musicOn);
    assertEquals(-1, GS.loopCount);
    Host.press(-2);
    assertEquals(1, t.optionCursor);
    boolean particles = GS.isOpenParticle;
    // The cursor is on row 1, so OK flips particles; leaving the options writes them.
    Host.press(-5);
    Host.press(-7);
    Host.waitFor(() -> t.state == 2, 1000);
    // The next run reads the "option" record.
    GS.isOpenParticle = particles;
    GameManager.getInstance().titleLoaded = false;
    GameScreen t2 = Host.title();
    assertEquals(!particles, GS.isOpenParticle);
    // Saved as on, so later runs start with particles on.
    GS.isOpenParticle = true;
    GS.saveOptions();
    // Help and about come from /sys/info.txt; help scrolls by the line while text is below the window.
    Host.pick(t2, 6);
    Host.waitFor(() -> t2.state == 6, 1000);
    assertTrue(((String[]) Host.get(t2, "helpLines")).length > 3);
    // visibleLines + 2 lines gives a scroll of at most 2, so four presses stop at 2.
    String[] longHelp = new String[(Integer) Host.get(t2, "visibleLines") + 2];
    java.util.Arrays.fill(longHelp, "help");
    java.lang.reflect.Field f = GameScreen.class.getDeclaredField("helpLines");
    f.setAccessible(true);
    f.set(t2, longHelp);
    for (int i = 0; i < 4; i++) {
      Host.press(-2);
      Host.frames(1);
    }
    assertEquals(2, Host.get(t2, "listScroll"));
    Host.press(-1);
    assertTrue((Integer) Host.get(t2, "listScroll") < 2);
    Host.press(-7);
    Host.waitFor(() -> t2.state == 2, 1000);
    Host.pick(t2, 7);
    Host.waitFor(() -> t2.state == 7, 1000);
    assertTrue(((String[]) Host.get(t2, "aboutLines")).length > 0);
    Host.press(-7);
    Host.waitFor(() -> t2.state == 2, 1000);
    // The link prompt and the quit confirm; "否" goes back.
    assertTrue(((String) Host.get(t2, "linkUrl")).startsWith("http"));
    Host.pick(t2, 4);
    // Row 4 opens the link prompt (state 9), row 8 the quit confirm (state 10).
    Host.waitFor(() -> t2.state == 9, 1000);
    Host.press(-7);
    Host.waitFor(() -> t2.state == 2, 1000);
    Host.pick(t2, 8);
    Host.waitFor(() -> t2.state == 10, 1000);
    Host.press(-7);
    Host.waitFor(() -> t2.state == 2, 1000);
  }

  @Test
  public void storyChaptersAndTheEndingText() throws Exception {
    Host.ready();
    Host.saveRank(1);
    Set<String> firsts = new HashSet<>();
    // Ranks 1 to 5 each have their own chapter; setState 3 opens the story page.
    for (int n = 1; n <= 5; n++) {
      Screen old = Host.screen();
      GS.gameRank = n;
      GS.setState((byte) 3);
      String[] lines = (String[]) Host.get(Host.next(StoryPage.class, old, 3000), "lines");
      for (String entry : lines) {
        assertTrue(entry.length() > 1);
      }
      firsts.add(lines[0]);
    }
    assertEquals(5, firsts.size());
    Screen old = Host.screen();
    // Rank 6 is past the last stage and gives the ending.
    GS.gameRank = 6;
    GS.setState((byte) 3);
    StoryPage end = Host.next(StoryPage.class, old, 3000);
    Host.press(-5); // skip the scroll: "游戏通关"
    Host.waitFor(() -> (Boolean) Host.get(end, "finished"), 1000);
    Host.press(-5);
    Host.waitFor(() -> Host.screen() instanceof GameScreen, 3000);
    // After the ending the title comes back with rank 1.
    assertEquals(1, GS.gameRank);
  }
}
