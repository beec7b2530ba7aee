/*
 * Builds nothing for its message. create returns null for any arguments, and the class adds no
 * other behaviour to BaseMessage.
 */
package app.callback;

import app.message.BaseMessage;
import app.message.MessageArgs;

/**
 * The message handler of the plain notices of the camera linkage settings (the OK dialog saying
 * that the camera's news metadata version is not supported). That message id is one whose
 * dialog the message registry builds from the arguments itself, so there is nothing to create
 * and nothing to do after OK.
 */
public final class DialogState extends BaseMessage {

    @Override
    public final Object create(MessageArgs args) {
        return null;
    }
}
