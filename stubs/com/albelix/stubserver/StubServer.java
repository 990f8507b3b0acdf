/*
 * Stand-in for the club's servers (MF host, SL API, SL auth and dev token, Cognito, Legend, GS, MF booking,
 * deep links, AppSync GraphQL). One small local HTTP server on 127.0.0.1 at a free port. It keeps its state
 * in memory, starts from the seed files in seed/ (one per area) and computes each answer from the request
 * and its state. Each area registers its routes in its own class (CoreApi, LegendApi, ...).
 */
package com.albelix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** A route's work: the answer to one request. */
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** One request as the handlers see it. */
    public static class Req {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public String body = "";
        public Matcher match;

        /** The n-th group of the route's pattern. */
        public String group(int n) {
            return match.group(n);
        }

        /** The body as JSON (empty object when there is none), merged with the query string. */
        public JSONObject json() {
            JSONObject o = new JSONObject();
            try {
                String b = body.trim();
                if (b.startsWith("{")) {
                    o = new JSONObject(b);
                } else if (!b.isEmpty()) {
                    for (String kv : b.split("&")) {
                        String[] p = kv.split("=", 2);
                        o.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
                    }
                }
                for (Map.Entry<String, String> e : query.entrySet()) {
                    if (!o.has(e.getKey())) o.put(e.getKey(), e.getValue());
                }
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
            return o;
        }

        /** A header by name, any case. */
        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** An answer: an HTTP status and a JSON (or plain) body. */
    public static class Reply {
        public final int status;
        public final String body;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Reply json(Object body) {
            return new Reply(200, String.valueOf(body));
        }

        /** {"data": body} */
        public static Reply data(Object body) {
            return json(obj("data", body));
        }

        public static Reply status(int status, Object body) {
            return new Reply(status, String.valueOf(body));
        }

        /** A 200 answer whose body is the SL API's ERROR_RESPONSE document. */
        public static Reply errorDoc(String code, String title, String description) {
            return json(obj("responseDocType", "ERROR_RESPONSE", "errorCode", code,
                    "errorTitle", title, "errorDescription", description));
        }
    }

    private static class Route {
        String method;
        Pattern pattern;
        Handler handler;
    }

    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    /** Legend access tokens the sign-in stand-in (LoginApi) issued: token -> the member who signed in (LegendApi's caller). */
    public final Map<String, String> legendTokens = new HashMap<>();
    private HttpServer server;

    /** The area's seed data: seed/<area>.json, read fresh for each server. */
    public static JSONObject seed(String area) {
        try {
            return new JSONObject(seedText(area));
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed " + area, e);
        }
    }

    /** The area's seed data with "{{base}}" replaced by this server's URL. */
    public JSONObject seedFor(String area) {
        try {
            return new JSONObject(seedText(area).replace("{{base}}", url()));
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed " + area, e);
        }
    }

    private static String seedText(String area) {
        try (InputStream in = StubServer.class.getResourceAsStream("seed/" + area + ".json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("no seed for " + area, e);
        }
    }

    /** Starts a new server with fresh state on 127.0.0.1 at a free port. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        // Bound before the areas register, so that s.url() (the seeds' "{{base}}") is known to them.
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CoreApi.register(s);
        LoginApi.register(s);
        LegendApi.register(s);
        MfApi.register(s);
        GsApi.register(s);
        AchievementsApi.register(s);
        MessagesApi.register(s);
        ScannerApi.register(s);
        s.server.createContext("/", s::serve);
        s.server.start();
        return s;
    }

    /** A route: method ("*" for any) and a regular expression over the whole path. */
    public void route(String method, String pathRegex, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.pattern = Pattern.compile(pathRegex);
        r.handler = handler;
        routes.add(r);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** "METHOD /path" of each request served, oldest first. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getRawPath();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                String[] p = kv.split("=", 2);
                req.query.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
        }
        ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(buf);
        req.body = buf.toString(StandardCharsets.UTF_8);
        synchronized (this) {
            log.add(req.method + " " + req.path);
        }
        Reply reply = new Reply(404, message("no route for " + req.path));
        try {
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(req.path);
                if ((r.method.equals("*") || r.method.equalsIgnoreCase(req.method)) && m.matches()) {
                    req.match = m;
                    synchronized (this) {
                        reply = r.handler.handle(req);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            reply = new Reply(500, message(String.valueOf(e)));
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A JSON object of the given keys and values (Android's org.json throws checked exceptions). */
    public static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static String message(String text) {
        return "{\"message\": " + JSONObject.quote(text) + "}";
    }

    /** The first object of the array whose field equals the value, or null. */
    public static JSONObject find(JSONArray list, String field, Object value) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null && String.valueOf(o.opt(field)).equals(String.valueOf(value))) return o;
        }
        return null;
    }
}
