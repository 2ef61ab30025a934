/*
 * Stand-in for the wallpaper host that HomeWallpaperFragment downloads its theme list from, which
 * can't be had here: a small HTTP server on loopback over a folder of wallpapers, one subfolder
 * per category, one subfolder per author inside it, image files inside those.
 * GET /onlinetheme/onlinetheme.php answers the theme list, built from the folder at each request;
 * any other path answers that file's bytes, or 404.
 * Alone: java stubs/server/ThemeServer.java PORT [FOLDER]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ThemeServer {

    private final HttpServer server;
    private final Path root;

    public ThemeServer(int port, Path folder) throws IOException {
        root = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        int status = 200;
        if (path.equals("/onlinetheme/onlinetheme.php")) {
            try {
                body = themes(exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            Path file = root.resolve(path.substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            } else {
                status = 404;
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** {"theme":[{"category","catg_wallpapers":[{"author","name","url","thumb_url"}]}]}, URLs on host. */
    private String themes(String host) throws IOException, URISyntaxException {
        List<String> categories = new ArrayList<>();
        for (Path category : list(root, true)) {
            List<String> wallpapers = new ArrayList<>();
            for (Path author : list(category, true)) {
                for (Path image : list(author, false)) {
                    String url = quote(new URI("http", host, "/" + root.relativize(image), null, null).toASCIIString());
                    wallpapers.add("{\"author\":" + quote(author.getFileName().toString())
                            + ",\"name\":" + quote(image.getFileName().toString().replaceFirst("\\.[^.]*$", ""))
                            + ",\"url\":" + url + ",\"thumb_url\":" + url + "}");
                }
            }
            categories.add("{\"category\":" + quote(category.getFileName().toString())
                    + ",\"catg_wallpapers\":[" + String.join(",", wallpapers) + "]}");
        }
        return "{\"theme\":[" + String.join(",", categories) + "]}";
    }

    private static List<Path> list(Path folder, boolean folders) throws IOException {
        try (Stream<Path> paths = Files.list(folder)) {
            return paths.filter(p -> Files.isDirectory(p) == folders).sorted().collect(Collectors.toList());
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        ThemeServer server = new ThemeServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/server/wallpapers"));
        System.out.println("Serving " + server.root + " on http://127.0.0.1:" + server.port() + "/");
    }
}
