// Stand-in for the app's web back end: a small HTTP server on loopback that answers the endpoints the app
// calls, doing the work on data it holds in memory, seeded from backend.json. Each area of endpoints is
// one class with a static register(BackEnd).
package com.braviro.radida.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BackEnd {
    private static final String[] AREAS = {"AccountApi", "OrderApi", "ProfileApi", "SeeDoctorApi", "AssociationApi", "InnerExpertApi", "MessageApi", "VideoApi"};
    private static BackEnd instance;

    private final HttpServer server;
    private final Map<String, Endpoint> routes = new HashMap<>();
    /** the data the endpoints work on, reloaded from backend.json by reset() */
    public JSONObject data;
    /** paths that answer 503, as an endpoint that is down would, until reset() */
    public final Set<String> down = ConcurrentHashMap.newKeySet();

    public interface Endpoint {
        /** returns a JSONObject answer, or byte[] for a file */
        Object handle(Request request) throws Exception;
    }

    /** one request: its decoded "params" JSON, its other form fields and its uploaded files */
    public static class Request {
        public final String path;
        public final JSONObject params;
        public final Map<String, String> fields;
        public final Map<String, byte[]> files;

        Request(String path, JSONObject params, Map<String, String> fields, Map<String, byte[]> files) {
            this.path = path;
            this.params = params;
            this.fields = fields;
            this.files = files;
        }
    }

    /** starts the server once on a free loopback port and points the app's host setting at it */
    public static synchronized BackEnd start() throws Exception {
        if (instance == null) {
            instance = new BackEnd();
            System.setProperty("radida.host", instance.host());
        }
        instance.reset();
        return instance;
    }

    private BackEnd() throws Exception {
        int port = Integer.parseInt(System.getProperty("radida.port", "0"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        for (String area : AREAS) {
            Class.forName(BackEnd.class.getPackage().getName() + "." + area)
                    .getMethod("register", BackEnd.class).invoke(null, this);
        }
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void reset() throws IOException {
        down.clear();
        try (InputStream in = BackEnd.class.getResourceAsStream("/backend.json")) {
            data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    // ---- helpers for the endpoint classes ----

    public static JSONObject answer(String code, String info) throws org.json.JSONException {
        return new JSONObject().put("code", code).put("info", info);
    }

    public JSONArray list(String name) {
        return data.optJSONArray(name);
    }

    /** the first object of a list whose field equals the value, or null */
    public JSONObject find(String list, String field, String value) {
        JSONArray array = list(list);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && value != null && value.equals(o.optString(field))) {
                return o;
            }
        }
        return null;
    }

    /** the doctor whose session the request carries, or null when the session is unknown */
    public JSONObject doctor(Request request) {
        String sid = request.params.optString("sid");
        return sid.isEmpty() ? null : find("doctors", "sid", sid);
    }

    /** one page of a list as the answer "200", with "list" and the "total" as text:
     *  "page" counts from 1, "count" rows a page (10 when absent) */
    public static JSONObject page(JSONArray all, Request request) throws org.json.JSONException {
        int page = Math.max(1, request.params.optInt("page", 1));
        int count = Math.max(1, request.params.optInt("count", 10));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(all.length(), page * count); i++) {
            list.put(all.get(i));
        }
        return answer("200", "").put("total", String.valueOf(all.length())).put("list", list);
    }

    /** as page(), but "201" when there is nothing at all */
    public static JSONObject pageOf(JSONArray all, Request request) throws org.json.JSONException {
        return all.length() == 0 ? answer("201", "暂无数据") : page(all, request);
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object result;
        int status = 200;
        try {
            Request request = parse(exchange);
            Endpoint endpoint = routes.get(path);
            if (endpoint == null) {
                status = 404;
                result = answer("404", "no such endpoint: " + path);
            } else if (down.contains(path)) {
                status = 503;
                result = answer("503", "endpoint down: " + path);
            } else {
                synchronized (this) {
                    result = endpoint.handle(request);
                }
            }
        } catch (Exception e) {
            status = 500;
            result = e.toString();
        }
        byte[] body = result instanceof byte[] ? (byte[]) result
                : String.valueOf(result).getBytes(StandardCharsets.UTF_8);
        boolean html = body.length > 0 && body[0] == '<';
        exchange.getResponseHeaders().set("Content-Type", html ? "text/html; charset=UTF-8"
                : result instanceof byte[] ? "application/octet-stream" : "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request parse(HttpExchange exchange) throws Exception {
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), fields, files);
        } else if (body.length > 0) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String encoded = fields.get("params");
        JSONObject params = encoded == null || encoded.isEmpty() || "null".equals(encoded) ? new JSONObject()
                : new JSONObject(new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8));
        return new Request(exchange.getRequestURI().getPath(), params, fields, files);
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> fields,
                                  Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
