/*
 * Server stand-in for the app's backend, which is not part of this project. It answers, by path,
 * every URL the app requests (the app reaches it through the JVM proxy setting http.proxyHost /
 * http.proxyPort, so the URLs in the code stay as written, whatever their host):
 *  - API calls ("<dir>/<name>.d", under any prefix): JSON {"result":{"code":..,"msg":..},"data":..}
 *    answered by Api from the in-memory Store;
 *  - uploads (fm/upload, image/upload..., speech upload): stored and served back under /uploads/;
 *  - H5 pages (*.html): plain HTML pages;
 *  - images anywhere else by extension: a small placeholder PNG;
 *  - /im/*: the message relay that the IM client stand-in (io.rong.imlib.RongIMClient) talks to.
 * State lives in memory, seeded from a JSON data file (stubs/data/backend-seed.json by default).
 * Run alone: java -cp <classes> stub.backend.StubServer <port> [seed.json]
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The HTTP server: plumbing, uploads, pages and images; API answers come from Api, IM from ImRelay.
 */
public final class StubServer implements HttpHandler {

    /** Default data file, relative to the working directory (the project root). */
    public static final String DEFAULT_SEED = "stubs/data/backend-seed.json";

    private final HttpServer server;
    private final Store store;
    private final Api api;
    private final ImRelay im;
    private final int port;

    private StubServer(int port, File seed) throws IOException {
        this.store = new Store(seed);
        this.im = new ImRelay(store);
        this.api = new Api(store, im);
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        this.server.createContext("/", this);
        this.server.setExecutor(Executors.newCachedThreadPool());
        this.server.start();
        this.port = server.getAddress().getPort();
    }

    /** Starts a server on 127.0.0.1 at the port (0 picks a free one), seeded from the file. */
    public static StubServer start(int port, File seed) throws IOException {
        return new StubServer(port, seed);
    }

    /** Starts a server seeded from the default data file. */
    public static StubServer start(int port) throws IOException {
        return start(port, new File(System.getProperty("stub.seed", DEFAULT_SEED)));
    }

    public int getPort() {
        return port;
    }

    /** The records stored in a collection, for what no screen shows (a report, a notice's circle id). */
    public List<Map<String, Object>> records(String name) {
        return store.all(name);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File seed = new File(args.length > 1 ? args[1] : System.getProperty("stub.seed", DEFAULT_SEED));
        StubServer s = start(port, seed);
        System.out.println("stub server on 127.0.0.1:" + s.getPort() + " (data " + seed.getPath()
                + "); point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort());
    }

    // ------------------------------------------------------------------ dispatch

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = Request.read(exchange);
            String path = request.path;
            String lower = path.toLowerCase(Locale.ROOT);
            if (path.startsWith("/im/")) {
                sendJson(exchange, im.handle(request));
            } else if (path.startsWith("/uploads/")) {
                serveFile(exchange, path.substring("/uploads/".length()));
            } else if (isUpload(lower)) {
                sendJson(exchange, api.upload(request, baseUrl(exchange)));
            } else if (lower.endsWith(".d") || lower.endsWith(".do")) {
                sendJson(exchange, api.call(request, baseUrl(exchange)));
            } else if (lower.endsWith(".html") || lower.endsWith(".htm")) {
                send(exchange, 200, "text/html; charset=utf-8", Pages.page(request, store).getBytes(StandardCharsets.UTF_8));
            } else if (lower.matches(".*\\.(png|jpg|jpeg|gif|webp|bmp)$") || request.host.startsWith("img")
                    || request.host.startsWith("images")) {
                send(exchange, 200, "image/png", placeholder(path));
            } else if (lower.matches(".*\\.(mp3|mp4|amr|apk|zip)$")) {
                send(exchange, 200, "application/octet-stream", new byte[0]);
            } else {
                sendJson(exchange, Api.ok(new LinkedHashMap<String, Object>()));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, Api.fail(500, "服务器内部错误"));
        } finally {
            exchange.close();
        }
    }

    private static boolean isUpload(String lower) {
        return lower.endsWith("/fm/upload") || lower.endsWith("/fm/uploadv2") || lower.endsWith("/upload")
                || lower.contains("/image/upload") || lower.contains("speech-upload");
    }

    /** The address the app used for this host, so stored files are served back through the same proxy. */
    private static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null ? "127.0.0.1" : host);
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] data = store.files.get(name);
        if (data == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = store.fileTypes.get(name);
        send(exchange, 200, type == null ? "application/octet-stream" : type, data);
    }

    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    // ------------------------------------------------------------------ request

    /** One request: path, host, parameters from the query and the body, uploaded files. */
    static final class Request {
        String method;
        String host;
        String path;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        byte[] body = new byte[0];

        String get(String... names) {
            for (String name : names) {
                String v = params.get(name);
                if (v != null && v.length() > 0) {
                    return v;
                }
            }
            return null;
        }

        int getInt(int fallback, String... names) {
            String v = get(names);
            if (v == null) {
                return fallback;
            }
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        static Request read(HttpExchange exchange) throws IOException {
            Request r = new Request();
            r.method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = exchange.getRequestHeaders().getFirst("Host");
            }
            r.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            r.path = uri.getRawPath() == null ? "/" : decode(uri.getRawPath());
            parseForm(uri.getRawQuery(), r.params);
            r.body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
            } else if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                Multipart.parse(type, r.body, r.params, r.files);
            } else if (r.body.length > 0 && (type == null || !type.startsWith("application/octet-stream"))) {
                String text = new String(r.body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    try {
                        Object json = Json.parse(text);
                        if (json instanceof Map) {
                            for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                                r.params.put(String.valueOf(e.getKey()), e.getValue() instanceof String
                                        ? (String) e.getValue() : Json.write(e.getValue()));
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        // not JSON after all: the body stays raw
                    }
                } else if (text.contains("=") && !text.contains("<")) {
                    parseForm(text, r.params);
                }
            }
            return r;
        }

        static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                if (!key.isEmpty()) {
                    into.put(decode(key), decode(value));
                }
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** One uploaded file. */
    static final class Upload {
        final String fileName;
        final String contentType;
        final byte[] data;

        Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** multipart/form-data reader. */
    static final class Multipart {
        static void parse(String contentType, byte[] body, Map<String, String> params, Map<String, Upload> files) {
            int b = contentType.indexOf("boundary=");
            if (b < 0) {
                return;
            }
            String boundary = contentType.substring(b + 9).replace("\"", "");
            int semi = boundary.indexOf(';');
            if (semi >= 0) {
                boundary = boundary.substring(0, semi);
            }
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            int count = 0;
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    return;
                }
                start += 2; // CRLF
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delimiter, start);
                if (headerEnd < 0 || next < 0) {
                    return;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataStart = headerEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2);
                byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                String type = null;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                if (fileName != null) {
                    String key = name == null ? "file" + count : name;
                    if (files.containsKey(key)) {
                        key = key + count;
                    }
                    files.put(key, new Upload(fileName, type, data));
                } else if (name != null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                count++;
                pos = next;
            }
        }

        private static String attribute(String headers, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

}
