/*
 * Stand-in for the more-apps server, on this machine. GET /photo_video_maker.php answers
 * {"details":[{app_name, app_links, app_icon, acc_link}, ...]} built from a data file that holds one
 * app a line, its four fields split by '|'; a line with fewer fields gives an entry with fewer keys.
 * Run: java stubs/host/MoreAppsServer.java <port> <data file>
 */
package host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MoreAppsServer {

    private static final String[] KEYS = {"app_name", "app_links", "app_icon", "acc_link"};

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
    }

    public static HttpServer start(int port, final String dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/photo_video_maker.php", exchange -> {
            StringBuilder json = new StringBuilder("{\"details\":[");
            for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
                String[] fields = line.split("\\|");
                json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
                for (int i = 0; i < fields.length && i < KEYS.length; i++) {
                    json.append(i > 0 ? "," : "").append(quote(KEYS[i])).append(':').append(quote(fields[i].trim()));
                }
                json.append('}');
            }
            byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
