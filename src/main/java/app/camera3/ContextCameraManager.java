/*
 * Subclass of i that forwards a Context and ManagerConfig to its superclass constructor.
 */
package app.camera3;

import android.content.Context;

import androidx.fragment.app.i;

import app.task.ManagerConfig;

public final class ContextCameraManager extends i {
    public ContextCameraManager(Context context, ManagerConfig config) {
        super(context, config);
    }
}
