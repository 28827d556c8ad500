// Part of the stand-in for the Paper server: a local HTTPS stand-in for the plug-in site's version endpoint.
package standin.server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers every GET with the version it was given, as one line of text without a line end, over HTTPS on
 * 127.0.0.1. Its certificate (for 127.0.0.1, made locally with keytool) is in standin/update-endpoint.p12;
 * starting it makes this JVM's HTTPS connections trust that certificate.
 */
public final class UpdateEndpoint implements AutoCloseable {
    private static final char[] PASSWORD = "standin".toCharArray();
    private final HttpsServer server;
    private volatile String version;

    private UpdateEndpoint(HttpsServer server, String version) {
        this.server = server;
        this.version = version;
    }

    /** Starts serving the version on the port (0: any free one). */
    public static UpdateEndpoint start(int port, String version) throws IOException {
        SSLContext ssl;
        try (InputStream in = UpdateEndpoint.class.getResourceAsStream("/standin/update-endpoint.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, PASSWORD);
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(keys);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        } catch (GeneralSecurityException e) {
            throw new IOException("Cannot load the update endpoint's certificate", e);
        }
        SSLContext.setDefault(ssl);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        UpdateEndpoint endpoint = new UpdateEndpoint(server, version);
        server.createContext("/", exchange -> {
            byte[] body = endpoint.version.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return endpoint;
    }

    /** The address to set as the plug-in's update-check.url (the resource id is appended to it). */
    public String url() { return "https://127.0.0.1:" + server.getAddress().getPort() + "/?resource="; }

    public void setVersion(String version) { this.version = version; }

    @Override public void close() { server.stop(0); }
}
