// A plain stand-in for the game's community server, not the real one: a small in-memory server on
// 127.0.0.1 that stores what the game sends (users, friends and requests, messages, comments, scores,
// challenges, news) and answers the game's calls from that store.
// Run: java stubs/server/CommunityServer.java [port, default 8765] [seed file, default stubs/server/seed.txt]
// Protocol: GET /<call>?<URL-encoded UTF-8 parameters>; the reply is UTF-8 text, one record a line,
// fields tab-separated. The first line is "0<TAB>pageCount<TAB>page" for lists (10 a page unless
// size= says otherwise) or "code<TAB>token-or-message" for actions (code 0 = ok).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public class CommunityServer {
  static class User {
    String id, name, phone = "";
    int score;
    Set<String> friends = new LinkedHashSet<>(), requests = new LinkedHashSet<>();
  }

  static class Challenge {
    int id, hours;
    String from, to;
    long start;
  }

  static final Map<String, User> users = new LinkedHashMap<>();
  static final List<String[]> comments = new ArrayList<>(); // id, owner id, time, text; newest first
  static final List<String[]> messages = new ArrayList<>(); // from id, to id, time, text; newest first
  static final List<String[]> news = new ArrayList<>();     // user ids (comma list), text; newest first
  static final List<String[]> games = new ArrayList<>();    // title, fee type, icon path, action path
  static final List<Challenge> challenges = new ArrayList<>();
  static int nextId = 10001, nextComment = 1;
  static String base;

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
    base = "http://127.0.0.1:" + port;
    File seed = new File(args.length > 1 ? args[1] : "stubs/server/seed.txt");
    if (seed.exists()) {
      for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
        String[] f = line.split("\t");
        if (line.startsWith("#") || f.length < 3) {
          continue;
        }
        switch (f[0]) {
          case "user": User u = newUser(f[1], f[2]); u.phone = f[3]; u.score = Integer.parseInt(f[4]); break;
          case "friend": users.get(f[1]).friends.add(f[2]); users.get(f[2]).friends.add(f[1]); break;
          case "comment": comments.add(0, new String[] {"" + nextComment++, f[1], f[2], f[3]}); break;
          case "news": news.add(0, new String[] {f[1], f[2]}); break;
          case "game": games.add(new String[] {f[1], f[2], f[3], f[4]}); break;
          default: break;
        }
      }
    }
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", CommunityServer::handle);
    server.start();
    System.out.println("community stand-in listening on " + base + "/ with " + users.size() + " users");
  }

  static User newUser(String id, String name) {
    User u = new User();
    u.id = id;
    u.name = name;
    users.put(id, u);
    nextId = Math.max(nextId, Integer.parseInt(id) + 1);
    return u;
  }

  static synchronized void handle(HttpExchange ex) {
    try {
      String path = ex.getRequestURI().getPath().substring(1);
      Map<String, String> q = new HashMap<>();
      String query = ex.getRequestURI().getRawQuery();
      if (query != null) {
        for (String pair : query.split("&")) {
          int eq = pair.indexOf('=');
          if (eq > 0) {
            q.put(pair.substring(0, eq), clean(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)));
          }
        }
      }
      byte[] body;
      String type = "text/plain; charset=utf-8";
      if (path.equals("icon")) {
        body = icon(num(q, "n", 0));
        type = "image/png";
      } else {
        String text = answer(path, q);
        System.out.println(path + " " + q + " -> " + text.replace('\n', '|'));
        body = text.getBytes(StandardCharsets.UTF_8);
      }
      ex.getResponseHeaders().set("Content-Type", type);
      ex.sendResponseHeaders(200, body.length);
      try (OutputStream out = ex.getResponseBody()) {
        out.write(body);
      }
    } catch (Exception e) {
      e.printStackTrace();
      ex.close();
    }
  }

  static String answer(String call, Map<String, String> q) {
    User me = users.get(q.getOrDefault("user", ""));
    if (call.equals("login")) {
      me = users.get(q.getOrDefault("id", ""));
      if (me == null) {
        String id = "" + nextId;
        me = newUser(id, "玩家" + id);
      }
      return "0\n" + userLine(me, ranked(new ArrayList<>(users.values())));
    }
    if (call.equals("games")) {
      List<String> rows = new ArrayList<>();
      for (String[] g : games) {
        rows.add(g[0] + "\t" + g[1] + "\t" + base + g[2] + "\t" + base + g[3]);
      }
      return page(rows, q, null);
    }
    if (call.equals("game")) {
      return "0\t" + games.get(num(q, "n", 1) - 1)[0];
    }
    if (me == null) {
      return "1\t请先登录";
    }
    User other = users.get(q.getOrDefault(q.containsKey("friend") ? "friend" : "to", ""));
    String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    List<String> rows = new ArrayList<>();
    switch (call) {
      case "rename":
        me.name = q.getOrDefault("name", me.name);
        return "0\t" + me.name;
      case "score":
        me.score = Math.max(me.score, num(q, "score", 0));
        news.add(0, new String[] {me.id, me.name + " 提交了成绩 " + num(q, "score", 0)});
        return "0\t" + me.score;
      case "friends":
      case "requests":
        List<User> all = ranked(new ArrayList<>(users.values()));
        for (String id : call.equals("friends") ? me.friends : me.requests) {
          rows.add(userLine(users.get(id), all));
        }
        return page(rows, q, null);
      case "search":
        all = ranked(new ArrayList<>(users.values()));
        String nick = q.getOrDefault("nick", ""), phone = q.getOrDefault("phone", "");
        for (User u : all) {
          if (u != me && (!nick.isEmpty() && u.name.contains(nick) || !phone.isEmpty() && u.phone.equals(phone))) {
            rows.add(userLine(u, all));
          }
        }
        return page(rows, q, null);
      case "addfriend":
        if (other == null || other == me || me.friends.contains(other.id)) {
          return "1\t" + (other == null ? "用户不存在" : "已经是好友");
        }
        other.requests.add(me.id);
        return "0\t好友请求已发送";
      case "accept":
        if (other == null || !me.requests.remove(other.id)) {
          return "1\t没有这个请求";
        }
        me.friends.add(other.id);
        other.friends.add(me.id);
        news.add(0, new String[] {me.id + "," + other.id, me.name + " 和 " + other.name + " 成为了好友"});
        return "0\t已添加好友";
      case "delfriend":
        if (other != null) {
          me.friends.remove(other.id);
          other.friends.remove(me.id);
        }
        return "0\t已删除";
      case "message":
        if (other == null) {
          return "1\t用户不存在";
        }
        messages.add(0, new String[] {me.id, other.id, now, q.getOrDefault("text", "")});
        return "0\t消息已发送";
      case "messages":
        for (String[] m : messages) {
          if (m[1].equals(me.id)) {
            rows.add(users.get(m[0]).name + " " + m[2] + ": " + m[3]);
          }
        }
        return page(rows, q, null);
      case "comments":
      case "mycomments":
        for (String[] c : comments) {
          if (call.equals("comments") || c[1].equals(me.id)) {
            rows.add(c[0] + "\t" + users.get(c[1]).name + "\t" + c[2] + "\t" + c[3]);
          }
        }
        return page(rows, q, null);
      case "comment":
        comments.add(0, new String[] {"" + nextComment++, me.id, now, q.getOrDefault("text", "")});
        news.add(0, new String[] {me.id, me.name + " 发表了评论"});
        return "0\t评论已发表";
      case "delcomment":
        for (String[] c : comments) {
          if (c[0].equals(q.get("id")) && c[1].equals(me.id)) {
            comments.remove(c);
            return "0\t已删除";
          }
        }
        return "1\t不能删除这条评论";
      case "top":
      case "friendtop":
        List<User> list = new ArrayList<>();
        if (call.equals("top")) {
          list.addAll(users.values());
        } else {
          list.add(me);
          for (String id : me.friends) {
            list.add(users.get(id));
          }
        }
        list = ranked(list);
        for (User u : list) {
          rows.add(userLine(u, list));
        }
        return page(rows, q, userLine(me, list));
      case "challenge":
        if (other == null || other == me) {
          return "1\t" + (other == null ? "用户不存在" : "不能挑战自己");
        }
        for (Challenge c : challenges) {
          if (c.from.equals(me.id) && c.to.equals(other.id) && c.start + c.hours * 3600000L > System.currentTimeMillis()) {
            return "3001\t你已向" + other.name + "发起过挑战,是否查看?";
          }
        }
        Challenge c = new Challenge();
        c.id = challenges.size() + 1;
        c.from = me.id;
        c.to = other.id;
        c.hours = num(q, "hours", 24);
        c.start = System.currentTimeMillis();
        challenges.add(0, c);
        news.add(0, new String[] {me.id + "," + other.id, me.name + " 向 " + other.name + " 发起了" + c.hours + "小时挑战"});
        return "0\t" + c.id;
      case "challenges":
        for (Challenge ch : challenges) {
          if (ch.from.equals(me.id) || ch.to.equals(me.id)) {
            User a = users.get(ch.from), b = users.get(ch.to);
            long left = (ch.start + ch.hours * 3600000L - System.currentTimeMillis()) / 3600000L;
            rows.add(a.name + " 挑战 " + b.name + " " + ch.hours + "小时 比分 " + a.score + ":" + b.score
                + (left >= 0 ? " 剩余" + left + "小时" : " 已结束"));
          }
        }
        return page(rows, q, null);
      case "news":
        String key = q.getOrDefault("key", "");
        for (String[] n : news) {
          if (key.isEmpty() || ("," + n[0] + ",").contains("," + key + ",")) {
            rows.add(n[1]);
          }
        }
        return page(rows, q, null);
      default:
        return "1\t未知请求 " + call;
    }
  }

  /** Header "0 pageCount page", then the optional first line, then the page's rows. */
  static String page(List<String> rows, Map<String, String> q, String first) {
    int size = Math.max(1, num(q, "size", 10));
    int count = (rows.size() + size - 1) / size;
    int page = Math.max(1, Math.min(num(q, "page", 1), count));
    StringBuilder sb = new StringBuilder("0\t" + count + "\t" + page + "\n");
    if (first != null) {
      sb.append(first).append('\n');
    }
    for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
      sb.append(rows.get(i)).append('\n');
    }
    return sb.toString();
  }

  static List<User> ranked(List<User> list) {
    list.sort((a, b) -> b.score - a.score);
    return list;
  }

  /** A player's record: id, name, place in the ranked list (1 first) and score. */
  static String userLine(User u, List<User> ranked) {
    return u.id + "\t" + u.name + "\t" + (ranked.indexOf(u) + 1) + "\t" + u.score;
  }

  static int num(Map<String, String> q, String name, int fallback) {
    try {
      return Integer.parseInt(q.get(name).trim());
    } catch (Exception e) {
      return fallback;
    }
  }

  static String clean(String s) {
    return s.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ');
  }

  /** A flat-colour 48x48 PNG icon, one colour per game number. */
  static byte[] icon(int n) throws Exception {
    BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.getHSBColor(n * 0.17f, 0.6f, 0.9f));
    g.fillRect(0, 0, 48, 48);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "png", out);
    return out.toByteArray();
  }
}
