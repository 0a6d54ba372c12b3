// Stand-in for the remote settings server behind Constants.S3_URL, which can't be had here: serves
// the settings files of stubs/settings over HTTP on this machine, at a free port.
package com.talderel.pdfbook;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class SettingsServer {

    /**
     * Starts serving /settings/NAME.json from stubs/settings and points Constants.S3_URL at it.
     */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/settings/", (HttpExchange exchange) -> {
            File file = new File("stubs/settings", new File(exchange.getRequestURI().getPath()).getName());
            if (!file.getName().endsWith(".json") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        Constants.S3_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/settings/" + Constants.APP_ID + ".json";
        return server;
    }
}
