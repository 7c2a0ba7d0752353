package collectionserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement of the collection server, which can't be had: a small working server for the calls
 * the app makes to http://127.0.0.1:PORT/CONTEXT/ws/SERVLET. Collectors, masters and the first
 * client photos come from a seed file; collections, loans, comments, GPS fixes, tokens and approval requests are checked,
 * kept in memory and logged.
 *
 * Run: java collectionserver.CollectionServer [port (8080)] [context (caws)] [seed (stubs/server/seed.json)]
 */
public class CollectionServer {

    private static final String[][] OPERATIONS = {
            {"operations/pay", "payment", "Cobro registrado"},
            {"operations/loan", "loan", "Pr\u00e9stamo registrado"},
            {"operations/comment", "comment", "Comentario registrado"},
            {"operations/requestForApproval", "approval", "Solicitud de aprobaci\u00f3n registrada"},
            {"gps", "coordinates", "Coordenadas registradas"},
            {"login/token/collector", "token", "Token registrado"}};

    private final HttpServer server;
    private final String prefix;
    private final JsonObject seed;
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> photos = new HashMap<>();

    public CollectionServer(int port, String context, String seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> photo : seed.getAsJsonObject("photos").entrySet()) {
            photos.put(photo.getKey(), photo.getValue().getAsString());
        }
        prefix = (context.isEmpty() ? "" : "/" + context) + "/ws/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        CollectionServer server = new CollectionServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "caws", args.length > 2 ? args[2] : "stubs/server/seed.json");
        server.start();
        System.out.println("Servidor de cobros en http://127.0.0.1:" + server.getPort() + server.prefix);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** What the app sent to the servlet and the server accepted, in order. */
    public synchronized List<Map<String, String>> received(String servlet) {
        return new ArrayList<>(received.getOrDefault(servlet, new ArrayList<>()));
    }

    /** The token a collector (its vehicle) registered last. */
    public synchronized String token(String user) {
        return tokens.get(user);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        String servlet = path.startsWith(prefix) ? path.substring(prefix.length()) : "";
        System.out.println(exchange.getRequestMethod() + " " + servlet + " " + params.keySet());
        try {
            switch (servlet) {
                case "login/test":
                    reply(exchange, 200, "OK");
                    return;
                case "login/authenticate":
                    reply(exchange, 200, authenticate(params.get("user"), params.get("password")));
                    return;
                case "download/count":
                    reply(exchange, 200, "{\"count\":" + master(params).size() + "}");
                    return;
                case "download/master":
                    reply(exchange, 200, page(params));
                    return;
                case "download/image":
                    image(exchange, params.get("client"));
                    return;
            }
            for (String[] operation : OPERATIONS) {
                if (operation[0].equals(servlet)) {
                    operation(exchange, servlet, operation[1], operation[2], params);
                    return;
                }
            }
            reply(exchange, 404, "No existe " + path);
        } catch (RuntimeException e) {
            reply(exchange, 500, String.valueOf(e));
        }
    }

    /** The collector without its password and with today's date, or nothing when they don't match. */
    private String authenticate(String user, String password) {
        for (JsonElement element : seed.getAsJsonArray("collectors")) {
            JsonObject collector = element.getAsJsonObject().deepCopy();
            if (collector.get("id").getAsString().equals(user) && collector.get("password").getAsString().equals(password)) {
                collector.remove("password");
                collector.addProperty("fecha", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                return collector.toString();
            }
        }
        return "";
    }

    private JsonArray master(Map<String, String> params) {
        JsonObject route = seed.getAsJsonObject("masters").getAsJsonObject(String.valueOf(params.get("route")));
        JsonArray rows = route == null ? null : route.getAsJsonArray(String.valueOf(params.get("master")));
        return rows == null ? new JsonArray() : rows;
    }

    /** Page number "page" of "registers" rows. */
    private String page(Map<String, String> params) {
        JsonArray rows = master(params);
        int registers = Integer.parseInt(params.get("registers"));
        int page = Integer.parseInt(params.get("page"));
        JsonArray data = new JsonArray();
        for (int i = page * registers; i < Math.min(rows.size(), (page + 1) * registers); i++) data.add(rows.get(i));
        JsonObject response = new JsonObject();
        response.addProperty("count", rows.size());
        response.add("data", data);
        return response.toString();
    }

    private void image(HttpExchange exchange, String client) throws IOException {
        String photo;
        synchronized (this) {
            photo = photos.get(client);
        }
        if (photo == null) {
            reply(exchange, 404, "Sin foto");
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            send(exchange, 200, Base64.getDecoder().decode(photo));
        }
    }

    /** Accepts the request when its parameter holds the expected JSON object (or the token). */
    private void operation(HttpExchange exchange, String servlet, String parameter, String message,
                           Map<String, String> params) throws IOException {
        String value = params.get(parameter);
        JsonObject json = null;
        if (value != null && !parameter.equals("token")) {
            try {
                JsonElement element = JsonParser.parseString(value);
                json = element.isJsonObject() ? element.getAsJsonObject() : null;
            } catch (RuntimeException ignored) {
            }
        }
        if (value == null || value.isEmpty() || (json == null && !parameter.equals("token"))) {
            reply(exchange, 400, status(400, "Falta o no es v\u00e1lido el par\u00e1metro " + parameter));
            return;
        }
        synchronized (this) {
            received.computeIfAbsent(servlet, key -> new ArrayList<>()).add(params);
            if (parameter.equals("token")) tokens.put(params.get("user"), value);
            if (json != null && parameter.equals("loan") && json.has("photo") && !json.get("photo").isJsonNull()) {
                photos.put(json.get("identificacion").getAsString(), json.get("photo").getAsString());
            }
        }
        reply(exchange, 200, status(200, message));
    }

    private static String status(int status, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("status", status);
        response.addProperty("message", message);
        return new Gson().toJson(response);
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) out.write(buffer, 0, read);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
