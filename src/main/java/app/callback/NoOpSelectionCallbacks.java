/*
 * Implements the message handler with fixed answers: no result is handled, cancelling is always
 * allowed, closing does nothing and create returns null.
 */
package app.callback;

import app.message.MessageArgs;
import app.message.MessageHandler;

public final class NoOpSelectionCallbacks implements MessageHandler
{

    @Override
    public final boolean handleResult(MessageArgs args) {
        return false;
    }

    @Override
    public final boolean canCancel(MessageArgs args) {
        return true;
    }

    @Override
    public final void onClosed(MessageArgs args) {
    }

    @Override
    public final Object create(MessageArgs args) {
        return null;
    }

}
