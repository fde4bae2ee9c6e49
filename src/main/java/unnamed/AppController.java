package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import midlet.GameMIDlet;

/**
 * The game community: the scene CommunityCanvas runs. It enters each state by starting the state's
 * loader or building its page, shows the current screen and its dialog, and talks to the community
 * server over HTTP: GET with URL-encoded parameters, a UTF-8 reply of one record a line with
 * tab-separated fields, whose first line is "code[ token-or-message]" or, for pages,
 * "0 pageCount page".
 */
public final class AppController extends ProgressScene implements ActionListener, CommandListener, Runnable {
  /**
   * run() switches on these values and the TASK_ values alike, so a state and a task must never
   * share a number.
   */
  public static final int STATE_HOME = 0;
  public static final int STATE_RANKING = 1;
  public static final int STATE_COMMENTS = 2;
  public static final int STATE_CHALLENGES = 3;
  public static final int STATE_NEWS = 4;
  public static final int STATE_FRIENDS = 5;
  public static final int STATE_GAME_LIST = 6;
  public static final int STATE_SEARCH = 7;
  public static final int STATE_RESULTS = 8;
  public static final int STATE_MESSAGE = 9;
  public static final int STATE_SETTINGS = 10;
  public static final int STATE_HELP = 11;
  public static final int STATE_TITLE = 12;
  public static final int STATE_CHALLENGE = 32;
  public static final int STATE_WRITE_COMMENT = 42;
  public static final int STATE_COMMENT = 43;
  public static final int STATE_REQUESTS = 51;

  // Worker jobs besides the states that load in the background.
  private static final int TASK_SEND = 100;
  private static final int TASK_RENAME = 101;
  private static final int TASK_ADD_FRIEND = 102;
  private static final int TASK_ACCEPT = 103;
  private static final int TASK_SHOW = 104;

  public static AppController instance;
  public static MIDlet midlet;
  public static boolean exiting;
  // The open store that keeps the user's id; non-null once the user is logged in.
  public static RecordStore dataStore;
  public static Dialog[] dialogs = new Dialog[2];
  public static UserInfo currentUser;
  public static String sessionToken;
  public static String errorText = "网络连接失败,请稍后再试";
  public static String headerText = "欢迎发表对本游戏的评论";
  public static String rankHeaderText = "我的排名";
  public static String friendBgPath = "/res/friend.png";
  public static String backgroundPath = "/res/comment.png";
  public static String rankTitlePath = "/res/rank.png";
  public static String newsImagePath = "/res/news.png";
  // Page result of the last paged call: the total page count and the page actually served.
  public static int pageCount;
  public static int currentPage;

  public GameListPage gameListPage;
  public BasePanel mainPage;

  private static CommunityCanvas canvas;
  private static BaseScreen currentScreen;
  private static String errorMessage;

  // The states to go back to, oldest first.
  private Vector history = new Vector();
  private int task;
  private Thread pageLoader;
  private byte inputCode;
  private String newName;

  // The page of a state without its own screen class, and its parts.
  private IntroPage page;
  private ItemList pageList;
  private InputField pageField;
  private Vector pageUsers;

  /**
   * The first state is entered on the next frame, through nextState.
   */
  private AppController(int firstState) {
    // State -1 paints nothing until the first state has been entered.
    this.state = -1;
    this.nextState = firstState;
  }

  /**
   * Shows the community on its own canvas and frame loop, starting in the given state.
   */
  public static void open(MIDlet host, int firstState) {
    midlet = host;
    currentScreen = null;
    errorMessage = null;
    canvas = new CommunityCanvas(host);
    // This is set back to false before the loop thread starts, because the last exitApp left it
    // true and the new loop would end at once.
    CommunityCanvas.finished = false;
    instance = new AppController(firstState);
    // The scene is set before the canvas is shown and its loop starts, so the first frame already
    // has a scene.
    CommunityCanvas.setScene(instance);
    Display.getDisplay(host).setCurrent(canvas);
    new Thread(canvas).start();
  }

  /**
   * Leaves the community: ends its frame loop and shows the game's canvas again.
   */
  public static void exitApp() {
    // Setting finished makes the community's frame loop end.
    CommunityCanvas.finished = true;
    Display.getDisplay(midlet).setCurrent(GameManager.getInstance().displayCanvas);
  }

  public static void setScreen(BaseScreen screen) {
    currentScreen = screen;
  }

  public static void showLoading() {
    // Progress starts from zero on every load.
    progress = 0;
    instance.setFinishing(false);
    instance.setActive(true);
  }

  public static void finishLoading() {
    instance.setFinishing(true);
  }

  public static void showError(String text) {
    errorMessage = text;
  }

  /**
   * Goes back to the state this one was entered from; with none left, leaves the community.
   */
  public static void navigateBack() {
    // The last state is not removed here; onEnterState cuts it off the history when it is entered.
    if (instance.history.isEmpty()) {
      exitApp();
    } else {
      instance.nextState = ((Integer) instance.history.lastElement()).intValue();
    }
  }

  public static AppController getNavigator() {
    return instance;
  }

  public final void onEnterState(int next) {
    // A state already on the way back cuts the way there; any other state is a step forward.
    int at = this.history.lastIndexOf(new Integer(next));
    if (at >= 0) {
      this.history.setSize(at);
    } else if (this.state != -1 && this.state != next) {
      this.history.addElement(new Integer(this.state));
    }
    // The previous state's dialog must not stay over the new screen.
    dialogs[1] = null;
    switch (next) {
      case STATE_HOME:
        showLoading();
        // The main page is built once and reused; later visits only load the player's line again.
        if (this.mainPage == null) {
          startPageLoader(new MainPageLoader(this));
        } else {
          setScreen(this.mainPage);
          new RefreshThread(this.mainPage).start();
        }
        break;
      case STATE_RANKING:
        showLoading();
        new RankingScreenLoader(this).start();
        break;
      case STATE_COMMENTS:
        showLoading();
        new CommentScreenLoader(this).start();
        break;
      case STATE_NEWS:
        showLoading();
        new PlayerDynamicScreenLoader(this).start();
        break;
      case STATE_FRIENDS:
        showLoading();
        new FriendScreenLoader(this).start();
        break;
      case STATE_GAME_LIST:
        showLoading();
        if (this.gameListPage == null) {
          startPageLoader(new GameListLoader(this));
        } else {
          new GameListShower(this).start();
        }
        break;
      case STATE_SETTINGS:
        showLoading();
        new SettingsPageLoader(this).start();
        break;
      case STATE_HELP:
        showLoading();
        new HelpPageLoader(this).start();
        break;
      case STATE_TITLE:
        showLoading();
        new TitlePageLoader(this).start();
        break;
      case STATE_SEARCH:
        setScreen(new SearchScreen());
        break;
      case STATE_CHALLENGE:
        setScreen(new ChallengeSetupScreen());
        break;
      case STATE_RESULTS:
        this.pageUsers = SearchService.results;
        buildUserPage("搜索结果", new String[] {"加好友", "动态"});
        break;
      case STATE_MESSAGE:
        buildInputPage("发信息给" + ServerUserHolder.selectedUser.userName, "内容:", "发送");
        break;
      case STATE_WRITE_COMMENT:
        buildInputPage("我要评论", "评论:", "发表");
        break;
      case STATE_COMMENT:
        Comment comment = CommentHolder.comment;
        buildTextPage(CommentHolder.mode == 1 ? "我的评论" : "查看评论", new String[] {comment.owner, comment.time, comment.body});
        break;
      case STATE_CHALLENGES:
      case STATE_REQUESTS:
        // These load on the worker thread; run() builds their page.
        startTask(next);
        break;
      default:
        break;
    }
  }

  /**
   * Runs a loader that builds a page without showing it; run() shows the page when it is done.
   */
  private void startPageLoader(Thread loader) {
    // The loader is stored before the worker starts, because run() joins it.
    this.pageLoader = loader;
    loader.start();
    startTask(TASK_SHOW);
  }

  private void startTask(int job) {
    this.task = job;
    showLoading();
    new Thread(this).start();
  }

  /**
   * The worker thread: waits for a page loader, loads a page or runs a server action, then ends
   * loading.
   */
  public final void run() {
    ServerResponse response;
    switch (this.task) {
      case TASK_SHOW:
        try {
          // An interrupt only ends the wait early; the page check below still runs.
          this.pageLoader.join();
        } catch (InterruptedException e) {
        }
        if (this.pageLoader instanceof GameListLoader && this.gameListPage != null) {
          // The shower shows the page and ends loading.
          new GameListShower(this).start();
          return;
        }
        // A loader that left its page null has failed, so the error page is shown instead.
        if (this.pageLoader instanceof MainPageLoader && this.mainPage != null) {
          setScreen(this.mainPage);
        } else {
          buildErrorPage();
        }
        break;
      case STATE_CHALLENGES:
        // Only the first page, at most 100 entries, is read.
        Vector texts = loadTexts("challenges", null, 1, 100);
        String[] lines = new String[texts.size()];
        for (int i = 0; i < lines.length; i++) {
          lines[i] = ((TextHolder) texts.elementAt(i)).text;
        }
        buildTextPage("我的挑战", lines.length == 0 ? new String[] {"暂无数据"} : lines);
        break;
      case STATE_REQUESTS:
        this.pageUsers = loadUserPage("requests", "", 1, 100);
        buildUserPage("好友请求", new String[] {"接受"});
        break;
      case TASK_SEND:
        if (this.state == STATE_MESSAGE) {
          response = send("message", "&to=" + encode(ServerUserHolder.selectedUser.userId) + "&text=" + encode(this.pageField.text));
        } else {
          response = send("comment", "&text=" + encode(this.pageField.text));
        }
        // A null response means request has already shown the error. The server's message is shown
        // either way, and only code "0" goes back.
        if (response != null) {
          showError(response.message);
          if ("0".equals(response.code)) {
            navigateBack();
          }
        }
        break;
      case TASK_RENAME:
        if (succeeded(send("rename", "&name=" + encode(this.newName)))) {
          currentUser.userName = this.newName;
          if (currentScreen instanceof SettingsPage) {
            // The thread rebuilds the profile panel and ends loading.
            new LeftPanelRefreshThread((SettingsPage) currentScreen).start();
            return;
          }
          // Builds the screen again so it shows the new name.
          this.nextState = this.state;
        }
        break;
      case TASK_ADD_FRIEND:
        response = send("addfriend", "&friend=" + encode(ServerUserHolder.selectedUser.userId));
        if (response != null) {
          showError(response.message);
        }
        break;
      case TASK_ACCEPT:
        response = send("accept", "&friend=" + encode(ServerUserHolder.selectedUser.userId));
        if (response != null) {
          showError(response.message);
          this.nextState = STATE_REQUESTS;
        }
        break;
      default:
        break;
    }
    // Every path ends loading here except the two that hand it to another thread.
    finishLoading();
  }

  public final void update() {
    // Key 99 goes with labels[0] and 98 with labels[1], as the main page shows.
    int key = CommunityCanvas.pressAction;
    // While a message is shown it takes all input.
    if (errorMessage != null) {
      // A message stays until a key is pressed.
      if (key != 0) {
        errorMessage = null;
      }
      return;
    }
    Dialog dialog = dialogs[1];
    if (dialog != null) {
      // 99 picks the first button and 98 the second, so a soft key chooses its button and takes it
      // at once.
      if (key == Canvas.LEFT || key == 99) {
        dialog.selectedButton = 0;
      } else if (key == Canvas.RIGHT || key == 98) {
        dialog.selectedButton = 1;
      }
      // A button is taken with fire or its soft key: the dialog closes, then does its action once.
      if (key == Canvas.FIRE || key == 98 || key == 99) {
        dialogs[1] = null;
        dialog.tick();
      }
      return;
    }
    if (currentScreen == null) {
      return;
    }
    // The screen takes the keys first; on a page of this controller the soft keys then go back or
    // home, and any other key moves the list.
    currentScreen.handleInput();
    if (currentScreen == this.page) {
      if (key == 99) {
        navigateBack();
      } else if (key == 98) {
        this.nextState = STATE_HOME;
      } else {
        this.pageList.handleInput();
      }
    }
  }

  public final void paintContent(Graphics g) {
    // The order is screen, then dialog, then message, so the message always lies on top.
    g.setClip(0, 0, this.screenWidth, this.screenHeight);
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    if (currentScreen != null) {
      currentScreen.paint(g);
    }
    if (dialogs[1] != null) {
      dialogs[1].paint(g);
    }
    String text = errorMessage;
    if (text != null) {
      // Example: on a 240-pixel screen the text wraps at 200 pixels inside a box 216 wide at x 12.
      // With a font 14 high, lines are 16 apart and two lines make a box 48 high, with 8 pixels
      // above and below.
      String[] lines = CommonUtil.wrapText(text, UiFonts.smallFont, this.screenWidth - 40);
      int lineHeight = UiFonts.smallFont.getHeight() + 2;
      int height = lines.length * lineHeight + 16;
      int y = (this.screenHeight - height) >> 1;
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.setColor(0xECECEC);
      g.fillRect(12, y, this.screenWidth - 24, height);
      g.setColor(0x3F760A);
      // One pixel narrower and lower than the fill, so the border falls inside it.
      g.drawRect(12, y, this.screenWidth - 25, height - 1);
      g.setFont(UiFonts.smallFont);
      g.setColor(0);
      for (int i = 0; i < lines.length; i++) {
        g.drawString(lines[i], this.screenWidth >> 1, y + 8 + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
      }
    }
  }

  /**
   * Selections on the pages of states without a screen class.
   */
  public final void onSelected(Object source, int index) {
    if (this.state == STATE_MESSAGE || this.state == STATE_WRITE_COMMENT) {
      // Row 0 is the input field, so fire on it opens the text box (code 4 or 5). Row 1 is the
      // button, which sends only text that is not blank.
      if (index == 0) {
        navigate((byte) (this.state == STATE_MESSAGE ? 4 : 5));
      } else if (this.pageField.text != null && this.pageField.text.trim().length() > 0) {
        startTask(TASK_SEND);
      }
    } else if ((this.state == STATE_RESULTS || this.state == STATE_REQUESTS) && index < this.pageUsers.size()) {
      UserInfo user = (UserInfo) this.pageUsers.elementAt(index);
      ServerUserHolder.selectedUser = user;
      if (((Container) this.pageList.getSelectedItem()).content.selectedIndex == 1) {
        // The second link of a search result: that player's news.
        PlayerDynamicScreen.searchKeyword = user.userId;
        PlayerDynamicScreen.promptText = user.userName + "的动态";
        this.nextState = STATE_NEWS;
      } else {
        // The first link adds a friend on search results and accepts a request on the request
        // page.
        startTask(this.state == STATE_RESULTS ? TASK_ADD_FRIEND : TASK_ACCEPT);
      }
    }
  }

  /**
   * Opens the host's text box for the field the code names (1 is the user's nickname, which is
   * also changed on the server); the text is written back when the box is confirmed.
   */
  public final void navigate(byte code) {
    this.inputCode = code;
    // The nickname is read from the current user; every other code reads the field inputField
    // finds.
    String text = code == 1 ? currentUser.userName : inputField(code).text;
    // The box holds up to 100 characters; code 3 lets only a phone number in.
    TextBox box = new TextBox(code == 1 ? "修改昵称" : "请输入", text == null ? "" : text, 100, code == 3 ? TextField.PHONENUMBER : TextField.ANY);
    box.addCommand(new Command("确定", Command.OK, 1));
    box.addCommand(new Command("取消", Command.BACK, 1));
    box.setCommandListener(this);
    Display.getDisplay(midlet).setCurrent(box);
  }

  /**
   * The code must fit the current screen, or the cast throws ClassCastException.
   */
  private InputField inputField(byte code) {
    if (code == 2) {
      return ((FriendScreen) currentScreen).searchField;
    } else if (code == 3) {
      return ((SearchScreen) currentScreen).phoneField;
    } else if (code == 6) {
      return ((SearchScreen) currentScreen).nicknameField;
    }
    // 4 (message) and 5 (comment): the field of the page built here.
    return this.pageField;
  }

  public final void commandAction(Command command, Displayable displayable) {
    // The canvas comes back on OK and on cancel alike; cancel leaves the field as it was.
    Display.getDisplay(midlet).setCurrent(canvas);
    if (command.getCommandType() == Command.OK) {
      String text = ((TextBox) displayable).getString();
      if (this.inputCode == 1) {
        this.newName = text;
        startTask(TASK_RENAME);
      } else {
        inputField(this.inputCode).text = text;
      }
    }
  }

  private IntroPage newPage(String title) {
    IntroPage newPage = new IntroPage(this);
    newPage.font = UiFonts.smallFont;
    // Page content starts 25 to 29 pixels below the top, under this title.
    newPage.addTitle(title, 25, newPage.top, 10);
    return newPage;
  }

  /**
   * Shows the page once it is built, with its list taking the keys and reporting to this controller.
   */
  private void showPage(IntroPage newPage, ItemList list) {
    newPage.addChild(list);
    list.listener = this;
    list.active = true;
    list.setSelected(0);
    this.pageList = list;
    this.page = newPage;
    setScreen(newPage);
  }

  private void buildTextPage(String title, String[] texts) {
    IntroPage newPage = newPage(title);
    TextBlock block = new TextBlock();
    block.font = UiFonts.smallFont;
    block.setBounds(newPage.left + 6, newPage.top + 29, newPage.contentWidth - 12, newPage.contentHeight - 29);
    for (int i = 0; i < texts.length; i++) {
      CommonUtil.addWrappedText(block, texts[i], newPage.contentWidth - 12, 0);
    }
    showPage(newPage, block);
  }

  private void buildInputPage(String title, String caption, String buttonText) {
    IntroPage newPage = newPage(title);
    ItemList form = new ItemList();
    form.setBounds(newPage.left, newPage.top + 25, newPage.contentWidth, newPage.contentHeight - 25);
    form.showScrollbar = false;
    form.pageRows = 6;
    form.itemGap = 8;
    // The field takes four fifths of the row: 200 pixels give 160.
    this.pageField = new InputField(caption, UiFonts.smallFont, (form.itemWidth << 2) / 5);
    form.addItem(this.pageField);
    form.addItem(Button.create(buttonText, UiFonts.smallFont));
    showPage(newPage, form);
  }

  /**
   * A list of players, one row each with its links (the first is chosen with fire by default).
   */
  private void buildUserPage(String title, String[] links) {
    IntroPage newPage = newPage(title);
    ItemList list = new ZeroScrollList();
    list.setBounds(0, newPage.top + 25, newPage.screenWidth, newPage.contentHeight - 25);
    // cyclic is set so the selection wraps from the last player to the first.
    list.cyclic = true;
    for (int i = 0; i < this.pageUsers.size(); i++) {
      UserInfo user = (UserInfo) this.pageUsers.elementAt(i);
      Container row = new Container();
      row.focusable = true;
      row.width = list.itemWidth;
      TextBlock block = new TextBlock();
      // Example: a 240-pixel screen gives 10 pixels of padding.
      block.padding = (byte) (newPage.screenWidth / 24);
      block.font = UiFonts.smallFont;
      block.useHeldKey = false;
      row.add(block);
      block.addText(user.userName + "  最高分:" + user.score, 0);
      // The links sit at the right end, each 10 pixels left of the next one.
      int linkX = block.width + 10;
      for (int k = links.length - 1; k >= 0; k--) {
        TextItem link = block.addRightText(links[k], 0x3F760A);
        link.x = linkX - 10 - link.width;
        linkX = link.x;
        block.selectables.insertElementAt(link, 0);
      }
      // The first link is selected at the start.
      block.setSelected(0);
      row.add(block);
      list.addItem(row);
      row.add(block);
    }
    if (this.pageUsers.size() == 0) {
      // With no players the list still gets a placeholder row, which onSelected ignores.
      list.addItem(CommonUtil.createPage(list.itemWidth, (byte) (newPage.screenWidth / 40)));
    }
    showPage(newPage, list);
  }

  /**
   * The page shown when the community cannot log in: the error and a soft key back to the game.
   */
  private void buildErrorPage() {
    LabelPage errorPage = new LabelPage(this);
    errorPage.labels[1] = "退出";
    errorPage.index = 1;
    TextBlock block = new TextBlock();
    block.font = UiFonts.smallFont;
    block.setBounds(errorPage.left + 6, errorPage.top + 29, errorPage.contentWidth - 12, errorPage.contentHeight - 29);
    CommonUtil.addWrappedText(block, errorText, errorPage.contentWidth - 12, 0);
    errorPage.addChild(block);
    setScreen(errorPage);
  }

  // ---- The server calls.

  /**
   * Logs in once: reads the user's id kept on the phone, logs in with it (the server creates a user
   * on the first run) and keeps the id. dataStore stays null when the server cannot be reached.
   */
  public static void initDataStore() {
    try {
      // The store is created on the first run.
      RecordStore store = RecordStore.openRecordStore("CommunityUser", true);
      // Record 1 holds the id; with no record an empty id is sent, which gets a new user.
      String id = store.getNumRecords() > 0 ? new String(store.getRecord(1), "UTF-8") : "";
      if (login(id)) {
        byte[] data = currentUser.userId.getBytes("UTF-8");
        // The first record added to a new store gets id 1, which setRecord uses later.
        if (store.getNumRecords() == 0) {
          store.addRecord(data, 0, data.length);
        } else {
          store.setRecord(1, data, 0, data.length);
        }
        dataStore = store;
      } else {
        // On failure the store is closed and dataStore stays null.
        store.closeRecordStore();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Fetches the user's own name, score and rank again for the main page.
   */
  public static void prepareMainPage() {
    // A failed call keeps the old user data.
    login(currentUser.userId);
  }

  private static boolean login(String id) {
    String[][] rows = request("login", "id=" + encode(id));
    // Four fields are needed before toUser reads them.
    if (rows != null && rows.length > 1 && "0".equals(rows[0][0]) && rows[1].length >= 4) {
      currentUser = toUser(rows[1]);
      return true;
    }
    return false;
  }

  public static Vector loadFriendList(int page, int size) {
    return loadUserPage("friends", "", page, size);
  }

  public static Vector loadTop(int page, int size) {
    return loadUserPage("top", "", page, size);
  }

  public static Vector loadFriendRanking(int page, int size) {
    return loadUserPage("friendtop", "", page, size);
  }

  public static boolean deleteFriend(UserInfo friend) {
    return succeeded(send("delfriend", "&friend=" + encode(friend.userId)));
  }

  public static Vector fetchComments(int page, int size) {
    return loadComments("comments", page, size);
  }

  public static Vector fetchMyComments(int page, int size) {
    return loadComments("mycomments", page, size);
  }

  public static boolean deleteComment(String id) {
    return succeeded(send("delcomment", "&id=" + encode(id)));
  }

  public static ServerResponse requestChallenge(int mode, String hours, String userId) {
    return send("challenge", "&mode=" + mode + "&hours=" + encode(hours) + "&to=" + encode(userId));
  }

  public static Vector loadNews(String key, int page, int size) {
    return loadTexts("news", key, page, size);
  }

  /**
   * The whole game list in one call; the game list page pages it itself.
   */
  public static Vector loadGameList() {
    // One request of up to 1000 games, so paging happens on the phone.
    Vector games = loadPage("games", "", 1, 1000, 4);
    for (int i = 0; i < games.size(); i++) {
      String[] fields = (String[]) games.elementAt(i);
      ImageItem game = new ImageItem();
      game.title = fields[0];
      game.feeType = fields[1];
      game.iconUrl = fields[2];
      game.actionUrl = fields[3];
      games.setElementAt(game, i);
    }
    return games;
  }

  public static Image loadIcon(String url) {
    byte[] data = fetch(url);
    // A failed fetch gives null data, and createImage then throws, so callers must catch it.
    return Image.createImage(data, 0, data.length);
  }

  public static void submitScore(String key, int score) {
    // The reply is ignored; the score goes under the given key, not the logged-in user.
    request("score", "user=" + encode(key) + "&score=" + score);
  }

  static Vector loadUserPage(String call, String params, int page, int size) {
    Vector users = loadPage(call, params, page, size, 4);
    for (int i = 0; i < users.size(); i++) {
      users.setElementAt(toUser((String[]) users.elementAt(i)), i);
    }
    return users;
  }

  private static UserInfo toUser(String[] fields) {
    UserInfo user = new UserInfo();
    user.userId = fields[0];
    user.userName = fields[1];
    // Rank and score must be decimal integers, or NumberFormatException reaches the caller.
    user.rank = Integer.parseInt(fields[2]);
    user.score = Integer.parseInt(fields[3]);
    return user;
  }

  private static Vector loadComments(String call, int page, int size) {
    Vector comments = loadPage(call, "", page, size, 4);
    for (int i = 0; i < comments.size(); i++) {
      String[] fields = (String[]) comments.elementAt(i);
      Comment comment = new Comment();
      comment.id = fields[0];
      comment.text = fields[1];
      comment.owner = fields[1];
      comment.time = fields[2];
      comment.body = fields[3];
      comments.setElementAt(comment, i);
    }
    return comments;
  }

  static Vector loadTexts(String call, String key, int page, int size) {
    // A null key sends an empty "key=".
    Vector texts = loadPage(call, "&key=" + encode(key), page, size, 1);
    for (int i = 0; i < texts.size(); i++) {
      TextHolder holder = new TextHolder();
      holder.text = ((String[]) texts.elementAt(i))[0];
      texts.setElementAt(holder, i);
    }
    return texts;
  }

  /**
   * Fetches one page of a list; sets pageCount and currentPage from the reply's first line and
   * returns the records (arrays of at least the given number of fields).
   */
  private static Vector loadPage(String call, String params, int page, int size, int fields) {
    Vector records = new Vector();
    // Unless the reply is good, pageCount stays 0 and currentPage is the page asked for.
    pageCount = 0;
    currentPage = page;
    String[][] rows = request(call, user() + params + "&page=" + page + "&size=" + size);
    if (rows != null && "0".equals(rows[0][0]) && rows[0].length >= 3) {
      pageCount = Integer.parseInt(rows[0][1]);
      currentPage = Integer.parseInt(rows[0][2]);
      for (int i = 1; i < rows.length; i++) {
        // Lines with too few fields are dropped without notice.
        if (rows[i].length >= fields) {
          records.addElement(rows[i]);
        }
      }
    } else if (rows != null) {
      // The server's message is shown when the reply has one; otherwise the general error is.
      showError(rows[0].length > 1 ? rows[0][1] : errorText);
    }
    return records;
  }

  /**
   * Sends an action; the reply's second field is the token of an ok reply or the message. Null
   * when the server cannot be reached.
   */
  private static ServerResponse send(String call, String params) {
    String[][] rows = request(call, user() + params);
    if (rows == null) {
      return null;
    }
    ServerResponse response = new ServerResponse();
    // Token and message are the same field; which one it means depends on the code.
    response.code = rows[0][0];
    if (rows[0].length > 1) {
      response.token = rows[0][1];
      response.message = rows[0][1];
    }
    return response;
  }

  private static boolean succeeded(ServerResponse response) {
    if (response != null && !"0".equals(response.code)) {
      showError(response.message);
    }
    return response != null && "0".equals(response.code);
  }

  private static String user() {
    // Without a user the parameter is sent empty.
    return "user=" + encode(currentUser == null ? null : currentUser.userId);
  }

  /**
   * GETs a call from the server address in the MIDlet property Community-Url and splits the reply
   * into lines of tab-separated fields. Null, with the error shown, when it cannot be reached.
   */
  private static String[][] request(String call, String query) {
    // The property is used as a bare prefix, so it must end where a call name can follow. A failed
    // fetch gives null, which makes the String constructor throw, so the catch below shows the
    // error.
    byte[] data = fetch(GameMIDlet.getInstance().getAppProperty("Community-Url") + call + "?" + query);
    try {
      String text = new String(data, "UTF-8");
      // A trailing newline is dropped so the split makes no empty last row.
      if (text.endsWith("\n")) {
        text = text.substring(0, text.length() - 1);
      }
      String[] lines = CommonUtil.splitString(text, "\n");
      String[][] rows = new String[lines.length][];
      for (int i = 0; i < lines.length; i++) {
        rows[i] = CommonUtil.splitString(lines[i], "\t");
      }
      return rows;
    } catch (Exception e) {
      showError(errorText);
      return null;
    }
  }

  private static byte[] fetch(String url) {
    HttpConnection connection = null;
    InputStream in = null;
    try {
      connection = (HttpConnection) Connector.open(url);
      in = connection.openInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      // read gives -1 at the end; with a 1024-byte buffer it never returns 0, so the loop stops
      // only at the end.
      for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      // Errors while closing are ignored, so the data already read is still returned.
      try {
        if (in != null) {
          in.close();
        }
        if (connection != null) {
          connection.close();
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Percent-encodes the UTF-8 bytes of a query value; null gives "".
   */
  static String encode(String text) {
    StringBuffer out = new StringBuffer();
    if (text == null) {
      return "";
    }
    String hex = "0123456789ABCDEF";
    try {
      byte[] bytes = text.getBytes("UTF-8");
      for (int i = 0; i < bytes.length; i++) {
        int b = bytes[i] & 0xFF;
        // Only letters, digits, '-', '_' and '.' stay as they are. Every other byte becomes %XX: a
        // space gives "%20", and a Chinese character gives three such groups.
        if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || b == '-' || b == '_' || b == '.') {
          out.append((char) b);
        } else {
          out.append('%').append(hex.charAt(b >> 4)).append(hex.charAt(b & 15));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return out.toString();
  }
}
