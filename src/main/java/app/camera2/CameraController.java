/*
 * Holds one camera's state code, its error, its current capture session and the session configs of
 * its attached use cases, all as public fields that callers read and write directly. updateState
 * goes through setState, and closeCaptureSession drops the session reference.
 */
package app.camera2;

import androidx.lifecycle.MutableLiveData;

import app.cameraimpl.SessionConfiguration;
import app.error.StateError;

import java.util.ArrayList;
import java.util.Collection;

/**
 * CameraX's Camera2 camera (Camera2CameraImpl) as the merged session callbacks of
 * app.database.DialogCancelListener (default kind) use it: its internal state (10 opened, 11
 * configured), the observable of the camera's use, its capture session and the session configs of
 * its attached use cases.
 */
public final class CameraController {
    public int state;
    public StateError error;
    public final MutableLiveData<Integer> stateObservable = new MutableLiveData<>();
    public ImportVideoCardSlot captureSession;
    public final UseCaseTracker useCaseTracker = new UseCaseTracker();

    /** The use cases attached to the camera, by their session configs. */
    public static final class UseCaseTracker {
        public final ArrayList<SessionConfiguration> attached = new ArrayList<>();

        public final Collection<SessionConfiguration> getAttachedSessionConfigs() {
            // Returns a copy, so a caller can iterate over the result or change it without
            // touching attached.
            return new ArrayList<>(attached);
        }
    }

    public final void setState(int state, StateError error, boolean notify) {
        this.state = state;
        this.error = error;
    }

    public final void updateState(int state) {
        // Every state change made this way also resets the error to null.
        setState(state, null, true);
    }

    public final void closeCaptureSession() {
        this.captureSession = null;
    }
}
