/*
 * Routes touch events by type to several owners. Types 0, 1 and 4 show a pressed seek bar thumb
 * from finger down to finger up. Type 2 feeds taps to a ClickTracker and marks taps within 300 ms
 * of the previous one as quick. Types 3 and 5 let the user drag a filter screen downward to
 * dismiss it. Seek bar and tap types return false so the view still handles the touch, while drag
 * types return true and consume the whole gesture.
 */
package app.callback;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.gallery.LocalImageManager;
import app.share.ShareSettingView;
import app.tasks.TransferHistorySettingView;
import androidx.core.content.ContextCompat;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageFilterActivity;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryFilterActivity;
import jp.co.fenrovex.ic.ctp.R;
import touch.ClickTracker;

public final class SettingTouchHandler implements View.OnTouchListener {
    public final int type;
    public final Object owner;

    public SettingTouchHandler(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch(this.type) {
            case 0:
                UploadFileTypeView uploadView = (UploadFileTypeView)this.owner;
                // Action 0 is ACTION_DOWN and 1 is ACTION_UP. getAction is compared unmasked, so a
                // second finger's pointer events match neither.
                if (event.getAction() == 0) {
                    uploadView.jpegQualitySeekBar.setThumb(ContextCompat.getDrawable(uploadView.getContext(), R.drawable.ic_thumb_switch_pressed));
                    // The flag records that this gesture set the pressed thumb, so the up event
                    // restores the normal thumb only after a matching down.
                    uploadView.settingsChanged = true;
                } else if (event.getAction() == 1) {
                    if (uploadView.settingsChanged) {
                        uploadView.jpegQualitySeekBar.setThumb(ContextCompat.getDrawable(uploadView.getContext(), R.drawable.ic_thumb_switch_normal));
                        uploadView.settingsChanged = false;
                    }
                }
            // Case 0 falls through to here and returns false so the seek bar still receives the
            // touch. Any unlisted type also lands here.
            default:
                return false;
            case 1:
                ShareSettingView shareView = (ShareSettingView)this.owner;
                if (event.getAction() == 0) {
                    shareView.jpegQualitySeekBar.setThumb(ContextCompat.getDrawable(shareView.getContext(), R.drawable.ic_thumb_switch_pressed));
                    shareView.initialized = true;
                } else if (event.getAction() == 1) {
                    if (shareView.initialized) {
                        shareView.jpegQualitySeekBar.setThumb(ContextCompat.getDrawable(shareView.getContext(), R.drawable.ic_thumb_switch_normal));
                        shareView.initialized = false;
                    }
                }

                return false;
            case 2:
                if (event.getAction() == 1) {
                    ClickTracker clickTracker = (ClickTracker)this.owner;
                    long count = SystemClock.uptimeMillis() - clickTracker.lastTapTime;
                    // A gap that is negative or over 300 ms clears quickTap before onTap runs. For
                    // example, taps at 1000 and 1200 ms are 200 ms apart, so onTap sees quickTap
                    // still true from the previous tap.
                    if (count < 0L || count > 300L) {
                        clickTracker.quickTap = false;
                    }

                    clickTracker.onTap();
                    // quickTap and lastTapTime are set after onTap, ready for the next tap.
                    clickTracker.quickTap = true;
                    clickTracker.lastTapTime = SystemClock.uptimeMillis();
                }

                return false;
            case 3:
                MIXTransferHistoryFilterActivity historyActivity = (MIXTransferHistoryFilterActivity)this.owner;
                switch(event.getAction()) {
                    case 2:
                        // Action 2 is ACTION_MOVE. The delta is measured from the last handled Y,
                        // which stays at the down point until dragging starts.
                        float deltaY = event.getRawY() - historyActivity.touchDownY;
                        ViewConfiguration mViewConfig = ViewConfiguration.get(historyActivity.getApplicationContext());
                        // Dragging starts only after the finger moves down further than the system
                        // touch slop; upward moves never start it.
                        if (!historyActivity.toastShowing && (double)deltaY > (double)mViewConfig.getScaledTouchSlop()) {
                            historyActivity.toastShowing = true;
                        }

                        if (historyActivity.toastShowing) {
                            deltaY = historyActivity.rootLayout.getY() + deltaY;
                            // touchMoveY holds the resting Y taken on the down event, so the
                            // layout can move down but never above where it started.
                            if (deltaY >= historyActivity.touchMoveY) {
                                historyActivity.rootLayout.setY(deltaY);
                            }

                            historyActivity.touchDownY = event.getRawY();
                        }

                        return true;
                    case 1:
                        if (historyActivity.toastShowing) {
                            // touchDownX holds the Y of the down event, so this is the total drag.
                            // For example, with an 800 px layout a 450 px drag passes the 400 px
                            // half and finishes with result 0, which is RESULT_CANCELED. Shorter
                            // drags animate back to the resting Y in 200 ms.
                            if (event.getRawY() - historyActivity.touchDownX >= (float) historyActivity.rootLayout.getHeight() * 0.5F) {
                                historyActivity.setResult(0);
                                historyActivity.finish();
                            } else {
                                historyActivity.rootLayout.animate().y(historyActivity.touchMoveY).setDuration(200L).start();
                            }
                        }

                        return true;
                    case 0:
                        // Each new gesture sets both the start Y and the last Y to the raw Y, and
                        // resets the resting Y and the dragging flag.
                        historyActivity.touchDownY = historyActivity.touchDownX = event.getRawY();
                        historyActivity.touchMoveY = historyActivity.rootLayout.getY();
                        historyActivity.toastShowing = false;
                        return true;
                    default:
                        return true;
                }
            case 4:
                TransferHistorySettingView historyView = (TransferHistorySettingView)this.owner;
                if (event.getAction() == 0) {
                    // Works like type 0, for the transfer history retention seek bar.
                    historyView.retentionSeekBar.setThumb(ContextCompat.getDrawable(historyView.getContext(), R.drawable.ic_thumb_switch_pressed));
                    historyView.isShowing = true;
                } else if (event.getAction() == 1) {
                    if (historyView.isShowing) {
                        historyView.retentionSeekBar.setThumb(ContextCompat.getDrawable(historyView.getContext(), R.drawable.ic_thumb_switch_normal));
                        historyView.isShowing = false;
                    }
                }

                return false;
            case 5:
                MIXLocalImageFilterActivity imageFilterActivity = (MIXLocalImageFilterActivity)this.owner;
                switch(event.getAction()) {
                    case 2:
                        // Works like the drag-to-dismiss of type 3: touchX is the last Y, touchY
                        // the start Y, touchSlop the resting Y and pendingUpdate the dragging
                        // flag.
                        float offset = event.getRawY() - imageFilterActivity.touchX;
                        ViewConfiguration mViewConfig = ViewConfiguration.get(imageFilterActivity.getApplicationContext());
                        if (!imageFilterActivity.pendingUpdate && (double)offset > (double)mViewConfig.getScaledTouchSlop()) {
                            imageFilterActivity.pendingUpdate = true;
                        }

                        if (imageFilterActivity.pendingUpdate) {
                            offset = imageFilterActivity.filterRootView.getY() + offset;
                            if (offset >= imageFilterActivity.touchSlop) {
                                imageFilterActivity.filterRootView.setY(offset);
                            }

                            imageFilterActivity.touchX = event.getRawY();
                        }

                        return true;
                    case 1:
                        if (imageFilterActivity.pendingUpdate) {
                            if (event.getRawY() - imageFilterActivity.touchY >= (float) imageFilterActivity.filterRootView.getHeight() * 0.5F) {
                                // Filter preferences are loaded through LocalImageManager before
                                // the screen closes with result 0.
                                LocalImageManager.INSTANCE.loadFilterPreferences();
                                imageFilterActivity.setResult(0);
                                imageFilterActivity.finish();
                            } else {
                                imageFilterActivity.filterRootView.animate().y(imageFilterActivity.touchSlop).setDuration(200L).start();
                            }
                        }

                        return true;
                    case 0:
                        imageFilterActivity.touchY = imageFilterActivity.touchX = event.getRawY();
                        imageFilterActivity.touchSlop = imageFilterActivity.filterRootView.getY();
                        imageFilterActivity.pendingUpdate = false;
                        return true;
                    default:
                        return true;
                }
        }
    }
}
