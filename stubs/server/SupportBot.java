package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the outside chat service that the Support screen asks (its host can't be reached
 * here). The JVM's proxy setting (-Dhttp.proxyHost=localhost -Dhttp.proxyPort, as in pom.xml)
 * sends that host's requests here, so Support's code is unchanged. The reply "cnt" is the answer
 * data.json holds for a known question, else one that names the question.
 */
public class SupportBot {
    private static HttpServer http;

    public static synchronized void startOnce(AppServer server) throws IOException {
        if (http != null) return;
        http = HttpServer.create(new InetSocketAddress("localhost", Integer.getInteger("http.proxyPort", 8089)), 0);
        http.createContext("/get", exchange -> {
            String msg = "";
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                if (pair.startsWith("msg=")) msg = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
            }
            JsonElement known = server.data.getAsJsonObject("questions").get(msg);
            JsonObject out = new JsonObject();
            out.addProperty("cnt", known != null ? known.getAsString() : "Thanks for asking \"" + msg + "\". Our team will reply soon.");
            AppServer.send(exchange, "application/json", out.toString());
        });
        http.start();
    }

    /** Takes the bot down (and start brings it back), to see the app's failure path. */
    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }
}
