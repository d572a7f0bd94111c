/*
 * Serves every path from one handler on a loopback port, where port 0 takes a free one that url
 * then reports. Paths ending in /version get the fixed version; any other request must be a JSON
 * body whose action picks a branch. A position is stored only for a device id already bound by
 * user, login or binddevicetouser, and an empty device id is never bound.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for TrackMe's server, which is not here: an HTTP server on loopback that takes the app's
 * JSON requests by their "action" (user, login, binddevicetouser, devicealias, position) and the
 * version check (GET /version). It keeps accounts, device bindings, aliases and positions in memory
 * and answers from them; a refused request gets an HTTP error with {"status":"error","message":...}.
 * Run alone: java server.TrackMeServer PORT [VERSION].
 */
public final class TrackMeServer {
    public final HttpServer http;
    public final String version;
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    public final Map<String, String> aliases = new ConcurrentHashMap<>();
    public final List<JSONObject> positions = new CopyOnWriteArrayList<>();

    public TrackMeServer(int port, String version) throws IOException {
        this.version = version;
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.http.createContext("/", this::handle);
        this.http.start();
    }

    public static void main(String[] args) throws IOException {
        TrackMeServer server = new TrackMeServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "1.0");
        System.out.println("TrackMe server stand-in at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + this.http.getAddress().getPort() + "/";
    }

    public void stop() {
        this.http.stop(0);
    }

    private static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        int code = 200;
        try {
            if (exchange.getRequestURI().getPath().endsWith("/version")) {
                answer.put("version", this.version);
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer.put("status", "ok").put("message", answer(new JSONObject(body)));
            }
        } catch (Refused e) {
            code = e.code;
            answer = error(e.getMessage());
        } catch (JSONException e) {
            code = 400;
            answer = error("Not a JSON request: " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("status", "error").put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String answer(JSONObject request) throws Refused {
        String email = request.optString("email");
        String deviceId = request.optString("deviceid");
        switch (request.optString("action")) {
            case "user" -> {
                this.accounts.put(email, request);
                bind(deviceId, email);
                return "Account " + email + " saved";
            }
            case "login" -> {
                JSONObject account = this.accounts.get(email);
                if (account == null || !account.optString("password").equals(request.optString("password"))) {
                    throw new Refused(401, "Wrong email or password");
                }
                bind(deviceId, email);
                this.aliases.put(deviceId, request.optString("devicealias"));
                return "Welcome " + account.optString("name");
            }
            case "binddevicetouser" -> {
                if (!this.accounts.containsKey(email)) {
                    throw new Refused(404, "No account " + email);
                }
                bind(deviceId, email);
                return "Device " + deviceId + " bound to " + email;
            }
            case "devicealias" -> {
                this.aliases.put(deviceId, request.optString("devicealias"));
                return "Device alias set to " + request.optString("devicealias");
            }
            case "position" -> {
                if (!this.devices.containsKey(deviceId)) {
                    throw new Refused(404, "Unknown device " + deviceId);
                }
                this.positions.add(request);
                return "Position stored";
            }
            default -> throw new Refused(400, "Unknown action " + request.optString("action"));
        }
    }

    private void bind(String deviceId, String email) {
        if (!deviceId.isEmpty()) {
            this.devices.put(deviceId, email);
        }
    }
}
