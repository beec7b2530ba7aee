/*
 * Message handler for the top screen that keeps the activity and a kind but builds no content
 * itself.
 */
package menu;

import app.message.BaseMessage;
import app.message.MessageArgs;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;

/**
 * Handler of the top screen's plain message dialog, which the message manager builds itself from
 * the message's values; kind 1 only closes it.
 */
public final class MessageCallbackListener extends BaseMessage {
    public final MIXTopActivity activity;
    public final int kind;

    public MessageCallbackListener(MIXTopActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object create(MessageArgs args) {
        // Always returns null, whatever the kind or the args.
        return null;
    }
}
