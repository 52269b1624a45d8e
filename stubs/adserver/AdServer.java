/*
 * Stand-in for the ad server that Gg2Activity calls; the real ad service is not rebuilt here.
 * It serves one folder on 127.0.0.1: the folder's ad.json is the ad for every model, and its
 * upload/ folder holds the ad's media.
 *   GET /AdControl/ad.do?method=getAdByModel&model=M  ->  {"result":2,"ad":<ad.json>}, or
 *                                                          {"result":0} when there is no ad.json
 *   GET /AdControl/upload/NAME                          ->  the bytes of upload/NAME, or 404
 * Run it with: AdServer PORT FOLDER
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdServer {
    private final HttpServer server;

    /** Binds the port (0 for a free one); requests wait until start(). */
    public AdServer(int port, final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/AdControl/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                System.out.println("ad server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
                String path = exchange.getRequestURI().getPath();
                byte[] body = null;
                if (path.equals("/AdControl/ad.do")) {
                    File ad = new File(folder, "ad.json");
                    String json = ad.isFile()
                            ? "{\"result\":2,\"ad\":" + new String(Files.readAllBytes(ad.toPath()), StandardCharsets.UTF_8) + "}"
                            : "{\"result\":0}";
                    body = json.getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/AdControl/upload/")) {
                    File file = new File(new File(folder, "upload"), path.substring("/AdControl/upload/".length()));
                    if (file.isFile()) {
                        body = Files.readAllBytes(file.toPath());
                    }
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start();
        System.out.println("ad server on http://127.0.0.1:" + server.getPort());
    }
}
