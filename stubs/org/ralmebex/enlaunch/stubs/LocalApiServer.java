package org.ralmebex.enlaunch.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside web services (Twitter REST API, Facebook Graph API): one small HTTP
 * server on this machine, one per process, started on a free port of 127.0.0.1. Each service
 * stand-in registers its handlers under its own path; the app is pointed at it by settings.
 */
public class LocalApiServer {
    private static LocalApiServer instance;

    private final HttpServer server;

    private LocalApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.start();
    }

    public static synchronized LocalApiServer getInstance() {
        if (instance == null) {
            try {
                instance = new LocalApiServer();
            } catch (IOException e) {
                throw new IllegalStateException("local API server could not start", e);
            }
        }
        return instance;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * "http://127.0.0.1:port", without a trailing slash.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * Requests whose path starts with pathPrefix go to handler.
     */
    public synchronized void register(String pathPrefix, HttpHandler handler) {
        server.createContext(pathPrefix, handler);
    }

    /**
     * The query string and, for a form post, the body's parameters, decoded.
     */
    public static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parseInto(params, exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(exchange.getRequestMethod())
                && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parseInto(params, new String(readBody(exchange), "UTF-8"));
        }
        return params;
    }

    public static void parseInto(Map<String, String> params, String encoded) throws UnsupportedEncodingException {
        if (encoded == null || encoded.length() == 0) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes("UTF-8"));
    }
}
