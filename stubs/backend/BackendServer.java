package backend;

import com.garvefen.sdk.update.SignManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Replacement for the app's back end (ApiUrls) and its CDN, which can't be had here: a small
 * server on 127.0.0.1 that serves from its folder.
 * - app/resources/update and ad/getConfig: the "update" and "ad_config" answers of
 * settings.json, for a request whose sign passes SignManager's rule (403 otherwise; 404 when the
 * settings have no such answer). An answer given as text is served as it is. In an update answer,
 * resources_cdn points at this server's cdn/ and resources_apk, a file of the folder, becomes its
 * address here, with its size as apk_size.
 * - cdn/packageless.json: each file of cdn/ by its path there, with its MD5; cdn/...: the files.
 * Port 0 picks a free port.
 */
public class BackendServer {
    private final File folder;
    private final HttpServer server;

    public BackendServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            JsonObject settings = JsonParser.parseString(Files.readString(new File(folder, "settings.json").toPath())).getAsJsonObject();
            JsonElement update = settings.get("update");
            String apk = update != null && update.isJsonObject() ? update.getAsJsonObject().get("resources_apk").getAsString() : null;
            if (path.equals("/app/resources/update") || path.equals("/ad/getConfig")) {
                JsonElement answer = path.equals("/ad/getConfig") ? settings.get("ad_config") : update;
                if (!signed(exchange.getRequestURI().getRawQuery())) {
                    reply(exchange, 403, "sign refused".getBytes(StandardCharsets.UTF_8));
                } else if (answer == null) {
                    reply(exchange, 404, "no such answer in settings.json".getBytes(StandardCharsets.UTF_8));
                } else {
                    if (answer == update && answer.isJsonObject()) {
                        answer.getAsJsonObject().addProperty("resources_cdn", getUrl() + "cdn/");
                        answer.getAsJsonObject().addProperty("resources_apk", getUrl() + apk);
                        answer.getAsJsonObject().addProperty("apk_size", new File(folder, apk).length());
                    }
                    String text = answer.isJsonPrimitive() ? answer.getAsString() : answer.toString();
                    reply(exchange, 200, text.getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/cdn/packageless.json")) {
                reply(exchange, 200, versions().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/cdn/") || path.equals("/" + apk)) {
                reply(exchange, 200, Files.readAllBytes(new File(folder, path).toPath()));
            } else {
                reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (NoSuchFileException e) {
            reply(exchange, 404, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private boolean signed(String query) {
        Map<String, Object> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return params.containsKey("sign") && params.get("sign").equals(SignManager.getInstance().sign(params));
    }

    private String versions() throws Exception {
        Path cdn = new File(folder, "cdn").toPath();
        JsonObject versions = new JsonObject();
        try (Stream<Path> files = Files.walk(cdn)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file));
                versions.addProperty(cdn.relativize(file).toString().replace(File.separatorChar, '/'),
                        String.format("%032x", new BigInteger(1, digest)));
            }
        }
        return versions.toString();
    }
}
