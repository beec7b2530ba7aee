package app.camera2;

/**
 * Ordinals matter: setMessage maps 1 and 2 to messages.
 */
public enum IpInputError {
    NO_ERROR,
    INSUFFICIENT, /* A value that is blank is present.  */
    VALUE /* There is a value out of range */
}
