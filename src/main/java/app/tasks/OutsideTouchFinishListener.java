/*
 * Closes one of four filter or preset list activities when a touch lands outside a stored screen
 * rectangle. onTouch uses the kind code to pick one of four handlers. Each handler tests the
 * event's raw screen coordinates against the bounds. A touch outside finishes the activity with
 * RESULT_CANCELED and consumes the event; a touch inside is passed on. The image filter handler
 * also reloads the image browser's filter settings before closing.
 */
package app.tasks;

import android.view.MotionEvent;
import android.view.View;

import browser.ImageBrowser;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterActivity;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageFilterActivity;
import jp.co.fenrovex.ic.cameraconnect.metadata.base.MIXMetaPresetListActivity;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryFilterActivity;

/**
 * 單一任務類別：偵測觸控點是否落在某區域外；若是則結束對應的 filter / preset activity。
 */
public final class OutsideTouchFinishListener implements View.OnTouchListener {
    /**
     * Picks the handler: 0 is the transfer history filter, 1 the image filter, 2 the local image
     * filter, and any other value the meta preset list.
     */
    public final int kind;

    public final android.app.Activity activity;
    public final int left;
    public final int right;
    public final int top;
    public final int bottom;

    /**
     * The bounds are compared with getRawX and getRawY, so they must be screen coordinates, not
     * view-local ones. Note the parameter order: left, right, top, bottom.
     */
    public OutsideTouchFinishListener(android.app.Activity activity,
                               int left, int right, int top, int bottom,
                               int kind) {
        this.kind = kind;

        this.activity = activity;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0:
                // The cast must match kind; passing a different activity type throws
                // ClassCastException on the first touch.
                return onTouchTransferHistoryFilterActivity((MIXTransferHistoryFilterActivity) activity,
                        event, left, right, top, bottom);
            case 1:
                return onTouchImageFilterActivity((MIXImageFilterActivity) activity,
                        event, left, right, top, bottom);
            case 2:
                return onTouchLocalImageFilterActivity((MIXLocalImageFilterActivity) activity,
                        event, left, right, top, bottom);
            default:
                return onTouchMetaPresetListActivity((MIXMetaPresetListActivity) activity,
                        event, left, right, top, bottom);
        }
    }

    private static boolean onTouchTransferHistoryFilterActivity(MIXTransferHistoryFilterActivity activity,
                                                                android.view.MotionEvent event,
                                                                int left, int right, int top, int bottom) {
        float x = event.getRawX();
        float y = event.getRawY();
        // The edges count as inside. With left 100 and right 500, x 500 returns false, while x
        // 500.5 finishes the activity. Every touch action is tested this way, not only down
        // events.
        if (x < left || x > right || y < top || y > bottom) {
            activity.setResult(android.app.Activity.RESULT_CANCELED);
            activity.finish();
            // Returning true consumes the event so the view does not handle it as well.
            return true;
        }
        return false;
    }

    private static boolean onTouchImageFilterActivity(MIXImageFilterActivity activity,
                                                      android.view.MotionEvent event,
                                                      int left, int right, int top, int bottom) {

        float x = event.getRawX();
        float y = event.getRawY();
        if (x < left || x > right || y < top || y > bottom) {
            // Only this handler reloads the image browser's filter settings, and it does so before
            // setResult and finish.
            ImageBrowser.INSTANCE.loadFilterSettings();

            activity.setResult(android.app.Activity.RESULT_CANCELED);
            activity.finish();
            return true;
        }
        return false;
    }

    private static boolean onTouchLocalImageFilterActivity(MIXLocalImageFilterActivity activity,
                                                           android.view.MotionEvent event,
                                                           int left, int right, int top, int bottom) {
        float x = event.getRawX();
        float y = event.getRawY();
        if (x < left || x > right || y < top || y > bottom) {
            activity.setResult(android.app.Activity.RESULT_CANCELED);
            activity.finish();
            return true;
        }
        return false;
    }

    private static boolean onTouchMetaPresetListActivity(MIXMetaPresetListActivity activity,
                                                         android.view.MotionEvent event,
                                                         int left, int right, int top, int bottom) {
        float x = event.getRawX();
        float y = event.getRawY();
        if (x < left || x > right || y < top || y > bottom) {
            activity.setResult(android.app.Activity.RESULT_CANCELED);
            activity.finish();
            return true;
        }
        return false;
    }
}
