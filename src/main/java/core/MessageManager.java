package core;

import android.content.Context;

import app.meltefen.mix.MessageBus;
import app.message.MessageArgs;
import app.message.MessageHandler;
import app.message.MessageId;
import app.message.MessagePriority;

/**
 * The message manager of the screens: it hands each call on to the app's message registry,
 * app.meltefen.mix.MessageBus.getDefaultInstance() (requestShow = enqueueMessage, show =
 * postMessage, dismiss = dismissMessage, clear = clearMessages). notificationListener is the
 * registry's handler of the notification permission message.
 */
public final class MessageManager {
    private static MessageManager instance = null;

    public final Object notificationListener;

    private MessageManager() {
        this.notificationListener = MessageBus.getDefaultInstance().tertiary;
    }

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public static MessageId getCurrentMessageId() {
        return MessageBus.getCurrentMessageId();
    }

    public boolean requestShow(MessageId id, MessagePriority priority, MessageHandler handler) {
        return MessageBus.getDefaultInstance().enqueueMessage(id, priority, handler);
    }

    /**
     * Shows the message registered by requestShow; queueAfterCurrent waits behind the messages
     * already shown.
     */
    public boolean show(MessageArgs args, boolean queueAfterCurrent, boolean unused) {
        return MessageBus.getDefaultInstance().postMessage(args, queueAfterCurrent);
    }

    public void dismiss(MessageId id) {
        MessageBus.getDefaultInstance().dismissMessage(id);
    }

    public void clear() {
        MessageBus.getDefaultInstance().clearMessages();
    }

    public boolean hasUsbHost(Context context) {
        return MessageBus.getDefaultInstance().hasUsbHost(context);
    }

    public boolean hasUsbDevice(Context context) {
        return MessageBus.getDefaultInstance().hasUsbDevice(context);
    }

    public void requestUsbPermission(Context context) {
        MessageBus.getDefaultInstance().requestUsbPermission(context);
    }
}
