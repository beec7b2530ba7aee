package app.media;

import java.io.Serializable;

/**
 * The value sent with a MediaScanner notice (the storage permission result).
 */
public final class InputPayload implements Serializable {
    public int value;
}
