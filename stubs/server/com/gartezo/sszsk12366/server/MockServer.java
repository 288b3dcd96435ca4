// Stand-in for the app's backend service (the one behind R.string.BASE_URL_ONE/TWO/THREE): a small working
// replacement on the JDK's com.sun.net.httpserver, run by the tests and the start in their own JVM.
package com.gartezo.sszsk12366.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * Serves every key of src/main/assets/appConfig.properties at BASE_PATH + its path with the handler
 * registered for that key (a key with no handler answers 404), answering from data.json (loaded when the
 * server is made) and the state kept here in memory. Paths are relative to the project root, the working
 * directory of the tests. Handlers run one at a time.
 */
public class MockServer {
    public static final int PORT = 18366;
    static final String BASE_PATH = "/zsk/";
    static final String DOWNLOAD_PATH = "/atax.gov.cn/download/app/zsk/index";
    static final String DIR = "stubs/server/com/gartezo/sszsk12366/server/";
    static final Gson GSON = new Gson();

    /** Answers one request to one endpoint key. */
    public interface Handler {
        void handle(ApiRequest req) throws Exception;
    }

    final JsonObject data;
    final SecureRandom random = new SecureRandom();
    /** yhId of every signed-in user. */
    final Set<String> signedIn = new HashSet<>();
    /** Session id (the JSESSIONID cookie, sent out in the image code's Exts header) to the image code drawn for it. */
    final Map<String, String> imageCodes = new HashMap<>();
    /** Phone to the last SMS code sent to it. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** Session id to the phone whose SMS code that session has passed. */
    final Map<String, String> verifiedPhones = new HashMap<>();
    String lastImageCode;
    /** Pictures served as image/png at their path (e.g. those sent with a suggestion). */
    final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, String> keysByPath = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final PrivateKey privateKey;
    private HttpServer http;
    private ExecutorService pool;

    public MockServer() {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DIR + "data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            Properties config = load("src/main/assets/appConfig.properties");
            for (String key : config.stringPropertyNames())
                if (key.startsWith("URL_")) keysByPath.put(BASE_PATH + config.getProperty(key), key);
            byte[] key = Base64.getDecoder().decode(load(DIR + "private-key.properties").getProperty("key"));
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Each area of the API registers its endpoints by key in its own class: add one line per area here.
        SignInApi.register(this);
        FaceApi.register(this);
        RecoveryApi.register(this);
        FavouriteApi.register(this);
        SuggestionApi.register(this);
        DetailApi.register(this);
        AccountApi.register(this);
        SearchApi.register(this);
    }

    private static Properties load(String file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        return p;
    }

    /** Registers the handler of an endpoint key of appConfig.properties. */
    public void on(String key, Handler handler) {
        if (!keysByPath.containsValue(key)) throw new IllegalArgumentException("no such key in appConfig.properties: " + key);
        handlers.put(key, handler);
    }

    public void start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mock-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = handlers.get(keysByPath.get(path));
            if (path.equals(DOWNLOAD_PATH)) {
                String page = "<html><head><meta charset=\"utf-8\"><title>应用下载</title></head><body><h1>应用下载</h1><p>最新版本："
                        + latestVersion() + "</p></body></html>";
                new ApiRequest(exchange).send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (images.containsKey(path)) {
                new ApiRequest(exchange).send(200, "image/png", images.get(path));
            } else if (handler == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                synchronized (this) {
                    handler.handle(new ApiRequest(exchange));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    // ---- reply helpers for the areas

    static JsonObject reply(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject reply(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    /** The first record of the data list whose field has the value, or null. */
    JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list))
            if (str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        return null;
    }

    /** The signed-in user the request's yhid names; otherwise answers code 301 and returns null. */
    JsonObject actingUser(ApiRequest req) throws IOException {
        if (signedIn.contains(req.param("yhid"))) return find("users", "yhId", req.param("yhid"));
        req.json(reply(301, "登录已失效，请重新登录"));
        return null;
    }

    /** A user as the app's User bean reads it: the data record without the server's own fields. */
    JsonObject userBean(JsonObject user) {
        JsonObject bean = user.deepCopy();
        bean.remove("password");
        bean.remove("phone");
        bean.remove("device");
        String phone = str(user, "phone");
        bean.addProperty("usermobile", Base64.getEncoder().encodeToString(phone.getBytes(StandardCharsets.UTF_8)));
        bean.addProperty("zxgh", phone.isEmpty() ? "0" : "1");
        return bean;
    }

    /** Signs the user in and gives the login reply: the user, its region as xzqhbh and the region code as push tag. */
    JsonObject signInReply(JsonObject user) {
        signedIn.add(str(user, "yhId"));
        JsonObject r = reply("1", "登录成功");
        r.add("data", userBean(user));
        JsonArray regions = new JsonArray();
        regions.add(find("regions", "XZQHBM", str(user, "userxzqh")));
        r.add("xzqhbh", regions);
        r.addProperty("tag", str(user, "userxzqh"));
        return r;
    }

    /**
     * The password inside yhmm for user yhdm, or null. The app sends toSpacedHex(Base64(RSA(yhdm + password +
     * "aaaa"))): the hex of the Base64 text's bytes, space separated.
     */
    String password(String yhdm, String yhmm) {
        try {
            StringBuilder base64 = new StringBuilder();
            for (String hex : yhmm.trim().split("\\s+")) base64.append((char) Integer.parseInt(hex, 16));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64.toString())), StandardCharsets.UTF_8);
            return plain.startsWith(yhdm) && plain.endsWith("aaaa") ? plain.substring(yhdm.length(), plain.length() - 4) : null;
        } catch (Exception e) {
            return null;
        }
    }

    boolean imageCodeOk(ApiRequest req) {
        String code = imageCodes.get(req.sessionId());
        return code != null && code.equalsIgnoreCase(req.param("imageCode"));
    }

    void sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[server] SMS to " + phone + ": 您的验证码是 " + code);
    }

    boolean smsCodeOk(String phone, String code) {
        return !phone.isEmpty() && code.equals(smsCodes.get(phone));
    }

    int latestVersion() {
        return data.get("latestVersion").getAsInt();
    }

    // ---- for tests

    /** The codes of the items the user has saved, in any folder. */
    public synchronized java.util.List<String> favourites(String yhid) {
        java.util.List<String> codes = new java.util.ArrayList<>();
        for (JsonElement e : list("favourites"))
            if (str(e.getAsJsonObject(), "yhId").equals(yhid)) codes.add(str(e.getAsJsonObject(), "scwjlj"));
        return codes;
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The image code last drawn, or null. */
    public synchronized String lastImageCode() {
        return lastImageCode;
    }

    /** The user record (live: changes stay until the server is made anew), or null. */
    public synchronized JsonObject user(String yhdm) {
        return find("users", "yhDm", yhdm);
    }

    /** The knowledge item record (live, as user(yhdm)), or null. */
    public synchronized JsonObject item(String zlcode) {
        return find("items", "ZLCODE", zlcode);
    }

    /** Signs the user in on the server side (as a login would) and gives its yhId. */
    public synchronized String signIn(String yhdm) {
        return str(signInReply(user(yhdm)).getAsJsonObject("data"), "yhId");
    }

    public synchronized boolean signedIn(String yhid) {
        return signedIn.contains(yhid);
    }

    /** Ends a user's session on the server side, so its next request gets code 301. */
    public synchronized void signOut(String yhid) {
        signedIn.remove(yhid);
    }

    /** The last suggestion on record (the one last submitted, if any), as the server keeps it (live). */
    public synchronized JsonObject lastSuggestion() {
        return list("suggestions").get(list("suggestions").size() - 1).getAsJsonObject();
    }

    public synchronized void setLatestVersion(int versionCode) {
        data.addProperty("latestVersion", versionCode);
    }

    /** The login reminder text; empty means none. */
    public synchronized void setReminder(String text) {
        data.addProperty("reminder", text);
    }
}
