package util;

import app.scene.SceneUtils;

/**
 * Text helpers of the top screen; each hands on to the app's own (SceneUtils, common.AppPaths).
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static StringBuilder appendTo(String text, String more) {
        return SceneUtils.concatToBuilder(text, more);
    }

    public static String errorTypeName(int category) {
        return common.AppPaths.typeName(category);
    }

    /**
     * Whether a message is being shown.
     */
    public static boolean isBusy() {
        return SceneUtils.isServiceReady();
    }
}
