// Local server: a small in-memory stand-in for the app's backend (and the PromisePay billing API), for tests and the start.
package localserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.imageio.ImageIO;

/**
 * Serves the app's API under {@link #API_PREFIX}, PromisePay under {@link #PROMISEPAY_PREFIX}, and the plain
 * signing pages and PubNub's paths at the root, all on 127.0.0.1. Business failures are HTTP 200 with
 * {"status":"error","message":...}; a protected call without a valid "Authorization: JWT token" is a 401.
 */
public class LocalServer {
    public static final String API_PREFIX = "/api/mob/v1/";
    public static final String PROMISEPAY_PREFIX = "/promisepay/";
    static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final PubNubHandlers pubNub;
    private volatile boolean paymentsApproved;

    private LocalServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        store = Store.fromSeed(this);
        AccountHandlers.register(this);
        PropertyHandlers.register(this);
        NotificationHandlers.register(this);
        ProfileHandlers.register(this);
        RegistrationHandlers.register(this);
        WinnerHandlers.register(this);
        AuctionHandlers.register(this);
        // PubNub's paths ("/v2/subscribe/...", "/publish/...") do not clash with the API's; a held long-poll is a
        // Deferred, answered after the store lock is released.
        pubNub = PubNubHandlers.register(this);
    }

    /** Starts on 127.0.0.1 with a free port. */
    public static LocalServer start() {
        try {
            LocalServer server = new LocalServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("local server could not start", e);
        }
    }

    public void stop() {
        pubNub.close();
        http.stop(0);
        executor.shutdownNow();
    }

    /** "127.0.0.1:PORT", the origin PubNub is pointed at. */
    public String origin() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return "http://" + origin() + "/";
    }

    /** "http://127.0.0.1:PORT/api/mob/v1/", the value of the api.base.url setting. */
    public String apiBaseUrl() {
        return "http://" + origin() + API_PREFIX;
    }

    /** "http://127.0.0.1:PORT/promisepay/", the value of the promisepay.base.url setting. */
    public String promisePayBaseUrl() {
        return "http://" + origin() + PROMISEPAY_PREFIX;
    }

    public Store store() {
        return store;
    }

    /** Billing answers unpaid (cards declined) unless a test sets this. */
    public void setPaymentsApproved(boolean approved) {
        paymentsApproved = approved;
    }

    boolean paymentsApproved() {
        return paymentsApproved;
    }

    /**
     * The auctioneer's console of the auction stand-in: "start", "pause", "resume", "sold" (to the top bidder) or
     * "passed_in"; publishes the status, ladder and winner messages on the auction's PubNub channels.
     */
    public void auctionControl(int auctionId, String action) {
        synchronized (store) {
            pubNub.desk.control(auctionId, action);
        }
    }

    /** Whether a PubNub client has subscribed to the channel (so a message published now reaches it). */
    public boolean pubNubListening(String channel) {
        return pubNub.listened(channel);
    }

    // ---- routing ----

    interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** A handler's answer that is worked out after the store lock is released (a held long-poll waits in it). */
    interface Deferred {
        Object await() throws Exception;
    }

    private static final class Route {
        final String method;
        final String prefix;
        final String[] parts;
        final boolean needsUser;
        final Handler handler;

        Route(String method, String prefix, String pattern, boolean needsUser, Handler handler) {
            this.method = method;
            this.prefix = prefix;
            this.parts = split(pattern);
            this.needsUser = needsUser;
            this.handler = handler;
        }
    }

    /** A route of the app's API; pattern relative to the API base, e.g. "bidder/{auction_id}/ids/". */
    void api(String method, String pattern, boolean needsUser, Handler handler) {
        routes.add(new Route(method, API_PREFIX, pattern, needsUser, handler));
    }

    /** A route outside the API: PromisePay ("/promisepay/") or a plain page ("/"). */
    void page(String method, String prefix, String pattern, Handler handler) {
        routes.add(new Route(method, prefix, pattern, false, handler));
    }

    private static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? new String[0] : p.split("/", -1);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object result;
        try {
            result = dispatch(ex);
            if (result instanceof Deferred) result = ((Deferred) result).await();
        } catch (HttpError e) {
            result = e.raw;
        } catch (Exception e) {
            e.printStackTrace();
            result = Raw.json(500, fail("Service unavailable now, please try again later"));
        }
        Raw raw = result instanceof Raw ? (Raw) result : Raw.json(200, result);
        raw.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().set("Content-Type", raw.contentType);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
        ex.close();
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        String rawPath = ex.getRequestURI().getRawPath();
        String method = ex.getRequestMethod();
        boolean pathKnown = false;
        for (Route route : routes) {
            if (!rawPath.startsWith(route.prefix) && !(rawPath + "/").equals(route.prefix)) continue;
            String[] segs = split(rawPath.substring(Math.min(rawPath.length(), route.prefix.length())));
            Map<String, String> params = match(route.parts, segs);
            if (params == null) continue;
            pathKnown = true;
            if (!route.method.equals(method)) continue;
            Request req = new Request(this, ex, params);
            synchronized (store) {
                req.user = store.userForToken(req.token);
                if (route.needsUser && req.user == null) throw HttpError.unauthorised();
                return route.handler.handle(req);
            }
        }
        return Raw.json(pathKnown ? 405 : 404, fail(pathKnown ? "Method not allowed" : "Not found"));
    }

    private static Map<String, String> match(String[] pattern, String[] segs) {
        if (pattern.length != segs.length) return null;
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{")) {
                if (segs[i].isEmpty()) return null;
                params.put(pattern[i].substring(1, pattern[i].length() - 1), decode(segs[i]));
            } else if (!pattern[i].equals(segs[i])) {
                return null;
            }
        }
        return params;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    // ---- request ----

    /** One call: path parameters, decoded query, JSON body and the user its token names (null for a guest). */
    static final class Request {
        final LocalServer server;
        final String path;
        final Map<String, String> params;
        final Map<String, String> query = new LinkedHashMap<>();
        final JsonNode body;
        final String token;
        /** The user the token names, or null for a guest; set under the store lock. */
        Store.User user;

        Request(LocalServer server, HttpExchange ex, Map<String, String> params) throws IOException {
            this.server = server;
            this.path = ex.getRequestURI().getRawPath();
            this.params = params;
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                    query.putIfAbsent(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            byte[] bytes;
            try (InputStream in = ex.getRequestBody()) {
                bytes = in.readAllBytes();
            }
            JsonNode parsed = null;
            if (bytes.length > 0) {
                try {
                    parsed = JSON.readTree(bytes);
                } catch (IOException e) {
                    throw new HttpError(Raw.json(400, fail("Malformed JSON")));
                }
            }
            this.body = parsed != null && parsed.isObject() ? parsed : JsonNodeFactory.instance.objectNode();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            this.token = auth != null && auth.startsWith("JWT ") ? auth.substring(4).trim() : null;
        }

        String param(String name) {
            return params.get(name);
        }

        int intParam(String name) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        String query(String name) {
            return query.get(name);
        }

        int queryInt(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** Text of the body key, or null when it is absent or null. */
        String text(String key) {
            return text(body, key);
        }

        static String text(JsonNode node, String key) {
            JsonNode v = node == null ? null : node.get(key);
            if (v == null || v.isNull()) return null;
            return v.isValueNode() ? v.asText() : v.toString();
        }

        boolean has(String key) {
            return body.has(key) && !body.get(key).isNull();
        }

        boolean bool(String key) {
            JsonNode v = body.get(key);
            if (v == null || v.isNull()) return false;
            return v.isBoolean() ? v.booleanValue() : "true".equalsIgnoreCase(v.asText());
        }

        Integer integer(String key) {
            JsonNode v = body.get(key);
            if (v == null || v.isNull()) return null;
            if (v.isNumber()) return v.intValue();
            try {
                return Integer.parseInt(v.asText().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        JsonNode node(String key) {
            JsonNode v = body.get(key);
            return v == null || v.isNull() ? null : v;
        }

        /** The next page's URL: this request's own URL with page+1, built on the address the server listens on. */
        String nextPageUrl(int nextPage) {
            StringBuilder url = new StringBuilder(server.baseUrl()).append(path.substring(1)).append("?page=").append(nextPage);
            query.forEach((k, v) -> {
                if (!k.equals("page")) url.append('&').append(encode(k)).append('=').append(encode(v));
            });
            return url.toString();
        }
    }

    // ---- responses ----

    /** A response other than a 200 JSON envelope: status, content type, bytes and headers. */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Raw json(int status, Object value) {
            try {
                return new Raw(status, "application/json; charset=utf-8", JSON.writeValueAsBytes(value));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        static Raw html(String html) {
            return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Raw redirect(String location) {
            Raw raw = new Raw(302, "text/plain", new byte[0]);
            raw.headers.put("Location", location);
            return raw;
        }
    }

    /** Ends a call with the given raw response (used for 401 and PromisePay's error codes). */
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Raw raw;

        HttpError(Raw raw) {
            super("HTTP " + raw.status);
            this.raw = raw;
        }

        static HttpError unauthorised() {
            return new HttpError(Raw.json(401, fail("unauthorised")));
        }
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok() {
        return obj("status", "ok", "message", "");
    }

    static Map<String, Object> ok(Object data) {
        return obj("status", "ok", "message", "", "data", data);
    }

    static Map<String, Object> okMessage(String message) {
        return obj("status", "ok", "message", message);
    }

    static Map<String, Object> fail(String message) {
        return obj("status", "error", "message", message);
    }

    /** One page of a list as {count, next, results}; page and page_size come from the query. */
    static <T> Map<String, Object> page(Request req, List<T> items, int defaultSize, Function<T, Object> view) {
        int size = Math.max(1, req.queryInt("page_size", defaultSize));
        int pageNo = Math.max(1, req.queryInt("page", 1));
        int from = Math.min(items.size(), (pageNo - 1) * size);
        int to = Math.min(items.size(), from + size);
        List<Object> results = new ArrayList<>();
        for (T item : items.subList(from, to)) results.add(view.apply(item));
        return obj("count", items.size(),
                "next", to < items.size() ? req.nextPageUrl(pageNo + 1) : null,
                "results", results);
    }

    // ---- generated media ----

    /** A small one-colour PNG whose colour follows from the key, so different images look different. */
    static byte[] png(String key) {
        float hue = (key.hashCode() & 0xffff) / 65535f;
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A one-page PDF showing the given lines of text. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "").replace("(", "").replace(")", "")).append(") Tj T*");
        }
        text.append(" ET");
        List<String> objects = Arrays.asList(
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static String escapeHtml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
