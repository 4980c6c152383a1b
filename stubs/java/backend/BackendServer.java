/*
 * A stand-in for the app's Salesforce-style REST backend, which cannot be had here: a small HTTPS
 * server that keeps its state in memory (loaded from stubs/backend-data.json) and answers the
 * calls of com.valrotix.network.BackendService, the OAuth sign-in and token calls, and the few web
 * pages the app opens, each reply computed from that state. For tests and for running by hand:
 *   mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer
 * Settings (system properties): backend.port (8443; 0 = a free port), backend.data
 * (stubs/backend-data.json), backend.keystore (target/backend.p12, password "changeit"; made with
 * keytool when missing). Test hooks: POST /__admin/reset, /__admin/expire-access-tokens,
 * /__admin/state (the whole state), /__admin/settings and /__admin/user?email=… (merge the JSON body into them).
 */
package backend;

import static backend.Json.o;
import static backend.Json.s;

import backend.Store.Token;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

/**
 * Serves the backend's REST, OAuth and page routes over HTTPS on the loopback address, all from
 * one in-memory store. Each request is read whole, then routed and answered while holding the
 * store's lock, so requests run one at a time even though eight pool threads accept them. Unlike
 * the real service, it presents a self-signed certificate made by keytool and accepts only tokens
 * that its own store issued.
 */
public final class BackendServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String APEX = "/services/apexrest/";
    private static final Gson GSON = new Gson();

    private record Reply(int status, String type, byte[] body, String location) {
    }

    private final HttpsServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(8);
    private final Store store;
    private final Api api;
    private final byte[] signingKey;
    private final int port;

    private BackendServer(int port, Path data, Path keystore) throws Exception {
        store = new Store(data);
        api = new Api(store);
        signingKey = store.randomToken(32).getBytes(StandardCharsets.US_ASCII);
        SSLContext ssl = sslContext(keystore);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters p = ssl.getDefaultSSLParameters();
                p.setProtocols(new String[] {"TLSv1.3", "TLSv1.2"});
                params.setSSLParameters(p);
            }
        });
        server.createContext("/", this::exchange);
        server.setExecutor(executor);
        server.start();
        this.port = server.getAddress().getPort();
    }

    /** Starts the server on the port (0 = a free one) with the data file and keystore of the settings. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port, Path.of(System.getProperty("backend.data", "stubs/backend-data.json")),
                    Path.of(System.getProperty("backend.keystore", "target/backend.p12")));
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start: " + e.getMessage(), e);
        }
    }

    public String url() {
        return "https://localhost:" + port;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(Integer.getInteger("backend.port", 8443));
        System.out.println("Backend stand-in at " + s.url() + " (users: driver@valrotix.test / driver123, "
                + "dealer@valrotix.test / dealer123). Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    private static SSLContext sslContext(Path keystore) throws Exception {
        if (!Files.exists(keystore)) {
            if (keystore.toAbsolutePath().getParent() != null) Files.createDirectories(keystore.toAbsolutePath().getParent());
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-storepass", "changeit", "-keypass", "changeit", "-keystore", keystore.toString())
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    // ---------------------------------------------------------------- request handling

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            // The raw request target: "//services/oauth2/token" must not be read as an authority.
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
            Map<String, String> params = form(q < 0 ? "" : target.substring(q + 1));
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) params.putAll(form(body));
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "https://" + (host == null || host.isEmpty() ? "localhost:" + port : host);
            synchronized (store) {
                reply = route(ex, ex.getRequestMethod().toUpperCase(Locale.ROOT), path, params, body, base);
            }
        } catch (RuntimeException e) {
            reply = json(500, o("message", "Server error: " + e, "code", 500), "");
        }
        if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
        if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(HttpExchange ex, String method, String path, Map<String, String> params, String body, String base) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.startsWith(APEX)) return apex(ex, method, path.substring(APEX.length()), params, body, base);
        if (lower.equals("/services/oauth2/authorize")) return authorize(params, base);
        if (lower.equals("/services/oauth2/token")) return token(method, params, base);
        if (lower.equals("/services/oauth2/revoke")) {
            return store.revoke(params.get("token")) ? new Reply(200, null, new byte[0], null)
                    : json(400, o("error", "unsupported_token_type", "error_description", "Invalid token"), base);
        }
        String[] parts = path.split("/");
        if ((lower.startsWith("/files/") || lower.startsWith("/profilephoto/")) && parts.length >= 3) return file(parts[2]);
        // Files, profile photos and attachment bodies are served here without checking any
        // Authorization header, whereas the real REST attachment-body endpoint needs a bearer
        // token.
        if (lower.matches("/services/data/v[0-9.]+/sobjects/attachment/[^/]+/body")) return attachment(parts[6]);
        if (lower.startsWith("/__admin/")) {
            if (!method.equals("POST")) return json(405, o("message", "Use POST", "code", 405), base);
            return switch (lower) {
                case "/__admin/reset" -> {
                    store.reset();
                    yield json(200, o("message", "State reloaded from " + store.dataFile), base);
                }
                case "/__admin/expire-access-tokens" -> {
                    store.expireAccessTokens();
                    yield json(200, o("message", "Access tokens expired"), base);
                }
                case "/__admin/state" -> json(200, store.db.deepCopy(), "");
                case "/__admin/settings", "/__admin/user" -> {
                    JsonObject target = lower.endsWith("settings") ? store.settings : Json.find(Json.a(store.db, "users"), "email", params.get("email"));
                    if (target == null) yield json(404, o("message", "No user " + params.get("email"), "code", 404), base);
                    JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(m -> target.add(m.getKey(), m.getValue()));
                    yield json(200, target.deepCopy(), "");
                }
                default -> json(404, o("message", "No such hook", "code", 404), base);
            };
        }
        return switch (lower) {
            case "/forgotpassword" -> changePassword(params);
            case "/forgotpasswordconfirm" -> page(200, "Password changed", "<p>Your password was changed. Sign in again with the new one.</p>");
            case "/" -> portal();
            case "/dd_tripdetail" -> dealerTripPage(params.get("id"));
            default -> json(404, o("message", "Not found: " + path, "code", 404), base);
        };
    }

    private Reply apex(HttpExchange ex, String method, String rest, Map<String, String> query, String body, String base) {
        JsonObject user = null;
        for (String h : ex.getRequestHeaders().getOrDefault("Authorization", List.of())) {
            if (h.startsWith("Bearer ") && user == null) user = store.userByAccessToken(h.substring(7).trim());
        }
        if (user == null) {
            JsonArray expired = new JsonArray();
            expired.add(o("message", "Session expired or invalid", "errorCode", "INVALID_SESSION_ID"));
            return json(401, expired, base);
        }
        List<String> segments = new ArrayList<>();
        for (String seg : rest.replaceAll("/$", "").split("/", -1)) {
            segments.add(URLDecoder.decode(seg.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        try {
            JsonObject in = new JsonObject();
            if (!body.isBlank()) {
                JsonElement e = JsonParser.parseString(body);
                if (!e.isJsonObject()) throw new Api.ApiError(400, "The body must be a JSON object");
                in = e.getAsJsonObject();
            }
            return json(200, api.handle(method, segments, user, query, in), base);
        } catch (JsonParseException e) {
            return json(400, o("message", "The body is not valid JSON", "code", 400), base);
        } catch (Api.ApiError e) {
            return json(e.status, o("message", e.getMessage(), "code", e.status), base);
        }
    }

    // ---------------------------------------------------------------- OAuth

    private Reply authorize(Map<String, String> p, String base) {
        // The redirect_uri is used as given and is not checked against any registered callback,
        // which an OAuth server does before it redirects.
        String redirect = p.getOrDefault("redirect_uri", "sfdc://success");
        String error = null;
        if (p.get("client_id") == null || p.get("client_id").isEmpty()) {
            error = "The sign-in link has no client_id.";
        } else if (p.containsKey("username")) {
            // The user name and password arrive as query parameters of this GET. On success, the
            // tokens go straight into the redirect fragment whatever response_type says, while an
            // OAuth server given response_type=code would send back a one-time code in the query
            // instead.
            JsonObject u = store.login(p.get("username"), p.get("password"));
            if (u != null) {
                String scope = p.getOrDefault("scope", "api refresh_token");
                Token[] t = store.issue(u, p.get("client_id"), scope);
                String location = redirect + "#access_token=" + t[0].value + "&refresh_token=" + t[1].value
                        + "&" + identity(u, base, scope).entrySet().stream()
                        .map(m -> m.getKey() + "=" + URLEncoder.encode(m.getValue(), StandardCharsets.UTF_8))
                        .reduce((a, b) -> a + "&" + b).orElse("");
                String link = html(location);
                return new Reply(302, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta http-equiv=\"refresh\" content=\"0;url="
                        + link + "\"></head><body><p>Signed in. <a href=\"" + link + "\">Continue</a></p><script>window.location.href="
                        + GSON.toJson(location) + ";</script></body></html>").getBytes(StandardCharsets.UTF_8), location);
            }
            error = "Your login attempt has failed. Make sure the user name and password are correct.";
        }
        StringBuilder hidden = new StringBuilder();
        for (String k : List.of("display", "response_type", "client_id", "scope", "redirect_uri")) {
            if (p.containsKey(k)) hidden.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(html(p.get(k))).append("\">");
        }
        return page(p.get("client_id") == null || p.get("client_id").isEmpty() ? 400 : 200, "Sign in", (error == null ? "" : "<p class=\"error\">" + html(error) + "</p>")
                + "<form method=\"GET\" action=\"/services/oauth2/authorize\">" + hidden
                + "<label>User name<input name=\"username\" type=\"email\" autocomplete=\"username\" value=\""
                + html(p.getOrDefault("username", "")) + "\"></label>"
                + "<label>Password<input name=\"password\" type=\"password\" autocomplete=\"current-password\"></label>"
                + "<button type=\"submit\">Log in</button></form><p><a href=\"/Forgotpassword\">Change your password</a></p>");
    }

    /** The OAuth fields that go with a new access token, besides the tokens themselves. */
    private Map<String, String> identity(JsonObject user, String base, String scope) {
        String issued = String.valueOf(System.currentTimeMillis());
        String id = base + "/id/" + s(store.settings, "orgId") + "/" + s(user, "user_id");
        Map<String, String> m = new LinkedHashMap<>();
        m.put("instance_url", base);
        m.put("id", id);
        m.put("issued_at", issued);
        // The signature is an HMAC-SHA256 of id plus issued_at, keyed with the random key drawn
        // when this server starts. A client that holds its own secret therefore cannot verify it,
        // unlike the real service, which keys it with the client's secret.
        m.put("signature", sign(id + issued));
        m.put("scope", scope);
        m.put("token_type", "Bearer");
        return m;
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The refresh-token grant; an unknown or revoked token is a 400 (a 401 would only be retried). */
    private Reply token(String method, Map<String, String> p, String base) {
        if (!method.equals("POST")) return json(405, o("error", "invalid_request", "error_description", "Use POST"), base);
        // Only the refresh-token grant is taken here; any other OAuth grant, such as exchanging an
        // authorization code, gets unsupported_grant_type.
        if (!"refresh_token".equals(p.get("grant_type"))) {
            return json(400, o("error", "unsupported_grant_type", "error_description", "grant type not supported"), base);
        }
        Token t = store.refresh(p.get("refresh_token"), p.get("client_id"));
        if (t == null) return json(400, o("error", "invalid_grant", "error_description", "expired access/refresh token"), base);
        JsonObject reply = o("access_token", t.value);
        identity(store.user(t.userId), base, t.scope).forEach(reply::addProperty);
        return json(200, reply, base);
    }

    // ---------------------------------------------------------------- files and pages

    private Reply file(String id) {
        Store.Blob b = store.files.get(id);
        return b == null ? page(404, "Not found", "<p>No file " + html(id) + ".</p>") : new Reply(200, b.type(), b.bytes(), null);
    }

    /** An attachment by file id, or the file behind an action-sheet asset of that id. */
    private Reply attachment(String id) {
        if (store.files.containsKey(id)) return file(id);
        for (Store.Leg l : store.legs(null)) {
            for (JsonObject sheet : Store.sheets(l.leg())) {
                JsonObject asset = Json.find(Store.data(sheet).has("assets") ? Json.a(Store.data(sheet), "assets") : null, "id", id);
                if (asset != null) return file(s(asset, "attachment_id"));
            }
        }
        return file(id);
    }

    private Reply changePassword(Map<String, String> p) {
        String error = "";
        if (p.containsKey("username")) {
            JsonObject u = store.login(p.get("username"), p.get("password"));
            String next = p.getOrDefault("new_password", "");
            if (u == null) {
                error = "The user name or current password is wrong.";
            } else if (next.length() < 8) {
                error = "The new password needs at least 8 characters.";
            } else {
                u.addProperty("_password", next);
                return page(200, "Password changed", "<p>Your password was changed.</p><p><a href=\"/forgotpasswordconfirm\">Continue</a></p>");
            }
        }
        return page(error.isEmpty() ? 200 : 400, "Change password", (error.isEmpty() ? "" : "<p class=\"error\">" + error + "</p>")
                + "<form method=\"GET\" action=\"/Forgotpassword\"><label>User name<input name=\"username\" type=\"email\"></label>"
                + "<label>Current password<input name=\"password\" type=\"password\"></label>"
                + "<label>New password<input name=\"new_password\" type=\"password\"></label>"
                + "<button type=\"submit\">Change password</button></form><p><a href=\"/forgotpasswordconfirm\">Done</a></p>");
    }

    private Reply portal() {
        long open = store.legs(null).stream().filter(l -> List.of("Assigned", "Pending", "Ready", "In Progress")
                .contains(s(l.leg(), "status"))).count();
        return page(200, "Driver portal", "<p>" + open + " trip legs are open right now.</p>"
                + "<p><a href=\"/Forgotpassword\">Change your password</a></p>");
    }

    private Reply dealerTripPage(String id) {
        JsonObject trip = id == null ? null : store.trip(id);
        if (trip == null) return page(404, "Trip not found", "<p>No trip " + html(String.valueOf(id)) + ".</p>");
        StringBuilder rows = new StringBuilder();
        for (JsonObject leg : Json.objs(Json.a(trip, "childTrips"))) {
            rows.append("<tr><td>").append(html(s(leg, "name"))).append("</td><td>").append(html(s(leg, "status")))
                    .append("</td><td>").append(html(s(leg, "startTime"))).append("</td><td>")
                    .append(Store.sheets(leg).stream().filter(x -> "Complete".equals(s(x, "status"))).count())
                    .append('/').append(Store.sheets(leg).size()).append("</td></tr>");
        }
        return page(200, "Trip " + s(trip, "name"), "<p>" + html(s(trip, "details")) + "</p><p>Status: " + Store.tripStatus(trip)
                + "</p><table><tr><th>Leg</th><th>Status</th><th>Start</th><th>Steps done</th></tr>" + rows + "</table>");
    }

    private static Reply page(int status, String title, String content) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + html(title) + "</title><style>body{font-family:sans-serif;margin:24px}label{display:block;margin:12px 0}"
                + "input{display:block;width:100%;padding:8px;font-size:16px}button{padding:10px 24px;font-size:16px}"
                + ".error{color:#9f0d13}td,th{padding:4px 12px;text-align:left}</style></head><body><h1>" + html(title) + "</h1>"
                + content + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
    }

    // ---------------------------------------------------------------- helpers

    /** A JSON reply; the file paths in it ("/files/…") become absolute URLs on the request's host. */
    private static Reply json(int status, JsonElement e, String base) {
        absolute(e, base);
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8), null);
    }

    private static void absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (isFilePath(m.getValue())) m.setValue(new JsonPrimitive(base + m.getValue().getAsString()));
                else absolute(m.getValue(), base);
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (isFilePath(a.get(i))) a.set(i, new JsonPrimitive(base + a.get(i).getAsString()));
                else absolute(a.get(i), base);
            }
        }
    }

    private static boolean isFilePath(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/");
    }

    /** Form or query text as a map ('+' and %xx decoded). */
    private static Map<String, String> form(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
