/*
 * Stand-in for a game's backend server (union user, policy and cross-promotion list), which can't be
 * had here. Run from the project's root: java stubs/backend/Backend.java <port>
 * It keeps the accepted policies in memory and serves the crossing list from crossing.json beside it.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
    private static final Set<String> sAccepted = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/union_user", exchange -> {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String userId = form.getOrDefault("user_id", "");
            if (userId.isEmpty()) {
                answer(exchange, "{\"code\":1,\"data\":{\"msg\":\"user_id is empty\"}}");
                return;
            }
            String openId = UUID.nameUUIDFromBytes((form.get("app_id") + ":" + form.get("user_type") + ":" + userId)
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            answer(exchange, "{\"code\":0,\"data\":{\"open_id\":" + quote(openId) + ",\"name\":" + quote(form.get("user_name"))
                    + ",\"avatar\":" + quote(form.get("user_avatar")) + "}}");
        });
        server.createContext("/policy", exchange -> {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String userId = form.getOrDefault("user_id", "");
            if ("yes".equals(form.get("accept"))) {
                sAccepted.add(userId);
            }
            answer(exchange, "{\"code\":0,\"data\":{\"is_show\":" + (sAccepted.contains(userId) ? 0 : 1) + "}}");
        });
        server.createContext("/crossing", exchange -> {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            if (query.getOrDefault("package_name", "").isEmpty()) {
                answer(exchange, "{\"code\":1,\"data\":{\"msg\":\"package_name is empty\"}}");
                return;
            }
            String data = new String(Files.readAllBytes(Paths.get("stubs/backend/crossing.json")), StandardCharsets.UTF_8);
            answer(exchange, "{\"code\":0,\"data\":" + data + "}");
        });
        server.start();
        System.out.println("Backend listening on http://127.0.0.1:" + port);
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String quote(String value) {
        return "\"" + (value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + json);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
