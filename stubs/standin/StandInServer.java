package standin;

import app.util.PayloadCodec;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the servers the app talks to (they can't be had here). One HTTP server on 127.0.0.1;
 * {@link #start()} points the JVM's http proxy at it, so every http:// request of the app arrives here
 * with its original absolute URL and Host header, and is answered by host and path.
 * Data files live beside this class, in stubs/standin/.
 */
public class StandInServer {
    public static final File DATA_DIR = new File("stubs/standin");

    private static HttpServer server;

    /** Data file that the ad configuration server answers sdkInit with. */
    public static String sdkConfigFile = "sdk_config.json";
    /** Events received by the ad configuration server's log upload, in order. */
    public static final List<Map<String, String>> sdkEvents = Collections.synchronizedList(new ArrayList<>());

    /** Starts the server once and sets http.proxyHost/http.proxyPort; returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StandInServer::handle);
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            switch (host) {
                case "www.sdkserver.example":
                    sdkServer(ex);
                    break;
                default:
                    reply(ex, 404, "text/plain", "unknown host " + host);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The ad SDK's configuration server: bodies are {"data": PayloadCodec-encoded JSON}. */
    static void sdkServer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject request = JsonParser.parseString(PayloadCodec.decode(
                JsonParser.parseString(body(ex)).getAsJsonObject().get("data").getAsString())).getAsJsonObject();
        String answer;
        if (path.equals("/sdk_biz/v1/sdkInit")) {
            JsonObject config = JsonParser.parseString(data(sdkConfigFile)).getAsJsonObject();
            answer = config.get("appId").equals(request.get("appId")) ? config.toString()
                    : "{\"code\": \"1001\", \"msg\": \"unknown appId\"}";
        } else if (path.equals("/sdk_biz/v1/sdkLog")) {
            for (JsonElement event : request.getAsJsonArray("logs")) {
                sdkEvents.add(new Gson().fromJson(event, new TypeToken<Map<String, String>>() {}.getType()));
            }
            answer = "{\"code\": \"0\"}";
        } else {
            reply(ex, 404, "text/plain", "unknown path " + path);
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("data", PayloadCodec.encode(answer));
        reply(ex, 200, "application/json", reply.toString());
    }

    static String body(HttpExchange ex) throws IOException {
        return new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String data(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA_DIR, name).toPath()), StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        reply(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
