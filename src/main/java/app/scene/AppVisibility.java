/*
 * Whether the app is currently shown: background or foreground.
 */
package app.scene;

public enum AppVisibility {
    BACKGROUND,
    FOREGROUND
}
