// Stand-in for the cloud backup server, which cannot be had here: a small HTTP server on the JDK
// alone that keeps each user's password (as a SHA-256 hash) and data in a folder and answers the
// app's export and import with the codes of Consts.Reponses.
// Start: java stubs/backupserver/BackupServer.java PORT FOLDER
package backupserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

public class BackupServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }

    /**
     * Serves POST /export (username, password, force, data) and POST /import (username, password)
     * on the loopback address; port 0 takes a free one.
     */
    public static HttpServer start(int port, Path folder) throws IOException {
        Files.createDirectories(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/export", exchange -> reply(exchange, export(folder, form(exchange))));
        server.createContext("/import", exchange -> reply(exchange, load(folder, form(exchange))));
        server.start();
        return server;
    }

    static String export(Path folder, Map<String, String> form) {
        String invalid = validate(form);
        if (invalid != null) return invalid;
        Path passwordFile = folder.resolve(form.get("username") + ".pw");
        boolean known = Files.exists(passwordFile);
        try {
            if (known) {
                if (!Files.readString(passwordFile).equals(hash(form.get("password")))) return "USER_ALREADY_EXISTS";
                if (!"true".equals(form.get("force"))) return "UPDATE_REQUEST_NEEDED";
            }
            Files.writeString(folder.resolve(form.get("username") + ".data"), form.getOrDefault("data", ""));
            Files.writeString(passwordFile, hash(form.get("password")));
            return known ? "UPDATE_OK" : "SAVE_OK";
        } catch (IOException e) {
            return known ? "UPDATE_ERROR" : "SAVE_ERROR";
        }
    }

    static String load(Path folder, Map<String, String> form) {
        String invalid = validate(form);
        if (invalid != null) return invalid;
        Path passwordFile = folder.resolve(form.get("username") + ".pw");
        try {
            if (!Files.exists(passwordFile) || !Files.readString(passwordFile).equals(hash(form.get("password")))) {
                return "USER_OR_PASSWORD_WRONG";
            }
            return Files.readString(folder.resolve(form.get("username") + ".data"));
        } catch (IOException e) {
            return "READ_ERROR";
        }
    }

    /**
     * Usernames take 3 to 64 letters, digits, dots, dashes, underscores or @; passwords 6 to 64
     * characters without spaces.
     */
    private static String validate(Map<String, String> form) {
        String username = form.get("username"), password = form.get("password");
        if (username == null || !username.matches("[A-Za-z0-9._@-]{3,64}")) return "NOT_VALID_USERNAME";
        if (password == null || !password.matches("\\S{6,64}")) return "NOT_VALID_PASSWORD";
        return null;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String hash(String password) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
