/*
 * A stand-in for the SDK's backend, which can't be had here. It serves, on 127.0.0.1 only, the
 * calls the SDK makes under `<endpoint>api/v1/`: sdk_session/start, then under teams/{team_id}/:
 * session_insights, direct_uploads (the bytes go to PUT /uploads/{key}), screens, videos and
 * sessions/{session_id}/nodes. It checks the access token (Authorization: Bearer <token>), keeps
 * everything in memory and prints one line for each thing it stores.
 *
 *   java stubs/backend/ai/literal/standin/BackendStandIn.java --port 8080 --token SOMETOKEN
 *
 * (PORT and LITERAL_TOKEN are read when the flags are absent.) Tests call start(port, token).
 */
package ai.literal.standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class BackendStandIn {
    private final HttpServer server;
    private final ExecutorService executor;
    private final String teamId = UUID.randomUUID().toString();
    private volatile String token;

    private final Map<String, String> appIds = new HashMap<>();     // mobile_package_name -> app id
    private final Map<String, String> mapIds = new HashMap<>();     // app id -> map id
    private final Map<String, String> deviceIds = new HashMap<>();  // name + os_version -> device id
    private final Map<String, Map<String, Object>> sessions = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> blobs = new LinkedHashMap<>();
    private final Map<String, String> blobIdByKey = new HashMap<>();
    private final Map<String, byte[]> blobBytes = new HashMap<>();
    private final Map<String, Map<String, Object>> screens = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> videos = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> nodes = new LinkedHashMap<>();
    private final Map<String, String> lastNodeOfSession = new HashMap<>();
    private final List<Map<String, Object>> insights = new ArrayList<>();

    private BackendStandIn(int port, String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static BackendStandIn start(int port, String token) throws IOException {
        return new BackendStandIn(port, token);
    }

    public int port() { return server.getAddress().getPort(); }

    /** The SDK's `endpoint` setting: "http://127.0.0.1:PORT/". */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public String teamId() { return teamId; }

    public String token() { return token; }

    /** Changes the accepted token; calls carrying another one get 401. */
    public void setToken(String token) { this.token = token; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized List<Map<String, Object>> sessions() { return copy(sessions.values()); }
    public synchronized List<Map<String, Object>> insights() { return copy(insights); }
    public synchronized List<Map<String, Object>> blobs() { return copy(blobs.values()); }
    public synchronized List<Map<String, Object>> screens() { return copy(screens.values()); }
    public synchronized List<Map<String, Object>> videos() { return copy(videos.values()); }
    public synchronized List<Map<String, Object>> nodes() { return copy(nodes.values()); }

    /** The uploaded bytes of a blob, or null while none were uploaded. */
    public synchronized byte[] blobBytes(String blobId) {
        byte[] bytes = blobBytes.get(blobId);
        return bytes == null ? null : bytes.clone();
    }

    private static List<Map<String, Object>> copy(Iterable<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) out.add(new LinkedHashMap<>(row));
        return out;
    }

    // ---- HTTP ----

    private record Reply(int status, Object json) {}

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) { super(message); this.status = status; }
    }

    private void handle(HttpExchange ex) {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        Reply reply;
        try {
            if (path.startsWith("/api/v1/")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth == null || !auth.equals("Bearer " + token)) throw new Fail(401, "unauthorized");
            }
            byte[] body = readBody(ex);
            reply = route(method, path, body, ex.getRequestHeaders());
        } catch (Fail f) {
            System.err.println("refused " + method + " " + path + ": " + f.status + " " + f.getMessage());
            reply = new Reply(f.status, Map.of("error", f.getMessage()));
        } catch (Exception e) {
            System.err.println("failed " + method + " " + path + ": " + e);
            reply = new Reply(500, Map.of("error", String.valueOf(e)));
        }
        try {
            if (reply.json == null) {
                ex.sendResponseHeaders(reply.status, -1);
            } else {
                byte[] out = Json.write(reply.json).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(reply.status, out.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(out); }
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) { raw = in.readAllBytes(); }
        String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding == null || !encoding.toLowerCase().contains("gzip")) return raw;
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new Fail(400, "body is not valid gzip");
        }
    }

    private synchronized Reply route(String method, String path, byte[] body, Headers headers) {
        if (path.startsWith("/uploads/")) {
            if (!method.equals("PUT")) throw new Fail(405, "method not allowed");
            return upload(path.substring("/uploads/".length()), body, headers.getFirst("Content-MD5"));
        }
        String[] p = path.split("/", -1); // "", api, v1, ...
        if (path.equals("/api/v1/sdk_session/start")) {
            return new Reply(201, startSession(post(method, body)));
        }
        if (p.length >= 6 && path.startsWith("/api/v1/teams/")) {
            String rest = String.join("/", List.of(p).subList(5, p.length));
            boolean nodePath = p.length == 8 && p[5].equals("sessions") && p[7].equals("nodes");
            if (!nodePath && !List.of("session_insights", "direct_uploads", "screens", "videos").contains(rest)) {
                throw new Fail(404, "not found: " + path);
            }
            if (!p[4].equals(teamId)) throw new Fail(404, "team not found: " + p[4]);
            Map<String, Object> json = post(method, body);
            switch (rest) {
                case "session_insights": return new Reply(201, insight(json));
                case "direct_uploads": return new Reply(201, directUpload(json));
                case "screens": return new Reply(201, screen(json));
                case "videos": return new Reply(201, video(json));
                default: return new Reply(201, node(p[6], json));
            }
        }
        throw new Fail(404, "not found: " + path);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> post(String method, byte[] body) {
        if (!method.equals("POST")) throw new Fail(405, "method not allowed");
        Object json;
        try {
            json = Json.parse(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new Fail(400, "malformed JSON: " + e.getMessage());
        }
        if (!(json instanceof Map)) throw new Fail(400, "malformed JSON: the body must be an object");
        return (Map<String, Object>) json;
    }

    // ---- the backend's work ----

    private Map<String, Object> startSession(Map<String, Object> json) {
        Map<String, Object> app = obj(json, "app"), device = obj(json, "device"), session = obj(json, "session");
        String appName = str(app, "name"), appVersion = str(app, "version"), pkg = str(app, "mobile_package_name");
        String appOs = optStr(app, "os"), buildId = optStr(app, "build_identifier");
        String deviceName = str(device, "name"), deviceOs = optStr(device, "os"), osVersion = str(device, "os_version");
        String startedAt = str(session, "started_at");

        String appId = appIds.computeIfAbsent(pkg, k -> UUID.randomUUID().toString());
        String mapId = mapIds.computeIfAbsent(appId, k -> UUID.randomUUID().toString());
        String deviceId = deviceIds.computeIfAbsent(deviceName + "\n" + osVersion, k -> UUID.randomUUID().toString());
        String id = UUID.randomUUID().toString();

        Map<String, Object> row = new LinkedHashMap<>();
        row.put("session_id", id);
        row.put("map_id", mapId);
        row.put("app_id", appId);
        row.put("device_id", deviceId);
        row.put("team_id", teamId);
        row.put("started_at", startedAt);
        Map<String, Object> reply = new LinkedHashMap<>(row);
        row.put("app_name", appName);
        row.put("app_version", appVersion);
        row.put("app_os", appOs == null ? "Android" : appOs);
        row.put("mobile_package_name", pkg);
        row.put("build_identifier", buildId);
        row.put("device_name", deviceName);
        row.put("device_os", deviceOs == null ? "Android" : deviceOs);
        row.put("os_version", osVersion);
        sessions.put(id, row);
        System.out.println("session created id=" + id + " app=" + pkg + " " + appVersion + " device=" + deviceName
                + " (" + osVersion + ") team=" + teamId);
        return reply;
    }

    private Map<String, Object> insight(Map<String, Object> json) {
        String appId = str(json, "app_id");
        Map<String, Object> inner = obj(json, "session_insight");
        Map<String, Object> session = session(str(inner, "session_id"));
        if (!appId.equals(session.get("app_id"))) throw new Fail(422, "app_id does not match the session's app");
        String nodeId = optStr(inner, "node_id");
        if (nodeId != null && !nodes.containsKey(nodeId)) throw new Fail(404, "node not found: " + nodeId);

        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", UUID.randomUUID().toString());
        row.put("session_id", session.get("session_id"));
        row.put("app_id", appId);
        row.put("kind", str(inner, "kind"));
        row.put("captured_at", str(inner, "captured_at"));
        row.put("node_id", nodeId);
        row.put("info", str(inner, "info"));
        insights.add(row);
        System.out.println("insight stored id=" + row.get("id") + " session=" + row.get("session_id")
                + " kind=" + row.get("kind") + " info=" + row.get("info"));
        return Map.of("id", row.get("id"));
    }

    private Map<String, Object> directUpload(Map<String, Object> json) {
        Map<String, Object> blob = obj(json, "blob");
        Object size = blob.get("byte_size");
        if (!(size instanceof Long) || (Long) size < 0) throw new Fail(422, "'byte_size' must be a whole number >= 0");
        String checksum = str(blob, "checksum"), contentType = str(blob, "content_type"), filename = str(blob, "filename");
        byte[] md5;
        try {
            md5 = Base64.getDecoder().decode(checksum);
        } catch (IllegalArgumentException e) {
            md5 = new byte[0];
        }
        if (md5.length != 16) throw new Fail(422, "'checksum' must be the base64 of an MD5 digest");

        String id = UUID.randomUUID().toString(), key = newKey();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("byte_size", size);
        row.put("key", key);
        row.put("checksum", checksum);
        row.put("content_type", contentType);
        row.put("filename", filename);
        row.put("uploaded", false);
        blobs.put(id, row);
        blobIdByKey.put(key, id);
        System.out.println("blob created id=" + id + " key=" + key + " filename=" + filename + " byte_size=" + size);

        Map<String, Object> reply = new LinkedHashMap<>(row);
        reply.remove("uploaded");
        Map<String, Object> uploadHeaders = new LinkedHashMap<>();
        uploadHeaders.put("Content-MD5", checksum);
        uploadHeaders.put("Content-Type", contentType);
        reply.put("direct_upload", Map.of("url", baseUrl() + "uploads/" + key, "headers", uploadHeaders));
        return reply;
    }

    private Reply upload(String key, byte[] bytes, String contentMd5) {
        String id = blobIdByKey.get(key);
        if (id == null) throw new Fail(404, "blob not found for key: " + key);
        Map<String, Object> blob = blobs.get(id);
        if ((Long) blob.get("byte_size") != bytes.length) {
            throw new Fail(422, "byte size mismatch: expected " + blob.get("byte_size") + ", got " + bytes.length);
        }
        String checksum = md5Base64(bytes);
        if (!checksum.equals(blob.get("checksum"))) throw new Fail(422, "checksum mismatch: got " + checksum);
        if (contentMd5 != null && !contentMd5.equals(checksum)) throw new Fail(422, "Content-MD5 mismatch");
        blobBytes.put(id, bytes);
        blob.put("uploaded", true);
        System.out.println("blob uploaded id=" + id + " key=" + key + " bytes=" + bytes.length);
        return new Reply(204, null);
    }

    private Map<String, Object> screen(Map<String, Object> json) {
        Map<String, Object> screen = obj(json, "screen");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", UUID.randomUUID().toString());
        for (String key : List.of("name", "blob_id", "app_id", "session_id", "captured_at")) row.put(key, str(screen, key));
        uploadedBlob((String) row.get("blob_id"));
        Map<String, Object> session = session((String) row.get("session_id"));
        if (!row.get("app_id").equals(session.get("app_id"))) throw new Fail(422, "app_id does not match the session's app");
        screens.put((String) row.get("id"), row);
        System.out.println("screen stored id=" + row.get("id") + " name=" + row.get("name") + " blob=" + row.get("blob_id")
                + " session=" + row.get("session_id"));
        return Map.of("id", row.get("id"));
    }

    private Map<String, Object> video(Map<String, Object> json) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", UUID.randomUUID().toString());
        for (String key : List.of("blob_id", "blob_name", "app_id", "device_id", "map_id", "captured_at", "ended_at",
                "session_id")) {
            row.put(key, str(json, key));
        }
        uploadedBlob((String) row.get("blob_id"));
        Map<String, Object> session = session((String) row.get("session_id"));
        for (String key : List.of("app_id", "device_id", "map_id")) {
            if (!row.get(key).equals(session.get(key))) throw new Fail(422, key + " does not match the session's");
        }
        videos.put((String) row.get("id"), row);
        System.out.println("video stored id=" + row.get("id") + " blob=" + row.get("blob_id") + " name="
                + row.get("blob_name") + " session=" + row.get("session_id"));
        return Map.of("id", row.get("id"));
    }

    private Map<String, Object> node(String pathSessionId, Map<String, Object> json) {
        Map<String, Object> node = obj(json, "node");
        String sessionId = str(json, "session_id");
        if (!sessionId.equals(pathSessionId)) throw new Fail(422, "session_id does not match the path's");
        Map<String, Object> session = session(sessionId);
        String assetType = str(node, "asset_type"), assetId = str(node, "asset_id"), mapId = str(node, "map_id");
        if (!mapId.equals(session.get("map_id"))) throw new Fail(422, "map_id does not match the session's");
        Map<String, Map<String, Object>> assets = switch (assetType.toLowerCase()) {
            case "screen" -> screens;
            case "video" -> videos;
            default -> throw new Fail(422, "unknown asset_type: " + assetType);
        };
        Map<String, Object> asset = assets.get(assetId);
        if (asset == null) throw new Fail(404, assetType + " not found: " + assetId);
        if (!sessionId.equals(asset.get("session_id"))) throw new Fail(422, "the asset belongs to another session");
        boolean link = bool(json, "link_nodes"), locate = bool(json, "generate_location");

        String id = UUID.randomUUID().toString(), now = Instant.now().toString();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("classification", null);
        row.put("created_at", now);
        row.put("updated_at", now);
        Map<String, Object> reply = new LinkedHashMap<>(row);
        row.put("session_id", sessionId);
        row.put("asset_type", assetType);
        row.put("asset_id", assetId);
        row.put("map_id", mapId);
        row.put("previous_node_id", link ? lastNodeOfSession.get(sessionId) : null);
        row.put("location", locate ? nodes.values().stream().filter(n -> mapId.equals(n.get("map_id"))).count() : null);
        nodes.put(id, row);
        lastNodeOfSession.put(sessionId, id);
        System.out.println("node stored id=" + id + " asset=" + assetType + ":" + assetId + " session=" + sessionId
                + " previous=" + row.get("previous_node_id"));
        return reply;
    }

    private Map<String, Object> session(String id) {
        Map<String, Object> session = sessions.get(id);
        if (session == null) throw new Fail(404, "session not found: " + id);
        return session;
    }

    private void uploadedBlob(String id) {
        Map<String, Object> blob = blobs.get(id);
        if (blob == null) throw new Fail(404, "blob not found: " + id);
        if (!Boolean.TRUE.equals(blob.get("uploaded"))) throw new Fail(422, "blob has not been uploaded: " + id);
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private static String newKey() {
        String digits = "0123456789abcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 28; i++) sb.append(digits.charAt(RANDOM.nextInt(digits.length())));
        return sb.toString();
    }

    /** ActiveStorage's checksum: the base64 of the MD5 digest of the bytes. */
    public static String md5Base64(byte[] bytes) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Map<String, Object> m, String key) {
        if (!(m.get(key) instanceof Map)) throw new Fail(422, "'" + key + "' is required (an object)");
        return (Map<String, Object>) m.get(key);
    }

    private static String str(Map<String, Object> m, String key) {
        if (!(m.get(key) instanceof String)) throw new Fail(422, "'" + key + "' is required (a string)");
        return (String) m.get(key);
    }

    private static String optStr(Map<String, Object> m, String key) {
        return m.get(key) == null ? null : str(m, key);
    }

    private static boolean bool(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v != null && !(v instanceof Boolean)) throw new Fail(422, "'" + key + "' must be a boolean");
        return v == null || (Boolean) v;
    }

    // ---- a small JSON reader and writer: objects, arrays, strings, numbers, booleans, null ----

    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json p = new Json(text);
            Object value = p.value();
            p.space();
            if (p.i != text.length()) throw p.error("trailing characters");
            return value;
        }

        private RuntimeException error(String what) { return new IllegalArgumentException(what + " at " + i); }

        private void space() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private char peek() {
            space();
            if (i >= s.length()) throw error("unexpected end");
            return s.charAt(i);
        }

        private void expect(char c) {
            if (peek() != c) throw error("expected '" + c + "'");
            i++;
        }

        private Object value() {
            char c = peek();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (peek() == '}') { i++; return m; }
                while (true) {
                    String key = string();
                    expect(':');
                    m.put(key, value());
                    if (peek() != ',') break;
                    i++;
                }
                expect('}');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (peek() == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    if (peek() != ',') break;
                    i++;
                }
                expect(']');
                return l;
            }
            if (c == '"') return string();
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            try {
                return n.matches("-?\\d{1,18}") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
            } catch (NumberFormatException e) {
                throw error("unexpected character");
            }
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw error("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                if (i >= s.length()) throw error("unterminated string");
                char e = s.charAt(i++);
                switch (e) {
                    case 'n' -> sb.append('\n');
                    case 't' -> sb.append('\t');
                    case 'r' -> sb.append('\r');
                    case 'b' -> sb.append('\b');
                    case 'f' -> sb.append('\f');
                    case 'u' -> {
                        if (i + 4 > s.length()) throw error("bad escape");
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                    }
                    case '"', '\\', '/' -> sb.append(e);
                    default -> throw error("bad escape");
                }
            }
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(v, sb);
            return sb.toString();
        }

        private static void write(Object v, StringBuilder sb) {
            if (v instanceof Map<?, ?> m) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    sb.append(sep);
                    write(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                    sep = ",";
                }
                sb.append('}');
            } else if (v instanceof List<?> l) {
                sb.append('[');
                for (int k = 0; k < l.size(); k++) {
                    if (k > 0) sb.append(',');
                    write(l.get(k), sb);
                }
                sb.append(']');
            } else if (v instanceof String str) {
                sb.append('"');
                for (char c : str.toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
                sb.append('"');
            } else {
                sb.append(v); // numbers, booleans, null
            }
        }
    }

    // ---- the README command ----

    public static void main(String[] args) throws Exception {
        String port = System.getenv("PORT"), token = System.getenv("LITERAL_TOKEN");
        for (int k = 0; k + 1 < args.length; k += 2) {
            if (args[k].equals("--port")) port = args[k + 1];
            else if (args[k].equals("--token")) token = args[k + 1];
        }
        if (token == null || token.isBlank()) {
            System.err.println("usage: java BackendStandIn.java --port 8080 --token TOKEN (or PORT / LITERAL_TOKEN)");
            System.exit(2);
        }
        BackendStandIn server = start(port == null ? 8080 : Integer.parseInt(port), token);
        System.out.println("backend stand-in listening on " + server.baseUrl() + " team=" + server.teamId());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
