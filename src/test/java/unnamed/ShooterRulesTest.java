package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the shooter's jobs rest on. The stage is built by the game's controller, then the loop is held at
 * its own key wait while the test calls the scene's methods, so that no frame runs in between.
 */
public class ShooterRulesTest {
  private static final GameState GS = GameState.getInstance();

  @BeforeClass
  public static void up() throws Exception {
    Host.start();
  }

  /** A stage-1 scene with the loop held and no enemies, shots or items. */
  private static GameScene heldStage() throws Exception {
    GameScene s = Host.stage(1);
    // Must come after stage() has built the scene, and every test ends with thaw() in finally so
    // the next test's loop runs.
    Host.freeze();
    GameScene.enemies.removeAllElements();
    GameScene.bullets.removeAllElements();
    items(s).removeAllElements();
    GS.shieldTime = 0;
    GS.lives = 0;
    // Test shots and items are placed at 180, 250 to land on the player.
    s.player.setPosition(180, 250);
    s.player.alive = true;
    s.player.invulnerable = false;
    // Firing is needed before a bomb is allowed.
    s.player.firing = true;
    s.player.health = 3;
    return s;
  }

  private static Vector items(GameScene s) throws Exception {
    return (Vector) Host.get(s, "items");
  }

  /** An enemy of the stage's template as the spawn table makes it, placed at x, y. */
  private static Enemy enemy(GameScene s, int type, int health, int drop, int x, int y) throws Exception {
    Method m = GameScene.class.getDeclaredMethod("spawnEnemy", int.class, int.class, int.class, int.class,
        int[][].class, int[][].class);
    m.setAccessible(true);
    m.invoke(s, type, 3, health, drop, new int[0][], new int[0][]);
    // spawnEnemy appends, so the last element is the new enemy; the empty tables give it no moves
    // or shots.
    Enemy e = (Enemy) GameScene.enemies.lastElement();
    e.setPosition(x, y);
    return e;
  }

  private static Bullet shot(int template, int team, int x, int y) {
    // Team 0 is the player's, team 1 the enemies'.
    Bullet b = new Bullet(GameScene.bulletTemplates[template]);
    b.team = team;
    b.setPosition(x, y);
    GameScene.bullets.addElement(b);
    return b;
  }

  private static void collide(GameScene s) throws Exception {
    Method m = GameScene.class.getDeclaredMethod("checkCollisions");
    m.setAccessible(true);
    m.invoke(s);
  }

  @Test
  public void collisionsHitEnemiesAndPlayerAndItemsRaisePowerToItsCapOrAddBombs() throws Exception {
    GameScene s = heldStage();
    try {
      // Two hits kill it, and it drops item kind 1.
      Enemy e = enemy(s, 0, 2, 1, 60, 100);
      Enemy above = enemy(s, 0, 2, 0, 120, -10);
      shot(0, 0, 60, 100);
      Bullet missed = shot(0, 0, 120, -10);
      collide(s);
      assertEquals(1, e.health);
      assertEquals(2, above.health); // only enemies on screen (y > 0) are hit
      assertTrue(missed.alive);
      shot(0, 0, 60, 100);
      collide(s);
      assertFalse(e.alive);
      assertEquals(200, s.score); // once: the spent first shot and the dead enemy collide no more
      assertEquals(1, items(s).size());
      assertEquals(1, ((Item) items(s).lastElement()).kind); // its drop
      items(s).removeAllElements();
      // Enemy shots do nothing while the shop's shield runs; otherwise the player dies, with bombs refilled
      // and power lost.
      GameState.power = 3;
      GameState.bombs = 1;
      GS.shieldTime = 5;
      // Any shield time above 0 makes the player immune.
      Bullet hit = shot(1, 1, 180, 250);
      collide(s);
      assertTrue(s.player.alive);
      GS.shieldTime = 0;
      shot(1, 1, 180, 250); // a second shot in the same frame finds the player dead: one death, one point
      collide(s);
      assertFalse(s.player.alive);
      assertFalse(hit.alive);
      // A death takes one point of health: 3 becomes 2.
      assertEquals(2, s.player.health);
      assertEquals(GameState.maxBombs, GameState.bombs);
      assertEquals(0, GameState.power);
      assertEquals(2, items(s).size()); // power 3 is scattered as two items, not picked up by the dead player
      // Power items raise the weapon up to maxPower; a bomb item adds a bomb.
      s.player.alive = true;
      items(s).removeAllElements();
      GameScene.bullets.removeAllElements();
      GameState.power = GameState.maxPower - 1;
      // The first item reaches the cap, and the second is still taken but adds nothing.
      for (int i = 0; i < 2; i++) {
        Item power = new Item(s.itemTemplates[0]);
        power.setPosition(180, 250);
        items(s).addElement(power);
        collide(s);
        assertFalse(power.alive);
      }
      assertEquals(GameState.maxPower, GameState.power);
      Item bomb = new Item(s.itemTemplates[1]);
      bomb.setPosition(180, 250);
      items(s).addElement(bomb);
      collide(s);
      // A bomb item may go past maxBombs.
      assertEquals(GameState.maxBombs + 1, GameState.bombs);
    } finally {
      Host.thaw();
    }
  }

  @Test
  public void spawnTableEntriesComeAtTheirFrameThenMoveAndFireByTheirRows() throws Exception {
    GameScene s = heldStage();
    try {
      // Frame 59 gives nothing and frame 60 gives the first wave.
      GameScene.frameCount = 59;
      s.spawnScheduledEnemies();
      assertEquals(0, GameScene.enemies.size());
      GameScene.frameCount = 60; // stage 1: three enemy0 at spawn positions 0, 1 and 2
      s.spawnScheduledEnemies();
      assertEquals(3, GameScene.enemies.size());
      Enemy e = (Enemy) GameScene.enemies.elementAt(1);
      assertEquals(120, e.x);
      assertEquals(-140, e.y);
      assertEquals(2, e.health);
      e.updateMovement(61, 180, 250); // trigger {61, down, 5}
      assertEquals(-135, e.y);
      e.updateMovement(110, 180, 250); // event {110, bullet 3, one shot}: lost while the enemy is above the screen
      assertEquals(0, GameScene.bullets.size());
      // On screen now, so its fire events are no longer lost.
      e.y = 50;
      e.updateMovement(100, 180, 250); // trigger {100, hold}
      assertEquals(50, e.y);
      e.updateMovement(110, 180, 250);
      assertEquals(1, GameScene.bullets.size());
      Bullet b = (Bullet) GameScene.bullets.elementAt(0);
      assertEquals(1, b.team);
      assertEquals(90, b.angle);
      s.bombActive = true; // nothing fires during a bomb
      e.updateMovement(145, 180, 250);
      assertEquals(1, GameScene.bullets.size());
      s.bombActive = false;
    } finally {
      Host.thaw();
    }
  }

  @Test
  public void bombsClearShotsDamageEveryEnemyAndSpendBoughtOnesLast() throws Exception {
    GameScene s = heldStage();
    try {
      GameState.bombs = 1;
      GS.bishaCount = 1;
      // A bomb does 50 damage here: 110 goes to 60 and then 10, and 30 dies.
      Enemy tough = enemy(s, 0, 110, 0, 60, 100);
      Enemy weak = enemy(s, 0, 30, 2, 120, 100);
      shot(1, 1, 100, 200);
      shot(1, 1, 150, 200);
      s.triggerBomb();
      assertEquals(0, GameScene.bullets.size());
      assertEquals(60, tough.health);
      assertFalse(weak.alive);
      assertEquals(200, s.score);
      assertEquals(2, ((Item) items(s).lastElement()).kind);
      // Plain bombs are spent first; the bought one goes at the second bomb.
      assertEquals(0, GameState.bombs);
      assertTrue(s.bombActive);
      s.triggerBomb(); // no second bomb until the player fires again
      assertEquals(60, tough.health);
      s.player.firing = true;
      s.triggerBomb();
      assertEquals(0, GS.bishaCount);
      assertEquals(10, tough.health);
      s.player.firing = true;
      s.triggerBomb(); // none left
      assertEquals(10, tough.health);
    } finally {
      GS.bishaCount = 0;
      Host.thaw();
    }
  }

  @Test
  public void setStateIsDeferredAndStage4GoesThroughLoadingToANewScene() throws Exception {
    Host.title();
    Host.freeze();
    try {
      SceneController c = GameManager.getInstance().getSceneController();
      Screen before = Host.screen();
      GS.gameRank = 1;
      GS.setState((byte) 4);
      // Deferred: the screen has not changed yet, only the controller's pending one.
      assertSame(before, Host.screen());
      LoadingScene loading = (LoadingScene) c.getCurrentScreen();
      assertEquals(4, loading.targetIndex);
      assertTrue(loading.tips.length > 0);
      // One update of the loading scene builds the stage.
      loading.update();
      GameScene s = (GameScene) Host.screen();
      assertSame(s, GS.scene);
      assertNotNull(s.spawnTable);
      assertNotNull(s.player);
      // Loading stage 4 again gives a new scene and unloads the old one.
      GS.setState((byte) 4);
      c.getCurrentScreen().update();
      assertNotSame(s, Host.screen());
      assertSame(Host.screen(), GS.scene);
      assertNull(s.player); // the old stage was unloaded
    } finally {
      Host.thaw();
    }
  }

  @Test
  public void recordsKeepWhatWasWrittenAtCommitAndReadsStoreNothing() throws Exception {
    RecordManager rm = new RecordManager();
    rm.openStore("t1rules");
    try {
      rm.getInputStream("missing");
      fail();
    } catch (RecordStoreException e) {
      // a missing record throws; callers keep their defaults
    }
    DataOutputStream out = rm.getOutputStream("r", false);
    out.writeInt(7);
    rm.commit("r");
    out.writeInt(8); // after the commit: not stored
    DataInputStream in = rm.getInputStream("r");
    assertEquals(7, in.readInt());
    // The stream holds only what was committed.
    assertEquals(-1, in.read());
    rm.commit("r"); // a commit after a read stores nothing
    rm.commit("missing");
    // A second manager on the same store sees committed data.
    RecordManager other = new RecordManager();
    other.openStore("t1rules");
    assertEquals(7, other.getInputStream("r").readInt());
    try {
      other.getInputStream("missing");
      fail();
    } catch (RecordStoreException e) {
      // still missing
    }
    rm.getOutputStream("r", false).writeInt(9);
    rm.commit("r");
    // The other manager gets the new value without reopening, so every read goes to the store.
    assertEquals(9, other.getInputStream("r").readInt());
  }

  @Test
  public void smsPaymentWithTheHostsSmsEndsUnpaid() throws Exception {
    SmsHandler back = new SmsHandler();
    back.start(0);
    assertTrue(back.active);
    back.handleKey(262144); // "返回" before paying
    assertFalse(back.active);
    assertFalse(back.isSuccess());
    // Repeated, since a send that fails at once used to race the dialog's own step to "sending" and hang there.
    for (int i = 0; i < 20; i++) {
      SmsHandler h = new SmsHandler();
      h.start(3);
      SmsPayment pay = (SmsPayment) Host.get(h, "session");
      h.handleKey(131072); // "点播": the send fails
      Host.waitFor(() -> (Byte) Host.get(pay, "state") == 5, 2000);
      h.handleKey(131072); // no way to confirm a failed send
      assertTrue(h.active);
      h.handleKey(262144);
      assertFalse(h.active);
      assertFalse(h.isSuccess());
      // A failed payment must clear payInProgress.
      assertFalse(GS.payInProgress);
    }
    RecordManager sms = new RecordManager();
    sms.openStore("sms");
    assertEquals(1, sms.getInputStream("payTimes3").readByte()); // the next try starts again at the first SMS
    try {
      sms.getInputStream("cost");
      fail(); // nothing was charged
    } catch (RecordStoreException e) {
      // never written
    }
  }
}
