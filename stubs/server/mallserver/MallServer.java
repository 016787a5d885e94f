// Stands in for the shop's backend (CommonUtilAddress.BaseUrl), which can't be had: the HTTP server and its routing.
package mallserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A small HTTP server on 127.0.0.1 that answers the paths of retrofit/ApiUrl and CommonUtilAddress from state it keeps
 * in memory, seeded from seed.json. Started by the tests and the start; the app finds it through the fmall.baseUrl setting.
 */
public class MallServer {

    /** One path's answer: a Map/List (sent as JSON), a String (sent as HTML) or byte[] (sent as a PNG; as a package under an .apk path). */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A request: query and form fields in one map, multipart files aside. */
    public static class Req {
        public String method;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final List<Upload> files = new ArrayList<>();

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int num(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    public static class Upload {
        public String filename;
        public byte[] data;
    }

    /** Marks a lucky-bag or group-buy order paid for the payment notify paths (BagApi sets it); false: no such order. */
    public interface PaidHook {
        boolean markPaid(String orderNo, String payType) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final Store store = new Store();
    /** The app's switches that getDomain hands to WelcomeActivity (index_btn "0": 分类 + 优惠活动 tabs); "img/..." made URLs. */
    public final Map<String, Object> switches = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** Lucky-bag and group-buy orders paid through api/Wxpay/a_notify or api/Alipay/a_notify (payType "wx" / "zfb"). */
    PaidHook bagPaid = (orderNo, payType) -> false;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private HttpServer http;
    private String baseUrl;

    public static MallServer start() throws IOException {
        MallServer server = new MallServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.baseUrl = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
        server.reset();
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newFixedThreadPool(4));
        new AccountApi(server);
        new ShopApi(server);
        new OrderApi(server);
        new BagApi(server);
        server.http.start();
        System.out.println("[server] listening on " + server.baseUrl);
        return server;
    }

    /** Back to the seed: state, SMS codes and switches as the server started. */
    public void reset() {
        synchronized (store) {
            JsonObject seed = store.load(MallServer.class.getResourceAsStream("seed.json"), baseUrl);
            smsCodes.clear();
            switches.clear();
            for (Map.Entry<String, com.google.gson.JsonElement> e : seed.getAsJsonObject("switches").entrySet()) {
                com.google.gson.JsonPrimitive v = e.getValue().getAsJsonPrimitive();
                String text = v.getAsString();
                switches.put(e.getKey(), v.isNumber() ? (Object) v.getAsInt() : text.startsWith("img/") ? baseUrl + text : text);
            }
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last sent to this phone (also printed on the server's log). */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return smsCodes.get(phone);
        }
    }

    public Store store() {
        return store;
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Keeps an uploaded file; its URL is served back under upload/. */
    String keepUpload(Upload file) {
        String name = "u" + store.nextId() + "_" + (file.filename == null ? "file.png" : file.filename.replaceAll("[^A-Za-z0-9._-]", ""));
        uploads.put(name, file.data);
        return name;
    }

    String uploadUrl(String name) {
        return baseUrl + "upload/" + name;
    }

    static Map<String, Object> ok(String msg) {
        return map("code", "1", "msg", msg);
    }

    static Map<String, Object> fail(String msg) {
        return map("code", "0", "msg", msg);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The time in whole seconds, as text (as rows keep it). */
    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** A cell as a number (0 when it holds none). */
    static double d(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Rows of one page (page from 1, default limit 10). */
    static <T> List<T> page(List<T> rows, Req req) {
        int limit = Math.max(1, req.num("limit", 10));
        int from = (Math.max(1, req.num("page", 1)) - 1) * limit;
        if (from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + limit)));
    }

    /** One page of rows as {code "1", list}. */
    static Map<String, Object> list(List<Map<String, Object>> rows, Req req) {
        return map("code", "1", "msg", "成功", "list", page(rows, req));
    }

    /** One page of rows as {code "1", list}, or a refusal with this msg when the page is empty. */
    static Map<String, Object> list(List<Map<String, Object>> rows, Req req, String empty) {
        List<Map<String, Object>> page = page(rows, req);
        return page.isEmpty() ? fail(empty) : map("code", "1", "msg", "成功", "list", page);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object answer;
        int status = 200;
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            parse(ex.getRequestURI().getRawQuery(), req.params);
            readBody(ex, req);
            System.out.println("[server] " + req.method + " " + path + " " + req.params
                    + (req.files.isEmpty() ? "" : " +" + req.files.size() + " file(s)"));
            synchronized (store) {
                if (path.startsWith("img/")) {
                    answer = png(path.substring(4));
                } else if (path.startsWith("upload/") && uploads.containsKey(path.substring(7))) {
                    answer = uploads.get(path.substring(7));
                } else if (routes.containsKey(path)) {
                    answer = routes.get(path).handle(req);
                } else {
                    status = 404;
                    answer = fail("no such path: " + path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = fail(String.valueOf(e));
        }
        byte[] body;
        String type;
        if (answer instanceof byte[]) {
            body = (byte[]) answer;
            type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
        } else if (answer instanceof String) {
            body = ((String) answer).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/")) {
            String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            multipart(body, boundary.getBytes(StandardCharsets.ISO_8859_1), req);
        }
    }

    private static void multipart(byte[] body, byte[] boundary, Req req) {
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headStart = at + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0) {
                return;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = head.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                Upload up = new Upload();
                up.filename = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                up.data = data;
                req.files.add(up);
            } else {
                req.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A 64x64 PNG of one colour taken from the name. */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, p = 0; y < size; y++) {
            raw[p++] = 0;
            for (int x = 0; x < size; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
