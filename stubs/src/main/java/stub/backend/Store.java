/*
 * Part of the server stand-in for the app's backend (see StubServer): the in-memory state, seeded
 * from a JSON data file. Each collection is a list of JSON objects (maps) holding the fields that
 * the app's beans read; ids are handed out from one counter above the seeded ones.
 */
package stub.backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Collections of records by name, plus uploaded files.
 */
final class Store {

    private final Map<String, List<Map<String, Object>>> collections = new LinkedHashMap<String, List<Map<String, Object>>>();
    private final Map<String, Object> singles = new LinkedHashMap<String, Object>();
    private final AtomicLong nextId = new AtomicLong(100000);
    final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    final Map<String, String> fileTypes = new ConcurrentHashMap<String, String>();

    @SuppressWarnings("unchecked")
    Store(File seed) throws IOException {
        if (seed == null || !seed.isFile()) {
            return;
        }
        Object root = Json.parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        if (!(root instanceof Map)) {
            throw new IOException("seed file is no JSON object: " + seed);
        }
        long maxId = 0;
        for (Map.Entry<String, Object> e : ((Map<String, Object>) root).entrySet()) {
            if (e.getValue() instanceof List) {
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Object o : (List<Object>) e.getValue()) {
                    if (o instanceof Map) {
                        Map<String, Object> record = (Map<String, Object>) o;
                        list.add(record);
                        maxId = Math.max(maxId, asLong(record.get("id")));
                    }
                }
                collections.put(e.getKey(), Collections.synchronizedList(list));
            } else {
                singles.put(e.getKey(), e.getValue());
            }
        }
        if (maxId >= nextId.get()) {
            nextId.set(maxId + 1);
        }
    }

    synchronized List<Map<String, Object>> list(String name) {
        List<Map<String, Object>> list = collections.get(name);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
            collections.put(name, list);
        }
        return list;
    }

    /** A snapshot of a collection, safe to filter while others write. */
    List<Map<String, Object>> all(String name) {
        List<Map<String, Object>> list = list(name);
        synchronized (list) {
            return new ArrayList<Map<String, Object>>(list);
        }
    }

    Object single(String name) {
        return singles.get(name);
    }

    long newId() {
        return nextId.getAndIncrement();
    }

    /** Adds a record, giving it an id when it has none; newest first. */
    Map<String, Object> add(String name, Map<String, Object> record) {
        if (asLong(record.get("id")) == 0) {
            record.put("id", newId());
        }
        list(name).add(0, record);
        return record;
    }

    Map<String, Object> find(String name, String field, Object value) {
        if (value == null) {
            return null;
        }
        String v = String.valueOf(value);
        for (Map<String, Object> record : all(name)) {
            Object f = record.get(field);
            if (f != null && sameValue(f, v)) {
                return record;
            }
        }
        return null;
    }

    List<Map<String, Object>> filter(String name, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (value == null) {
            return out;
        }
        String v = String.valueOf(value);
        for (Map<String, Object> record : all(name)) {
            Object f = record.get(field);
            if (f != null && sameValue(f, v)) {
                out.add(record);
            }
        }
        return out;
    }

    boolean remove(String name, Map<String, Object> record) {
        return record != null && list(name).remove(record);
    }

    static boolean sameValue(Object field, String value) {
        String f = String.valueOf(field);
        if (f.equals(value)) {
            return true;
        }
        try {
            return Double.parseDouble(f) == Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static long asLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value == null) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
