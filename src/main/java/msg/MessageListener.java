package msg;

import app.message.MessageHandler;

/**
 * A message handler as the screens name it.
 */
public interface MessageListener extends MessageHandler {
}
