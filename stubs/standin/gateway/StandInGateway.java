// Stand-in for the app's backend gateway (which can't be had): an HTTP server on 127.0.0.1.
package standin.gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend gateway, which can't be had: a plain HTTP server on 127.0.0.1
 * (JDK com.sun.net.httpserver, ephemeral port). Every Retrofit service of the app posts to "/";
 * the handler is picked by the appId header, else the method header. The body is the BusinessAo
 * envelope (userAuth, baseParams, business), checked against the sign HeaderInterceptor puts on it;
 * the answer is the wrapper JSON the app reads (code/success/message + data, or + items for the
 * RoomDataWrapper lists). State lives in {@link Store}, filled by the requests only.
 * Use: {@code new StandInGateway().start().pointApp()}; parts add handlers with register(name, h).
 */
public class StandInGateway {

    public static final int OK = 200, UNKNOWN_USER = 30010204, BAD_TOKEN = 30010205,
            NO_METHOD = 404, BAD_SIGN = 401, BAD_REQUEST = 400;

    public interface Handler {
        Object handle(Call call);
    }

    /** Thrown by a handler to answer a business error. */
    public static class Fault extends RuntimeException {
        public final int code;

        public Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A list answer; flat=true puts it at the top level (RoomDataWrapper), else it is the data. */
    public static class Page extends LinkedHashMap<String, Object> {
        final boolean flat;

        Page(List<?> items, int pageNo, int pageSize, boolean flat) {
            this.flat = flat;
            int from = Math.min(items.size(), Math.max(0, (pageNo - 1) * pageSize));
            int to = Math.min(items.size(), from + pageSize);
            put("items", new ArrayList<>(items.subList(from, to)));
            put("page", pageNo);
            put("pageSize", pageSize);
            put("totalCount", items.size());
            put("hasMore", to < items.size());
        }
    }

    /** One request as the handlers see it. */
    public static class Call {
        public final String appId, method, module;
        public final JsonObject body, auth, business;
        public final Store store;
        public final Map<String, Object> user;
        private final java.util.function.Function<String, String> headers;

        Call(String appId, String method, String module, JsonObject body, Store store,
             java.util.function.Function<String, String> headers, boolean open) {
            this.appId = appId;
            this.method = method;
            this.module = module;
            this.body = body;
            this.store = store;
            this.headers = headers;
            auth = obj(body, "userAuth");
            business = obj(body, "business");
            String uid = str(auth, "userId");
            if (open || uid == null || uid.isEmpty()) {
                user = null;
                return;
            }
            user = store.users.get(uid);
            if (user == null) throw new Fault(UNKNOWN_USER, "user not found");
            if (!String.valueOf(store.tokens.get(uid)).equals(str(auth, "token")))
                throw new Fault(BAD_TOKEN, "token invalid");
        }

        /** The signed-in user of the envelope; an envelope without one answers UNKNOWN_USER. */
        public Map<String, Object> user() {
            if (user == null) throw new Fault(UNKNOWN_USER, "user not found");
            return user;
        }

        public String userId() {
            return (String) user().get("userId");
        }

        public String str(String key) {
            return str(business, key);
        }

        public int num(String key, int def) {
            String v = str(key);
            if (v == null || v.isEmpty()) v = headers.apply(key);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public Page page(List<?> items) {
            return new Page(items, num("pageNo", 1), num("pageSize", 20), false);
        }

        public Page flatPage(List<?> items) {
            return new Page(items, num("pageNo", 1), num("pageSize", 20), true);
        }

        static JsonObject obj(JsonObject o, String key) {
            JsonElement e = o == null ? null : o.get(key);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        static String str(JsonObject o, String key) {
            JsonElement e = o == null ? null : o.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    public final Store store = new Store();
    /** The 1:1 call methods (standin.link), installed with the others. */
    public final standin.link.LinkHandlers links;
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final java.util.Set<String> open = ConcurrentHashMap.newKeySet();
    private final Gson gson = new GsonBuilder().create();
    private HttpServer server;
    private ExecutorService executor;
    private static volatile StandInGateway running;

    /** The gateway started last and not stopped (other stand-ins read its Store, e.g. tokens), or null. */
    public static StandInGateway running() {
        return running;
    }

    public StandInGateway() {
        StartPathHandlers.install(this);
        HomeHandlers.install(this);
        RoomHandlers.install(this);
        RoomRestHandlers.install(this);
        ImHandlers.install(this);
        ModuleHandlers.install(this);
        links = standin.link.LinkHandlers.install(this);
    }

    /** Adds or replaces the handler for an appId header value or a method header value. */
    public StandInGateway register(String name, Handler handler) {
        handlers.put(name.trim(), handler);
        return this;
    }

    /** As register, for a method that takes no session (login): its envelope's user is not checked. */
    public StandInGateway registerOpen(String name, Handler handler) {
        open.add(name.trim());
        return register(name, handler);
    }

    public synchronized StandInGateway start() throws IOException {
        if (server != null) return this;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-gateway");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        running = this;
        return this;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        if (running == this) running = null;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's address settings (AppInfo, RetrofitClient) at this server and this machine. */
    public StandInGateway pointApp() {
        System.setProperty("freecall.httpIp", url());
        System.setProperty("freecall.socketIp", "127.0.0.1");
        return this;
    }

    private void serve(HttpExchange ex) throws IOException {
        String answer;
        try {
            answer = answer(ex);
        } catch (Fault f) {
            answer = gson.toJson(envelope(f.code, f.getMessage()));
        } catch (RuntimeException e) {
            answer = gson.toJson(envelope(BAD_REQUEST, String.valueOf(e)));
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        java.util.function.Function<String, String> h = k -> ex.getRequestHeaders().getFirst(k);
        String appId = trim(h.apply("appId")), method = trim(h.apply("method")), module = h.apply("module");
        received.add(appId != null ? appId : String.valueOf(method));
        String secret = System.getProperty("freecall.gatewayAppSecret", "");
        String sign = md5("content" + text + "method" + h.apply("method") + "module" + module
                + "rpcType" + "dubbo" + "timestamp" + h.apply("timestamp") + secret);
        if (!sign.equals(h.apply("sign"))) throw new Fault(BAD_SIGN, "sign error");
        String name = appId != null && handlers.containsKey(appId) ? appId : method;
        Handler handler = name == null ? null : handlers.get(name);
        if (handler == null) throw new Fault(NO_METHOD, "no such method: " + appId + " / " + method);
        JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        synchronized (store) {
            Object data = handler.handle(new Call(appId, method, module, body, store, h, open.contains(name)));
            Map<String, Object> env = envelope(OK, "success");
            if (data instanceof Page && ((Page) data).flat) env.putAll((Page) data);
            else env.put("data", data);
            return gson.toJson(env);
        }
    }

    static Map<String, Object> envelope(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("success", code == OK);
        m.put("message", message);
        return m;
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
