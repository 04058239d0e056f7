/*
 * Stand-in for the app's panel server (hostdns.panelurl), which can't be had here: an HTTP server on
 * 127.0.0.1 that serves a folder (www/ beside this file holds a sample: api/jogos.json,
 * api/cores.json, img_custom/ images) and takes the online heartbeats at api/online.php, keeping
 * what each device watches. Point hostdns.panelurl at apiUrl().
 */
package panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PanelServer {
    // Device id to the title it last reported.
    public final Map<String, String> watching = new ConcurrentHashMap<>();
    // Every path asked for, in order.
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final File folder;
    private final HttpServer server;

    public PanelServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        int status = 200;
        byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
        File file = new File(folder, path);
        if (path.equals("/api/online.php")) {
            Map<String, String> params = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    params.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
                }
            }
            watching.put(params.getOrDefault("device_id", ""), params.getOrDefault("title", ""));
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
