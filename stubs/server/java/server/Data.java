// Stand-in for the app's HTTP services: the in-memory data set of the stand-in server.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * One kind per file stubs/server/data/<kind>.json (a JSON array or object), loaded at start and
 * changed in memory only. In the files, "${server}" stands for the server's url(), so image
 * addresses are written "${server}/img/x.png".
 */
public class Data {

    private final Map<String, Object> kinds = new HashMap<String, Object>();

    Data(File dir, String serverUrl) throws IOException {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no data folder " + dir.getAbsolutePath() + " (run from the project root)");
        }
        for (File f : files) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            kinds.put(f.getName().substring(0, f.getName().length() - 5),
                    JSON.parse(text.replace("${server}", serverUrl), Feature.OrderedField));
        }
    }

    /** The items of an array kind (empty and kept if the kind has no file). */
    public synchronized JSONArray list(String kind) {
        Object v = kinds.get(kind);
        if (v == null) {
            kinds.put(kind, v = new JSONArray());
        }
        return (JSONArray) v;
    }

    /** An object kind (empty and kept if the kind has no file). */
    public synchronized JSONObject obj(String kind) {
        Object v = kinds.get(kind);
        if (v == null) {
            kinds.put(kind, v = new JSONObject(true));
        }
        return (JSONObject) v;
    }

    /** The first item whose field, as text, equals value; or null. */
    public JSONObject find(String kind, String field, Object value) {
        List<JSONObject> found = filter(kind, item -> value != null && String.valueOf(value).equals(item.getString(field)));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The items of every array kind (in kind-name order) whose field, as text, equals value. */
    public synchronized List<JSONObject> findInAllKinds(String field, Object value) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (String kind : new TreeSet<String>(kinds.keySet())) {
            if (kinds.get(kind) instanceof JSONArray) {
                found.addAll(filter(kind, item -> value != null && String.valueOf(value).equals(item.getString(field))));
            }
        }
        return found;
    }

    public synchronized List<JSONObject> filter(String kind, Predicate<JSONObject> test) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : list(kind)) {
            if (o instanceof JSONObject && test.test((JSONObject) o)) {
                found.add((JSONObject) o);
            }
        }
        return found;
    }

    /** Page number page (from 1) of size items; empty past the end. */
    public static <T> List<T> page(List<T> items, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= items.size() || size <= 0 ? new ArrayList<T>()
                : new ArrayList<T>(items.subList(from, Math.min(items.size(), from + size)));
    }

    public synchronized JSONObject add(String kind, JSONObject item) {
        list(kind).add(item);
        return item;
    }

    /** Removes the items that pass test; returns how many. */
    public synchronized int remove(String kind, Predicate<JSONObject> test) {
        int before = list(kind).size();
        list(kind).removeIf(o -> o instanceof JSONObject && test.test((JSONObject) o));
        return before - list(kind).size();
    }

    /** One more than the largest numeric value of field in kind (1 for none). */
    public synchronized long nextId(String kind, String field) {
        long max = 0;
        for (JSONObject item : filter(kind, item -> true)) {
            try {
                max = Math.max(max, Long.parseLong(item.getString(field)));
            } catch (Exception ignored) {
                // not a number: not counted
            }
        }
        return max + 1;
    }
}
