/*
 * Stand-in for the RongCloud IM SDK's text message: a text body with an extra string that the app
 * uses to carry its own message JSON. The real SDK is served by no registry.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Text message content.
 */
public class TextMessage extends MessageContent {

    public static final String OBJECT_NAME = "RC:TxtMsg";

    private String content;
    private String extra;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    @Override
    public String getObjectName() {
        return OBJECT_NAME;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
