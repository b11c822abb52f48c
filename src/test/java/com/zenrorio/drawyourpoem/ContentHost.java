/*
 * Serves the files under stubs/content-host over plain HTTP on the loopback address, port 8765,
 * using the JDK's built-in HttpServer. The constructor binds and starts the server. Every request,
 * on any path, goes to one handler that raises the request counter and then answers. close stops
 * the server at once.
 */
package com.zenrorio.drawyourpoem;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Serves stubs/content-host on localhost:8765, where the app's content-host strings point.
 * Counts the requests it answers.
 */
public class ContentHost implements AutoCloseable {
    private final HttpServer server;
    /**
     * Raised before each answer, so a test can wait until a request has reached the host.
     */
    public volatile int requests;

    public ContentHost() throws IOException {
        final File root = new File("stubs/content-host");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
        server.createContext("/", exchange -> {
            requests++;
            // The request path is resolved below the stubs folder, so /source_list.json maps to
            // stubs/content-host/source_list.json.
            File file = new File(root, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    @Override
    public void close() {
        // A delay of 0 stops without waiting for open exchanges to finish.
        server.stop(0);
    }
}
