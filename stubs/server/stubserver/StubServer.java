package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the enterprise-registration server and the sign servers, which cannot be had: it
 * answers every endpoint the app calls from the seed data beside it (seed.json) and what it is
 * sent. The app calls the interface ("/api/interface.action?method=CODE") and plain paths; both
 * are answered by the routes that the *Routes classes register. SMS codes it "sends" are printed
 * and kept (lastCode); uploads are kept in memory (uploads).
 */
public class StubServer {
    /** The port that the app's settings (res/values/servers.xml) point at. */
    public static final int PORT = 18686;
    static final String INTERFACE = "/api/interface.action";
    static final Gson GSON = new Gson();

    /** One endpoint: the request's parameters and files in, the answer (JSON, text or bytes) out. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A request: query, form and multipart fields in params, multipart files in files. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> actions = new HashMap<>();
    private final Map<String, Route> paths = new HashMap<>();
    /** The seed data, changed by what the server is sent. */
    public final JsonObject data;
    /** SMS codes sent, by phone. */
    public final Map<String, String> codes = new HashMap<>();
    /** Phones whose SMS code was checked. */
    public final java.util.Set<String> verified = new java.util.HashSet<>();
    /** Uploaded files, by the path they reached and their field name. */
    public final Map<String, Map<String, byte[]>> uploads = new HashMap<>();

    private StubServer(int port, File seed) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, JsonObject.class);
        }
        ConfigRoutes.register(this);
        SmsRoutes.register(this);
        LoginRoutes.register(this);
        PdfSignRoutes.register(this);
        WebRoutes.register(this);
        CertRoutes.register(this);
        SignServerRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
    }

    /** Starts a server on the port, seeded from stubs/server/seed.json (or -Dstub.seed). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port,
                new File(System.getProperty("stub.seed", "stubs/server/seed.json")));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stand-in server on 127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
    }

    /** Registers an interface action code. */
    public void action(String code, Route route) {
        actions.put(code, route);
    }

    /** Registers a plain path (without the /ICPSP prefix of debug builds). */
    public void path(String path, Route route) {
        paths.put(path, route);
    }

    /** The last SMS code sent to a phone, or null. */
    public String lastCode(String phone) {
        synchronized (codes) {
            return codes.get(phone);
        }
    }

    /** "Sends" an SMS code: a random six digits, printed and kept for the phone. */
    public String sendCode(String phone) {
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        synchronized (codes) {
            codes.put(phone, code);
        }
        System.out.println("[stand-in SMS] to " + phone + ": " + code);
        return code;
    }

    /** Whether the code is the last one sent to the phone. */
    public boolean checkCode(String phone, String code) {
        synchronized (codes) {
            return code != null && !code.isEmpty() && code.equals(codes.get(phone));
        }
    }

    public static JsonObject ok() {
        JsonObject object = new JsonObject();
        object.addProperty("success", true);
        return object;
    }

    public static JsonObject fail(String msg) {
        JsonObject object = new JsonObject();
        object.addProperty("success", false);
        object.addProperty("msg", msg);
        return object;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/ICPSP/")) {
            path = path.substring("/ICPSP".length());
        }
        Request request = new Request(path);
        parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
        request.body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(request.body, StandardCharsets.UTF_8), request.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(type, request.body, request.params, request.files);
        }
        Route route = INTERFACE.equals(path) ? actions.get(request.param("method")) : paths.get(path);
        int status = 200;
        Object answer;
        try {
            answer = route == null ? fail("no such endpoint: " + path + " " + request.param("method"))
                    : route.handle(request);
            if (route == null) {
                status = 404;
            }
        } catch (Exception e) {
            status = 500;
            answer = fail(String.valueOf(e));
        }
        if (!request.files.isEmpty()) {
            synchronized (uploads) {
                uploads.computeIfAbsent(path, key -> new LinkedHashMap<>()).putAll(request.files);
            }
        }
        byte[] bytes;
        String contentType = "application/json;charset=UTF-8";
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            contentType = "application/octet-stream";
        } else if (answer instanceof JsonElement) {
            bytes = GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
        } else {
            bytes = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            contentType = "text/plain;charset=UTF-8";
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The route registered for an interface action code, or null (for routes that extend it). */
    Route route(String code) {
        return actions.get(code);
    }
}
