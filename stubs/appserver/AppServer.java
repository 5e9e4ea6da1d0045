// Stand-in for the app's server, on this machine (the app's server_url points here). It hands out
// users from its own store (users.json beside this file), serves their pictures (head.png) and
// keeps the chat uploads that it takes. Run alone: java -cp <classes and gson> appserver.AppServer [port]
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves three paths on the loopback address from files read once at construction. Each /users
 * call answers code 0 with the next min(5, store size) users, taken from a cursor that is kept
 * across calls and wraps round the list, each user with a headPicture address built from the
 * request's Host header. Every /head/ path gets the same picture. /chat keeps a POSTed object only
 * when userId and targetId are numbers, bottleId is absent, null or a number, and chat is a
 * non-empty array of strings.
 */
public final class AppServer {
    public static final int PORT = 8765;
    private static final int USERS_PER_SYNC = 5;

    private final HttpServer server;
    private final JsonArray users;
    private final byte[] head;
    private final List<JsonObject> uploads = new ArrayList<>();
    private int nextUser;

    private AppServer(int port, Path store) throws IOException {
        users = JsonParser.parseString(new String(Files.readAllBytes(store.resolve("users.json")), StandardCharsets.UTF_8)).getAsJsonArray();
        head = Files.readAllBytes(store.resolve("head.png"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/users", this::sendUsers);
        server.createContext("/head/", exchange -> send(exchange, 200, "image/png", head));
        server.createContext("/chat", this::takeUpload);
        server.start();
    }

    /** Starts the server on the loopback address, its store read from stubs/appserver. */
    public static AppServer start(int port) throws IOException {
        return new AppServer(port, Paths.get("stubs", "appserver"));
    }

    public void stop() {
        server.stop(0);
    }

    /** The uploads taken so far, oldest first. */
    public synchronized List<JsonObject> uploads() {
        return new ArrayList<>(uploads);
    }

    /** The next users of the store, round and round, each picture an address on this server. */
    private synchronized void sendUsers(HttpExchange exchange) throws IOException {
        JsonArray data = new JsonArray();
        for (int i = 0; i < Math.min(USERS_PER_SYNC, users.size()); i++) {
            JsonObject user = users.get(nextUser++ % users.size()).getAsJsonObject().deepCopy();
            user.addProperty("headPicture", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/head/" + user.get("id").getAsLong() + ".png");
            data.add(user);
        }
        JsonObject response = new JsonObject();
        response.addProperty("code", 0);
        response.add("data", data);
        sendJson(exchange, response);
    }

    /** Keeps a well-formed upload and answers code 0; anything else gets code 1 and is dropped. */
    private synchronized void takeUpload(HttpExchange exchange) throws IOException {
        JsonObject response = new JsonObject();
        JsonObject upload = null;
        try {
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            if ("POST".equals(exchange.getRequestMethod()) && isUpload(body)) {
                upload = body.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            upload = null;
        }
        if (upload != null) {
            uploads.add(upload);
            response.addProperty("code", 0);
        } else {
            response.addProperty("code", 1);
            response.addProperty("msg", "malformed upload");
        }
        sendJson(exchange, response);
    }

    private static boolean isUpload(JsonElement body) {
        if (!body.isJsonObject()) return false;
        JsonObject upload = body.getAsJsonObject();
        if (!isNumber(upload.get("userId")) || !isNumber(upload.get("targetId"))) return false;
        JsonElement bottleId = upload.get("bottleId");
        if (bottleId != null && !bottleId.isJsonNull() && !isNumber(bottleId)) return false;
        JsonElement chat = upload.get("chat");
        if (chat == null || !chat.isJsonArray() || chat.getAsJsonArray().size() == 0) return false;
        for (JsonElement message : chat.getAsJsonArray()) {
            if (!message.isJsonPrimitive() || !message.getAsJsonPrimitive().isString()) return false;
        }
        return true;
    }

    private static boolean isNumber(JsonElement value) {
        return value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber();
    }

    private static void sendJson(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("App server stand-in on http://127.0.0.1:" + port + "/");
    }
}
