/*
 * Serves the transfer panel both as a notice listener and as a runnable; which constructor was
 * used decides which of the two has any effect.
 */
package autotransfer;

import android.content.Context;

import com.fenrovex.eos.CameraEventAction;

import java.io.Serializable;

import app.camera.NotifyListener;
import browser.ImageBrowser;

/**
 * Work of the auto transfer panel made as (panel, kind) or (panel, camera event).
 * Kind 3: the app's life-state notice (MIX_NOTIFY_APP_LIFE_STATE); coming back to the foreground
 * refreshes the panel's list. As a Runnable with an event: hands the event to the image browser.
 */
public final class ActivityLifecycleTask implements NotifyListener, Runnable {
    public final TransferPanelView panel;
    public final int kind;
    public final CameraEventAction event;

    public ActivityLifecycleTask(TransferPanelView panel, int kind) {
        this.panel = panel;
        this.kind = kind;
        this.event = null;
    }

    public ActivityLifecycleTask(TransferPanelView panel, CameraEventAction event) {
        this.panel = panel;
        // kind 0 makes onNotify ignore every notice for tasks made with an event.
        this.kind = 0;
        this.event = event;
    }

    @Override
    public void onNotify(Context context, String message, Serializable data) {
        if (kind == 3) {
            // The refresh is posted to the panel's view queue, so the list is changed on the UI
            // thread whatever thread delivered the notice.
            panel.post(new Runnable() {
                @Override
                public void run() {
                    panel.contentView.refreshList();
                }
            });
        }
    }

    @Override
    public void run() {
        // Tasks made with a kind carry no event, so run does nothing for them.
        if (event != null) {
            ImageBrowser.INSTANCE.onEvent(event);
        }
    }
}
