// Replacement for the BI (analytics) server that BiEventRequest posts to: a small HTTP server on
// 127.0.0.1 that takes the JSON array posted at biPath, keeps each event and answers 200.
package biserver;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;

public class BiServer {
    private final HttpServer _server;
    private final List<String> _events = new ArrayList<>();

    /** Listens where assets/onesdk.properties sends the client (httpsUrl + biPath). */
    public static BiServer startFromSettings() throws IOException {
        return startFromSettings("httpsUrl");
    }

    /** Listens at the host the given setting names (httpsUrl, or ipUrls holding one address) + biPath. */
    public static BiServer startFromSettings(String urlKey) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/onesdk.properties")) {
            properties.load(in);
        }
        URI uri = URI.create(properties.getProperty(urlKey));
        return new BiServer(uri.getPort(), properties.getProperty("biPath"));
    }

    public BiServer(int port, String biPath) throws IOException {
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        _server.createContext(biPath, exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            int status = 200;
            try {
                JSONArray array = new JSONArray(new String(body, StandardCharsets.UTF_8));
                synchronized (_events) {
                    for (int i = 0; i < array.length(); i++) {
                        _events.add(array.getJSONObject(i).toString());
                    }
                }
                System.out.println("BI server took " + array.length() + " event(s)");
            } catch (JSONException e) {
                status = 400;
            }
            byte[] reply = ("{\"code\":" + (status == 200 ? 0 : status) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        _server.start();
    }

    /** The events taken so far, each a JSON object as text. */
    public List<String> events() {
        synchronized (_events) {
            return new ArrayList<>(_events);
        }
    }

    public void stop() {
        _server.stop(0);
    }
}
