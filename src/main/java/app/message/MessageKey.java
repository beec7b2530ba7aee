package app.message;

public enum MessageKey {
    MESSAGE_ID,                                 // Message ID
    MESSAGE_PRIORITY,                           // Priority
    /**
     * Keys are stored untyped in MessageArgs.values, so each reader must cast to the type its
     * writer stored.
     */
    MESSAGE_LISTENER,

    MESSAGE_CONTEXT,                            // Context

    MESSAGE_PERMISSION_ALERT_ID,                // PermissionAlertMessage

    MESSAGE_TITLE_STRING,                       // Title
    MESSAGE_DETAIL_STRING,                      // Detail messages
    MESSAGE_POSITIVE_STRING,                    // Button strings
    MESSAGE_NEGATIVE_STRING,
    MESSAGE_POSITIVE_BTN_RES_ID,                // Button resource ID
    MESSAGE_NEGATIVE_BTN_RES_ID,
    MESSAGE_RESULT,                             // Result
    MESSAGE_HELP_HISTORY,                       // Help history
    MESSAGE_DIALOG_IS_MODAL,                    // true:modal false:modaless
    MESSAGE_DIALOG_RETURN_DISABLE,
    /**
     * Holds a nested MessageArgs rather than a plain value, as set by MessageArgs.setCloseOption.
     */
    MESSAGE_DIALOG_CLOSE_OPTION,                // (MessageArgs)
    MESSAGE_DIALOG_LEFT_BTN_ENABLE,             // left  button enable set
    MESSAGE_DIALOG_RIGHT_BTN_ENABLE,            // right button enable set
    MESSAGE_WIFI_DISCONNECT_COMMENT,            // Wi-Fi disconnection dialog message

    MESSAGE_VIEW,                               // View
    MESSAGE_IMAGE_CHECKBOX_ACTION,
    MESSAGE_IMAGE_CHECKBOX_TITLE,
    MESSAGE_IMAGE_CHECKBOX_DETAIL,
    MESSAGE_IMAGE_CHECKBOX_CBR,
    MESSAGE_EXTERNAL_APP_INFO,
    /**
     * Prefixed MESSAGE0 unlike its siblings; refer to it under this exact name.
     */
    MESSAGE0_DIALOG_EDIT_RESIZE,                // Edit dialog dialog resize option
    // Error
    MESSAGE_ERROR
}
