/*
 * One shared slot for the IntentHandler waiting on a picker's activity result; it starts as null.
 */
package media;

import app.media.IntentHandler;

/**
 * The handler that waits for the result of an activity started for a picker (photo, file,
 * certificate): the screen that gets the result hands it over once and clears it.
 */
public final class PendingResultHolder {
    public static final PendingResultHolder INSTANCE = new PendingResultHolder();

    public IntentHandler pending;
}
