// Stand-in, not the real servers: the app's outside servers on this machine. The SQL gateway
// (RestDB/opensql, RestDB/execsql) on the SQL port (8899), the SMS gateway and the image store on
// port 80, the update file on port 2233. The app's fixed host names reach them through
// stubs/server/hosts (-Djdk.net.hosts.file). A plain HTTP/1.1 reader is used because the app sends
// '{', '"' and '}' unencoded in a query string, which the JDK's HttpServer refuses.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs small HTTP/1.1 listeners on daemon threads that answer the app's SQL, SMS, image and update
 * requests from a seeded database and in-memory maps. start seeds the database once and binds the
 * SQL port (8899 unless given), 80 and 2233. Each accepted socket is read as one request, passed
 * to gateway, files or update, and then closed. Every SqlGateway call holds that class's lock, so
 * test calls to query or reset never interleave with a request being served. A copy loaded outside
 * the system class loader forwards its public methods by reflection to the system-loaded copy, so
 * both share one set of listeners and state.
 */
public final class StandInServer {

    /** The copy loaded by the system class loader; a copy in another loader (Robolectric's sandbox) hands every call to it. */
    private static final Class<?> HOME = home();
    private static final Path UPDATE_FILE = Paths.get(System.getProperty("standin.update", "stubs/server/BeautyManage.txt"));
    private static final String DEFAULT_UPDATE = "{\"versionCode\":\"2\",\"url\":\"\",\"msg\":\"\",\"forceUpdate\":false}";
    private static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    });
    private static volatile String updateJson;
    private static boolean started;

    private StandInServer() {
    }

    private record Request(String method, String path, String query, Map<String, String> headers, byte[] body) {
    }

    private record Reply(int code, String type, byte[] body) {
        static Reply of(int code, String type, String text) {
            return new Reply(code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** Standalone: the SQL port is the first argument (8899 by default). */
    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8899);
        System.out.println("stand-in: SQL gateway on " + (args.length > 0 ? args[0] : "8899") + ", SMS gateway and image store on 80, update file on 2233");
        Thread.currentThread().join();
    }

    /** Starts every listener once, on a fresh seeded database; later calls do nothing. */
    public static void start() {
        if (HOME != null) {
            up("start");
            return;
        }
        start(8899);
    }

    /** Re-seeds the database and forgets SMS codes, uploaded pictures and a set update file. */
    public static void reset() {
        if (HOME != null) {
            up("reset");
            return;
        }
        start(8899);
        synchronized (SqlGateway.class) {
            try {
                SqlGateway.reset();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        SMS_CODES.clear();
        IMAGES.clear();
        updateJson = null;
    }

    /** The last code the SMS gateway was asked to send to that mobile, or null. */
    public static String lastSmsCode(String mobile) {
        return HOME != null ? (String) up("lastSmsCode", mobile) : SMS_CODES.get(mobile);
    }

    /** Runs one statement on the stand-in's database (? parameters): a query's rows with lower-case column names, as the gateway answers them; [] for any other statement. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> query(String sql, Object... params) {
        if (HOME != null) {
            return (List<Map<String, Object>>) up("query", sql, params);
        }
        synchronized (SqlGateway.class) {
            try {
                return SqlGateway.query(sql, params);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Sets the update file's JSON {versionCode, url, msg, forceUpdate} until the next reset (null: the file again). */
    public static void setUpdateJson(String json) {
        if (HOME != null) {
            up("setUpdateJson", json);
            return;
        }
        updateJson = json;
    }

    private static synchronized void start(int sqlPort) {
        if (started) {
            return;
        }
        try {
            synchronized (SqlGateway.class) {
                SqlGateway.reset();
            }
            listen(sqlPort, StandInServer::gateway);
            listen(80, StandInServer::files);
            listen(2233, StandInServer::update);
        } catch (SQLException | IOException e) {
            throw new IllegalStateException("stand-in: " + e, e);
        }
        started = true;
    }

    /** POST (or GET) RestDB/opensql | RestDB/execsql with data={"sql":"..."}, db_name, version in the form body or the query string. */
    private static Reply gateway(Request r) {
        String path = r.path().toLowerCase(Locale.ROOT);
        if (!path.equals("/restdb/opensql") && !path.equals("/restdb/execsql")) {
            return Reply.of(404, "text/plain", "not found");
        }
        Map<String, String> params = params(r.query(), false);
        params.putAll(params(new String(r.body(), StandardCharsets.UTF_8), true));
        int[] rows = {0};
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            List<List<Map<String, Object>>> results;
            synchronized (SqlGateway.class) {
                results = SqlGateway.run(sql(params.getOrDefault("data", "")), rows);
            }
            Object data = results.isEmpty() ? List.of() : results.size() == 1 ? results.get(0) : null;
            if (results.size() > 1) {
                Map<String, Object> all = new LinkedHashMap<>();
                for (int i = 0; i < results.size(); i++) {
                    all.put("data" + (i + 1), results.get(i));
                }
                data = all;
            }
            reply.put("status", 1);
            reply.put("message", "");
            reply.put("data", path.endsWith("execsql") ? null : data);
        } catch (SQLException e) {
            rows[0] = 0;
            reply.put("status", 0);
            reply.put("message", e.getMessage());
            reply.put("data", null);
        }
        reply.put("rows_affected", rows[0]);
        StringBuilder json = new StringBuilder();
        json(json, reply);
        return Reply.of(200, "application/json", json.toString());
    }

    /** Port 80: the SMS gateway (GET /php/api/code.php?mobile=..&code1=..) and the image store (upload; GET /<key>). */
    private static Reply files(Request r) throws Exception {
        if (r.path().equalsIgnoreCase("/php/api/code.php")) {
            Map<String, String> params = params(r.query(), false);
            // The SMS gateway here only records the code under the mobile number for lastSmsCode
            // and prints it; no message is ever sent.
            SMS_CODES.put(params.getOrDefault("mobile", ""), params.getOrDefault("code1", ""));
            System.out.println("stand-in SMS to " + params.get("mobile") + ": " + params.get("code1"));
            return Reply.of(200, "text/plain", "ok");
        }
        if (r.method().equals("POST") || r.method().equals("PUT")) {
            byte[] content = r.body();
            String name = "";
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.headers().getOrDefault("content-type", ""));
            if (boundary.find()) {
                for (String part : new String(content, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
                    int head = part.indexOf("\r\n\r\n");
                    Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                    if (file.find() && part.endsWith("\r\n")) {
                        name = file.group(1);
                        content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                        break;
                    }
                }
            }
            StringBuilder hash = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(content)) {
                hash.append(String.format("%02x", b));
            }
            String key = hash + (name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "");
            IMAGES.put(key, content);
            return Reply.of(200, "application/json", "{\"hash\":\"" + hash + "\",\"key\":\"" + key + "\"}");
        }
        String key = decode(r.path().substring(1), false);
        byte[] image = IMAGES.get(key);
        String type = key.endsWith(".png") ? "image/png" : key.endsWith(".gif") ? "image/gif" : key.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
        return image == null ? Reply.of(404, "text/plain", "not found") : new Reply(200, type, image);
    }

    /** Port 2233: GET /androidauth/app/BeautyManage.txt. */
    private static Reply update(Request r) throws IOException {
        if (!r.path().equals("/androidauth/app/BeautyManage.txt")) {
            return Reply.of(404, "text/plain", "not found");
        }
        String json = updateJson;
        return Reply.of(200, "text/plain", json != null ? json : Files.exists(UPDATE_FILE) ? Files.readString(UPDATE_FILE).trim() : DEFAULT_UPDATE);
    }

    private static void listen(int port, Handler handler) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(port));
        POOL.execute(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    POOL.execute(() -> serve(socket, handler));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** One request a connection, answered with Connection: close. */
    private static void serve(Socket socket, Handler handler) {
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String target = line.length > 1 ? line[1] : "/";
            int q = target.indexOf('?');
            Reply reply;
            try {
                reply = handler.handle(new Request(line[0], q < 0 ? target : target.substring(0, q), q < 0 ? "" : target.substring(q + 1), headers, body));
            } catch (Exception e) {
                reply = Reply.of(500, "text/plain", String.valueOf(e));
            }
            out.write(String.format("HTTP/1.1 %d %s\r\nContent-Type: %s\r\nContent-Length: %d\r\nConnection: close\r\n\r\n",
                    reply.code(), reply.code() == 200 ? "OK" : "Error", reply.type(), reply.body().length).getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body());
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** Splits a query string or form body; a raw '&' inside a value is kept unless a name= follows it. */
    private static Map<String, String> params(String text, boolean form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text.isEmpty() ? new String[0] : text.split("&(?=[\\w.]+=)")) {
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq), form), eq < 0 ? "" : decode(pair.substring(eq + 1), form));
        }
        return params;
    }

    /** Percent-decoding that leaves a stray '%' as it is; '+' is a space only in a form body. */
    private static String decode(String s, boolean form) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
            int c = s.codePointAt(i);
            if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && form) {
                out.write(' ');
            } else {
                out.writeBytes(Character.toString(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The SQL of data = {"sql":"..."}; data that is not a JSON object is taken as the SQL itself. */
    private static String sql(String data) {
        String d = data.trim();
        Matcher m = Pattern.compile("\"sql\"\\s*:\\s*\"").matcher(d);
        if (!d.startsWith("{")) {
            return d;
        }
        StringBuilder sql = new StringBuilder();
        for (int i = m.find() ? m.end() : d.length(); i < d.length() && d.charAt(i) != '"'; i++) {
            char c = d.charAt(i);
            if (c == '\\' && i + 1 < d.length()) {
                c = d.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(d.substring(i + 1, i + 5), 16);
                    i += 4;
                } else {
                    c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                }
            }
            sql.append(c);
        }
        return sql.toString();
    }

    private static void json(StringBuilder sb, Object v) {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                json(sb.append(sb.charAt(sb.length() - 1) == '{' ? "" : ","), String.valueOf(e.getKey()));
                json(sb.append(':'), e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            for (Object o : (List<?>) v) {
                json(sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ","), o);
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            sb.append('"');
        }
    }

    private static Class<?> home() {
        try {
            Class<?> c = Class.forName(StandInServer.class.getName(), true, ClassLoader.getSystemClassLoader());
            return c == StandInServer.class ? null : c;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Object up(String name, Object... args) {
        for (Method m : HOME.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no " + name);
    }
}
