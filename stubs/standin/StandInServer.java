package standin;

import app.util.PayloadCodec;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers the app talks to (they can't be had here). One HTTP server on 127.0.0.1;
 * {@link #start()} points the JVM's http proxy at it, so every http:// request of the app arrives here
 * with its original absolute URL and Host header, and is answered by host and path.
 * Data files live beside this class, in stubs/standin/.
 */
public class StandInServer {
    public static final File DATA_DIR = new File("stubs/standin");

    /** The app's settings of the services below (ids, keys), read from the app's own resource file. */
    public static final File SERVICES_XML = new File("src/main/res/values/services.xml");
    /** What the speech service answers as said (no recogniser is served); tests may set it. */
    public static String speechPhrase = "你好";
    /** The token the speech token service hands out and the speech service accepts. */
    public static final String SPEECH_TOKEN = "24.standin.2592000.speech";
    /** Hosts that answer 503 Service Unavailable (a test adds one to see its service fail). */
    public static final Set<String> unavailable = Collections.synchronizedSet(new HashSet<String>());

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
            if (unavailable.contains(host)) {
                reply(ex, 503, "text/plain", "service unavailable");
                return;
            }
            switch (host) {
                case "sentence.iciba.com":
                    dailySentence(ex);
                    break;
                case "api.fanyi.baidu.com":
                    translate(ex);
                    break;
                case "aip.baidubce.com":
                    speechToken(ex);
                    break;
                case "vop.baidu.com":
                    speech(ex);
                    break;
                case "180.101.49.12":
                    reply(ex, 200, "text/plain", "ok");
                    break;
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

    /** Daily sentence (iciba): the JSONP answer for a date, picked from sentences.json, and its picture. */
    static void dailySentence(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex);
        if (path.equals("/daily.png")) {
            reply(ex, 200, "image/png", Files.readAllBytes(new File(DATA_DIR, "daily.png").toPath()));
        } else if (path.equals("/index.php") && "dailysentence".equals(p.get("c")) && "getdetail".equals(p.get("m"))) {
            JsonArray all = JsonParser.parseString(data("sentences.json")).getAsJsonArray();
            JsonObject s = all.get((int) (LocalDate.parse(p.get("title")).toEpochDay() % all.size())).getAsJsonObject();
            s.addProperty("picture", "http://sentence.iciba.com/daily.png");
            s.addProperty("dateline", p.get("title"));
            reply(ex, 200, "application/javascript; charset=utf-8", p.get("callback") + "(" + s + ")");
        } else {
            reply(ex, 404, "text/plain", "not found");
        }
    }

    /** Baidu general translation: checks appid and sign = md5(appid+q+salt+key); dst is q marked with the target. */
    static void translate(HttpExchange ex) throws Exception {
        if (!ex.getRequestURI().getPath().equals("/api/trans/vip/translate")) {
            reply(ex, 404, "text/plain", "not found");
            return;
        }
        Map<String, String> p = params(ex);
        String appid = setting("translate_app_id");
        JsonObject res = new JsonObject();
        if (!appid.equals(p.get("appid"))) {
            res.addProperty("error_code", "52003");
            res.addProperty("error_msg", "UNAUTHORIZED USER");
        } else if (!md5(appid + p.get("q") + p.get("salt") + setting("translate_key")).equals(p.get("sign"))) {
            res.addProperty("error_code", "54001");
            res.addProperty("error_msg", "Invalid Sign");
        } else {
            JsonObject item = new JsonObject();
            item.addProperty("src", p.get("q"));
            item.addProperty("dst", "[" + p.get("to") + "] " + p.get("q"));
            JsonArray list = new JsonArray();
            list.add(item);
            res.addProperty("from", p.get("from"));
            res.addProperty("to", p.get("to"));
            res.add("trans_result", list);
        }
        reply(ex, 200, "application/json; charset=utf-8", res.toString());
    }

    /** Baidu AI OAuth, client credentials: the speech API key and secret give SPEECH_TOKEN. */
    static void speechToken(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        if (ex.getRequestURI().getPath().equals("/oauth/2.0/token") && "client_credentials".equals(p.get("grant_type"))
                && setting("speech_api_key").equals(p.get("client_id"))
                && setting("speech_secret_key").equals(p.get("client_secret"))) {
            reply(ex, 200, "application/json", "{\"access_token\":\"" + SPEECH_TOKEN + "\",\"expires_in\":2592000}");
        } else {
            reply(ex, 401, "application/json", "{\"error\":\"invalid_client\",\"error_description\":\"unknown client id\"}");
        }
    }

    /** Baidu short speech recognition (JSON: token, speech as base64, len): answers speechPhrase as said, or err_no 3301 for silence. */
    static void speech(HttpExchange ex) throws IOException {
        JsonObject req = JsonParser.parseString(body(ex)).getAsJsonObject();
        String speech = req.has("speech") ? req.get("speech").getAsString() : "";
        JsonObject res = new JsonObject();
        if (!req.has("token") || !SPEECH_TOKEN.equals(req.get("token").getAsString())) {
            res.addProperty("err_no", 3302);
            res.addProperty("err_msg", "authentication failed.");
        } else if (speech.isEmpty() || !req.has("len")
                || Base64.getMimeDecoder().decode(speech).length != req.get("len").getAsInt()) {
            res.addProperty("err_no", 3300);
            res.addProperty("err_msg", "param error.");
        } else if (silent(Base64.getMimeDecoder().decode(speech))) {
            res.addProperty("err_no", 3301);
            res.addProperty("err_msg", "speech quality error.");
        } else {
            JsonArray result = new JsonArray();
            result.add(speechPhrase);
            res.addProperty("err_no", 0);
            res.addProperty("err_msg", "success.");
            res.add("result", result);
        }
        reply(ex, 200, "application/json; charset=utf-8", res.toString());
    }

    /** A WAV (44-byte header) that holds no samples, or only zero samples. */
    static boolean silent(byte[] wav) {
        for (int i = 44; i < wav.length; i++) {
            if (wav[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /** The query's parameters and, for a form post, the body's. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        String s = ex.getRequestURI().getRawQuery();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            s = (s == null ? "" : s + "&") + body(ex);
        }
        Map<String, String> map = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** A string of the app's services.xml. */
    static String setting(String name) throws IOException {
        String xml = new String(Files.readAllBytes(SERVICES_XML.toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
