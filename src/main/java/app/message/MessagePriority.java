/*
 * Priority levels spaced ten apart, from 0 to 50, with value exposing each level's number.
 */
package app.message;

public enum MessagePriority {

    PRIORITY_UNKNOWN(0),

    PRIORITY_LOW(10),
    PRIORITY_MID(20),
    PRIORITY_HIGH(30),
    PRIORITY_VIEW(40),

    PRIORITY_ASSERT(50),
    ;

    public final int value;

    MessagePriority(int value) {
        this.value = value;
    }
}
