/*
 * Stand-in for the RongCloud IM SDK's message content base class: the body that a Message carries
 * (text or image). The real SDK is served by no registry.
 */
package io.rong.imlib.model;

/**
 * Base of every message body; the object name tells the kinds apart on the wire.
 */
public abstract class MessageContent {

    /** Wire name of this kind of content, e.g. RC:TxtMsg. */
    public abstract String getObjectName();
}
