/*
 * Stand-in for the licence server: listens on localhost at the port given, prints each record posted to
 * /log and each licence posted to /verify, and refuses every verification (success false, resCode 102).
 */
package licenseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class LicenseServer {
    private static final String REFUSAL = "{\"success\":false,\"resCode\":102}";

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), System.out::println);
    }

    /** Hands each request on as {@code <path> <body>}. */
    public static HttpServer start(int port, Consumer<String> requests) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/log", exchange -> answer(exchange, "", requests));
        server.createContext("/verify", exchange -> answer(exchange, REFUSAL, requests));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, String reply, Consumer<String> requests) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.accept(exchange.getRequestURI().getPath() + " " + body);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
