package app.callback;

/**
 * The pages available within the application settings.
 */
public enum SettingsPage {
    /**
     * Order gives each page its ordinal.
     */
    TOP,
    PURCHASE,
    IMPORT_CAMERA,
    UPLOAD,
    HISTORY,
    METADATA,
    RESET;
}
