/*
 * Single-method listener that EventDispatcher calls with each event's CameraEventAction.
 */
package com.fenrovex.eos;

import java.util.EventListener;

public interface CameraEventListener extends EventListener {
    void onEvent(CameraEventAction action);
}
