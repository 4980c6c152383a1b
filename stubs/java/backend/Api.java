/*
 * Part of the backend stand-in (see BackendServer): the real Salesforce-style REST server cannot be
 * had here. The /services/apexrest calls the app's BackendService makes: each write changes the
 * Store, each read is a view over it.
 */
package backend;

import static backend.Json.a;
import static backend.Json.b;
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

import backend.Store.Leg;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class Api {
    /** An error reply: {"message":…,"code":status} with the same HTTP status. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: the signed-in user, the path's {placeholders}, the query and the JSON body. */
    record Call(JsonObject user, List<String> vars, Map<String, String> query, JsonObject body) {
        String var(int i) {
            return vars.get(i);
        }
    }

    private record Route(String method, String[] parts, Function<Call, JsonElement> handler) {
    }

    private static final List<String> SHEET_FIELDS = List.of("driver_notes", "mileage", "fuel", "issues", "height",
            "plate_state", "plate_number", "approver_name", "approver_provider", "keys_location", "car_location");
    private static final Set<String> PROFILE = Set.of("email", "phone", "street", "street2",
            "city", "state", "country", "zip", "bank_account_type", "bank_routing", "license_state",
            "license_number", "insurance_provider", "insurance_policy", "medical_number", "timezone",
            "mobile_type", "mobile_type_version", "mobile_build", "mobile_device_model");
    private static final Set<String> DATES = Set.of("license_expiration", "insurance_expiration", "medical_expiration",
            "Issue_Date__c");
    private static final Set<String> INTS = Set.of("filter_vehicle_type", "filter_chase",
            "filter_chase_capacity", "filter_transmission");
    private static final Map<String, String> ATTACHMENTS = Map.of("avatar", "_avatar", "license_image", "_license_image",
            "insurance_image", "_insurance_image", "medical_card", "_medical_card");
    private static final List<String> REPORTS = List.of("break", "refueling", "waiting", "traffic", "airplane", "lost",
            "roadside_assistance", "end_trip");
    private static final List<String> BREAKDOWN = List.of("Flight", "Transportation", "Meal", "Fuel", "Misc", "Toll",
            "Promotion");
    private static final Map<String, String> MAKERS = Map.ofEntries(Map.entry("1F", "Ford"), Map.entry("3F", "Ford"),
            Map.entry("1G", "Chevrolet"), Map.entry("3G", "Chevrolet"), Map.entry("1H", "Honda"), Map.entry("2H", "Honda"),
            Map.entry("JH", "Honda"), Map.entry("4T", "Toyota"), Map.entry("2T", "Toyota"), Map.entry("JT", "Toyota"),
            Map.entry("1N", "Nissan"), Map.entry("3N", "Nissan"), Map.entry("JN", "Nissan"), Map.entry("1C", "Chrysler"),
            Map.entry("KM", "Hyundai"), Map.entry("KN", "Kia"), Map.entry("WB", "BMW"), Map.entry("WV", "Volkswagen"));
    private static final String YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY123456789"; // 2010, 2011, … 2039

    private final Store st;
    private final List<Route> routes = new ArrayList<>();

    Api(Store store) {
        st = store;
        // driver, push, home
        on("GET", "v1/driver", c -> st.userInfo(c.user()));
        on("POST", "v1/driver", this::updateUser);
        on("POST", "v1/driver/location", this::location);
        on("GET", "v1/driver/notification", this::notificationCheck);
        on("GET", "v1/driver/relationships", c -> businesses(c.user()));
        on("POST", "v1/driver/relationships", this::updateRelationship);
        on("GET", "v1/counters", this::counter);
        on("GET", "v1/home", this::home);
        on("GET", "v2/employeeactions/{action}", this::employeeAction);
        on("POST", "v2/push", this::registerPush);
        on("DELETE", "v2/push", c -> unregisterPush(c, null));
        on("DELETE", "v2/push/{id}", c -> unregisterPush(c, c.var(0)));
        // trips
        on("GET", "v2/trip/list", this::tripList);
        on("GET", "v2/trip/{id}/preview", this::preview);
        on("GET", "v1/trip/{id}/action/{action}", this::action);
        on("GET", "v1/trip/{id}/team", this::team);
        on("GET", "v1/trip/{id}/vehicles", c -> vehicles(myLeg(c.user(), c.var(0)).leg(), null));
        on("POST", "v1/trip/{id}/actionsheet/{sheet}", this::updateSheet);
        on("POST", "v1/trip/{id}/update", this::statusReport);
        on("GET", "v1/trip/{id}", c -> st.trip(myLeg(c.user(), c.var(0)), true));
        on("POST", "v1/rideshare", this::requestRideshare);
        on("GET", "v1/rideshare/{id}", this::rideshare);
        on("POST", "v1/vin", this::vin);
        // payments
        on("GET", "v2/payout/list", this::payouts);
        on("GET", "v2/payout/{id}", this::payout);
        on("GET", "v2/payment/list", this::paymentList);
        on("GET", "v2/payment/{id}/item", c -> expense(c, null));
        on("GET", "v2/payment/{id}/item/{item}", c -> expense(c, c.var(1)));
        on("POST", "v2/payment/{id}/item", c -> saveExpense(c, null));
        on("POST", "v2/payment/{id}/item/{item}", c -> saveExpense(c, c.var(1)));
        on("DELETE", "v2/payment/{id}/item/{item}", this::deleteExpense);
        on("GET", "v2/payment/{id}", c -> st.payment(myPayment(c.user(), c.var(0)), true));
        on("PATCH", "v2/payment/{id}", this::updatePayment);
        // dealer
        on("GET", "v1/dealer/trip/list/{status}", this::dealerTrips);
        on("GET", "v1/dealer/location/list", c -> dealerList(c, "dealerLocations"));
        on("GET", "v1/dealer/location/{id}", c -> dealerItem(c, "dealerLocations", "id"));
        on("POST", "v1/dealer/location", c -> saveDealerItem(c, "dealerLocations", "id", null));
        on("POST", "v1/dealer/location/{id}", c -> saveDealerItem(c, "dealerLocations", "id", c.var(0)));
        on("GET", "v1/dealer/activity/list/{categories}", this::dealerActivities);
        on("GET", "v1/dealer/activity/{id}", c -> dealerItem(c, "dealerActivities", "activityId"));
        on("POST", "v1/dealer/activity", c -> saveDealerItem(c, "dealerActivities", "activityId", null));
        on("POST", "v1/dealer/activity/{id}", c -> saveDealerItem(c, "dealerActivities", "activityId", c.var(0)));
        on("GET", "v1/dealer/employee/list", c -> dealerList(c, "dealerEmployees"));
        on("GET", "v1/dealer/employee/{id}", c -> dealerItem(c, "dealerEmployees", "id"));
    }

    private void on(String method, String pattern, Function<Call, JsonElement> handler) {
        routes.add(new Route(method, pattern.split("/"), handler));
    }

    /**
     * Runs the first route (in the order above, so ".../list" wins over ".../{id}") whose segments
     * match, ignoring case. A path with no route gives 404, a known path with another method 405.
     */
    JsonElement handle(String method, List<String> segments, JsonObject user, Map<String, String> query, JsonObject body) {
        boolean pathKnown = false;
        for (Route r : routes) {
            if (r.parts.length != segments.size()) continue;
            List<String> vars = new ArrayList<>();
            boolean match = true;
            for (int i = 0; i < r.parts.length && match; i++) {
                if (r.parts[i].startsWith("{")) vars.add(segments.get(i));
                else match = r.parts[i].equalsIgnoreCase(segments.get(i));
            }
            if (!match) continue;
            pathKnown = true;
            if (r.method.equals(method)) return r.handler.apply(new Call(user, vars, query, body));
        }
        throw pathKnown ? new ApiError(405, "Method " + method + " is not allowed here")
                : new ApiError(404, "No such resource: " + String.join("/", segments));
    }

    private static ApiError error(int status, String message) {
        return new ApiError(status, message);
    }

    private static JsonObject message(String text) {
        return o("message", text);
    }

    // ---------------------------------------------------------------- driver

    private JsonElement updateUser(Call c) {
        JsonObject u = c.user(), in = c.body();
        for (Map.Entry<String, JsonElement> m : in.entrySet()) {
            String key = m.getKey(), value = s(in, key);
            if (PROFILE.contains(key)) {
                if (key.equals("email") && (value == null || !value.contains("@"))) {
                    throw error(400, "Please enter a valid email address.");
                }
                put(u, key, value);
            } else if (DATES.contains(key)) {
                if (value != null && Store.date(value) == null) throw error(400, "Invalid date for " + key + ": " + value);
                put(u, key, value == null ? null : value.substring(0, 10));
            } else if (INTS.contains(key)) {
                try {
                    u.addProperty(key, (long) Double.parseDouble(value));
                } catch (RuntimeException e) {
                    throw error(400, "Invalid number for " + key + ": " + value);
                }
            } else if (key.equals("latitude") || key.equals("longitude")) {
                u.addProperty(key, d(in, key));
            } else if (key.equals("bank_account")) {
                put(u, "_bank_account", value);
            } else if (key.equals("availability_status")) {
                if (!List.of("Available", "Priority", "Snoozed", "Unavailable").contains(value)) {
                    throw error(400, "Unknown availability status: " + value);
                }
                put(u, "status", value);
                if (value.equals("Available")) u.remove("availability_date");
            } else if (key.equals("availability_date")) {
                put(u, "availability_date", value);
            } else if (ATTACHMENTS.containsKey(key) && has(in, key)) {
                put(u, ATTACHMENTS.get(key), st.saveFile(value, s(in, key + "_type")));
            }
        }
        return st.userInfo(u);
    }

    private JsonElement location(Call c) {
        JsonObject u = c.user(), in = c.body();
        if (!in.has("latitude") || !in.has("longitude")) throw error(400, "latitude and longitude are required");
        u.addProperty("latitude", d(in, "latitude"));
        u.addProperty("longitude", d(in, "longitude"));
        return message("Location saved");
    }

    private JsonElement notificationCheck(Call c) {
        return message("Notification rules re-initiated");
    }

    private JsonElement businesses(JsonObject user) {
        JsonObject teams = obj(user, "_teams");
        JsonArray list = new JsonArray();
        if (teams != null) {
            for (Map.Entry<String, JsonElement> m : teams.entrySet()) {
                JsonObject b = st.business(m.getKey());
                if (b == null) continue;
                List<Leg> done = st.legs(user).stream().filter(l -> "Complete".equals(s(l.leg(), "status"))
                        && m.getKey().equals(s(obj(l.trip(), "_requestor"), "account"))).toList();
                double earned = done.stream().map(l -> st.payment(s(l.leg(), "_payment")))
                        .filter(p -> p != null && "Paid".equals(s(p, "depositStatus"))).mapToDouble(st::deposit).sum();
                JsonObject view = put(stripped(b), "status", m.getValue().getAsString());
                list.add(put(put(view, "trips", done.size()), "earnings", (int) Math.round(earned)));
            }
        }
        return o("businesses", list);
    }

    private JsonElement updateRelationship(Call c) {
        String id = s(c.body(), "account_id"), action = String.valueOf(s(c.body(), "action"));
        if (st.business(id) == null) throw error(404, "No business with id " + id);
        JsonObject teams = obj(c.user(), "_teams");
        if (teams == null) c.user().add("_teams", teams = new JsonObject());
        switch (action) {
            case "accept" -> teams.addProperty(id, "Approved");
            case "reject" -> teams.addProperty(id, "Rejected");
            case "decline" -> teams.remove(id);
            default -> throw error(400, "Unknown action: " + action);
        }
        return businesses(c.user());
    }

    private JsonElement counter(Call c) {
        JsonObject n = st.counters(c.user());
        return o("home", st.homeErrors(c.user()).size(), "trips", (long) d(n, "new_trip_requests"),
                "money", (long) d(n, "payments_incomplete"), "settings", (long) d(n, "drive_teams_pending"));
    }

    private static String money(double v) {
        return String.format(Locale.US, "$%.2f", v);
    }

    private JsonElement home(Call c) {
        JsonObject u = c.user();
        LocalDate today = LocalDate.now(Store.ZONE), monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        List<Leg> done = st.legs(u).stream().filter(l -> "Complete".equals(s(l.leg(), "status"))).toList();
        JsonObject h = o("androidMinVersion", s(st.settings, "androidMinVersion"),
                "androidRecVersion", s(st.settings, "androidRecVersion"), "contactId", s(u, "id"), "userId", s(u, "user_id"),
                "availabilityStatus", s(u, "status"),
                "estimatedDeposit", money(st.payments(u, "Pending").stream().mapToDouble(st::deposit).sum()),
                "payDate", today.with(TemporalAdjusters.next(DayOfWeek.FRIDAY)).format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US)),
                "errors", st.homeErrors(u));
        for (String period : List.of("today", "week")) {
            LocalDate from = period.equals("today") ? today : monday;
            List<Leg> legs = done.stream().filter(l -> {
                Instant end = Store.time(s(l.leg(), "endTime"));
                return end != null && !end.atZone(Store.ZONE).toLocalDate().isBefore(from);
            }).toList();
            long units = legs.stream().flatMap(l -> Store.sheets(l.leg()).stream())
                    .filter(x -> "Pick-Up | Vehicle".equals(s(x, "type"))).count();
            double earned = legs.stream().map(l -> st.payment(s(l.leg(), "_payment"))).filter(p -> p != null)
                    .mapToDouble(st::deposit).sum();
            put(h, period + "Trips", String.valueOf(legs.size()));
            put(h, period + "Units", String.valueOf(units));
            put(h, period + "Earnings", money(earned));
        }
        List<String> notices = new ArrayList<>(Json.strings(a(st.settings, "notices")));
        long requests = (long) d(st.counters(u), "new_trip_requests");
        if (requests > 0) notices.add("You have " + requests + " new trip request" + (requests == 1 ? "" : "s") + ".");
        LocalDate insurance = Store.date(s(u, "insurance_expiration"));
        if (insurance != null && !insurance.isBefore(today) && insurance.isBefore(today.plusDays(30))) {
            notices.add("Your insurance expires on " + insurance + ".");
        }
        put(h, "notices", notices);
        JsonObject current = st.currentTrip(u);
        if (current != null) {
            put(h, "callToAction", o("title", "Trip " + s(current, "name") + " in progress", "subtitle", s(current, "summary"),
                    "description", s(obj(current, "location"), "name"), "deeplink", "/trip/" + s(current, "trip_id")));
        }
        return h;
    }

    private JsonElement employeeAction(Call c) {
        String text = s(obj(st.settings, "employeeActions"), c.var(0));
        if (text == null) throw error(404, "Unknown employee action: " + c.var(0));
        return message(text);
    }

    private JsonElement registerPush(Call c) {
        String token = s(c.body(), "token");
        if (token == null || token.isEmpty()) throw error(400, "token is required");
        JsonArray pushes = a(st.db, "_pushes");
        JsonObject reg = objs(pushes).stream().filter(p -> token.equals(s(p, "token")) && s(c.user(), "id").equals(s(p, "user")))
                .findFirst().orElse(null);
        if (reg == null) {
            pushes.add(reg = o("id", st.newId("PR"), "user", s(c.user(), "id"), "type", s(c.body(), "type"),
                    "token", token, "created", Store.now()));
        }
        return message(s(reg, "id"));
    }

    /** Idempotent: an unknown (or empty) id is already gone. */
    private JsonElement unregisterPush(Call c, String id) {
        JsonArray pushes = a(st.db, "_pushes");
        JsonObject reg = find(pushes, "id", id);
        if (reg != null && s(c.user(), "id").equals(s(reg, "user"))) {
            pushes.remove(reg);
            return message("Unregistered " + id);
        }
        return message("Not registered");
    }

    // ---------------------------------------------------------------- trips

    private static boolean mine(JsonObject user, JsonObject trip) {
        return s(user, "id").equals(s(trip, "_driver"));
    }

    /** A leg of the user's, by its id or by its trip's id (then the first leg still open). */
    private Leg myLeg(JsonObject user, String id) {
        Leg l = st.leg(id);
        if (l == null) {
            JsonObject trip = st.trip(id);
            List<JsonObject> legs = trip == null ? List.of() : objs(a(trip, "childTrips"));
            JsonObject leg = legs.stream().filter(x -> !List.of("Complete", "Rejected", "Canceled").contains(s(x, "status")))
                    .findFirst().orElse(legs.isEmpty() ? null : legs.get(0));
            l = leg == null ? null : new Leg(trip, leg);
        }
        if (l == null || !mine(user, l.trip())) throw error(404, "No trip with id " + id);
        return l;
    }

    /** Legs go one after the other: only the first open leg of an accepted trip is Ready to start. */
    private static void promote(JsonObject trip) {
        boolean first = true;
        for (JsonObject leg : objs(a(trip, "childTrips"))) {
            String status = s(leg, "status");
            if (List.of("Pending", "Ready", "In Progress").contains(status)) {
                if (!status.equals("In Progress")) leg.addProperty("status", first ? "Ready" : "Pending");
                first = false;
            }
        }
    }

    private JsonObject group(List<Leg> legs, String status) {
        Map<String, List<Leg>> days = new LinkedHashMap<>();
        LocalDate today = LocalDate.now(Store.ZONE);
        for (Leg l : legs) {
            Instant start = Store.time(s(l.leg(), "startTime"));
            LocalDate day = start == null ? today : start.atZone(Store.ZONE).toLocalDate();
            days.computeIfAbsent(day.equals(today) ? "Today" : day.equals(today.plusDays(1)) ? "Tomorrow"
                    : day.format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US)), k -> new ArrayList<>()).add(l);
        }
        JsonArray headers = new JsonArray(), sections = new JsonArray();
        days.forEach((name, list) -> {
            headers.add(Store.header(name.toLowerCase(Locale.ROOT), name, "#37474F"));
            JsonArray section = new JsonArray();
            list.forEach(l -> section.add(st.trip(l, false)));
            sections.add(section);
        });
        return o("status", status, "headers", headers, "sections", sections);
    }

    private JsonElement tripList(Call c) {
        List<Leg> legs = st.legs(c.user());
        return o("current_trip", st.currentTrip(c.user()),
                "requests", group(legs.stream().filter(l -> "Assigned".equals(s(l.leg(), "status")) && !Store.expired(l.leg())).toList(), "Assigned"),
                "pending", group(legs.stream().filter(l -> List.of("Pending", "Ready").contains(s(l.leg(), "status"))).toList(), "Pending"),
                "rejected", group(legs.stream().filter(l -> "Rejected".equals(s(l.leg(), "status"))).toList(), "Rejected"));
    }

    private JsonElement preview(Call c) {
        Leg first = myLeg(c.user(), c.var(0));
        JsonObject trip = first.trip();
        int lock = 0;
        if (d(trip, "tripPreviewLock") > 0 && objs(a(trip, "childTrips")).stream().anyMatch(x -> "Assigned".equals(s(x, "status")))) {
            if (!trip.has("_lockUntil")) {
                put(trip, "_lockUntil", Store.ISO.format(Instant.now().plusSeconds((long) d(trip, "tripPreviewLock"))));
            }
            lock = (int) Math.max(0, Math.ceil(Store.hoursUntil(s(trip, "_lockUntil")) * 3600));
        }
        JsonArray legs = new JsonArray();
        for (JsonObject leg : objs(a(trip, "childTrips"))) {
            JsonObject view = st.trip(new Leg(trip, leg), true);
            // the preview's stops show each sheet's summary, which the app computes only for a trip's detail
            for (JsonObject dst : objs(a(view, "destinations"))) {
                objs(a(dst, "action_sheets")).forEach(x -> put(x, "summary", Store.summary(x, dst)));
            }
            legs.add(view);
        }
        return o("id", s(trip, "id"), "name", s(trip, "name"), "details", s(trip, "details"), "status", Store.tripStatus(trip),
                "requestTime", s(trip, "requestTime"), "chase", s(trip, "chase"), "requestor", st.requestor(trip),
                "tripPreviewLock", lock, "enRouteMessage", s(trip, "enRouteMessage"), "childTrips", legs);
    }

    private JsonElement action(Call c) {
        String id = c.var(0), action = c.var(1).toLowerCase(Locale.ROOT);
        Leg one = st.leg(id);
        JsonObject trip = one != null ? one.trip() : st.trip(id);
        if (trip == null) throw error(404, "No trip with id " + id);
        if (!mine(c.user(), trip)) throw error(410, "Trip " + s(trip, "name") + " is assigned to another driver.");
        List<JsonObject> legs = one != null ? List.of(one.leg()) : objs(a(trip, "childTrips"));
        List<JsonObject> assigned = legs.stream().filter(x -> "Assigned".equals(s(x, "status"))).toList();
        JsonObject changed;
        switch (action) {
            case "accept", "reject" -> {
                if (assigned.isEmpty()) throw error(410, "Trip " + s(trip, "name") + " is no longer open.");
                if (assigned.stream().anyMatch(Store::expired)) throw error(410, "This trip request has expired.");
                assigned.forEach(x -> x.addProperty("status", action.equals("accept") ? "Pending" : "Rejected"));
                promote(trip);
                changed = assigned.get(0);
            }
            case "cancel" -> {
                if (legs.stream().anyMatch(x -> "In Progress".equals(s(x, "status")))) {
                    throw error(410, "Trip " + s(trip, "name") + " has started; end it with a status report.");
                }
                List<JsonObject> open = legs.stream().filter(x -> List.of("Pending", "Ready").contains(s(x, "status"))).toList();
                if (open.isEmpty()) throw error(410, "Trip " + s(trip, "name") + " has no accepted legs to cancel.");
                open.forEach(x -> x.addProperty("status", "Canceled"));
                promote(trip);
                changed = open.get(0);
            }
            case "enroute" -> {
                Leg running = st.currentLeg(c.user());
                if (running != null) {
                    throw error(412, "Trip " + s(running.leg(), "name") + " is already in progress. Finish it first.");
                }
                changed = legs.stream().filter(x -> "Ready".equals(s(x, "status"))).findFirst().orElse(null);
                if (changed == null) throw error(412, "This trip is not ready to start.");
                if (Store.hoursUntil(s(changed, "startTime")) > d(st.settings, "startWindowHours")) {
                    throw error(412, "It is too early to start this trip: it starts at " + s(changed, "startTime") + ".");
                }
                changed.addProperty("status", "In Progress");
                changed.addProperty("startTime", Store.now());
                List<JsonObject> sheets = Store.sheets(changed);
                if (!sheets.isEmpty()) sheets.get(0).addProperty("status", "In Progress");
            }
            default -> throw error(400, "Unknown trip action: " + action);
        }
        return st.trip(new Leg(trip, changed), true);
    }

    private JsonElement team(Call c) {
        Leg l = myLeg(c.user(), c.var(0));
        List<String> ids = new ArrayList<>(List.of(s(c.user(), "id")));
        ids.addAll(Json.strings(a(l.trip(), "_team")));
        JsonArray drivers = new JsonArray();
        for (int i = 0; i < ids.size(); i++) {
            String status = i == 0 ? ("In Progress".equals(s(l.leg(), "status")) ? "Ready" : "Pending") : "Pending";
            for (JsonObject sheet : Store.sheets(l.leg())) {
                String onSheet = s(obj(Store.data(sheet), "_status"), ids.get(i));
                if (onSheet != null && !onSheet.isEmpty()) status = onSheet;
            }
            JsonObject d = st.driver(ids.get(i), status, i, ids.size());
            if (d != null) drivers.add(d);
        }
        return o("requestor", st.person(s(obj(l.trip(), "_requestor"), "person")), "drivers", drivers);
    }

    /** The leg's vehicles, each with the id of its pick-up sheet. */
    private JsonObject vehicles(JsonObject leg, String selectedSheet) {
        JsonArray list = new JsonArray();
        int selected = 0;
        for (JsonObject sheet : Store.sheets(leg)) {
            if (!"Pick-Up | Vehicle".equals(s(sheet, "type"))) continue;
            JsonObject v = st.vehicle(s(Store.data(sheet), "vehicle"));
            if (v == null) continue;
            if (s(sheet, "id").equals(selectedSheet) || (selectedSheet == null && "In Progress".equals(s(sheet, "status")))) {
                selected = list.size();
            }
            list.add(put(v, "sheetId", s(sheet, "id")));
        }
        return o("selected", selected, "vehicles", list);
    }

    private JsonElement updateSheet(Call c) {
        Leg l = myLeg(c.user(), c.var(0));
        JsonObject sheet = Store.sheets(l.leg()).stream().filter(x -> s(x, "id").equalsIgnoreCase(c.var(1))).findFirst()
                .orElseThrow(() -> error(404, "No action sheet with id " + c.var(1)));
        JsonObject in = obj(c.body(), "data");
        if (in == null) throw error(400, "The body needs a data object");
        if (!"In Progress".equals(s(l.leg(), "status"))) throw error(412, "Trip " + s(l.leg(), "name") + " is not in progress.");
        JsonObject data = Store.data(sheet);
        JsonObject reply = null;
        for (JsonObject asset : objs(in.has("assets") ? a(in, "assets") : null)) {
            if (!has(asset, "image")) throw error(400, "An asset needs an image");
            String thumb = has(asset, "thumb") ? st.saveFile(s(asset, "thumb"), s(asset, "thumb_type")) : null;
            JsonObject saved = o("id", st.newId("AST"), "type", has(asset, "type") ? s(asset, "type") : "Other",
                    "status", "Complete", "created", Store.now(), "attachment_id", st.saveFile(s(asset, "image"), s(asset, "image_type")),
                    "thumb_id", thumb, "metadata", s(asset, "metadata"));
            a(data, "assets").add(saved);
            reply = put(put(stripped(saved), "attachment_path", Store.fileUrl(s(saved, "attachment_id"))),
                    "thumb_path", Store.fileUrl(thumb == null ? s(saved, "attachment_id") : thumb));
        }
        for (JsonObject item : objs(in.has("tasks") ? a(in, "tasks") : null)) {
            JsonObject task = find(a(data, "tasks"), "id", s(item, "id"));
            if (task == null) throw error(404, "No task with id " + s(item, "id"));
            if (has(item, "status")) put(task, "status", s(item, "status"));
            if (has(item, "barcode")) put(task, "barcode", s(item, "barcode"));
            if (has(item, "file_path") || has(item, "thumb_path")) {
                if (has(item, "file_path")) put(task, "_file", st.saveFile(s(item, "file_path"), s(item, "file_type")));
                if (has(item, "thumb_path")) put(task, "_thumb", st.saveFile(s(item, "thumb_path"), s(item, "file_type")));
                reply = put(put(stripped(task), "file_path", Store.fileUrl(s(task, "_file"))),
                        "thumb_path", Store.fileUrl(has(task, "_thumb") ? s(task, "_thumb") : s(task, "_file")));
            }
        }
        for (JsonObject item : objs(in.has("todo") ? a(in, "todo") : null)) {
            JsonObject todo = find(a(data, "todos"), "id", s(item, "id"));
            if (todo == null) throw error(404, "No to-do with id " + s(item, "id"));
            todo.addProperty("completed", b(item, "completed") || "Complete".equals(s(item, "status")));
        }
        for (JsonObject item : objs(in.has("drivers") ? a(in, "drivers") : null)) {
            JsonObject status = obj(data, "_status");
            if (status == null) data.add("_status", status = new JsonObject());
            status.addProperty(s(item, "id"), has(item, "status") ? s(item, "status") : "");
        }
        for (String key : SHEET_FIELDS) {
            if (in.has(key)) data.add(key, in.get(key));
        }
        JsonObject where = obj(in, "locationUpdate");
        if (where != null && has(where, "latitude")) {
            location(new Call(c.user(), List.of(), Map.of(), where));
        }
        if ("complete".equalsIgnoreCase(s(in, "status"))) {
            if (!"In Progress".equals(s(sheet, "status"))) throw error(412, "\"" + s(sheet, "title") + "\" is not the step in progress.");
            sheet.addProperty("status", "Complete");
            objs(data.has("tasks") ? a(data, "tasks") : null).forEach(x -> x.addProperty("status", "Complete"));
            List<JsonObject> sheets = Store.sheets(l.leg());
            int i = 0;
            while (sheets.get(i) != sheet) i++;
            JsonObject next = sheets.stream().skip(i + 1).filter(x -> !"Complete".equals(s(x, "status"))).findFirst().orElse(null);
            if (next != null) next.addProperty("status", "In Progress");
            else finishLeg(l);
        }
        return reply != null ? reply : o("id", s(sheet, "id"), "title", s(sheet, "title"), "status", s(sheet, "status"),
                "order", (int) d(sheet, "order"), "tripId", s(l.leg(), "id"), "actionSheetId", s(sheet, "id"));
    }

    /** The leg is done: every sheet is complete, the payment waits for expenses, the next leg may start. */
    private void finishLeg(Leg l) {
        Store.sheets(l.leg()).forEach(x -> x.addProperty("status", "Complete"));
        l.leg().addProperty("status", "Complete");
        l.leg().addProperty("endTime", Store.now());
        JsonObject p = st.payment(s(l.leg(), "_payment"));
        if (p != null && !has(p, "submissionMessage")) put(p, "submissionMessage", s(st.settings, "submissionMessage"));
        promote(l.trip());
    }

    private JsonElement statusReport(Call c) {
        Leg l = myLeg(c.user(), c.var(0));
        String type = s(c.body(), "type");
        if (!REPORTS.contains(type)) throw error(400, "Unknown status report: " + type);
        if (!"In Progress".equals(s(l.leg(), "status"))) throw error(412, "Trip " + s(l.leg(), "name") + " is not in progress.");
        if (type.equals("end_trip")) finishLeg(l);
        return message("Status report received: " + type);
    }

    private JsonElement requestRideshare(Call c) {
        JsonObject in = c.body();
        Leg l = myLeg(c.user(), s(in, "tripId"));
        if (!in.has("endLat") || !in.has("endLon")) throw error(400, "A rideshare needs a destination.");
        JsonArray all = a(st.db, "_rideshares");
        for (JsonObject r : objs(all)) {
            if (s(l.leg(), "id").equals(s(r, "tripId")) && !"Arrived".equals(s(ride(r), "status"))) {
                throw error(400, "A rideshare is already on its way for this trip.\\nRequest id: " + s(r, "requestId"));
            }
        }
        // without a start, the ride comes to the driver's last sent position
        double lat = in.has("startLat") ? d(in, "startLat") : d(c.user(), "latitude"), lon = in.has("startLon") ? d(in, "startLon") : d(c.user(), "longitude");
        double miles = miles(lat, lon, d(in, "endLat"), d(in, "endLon"));
        JsonObject r = stripped(in);
        put(r, "requestId", st.newId("RS"));
        put(r, "tripId", s(l.leg(), "id"));
        put(r, "status", "Requested");
        put(r, "message", "Looking for a driver…");
        put(r, "eta", Math.max(3, (int) Math.round(miles * 2)));
        put(r, "fareCost", money(5 + 1.6 * miles));
        put(r, "hasRideshare", "true");
        put(r, "_requested", Store.now());
        all.add(r);
        JsonObject sheet = Store.sheetOf(l.leg(), "In Progress");
        if (sheet != null && List.of("Errand | Request Rideshare", "Pick-Up | Vehicle").contains(s(sheet, "type"))) {
            put(Store.data(sheet), "integration_id", s(r, "requestId"));
        }
        return stripped(r);
    }

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private JsonElement rideshare(Call c) {
        JsonObject r = find(a(st.db, "_rideshares"), "requestId", c.var(0));
        if (r == null || st.leg(s(r, "tripId")) == null || !mine(c.user(), st.leg(s(r, "tripId")).trip())) {
            throw error(404, "No rideshare request with id " + c.var(0));
        }
        return ride(r);
    }

    /** The ride as the minutes since its request have moved it on: accepted, then arriving with a shrinking ETA, then arrived. */
    private static JsonObject ride(JsonObject r) {
        int gone = (int) (-Store.hoursUntil(s(r, "_requested")) * 60), eta = Math.max(0, (int) d(r, "eta") - gone);
        JsonObject view = put(stripped(r), "eta", eta);
        if (gone < 1) {
            put(view, "status", "Accepted");
            put(view, "message", "A driver accepted your ride. Arriving in " + eta + " min.");
        } else {
            put(view, "status", eta > 0 ? "Arriving" : "Arrived");
            put(view, "message", eta > 0 ? "Your driver arrives in " + eta + " min." : "Your driver has arrived.");
        }
        return view;
    }

    /** The catalogue vehicle for a VIN; an unknown well-formed VIN is decoded and added. */
    private JsonObject vehicleForVin(String vin) {
        JsonArray catalogue = a(st.db, "vehicles");
        JsonObject v = find(catalogue, "vin", vin);
        if (v != null) return v;
        if (vin.equalsIgnoreCase("DRY RUN")) {
            v = o("id", st.newId("VEH"), "vin", "DRY RUN", "make", "Dry run", "formatted_title", "Dry run");
        } else if (vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
            int year = YEAR_CODES.indexOf(vin.charAt(9));
            v = o("id", st.newId("VEH"), "vin", vin, "year", year < 0 ? null : String.valueOf(2010 + year),
                    "make", MAKERS.getOrDefault(vin.substring(0, 2), "Unknown make"), "model", "");
        } else {
            throw error(400, "Invalid VIN: " + vin);
        }
        catalogue.add(v);
        return v;
    }

    private JsonElement vin(Call c) {
        String vin = String.valueOf(s(c.body(), "vin")).trim().toUpperCase(Locale.ROOT);
        if (vin.isEmpty() || vin.equals("NULL")) throw error(400, "vin is required");
        JsonObject v = vehicleForVin(vin);
        if (!has(c.body(), "trip_id")) return o("vehicle", st.vehicle(s(v, "id")));
        Leg l = myLeg(c.user(), s(c.body(), "trip_id"));
        List<JsonObject> sheets = Store.sheets(l.leg());
        String old = s(c.body(), "vehicle_id");
        JsonObject pickup = sheets.stream().filter(x -> "Pick-Up | Vehicle".equals(s(x, "type"))
                && (has(c.body(), "vehicle_id") ? old.equals(s(Store.data(x), "vehicle")) : "In Progress".equals(s(x, "status"))))
                .findFirst().orElse(null);
        if (pickup == null) {
            pickup = sheets.stream().filter(x -> "Pick-Up | Vehicle".equals(s(x, "type")) && !"Complete".equals(s(x, "status")))
                    .findFirst().orElseThrow(() -> error(404, "Trip " + s(l.leg(), "name") + " has no vehicle to pick up."));
        }
        String previous = s(Store.data(pickup), "vehicle");
        boolean after = false;
        for (JsonObject x : sheets) {
            after |= x == pickup;
            if (x == pickup || (after && "Drop-Off | Vehicle".equals(s(x, "type")) && String.valueOf(previous).equals(s(Store.data(x), "vehicle")))) {
                put(Store.data(x), "vehicle", s(v, "id"));
                put(Store.data(x), "vin", s(v, "vin"));
            }
        }
        return st.sheet(pickup);
    }

    // ---------------------------------------------------------------- payments

    private JsonObject myPayment(JsonObject user, String id) {
        JsonObject p = st.payment(id);
        Leg l = p == null ? null : st.legOfPayment(id);
        if (l == null || !mine(user, l.trip())) throw error(404, "No payment with id " + id);
        return p;
    }

    private static void requireIncomplete(JsonObject p) {
        if (!"Incomplete".equals(s(p, "depositStatus"))) {
            throw error(400, "This payment is " + s(p, "depositStatus") + " and can no longer be changed.");
        }
    }

    private JsonElement paymentList(Call c) {
        String types = String.valueOf(c.query().getOrDefault("type", "incomplete pending paid")).toLowerCase(Locale.ROOT);
        JsonArray headers = new JsonArray(), sections = new JsonArray();
        Map<String, String> colours = Map.of("Incomplete", "#F57C00", "Pending", "#1976D2", "Disputed", "#C62828");
        for (String status : List.of("Incomplete", "Pending", "Disputed")) {
            List<JsonObject> list = st.payments(c.user(), status);
            if (list.isEmpty()) continue;
            headers.add(Store.header(status.toLowerCase(Locale.ROOT), status, colours.get(status)));
            JsonArray section = new JsonArray();
            list.forEach(p -> section.add(st.payment(p, true)));
            sections.add(section);
        }
        JsonObject out = o("headers", headers, "sections", sections);
        for (String status : List.of("Incomplete", "Pending", "Paid")) {
            if (!types.contains(status.toLowerCase(Locale.ROOT))) continue;
            Map<String, JsonArray> months = new LinkedHashMap<>();
            List<JsonObject> list = new ArrayList<>(st.payments(c.user(), status));
            java.util.Collections.reverse(list);
            for (JsonObject p : list) {
                Instant end = Store.time(s(st.legOfPayment(s(p, "id")).leg(), "endTime"));
                String month = end == null ? "Upcoming" : end.atZone(Store.ZONE).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
                months.computeIfAbsent(month, k -> new JsonArray()).add(st.payment(p, true));
            }
            put(out, status.toLowerCase(Locale.ROOT), o("headers", new ArrayList<>(months.keySet()), "sections", new ArrayList<>(months.values())));
        }
        return out;
    }

    private JsonElement updatePayment(Call c) {
        JsonObject p = myPayment(c.user(), c.var(0)), in = c.body();
        Leg l = st.legOfPayment(s(p, "id"));
        boolean changed = false;
        if (in.has("actualDistance")) {
            double miles = d(in, "actualDistance");
            if (miles < 0) throw error(400, "actualDistance can't be negative");
            p.addProperty("actualDistance", round2(miles));
            changed = true;
        }
        if (in.has("remove_id")) {
            requireIncomplete(p);
            JsonObject item = find(a(p, "paymentItems"), "id", s(in, "remove_id"));
            if (item == null) throw error(404, "No expense with id " + s(in, "remove_id"));
            a(p, "paymentItems").remove(item);
            changed = true;
        }
        if (in.has("depositStatus")) {
            if (!"Pending".equals(s(in, "depositStatus"))) throw error(400, "A payment can only be submitted (depositStatus Pending).");
            requireIncomplete(p);
            if (!"Complete".equals(s(l.leg(), "status"))) throw error(400, "Finish trip " + s(l.leg(), "name") + " before submitting its payment.");
            List<Integer> required = Json.strings(a(p, "required_types")).stream().map(x -> (int) Double.parseDouble(x)).toList();
            List<JsonObject> items = objs(a(p, "paymentItems"));
            for (int i = 0; i < items.size(); i++) {
                JsonObject x = items.get(i);
                if (required.contains((int) d(x, "access")) && (!has(x, "type") || d(x, "amount") <= 0 || !has(x, "attachment_id"))) {
                    throw error(400, "Expense " + (i + 1) + " needs a type, an amount and a receipt.");
                }
            }
            put(p, "depositStatus", "Pending");
            put(p, "submitTime", Store.now());
            changed = true;
        }
        if (!changed) throw error(400, "Nothing to update: send actualDistance, remove_id or depositStatus.");
        return st.payment(p, true);
    }

    private JsonElement expense(Call c, String itemId) {
        JsonObject p = myPayment(c.user(), c.var(0));
        JsonObject leg = st.legOfPayment(s(p, "id")).leg();
        JsonObject view;
        if (itemId == null || itemId.isEmpty()) {
            view = o("access", 3, "instructions", String.join(" ", Json.strings(a(p, "restrictions"))), "paymentStatus", s(p, "depositStatus"));
        } else {
            JsonObject item = find(a(p, "paymentItems"), "id", itemId);
            if (item == null) throw error(404, "No expense with id " + itemId);
            view = st.expense(item);
        }
        view.add("vehicles", a(vehicles(leg, s(view, "expense_vehicle")), "vehicles"));
        return view;
    }

    private JsonElement saveExpense(Call c, String itemId) {
        JsonObject p = myPayment(c.user(), c.var(0)), in = c.body();
        requireIncomplete(p);
        String id = itemId != null ? itemId : s(in, "id");
        JsonObject item;
        if (id != null && !id.isEmpty()) {
            item = find(a(p, "paymentItems"), "id", id);
            if (item == null) throw error(404, "No expense with id " + id);
            if (!List.of(1, 3).contains((int) d(item, "access"))) throw error(400, "This expense can't be edited.");
        } else {
            a(p, "paymentItems").add(item = o("id", st.newId("EXP"), "access", 3, "source", "Driver"));
        }
        if (!has(in, "type")) throw error(400, "Choose an expense type.");
        if (d(in, "amount") <= 0) throw error(400, "Enter an amount above zero.");
        put(item, "type", s(in, "type"));
        put(item, "amount", String.format(Locale.US, "%.2f", d(in, "amount")));
        if (in.has("notes")) put(item, "notes", s(in, "notes"));
        if (in.has("vehicle")) put(item, "expense_vehicle", s(in, "vehicle"));
        if (has(in, "file")) {
            put(item, "fileType", has(in, "fileType") ? s(in, "fileType") : "image/jpeg");
            put(item, "attachment_id", st.saveFile(s(in, "file"), s(item, "fileType")));
            item.remove("_thumb");
        }
        if (has(in, "thumb")) put(item, "_thumb", st.saveFile(s(in, "thumb"), s(in, "thumbType")));
        return st.expense(item);
    }

    private JsonElement deleteExpense(Call c) {
        JsonObject p = myPayment(c.user(), c.var(0));
        requireIncomplete(p);
        JsonObject item = find(a(p, "paymentItems"), "id", c.var(1));
        if (item == null) throw error(404, "No expense with id " + c.var(1));
        if (!List.of(2, 3).contains((int) d(item, "access"))) throw error(400, "This expense can't be deleted.");
        a(p, "paymentItems").remove(item);
        return message("Expense " + c.var(1) + " deleted");
    }

    private List<JsonObject> myPayouts(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject po : objs(a(st.db, "payouts"))) {
            boolean mine = Json.strings(a(po, "_payments")).stream().map(st::legOfPayment)
                    .anyMatch(l -> l != null && mine(user, l.trip()));
            if (mine) list.add(po);
        }
        list.sort((x, y) -> String.valueOf(s(y, "createdTime")).compareTo(String.valueOf(s(x, "createdTime"))));
        return list;
    }

    private JsonObject payoutTotals(JsonObject po) {
        double deposit = 0, expenses = 0, labor = 0, fees = 0, adjustment = 0;
        int count = 0;
        for (String id : Json.strings(a(po, "_payments"))) {
            JsonObject p = st.payment(id);
            if (p == null) continue;
            JsonObject view = st.payment(p, false);
            deposit += d(view, "deposit");
            expenses += d(view, "expenses");
            labor += d(view, "labor");
            fees += d(view, "fees");
            adjustment += d(view, "adjustment");
            count += (int) d(view, "expensesCount");
        }
        return o("id", s(po, "id"), "createdTime", s(po, "createdTime"), "deposit", round2(deposit), "expenses", round2(expenses),
                "labor", round2(labor), "wages", round2(labor), "depositFee", round2(fees), "chargeFee", d(po, "chargeFee"),
                "charge", 0.0, "chargeAdjustment", 0.0, "depositAdjustment", 0.0, "adjustment", round2(adjustment),
                "adjustments", round2(adjustment), "expensesCount", count);
    }

    private JsonElement payouts(Call c) {
        JsonArray list = new JsonArray();
        myPayouts(c.user()).forEach(po -> list.add(payoutTotals(po)));
        return list;
    }

    private JsonElement payout(Call c) {
        JsonObject po = myPayouts(c.user()).stream().filter(x -> s(x, "id").equalsIgnoreCase(c.var(0))).findFirst()
                .orElseThrow(() -> error(404, "No payout with id " + c.var(0)));
        JsonObject t = payoutTotals(po);
        Map<String, Double> breakdown = new LinkedHashMap<>();
        BREAKDOWN.forEach(k -> breakdown.put(k, 0.0));
        JsonArray payments = new JsonArray();
        for (String id : Json.strings(a(po, "_payments"))) {
            JsonObject p = st.payment(id);
            if (p == null) continue;
            payments.add(st.payment(p, true));
            for (JsonObject x : objs(a(p, "paymentItems"))) {
                breakdown.merge(BREAKDOWN.contains(s(x, "type")) ? s(x, "type") : "Misc", d(x, "amount"), Double::sum);
            }
        }
        return o("id", s(po, "id"), "created", s(po, "createdTime"), "expenseCount", (int) d(t, "expensesCount"),
                "fees", d(t, "depositFee"), "adjustments", d(t, "adjustment"), "deposit", d(t, "deposit"), "wages", d(t, "wages"),
                "labor", d(t, "labor"), "expenses", d(t, "expenses"), "depositFee", d(t, "depositFee"), "depositAdjustment", d(t, "adjustment"),
                "driverAdjustments", d(t, "adjustment"), "payments", payments, "paymentItemBreakdown", breakdown);
    }

    // ---------------------------------------------------------------- dealer

    private JsonElement dealerTrips(Call c) {
        String account = s(c.user(), "_account");
        Map<String, Map<String, JsonArray>> lists = new LinkedHashMap<>();
        List.of("pending", "inProgress", "complete").forEach(k -> lists.put(k, new LinkedHashMap<>()));
        for (JsonObject trip : objs(a(st.db, "trips"))) {
            if (account == null || !account.equals(s(obj(trip, "_requestor"), "account"))) continue;
            String status = Store.tripStatus(trip);
            String list = switch (status) {
                case "Assigned", "Pending" -> "pending";
                case "In Progress" -> "inProgress";
                case "Complete" -> "complete";
                default -> null;
            };
            if (list == null) continue;
            List<JsonObject> legs = objs(a(trip, "childTrips"));
            JsonObject first = legs.get(0), last = legs.get(legs.size() - 1);
            List<JsonObject> dsts = Store.destinations(last);
            JsonObject target = dsts.isEmpty() ? null : obj(dsts.get(dsts.size() - 1), "location");
            JsonObject start = obj(first, "startLocation");
            List<JsonObject> sheets = legs.stream().flatMap(x -> Store.sheets(x).stream()).toList();
            int drivers = 1 + a(trip, "_team").size();
            JsonObject dt = o("id", s(trip, "id"), "name", s(trip, "name"),
                    "colorCode", switch (status) {
                        case "Assigned" -> "yellow pending";
                        case "Pending" -> "green pending";
                        default -> "green";
                    },
                    "numDrivers", drivers, "acceptedCount", status.equals("Assigned") ? 0 : drivers,
                    "units", sheets.stream().filter(x -> "Pick-Up | Vehicle".equals(s(x, "type"))).count(), "tasks", sheets.size(),
                    "requestor", s(st.person(s(obj(trip, "_requestor"), "person")), "name"), "request_date", s(trip, "requestTime"),
                    "startDate", s(first, "startTime"), "endDate", s(last, "endTime"), "modifyDate", Store.now(),
                    "start_location", s(start, "name"), "startCity", s(start, "city"), "startState", s(start, "state"),
                    "targetLoc", s(target, "name"), "targetCity", s(target, "city"), "targetState", s(target, "state"),
                    "displayStatus", status);
            Instant when = Store.time(s(trip, "requestTime"));
            String day = when == null ? "Unscheduled" : when.atZone(Store.ZONE).format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US));
            lists.get(list).computeIfAbsent(day, k -> new JsonArray()).add(dt);
        }
        JsonObject out = new JsonObject();
        lists.forEach((k, days) -> put(out, k, o("headers", new ArrayList<>(days.keySet()), "sections", new ArrayList<>(days.values()))));
        return out;
    }

    private List<JsonObject> dealerItems(JsonObject user, String list) {
        String account = s(user, "_account");
        return objs(a(st.db, list)).stream().filter(x -> account != null && account.equals(s(x, "_account"))).toList();
    }

    private JsonElement dealerList(Call c, String list) {
        JsonArray out = new JsonArray();
        dealerItems(c.user(), list).forEach(x -> out.add(stripped(x)));
        return out;
    }

    private JsonElement dealerItem(Call c, String list, String idKey) {
        return dealerItems(c.user(), list).stream().filter(x -> c.var(0).equalsIgnoreCase(s(x, idKey))).findFirst()
                .map(Json::stripped).orElseThrow(() -> error(404, "Nothing with id " + c.var(0)));
    }

    private JsonElement saveDealerItem(Call c, String list, String idKey, String id) {
        if (!has(c.user(), "_account")) throw error(403, "Only dealer accounts keep " + list);
        JsonObject item;
        if (id != null) {
            item = dealerItems(c.user(), list).stream().filter(x -> id.equalsIgnoreCase(s(x, idKey))).findFirst()
                    .orElseThrow(() -> error(404, "Nothing with id " + id));
        } else {
            a(st.db, list).add(item = o(idKey, st.newId(list.equals("dealerLocations") ? "DL" : "DA"), "_account", s(c.user(), "_account")));
        }
        for (Map.Entry<String, JsonElement> m : c.body().entrySet()) {
            if (!m.getKey().equals(idKey) && !m.getKey().startsWith("_")) item.add(m.getKey(), m.getValue());
        }
        if (list.equals("dealerActivities")) {
            if (!has(item, "status")) put(item, "status", "Pending");
            if (!has(item, "activityDate")) put(item, "activityDate", Store.now());
            if ("Complete".equals(s(item, "status")) && !has(item, "completedDate")) put(item, "completedDate", Store.now());
        }
        return stripped(item);
    }

    private JsonElement dealerActivities(Call c) {
        String wanted = c.var(0).toLowerCase(Locale.ROOT);
        JsonArray pending = new JsonArray(), complete = new JsonArray();
        for (JsonObject x : dealerItems(c.user(), "dealerActivities")) {
            boolean done = "Complete".equals(s(x, "status"));
            // the list rows also name the vehicle (details) and the two places (startLoc, endLoc)
            JsonObject row = stripped(x);
            put(row, "details", String.join(" ", java.util.stream.Stream.of(s(x, "year"), s(x, "make"), s(x, "model")).filter(java.util.Objects::nonNull).toList()));
            put(row, "startLoc", s(x, "startLabel"));
            put(row, "endLoc", s(x, "endLabel"));
            if (wanted.contains(done ? "complete" : "pending")) (done ? complete : pending).add(row);
        }
        return o("pending", pending, "complete", complete);
    }
}
