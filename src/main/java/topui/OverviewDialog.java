/*
 * Puts the app overview up once through MessageBus. show enqueues it at view priority with the
 * activity's overview listener and posts it only if the queue accepted it.
 */
package topui;

import app.meltefen.mix.MessageBus;
import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessagePriority;

import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;

/**
 * The app overview for a known account: shown through the message manager like the first-start
 * overview.
 */
public final class OverviewDialog {
    public final MIXTopActivity activity;

    public OverviewDialog(MIXTopActivity activity) {
        this.activity = activity;
    }

    public final void show() {
        MessageId overviewId = MessageId.MSG_ID_TOP_APP_OVERVIEW_VIEW;
        // Skipped when the overview is already the current message. Because of the && order,
        // enqueueMessage is not called then, and a refused enqueue means no post.
        if (MessageBus.getCurrentMessageId() != overviewId
                && MessageBus.getDefaultInstance().enqueueMessage(overviewId, MessagePriority.PRIORITY_VIEW, this.activity.overviewListener)) {
            MessageBus.getDefaultInstance().postMessage(new MessageArgs(overviewId), false);
        }
    }
}
