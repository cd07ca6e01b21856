package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the app's own server, which is out of reach. A small HTTP server on 127.0.0.1 that
 * keeps users, sessions and every record in memory, reads its reference data (banks, goods,
 * articles, config, pages …) from seed.json beside it, and answers the endpoints the app calls
 * with the envelope {code, success, msg, data} its beans parse. The session is the cookie "sid"
 * set at login. Doubled slashes in paths are collapsed. Each area's endpoints live in an *Api class.
 * The pictures in static/ beside the seed are plain placeholders of one colour each.
 */
public class StubServer {

    /** Answers one request: a JsonObject (the envelope) or a String (an HTML page). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Thrown by a handler to answer with success "0" and the message. */
    public static class Refused extends RuntimeException {
        public Refused(String msg) {
            super(msg);
        }
    }

    public static final Gson GSON = new Gson();
    private static StubServer instance;

    public final JsonObject seed;
    public final Map<String, User> users = new HashMap<>();
    public final List<Ledger> ledger = new ArrayList<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Handler> pages = new HashMap<>();
    final File uploads;
    public AccountApi account;
    public RecordApi record;
    public ShareApi share;
    public ArticleApi article;
    public ToolApi tools;
    public RightApi right;
    public PosApi pos;
    public HomeApi home;
    private final HttpServer http;
    private int nextId = 1000;

    /** Starts the server once per JVM on a free port and points the app at it (system property yys.domain). */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("yys.domain", instance.url());
        }
        return instance;
    }

    public StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        uploads = Files.createTempDirectory("yys-uploads").toFile();
        AccountApi.register(this);
        MineApi.register(this);
        RecordApi.register(this);
        ShareApi.register(this);
        ArticleApi.register(this);
        ToolApi.register(this);
        RightApi.register(this);
        PosApi.register(this);
        HomeApi.register(this);
        // The placeholder pictures the seed names (static/pos1.png …), shipped beside it.
        page("static", r -> {
            try (InputStream in = StubServer.class.getResourceAsStream("/" + r.path)) {
                return Req.readAll(in);
            }
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** A seed path such as "mobile/about" as an absolute address on this server. */
    public String abs(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : url() + path;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an API endpoint by its path, e.g. "api/index/login". */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Registers an HTML page by its first path segment, e.g. "mobile" for mobile/5. */
    public void page(String prefix, Handler handler) {
        pages.put(prefix, handler);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public User user(String id) {
        return users.get(id);
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.username.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** Adds a ledger row for the user and moves the amount into (or out of) the balance. */
    public synchronized Ledger credit(User user, double amount, String note, String type) {
        user.money += amount;
        Ledger row = new Ledger();
        row.id = newId();
        row.userid = user.id;
        row.flag = amount >= 0 ? "1" : "0";
        row.money = (amount >= 0 ? "+" : "") + money(amount);
        row.amount = amount;
        row.note = note;
        row.type = type;
        row.status = "1";
        row.inputtime = now();
        ledger.add(row);
        return row;
    }

    /** The amount in the parameter "money", refused unless it is positive and within the balance. */
    public static double amount(User user, Req r, String tooMuch) {
        double amount;
        try {
            amount = Double.parseDouble(r.get("money"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            throw new Refused("请输入正确的金额");
        }
        if (amount > user.money) {
            throw new Refused(tooMuch);
        }
        return amount;
    }

    /** Moves the amount from the balance to frozen, as a withdrawal under review. */
    public synchronized void withdraw(User user, double amount, String note) {
        credit(user, -amount, note, "3").status = "3";
        user.frozen += amount;
    }

    // ---- envelope helpers ----

    public static JsonObject data() {
        JsonObject data = new JsonObject();
        data.add("list", new JsonArray());
        return data;
    }

    public static JsonObject ok(String msg, JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", "200");
        json.addProperty("success", "1");
        json.addProperty("msg", msg);
        json.add("data", data == null ? data() : data);
        return json;
    }

    public static JsonObject ok(JsonObject data) {
        return ok("成功", data);
    }

    public static JsonObject fail(String msg) {
        JsonObject json = ok(msg, null);
        json.addProperty("code", "400");
        json.addProperty("success", "0");
        return json;
    }

    /** data.list of the given objects, with the page past the end empty and totalpage set. */
    public static JsonObject page(Collection<?> items, String page, int size) {
        int p = 1;
        try {
            p = Math.max(1, Integer.parseInt(page));
        } catch (RuntimeException ignored) {
        }
        List<?> all = new ArrayList<>(items);
        JsonObject data = data();
        JsonArray list = data.getAsJsonArray("list");
        for (int i = (p - 1) * size; i < Math.min(all.size(), p * size); i++) {
            list.add(tree(all.get(i)));
        }
        data.addProperty("totalpage", String.valueOf(Math.max(1, (all.size() + size - 1) / size)));
        return data;
    }

    public static JsonElement tree(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String money(double value) {
        return String.format(java.util.Locale.US, "%.2f", value);
    }

    public static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        // The raw target: getPath() would read a doubled slash ("//api/...") as an authority.
        String path = URLDecoder.decode(ex.getRequestURI().toString().split("\\?")[0], "UTF-8").replaceAll("/+", "/");
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        Object out;
        int status = 200;
        try {
            Req req = new Req(this, ex, path);
            Handler handler = routes.get(path);
            if (handler == null) {
                handler = pages.get(path.split("/")[0]);
            }
            if (handler == null) {
                status = 404;
                out = html("404", path);
            } else {
                out = handler.handle(req);
            }
        } catch (Refused e) {
            out = fail(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = fail(String.valueOf(e));
        }
        byte[] body;
        if (out instanceof byte[]) {
            body = (byte[]) out;
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else if (out instanceof String) {
            body = ((String) out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            body = out.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** One request: its parameters (query, form or multipart), uploaded files and session user. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, File> files = new HashMap<>();
        public final HttpExchange exchange;
        final StubServer server;

        Req(StubServer server, HttpExchange ex, String path) throws IOException {
            this.server = server;
            this.exchange = ex;
            this.path = path;
            parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The parameter, or a refusal with the message when it is empty. */
        public String need(String name, String msg) {
            String v = get(name).trim();
            if (v.isEmpty()) {
                throw new Refused(msg);
            }
            return v;
        }

        /** The logged-in user, or a refusal. */
        public User user() {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("sid")) {
                        String id = server.sessions.get(kv[1]);
                        if (id != null) {
                            return server.users.get(id);
                        }
                    }
                }
            }
            throw new Refused("请先登录");
        }

        private void parseQuery(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }

        private void parseMultipart(byte[] body, String boundary) throws IOException {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = between(head, "name=\"", "\"");
                String filename = between(head, "filename=\"", "\"");
                if (filename == null) {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else {
                    File file = new File(server.uploads, UUID.randomUUID() + "-" + new File(filename).getName());
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(content.getBytes(StandardCharsets.ISO_8859_1));
                    }
                    files.put(name, file);
                }
            }
        }

        private static String between(String s, String start, String end) {
            int i = s.indexOf(start);
            if (i < 0) {
                return null;
            }
            int j = s.indexOf(end, i + start.length());
            return s.substring(i + start.length(), j);
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
