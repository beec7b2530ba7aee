/*
 * Runnable that defers a camera or core call. Modes 0 and 1 both finish an object download on the
 * target cast to EOSCamera with the stored handle. Any other mode schedules a disconnect check on
 * the target cast to EOSCore.
 */
package com.fenrovex.eos;

public final class DispatchRunnable implements Runnable
{
    public final Object target;
    public final long handle;
    public final int mode;

    public DispatchRunnable(final int mode, final long handle, final Object o) {
        this.mode = mode;
        this.target = o;
        this.handle = handle;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                EOSCamera.finishObjectDownload((EOSCamera)this.target, this.handle);
                break;

            case 1:
                EOSCamera.finishObjectDownload((EOSCamera)this.target, this.handle);
                break;

            // The target must have the type its mode expects, or the cast throws
            // ClassCastException.
            default:
                EOSCore.scheduleDisconnectCheck((EOSCore)this.target, this.handle);
                break;
        }
    }
}
