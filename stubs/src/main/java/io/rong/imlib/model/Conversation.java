/*
 * Stand-in for the RongCloud IM SDK's conversation model: the conversation types and the
 * notification setting of a conversation. The real SDK is served by no registry.
 */
package io.rong.imlib.model;

/**
 * A conversation with a user or a group.
 */
public class Conversation {

    /** Kind of conversation a message belongs to. */
    public enum ConversationType {
        NONE(0), PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4), CUSTOMER_SERVICE(5), SYSTEM(6);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ConversationType setValue(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NONE;
        }
    }

    /** Whether new messages of a conversation raise a notification. */
    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB(0), NOTIFY(1);

        private final int value;

        ConversationNotificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
