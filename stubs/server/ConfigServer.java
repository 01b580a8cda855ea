// Stand-in for the app's config server, which can't be had here: serves each app's JSON config,
// wrapped in {"data": ...}, and the files beside it (background images) from one folder.
// Run: java stubs/server/ConfigServer.java (serves stubs/server/config on port 8080).
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {

    public static HttpServer start(int port, Path folder) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean config = path.equals("/config") || path.startsWith("/config/");
            String name = !config ? path.substring(1)
                    : (path.equals("/config") ? "gardabex.build.withfriends" : path.substring(8)) + ".json";
            Path file = root.resolve(name).normalize();
            byte[] body;
            int status = 200;
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                status = 404;
                body = (config ? "{\"error\": {\"message\": \"No config for this app\"}}" : "Not found")
                        .getBytes(StandardCharsets.UTF_8);
            } else if (config) {
                body = ("{\"data\": " + Files.readString(file) + "}").getBytes(StandardCharsets.UTF_8);
            } else {
                body = Files.readAllBytes(file);
            }
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(8080, Paths.get("stubs/server/config"));
        System.out.println("Config server on http://localhost:8080/");
    }
}
