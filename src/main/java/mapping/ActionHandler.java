/*
 * Callback type that receives an event listener and a button listener together.
 */
package mapping;

import events.ButtonClickListener;
import events.CameraEventListener;

/**
 * Hands one kind of event on to a listener.
 */
public interface ActionHandler {
    void onEvent(CameraEventListener listener, ButtonClickListener button);
}
