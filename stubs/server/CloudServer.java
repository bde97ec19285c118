/*
 * Stand-in for the cloud server the app talks to (LocationRequestHelper.LOCATION_CLOUD_SERVER):
 * a plain program on the JDK's HTTP server. It makes an account from the sign-in stand-in's ID
 * token and issues a token for it, keeps every post in memory (and prints each as one line), and
 * answers the payments read with the records of a JSON file.
 * Run: java stubs/server/CloudServer.java [port, default 8080] [payments.json]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer {
    private static final Pattern VERIFY_TOKEN = Pattern.compile("\"verifyToken\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern ID_TOKEN = Pattern.compile("uid=([\\w-]+);phone=(\\+\\d+)");

    /** Issued token to the account's JSON. */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** Every post received, as "path body". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final String payments;
    private final SecureRandom random = new SecureRandom();

    public CloudServer(String payments) {
        this.payments = payments;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String payments = args.length > 1
                ? new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8) : "[]";
        new CloudServer(payments).start(port);
        System.out.println("Cloud server stand-in on http://localhost:" + port);
    }

    public HttpServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/v1/accounts/login/token", this::login);
        http.createContext("/v1/locations", this::keep);
        http.createContext("/v1/rides/status", this::keep);
        http.createContext("/v1/payments", exchange -> {
            if (account(exchange) != null) {
                answer(exchange, 200, payments);
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return http;
    }

    /** Makes the account from a readable ID token and returns a new token for it, or null. */
    public String login(String verifyToken) {
        Matcher idToken = ID_TOKEN.matcher(verifyToken);
        if (!idToken.matches()) {
            return null;
        }
        String token = new BigInteger(128, random).toString(16);
        accounts.put(token, "{\"id\":\"" + idToken.group(1) + "\",\"phoneNumber\":\"" + idToken.group(2) + "\"}");
        return token;
    }

    private void login(HttpExchange exchange) throws IOException {
        Matcher body = VERIFY_TOKEN.matcher(read(exchange));
        String token = body.find() ? login(body.group(1)) : null;
        if (token == null) {
            answer(exchange, 401, "{\"error\":\"empty or unreadable verifyToken\"}");
        } else {
            answer(exchange, 200, "{\"token\":\"" + token + "\",\"account\":" + accounts.get(token) + "}");
        }
    }

    private void keep(HttpExchange exchange) throws IOException {
        if (account(exchange) == null) {
            return;
        }
        String line = exchange.getRequestURI().getPath() + " " + read(exchange).replace('\n', ' ');
        received.add(line);
        System.out.println(line);
        answer(exchange, 200, "{\"status\":\"ok\"}");
    }

    /** The account of the request's "Authorization: Bearer" token; answers 401 when there is none. */
    private String account(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String account = authorization == null ? null : accounts.get(authorization.replaceFirst("^Bearer ", ""));
        if (account == null) {
            answer(exchange, 401, "{\"error\":\"no valid token\"}");
        }
        return account;
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
