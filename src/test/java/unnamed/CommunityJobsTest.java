/*
 * These tests drive the community part of the game through the host the way a player would, with
 * key presses and typed text, and then check both what the screens show and what the server has
 * stored. The helpers make up that path: type answers the game's text box, section walks the home
 * menu to one of its rows, and records, newUser and friends read or seed server data with plain
 * calls whose reply is split into lines. The phone's logged-in user and its data on the server
 * carry over from one test to the next, so each test first seeds what it needs, such as enough
 * friends or enough pages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import midlet.GameMIDlet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The community's jobs, entered from the title menu and played with the player's keys. */
public class CommunityJobsTest {
  /**
   * Negative key codes as Host.key and Host.press take them; the two soft keys mean different
   * things on different screens, such as 返回, 首页 or 下载.
   */
  private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_L = -6, SOFT_R = -7;

  @BeforeClass
  public static void up() throws Exception {
    // The host must be running before any display or server call below.
    Host.start();
    // Logs in only when no user is set yet, so another test class that calls this setup again
    // keeps the same phone user.
    if (AppController.currentUser == null) {
      AppController.initDataStore(); // the phone's login, as the community's loaders do on entry
    }
  }

  @AfterClass
  public static void down() throws Exception {
    // Leaves the community so that later test classes start from the game.
    Host.leaveCommunity();
  }

  /** Answers the host's text box that the game opened, as the player types and confirms. */
  static void type(String text) throws Exception {
    Display d = Display.getDisplay(GameMIDlet.getInstance());
    // Both conditions are needed: the text box must be on the display and the community canvas
    // must be paused behind it, or the wait fails after 3 s.
    Host.waitFor(() -> d.getCurrent() instanceof TextBox && CommunityCanvas.paused, 3000);
    TextBox box = (TextBox) d.getCurrent();
    box.setString(text);
    // Sends the confirm straight to the controller's command handler, with the box as its source,
    // as the platform does when the player confirms.
    AppController.instance.commandAction(new Command("确定", Command.OK, 1), box);
    Host.waitFor(() -> !CommunityCanvas.paused, 3000); // shown again: keys from here on count
  }

  /** Opens row n of the community home's menu with the keys and waits for its screen. */
  static <T> T section(int n, Class<T> type) throws Exception {
    // Waits up to 10 s for the community home; no earlier page is given here.
    BaseScreen home = Host.page(MainPage.class, null, 10000);
    ItemList menu = (ItemList) Host.get(home, "menu");
    // Steps one row at a time toward n, so this works from whichever row the menu last had
    // selected.
    while (menu.selectedIndex != n) {
      Host.key(menu.selectedIndex < n ? DOWN : UP);
    }
    Host.key(FIRE);
    // FIRE opened the row, so the wait is for a page of the asked type that replaces home.
    return Host.page(type, home, 10000);
  }

  /** The texts row i of a list shows. */
  static String row(ItemList list, int i) {
    // Host.text ends every shown text with '|', so a friend row reads like "name|发信息|删除|".
    return Host.text((Widget) list.items.get(i));
  }

  static String me() {
    // The id that the server calls below pass as user=.
    return AppController.currentUser.userId;
  }

  /** A new player on the server; its id. */
  static String newUser() throws Exception {
    return Host.server("login?id=")[1].split("\t")[0];
  }

  /** The records of a list call for the phone's user (page 1 of up to 100). */
  static List<String> records(String call) throws Exception {
    // Adds the parameters with '&' when the call already has a query, so "comments?page=2" becomes
    // "comments?page=2&user=<id>&size=100".
    String[] lines = Host.server(call + (call.contains("?") ? "&" : "?") + "user=" + me() + "&size=100");
    return new ArrayList<>(Arrays.asList(lines).subList(1, lines.length));
  }

  /** Makes sure the phone's user has at least n friends (new players who accepted). */
  static void friends(int n) throws Exception {
    // Starts from the current friend count, so only the missing friends are made: with 3 friends
    // and n = 11, eight new players are added.
    for (int i = records("friends").size(); i < n; i++) {
      String id = newUser();
      // The new player asks and the phone's user accepts, both directly on the server, without
      // going through any screen.
      Host.server("addfriend?user=" + id + "&friend=" + me());
      Host.server("accept?user=" + me() + "&friend=" + id);
    }
  }

  /** The shown error or server message (null when none), then dismissed with a key. */
  static String message() throws Exception {
    // Read before the key, because the key dismisses the message.
    String m = (String) Host.get(AppController.instance, "errorMessage");
    Host.key(FIRE);
    return m;
  }

  @Test
  public void homeFromTheTitleMenuLeadsToSectionsAndBackToTheGame() throws Exception {
    // Title menu entry 2 leads to the community home; entry 3 opens the game list, as the game
    // list test shows.
    BaseScreen home = Host.openCommunity(2);
    assertTrue(Host.text(home).contains("昵称:" + AppController.currentUser.userName + "|"));
    // The server's login record starts with the id and then the nickname that the header shows.
    assertTrue(Host.server("login?id=" + me())[1].startsWith(me() + "\t" + AppController.currentUser.userName));
    BaseScreen help = section(7, HelpPage.class);
    Host.key(SOFT_L); // 返回
    // Going back from help shows the very same home object, not a rebuilt one.
    assertSame(home, Host.page(MainPage.class, help, 8000));
    ItemList menu = (ItemList) Host.get(home, "menu");
    // Row 9 is the last row of the menu, 返回游戏.
    while (menu.selectedIndex < 9) {
      Host.key(DOWN);
    }
    assertEquals("返回游戏|", Host.text(menu.getSelectedItem()));
    Host.key(FIRE);
    // Leaving the community finishes its canvas and puts the game's own canvas back on the
    // display.
    assertTrue(CommunityCanvas.finished);
    assertSame(GameManager.getInstance().displayCanvas, Display.getDisplay(GameMIDlet.getInstance()).getCurrent());
    Host.waitFor(() -> !(Boolean) Host.get(GameManager.getInstance(), "paused"), 2000); // shown again
    Host.press(FIRE); // the game's own "any key" after it was hidden
    Host.waitFor(() -> !GameManager.getInstance().waitingForKey, 2000);
    GameScreen t = (GameScreen) Host.screen();
    int cursor = (Integer) Host.get(t, "menuCursor");
    Host.press(DOWN);
    // State 2 together with a moved cursor shows that the title menu takes keys again.
    Host.waitFor(() -> t.state == 2 && (Integer) Host.get(t, "menuCursor") != cursor, 2000);
  }

  @Test
  public void friendsPagesFilterAndMessage() throws Exception {
    // Eleven friends fill a page of ten and leave one over, so page 1 gets a 下一页 link.
    friends(11);
    Host.openCommunity(2);
    FriendScreen f = section(0, FriendScreen.class);
    List<String> all = records("friends");
    assertTrue(Host.text(f.friendList).endsWith("|下一页|"));
    Host.key(DOWN, DOWN); // add button, search field, list
    assertTrue(f.friendList.active);
    // Ten DOWNs move from the first friend row to row 10, the paging row.
    for (int i = 0; i < 10; i++) {
      Host.key(DOWN);
    }
    Host.key(FIRE); // 下一页
    // Page 1 had 11 items (ten friends and the paging row), so a change in that count shows the
    // new page.
    Host.waitFor(() -> Host.community() == f && f.friendList.items.size() != 11, 8000);
    String page2 = Host.text(f.friendList);
    // With all friends fetched as a single page, record 10 is the first friend of page 2; its
    // second field is the name.
    assertTrue(page2, page2.startsWith(all.get(10).split("\t")[1] + "|发信息|删除|"));
    assertTrue(page2.contains("|上一页|"));
    Host.key(DOWN, DOWN);
    // The paging row is always the last item.
    while (f.friendList.selectedIndex < f.friendList.items.size() - 1) {
      Host.key(DOWN);
    }
    Host.key(FIRE); // 上一页
    Host.waitFor(() -> Host.community() == f && Host.text(f.friendList).endsWith("|下一页|"), 8000);
    // Filter the page by a name: only that friend is left.
    String[] friend = all.get(2).split("\t");
    // DOWN moves to the search field and FIRE opens its text box; RIGHT then FIRE below presses
    // the search button.
    Host.key(DOWN, FIRE);
    type(friend[1]);
    Host.key(RIGHT, FIRE);
    assertTrue(Host.text(f.friendList).startsWith(friend[1] + "|发信息|删除||"));
    // One matching friend plus the paging row, which has no links ("||") because only one page is
    // left.
    assertEquals(2, f.friendList.items.size());
    // Send that friend a message.
    Host.key(DOWN, DOWN, FIRE); // the filter put the focus back on the add button
    IntroPage page = Host.page(IntroPage.class, f, 8000);
    assertTrue(Host.text(page).startsWith("发信息给" + friend[1] + "|"));
    Host.key(FIRE);
    type("T2 你好");
    Host.key(DOWN, FIRE);
    Host.page(FriendScreen.class, page, 8000);
    assertEquals("消息已发送", message());
    // The friend's newest message ends with the text, after a ": " separator.
    assertTrue(Host.server("messages?user=" + friend[0])[1].endsWith(": T2 你好"));
  }

  @Test
  public void friendsRequestsAddBySearchAndNickname() throws Exception {
    // A new player asks the phone's user to become friends, so the request list has an entry.
    String asker = newUser();
    Host.server("addfriend?user=" + asker + "&friend=" + me());
    Host.openCommunity(2);
    FriendScreen f = section(0, FriendScreen.class);
    Host.key(RIGHT, FIRE); // 请求列表
    IntroPage requests = Host.page(IntroPage.class, f, 8000);
    // A player without a nickname is shown as 玩家 followed by its id, here with a best score of 0.
    assertTrue(Host.text(requests).contains("玩家" + asker + "  最高分:0|接受|"));
    Host.key(FIRE); // 接受
    // Accepting reloads the request list as a new page, which the wait tells apart from the old
    // one.
    IntroPage again = Host.page(IntroPage.class, requests, 8000);
    assertEquals("已添加好友", message());
    assertTrue(Host.text(again).contains("暂无数据"));
    assertTrue(records("friends").stream().anyMatch(r -> r.startsWith(asker + "\t")));
    // Add a friend: search by nickname, then 加好友 on the result.
    Host.key(SOFT_L);
    f = Host.page(FriendScreen.class, again, 8000);
    Host.key(FIRE);
    SearchScreen s = Host.page(SearchScreen.class, f, 8000);
    Host.key(DOWN, FIRE);
    type("风之子");
    Host.key(DOWN, FIRE);
    IntroPage results = Host.page(IntroPage.class, s, 8000);
    assertTrue(Host.text(results).contains("风之子  最高分:36500|动态|加好友|")); // links are added right to left
    Host.key(FIRE);
    Host.waitFor(() -> Host.community() == results, 8000);
    assertEquals("好友请求已发送", message());
    // The new request is stored on the receiver's side, with the asker's id as its first field.
    assertTrue(Host.server("requests?user=10003")[1].startsWith(me() + "\t"));
    // Change the own nickname from the header's "(修改)".
    Host.key(SOFT_L, SOFT_L);
    f = Host.page(FriendScreen.class, results, 8000);
    Host.key(UP, FIRE);
    // The clock suffix means repeated runs most likely set a different name, so the rename shows
    // as a change.
    String name = "T2改名" + System.nanoTime() % 1000;
    type(name);
    // Renaming rebuilds the friend screen, so the wait is for a new one after f.
    FriendScreen renamed = Host.page(FriendScreen.class, f, 8000);
    assertTrue(Host.text(renamed).startsWith(name + "|(修改)|"));
    assertTrue(Host.server("login?id=" + me())[1].startsWith(me() + "\t" + name + "\t"));
  }

  @Test
  public void commentsWriteViewMineAndPages() throws Exception {
    // Posts comments as another player for as long as the comment list's header still begins with
    // "0\t1\t"; the page-2 step at the end needs more than one page.
    while (Host.server("comments?user=10001")[0].startsWith("0\t1\t")) {
      Host.server("comment?user=10002&text=T2%E8%AF%84%E8%AE%BA");
    }
    Host.openCommunity(2);
    CommentScreen c = section(1, CommentScreen.class);
    Host.key(UP, UP, FIRE); // list -> tabs -> header "我要评论"
    IntroPage write = Host.page(IntroPage.class, c, 8000);
    String body = "T2 好玩 " + System.nanoTime() % 1000;
    Host.key(FIRE);
    type(body);
    Host.key(DOWN, FIRE);
    // Posting leads back to a newly built comment screen.
    c = Host.page(CommentScreen.class, write, 8000);
    assertEquals("评论已发表", message());
    // The server lists the newest comment first, so the one just posted is record 1.
    assertTrue(Host.server("comments?user=" + me())[1].endsWith("\t" + body));
    String row = row(c.commentList, 0);
    assertTrue(row.startsWith(AppController.currentUser.userName + "|"));
    // Only the user's own comments get the 删除 link after 查看.
    assertTrue(row.endsWith("|" + body + "|查看|删除|"));
    Host.key(FIRE); // 查看
    IntroPage view = Host.page(IntroPage.class, c, 8000);
    assertTrue(Host.text(view).startsWith("我的评论|" + AppController.currentUser.userName + "|"));
    assertTrue(Host.text(view).endsWith("|" + body + "|"));
    Host.key(SOFT_L);
    CommentScreen c2 = Host.page(CommentScreen.class, view, 8000);
    // Mine: only the own comments.
    Host.key(UP, RIGHT);
    // The list of the user's own comments is null until this tab is first opened, so the wait is
    // for it to be built.
    Host.waitFor(() -> Host.community() == c2 && c2.myCommentList != null, 8000);
    List<String> mine = records("mycomments");
    String shown = Host.text(c2.myCommentList);
    // The record's third field is shown only up to its first space.
    assertTrue(shown.startsWith(mine.get(0).split("\t")[2].split(" ")[0] + "|查看|删除|" + body + "|"));
    // The paging row is added only when there is at least one comment.
    assertEquals(mine.size() + (mine.size() > 0 ? 1 : 0), c2.myCommentList.items.size());
    // All, page 2.
    Host.key(LEFT, DOWN);
    assertTrue(c2.commentList.active);
    while (c2.commentList.selectedIndex < c2.commentList.items.size() - 1) {
      Host.key(DOWN);
    }
    Host.key(FIRE);
    // The reply still holds its header line, so its length equals the rows plus the paging row.
    List<String> page2 = Arrays.asList(Host.server("comments?user=" + me() + "&page=2"));
    Host.waitFor(() -> Host.community() == c2 && Host.text(c2.commentList).contains("|上一页|"), 8000);
    assertEquals(page2.size(), c2.commentList.items.size());
    // The fourth field of a comment record is the body that the row shows.
    assertTrue(row(c2.commentList, 0).contains(page2.get(1).split("\t")[3]));
  }

  @Test
  public void rankingOverallFriendsOwnRankAndChallenge() throws Exception {
    // At least twelve records are needed so that the overall ranking has an entry on page 2.
    while (records("top").size() < 12) {
      newUser();
    }
    friends(1);
    Host.openCommunity(2);
    RankingScreen r = section(2, RankingScreen.class);
    // The login record's fields in order: id, name, overall rank [2], score [3].
    String[] mine = Host.server("login?id=" + me())[1].split("\t");
    assertTrue(Host.text(r).contains("我的排名|分数:" + mine[3] + "|总排行:" + mine[2] + "|"));
    List<String> top = records("top");
    // Rank 1 is the second record and rank 11 below is the twelfth: the first record of this call
    // is not shown as a ranked row.
    assertTrue(row(r.topTab, 0).startsWith(top.get(1).split("\t")[1] + "|排名:1|"));
    assertTrue(Host.text(r.topTab).endsWith("|下一页|"));
    // Ten DOWNs reach the paging row after the ten ranked rows.
    for (int i = 0; i < 10; i++) {
      Host.key(DOWN);
    }
    Host.key(FIRE);
    Host.waitFor(() -> Host.community() == r && Host.text(r.topTab).contains("|上一页|"), 8000);
    assertTrue(row(r.topTab, 0).startsWith(top.get(11).split("\t")[1] + "|排名:11|"));
    // Friends: the phone's friends ranked.
    Host.key(UP, RIGHT);
    // The friends tab is loaded only when it is chosen, so the wait is for it to exist and be
    // attached to the screen.
    Host.waitFor(() -> Host.community() == r && r.friendTab != null && r.children.contains(r.friendTab), 8000);
    List<String> friendTop = records("friendtop");
    String shown = Host.text(r.friendTab);
    // As in the overall ranking, the first record is skipped, and at most ten friends are shown.
    for (String f : friendTop.subList(1, Math.min(11, friendTop.size()))) {
      assertTrue(shown.contains(f.split("\t")[1] + "|"));
    }
    ItemList shownTab = r.friendTab;
    Host.key(RIGHT); // the friends tab again: its list is built anew in place of the shown one
    assertFalse(r.children.contains(shownTab));
    assertTrue(r.children.contains(r.friendTab));
    Host.key(DOWN, FIRE); // 发起挑战 on the first friend
    Host.page(ChallengeSetupScreen.class, r, 8000);
    // The challenged id is static, so it still reads correctly after the screen has changed.
    assertEquals(friendTop.get(1).split("\t")[0], ChallengeSetupScreen.challengedUserId);
  }

  /** On the ranking's friends tab, 发起挑战 on this player's row. */
  static ChallengeSetupScreen challenge(String id) throws Exception {
    // Assumes the ranking screen is already shown.
    RankingScreen r = Host.page(RankingScreen.class, null, 10000);
    Host.key(UP, RIGHT);
    Host.waitFor(() -> Host.community() == r && r.friendTab != null && r.children.contains(r.friendTab), 8000);
    int row = 0;
    // Finds the player's row in the loaded friends list; the player must be on that page.
    while (!((UserInfo) RankingScreen.friendList.get(row)).userId.equals(id)) {
      row++;
    }
    // row + 1 DOWNs, because the first DOWN only moves from the tabs to row 0.
    for (int i = 0; i <= row; i++) {
      Host.key(DOWN);
    }
    Host.key(FIRE);
    return Host.page(ChallengeSetupScreen.class, r, 8000);
  }

  @Test
  public void challengeDurationSendAnswersAndCancel() throws Exception {
    String rival = newUser();
    Host.server("addfriend?user=" + rival + "&friend=" + me());
    Host.server("accept?user=" + me() + "&friend=" + rival);
    Host.server("score?user=" + rival + "&score=1000"); // on the first page of the friends' ranking
    Host.openCommunity(2);
    section(2, RankingScreen.class);
    ChallengeSetupScreen c = challenge(rival);
    assertEquals(rival, ChallengeSetupScreen.challengedUserId);
    List<String> hours = new ArrayList<>();
    Host.key(FIRE); // ＜ stops at 6
    hours.add(c.durationField.text);
    Host.key(RIGHT);
    // Each ＞ doubles the hours and stops at 48, which is why 48 appears twice.
    for (int i = 0; i < 4; i++) {
      Host.key(FIRE); // ＞ up to 48
      hours.add(c.durationField.text);
    }
    assertEquals(Arrays.asList("6", "12", "24", "48", "48"), hours);
    Host.key(DOWN, FIRE); // 确定: the server answers 0, back to the ranking
    Host.page(RankingScreen.class, c, 8000);
    // The newest challenge comes first and names the rival with its length in hours.
    assertTrue(records("challenges").get(0).contains(" 挑战 玩家" + rival + " 48小时"));
    // The same again: "3001" asks whether to view it; 查看 shows the challenges.
    ChallengeSetupScreen again = challenge(rival);
    Host.key(DOWN, FIRE);
    // Slot 1 of the dialogs holds the popup that asks whether to view the existing challenge.
    Host.waitFor(() -> Host.community() == again && AppController.dialogs[1] instanceof DetailPopup, 8000);
    assertTrue(String.join("", (String[]) Host.get(AppController.dialogs[1], "lines")).contains("玩家" + rival));
    Host.key(RIGHT, FIRE);
    IntroPage view = Host.page(IntroPage.class, again, 8000);
    assertTrue(Host.text(view).startsWith("我的挑战|"));
    assertTrue(Host.text(view).contains(" 挑战 玩家" + rival + " 48小时"));
    // Back to the setup, then 取消 leads to the ranking.
    Host.key(SOFT_L);
    c = Host.page(ChallengeSetupScreen.class, view, 8000);
    // DOWN moves to the buttons and RIGHT moves from 确定 to 取消.
    Host.key(DOWN, RIGHT, FIRE);
    Host.page(RankingScreen.class, c, 8000);
    // Challenging oneself: the server's error shows.
    ChallengeSetupScreen own = challenge(me());
    Host.key(DOWN, FIRE);
    // The server turns down a challenge to oneself, and its text ends up as the error message.
    Host.waitFor(() -> Host.community() == own && Host.get(AppController.instance, "errorMessage") != null, 8000);
    assertEquals("不能挑战自己", message());
  }

  @Test
  public void newsWithPages() throws Exception {
    // The same seeding pattern as for comments: each score posted by another player adds a news
    // entry until there is a second page.
    while (Host.server("news?user=10001")[0].startsWith("0\t1\t")) {
      Host.server("score?user=10005&score=1");
    }
    Host.openCommunity(2);
    PlayerDynamicScreen p = section(3, PlayerDynamicScreen.class);
    List<String> news = records("news");
    assertTrue(Host.text(p).startsWith("所有玩家的最新动态|玩家动态|" + news.get(0) + "|"));
    // The paging row on page 1 has an empty previous link and only 下一页.
    assertTrue(Host.text(p.pageList).endsWith("||下一页|"));
    while (p.pageList.selectedIndex < 10) {
      Host.key(DOWN);
    }
    Host.key(FIRE);
    Host.waitFor(() -> Host.community() == p && Host.text(p.pageList).contains("|上一页|"), 8000);
    // Page 2 starts with the eleventh news record.
    assertTrue(Host.text(p.pageList).startsWith(news.get(10) + "|"));
    while (p.pageList.selectedIndex < p.pageList.items.size() - 1) {
      Host.key(DOWN);
    }
    Host.key(FIRE); // 上一页
    Host.waitFor(() -> Host.community() == p && Host.text(p.pageList).startsWith(news.get(0) + "|"), 8000);
  }

  @Test
  public void searchByPhoneThenThePlayersNews() throws Exception {
    // Gives player 10003 a comment, so that player's news has at least one entry.
    Host.server("comment?user=10003&text=T2");
    Host.openCommunity(2);
    FriendScreen f = section(0, FriendScreen.class);
    Host.key(FIRE); // 添加好友
    SearchScreen s = Host.page(SearchScreen.class, f, 8000);
    Host.key(FIRE);
    type("13800000003");
    // The field holds the typed number before the search is sent.
    assertEquals("13800000003", s.phoneField.text);
    Host.key(DOWN, DOWN, FIRE);
    IntroPage results = Host.page(IntroPage.class, s, 8000);
    assertEquals("搜索结果|风之子  最高分:36500|动态|加好友|", Host.text(results));
    Host.key(RIGHT, FIRE); // 动态
    PlayerDynamicScreen p = Host.page(PlayerDynamicScreen.class, results, 8000);
    assertTrue(Host.text(p).startsWith("风之子的动态|玩家动态|风之子 发表了评论|"));
    // Only that player's entries are shown, so another player's name never appears.
    assertFalse(Host.text(p).contains("小明"));
  }

  @Test
  public void gameListFromRecommendPagesAndOpensAGame() throws Exception {
    List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
    // Collects every message text the emulator reports; opening or downloading a game reports an
    // address ending in that game's number.
    org.microemu.app.ui.Message.addListener((level, title, text, e) -> asked.add(text));
    GameListPage g = (GameListPage) Host.openCommunity(3);
    assertEquals(5, g.list.items.size()); // 4 games (320 pixels high) and the down button
    assertEquals("晴空飞艇|免费|", row(g.list, 0));
    assertTrue(g.list.items.get(4) instanceof DownButton);
    Host.key(DOWN, FIRE); // open the second game
    Host.waitFor(() -> asked.stream().anyMatch(t -> t.endsWith("/game?n=2")), 3000);
    // From row 1, three DOWNs reach row 4, the down button.
    Host.key(DOWN, DOWN, DOWN, FIRE); // the down button: page 2
    Host.waitFor(() -> Host.community() == g && g.list.items.get(0) instanceof UpButton, 8000);
    // Page 2 holds the up button and a single game.
    assertEquals(2, g.list.items.size());
    assertEquals("铁甲小车|免费|", row(g.list, 1));
    Host.key(DOWN, SOFT_L); // 下载
    Host.waitFor(() -> asked.stream().anyMatch(t -> t.endsWith("/game?n=5")), 3000);
    Host.key(UP, FIRE); // the up button: page 1
    Host.waitFor(() -> Host.community() == g && g.list.items.size() == 5, 8000);
    Host.key(SOFT_R); // 返回
    assertTrue(CommunityCanvas.finished);
  }

  @Test
  public void settingsHelpAndTitlePages() throws Exception {
    // Seeds a message from player 10001 to the phone's user, so the received-messages panel has
    // content.
    Host.server("message?user=10001&to=" + me() + "&text=T2%E6%B6%88%E6%81%AF");
    Host.openCommunity(2);
    SettingsPage s = section(6, SettingsPage.class);
    String[] mine = Host.server("login?id=" + me())[1].split("\t");
    assertEquals("设置|昵称:" + mine[1] + " (修改)|用户ID:" + me() + "|最高分:" + mine[3] + "  排名:" + mine[2] + "|收到的消息|",
        Host.text(s));
    // Three DOWNs reach the fourth row, 收到的消息.
    Host.key(DOWN, DOWN, DOWN, FIRE);
    // Opening the messages builds the right panel and gives it the focus.
    Host.waitFor(() -> Host.community() == s && s.rightPanel != null && s.rightPanel.active, 8000);
    assertTrue(Host.text(s.rightPanel).startsWith("小明 "));
    assertTrue(Host.text(s.rightPanel).contains(": T2消息|"));
    Host.key(LEFT);
    assertTrue(s.leftPanel.active && s.children.contains(s.leftPanel));
    // SOFT_L leaves the settings for the home page, from where section picks the next row.
    Host.key(SOFT_L);
    HelpPage h = section(7, HelpPage.class);
    assertTrue(Host.text(h).startsWith("按键说明|上下键:"));
    Host.key(SOFT_R); // 首页
    TitlePage t = section(8, TitlePage.class);
    assertTrue(Host.text(t).startsWith("关于游戏圈圈|游戏圈圈 1.0|"));
    assertTrue(Host.text(t).contains("当前用户:" + mine[1]));
  }

  @Test
  public void aStageScoreSubmittedShowsInTheRanking() throws Exception {
    // Leaves the community so that a stage of the game can be played.
    Host.leaveCommunity();
    GameScene s = Host.stage(1);
    s.score = 100000 + (int) (System.nanoTime() % 1000) * 100; // above every other player
    // Marking the boss as defeated lets the stage end; state 3 is waited for as the end of the
    // stage.
    s.bossDefeated = true;
    Host.waitFor(() -> s.state == 3, 15000);
    LevelResult r = (LevelResult) Host.get(s, "stageClearScreen");
    // Result state 1 is where the game asks whether to submit the score.
    Host.waitFor(() -> (Byte) Host.get(r, "state") == 1, 8000);
    // Networking is switched on so that the submit goes to the server.
    GameMIDlet.networkEnabled = true;
    Host.press(SOFT_L); // 是: submit
    // The server's login record then ends with overall rank 1 followed by the submitted score.
    Host.waitFor(() -> Host.server("login?id=" + me())[1].endsWith("\t1\t" + s.score), 8000);
    Host.press(SOFT_R);
    Host.saveRank(1);
    Host.openCommunity(2);
    RankingScreen rank = section(2, RankingScreen.class);
    assertTrue(Host.text(rank).contains("我的排名|分数:" + s.score + "|总排行:1|"));
  }
}
