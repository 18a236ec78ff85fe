/**
 * Stand-in for the maker's servers: one HTTPS server on this machine answering the hosts the code names
 * (stubs/server/hostnames; make-cert.sh maps them to a loopback address of its own in target/standin/hosts, read
 * through -Djdk.net.hosts.file) with a throw-away certificate that the build
 * makes (-Dstandin.keystore; the JVM trusts it through -Djavax.net.ssl.trustStore). Each area answers its
 * own endpoints in its own file here and registers them with one line in {@link #registerAll()}.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** Computes the reply body of one request. */
    public interface Endpoint {
        String answer(Call call) throws Exception;
    }

    private static final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private static final Set<String> listening = new HashSet<>();
    private static SSLContext ssl;

    private StandInServer() {
    }

    /** One line per area. */
    private static void registerAll() {
        ConfigEndpoints.register();
        PayEndpoints.register();
        ArchiveEndpoints.register();
        MintegralEndpoints.register();
        LoginServer.register();
        AnnouncementServer.register();
        BidEndpoints.register();
        AreaEndpoints.register();
    }

    /** Answers requests to this url prefix ("https://host:port/path") with the endpoint. */
    public static void route(String urlPrefix, Endpoint endpoint) {
        URI uri = URI.create(urlPrefix);
        int port = uri.getPort() == -1 ? 443 : uri.getPort();
        routes.put(uri.getHost() + ":" + port + uri.getPath(), endpoint);
    }

    /** Starts listening on every port of the registered hosts that is not listened on yet. */
    public static synchronized void start() {
        try {
            if (ssl == null) {
                registerAll();
                ssl = sslContext();
            }
            for (String route : routes.keySet()) {
                // the address the hosts file gives this host: a loopback address of this build's own
                InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(route.substring(0, route.indexOf(':'))),
                        Integer.parseInt(route.substring(route.indexOf(':') + 1, route.indexOf('/'))));
                // hosts on one address and port share a listener (it routes by the Host header)
                if (listening.add(address.getAddress().getHostAddress() + ":" + address.getPort())) {
                    HttpsServer server = HttpsServer.create(address, 0);
                    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread thread = new Thread(r, "stand-in-server-" + address.getPort());
                        thread.setDaemon(true);
                        return thread;
                    }));
                    server.createContext("/", StandInServer::handle);
                    server.start();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) {
        try {
            Call call = new Call(exchange);
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            String host = hostHeader.contains(":") ? hostHeader.substring(0, hostHeader.indexOf(':')) : hostHeader;
            String target = host + ":" + exchange.getLocalAddress().getPort() + call.path;
            String matched = null;
            for (String prefix : routes.keySet()) {
                if (target.startsWith(prefix) && (matched == null || prefix.length() > matched.length())) {
                    matched = prefix;
                }
            }
            String body;
            try {
                body = matched == null ? "no endpoint for " + target : routes.get(matched).answer(call);
                if (matched == null) {
                    call.status = 404;
                }
            } catch (Exception e) {
                call.status = 500;
                body = String.valueOf(e);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", call.contentType);
            exchange.sendResponseHeaders(call.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** Undoes the client's request encoding (UserAppEnv jniCall "3" and "5"): url-safe Base64 of UTF-8. */
    public static String undoJniCall(String encoded) {
        return new String(Base64.getUrlDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
    }

    /**
     * Encrypts a reply the way the client's AesUtils.aesDecryptBase64 reads it: AES/CBC/PKCS5 with the key
     * right-padded with '0' to 16 characters, IV "0000000000000000", Base64.
     */
    public static String encryptReply(String plain, String key) throws Exception {
        String padded = (key + "0000000000000000").substring(0, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(padded.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** One request: its path, query and form parameters, body and headers; the endpoint may set the status. */
    public static final class Call {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> params = new HashMap<>();
        public int status = 200;
        public String contentType = "text/plain; charset=utf-8";

        Call(HttpExchange exchange) throws Exception {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(data);
            body = data.toString(StandardCharsets.UTF_8);
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String encoded) throws Exception {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }
}
