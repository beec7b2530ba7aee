/*
 * Subclass of i whose only constructor passes two zero arguments to its superclass.
 */
package app.camera3;

import androidx.fragment.app.i;

public final class CameraManagerFallback extends i {
    public CameraManagerFallback() {
        super(0, 0);
    }
}
