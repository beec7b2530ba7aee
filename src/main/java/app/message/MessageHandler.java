/*
 * Per-message contract: create its dialog, handle its result, allow cancelling, react to closing.
 */
package app.message;

public interface MessageHandler {
    public Object create(MessageArgs args);
    public boolean handleResult(MessageArgs args);
    public boolean canCancel(MessageArgs args);
    public void onClosed(MessageArgs args);
}
