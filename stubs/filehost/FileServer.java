/*
 * Stand-in for HttpFileHandler's remote host: on localhost, GET /path answers a file of the
 * folder (404 when missing) and POST /path replaces it.
 */
package filehost;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.Files;

public class FileServer {

    /** Serves folder on port, 0 taking a free one, until the returned server is stopped. */
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath());
                byte[] body = new byte[0];
                if (exchange.getRequestMethod().equals("POST")) {
                    Files.write(file.toPath(), exchange.getRequestBody().readAllBytes());
                } else if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                }
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** Serves the folder args[0] on the port args[1]. */
    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
    }
}
