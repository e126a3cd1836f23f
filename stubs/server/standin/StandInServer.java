/*
 * Stand-in for the servers the app talks to, which cannot be had here: the vet guide's API
 * (vet-manuals/v1/setuseroption, vetguide/v1/videokey), the video cloud's playback API
 * (playback/v1/accounts/<account>/videos/<id>) and the media host (images, videos, thumbnails).
 * It serves what its data folder holds, on this machine only. JDK only:
 *
 *   java stubs/server/standin/StandInServer.java [port, default 8080] [data folder, default stubs/server/data]
 *
 * or, in-process (tests): HttpServer server = StandInServer.start(port, dataDir); ... server.stop(0);
 * In data/videos/<id>.json, "{base}" stands for this server's own http://localhost:<port>/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers plain HTTP on the loopback address only, passing each request to handle, which records a
 * device's option, returns the key file, checks a playback lookup against videokey.json, or else
 * serves the file at the request path under the data folder. Unlike the video cloud's playback
 * API, there is no remote catalog here: a video exists only if videos/<id>.json is present, and
 * the account and policy key are accepted only when both equal the ones in that local key file.
 * Every "{base}" in that JSON is replaced by this server's own address.
 */
public class StandInServer {
    private static final Pattern PLAYBACK = Pattern.compile("/playback/v1/accounts/([^/]*)/videos/([^/]+)");
    private static final Pattern KEY_FIELD = Pattern.compile("\"(accountId|policyKey)\"\\s*:\\s*\"([^\"]*)\"");

    /** The last option each device chose in the settings (deviceId to option). */
    public static final Map<String, String> USER_OPTIONS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        HttpServer server = start(port, dataDir);
        System.out.println("stand-in server on http://localhost:" + server.getAddress().getPort()
                + "/ serving " + dataDir.getAbsolutePath());
    }

    /** Starts the server on localhost (port 0: any free port) and returns it; stop it with stop(0). */
    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataDir, "http://localhost:" + server.getAddress().getPort() + "/");
            } catch (RuntimeException | IOException e) {
                System.err.println("stand-in server: " + e);
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        // A thread per exchange: a client that never sends its request (https to this http port)
        // holds only its own.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File dataDir, String base) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher playback = PLAYBACK.matcher(path);
        if (path.equals("/vet-manuals/v1/setuseroption")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            USER_OPTIONS.put(String.valueOf(query.get("deviceId")), String.valueOf(query.get("option")));
            System.out.println("setuseroption " + query);
            send(exchange, 200, "application/json", "true".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/vetguide/v1/videokey")) {
            sendFile(exchange, new File(dataDir, "videokey.json"));
        } else if (playback.matches()) {
            String account = playback.group(1);
            String id = playback.group(2);
            String policyKey = exchange.getRequestHeaders().getFirst("BCOV-Policy");
            Map<String, String> key = videoKey(dataDir);
            File video = new File(new File(dataDir, "videos"), id + ".json");
            if (account.isEmpty() || policyKey == null || policyKey.isEmpty()) {
                sendError(exchange, 401, "INVALID_POLICY_KEY", "missing account id or policy key");
            } else if (!account.equals(key.get("accountId")) || !policyKey.equals(key.get("policyKey"))) {
                sendError(exchange, 401, "INVALID_POLICY_KEY", "invalid policy key");
            } else if (!video.isFile()) {
                sendError(exchange, 404, "VIDEO_NOT_FOUND", "No data for video_id=" + id);
            } else {
                String json = new String(Files.readAllBytes(video.toPath()), StandardCharsets.UTF_8);
                send(exchange, 200, "application/json", json.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.contains("..")) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            sendFile(exchange, new File(dataDir, path));
        }
    }

    /** accountId and policyKey of data/videokey.json. */
    private static Map<String, String> videoKey(File dataDir) throws IOException {
        String json = new String(Files.readAllBytes(new File(dataDir, "videokey.json").toPath()), StandardCharsets.UTF_8);
        Map<String, String> key = new HashMap<>();
        Matcher field = KEY_FIELD.matcher(json);
        while (field.find()) {
            key.put(field.group(1), field.group(2));
        }
        return key;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void sendError(HttpExchange exchange, int status, String code, String message) throws IOException {
        String body = "[{\"error_code\":\"" + code + "\",\"message\":\"" + message + "\"}]";
        send(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
