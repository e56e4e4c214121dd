/*
 * Maps swipe directions to the integer codes 0 to 2 and back; fromValue searches the constants for
 * a matching code and returns BOTH for any code that has no match.
 */
package wk.frame.view.swipeRefresh;

/**
 * Enumeration that encapsulates the possible swipe directions.
 */
public enum SwipeDirection {
    TOP(0),
    BOTTOM(1),
    BOTH(2);

    private int value;

    private SwipeDirection(int value) {
        this.value = value;
    }

    public static SwipeDirection fromValue(int v) {
        for (SwipeDirection m : values()) {
            if (m.value == v) {
                return m;
            }
        }
        return BOTH;
    }

}
