/*
 * Stand-in for the publisher's billing-profile server (SMSProfileManager.profileUrl and
 * promoProfileUrl, android_2d.php and android_2d_pp.php), for tests and runs on this machine only.
 * It listens on 127.0.0.1 over plain HTTP and answers the query that SMSXPlayer.sendProfileRequest
 * builds with the profile XML that SMSUtils.parseXmlProfile reads (format at the top of SMSUtils),
 * made from its own small carrier table by the SIM's MCC/MNC (sim_operator): the standard profile,
 * and on android_2d_pp.php the promo one too. An MCC/MNC it does not know gets an empty answer,
 * which the app takes as no profile; a query without game or ptype gets 400. Its prices differ from
 * the bundled data, so a test can tell where a price came from. Setting the system property
 * profile.server to baseUrl() points the app's profile requests here (PurchaseRequestSender);
 * main(port) runs it on its own.
 */
package com.solsatra.android2d.demounlocker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileStandInServer {
    /** MCC+MNC, carrier, country, currency, standard id and price, promo id and price, short code, ISO. */
    public static final String[][] CARRIERS = {
        {"20801", "Orange", "France", "EUR", "3001", "2.49", "3002", "0.99", "81030", "FR"},
        {"50501", "Telstra", "Australia", "AUD", "3011", "3.49", "3012", "1.49", "19750003", "AU"},
        {"26201", "Telekom", "Germany", "EUR", "3021", "2.99", "3022", "1.29", "84040", "DE"},
    };

    /** Path and query of each request, in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public static ProfileStandInServer start(int port) throws IOException {
        return new ProfileStandInServer(port);
    }

    private ProfileStandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/android/unlock/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(path + "?" + query);
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int status = 200;
        String body = "";
        if (!path.endsWith("/android_2d.php") && !path.endsWith("/android_2d_pp.php")) {
            status = 404;
        } else if (params.get("game") == null || params.get("ptype") == null) {
            status = 400;
        } else {
            body = answer(params.get("sim_operator"), path.endsWith("_pp.php"), params.get("lang"));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The profile XML for that SIM, or "" when the MCC/MNC is not in the table. */
    static String answer(String simOperator, boolean withPromo, String lang) {
        for (String[] c : CARRIERS) {
            if (c[0].equals(simOperator)) {
                return "<profiles>\n<demo_time>120</demo_time>\n"
                        + profile(c, "standard", c[4], c[5], lang)
                        + (withPromo ? profile(c, "promo", c[6], c[7], lang) : "")
                        + "</profiles>\n";
            }
        }
        return "";
    }

    // The same properties as a line of the bundled profiles (see SMSProfileManager.loadProfiles)
    private static String profile(String[] c, String type, String id, String price, String lang) {
        String priceText = price + " " + c[3];
        return "<profile id=\"" + id + "\" type=\"" + type + "\">\n"
                + property(1, c[1])
                + "<property index=\"2\">" + values(c[2], c[0].substring(0, 3), c[9], "SMS", "0") + "</property>\n"
                + property(3, c[1] + "[" + c[0] + "]")
                + property(4, priceText) + property(5, "0") + property(6, "SMS") + property(7, "MO")
                + property(10, price) + property(11, "ROLP") + property(12, c[8])
                + "<property index=\"14\">" + values(lang == null || lang.isEmpty() ? "en" : lang,
                        "You will be charged <formatted_price> on your phone bill. Send ROLP to <shortcode>. Terms of use apply.",
                        "Get the full game for " + priceText + ".", "", "", "", "") + "</property>\n"
                + property(15, "1") + property(16, c[3]) + property(18, id)
                + "</profile>\n";
    }

    private static String property(int index, String value) {
        return "<property index=\"" + index + "\">" + escape(value) + "</property>\n";
    }

    private static String values(String... values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            sb.append("<value>").append(escape(v)).append("</value>");
        }
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Runs the stand-in on the given port (default 8089) until the process ends. */
    public static void main(String[] args) throws IOException {
        ProfileStandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("profile stand-in at " + s.baseUrl() + " (-Dprofile.server=" + s.baseUrl() + ")");
    }
}
