package login;

/**
 * A sign-in dialog of the top screen.
 */
public final class DialogHolder {
}
