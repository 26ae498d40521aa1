/*
 * Stand-in for the ratings site that API posts to (apiAndroid.php), keeping everything in memory:
 * votes, participations and user keys live as long as the process. It listens on 127.0.0.1 and is
 * reached as an HTTP proxy (http.proxyHost/http.proxyPort), so API's URL stays unchanged; any path
 * is answered. Parameters come form-encoded in the body (or the query); "method" picks the answer:
 * getRatings, submit (id, type, val 1 plus / 0 minus), sendParticipation (nom, email, description)
 * and connect (user).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RatingsServer {

    /** "type:id" -> {plus, minus}, in the order first voted. */
    private final Map<String, int[]> votes = new LinkedHashMap<>();
    private final List<Map<String, String>> participations = new ArrayList<>();
    private final Set<String> users = new LinkedHashSet<>();
    private final HttpServer http;

    private RatingsServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Through a proxy the request line holds the absolute URL; its path still matches "/".
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static RatingsServer start(int port) throws IOException {
        return new RatingsServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RatingsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("RatingsServer listening on 127.0.0.1:" + server.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            parse(body.toString("UTF-8"), params);
        }
        String reply;
        synchronized (this) {
            reply = answer(params);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(Map<String, String> p) {
        String method = p.getOrDefault("method", "");
        switch (method) {
            case "getRatings": {
                StringBuilder json = new StringBuilder("[");
                for (Map.Entry<String, int[]> e : votes.entrySet()) {
                    String[] key = e.getKey().split(":");
                    if (json.length() > 1)
                        json.append(',');
                    json.append("{\"TYPE\":").append(key[0]).append(",\"ID\":").append(key[1])
                            .append(",\"NB_PLUS\":").append(e.getValue()[0])
                            .append(",\"NB_MOINS\":").append(e.getValue()[1]).append('}');
                }
                return json.append(']').toString();
            }
            case "submit": {
                Integer id = toInt(p.get("id")), type = toInt(p.get("type")), val = toInt(p.get("val"));
                if (id == null || type == null || val == null || (val != 0 && val != 1))
                    return reponse(false);
                votes.computeIfAbsent(type + ":" + id, k -> new int[2])[val == 1 ? 0 : 1]++;
                return reponse(true);
            }
            case "sendParticipation": {
                String nom = p.get("nom"), description = p.get("description");
                if (nom == null || nom.isEmpty() || description == null || description.isEmpty())
                    return reponse(false);
                Map<String, String> entry = new HashMap<>();
                entry.put("nom", nom);
                entry.put("email", p.getOrDefault("email", ""));
                entry.put("description", description);
                participations.add(entry);
                return reponse(true);
            }
            case "connect": {
                String user = p.get("user");
                // TRUE for a key not seen before, FALSE for a known one or none.
                return reponse(user != null && !user.isEmpty() && users.add(user));
            }
            default:
                return reponse(false);
        }
    }

    private static String reponse(boolean ok) {
        return "{\"REPONSE\":\"" + (ok ? "TRUE" : "FALSE") + "\"}";
    }

    private static Integer toInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void parse(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
