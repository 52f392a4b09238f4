/*
 * Stand-in for the in-house ad server that the SDK's code names (api.example, apps.campaigns.example,
 * apps.adserver.example, content.adplatform.example, offers.example): a small HTTP server on
 * 127.0.0.1 that answers the SDK's requests from the data files in its folder (stubs/adserver, or
 * another folder a test gives) and records every request it receives. The setting
 * vellara_ad_server points the SDK at it.
 */
package adserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdServer {

    /** The port of the setting vellara_ad_server. */
    public static final int PORT = 18231;

    /** One request as received: its path, and the query and form params decoded. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private static HttpServer server;
    private static File dataDir;
    private static final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    /** Likes, shares and comments of each native campaign, by the ID the SDK sends. */
    private static final Map<String, JsonObject> social = new HashMap<>();
    private static final AtomicInteger vpids = new AtomicInteger();

    private AdServer() {
    }

    /** Starts answering on 127.0.0.1:port from dataDir, with no requests recorded yet. */
    public static synchronized void start(int port, File dir) throws IOException {
        stop();
        dataDir = dir;
        requests.clear();
        social.clear();
        File socialFile = new File(dir, "social.json");
        if (socialFile.isFile()) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(read(socialFile)).getAsJsonObject().entrySet()) {
                social.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AdServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Every request received since start, oldest first. */
    public static List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File dir = new File(args.length > 1 ? args[1] : "stubs/adserver");
        start(port, dir);
        System.out.println("ad server stand-in on http://127.0.0.1:" + port + " from " + dir);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new LinkedHashMap<>();
        parse(query, params);
        try (InputStream in = exchange.getRequestBody()) {
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        requests.add(new Request(path, params));

        int status = 200;
        String type = "text/plain";
        String body;
        if (path.equals("/APICredentialsWS/getApiCredentials")) {
            type = "application/json";
            body = read(new File(dataDir, "credentials.json"));
        } else if (path.equals("/MobileWS/GetCampaigns")) {
            // the placement the request names picks the file; an unknown one has no campaigns
            type = "application/json";
            File file = new File(dataDir, "campaigns/" + name(params.get("type")) + ".json");
            body = file.isFile() ? read(file) : "[]";
        } else if (path.endsWith("/comments.php")) {
            type = "application/json";
            body = comments(params.get("ID"));
        } else if (path.endsWith("/generatevpid.php")) {
            body = "vp" + vpids.incrementAndGet();
        } else if (path.endsWith("/brandliftcheck.php")) {
            body = hasSurvey(params.get("ID")) ? "surveytrue" : "surveyfalse";
        } else if (path.endsWith("/tracking.php")) {
            track(params);
            body = "1";
        } else if (path.startsWith("/alpha2/ads/ads_track/") || path.startsWith("/MobileWS/Affiliate")) {
            body = "1";
        } else if (path.endsWith("/MraidOfferList_V1.0/index.html")) {
            type = "text/html";
            body = read(new File(dataDir, "offerlist.html"));
        } else if (path.startsWith("/vast/") && new File(dataDir, "vast/" + name(path.substring(6))).isFile()) {
            // VAST tags, and the images they name
            type = path.endsWith(".png") ? "image/png" : "application/xml";
            body = null;
        } else {
            status = 404;
            body = "not found: " + path;
        }
        byte[] bytes = body != null ? body.getBytes(StandardCharsets.UTF_8)
                : Files.readAllBytes(new File(dataDir, "vast/" + name(path.substring(6))).toPath());
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Adds the name=value pairs of a query or form body, decoded where they are encoded. */
    private static void parse(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    /** The last part of a name from a request, so that it names a file in its folder. */
    private static String name(String s) {
        return s == null ? "" : new File(s).getName();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static JsonObject socialOf(String id) {
        JsonObject s = social.get(id);
        if (s == null) {
            s = new JsonObject();
            social.put(id, s);
        }
        for (String key : new String[] {"Like", "Share"}) {
            if (!s.has(key)) {
                s.addProperty(key, 0);
            }
        }
        if (!s.has("comments")) {
            s.add("comments", new JsonArray());
        }
        return s;
    }

    /**
     * The social data of a campaign: "Comments" with total_number, "Like" and "Share" as text,
     * and the same counts as VideoFormat reads them (width = likes, height = shares, transcript:
     * durationSeconds = number of comments, cues = the comments).
     */
    private static synchronized String comments(String id) {
        JsonObject s = socialOf(id);
        JsonArray list = s.getAsJsonArray("comments");
        JsonObject reply = new JsonObject();
        JsonObject total = new JsonObject();
        total.addProperty("total_number", list.size());
        reply.add("Comments", total);
        reply.addProperty("Like", s.get("Like").getAsString());
        reply.addProperty("Share", s.get("Share").getAsString());
        reply.addProperty("width", s.get("Like").getAsString());
        reply.addProperty("height", s.get("Share").getAsString());
        JsonObject transcript = new JsonObject();
        transcript.addProperty("durationSeconds", String.valueOf(list.size()));
        transcript.add("cues", list);
        reply.add("transcript", transcript);
        return reply.toString();
    }

    /** A like or a share counts one more for the campaign ID; type=comment adds comment (and name). */
    private static synchronized void track(Map<String, String> params) {
        String type = params.get("type");
        String id = params.get("ID");
        if (id == null) {
            return;
        }
        if ("Like".equals(type) || "share".equals(type)) {
            String key = "Like".equals(type) ? "Like" : "Share";
            JsonObject s = socialOf(id);
            s.addProperty(key, s.get(key).getAsInt() + 1);
        } else if ("comment".equals(type) && params.get("comment") != null) {
            JsonObject cue = new JsonObject();
            cue.addProperty("text", params.get("comment"));
            cue.addProperty("language", params.containsKey("name") ? params.get("name") : "");
            socialOf(id).getAsJsonArray("comments").add(cue);
        }
    }

    /** Whether a campaign of the data files with this campaignId has a survey to follow. */
    private static boolean hasSurvey(String id) throws IOException {
        File[] files = new File(dataDir, "campaigns").listFiles();
        if (id == null || files == null) {
            return false;
        }
        for (File file : files) {
            for (JsonElement e : JsonParser.parseString(read(file)).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("campaignId") && id.equals(c.get("campaignId").getAsString())
                        && c.has("surveyId") && !c.get("surveyId").getAsString().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }
}
