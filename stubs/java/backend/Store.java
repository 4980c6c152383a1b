/*
 * Part of the backend stand-in (see BackendServer): the real Salesforce-style REST server cannot be
 * had here. The in-memory state: the data file's JSON tree (changed in place by the calls), the
 * stored files and the OAuth tokens, plus the views that turn the state into the JSON shapes the
 * app's Gson models read.
 */
package backend;

import static backend.Json.a;
import static backend.Json.d;
import static backend.Json.find;
import static backend.Json.has;
import static backend.Json.o;
import static backend.Json.obj;
import static backend.Json.objs;
import static backend.Json.put;
import static backend.Json.round2;
import static backend.Json.s;
import static backend.Json.stripped;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern RELATIVE = Pattern.compile("(now|today)((?:[+-]\\d+[dhm])*)");
    private static final Pattern STEP = Pattern.compile("([+-]\\d+)([dhm])");
    static final ZoneId ZONE = ZoneId.systemDefault();

    record Blob(String type, byte[] bytes) {
    }

    record Leg(JsonObject trip, JsonObject leg) {
    }

    static final class Token {
        String value, kind, userId, clientId, scope, refresh;
        Instant expires;
        boolean revoked;
    }

    final Path dataFile;
    /**
     * The only copy of the records that the calls change; it is never written back to dataFile, so
     * every change lasts only until the next reset or restart, unlike a real server, which keeps
     * what it stores.
     */
    JsonObject db;
    JsonObject settings;
    final Map<String, Blob> files = new HashMap<>();
    /** Access and refresh tokens by value. They outlive a reset, since user ids stay the same. */
    final Map<String, Token> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 5000;

    Store(Path dataFile) {
        this.dataFile = dataFile;
        reset();
    }

    /** (Re)loads the data file: every change made since is dropped. */
    void reset() {
        try {
            db = relativeTimes(JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the backend data file " + dataFile.toAbsolutePath(), e);
        }
        settings = obj(db, "settings") != null ? obj(db, "settings") : new JsonObject();
        files.clear();
        for (JsonObject f : objs(a(db, "files"))) {
            byte[] bytes = has(f, "base64") ? Base64.getMimeDecoder().decode(s(f, "base64"))
                    : String.valueOf(s(f, "text")).getBytes(StandardCharsets.UTF_8);
            files.put(s(f, "id"), new Blob(s(f, "contentType"), bytes));
        }
    }

    /** Turns "now+2h", "now-1d+3h" (an instant) and "today+30d" (a date) into real times. */
    private static JsonElement relativeTimes(JsonElement e) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(m -> m.setValue(relativeTimes(m.getValue())));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, relativeTimes(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                Instant t = Instant.now();
                Matcher step = STEP.matcher(m.group(2));
                while (step.find()) {
                    long n = Long.parseLong(step.group(1));
                    t = t.plus(switch (step.group(2)) {
                        case "d" -> Duration.ofDays(n);
                        case "h" -> Duration.ofHours(n);
                        default -> Duration.ofMinutes(n);
                    });
                }
                return new JsonPrimitive(m.group(1).equals("now") ? ISO.format(t) : t.atZone(ZONE).toLocalDate().toString());
            }
        }
        return e;
    }

    // ---------------------------------------------------------------- ids, times, files

    String newId(String prefix) {
        return prefix + "-" + (++seq);
    }

    /** A URL-safe random token (no '=', '&' or '#'). */
    String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String now() {
        return ISO.format(Instant.now());
    }

    static Instant time(String iso) {
        try {
            return iso == null ? null : Instant.parse(iso);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static LocalDate date(String s) {
        try {
            return s == null || s.length() < 10 ? null : LocalDate.parse(s.substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Keeps base64 content (line breaks allowed) as a file and returns its id. */
    String saveFile(String base64, String type) {
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        String id = newId("FILE");
        files.put(id, new Blob(type == null || type.isEmpty() ? "image/jpeg" : type, bytes));
        return id;
    }

    /** The path the server serves a file at; made absolute when a reply is sent. */
    static String fileUrl(String id) {
        return id == null || id.isEmpty() ? null : "/files/" + id;
    }

    // ---------------------------------------------------------------- tokens

    JsonObject login(String username, String password) {
        JsonObject u = find(a(db, "users"), "_username", username == null ? null : username.trim());
        return u != null && s(u, "_password").equals(password) ? u : null;
    }

    /** A refresh token plus its first access token: [access, refresh]. */
    Token[] issue(JsonObject user, String clientId, String scope) {
        Token refresh = token("refresh", s(user, "id"), clientId, scope, null);
        return new Token[] {token("access", refresh.userId, clientId, scope, refresh.value), refresh};
    }

    Token token(String kind, String userId, String clientId, String scope, String refresh) {
        Token t = new Token();
        t.value = randomToken(kind.equals("access") ? 32 : 24);
        t.kind = kind;
        t.userId = userId;
        t.clientId = clientId;
        t.scope = scope;
        t.refresh = refresh;
        if (kind.equals("access")) {
            t.expires = Instant.now().plus(Duration.ofMinutes((long) d(settings, "accessTokenMinutes")));
        }
        tokens.put(t.value, t);
        return t;
    }

    /** A new access token for a live refresh token of the same client, or null. */
    Token refresh(String refreshToken, String clientId) {
        Token r = refreshToken == null ? null : tokens.get(refreshToken);
        if (r == null || r.revoked || !r.kind.equals("refresh") || user(r.userId) == null
                || (clientId != null && r.clientId != null && !r.clientId.equals(clientId))) {
            return null;
        }
        return token("access", r.userId, r.clientId, r.scope, r.value);
    }

    /** Revokes a refresh token with all of its access tokens, or a single access token. */
    boolean revoke(String value) {
        Token t = value == null ? null : tokens.get(value);
        if (t == null) return false;
        t.revoked = true;
        if (t.kind.equals("refresh")) {
            tokens.values().stream().filter(x -> value.equals(x.refresh)).forEach(x -> x.revoked = true);
        }
        return true;
    }

    JsonObject userByAccessToken(String value) {
        Token t = value == null ? null : tokens.get(value);
        if (t == null || t.revoked || !t.kind.equals("access") || Instant.now().isAfter(t.expires)) return null;
        return user(t.userId);
    }

    void expireAccessTokens() {
        Instant past = Instant.now().minusSeconds(1);
        tokens.values().stream().filter(t -> t.kind.equals("access")).forEach(t -> t.expires = past);
    }

    // ---------------------------------------------------------------- lookups

    JsonObject user(String id) {
        return find(a(db, "users"), "id", id);
    }

    List<Leg> legs(JsonObject user) {
        List<Leg> list = new ArrayList<>();
        for (JsonObject trip : objs(a(db, "trips"))) {
            if (user == null || s(user, "id").equals(s(trip, "_driver"))) {
                objs(a(trip, "childTrips")).forEach(leg -> list.add(new Leg(trip, leg)));
            }
        }
        list.sort((x, y) -> String.valueOf(s(x.leg, "startTime")).compareTo(String.valueOf(s(y.leg, "startTime"))));
        return list;
    }

    Leg leg(String id) {
        for (Leg l : legs(null)) {
            if (s(l.leg, "id").equalsIgnoreCase(id)) return l;
        }
        return null;
    }

    JsonObject trip(String id) {
        return find(a(db, "trips"), "id", id);
    }

    JsonObject payment(String id) {
        return find(a(db, "payments"), "id", id);
    }

    Leg legOfPayment(String paymentId) {
        for (Leg l : legs(null)) {
            if (paymentId.equalsIgnoreCase(s(l.leg, "_payment"))) return l;
        }
        return null;
    }

    static List<JsonObject> destinations(JsonObject leg) {
        return objs(a(leg, "destinations"));
    }

    /** The leg's sheets in the order the app shows them (across destinations). */
    static List<JsonObject> sheets(JsonObject leg) {
        List<JsonObject> list = new ArrayList<>();
        destinations(leg).forEach(dst -> list.addAll(objs(a(dst, "action_sheets"))));
        return list;
    }

    static JsonObject sheetOf(JsonObject leg, String status) {
        return sheets(leg).stream().filter(x -> status.equals(s(x, "status"))).findFirst().orElse(null);
    }

    static JsonObject destinationOf(JsonObject leg, JsonObject sheet) {
        return destinations(leg).stream().filter(dst -> objs(a(dst, "action_sheets")).stream().anyMatch(x -> x == sheet))
                .findFirst().orElse(null);
    }

    static JsonObject data(JsonObject sheet) {
        JsonObject data = obj(sheet, "data");
        if (data == null) sheet.add("data", data = new JsonObject());
        return data;
    }

    /** The status of the whole trip, from its legs. */
    static String tripStatus(JsonObject trip) {
        List<String> st = objs(a(trip, "childTrips")).stream().map(l -> s(l, "status")).toList();
        if (st.contains("In Progress")) return "In Progress";
        if (st.contains("Assigned")) return "Assigned";
        if (st.contains("Ready") || st.contains("Pending")) return "Pending";
        if (st.contains("Complete")) return "Complete";
        return st.contains("Rejected") ? "Rejected" : "Canceled";
    }

    static boolean expired(JsonObject leg) {
        Instant exp = time(s(leg, "expiration"));
        return "Assigned".equals(s(leg, "status")) && exp != null && Instant.now().isAfter(exp);
    }

    static double hoursUntil(String iso) {
        Instant t = time(iso);
        return t == null ? 0 : Duration.between(Instant.now(), t).toMillis() / 3_600_000.0;
    }

    Leg currentLeg(JsonObject user) {
        return legs(user).stream().filter(l -> "In Progress".equals(s(l.leg, "status"))).findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- views

    JsonObject business(String id) {
        return find(a(db, "businesses"), "id", id);
    }

    /** AccountInfo of a business (the keys are the field names of the app's AccountInfo). */
    JsonObject account(String businessId) {
        JsonObject b = business(businessId);
        return b == null ? null : o("id", s(b, "id"), "name", s(b, "name"), "email", s(b, "email"),
                "phone", s(b, "phone"), "account", s(b, "name"), "accountPhone", s(b, "phone"),
                "street", s(b, "street"), "city", s(b, "city"), "state", s(b, "state"), "zipcode", s(b, "zip"));
    }

    /** AccountInfo of a requestor person, with the business they work for. */
    JsonObject person(String id) {
        JsonObject p = find(a(db, "people"), "id", id);
        if (p == null) return null;
        JsonObject info = stripped(p);
        JsonObject acc = account(s(p, "_account"));
        if (acc != null) {
            put(info, "account", s(acc, "name"));
            put(info, "accountPhone", s(acc, "phone"));
            put(info, "status", "Active");
        }
        return info;
    }

    JsonObject requestor(JsonObject trip) {
        JsonObject r = obj(trip, "_requestor");
        return r == null ? null : o("person", person(s(r, "person")), "account", account(s(r, "account")));
    }

    JsonObject vehicle(String id) {
        JsonObject v = find(a(db, "vehicles"), "id", id);
        if (v == null) return null;
        JsonObject out = stripped(v);
        String title = String.join(" ", List.of(String.valueOf(s(v, "year")), String.valueOf(s(v, "make")),
                String.valueOf(s(v, "model")))).replace("null", "").trim();
        put(out, "formatted_title", title.isEmpty() ? "Vehicle" : title);
        put(out, "formatted_subtitle", (has(v, "color") ? s(v, "color") + " · " : "") + "VIN " + s(v, "vin"));
        return out;
    }

    /** A Driver row: a team driver from the data file, or a user. */
    JsonObject driver(String id, String status, int index, int size) {
        JsonObject d = find(a(db, "drivers"), "id", id);
        JsonObject out;
        if (d != null) {
            out = stripped(d);
        } else {
            JsonObject u = user(id);
            if (u == null) return null;
            out = o("id", s(u, "id"), "driver_id", s(u, "user_id"), "driver_name", s(u, "name"), "name", s(u, "name"),
                    "phone", s(u, "phone"), "email", s(u, "email"),
                    "avatar", has(u, "_avatar") ? "/profilephoto/" + s(u, "_avatar") + "/T" : "",
                    "latitude", s(u, "latitude"), "longitude", s(u, "longitude"),
                    "chase", Json.b(obj(u, "vehicle"), "chase"));
        }
        return put(put(put(put(out, "status", status), "trip_status", status), "index", index), "size", size);
    }

    JsonObject sheet(JsonObject sheet) {
        JsonObject out = stripped(sheet);
        JsonObject src = data(sheet);
        JsonObject data = obj(out, "data");
        if (has(src, "vehicle")) {
            JsonObject v = vehicle(s(src, "vehicle"));
            data.add("vehicle", v);
            out.add("vehicle", v);
        }
        if (src.has("drivers")) {
            List<String> ids = Json.strings(a(src, "drivers"));
            JsonObject status = obj(src, "_status");
            JsonArray drivers = new JsonArray();
            for (int i = 0; i < ids.size(); i++) {
                JsonObject d = driver(ids.get(i), status == null ? "Pending" : s(status, ids.get(i)), i, ids.size());
                if (d != null) drivers.add(d);
            }
            data.add("drivers", drivers);
        }
        List<JsonObject> tasks = objs(src.has("tasks") ? a(src, "tasks") : null);
        List<JsonObject> outTasks = objs(data.has("tasks") ? a(data, "tasks") : null);
        for (int i = 0; i < tasks.size(); i++) {
            put(outTasks.get(i), "file_path", fileUrl(s(tasks.get(i), "_file")));
            put(outTasks.get(i), "thumb_path", fileUrl(s(tasks.get(i), "_thumb")));
        }
        for (JsonObject asset : objs(data.has("assets") ? a(data, "assets") : null)) {
            put(asset, "attachment_path", fileUrl(s(asset, "attachment_id")));
            put(asset, "thumb_path", fileUrl(has(asset, "thumb_id") ? s(asset, "thumb_id") : s(asset, "attachment_id")));
        }
        return out;
    }

    /** Pending until a sheet starts, Complete when all are. */
    static String destinationStatus(JsonObject dst) {
        List<String> st = objs(a(dst, "action_sheets")).stream().map(x -> s(x, "status")).toList();
        if (!st.isEmpty() && st.stream().allMatch("Complete"::equals)) return "Complete";
        return st.contains("In Progress") ? "In Progress" : "Pending";
    }

    boolean onMyWay(JsonObject leg) {
        return "Ready".equals(s(leg, "status")) && hoursUntil(s(leg, "startTime")) <= d(settings, "onMyWayHours");
    }

    static JsonObject header(String id, String name, String background) {
        return o("id", id, "name", name, "color", "#FFFFFF", "background", background);
    }

    /** A leg as the app's Trip: list items leave out the destinations. */
    JsonObject trip(Leg l, boolean withDestinations) {
        JsonObject trip = l.trip, leg = l.leg;
        String status = s(leg, "status");
        JsonObject header = null;
        if ("Assigned".equals(status) && has(leg, "expiration")) {
            long min = Math.max(0, (long) (hoursUntil(s(leg, "expiration")) * 60));
            header = header("expiration", "Expires in " + (min / 60) + "h " + (min % 60) + "m", "#9F0D13");
        } else if (onMyWay(leg)) {
            header = header("starts-soon", "Starts soon", "#2E7D32");
        } else if ("Rejected".equals(status) || "Canceled".equals(status)) {
            header = header(status.toLowerCase(Locale.ROOT), status, "#616161");
        }
        JsonObject current = sheetOf(leg, "In Progress");
        JsonObject t = o("id", s(leg, "id"), "name", s(leg, "name"), "overallId", s(trip, "id"),
                "overallName", s(trip, "name"), "status", status, "requestTime", s(leg, "startTime"),
                "startTime", s(leg, "startTime"), "endTime", s(leg, "endTime"), "expiration", s(leg, "expiration"),
                "details", s(trip, "details"), "notes", s(leg, "notes"), "chase", s(trip, "chase"),
                "startLocation", stripped(obj(leg, "startLocation")), "header", header,
                "payment_id", s(leg, "_payment"), "requestor", requestor(trip), "Show_On_My_Way", onMyWay(leg),
                "currentSheetId", current == null ? null : s(current, "id"));
        JsonObject p = has(leg, "_payment") ? payment(s(leg, "_payment")) : null;
        if (p != null) put(t, "payment", payment(p, false));
        if (withDestinations) {
            List<JsonObject> dsts = destinations(leg);
            JsonArray out = new JsonArray();
            for (int i = 0; i < dsts.size(); i++) {
                JsonObject dst = dsts.get(i);
                JsonArray sheets = new JsonArray();
                objs(a(dst, "action_sheets")).forEach(x -> sheets.add(sheet(x)));
                out.add(o("id", s(dst, "id"), "order", (int) d(dst, "order"), "index", i, "isFirst", i == 0,
                        "isLast", i == dsts.size() - 1, "status", destinationStatus(dst),
                        "showOnMyWay", i == 0 && onMyWay(leg), "location", stripped(obj(dst, "location")),
                        "action_sheets", sheets));
            }
            t.add("destinations", out);
        }
        return t;
    }

    JsonObject expense(JsonObject e) {
        JsonObject out = stripped(e);
        put(out, "cost", round2(d(e, "amount")));
        put(out, "category", s(e, "type"));
        put(out, "file", fileUrl(s(e, "attachment_id")));
        put(out, "thumb", fileUrl(has(e, "_thumb") ? s(e, "_thumb") : s(e, "attachment_id")));
        return out;
    }

    /** What the driver earns for the leg's work, by rate type. */
    double labor(JsonObject p, JsonObject leg) {
        double rate = d(p, "rate");
        switch (String.valueOf(s(p, "rateType"))) {
            case "Per Mile":
                return rate * (d(p, "actualDistance") > 0 ? d(p, "actualDistance") : d(p, "estimatedDistance"));
            case "Per Hour":
                Instant start = time(s(leg, "startTime")), end = time(s(leg, "endTime"));
                double seconds = "Complete".equals(s(leg, "status")) && start != null && end != null
                        ? Duration.between(start, end).getSeconds() : d(p, "estimatedDuration");
                return rate * seconds / 3600;
            default:
                return rate;
        }
    }

    double deposit(JsonObject p) {
        Leg l = legOfPayment(s(p, "id"));
        double expenses = objs(a(p, "paymentItems")).stream().mapToDouble(x -> d(x, "amount")).sum();
        return round2(labor(p, l == null ? new JsonObject() : l.leg) + expenses + d(p, "adjustment") - d(p, "fees"));
    }

    JsonObject payment(JsonObject p, boolean withTrip) {
        Leg l = legOfPayment(s(p, "id"));
        JsonObject leg = l == null ? new JsonObject() : l.leg;
        List<JsonObject> items = objs(a(p, "paymentItems"));
        double expenses = round2(items.stream().mapToDouble(x -> d(x, "amount")).sum());
        double labor = round2(labor(p, leg));
        JsonObject out = stripped(p);
        JsonArray itemViews = new JsonArray();
        items.forEach(x -> itemViews.add(expense(x)));
        out.add("paymentItems", itemViews);
        put(out, "labor", labor);
        put(out, "wages", labor);
        put(out, "expenses", expenses);
        put(out, "expensesCount", items.size());
        put(out, "expenseCount", (double) items.size());
        put(out, "actual_cost", round2(labor + expenses));
        put(out, "receiver_fees", d(p, "fees"));
        put(out, "driverAdjustments", d(p, "adjustment"));
        put(out, "adjustments", d(p, "adjustment") != 0 ? 1 : 0);
        put(out, "deposit", deposit(p));
        put(out, "unit", switch (String.valueOf(s(p, "rateType"))) {
            case "Per Mile" -> "mile";
            case "Per Hour" -> "hour";
            default -> "trip";
        });
        put(out, "startTime", s(leg, "startTime"));
        put(out, "endTime", s(leg, "endTime"));
        put(out, "submitted", String.valueOf(has(p, "submitTime")));
        if (l != null) {
            JsonObject acc = account(s(obj(l.trip, "_requestor"), "account"));
            put(out, "account", acc == null ? null : s(acc, "name"));
            put(out, "requestor", requestor(l.trip));
            if (withTrip) put(out, "trip", trip(l, false));
        }
        return out;
    }

    /** The user's payments with their legs, optionally only those of the given deposit status. */
    List<JsonObject> payments(JsonObject user, String status) {
        List<JsonObject> list = new ArrayList<>();
        for (Leg l : legs(user)) {
            JsonObject p = has(l.leg, "_payment") ? payment(s(l.leg, "_payment")) : null;
            String legStatus = s(l.leg, "status");
            if (p != null && ("Complete".equals(legStatus) || "In Progress".equals(legStatus))
                    && (status == null || status.equals(s(p, "depositStatus")))) {
                list.add(p);
            }
        }
        return list;
    }

    JsonObject currentTrip(JsonObject user) {
        Leg l = currentLeg(user);
        if (l == null) return null;
        JsonObject sheet = sheetOf(l.leg, "In Progress");
        JsonObject dst = sheet == null ? null : destinationOf(l.leg, sheet);
        JsonObject view = sheet == null ? new JsonObject() : sheet(sheet);
        JsonObject data = obj(view, "data") == null ? new JsonObject() : obj(view, "data");
        long todos = objs(a(data, "todos")).stream().filter(x -> !Json.b(x, "completed")).count();
        return o("id", s(l.trip, "id"), "trip_id", s(l.leg, "id"), "name", s(l.leg, "name"),
                "summary", summary(view, dst), "type", s(view, "type"), "status", s(l.leg, "status"),
                "location", stripped(obj(dst == null ? l.leg : dst, dst == null ? "startLocation" : "location")),
                "todos", todos, "drivers", (long) a(data, "drivers").size(), "vehicle", obj(data, "vehicle"));
    }

    static String summary(JsonObject sheet, JsonObject dst) {
        String type = String.valueOf(s(sheet, "type"));
        if (type.startsWith("Location")) {
            JsonObject loc = obj(obj(sheet, "data"), "location");
            return loc == null ? s(sheet, "title") : s(loc, "street") + ", " + s(loc, "city") + ", " + s(loc, "state");
        }
        JsonObject v = obj(sheet, "vehicle");
        if (v != null) return (type.startsWith("Pick-Up") ? "Pick up " : "Drop off ") + s(v, "formatted_title");
        return has(sheet, "title") ? s(sheet, "title") : type;
    }

    JsonObject counters(JsonObject user) {
        List<Leg> legs = legs(user);
        LocalDate today = LocalDate.now(ZONE), monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        long requests = legs.stream().filter(l -> "Assigned".equals(s(l.leg, "status")) && !expired(l.leg)).count();
        long upcoming = legs.stream().filter(l -> List.of("Pending", "Ready").contains(s(l.leg, "status"))).count();
        List<LocalDate> done = legs.stream().filter(l -> "Complete".equals(s(l.leg, "status")))
                .map(l -> time(s(l.leg, "endTime"))).filter(t -> t != null).map(t -> t.atZone(ZONE).toLocalDate()).toList();
        JsonObject teams = obj(user, "_teams");
        long approved = teams == null ? 0 : teams.entrySet().stream().filter(m -> m.getValue().getAsString().equals("Approved")).count();
        long pendingTeams = teams == null ? 0 : teams.entrySet().stream()
                .filter(m -> List.of("Linked", "In progress").contains(m.getValue().getAsString())).count();
        double earnings = payments(user, "Paid").stream().mapToDouble(this::deposit).sum();
        return o("drive_teams", approved, "drive_teams_pending", pendingTeams, "new_trip_requests", requests,
                "trips_upcoming", upcoming, "trips_total", (long) done.size(),
                "trips_this_week", done.stream().filter(x -> !x.isBefore(monday)).count(),
                "trips_this_month", (int) done.stream().filter(x -> x.getMonth() == today.getMonth() && x.getYear() == today.getYear()).count(),
                "payments_pending", (long) payments(user, "Pending").size(),
                "payments_incomplete", payments(user, "Incomplete").stream()
                        .filter(p -> "Complete".equals(s(legOfPayment(s(p, "id")).leg, "status"))).count(),
                "earnings", round2(earnings));
    }

    JsonObject userInfo(JsonObject user) {
        JsonObject u = stripped(user);
        String account = s(user, "_bank_account");
        if (account != null) put(u, "bank_account", "****" + account.substring(Math.max(0, account.length() - 4)));
        if (has(user, "_avatar")) {
            put(u, "avatar", o("full", "/profilephoto/" + s(user, "_avatar") + "/F",
                    "thumb", "/profilephoto/" + s(user, "_avatar") + "/T"));
        }
        put(u, "attachments", o("license", s(user, "_license_image"), "licenseImagePath", fileUrl(s(user, "_license_image")),
                "insurance", s(user, "_insurance_image"), "insuranceImagePath", fileUrl(s(user, "_insurance_image")),
                "medicalImagePath", fileUrl(s(user, "_medical_card"))));
        put(u, "counters", counters(user));
        put(u, "current_trip", currentTrip(user));
        return u;
    }

    /** Errors the home screen lists: documents that have run out. */
    List<String> homeErrors(JsonObject user) {
        List<String> errors = new ArrayList<>();
        LocalDate today = LocalDate.now(ZONE);
        Map<String, String> docs = Map.of("license_expiration", "Your driver license has expired.",
                "insurance_expiration", "Your insurance has expired.", "medical_expiration", "Your medical card has expired.");
        docs.forEach((key, text) -> {
            LocalDate d = date(s(user, key));
            if (d != null && d.isBefore(today)) errors.add(text);
        });
        return errors;
    }
}
