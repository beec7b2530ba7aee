package auth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * A stand-in for the sign-in service on this machine's loopback (HTTPS with a certificate made for
 * the run, which the JVM's HTTPS client is told to trust). It answers only for the one account a
 * test sets up: GET /v1/api/login?redirectUrl=R&user=U&password=P (the sign-in page's form, as the
 * browser sends it) redirects to R?accessToken=..&refreshToken=.. for that account and answers 401
 * otherwise; POST /v1/api/token (Authorization: the refresh token) gives new tokens; GET
 * /v1/api/activation always refuses (403: the service activation is a licence check); GET
 * /v1/api/logout?token=T&redirectUrl=R ends the session of the access token T (its tokens are no
 * longer valid) and redirects to R, and answers 401 for any other token. Point the app at it with
 * the system property ctp.sas.host = host().
 */
public final class SignInServer implements AutoCloseable {
    private final HttpsServer server;
    private final String user;
    private final String password;
    /**
     * Empty until a login succeeds and emptied again by logout; the token and logout rules refuse
     * while it is empty, so an empty header or parameter never matches.
     */
    public volatile String accessToken = "";
    public volatile String refreshToken = "";
    /**
     * Counted so a test can check how often the app asked for activation or logged out.
     */
    public volatile int activationRequests;
    public volatile int logouts;

    private SignInServer(String user, String password) throws Exception {
        this.user = user;
        this.password = password;
        File dir = Files.createTempDirectory("sas").toFile();
        File store = new File(dir, "sas.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "sas", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "2", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        // The merged output is read to the end before waitFor so the process cannot block on a
        // full pipe; a non-zero exit aborts construction.
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        // The trust manager is built from the same store as the key manager, so the context trusts
        // the certificate it serves.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Set for the whole process: every HttpsURLConnection opened afterwards, the app's
        // included, uses this context's trust managers.
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        // Port 0 lets the system choose a free port, which host() reads back.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/v1/api/", this::handle);
        server.start();
    }

    public static SignInServer start(String user, String password) throws Exception {
        return new SignInServer(user, password);
    }

    /** The value for ctp.sas.host. */
    public String host() {
        // Uses the name localhost, which the certificate covers, with the chosen port.
        return "localhost:" + server.getAddress().getPort();
    }

    /** What the browser does on the sign-in page: the URL the service redirects to, or null if refused. */
    public String signIn(String pageUrl, String user, String password) throws IOException {
        // pageUrl must already carry a query string, since the credentials are appended with &;
        // both are URL-encoded.
        URL url = new URL(pageUrl + "&user=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Redirects are not followed, so the Location header that carries the tokens can be
        // returned.
        connection.setInstanceFollowRedirects(false);
        int code = connection.getResponseCode();
        return code == 302 ? connection.getHeaderField("Location") : null;
    }

    /** What the browser does on another page of the service: the URL it redirects to, or null. */
    public String open(String pageUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(pageUrl).openConnection();
        connection.setInstanceFollowRedirects(false);
        return connection.getResponseCode() == 302 ? connection.getHeaderField("Location") : null;
    }

    /**
     * Splits a raw query on & and decodes only the values; pairs without = or with an empty name
     * are dropped, and a repeated name keeps its last value.
     */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        // The body is read to the end before the answer, although no rule uses it.
        exchange.getRequestBody().readAllBytes();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        int code;
        String body = "";
        // A wrong user or password falls through to 401; each success issues a new random pair
        // that replaces the previous one.
        if (path.equals("/v1/api/login") && user.equals(q.get("user")) && password.equals(q.get("password"))) {
            accessToken = UUID.randomUUID().toString();
            refreshToken = UUID.randomUUID().toString();
            exchange.getResponseHeaders().add("Location", q.get("redirectUrl") + "?accessToken=" + accessToken + "&refreshToken=" + refreshToken);
            code = 302;
        } else if (path.equals("/v1/api/token") && !refreshToken.isEmpty() && refreshToken.equals(auth)) {
            accessToken = UUID.randomUUID().toString();
            refreshToken = UUID.randomUUID().toString();
            body = "{\"accessToken\":\"" + accessToken + "\",\"refreshToken\":\"" + refreshToken + "\"}";
            code = 200;
        } else if (path.equals("/v1/api/activation")) {
            activationRequests++;
            code = 403;
        } else if (path.equals("/v1/api/logout") && q.containsKey("redirectUrl") && !accessToken.isEmpty()
                && accessToken.equals(q.get("token"))) {
            // Only the current access token with a redirectUrl gets here; clearing both tokens
            // makes later refresh and logout requests end in 401.
            logouts++;
            accessToken = "";
            refreshToken = "";
            exchange.getResponseHeaders().add("Location", q.get("redirectUrl"));
            code = 302;
        } else {
            code = 401;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // -1 tells HttpServer there is no body; otherwise the exact length is sent.
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
