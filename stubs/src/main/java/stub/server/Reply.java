/*
 * Part of the server stand-in for the app's backend (no published server is available).
 */
package stub.server;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;

/**
 * What a handler answers: a status, a content type and the body.
 */
public class Reply {

    final int status;
    final String contentType;
    final byte[] body;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(JsonElement json) {
        return text(200, "application/json; charset=utf-8", json.toString());
    }

    public static Reply html(String html) {
        return text(200, "text/html; charset=utf-8", html);
    }

    public static Reply text(int status, String contentType, String text) {
        return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] data) {
        return new Reply(200, contentType == null ? "application/octet-stream" : contentType, data);
    }

    public static Reply notFound(String what) {
        return text(404, "text/plain; charset=utf-8", "not found: " + what);
    }
}
