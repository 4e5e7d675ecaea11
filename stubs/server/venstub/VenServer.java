// Stand-in/replacement for the app's backend server, used by the tests and the start command.
// VenServer: HTTPS on port 443 and HTTP on port 80 at the address of events.example, serving
// ws/<endpoint>/procesar (see Ops), the files its data links to (/files/...) and QR images (/qr/...).
package venstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.AlgorithmConstraints;
import java.security.AlgorithmParameters;
import java.security.CryptoPrimitive;
import java.security.Key;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;

public class VenServer {

    private static final String PASSWORD = "venstub";
    private static final List<String> ENDPOINTS = List.of("seguridad", "evento", "actividad", "persona", "empresa", "nota", "ordencompra");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static boolean started;
    private static final List<HttpServer> servers = new ArrayList<>();
    private static final Map<String, HttpHandler> extraContexts = new LinkedHashMap<>();

    private static Store store;
    private static Ops ops;
    private static Path filesDir;

    /**
     * Starts the server once (later calls do nothing). When the ports are already taken by a copy
     * started from another class loader of this JVM, that copy is taken as the running server.
     */
    public static synchronized void start() {
        if (started) return;
        Path dir = Paths.get(System.getProperty("ven.stubs", "stubs"));
        List<HttpServer> bound = new ArrayList<>();
        try {
            store = Store.load(dir.resolve("data/seed.json"));
            ops = new Ops(store);
            addContext("/WALLETWS/", new Gateway(dir.resolve("keys")));
            filesDir = dir.resolve("data/files").toAbsolutePath().normalize();
            SSLContext ssl = sslContext(dir.resolve("tls/server.p12"));
            InetAddress address = address();

            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
            bound.add(https);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl) {
                @Override
                public void configure(HttpsParameters params) {
                    SSLParameters sp = ssl.getDefaultSSLParameters();
                    sp.setAlgorithmConstraints(NO_XDH);
                    params.setSSLParameters(sp);
                }
            });
            bound.add(HttpServer.create(new InetSocketAddress(address, 80), 50));

            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "venstub-http");
                t.setDaemon(true);
                return t;
            });
            for (HttpServer s : bound) {
                s.setExecutor(pool);
                s.createContext("/ws/", VenServer::ws);
                s.createContext("/files/", VenServer::file);
                s.createContext("/qr/", VenServer::qr);
                extraContexts.forEach(s::createContext);
            }
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(() -> bound.forEach(HttpServer::start));
            starter.setDaemon(true);
            starter.start();
            starter.join();
            servers.addAll(bound);
            started = true;
            System.out.println("[venstub] listening on " + address.getHostAddress() + ":443 (https) and :80 (http)");
        } catch (BindException e) {
            bound.forEach(s -> s.stop(0));
            started = true;
            System.out.println("[venstub] ports already bound, using the server running there: " + e.getMessage());
        } catch (Exception e) {
            bound.forEach(s -> s.stop(0));
            throw new IllegalStateException("venstub: cannot start the server", e);
        }
    }

    /** Adds a handler on both the HTTPS and the HTTP server (also before start()). */
    public static synchronized void addContext(String path, HttpHandler h) {
        extraContexts.put(path, h);
        for (HttpServer s : servers) s.createContext(path, h);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private static InetAddress address() {
        try {
            return InetAddress.getByName("events.example");
        } catch (UnknownHostException e) {
            System.out.println("[venstub] events.example does not resolve (no -Djdk.net.hosts.file?); using 127.0.0.1");
            return InetAddress.getLoopbackAddress();
        }
    }

    /**
     * The JDK TLS server fails while Conscrypt is the first provider (as under Robolectric), so the
     * context and one engine are initialised with the Conscrypt providers taken out for that
     * moment; they go back at their positions afterwards.
     */
    private static SSLContext sslContext(Path p12) throws Exception {
        Provider[] providers = Security.getProviders();
        Map<Integer, Provider> removed = new HashMap<>();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().toLowerCase().contains("conscrypt")) {
                removed.put(i + 1, providers[i]);
                Security.removeProvider(providers[i].getName());
            }
        }
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(p12)) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            SSLEngine engine = ssl.createSSLEngine();
            engine.setUseClientMode(false);
            engine.beginHandshake();
            engine.getSession();
            return ssl;
        } finally {
            List<Integer> positions = new ArrayList<>(removed.keySet());
            Collections.sort(positions);
            for (int pos : positions) Security.insertProviderAt(removed.get(pos), pos);
        }
    }

    /**
     * Keeps the server off the X25519/X448 key exchange: with Conscrypt as the first provider, the
     * JDK server gets Conscrypt's XDH key pair generator, which cannot be initialised the way the
     * JDK does it ("Could not generate XDH keypair"). The EC groups (secp256r1...) still work.
     */
    private static final AlgorithmConstraints NO_XDH = new AlgorithmConstraints() {
        private boolean xdh(String algorithm) {
            return algorithm != null && List.of("xdh", "x25519", "x448").contains(algorithm.toLowerCase());
        }
        @Override
        public boolean permits(Set<CryptoPrimitive> primitives, String algorithm, AlgorithmParameters parameters) {
            return !xdh(algorithm);
        }
        @Override
        public boolean permits(Set<CryptoPrimitive> primitives, Key key) {
            return !xdh(key.getAlgorithm());
        }
        @Override
        public boolean permits(Set<CryptoPrimitive> primitives, String algorithm, Key key, AlgorithmParameters parameters) {
            return !xdh(algorithm) && !xdh(key.getAlgorithm());
        }
    };

    // ---- handlers ----

    private static void ws(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");  // "", "ws", endpoint, "procesar"
        int status;
        Map<String, Object> reply;
        try {
            if (parts.length != 4 || !ENDPOINTS.contains(parts[2]) || !parts[3].equals("procesar")) {
                throw new Ops.Fail(404, "Servicio no encontrado: " + ex.getRequestURI().getPath());
            }
            if (!ex.getRequestMethod().equals("POST")) throw new Ops.Fail(405, "Use POST");
            String op;
            Map<String, String> params = new HashMap<>();
            try (InputStream in = ex.getRequestBody()) {
                JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                op = body.has("op") && !body.get("op").isJsonNull() ? body.get("op").getAsString() : "";
                if (body.has("params") && body.get("params").isJsonObject()) {
                    for (Map.Entry<String, JsonElement> en : body.getAsJsonObject("params").entrySet()) {
                        if (!en.getValue().isJsonNull()) params.put(en.getKey(), en.getValue().getAsString());
                    }
                }
            } catch (RuntimeException e) {
                throw new Ops.Fail(400, "Solicitud inválida");
            }
            try {
                Ops.Result r = ops.run(parts[2], op, new Ops.Params(params));
                status = 200;
                reply = r.rows.isEmpty()
                        ? reply(false, "000", "OK".equals(r.message) ? "No se encontraron registros" : r.message, r.rows)
                        : reply(true, "100", r.message, r.rows);
            } catch (Ops.Fail f) {
                // login and guardarActividadEventoPersona report errors as 200 "001" (the app
                // reads only the body there).
                boolean soloCuerpo = op.equals("login") || op.equals("guardarActividadEventoPersona");
                throw soloCuerpo ? new Ops.Fail(200, f.getMessage()) : f;
            }
        } catch (Ops.Fail f) {
            status = f.status;
            reply = reply(false, "001", f.getMessage(), new ArrayList<>());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = reply(false, "001", "Error interno del servidor", new ArrayList<>());
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> reply(boolean success, String status, String message, List<?> rows) {
        return Store.obj("success", success, "strStatus", status, "strMessageStatus", message,
                "registros", rows, "arrayList", new ArrayList<>(), "total", rows.size());
    }

    private static void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Path f = filesDir.resolve(name).normalize();
        if (!f.startsWith(filesDir) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    /** /qr/persona/<qrCode>.png, /qr/orden/<token>.png, /qr/empresa/<id>.png, /qr/evento/<id>.png */
    private static void qr(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        String content = null;
        if (parts.length == 4 && parts[3].endsWith(".png")) {
            String key = parts[3].substring(0, parts[3].length() - 4);
            synchronized (ops) {
                switch (parts[2]) {
                    case "persona":
                        if (Store.first(store.personas, p -> key.equals(p.qrCode)) != null) content = "VEN-CONTACT:" + key;
                        break;
                    case "orden":
                        if (store.tokensOrden.containsValue(key)) content = "VEN-ORDER:" + key;
                        break;
                    case "empresa":
                        if (Store.first(store.empresas, e -> Long.toString(e.id).equals(key)) != null) content = "VEN-COMPANY:" + key;
                        break;
                    case "evento":
                        if (Store.first(store.eventos, e -> Long.toString(e.id).equals(key)) != null) content = "VEN-EVENT:" + key;
                        break;
                    default:
                        break;
                }
            }
        }
        if (content == null) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/png", qrPng(content));
    }

    static byte[] qrPng(String content) throws IOException {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300, Map.of(EncodeHintType.MARGIN, 2));
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }
}
