/*
 * Stand-in for the app's API server, which can't be had here: a small working replacement on the
 * JDK's HTTP server, serving the endpoints that the app calls under /api/Samsung/, with its state
 * (officers, shops, lists) loaded from data.txt beside it and kept in memory. The app reaches it
 * through the http.proxyHost and http.proxyPort system properties.
 * Start it alone from the project's root: java stubs/server/apiserver/ApiServer.java 8080
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    private static final String PREFIX = "/api/Samsung/";
    private static final List<String> FEEDBACK_TYPES = Arrays.asList("Issue", "Feedback", "Request");

    private final Map<String, String[]> officers = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> shops = new LinkedHashMap<>();
    private final Map<String, List<String[]>> lists = new HashMap<>();
    private final List<Map<String, String>> accepted = new ArrayList<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer api = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/data.txt"));
        System.out.println("API stand-in on 127.0.0.1:" + api.port());
    }

    public static ApiServer start(int port, Path data) throws IOException {
        ApiServer api = new ApiServer();
        api.load(data);
        api.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api.server.createContext("/", api::handle);
        api.server.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // A copy of a shop's fields: its data, Status, and what check-ins and sales reports set
    public synchronized Map<String, String> shop(String shopId) {
        return new LinkedHashMap<>(shops.get(shopId));
    }

    // The query parameters of every accepted POST to the endpoint, in order
    public synchronized List<Map<String, String>> received(String endpoint) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> post : accepted) {
            if (endpoint.equals(post.get("endpoint"))) {
                found.add(post);
            }
        }
        return found;
    }

    private void load(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            switch (f[0]) {
                case "officer":
                    officers.put(f[3], f);
                    break;
                case "shop":
                    Map<String, String> shop = new LinkedHashMap<>();
                    String[] keys = {"", "officer", "AccountID", "ShopID", "AccountName", "ShopName", "McsID", "ActCode", "Status", "today"};
                    for (int i = 1; i < keys.length; i++) {
                        shop.put(keys[i], f[i]);
                    }
                    shops.put(f[3], shop);
                    break;
                case "reason":
                    lists.computeIfAbsent("reason", k -> new ArrayList<>()).add(new String[]{f[1], f[2]});
                    break;
                default:
                    lists.computeIfAbsent(f[0] + ":" + f[1], k -> new ArrayList<>()).add(new String[]{f[2], f[3]});
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Reply reply;
        if (!path.startsWith(PREFIX)) {
            reply = new Reply(404, "\"Not found\"");
        } else {
            synchronized (this) {
                reply = answer(exchange.getRequestMethod(), path.substring(PREFIX.length()), query, body, contentType);
            }
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply answer(String method, String endpoint, Map<String, String> q, byte[] body, String contentType) {
        boolean post = endpoint.startsWith("Post");
        if (post != "POST".equals(method)) {
            return new Reply(405, "\"Method not allowed\"");
        }
        switch (endpoint) {
            case "GetSfoID":
                for (String[] officer : officers.values()) {
                    if (officer[1].equals(q.get("UserName")) && officer[2].equals(q.get("Password"))) {
                        return new Reply(200, json(officer[3]));
                    }
                }
                return new Reply(401, "\"Wrong user name or password\"");
            case "GetShopVisit":
            case "GetShop":
                if (!officers.containsKey(q.get("SFO"))) {
                    return new Reply(404, "\"Unknown officer\"");
                }
                StringBuilder shopsJson = new StringBuilder();
                for (Map<String, String> shop : shops.values()) {
                    if (shop.get("officer").equals(q.get("SFO")) && (endpoint.equals("GetShop") || shop.get("today").equals("1"))) {
                        shopsJson.append(shopsJson.length() == 0 ? "" : ",").append(shopJson(shop));
                    }
                }
                return new Reply(200, "[" + shopsJson + "]");
            case "GetEvidenceList":
                return list("evidence:" + q.get("Type"), "EvidenceID", "EvidenceName");
            case "GetFeedbackList":
                return list("feedback:" + q.get("Type"), "ID", "Name");
            case "GetCancelReasons":
                return list("reason", "ReasonID", "ReasonName");
            case "PostCheck":
            case "PostEvidence":
            case "PostFeedback":
            case "PostCancel":
            case "PostSalesMonth":
                return posted(endpoint, q, body, contentType);
            default:
                return new Reply(404, "\"Unknown endpoint\"");
        }
    }

    private Reply posted(String endpoint, Map<String, String> q, byte[] body, String contentType) {
        Map<String, String> shop = shops.get(q.get("ShopID"));
        if (!officers.containsKey(q.get("SFO")) || shop == null || !shop.get("officer").equals(q.get("SFO"))) {
            return new Reply(404, "\"Unknown officer or shop\"");
        }
        boolean multipart = contentType != null && contentType.startsWith("multipart/form-data");
        boolean image = multipart && new String(body, StandardCharsets.ISO_8859_1).contains("filename=");
        boolean imageNeeded = !endpoint.equals("PostSalesMonth") && (!endpoint.equals("PostFeedback") || multipart);
        if (imageNeeded && !image) {
            return new Reply(400, "\"Image missing\"");
        }
        switch (endpoint) {
            case "PostCheck":
                if (q.get("longitude") == null || q.get("latitude") == null) {
                    return new Reply(400, "\"Location missing\"");
                }
                if ("IN".equals(q.get("Check"))) {
                    shop.put("Status", "Open");
                } else if ("OUT".equals(q.get("Check")) && "Open".equals(shop.get("Status"))) {
                    shop.put("Status", "Finished");
                } else {
                    return new Reply(409, "\"Check not allowed now\"");
                }
                shop.put("longitude", q.get("longitude"));
                shop.put("latitude", q.get("latitude"));
                break;
            case "PostEvidence":
                if (isEmpty(q.get("Note")) || (!inList("evidence:samsung", q.get("EvidenceID")) && !inList("evidence:comp", q.get("EvidenceID")))) {
                    return new Reply(400, "\"Note or evidence type missing\"");
                }
                break;
            case "PostFeedback":
                if (isEmpty(q.get("Note")) || !FEEDBACK_TYPES.contains(q.get("Type")) || !inList("feedback:" + q.get("Type"), q.get("FeedbackID"))) {
                    return new Reply(400, "\"Note or feedback type missing\"");
                }
                break;
            case "PostCancel":
                if (isEmpty(q.get("Note"))) {
                    return new Reply(400, "\"Reason missing\"");
                }
                shop.put("Status", "Cancel");
                break;
            default:
                String[] keys = {"TTSamsungValue", "TTSamsungVolum", "TTAllValue", "TTAllVolum"};
                for (String key : keys) {
                    try {
                        Double.parseDouble(q.get(key));
                    } catch (NullPointerException | NumberFormatException e) {
                        return new Reply(400, json(key + " is not a number"));
                    }
                }
                for (String key : keys) {
                    shop.put(key, q.get(key));
                }
        }
        Map<String, String> record = new LinkedHashMap<>(q);
        record.put("endpoint", endpoint);
        record.put("image", String.valueOf(image));
        accepted.add(record);
        return new Reply(200, "\"Done\"");
    }

    private Reply list(String name, String idKey, String nameKey) {
        List<String[]> items = lists.get(name);
        if (items == null) {
            return new Reply(404, "\"Unknown type\"");
        }
        StringBuilder out = new StringBuilder();
        for (String[] item : items) {
            out.append(out.length() == 0 ? "" : ",")
                    .append("{\"").append(idKey).append("\":").append(item[0])
                    .append(",\"").append(nameKey).append("\":").append(json(item[1])).append('}');
        }
        return new Reply(200, "[" + out + "]");
    }

    private boolean inList(String name, String id) {
        for (String[] item : lists.getOrDefault(name, new ArrayList<String[]>())) {
            if (item[0].equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static String shopJson(Map<String, String> shop) {
        return "{\"AccountID\":" + shop.get("AccountID") + ",\"ShopID\":" + shop.get("ShopID")
                + ",\"AccountName\":" + json(shop.get("AccountName")) + ",\"ShopName\":" + json(shop.get("ShopName"))
                + ",\"McsID\":" + json(shop.get("McsID")) + ",\"ActCode\":" + json(shop.get("ActCode"))
                + ",\"Status\":" + json(shop.get("Status")) + "}";
    }

    private static String json(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }
}
