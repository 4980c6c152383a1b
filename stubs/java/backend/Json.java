/*
 * Part of the backend stand-in (see BackendServer): the real Salesforce-style REST server cannot be
 * had here. Small helpers over Gson's JSON tree, in which the stand-in keeps all of its state.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Json {
    private Json() {
    }

    /** An object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JsonObject put(JsonObject o, String key, Object value) {
        if (value != null) {
            o.add(key, of(value));
        }
        return o;
    }

    static JsonElement of(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Map<?, ?> m) {
            JsonObject o = new JsonObject();
            m.forEach((k, x) -> put(o, String.valueOf(k), x));
            return o;
        }
        if (v instanceof Iterable<?> it) {
            JsonArray a = new JsonArray();
            it.forEach(x -> a.add(of(x)));
            return a;
        }
        throw new IllegalArgumentException("not JSON: " + v.getClass());
    }

    /** The text of a value (a number gives its digits), or null when missing or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean has(JsonObject o, String key) {
        String s = s(o, key);
        return s != null && !s.isEmpty();
    }

    static double d(JsonObject o, String key) {
        try {
            String s = s(o, key);
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String key) {
        return "true".equalsIgnoreCase(s(o, key));
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The array under key, added empty when it is missing. */
    static JsonArray a(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        o.add(key, a);
        return a;
    }

    /** The objects of an array (other elements are skipped); the list is a copy, the objects are not. */
    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                if (e.isJsonObject()) list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static List<String> strings(JsonArray a) {
        List<String> list = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                if (e.isJsonPrimitive()) list.add(e.getAsString());
            }
        }
        return list;
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonObject o : objs(a)) {
            if (value != null && value.equalsIgnoreCase(s(o, key))) return o;
        }
        return null;
    }

    /** A deep copy without the server-side keys (those that begin with '_'). */
    static JsonElement strip(JsonElement e) {
        if (e == null) return JsonNull.INSTANCE;
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (!m.getKey().startsWith("_")) o.add(m.getKey(), strip(m.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(strip(x)));
            return a;
        }
        return e;
    }

    static JsonObject stripped(JsonObject o) {
        return o == null ? null : strip(o).getAsJsonObject();
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
