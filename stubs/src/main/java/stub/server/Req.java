/*
 * Part of the server stand-in for the app's backend (no published server is available).
 */
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request as the handlers see it: host, path, the key it is routed by, its parameters (query,
 * form, multipart fields or a JSON body) and its uploaded files.
 */
public class Req {

    /** An uploaded file of a multipart request (or the raw body of a plain upload). */
    public static class Part {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String field, String fileName, String contentType, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    public final String host;
    public final String path;
    public final String key;
    final Map<String, String> params = new LinkedHashMap<String, String>();
    final List<Part> files = new ArrayList<Part>();
    byte[] body = new byte[0];
    /** The signed-in user that sent the request, or null for a guest. */
    JsonObject user;

    Req(String method, String host, String path, String key) {
        this.method = method;
        this.host = host == null ? "" : host;
        this.path = path;
        this.key = key;
    }

    /** The first of the given parameters that is set and not empty, else "". */
    public String get(String... names) {
        for (String name : names) {
            String v = params.get(name);
            if (v != null && v.length() > 0 && !"null".equals(v)) {
                return v;
            }
        }
        return "";
    }

    public boolean has(String name) {
        return get(name).length() > 0;
    }

    public long num(String name, long def) {
        String v = get(name);
        try {
            return v.length() == 0 ? def : (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int i(String name, int def) {
        return (int) num(name, def);
    }

    /** The page number the app asks for (1 when it sends none). */
    public int page() {
        long p = num("page", num("pageNo", num("pageIndex", num("currentPage", num("pageNum", 1)))));
        return p < 1 ? 1 : (int) p;
    }

    /** The page size the app asks for, else def. */
    public int size(int def) {
        long s = num("pageSize", num("size", num("rows", num("limit", def))));
        return s < 1 ? def : (int) s;
    }

    /** A parameter holding several values separated by commas (empty entries dropped). */
    public List<String> list(String name) {
        List<String> out = new ArrayList<String>();
        for (String s : get(name).split("[,，]")) {
            if (s.trim().length() > 0 && !"null".equals(s.trim())) {
                out.add(s.trim());
            }
        }
        return out;
    }

    public Map<String, String> params() {
        return params;
    }

    public List<Part> files() {
        return files;
    }

    public byte[] body() {
        return body;
    }

    @Override
    public String toString() {
        Map<String, String> shown = new LinkedHashMap<String, String>(params);
        shown.remove("password");
        shown.remove("pwd");
        return method + " " + host + path + " " + shown + (files.isEmpty() ? "" : " files=" + files.size());
    }
}
