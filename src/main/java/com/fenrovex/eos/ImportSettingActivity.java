/*
 * Runs two EOSCore jobs as a Runnable. The kind 0 instance is the event poll loop. Replacing or
 * clearing core.pollingTask stops an old loop at its next run, because each run first checks that
 * it is still the current task.
 */
package com.fenrovex.eos;

/**
 * A task of EOSCore, picked by kind. Kind 0 polls the SDK for events and posts itself again
 * while it is the core's polling task. Kind 1 hands the core's suspend state to the SDK.
 */
public final class ImportSettingActivity implements Runnable {
    public static final long POLL_INTERVAL = 100L;
    public final EOSCore core;
    public final int kind;

    public ImportSettingActivity(EOSCore core, int kind) {
        this.core = core;
        this.kind = kind;
    }

    @Override
    public void run() {
        EOSCore core = this.core;
        switch (this.kind) {
            case 0: {
                if (core.pollingTask != this || !core.initialized) {
                    return;
                }
                SDK.EdsGetEvent();
                CheckedChangeListener handler = core.eventHandler;
                // Checked again after EdsGetEvent, which may have swapped the polling task, so a
                // replaced loop does not repost itself.
                if (handler != null && core.pollingTask == this) {
                    handler.postDelayed(this, POLL_INTERVAL);
                }
                return;
            }
            default:
                SDK.EdsSetOption(3, core.suspendState.get() ? 1 : 0, null);
                return;
        }
    }
}
