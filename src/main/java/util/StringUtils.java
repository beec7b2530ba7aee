package util;

import app.scene.SceneUtils;

/**
 * Text helpers of the top screen; each hands on to the app's own (SceneUtils).
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static StringBuilder appendTo(String text, String more) {
        return SceneUtils.concatToBuilder(text, more);
    }

    /**
     * Whether a message is being shown.
     */
    public static boolean isBusy() {
        return SceneUtils.isServiceReady();
    }
}
