/*
 * Default MessageHandler base: cancelling is always allowed, results are ignored by returning
 * false, and closing does nothing.
 */
package app.message;

public abstract class BaseMessage implements MessageHandler {

    @Override
    public boolean canCancel(MessageArgs args) {
        return true;
    }

    @Override
    public boolean handleResult(MessageArgs args) {
        return false;
    }

    @Override
    public void onClosed(MessageArgs args) {

    }
}
