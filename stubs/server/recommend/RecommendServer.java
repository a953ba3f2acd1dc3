// Stand-in for the recommended-themes server, which cannot be reached here: serves the recommend
// list from stubs/server/recommend.json and the theme images in stubs/server/images on 127.0.0.1.
package recommend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * GET /recommend gives the list with "{base}" replaced by this server's own address, so the image
 * URLs point back here; GET /images/NAME gives that image; anything else is 404.
 */
public class RecommendServer {
    /** Folder of recommend.json and images/; relative paths start where tests and the start run. */
    private static final File DIR = new File(System.getProperty("recommend.dir", "stubs/server"));

    private final HttpServer mServer;

    private RecommendServer(HttpServer server) {
        mServer = server;
    }

    /** Starts serving on 127.0.0.1; port 0 takes a free one. */
    public static RecommendServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final RecommendServer recommendServer = new RecommendServer(server);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                recommendServer.serve(exchange);
            }
        });
        server.start();
        return recommendServer;
    }

    public String url() {
        return base() + "/recommend";
    }

    public void stop() {
        mServer.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = null;
        if ("GET".equals(exchange.getRequestMethod())) {
            if ("/recommend".equals(path)) {
                String json = new String(Files.readAllBytes(new File(DIR, "recommend.json").toPath()), "UTF-8");
                body = json.replace("{base}", base()).getBytes("UTF-8");
                type = "application/json; charset=utf-8";
            } else if (path.startsWith("/images/")) {
                String name = path.substring("/images/".length());
                File image = new File(new File(DIR, "images"), name);
                // Only plain names: no way out of the images folder.
                if (!name.contains("/") && !name.startsWith(".") && image.isFile()) {
                    body = Files.readAllBytes(image.toPath());
                    type = "image/png";
                }
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }
}
