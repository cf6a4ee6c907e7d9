/*
 * Stand-in for the content server (the storage bucket behind AppConfig.contentServer), which can't
 * be had here. It is not the real service: it serves the files of a folder by the request path
 * the app builds, <base><object name>?alt=media with the name's slashes written %2F, so
 * /extra%2Fconfig.json is <folder>/extra/config.json and /banner%2Fx.png is <folder>/banner/x.png.
 * Sample content: stubs/contentserver/content, with remoteconfig.json, the values the Remote Config
 * stand-in fetches (the config server can't be had either).
 * Run alone: java contentserver.ContentServer [folder] [port]
 */
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer {

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    /** Listens on 127.0.0.1 at port (0: a free one) and serves the files below root. */
    public ContentServer(File root, int port) throws IOException {
        final File base = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            // getPath() decodes %2F, so the object name becomes a path below the folder
            File file = new File(base, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (!file.isFile() || !file.getPath().startsWith(base.getPath() + File.separator)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
            exchange.close();
        });
        server.setExecutor(pool);
        server.start();
    }

    /** The value for AppConfig.contentServer. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(new File(args.length > 0 ? args[0] : "stubs/contentserver/content"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("content server at " + server.getBaseUrl());
    }
}
