/*
 * Stand-in for the ratings site that API posts to (https://www.drinking-games.example/...), keeping
 * everything in memory: votes, participations and user keys live as long as the process. Its port
 * on 127.0.0.1 is a CONNECT proxy (https.proxyHost/https.proxyPort), so API's URL stays unchanged:
 * each tunnel leads to an HTTPS server on another loopback port, whose key and certificate for
 * www.drinking-games.example are made at start by the JDK's keytool. Clients trust that certificate
 * through clientSocketFactory(). Any path is answered. Parameters come form-encoded in the body (or
 * the query); "method" picks the answer: getRatings, submit (id, type, val 1 plus / 0 minus),
 * sendParticipation (nom, email, description) and connect (user).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Each connection accepted on the proxy port gets its own daemon thread. That thread reads the
 * request head, and for a CONNECT it copies bytes both ways between the client and the HttpsServer
 * on its ephemeral loopback port. The server's TLS context comes from tls(), which runs keytool
 * only the first time it is called. handle() gathers the query parameters and then the body
 * parameters, so a body value replaces a query value of the same name. It then builds the JSON
 * reply under the instance lock, so the vote, participation and user collections are never updated
 * concurrently.
 */
public class RatingsServer {

    private static final String HOST = "www.drinking-games.example";
    /** {site, client}: TLS contexts of the JDK's own provider, made once per class loader. */
    private static SSLContext[] tls;

    /** "type:id" -> {plus, minus}, in the order first voted. */
    private final Map<String, int[]> votes = new LinkedHashMap<>();
    private final List<Map<String, String>> participations = new ArrayList<>();
    private final Set<String> users = new LinkedHashSet<>();
    private final HttpsServer site;
    private final ServerSocket proxy;

    private RatingsServer(int port) throws IOException {
        site = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.setHttpsConfigurator(new HttpsConfigurator(tls()[0]));
        site.createContext("/", this::handle);
        site.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client));
                }
            } catch (IOException closed) {
                // stop() closed the proxy.
            }
        });
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static RatingsServer start(int port) throws IOException {
        return new RatingsServer(port);
    }

    public int port() {
        return proxy.getLocalPort();
    }

    /** Trusts only this stand-in's certificate, e.g. for HttpsURLConnection.setDefaultSSLSocketFactory. */
    public SSLSocketFactory clientSocketFactory() throws IOException {
        return tls()[1].getSocketFactory();
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException e) {
            // Closed all the same.
        }
        site.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RatingsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("RatingsServer: proxy to https://" + HOST + " on 127.0.0.1:" + server.port());
    }

    private static synchronized SSLContext[] tls() throws IOException {
        if (tls != null)
            return tls;
        File file = File.createTempFile("ratings", ".p12");
        file.delete(); // keytool wants no file or a keystore.
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keyalg", "RSA", "-alias", "site", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "ratings")
                    .redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0)
                throw new IOException("keytool: " + output);
            KeyStore keys = KeyStore.getInstance("PKCS12"), trust = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                keys.load(in, "ratings".toCharArray());
            }
            trust.load(null, null);
            trust.setCertificateEntry("site", keys.getCertificate("site"));
            String jdk = "SunJSSE";
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), jdk);
            kmf.init(keys, "ratings".toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm(), jdk);
            tmf.init(trust);
            SSLContext server = SSLContext.getInstance("TLS", jdk), client = SSLContext.getInstance("TLS", jdk);
            server.init(kmf.getKeyManagers(), null, null);
            client.init(null, tmf.getTrustManagers(), null);
            return tls = new SSLContext[] { server, client };
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        } finally {
            file.delete();
        }
    }

    /** Reads the proxy request; a CONNECT is answered 200, then bytes go both ways to the HTTPS site. */
    private void tunnel(Socket client) {
        try (client; Socket to = new Socket(InetAddress.getLoopbackAddress(), site.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0)
                    return;
                head.append((char) b);
            }
            boolean connect = head.toString().startsWith("CONNECT ");
            String reply = connect ? "200 Connection established" : "405 Method Not Allowed\r\nContent-Length: 0";
            out.write(("HTTP/1.1 " + reply + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            if (!connect)
                return;
            daemon(() -> {
                try {
                    in.transferTo(to.getOutputStream());
                    to.shutdownOutput();
                } catch (IOException e) {
                    // The tunnel was closed from the other side.
                }
            });
            to.getInputStream().transferTo(out);
        } catch (IOException e) {
            // The client or the site went away.
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "RatingsServer");
        thread.setDaemon(true);
        thread.start();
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
