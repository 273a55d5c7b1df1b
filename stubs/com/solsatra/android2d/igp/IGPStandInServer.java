/*
 * Stand-in for the publisher's IGP servers (the feed gate, the "digp" mix catalogue with its images
 * and trailer, and the freemium store that answers the free-download link and serves the APK), for
 * tests on this machine only. Its answers come from the request and its own small catalogue (GAMES):
 * the gate enables the catalogue for a digp request of a game code, the mix lists the other games,
 * and the store gives a link only for a free game of the catalogue. It listens on 127.0.0.1 with
 * HTTPS, since the app casts its freemium connections to HttpsURLConnection; its certificate is
 * made by keytool at start and trusted through trustMe().
 * pointGameConfigHere() sets GameConfig's base URLs (whose defaults stay the app's own) to it.
 * com.sun.net.httpserver answers the requests behind a small TLS front, which also writes the raw
 * '|' of the freemium query as %7C, because that server rejects a request line holding it.
 */
package com.solsatra.android2d.igp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class IGPStandInServer {
    /** The mix catalogue: igp code, product id, name, type, list, has a trailer; NEWG is not in the embedded dataIGP. */
    public static final String[][] GAMES = {
        {"NEWG", "NEWG", "Galaxy Quest", "premium", "normal", "trailer"},
        {"PRMA", "PRMA", "Castle Raiders", "premium", "normal", ""},
        {"FRMA", "1717", "Pocket Farm", "freemium", "normal", ""},
        {"H5GA", "H5GA", "Bubble Pop", "html5", "normal", ""},
    };
    /** Body of every APK the store serves. */
    public static final byte[] APK = new byte[4096];

    /** Method, path and query of each request, in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final ServerSocket front;
    private final SSLContext sslContext;

    public static IGPStandInServer start() throws Exception {
        return new IGPStandInServer();
    }

    private IGPStandInServer() throws Exception {
        File keyStoreFile = File.createTempFile("igp-stand-in", ".p12");
        keyStoreFile.delete();
        char[] password = "stand-in".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "igp", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
                "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
                "-storepass", "stand-in", "-keypass", "stand-in").redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        keyStoreFile.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        front = sslContext.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "igp-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + front.getLocalPort();
    }

    public void pointGameConfigHere() {
        GameConfig.feedBaseUrl = baseUrl() + "/redir/appleads.php";
        GameConfig.mixBaseUrl = baseUrl() + "/digp/";
        GameConfig.freemiumBaseUrl = baseUrl() + "/freemium/game/";
    }

    /** Makes HttpsURLConnection trust this server's certificate (and only it). */
    public void trustMe() {
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    public void stop() throws IOException {
        front.close();
        server.stop(0);
    }

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                new Thread(() -> relay(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // One request per connection (the handler answers Connection: close), so only its first line
    // needs mending.
    private void relay(Socket client) {
        try (Socket c = client; Socket back = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                line.write(b == '|' ? '%' : b);
                if (b == '|') {
                    line.write('7');
                    line.write('C');
                }
                if (b == '\n') {
                    break;
                }
            }
            back.getOutputStream().write(line.toByteArray());
            Thread upload = new Thread(() -> {
                try {
                    in.transferTo(back.getOutputStream());
                } catch (IOException e) {
                }
            });
            upload.setDaemon(true);
            upload.start();
            back.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException e) {
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query != null ? "?" + query : ""));
        byte[] body;
        int status = 200;
        if (path.equals("/redir/appleads.php") && query != null) {
            body = (query.matches("game_code=\\w+&.*") && query.contains("&digp=1") ? "DIGP|" : "INTERSTITIALS|").getBytes(StandardCharsets.UTF_8);
        } else if (path.matches("/digp/\\w+/\\d+x\\d+")) {
            body = mix(path.split("/")[2]).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/img/")) {
            body = png(path);
        } else if (path.startsWith("/video/")) {
            body = new byte[1024];
        } else if (path.startsWith("/freemium/game/") && query != null && query.startsWith("b=getfreedownloadlinkdigp|")) {
            String productId = query.split("\\|")[1];
            body = (freeGame(productId) ? "DIGP|10003|OK|" + baseUrl() + "/apk/" + productId + ".apk" : "DIGP|00001|unknown game")
                .getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/apk/") && path.endsWith(".apk") && freeGame(path.substring(5, path.length() - 4))) {
            body = APK;
        } else {
            status = 404;
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static boolean freeGame(String productId) {
        for (String[] game : GAMES) {
            if (game[1].equals(productId) && game[3].equals("freemium")) {
                return true;
            }
        }
        return false;
    }

    // The catalogue a game sees lists the other games
    private String mix(String gameCode) {
        StringBuilder xml = new StringBuilder("<digp><igp_list welcome_display=\"3\" ads_interstitial_display=\"0\" blank_display=\"0\">");
        for (String[] game : GAMES) {
            if (game[0].equals(gameCode)) {
                continue;
            }
            String img = baseUrl() + "/img/" + game[0];
            xml.append("<product id=\"").append(game[1]).append("\" compatible=\"1\">")
                .append("<igp>").append(game[0]).append("</igp><name>").append(game[2]).append("</name>")
                .append("<type>").append(game[3]).append("</type><list>").append(game[4]).append("</list>")
                .append("<trailerUrl>").append(game[5].isEmpty() ? "" : baseUrl() + "/video/" + game[0] + ".mp4").append("</trailerUrl>")
                .append("<package_name>com.solsatra.android.standin.").append(game[0]).append("</package_name>")
                .append("<logo>").append(img).append("/default/wap/android/logo/logo.png</logo>")
                .append("<splash>").append(img).append("_splash.png</splash>")
                .append("<screenshot>").append(img).append("_shot.png</screenshot>")
                .append("<icon>").append(img).append("_icon.png</icon>")
                .append("<expiry_date>2099-01-01 00:00:00</expiry_date>")
                .append("<description><![CDATA[<b>").append(game[2]).append("</b> from the stand-in mix]]></description>")
                .append("</product>");
        }
        return xml.append("</igp_list></digp>").toString();
    }

    // A plain image whose colour depends on the path.
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
