/*
 * Stand-in for the app's server, written for this project's tests and its start command.
 * It answers everything the app asks of its fixed hosts (api.example and apps.server.example /
 * appServer calls, image and media hosts under upload/, the QR login URL, the APK, the www.*
 * pages). The app reaches it through the JVM's http.proxyHost / http.proxyPort,
 * so each request arrives with its absolute URI and is routed on its path (and host where needed).
 * It keeps its own in-memory data (news, albums, users, mail codes, actions, subscriptions, push
 * messages, uploads) and computes every answer from it.
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String JSON = "application/json;charset=utf-8";
    /** The QR code text the app accepts starts with this; the token follows. */
    public static final String QR_URL = "http://www.religion-portal.example/base/Mobile/Authentication.ashx?token=";
    private static final int[] RELIGIONS = {1, 2, 4, 8, 16};
    private static final String[] RELIGION_NAMES = {"佛教", "道教", "伊斯兰教", "基督教", "天主教"};
    private static final Map<Integer, String> CATALOGS = new LinkedHashMap<>();
    static {
        String[] names = {"80001", "首页轮播", "50", "工作要闻", "51", "本地快讯", "52", "宗教快讯",
                "53", "信息公开", "54", "政策法规", "55", "公示公告", "56", "理论研究", "57", "法律指南",
                "58", "行政许可", "86", "观音世界", "87", "笔墨传神", "88", "民族风情", "89", "漫画人生",
                "92", "宗教掌故", "35", "文章", "36", "图片", "37", "视频", "38", "音乐"};
        for (int i = 0; i < names.length; i += 2)
            CATALOGS.put(Integer.parseInt(names[i]), names[i + 1]);
    }

    private HttpServer server;
    private ExecutorService pool;
    /** Every news item, newest first (seeded in that order). */
    private final List<Map<String, Object>> news = new ArrayList<>();
    private final Map<Integer, Map<String, Object>> newsById = new HashMap<>();
    private final List<Map<String, Object>> albums = new ArrayList<>();
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>(); // by loginID
    private final Map<String, String> mailCodes = new HashMap<>();                // loginID -> code
    private final Map<String, Map<Integer, Set<Integer>>> actions = new HashMap<>(); // userID -> type -> news IDs
    private final Map<String, Set<Integer>> subscriptions = new HashMap<>();      // userID -> catalog IDs
    private final List<Map<String, Object>> pushes = new ArrayList<>();
    private final Map<String, Map<String, Object>> qrUsers = new HashMap<>();     // token -> CodeUser
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Set<String> failing = new HashSet<>();                          // appServer calls
    private final Random random = new Random();
    private String version = "1.0";
    private String notes = "修复已知问题；优化页面显示";
    private int nextUserId = 1, nextKeyId = 1, nextNewsId = 1001;
    private LocalDateTime clock = LocalDateTime.of(2024, 6, 30, 12, 0, 0);

    // ---- life cycle ----

    /** Binds the loopback address on a free port, points the JVM's HTTP proxy at it and seeds the data. */
    public static ApiServer start() throws IOException {
        ApiServer s = new ApiServer();
        s.seed();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.server.createContext("/", s::handle);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.pool);
        s.server.start();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    /** Stops serving; the proxy properties stay, so later requests fail as with a server that is down. */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // ---- what a run sets or reads ----

    /** The version and notes (separated by "；") that getAppUpdate answers. */
    public synchronized void setRelease(String version, String notes) {
        this.version = version;
        this.notes = notes;
    }

    /** Makes one appServer call fail from now on, as a broken network would. */
    public synchronized void fail(String call) {
        failing.add(call);
    }

    /** Adds an e-mail user (type 1) and returns its ID. */
    public synchronized int addUser(String loginID, String passWord) {
        JsonObject p = GSON.toJsonTree(map("loginID", loginID, "email", loginID, "passWord", passWord)).getAsJsonObject();
        return (Integer) newUser(p).get("ID");
    }

    /** A copy of the user with that login ID (User field names), or null. */
    public synchronized Map<String, Object> user(String loginID) {
        Map<String, Object> u = users.get(loginID);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    /** Adds a push message for the user and returns its keyid. */
    public synchronized int addPush(int userId, String title, String content) {
        int key = nextKeyId++;
        pushes.add(map("ID", key, "keyid", key, "userID", String.valueOf(userId), "title", title,
                "pushContent", content, "checkinTime", now(), "pushTime", now(), "isRead", 0, "status", 1,
                "pushType", 1, "messageType", 1, "applicationID", 62));
        return key;
    }

    /** How many of the user's push messages the server has not seen read (readPush). */
    public synchronized int unreadPushes(int userId) {
        int c = 0;
        for (Map<String, Object> n : pushes)
            if (n.get("userID").equals(String.valueOf(userId)) && (Integer) n.get("isRead") == 0) c++;
        return c;
    }

    /** Registers a QR login token for that user's data and returns the QR code's text (the URL). */
    public synchronized String addQrLogin(String token, String loginID, String passWord, String name) {
        qrUsers.put(token, map("YongHuXXID", "QR-" + token, "YongHuXM", name, "XingBie", "1",
                "ChuShengNY", "1990-01-01", "ShenFenZHM", "", "LianXiDH", "13800000000", "RenYuanLB", "1",
                "DanWeiID", "1", "DanWeiMC", "宗教事务局", "ZhangHaoZT", "1", "DengLuMC", loginID,
                "DengLuMM", passWord, "DogIsNecessary", "0", "MobileIdentity", token, "IsMobileActive", "1",
                "ActiveDate", now()));
        return QR_URL + URLEncoder.encode(token, UTF_8);
    }

    /** The last code sendMail made for that login ID, or null. */
    public synchronized String mailCode(String loginID) {
        return mailCodes.get(loginID);
    }

    public synchronized int hits(int newsId) {
        Map<String, Object> n = newsById.get(newsId);
        return n == null ? -1 : (Integer) n.get("hits");
    }

    /** News IDs the user holds for an action type (1 collect, 2 download, 3 share), in the order done. */
    public synchronized List<Integer> actions(int userId, int type) {
        return new ArrayList<>(actionSet(String.valueOf(userId), type));
    }

    public synchronized Set<Integer> subscriptions(int userId) {
        return new TreeSet<>(subscriptions.getOrDefault(String.valueOf(userId), Collections.emptySet()));
    }

    /** Uploaded files (fileSave) by stored name. */
    public synchronized Map<String, byte[]> uploads() {
        return new LinkedHashMap<>(uploads);
    }

    /** Copies of one catalog's news, newest first. */
    public synchronized List<Map<String, Object>> news(int catalogId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : filter(n -> cat(n) == catalogId)) out.add(new LinkedHashMap<>(n));
        return out;
    }

    // ---- seed data ----

    private void seed() {
        addNews(80001, 5, 5, null);
        addNews(50, 20, 20, null);
        addNews(51, 9, 3, null);
        addNews(52, 5, 5, null);
        addNews(55, 6, 0, null);
        for (int c : new int[]{53, 54, 56, 57, 58}) addNews(c, 4, 0, null);
        for (int c : new int[]{86, 87, 88, 89, 92}) addNews(c, 5, 5, null);
        addNews(35, 5, 2, null);
        addNews(36, 5, 5, null);
        addNews(37, 4, 4, "mp4");
        addNews(38, 10, 10, "mp3");
        for (int i = 0; i < RELIGIONS.length; i++) {
            albums.add(map("ID", 201 + i, "name", RELIGION_NAMES[i] + "音乐专辑", "columnsName", "音乐",
                    "comment", RELIGION_NAMES[i] + "音乐精选", "catalogPicture", "album" + (201 + i) + ".png",
                    "checkinTime", TIME.format(clock), "columnsID", 130, "columnsCatalogId", 38, "contentType", 2,
                    "hRatio", 1, "wRatio", "1", "imageRatio", "1:1", "hits", 0, "lanageCode", "zh-CN",
                    "orderFlag", i, "parentID", 38, "path", "", "religionType", RELIGIONS[i], "status", 1));
        }
    }

    /** Adds count items to a catalog, each older than the last; the first withPicture have a picture. */
    public synchronized void addNews(int catalog, int count, int withPicture, String mediaExt) {
        String cname = CATALOGS.get(catalog);
        for (int i = 0; i < count; i++) {
            int id = nextNewsId++;
            clock = clock.minusHours(2);
            Map<String, Object> n = map("ID", id, "catlogID", catalog, "catalogName", cname, "catalogPicture", "",
                    "columnsID", catalog == 80001 ? 120 : 130,
                    "title", cname + "第" + (i + 1) + "条：" + RELIGION_NAMES[i % 5] + "界座谈会召开",
                    "summary", cname + "摘要" + (i + 1) + "，会议交流了近期工作。",
                    "content", "<p>" + cname + "正文" + (i + 1) + "。会议强调要做好各项工作。</p>",
                    "author", "编辑部", "source", "民族宗教网", "keywords", cname, "tags", "",
                    "picture", i < withPicture ? id + ".png" : "", "zoomPicture", "",
                    "mediaPath", mediaExt == null ? "" : id + "." + mediaExt,
                    "publishTime", TIME.format(clock), "checkinTime", TIME.format(clock), "topTime", "",
                    "adminID", 1, "contentType", mediaExt == null ? 1 : 2, "downloadNum", 0, "favNum", 0, "hits", 0,
                    "isPushedMessage", 0, "isTop", 0, "orderFlag", 0, "religionType", RELIGIONS[i % 5], "status", 1);
            news.add(n);
            newsById.put(id, n);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
                host = host == null ? "" : host.replaceFirst(":.*", "");
            }
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            String name = path.substring(path.lastIndexOf('/') + 1);
            String lower = name.toLowerCase();
            if (path.contains("/appServer/")) {
                String answer = api(name, params(body));
                if (answer == null) send(ex, 404, "text/plain;charset=utf-8", "no such call".getBytes(UTF_8));
                else send(ex, 200, JSON, answer.getBytes(UTF_8));
            } else if (lower.equals("authentication.ashx")) {
                String cu = qrUser(formField(uri.getRawQuery(), "token"));
                if (cu != null) send(ex, 200, JSON, cu.getBytes(UTF_8));
                else send(ex, 200, "text/plain;charset=utf-8", "认证失败，二维码无效".getBytes(UTF_8));
            } else if (lower.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (path.contains("/upload/media/")) {
                byte[] media = media(name);
                if (media == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, lower.endsWith(".mp3") ? "audio/mpeg" : lower.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", media);
            } else if (lower.matches(".*\\.(png|jpg|jpeg|gif)")) {
                byte[] up = uploaded(name);
                if (up != null) send(ex, 200, lower.endsWith(".png") ? "image/png" : "image/jpeg", up);
                else send(ex, 200, "image/png", png(path));
            } else if (host.startsWith("www.") || host.startsWith("a3.")) {
                send(ex, 200, "text/html;charset=utf-8", page(path).getBytes(UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The `params` form field of the body, as a JSON object. */
    private static JsonObject params(String body) {
        String raw = formField(body, "params");
        if (raw == null || raw.isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(raw);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String formField(String form, String key) {
        if (form == null) return null;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
            if (k.equals(key)) return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8);
        }
        return null;
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject p, String key, int def) {
        try {
            return Integer.parseInt(str(p, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A map of the given key / value pairs, in order. */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> answer(int isok, String msg, Object data, int totalCount, int keyId) {
        return map("isok", isok, "msg", msg, "data", data, "totalCount", totalCount, "keyId", keyId);
    }

    private static String now() {
        return TIME.format(LocalDateTime.now());
    }

    // ---- appServer calls ----

    /** Answers one appServer call as JSON text, or null for an unknown or failing call. */
    private synchronized String api(String call, JsonObject p) {
        if (failing.contains(call)) return null;
        Map<String, Object> a;
        switch (call) {
            case "homePage": a = newest(new int[]{80001, 50, 51, 52}, 8); break;
            case "newsPicPage": a = newest(new int[]{86, 87, 88, 89, 92}, 4); break;
            case "queryNews": {
                Set<Integer> cats = new LinkedHashSet<>();
                for (String s : str(p, "catalogIDs").split(","))
                    if (!s.trim().isEmpty()) cats.add(Integer.parseInt(s.trim()));
                if (cats.isEmpty()) cats.add(num(p, "catalogID", -1));
                a = page(filter(n -> cats.contains(cat(n))), p);
                break;
            }
            case "queryMusic":
            case "queryMusicByCagalog": {
                int religion = num(p, "religionType", 0);
                a = page(filter(n -> cat(n) == 38 && (religion == 0 || (Integer) n.get("religionType") == religion)), p);
                break;
            }
            case "loadNews": {
                Map<String, Object> n = newsById.get(num(p, "newsID", -1));
                a = n == null ? answer(0, "新闻不存在", null, 0, 0) : answer(1, "", n, 1, (Integer) n.get("ID"));
                break;
            }
            case "addHits": {
                Map<String, Object> n = newsById.get(num(p, "newsID", -1));
                if (n != null) n.put("hits", (Integer) n.get("hits") + 1);
                a = n == null ? answer(0, "新闻不存在", null, 0, 0) : answer(1, "", null, (Integer) n.get("hits"), 0);
                break;
            }
            case "newsDoAction": a = doAction(p); break;
            case "listNewsByType": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Integer id : actionSet(str(p, "userID"), num(p, "type", 1))) rows.add(0, newsById.get(id));
                a = answer(1, "", rows, rows.size(), 0);
                break;
            }
            case "Subscribe": {
                if (userById(str(p, "userID")) == null) { a = answer(0, "用户不存在", null, 0, 0); break; }
                Set<Integer> s = subscriptions.computeIfAbsent(str(p, "userID"), k -> new LinkedHashSet<>());
                if (num(p, "actionType", 1) == 1) s.add(num(p, "catalogID", 0));
                else s.remove(num(p, "catalogID", 0));
                a = answer(1, "操作成功", null, s.size(), 0);
                break;
            }
            case "listAlbum": {
                int religion = num(p, "religionType", 0);
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> al : albums) {
                    int r = (Integer) al.get("religionType");
                    if (religion != 0 && r != religion) continue;
                    al.put("newsNum", filter(n -> cat(n) == 38 && (Integer) n.get("religionType") == r).size());
                    int subs = 0;
                    for (Set<Integer> s : subscriptions.values()) if (s.contains(al.get("ID"))) subs++;
                    al.put("subscribeNum", subs);
                    rows.add(al);
                }
                a = rows.isEmpty() ? answer(0, "没有专辑", rows, 0, 0) : answer(1, "", rows, rows.size(), 0);
                break;
            }
            case "register": {
                String login = str(p, "loginID");
                Map<String, Object> u = users.get(login);
                if (login.isEmpty()) a = answer(0, "登录名不能为空", null, 0, 0);
                else if (u != null) a = answer(2, "用户已存在", null, 0, (Integer) u.get("ID"));
                else a = answer(1, "用户注册成功，请返回登录页面", null, 0, (Integer) newUser(p).get("ID"));
                break;
            }
            case "login": {
                String login = str(p, "loginID");
                Map<String, Object> u = users.get(login);
                // Third-party users (any type but 1) are created on their first login.
                if (u == null && num(p, "userType", 1) != 1 && !login.isEmpty()) u = newUser(p);
                if (u == null || !u.get("passWord").equals(str(p, "passWord"))) {
                    a = answer(0, "用户名或密码错误", null, 0, 0);
                } else {
                    if (!str(p, "lastLoginAddress").isEmpty()) u.put("lastLoginAddress", str(p, "lastLoginAddress"));
                    if (!str(p, "deviceTokon").isEmpty()) u.put("tokon", str(p, "deviceTokon"));
                    u.put("lastTime", now());
                    a = answer(1, "登录成功", u, 0, (Integer) u.get("ID"));
                }
                break;
            }
            case "logout": a = answer(1, "注销成功", null, 0, 0); break;
            case "sendMail": {
                String login = str(p, "loginID");
                if (!users.containsKey(login)) { a = answer(0, "该邮箱未注册", null, 0, 0); break; }
                mailCodes.put(login, String.format("%06d", random.nextInt(1000000)));
                a = answer(1, "验证码已发送到您的邮箱", null, 0, 0);
                break;
            }
            case "updatePwdForValidCode": {
                String login = str(p, "loginID");
                String code = mailCodes.get(login);
                if (code == null || !code.equals(str(p, "code")) || str(p, "newpassWord").isEmpty()) {
                    a = answer(0, "验证码错误", null, 0, 0);
                } else {
                    users.get(login).put("passWord", str(p, "newpassWord"));
                    mailCodes.remove(login);
                    a = answer(1, "密码修改成功", null, 0, 0);
                }
                break;
            }
            case "modifyPWD": {
                Map<String, Object> u = userById(str(p, "userID"));
                if (u == null) u = users.get(str(p, "loginID"));
                if (u == null || !u.get("passWord").equals(str(p, "oldPassWord")) || str(p, "newpassWord").isEmpty()) {
                    a = answer(0, "原密码错误", null, 0, 0);
                } else {
                    u.put("passWord", str(p, "newpassWord"));
                    a = answer(1, "密码修改成功", null, 0, (Integer) u.get("ID"));
                }
                break;
            }
            case "updateUsersInfo": {
                Map<String, Object> u = userById(str(p, "ID"));
                if (u == null) { a = answer(0, "用户不存在", null, 0, 0); break; }
                if (p.has("name")) u.put("name", str(p, "name"));
                if (p.has("gender")) u.put("gender", gender(str(p, "gender")));
                if (p.has("lastLoginAddress")) u.put("lastLoginAddress", str(p, "lastLoginAddress"));
                if (p.has("aboutMe")) u.put("aboutMe", str(p, "aboutMe"));
                a = answer(1, "修改成功", u, 0, (Integer) u.get("ID"));
                break;
            }
            case "loadUser": {
                Map<String, Object> u = userById(str(p, "userID"));
                a = u == null ? answer(0, "用户不存在", null, 0, 0) : answer(1, "", u, 0, (Integer) u.get("ID"));
                break;
            }
            case "fileSave": {
                Map<String, Object> u = userById(str(p, "userID"));
                if (u == null || str(p, "file").isEmpty()) { a = answer(0, "上传失败", null, 0, 0); break; }
                byte[] data;
                try {
                    data = Base64.getMimeDecoder().decode(str(p, "file"));
                } catch (IllegalArgumentException e) {
                    data = str(p, "file").getBytes(UTF_8);
                }
                String ext = str(p, "fileExt").isEmpty() ? "jpg" : str(p, "fileExt");
                String file = u.get("ID") + "_" + (uploads.size() + 1) + "." + ext;
                uploads.put(file, data);
                u.put("identityPicture", file);
                a = answer(1, "上传成功", file, 0, (Integer) u.get("ID"));
                break;
            }
            case "listPush": {
                String user = str(p, "userID");
                int after = num(p, "keyid", 0);
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> n : pushes)
                    if (n.get("userID").equals(user) && (Integer) n.get("keyid") > after) rows.add(n);
                a = answer(1, "", rows, rows.size(), 0);
                break;
            }
            case "readPush": {
                int read = 0;
                for (Map<String, Object> n : pushes)
                    if (n.get("userID").equals(str(p, "userID")) && (Integer) n.get("isRead") == 0) {
                        n.put("isRead", 1);
                        read++;
                    }
                a = answer(1, "", null, read, 0);
                break;
            }
            case "getAppUpdate": {
                a = answer(1, "", map("version", version, "updateInfo", notes,
                        "downloadURL", "http://www.portal.example/app/android/app.apk"), 0, 0);
                break;
            }
            default: return null;
        }
        return GSON.toJson(a);
    }

    private List<Map<String, Object>> filter(Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : news) if (test.test(n)) out.add(n);
        return out;
    }

    private static int cat(Map<String, Object> n) {
        return (Integer) n.get("catlogID");
    }

    /** Up to perCatalog newest items of each catalog. */
    private Map<String, Object> newest(int[] catalogs, int perCatalog) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int c : catalogs) {
            List<Map<String, Object>> in = filter(n -> cat(n) == c);
            rows.addAll(in.subList(0, Math.min(perCatalog, in.size())));
        }
        return answer(1, "", rows, rows.size(), 0);
    }

    /** One page (pageNo from 1, pageSize) of rows; past the last page isok 0 with an empty array. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, JsonObject p) {
        int size = Math.max(1, num(p, "pageSize", 15));
        int from = (Math.max(1, num(p, "pageNo", 1)) - 1) * size;
        if (from >= rows.size()) return answer(0, "没有更多数据", new ArrayList<>(), rows.size(), 0);
        return answer(1, "", rows.subList(from, Math.min(from + size, rows.size())), rows.size(), 0);
    }

    private Set<Integer> actionSet(String userId, int type) {
        return actions.computeIfAbsent(userId, k -> new HashMap<>()).computeIfAbsent(type, k -> new LinkedHashSet<>());
    }

    /** newsDoAction: type 1 collect / 2 download / 3 share, actionType 1 do / 0 undo, newsID an array. */
    private Map<String, Object> doAction(JsonObject p) {
        if (userById(str(p, "userID")) == null) return answer(0, "用户不存在", null, 0, 0);
        int type = num(p, "type", 1);
        boolean add = num(p, "actionType", 1) == 1;
        JsonElement e = p.get("newsID");
        if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString().startsWith("[") ? e.getAsString() : "[" + e.getAsString() + "]");
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) return answer(0, "参数错误", null, 0, 0);
        Set<Integer> set = actionSet(str(p, "userID"), type);
        String counter = type == 1 ? "favNum" : type == 2 ? "downloadNum" : null;
        for (JsonElement id : e.getAsJsonArray()) {
            Map<String, Object> n = newsById.get(id.getAsInt());
            if (n == null) return answer(0, "新闻不存在", null, 0, 0);
            boolean changed = add ? set.add(id.getAsInt()) : set.remove(id.getAsInt());
            if (changed && counter != null) n.put(counter, (Integer) n.get(counter) + (add ? 1 : -1));
        }
        return answer(1, "操作成功", null, set.size(), 0);
    }

    private Map<String, Object> userById(String id) {
        for (Map<String, Object> u : users.values()) if (String.valueOf(u.get("ID")).equals(id.trim())) return u;
        return null;
    }

    private static int gender(String g) {
        if (g.equals("男")) return 1;
        if (g.equals("女")) return 2;
        try {
            return Integer.parseInt(g.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A new user from register / login parameters, with every User field. */
    private Map<String, Object> newUser(JsonObject p) {
        int id = nextUserId++;
        Map<String, Object> u = map("ID", id, "loginID", str(p, "loginID"), "passWord", str(p, "passWord"),
                "UID", str(p, "UID"), "user_ID", String.valueOf(id), "tokon", str(p, "tokon"),
                "name", str(p, "name").isEmpty() ? str(p, "loginID") : str(p, "name"), "validCode", "",
                "email", str(p, "email"), "status", 1, "tags", "", "reportManager", false,
                "gender", gender(str(p, "gender")), "IDNO", "", "moblie", str(p, "moblie"), "QQ", "",
                "nationality", "", "degree", "", "aboutMe", p.has("aboutMe") ? str(p, "aboutMe") : str(p, "AboutMe"),
                "identityPicture", "", "nowAddr", "", "lastLoginAddress", str(p, "lastLoginAddress"),
                "userType", num(p, "userType", 1), "applicationID", 62, "checkinTime", now(), "lastTime", now(),
                "coordinate", "", "birthday", str(p, "birthday"), "messageStatus", num(p, "messageStatus", 1),
                "locationStatus", num(p, "locationStatus", 1));
        users.put(str(p, "loginID"), u);
        return u;
    }

    // ---- files and pages ----

    private synchronized String qrUser(String token) {
        Map<String, Object> c = token == null ? null : qrUsers.get(token);
        return c == null ? null : GSON.toJson(c);
    }

    /** Bytes for a media file that some news item names as its mediaPath. */
    private synchronized byte[] media(String name) {
        for (Map<String, Object> n : news) {
            if (name.equals(n.get("mediaPath"))) {
                byte[] b = new byte[4096];
                new Random(name.hashCode()).nextBytes(b);
                return b;
            }
        }
        return null;
    }

    private synchronized byte[] uploaded(String name) {
        return uploads.get(name);
    }

    /** A 32x32 PNG of one colour, the colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(path.hashCode() & 0xffffff);
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A small zip standing in for the released APK. */
    private synchronized byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("stand-in package, version " + version).getBytes(UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A small HTML page; a3.../n/<id> shows that news item. */
    private synchronized String page(String path) {
        String title = path.substring(path.lastIndexOf('/') + 1), text = path;
        Map<String, Object> n = null;
        try {
            n = newsById.get(Integer.parseInt(title.replaceFirst("\\..*", "")));
        } catch (NumberFormatException e) {
            // not a news page
        }
        if (n != null) {
            title = (String) n.get("title");
            text = (String) n.get("content");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><div>" + text + "</div></body></html>";
    }
}
