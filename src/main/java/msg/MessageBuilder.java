package msg;

import android.content.Context;

import java.util.HashMap;

import app.message.MessageArgs;
import app.message.MessageId;

/**
 * The values of a message to show (app.message.MessageArgs) under the builder names the screens
 * use: extras is its value map, setContent its dialog options, setMessage its strings and
 * setActivity its context.
 */
public final class MessageBuilder extends MessageArgs {
    public final HashMap extras;

    public MessageBuilder(MessageId id) {
        super(id);
        this.extras = this.values;
    }

}
