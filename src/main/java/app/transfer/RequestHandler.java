package app.transfer;

/**
 * Marks the object that upload requests are handed to.
 */
public interface RequestHandler {
}
