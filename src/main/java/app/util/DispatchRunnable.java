/*
 * Runs the job picked by kind once onDone is called, with owner, argument and extra cast to the
 * types that kind expects. The fields are fixed at construction, so one instance always repeats
 * the same job.
 */
package app.util;

import android.view.View;

import java.util.ArrayList;

import app.gallery.ImageTrayAdapter;
import app.importer.DoneCallback;

/**
 * Follow-up that the obfuscator merged from small lambdas: kind picks the job. Kind 5 is told by
 * CameraDownloadManager.stopTransfer that the running transfer has stopped, and then queues the
 * camera image shown in the single view (owner ImageTrayAdapter, argument the item list, extra the
 * page view).
 */
public final class DispatchRunnable implements DoneCallback {
    public final Object owner;
    public final Object argument;
    public final Object extra;
    public final int kind;

    public DispatchRunnable(Object owner, Object argument, Object extra, int kind) {
        this.owner = owner;
        this.argument = argument;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public final void onDone() {
        switch (this.kind) {
            case 5:
                ((ImageTrayAdapter) this.owner).loadImageBatch((ArrayList) this.argument, (View) this.extra);
                return;
            // Other kinds ignore the call.
            default:
                return;
        }
    }
}
