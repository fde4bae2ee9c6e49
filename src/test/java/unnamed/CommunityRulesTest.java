package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import midlet.GameMIDlet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the community's screens rest on (lists, paging, focus, wrapping, confirm dialogs) and its error paths. */
public class CommunityRulesTest {
  /**
   * Key codes as the community canvas receives them; the tests also press -3 inline, which moves
   * focus back leftwards.
   */
  private static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, SOFT_R = -7;

  @BeforeClass
  public static void up() throws Exception {
    CommunityJobsTest.up();
  }

  @AfterClass
  public static void down() throws Exception {
    // Leaves the community so the next test class finds the shooter's loop, not the community
    // canvas, in front.
    Host.leaveCommunity();
  }

  /** Feeds game actions (1 up, 6 down, 2 left, 5 right, 8 fire) to a list, one frame each, the community closed. */
  private static void act(ItemList list, int... actions) {
    // Each action is handled by exactly one handleInput call, i.e. one frame of the list.
    for (int a : actions) {
      // Both fields carry the action, so the list sees it whichever of the two it reads.
      CommunityCanvas.pressAction = a;
      CommunityCanvas.translatedKey = a;
      list.handleInput();
    }
    // Cleared afterwards, or the last action would still be set for any later handleInput.
    CommunityCanvas.pressAction = 0;
    CommunityCanvas.translatedKey = 0;
  }

  /**
   * Builds rows text items plus a pagination row at the end: with rows = 3, indexes 0..2 are text
   * and 3 is pagination.
   */
  private static ItemList list(int rows, int pageCount, int currentPage, List<Integer> fired) {
    ItemList list = new ZeroScrollList();
    list.setBounds(0, 50, 240, 40); // shorter than its rows, so it scrolls
    for (int i = 0; i < rows; i++) {
      list.addItem(new TextItem(0, "row" + i));
    }
    CommonUtil.addPagination(list, 240, pageCount, currentPage);
    list.listener = (source, index) -> fired.add(index);
    list.active = true;
    // Active and on row 0, so every test's first action starts from the top.
    list.setSelected(0);
    return list;
  }

  /**
   * The pagination row is the list's last item. Each '|' ends one of its texts, so an empty slot
   * shows as a bare '|'.
   */
  private static String links(ItemList list) {
    return Host.text(((RankItem) list.items.lastElement()).itemDisplay);
  }

  @Test
  public void listSelectionFollowsTheDataAndPagingRowsLinkOnlyToPagesThatExist() throws Exception {
    Host.leaveCommunity();
    List<Integer> fired = new ArrayList<>();
    ItemList list = list(3, 2, 1, fired);
    // Down then fire selects row 1 and reports index 1 to the listener.
    act(list, 6, 8);
    assertSame(list.items.get(1), list.getSelectedItem());
    act(list, 6, 6, 6, 6, 8); // stops on the pagination row
    assertEquals(3, list.selectedIndex);
    assertTrue(list.scrollOffset > 0);
    // The listener got every fire's index, the pagination row's included.
    assertEquals(List.of(1, 3), fired);
    assertEquals("||下一页|", links(list));
    // Three ups reach row 0; the fourth presses past the top.
    act(list, 1, 1, 1, 1);
    assertEquals(0, list.selectedIndex);
    assertEquals(0, list.scrollOffset);
    assertTrue(list.active); // not cyclic: the list keeps the focus
    list.cyclic = true;
    act(list, 1);
    assertFalse(list.active); // cyclic: moving up past the top leaves the list
    // Middle page: both links, left and right pick one; the last page and past it: no next.
    ItemList middle = list(1, 3, 2, fired);
    assertEquals("|上一页|下一页|", links(middle));
    // Down reaches the pagination row (index 1 when rows = 1), and right moves to the second link.
    act(middle, 6, 5);
    assertEquals("下一页", ((TextItem) ((RankItem) middle.getSelectedItem()).itemDisplay.getSelectedItem()).text);
    assertEquals("|上一页|", links(list(1, 2, 2, fired)));
    assertEquals("|上一页|", links(list(1, 2, 3, fired)));
    // A page count of 0 gives neither link.
    assertEquals("||", links(list(1, 0, 1, fired)));
    // One page only: the row has no link, and fire on it reports nothing.
    fired.clear();
    ItemList one = list(1, 1, 1, fired);
    act(one, 6, 8);
    // Down still selects the link-less row, yet fire on it adds nothing to fired.
    assertEquals(1, one.selectedIndex);
    assertEquals(List.of(), fired);
  }

  /**
   * The timeout turns a wrap loop that makes no progress on a too-narrow width into a failure
   * instead of a hung run.
   */
  @Test(timeout = 30000)
  public void textWrapsAndEllipsizesOnNarrowWidthsWithoutHanging() throws Exception {
    Font font = UiFonts.smallFont;
    // One glyph's width in this font, so the widths below are exact glyph counts.
    int w = font.charWidth('中');
    assertArrayEquals(new String[] {"ab", "cd"}, CommonUtil.wrapText("ab\ncd", font, 200));
    assertArrayEquals(new String[] {"中", "文", "字"}, CommonUtil.wrapText("中文字", font, w));
    assertArrayEquals(new String[] {"中", "文"}, CommonUtil.wrapText("中文", font, w - 1)); // narrower than a glyph
    // Even at width 0 each line holds one glyph; no empty lines come out.
    assertArrayEquals(new String[] {"中"}, CommonUtil.wrapText("中", font, 0));
    // Null text gives null, and an empty text gives zero lines rather than one empty line.
    assertNull(CommonUtil.wrapText(null, font, 10));
    assertEquals(0, CommonUtil.wrapText("", font, 10).length);
    // At three glyphs' width only one glyph fits beside the "..."; a text that fits is returned
    // whole.
    assertEquals("中...", CommonUtil.ellipsize("中文字很长的一句话", w * 3, font));
    assertEquals("中文", CommonUtil.ellipsize("中文", w * 3, font));
    // The text is cut at the newline and ellipsized even though the width would fit more.
    assertEquals("ab...", CommonUtil.ellipsize("ab\ncd", 200, font));
    // When not even the ellipsis fits, the result is empty.
    assertEquals("", CommonUtil.ellipsize("中文", 1, font));
    // The part before the first space; with no space, the whole string.
    assertEquals("2024-05-01", CommonUtil.firstWord("2024-05-01 09:30"));
    assertEquals("无空格", CommonUtil.firstWord("无空格"));
    // A URL with no path gives the host and "/".
    assertArrayEquals(new String[] {"games.example", "/"}, CommonUtil.splitUrl("http://games.example"));
    // A dialog takes its width from the community's canvas, so it is built while the community is shown; its
    // message is made wider than the dialog's text room as this machine's font measures it.
    Host.openCommunity(2);
    Dialog d = new Dialog();
    String text = "";
    // Grows the message until it is wider than the dialog width less 16, the room left for text.
    while (font.stringWidth(text) <= d.width - 16) {
      text += "你已向玩家发起过挑战,是否查看?";
    }
    d.setMessage(text);
    String[] lines = (String[]) Host.get(d, "lines");
    assertTrue(lines.length > 1);
    // Joining the lines gives the message back, so wrapping neither drops nor adds a character.
    assertEquals(text, String.join("", lines));
  }

  /** Which of the friend screen's parts have the focus. */
  private static String focus(FriendScreen f) throws Exception {
    String[] names = {"menuPanel", "addFriendButton", "requestListButton", "searchField", "searchButton", "friendList"};
    StringBuilder sb = new StringBuilder();
    for (String n : names) {
      Widget w = (Widget) Host.get(f, n);
      // For a Container the content's active flag is read, not the wrapper's.
      sb.append((w instanceof Container ? ((Container) w).content : w).active ? n + " " : "");
    }
    return sb.toString().trim();
  }

  @Test
  public void focusMovesBetweenAScreensPartsAndUpPastTheTopLeavesTheList() throws Exception {
    CommunityJobsTest.friends(1);
    Host.openCommunity(2);
    FriendScreen f = CommunityJobsTest.section(0, FriendScreen.class);
    // keys[i] must leave want[i] focused. Up from the friend list returns to the search field, not
    // to the buttons above it.
    int[] keys = {RIGHT, -3, UP, DOWN, DOWN, RIGHT, -3, DOWN, UP};
    String[] want = {"requestListButton", "addFriendButton", "menuPanel", "addFriendButton", "searchField",
        "searchButton", "searchField", "friendList", "searchField"};
    assertEquals("addFriendButton", focus(f));
    for (int i = 0; i < keys.length; i++) {
      Host.key(keys[i]);
      assertEquals("after key " + i, want[i], focus(f));
    }
    Host.key(SOFT_R); // 首页
    CommentScreen c = CommunityJobsTest.section(1, CommentScreen.class);
    ItemList tabs = (ItemList) Host.get(c, "actionMenu");
    TextBlock header = ((Container) Host.get(c, "container")).content;
    assertTrue(c.commentList.active && c.commentList.selectedIndex == 0);
    // Up from the comment list goes to the tabs, then to the header; two downs bring focus back to
    // the list.
    Host.key(UP);
    assertTrue(tabs.active && !c.commentList.active);
    Host.key(UP);
    assertTrue(header.active && !tabs.active);
    Host.key(DOWN, DOWN);
    assertTrue(c.commentList.active && !tabs.active && !header.active);
  }

  @Test
  public void confirmDeletesTheFriendOrTheCommentAndCancelKeepsIt() throws Exception {
    CommunityJobsTest.friends(1);
    Host.openCommunity(2);
    FriendScreen f = CommunityJobsTest.section(0, FriendScreen.class);
    UserInfo gone = (UserInfo) ((java.util.Vector) Host.get(f, "shownFriends")).get(0);
    String id = gone.userId;
    Host.key(DOWN, DOWN, RIGHT, FIRE); // 删除 on the first row
    // The confirm dialog sits in the second dialog slot.
    assertTrue(AppController.dialogs[1] instanceof ConfirmDialog);
    Host.key(RIGHT, FIRE); // 取消
    assertNull(AppController.dialogs[1]);
    // The tab after the id keeps a longer id with the same start from matching.
    assertTrue(CommunityJobsTest.records("friends").stream().anyMatch(r -> r.startsWith(id + "\t")));
    Host.key(FIRE, FIRE); // 删除, 确定
    Host.waitFor(() -> Host.community() == f && !f.friendList.active, 8000);
    assertFalse(CommunityJobsTest.records("friends").stream().anyMatch(r -> r.startsWith(id + "\t")));
    assertFalse(Host.text(f.friendList).contains(gone.userName + "|"));
    // A comment of one's own, on the first page of all comments.
    String body = "T2删除" + System.nanoTime() % 1000;
    Host.server("comment?user=" + CommunityJobsTest.me() + "&text=" + java.net.URLEncoder.encode(body, "UTF-8"));
    java.lang.reflect.Field page = CommentScreen.class.getDeclaredField("pageIndex");
    page.setAccessible(true);
    // A static field, hence the null target; the screen opens on page 1, where the new comment is.
    page.setInt(null, 1);
    Host.key(SOFT_R);
    CommentScreen c = CommunityJobsTest.section(1, CommentScreen.class);
    String second = CommunityJobsTest.row(c.commentList, 1);
    assertTrue(CommunityJobsTest.row(c.commentList, 0).endsWith("|" + body + "|查看|删除|"));
    Host.key(RIGHT, FIRE, RIGHT, FIRE); // 删除, 取消
    // After cancel, the server's second reply line still ends with the body.
    assertTrue(Host.server("comments?user=10001")[1].endsWith("\t" + body));
    Host.key(FIRE, FIRE); // 删除, 确定
    // After the delete, the row that was second has moved to the top.
    Host.waitFor(() -> Host.community() == c && CommunityJobsTest.row(c.commentList, 0).equals(second), 8000);
    assertFalse(Host.server("comments?user=10001")[1].endsWith("\t" + body));
    Host.key(FIRE); // the first row now opens the comment it shows
    Host.page(IntroPage.class, c, 8000);
    assertTrue(second.contains("|" + CommentHolder.comment.body + "|"));
  }

  /** Points the game at another community server address (the MIDlet property Community-Url). */
  private static void serverAt(String url) throws Exception {
    // The game reads Community-Url from this manifest through getAppProperty, so changing it
    // redirects later calls.
    Object common = org.microemu.MIDletBridge.getMicroEmulator();
    ((java.util.jar.Manifest) Host.get(common, "jad")).getMainAttributes().putValue("Community-Url", url);
  }

  private static String shownMessage() throws Exception {
    return (String) Host.get(AppController.instance, "errorMessage");
  }

  @Test
  public void errorPathsServerDownErrorAnswerAndPagingBounds() throws Exception {
    Host.leaveCommunity();
    // The address and the store are saved here and restored in the finally block, so later tests
    // see neither change.
    String url = GameMIDlet.getInstance().getAppProperty("Community-Url");
    javax.microedition.rms.RecordStore store = AppController.dataStore;
    try {
      // Server down on the first login: the error page, and its soft key back to the game.
      serverAt("http://127.0.0.1:1/");
      // No data store makes this the first-login case.
      AppController.dataStore = null;
      GameScreen t = Host.title();
      GameMIDlet.networkEnabled = true;
      Host.pick(t, 2);
      LabelPage error = Host.page(LabelPage.class, null, 15000);
      assertTrue(Host.text(error).contains(AppController.errorText));
      assertEquals(AppController.errorText, shownMessage());
      Host.key(FIRE, SOFT_R); // dismiss, 退出
      // 退出 ends the community and puts the shooter's canvas back on the display.
      assertTrue(CommunityCanvas.finished);
      assertSame(GameManager.getInstance().displayCanvas, Display.getDisplay(GameMIDlet.getInstance()).getCurrent());
      // Server down while logged in: a section shows the error and no data.
      AppController.dataStore = store;
      Host.openCommunity(2);
      Host.key(FIRE); // dismiss the home page's error
      FriendScreen f = CommunityJobsTest.section(0, FriendScreen.class);
      assertEquals(AppController.errorText, shownMessage());
      assertTrue(Host.text(f.friendList).contains("暂无数据"));
      Host.key(FIRE);
      // Restored before leaving the section, so the next loads reach the server again.
      serverAt(url);
      Host.key(SOFT_R);
      // An error answer: the server no longer knows the phone's user.
      String id = CommunityJobsTest.me();
      // An id the server does not know; its error answer is shown as the message.
      AppController.currentUser.userId = "0";
      f = CommunityJobsTest.section(0, FriendScreen.class);
      assertEquals("请先登录", shownMessage());
      assertTrue(Host.text(f.friendList).contains("暂无数据"));
      AppController.currentUser.userId = id;
      Host.key(FIRE, SOFT_R);
      // A page past the last: the server serves the last page, and the screen takes its number.
      CommunityJobsTest.friends(11);
      java.lang.reflect.Field pageNo = FriendScreen.class.getDeclaredField("pageNo");
      pageNo.setAccessible(true);
      pageNo.setInt(null, 99);
      f = CommunityJobsTest.section(0, FriendScreen.class);
      // The reply's first line holds, as its third tab field, the page the server actually served.
      int last = Integer.parseInt(Host.server("friends?user=" + id + "&page=99")[0].split("\t")[2]);
      assertEquals(last, pageNo.getInt(null));
      assertTrue(Host.text(f.friendList).endsWith("|上一页|"));
      // Reset so later tests open the friend list on page 1.
      pageNo.setInt(null, 1);
    } finally {
      serverAt(url);
      AppController.dataStore = store;
    }
  }
}
