/*
 * Packs many small deferred UI jobs into one Runnable: taskId picks the job, and payload is cast
 * to the object that job works on. Jobs include hiding the soft keyboard, reporting a finished
 * edit, clearing list selections and binding the QR camera once its provider future completes.
 * Others resume auto-connect, build the top screen, delete analytics logs under a lock, retry
 * transfer jobs, restart a state-icon animation and scroll a list to the top. Any taskId not
 * listed runs the scroll-to-top job, which expects an EmptyViewUpdater.
 */
package app.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.os.Trace;
import android.view.Choreographer;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.camera.lifecycle.LifecycleCamera;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import app.selvivel.SelviVelListView;
import app.database.LogFileWriter;
import app.metadata.preset.EmptyViewUpdater;
import app.metadata.preset.IptcPresetView;
import app.galvivik.AnalyticsManager;
import app.settings.BaseSettingsView;
import app.settings.ChangeCallback;
import app.top.listener.TopConnectionListener;
import app.transfer.TransferCellHolder;
import app.transfer.TransferQueue;
import app.transfer.TransferSelectStateView;


import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import jp.co.fenrovex.ic.cameraconnect.qr.MIXCameraMacAddrQRActivity;
import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.cameraconnect.transfer.MIXServerUploadAreaView;

public final class DispatchRunnable implements Runnable {

    public final int taskId;

    public final Object payload;

    public DispatchRunnable(int taskId, Object payload) {
        this.taskId = taskId;
        this.payload = payload;
    }


    @Override
    public final void run() {
        switch (this.taskId) {
            case 0: {
                IptcDisplayEditingView view = (IptcDisplayEditingView) this.payload;
                ((InputMethodManager) view.getContext().getSystemService("input_method"))
                        .hideSoftInputFromWindow(view.getWindowToken(), 2);
                break;
            }
            case 1: {
                ChangeCallback callback = ((BaseSettingsView) this.payload).callback;
                // A view with no callback set simply skips the notification.
                if (callback != null) {
                    callback.onEditFinished();
                }
                break;
            }
            case 10: {
                IptcPresetView presetView = (IptcPresetView) this.payload;
                presetView.clearSelection();
                break;
            }
            case 11: {
                SelviVelListView templateView = (SelviVelListView) this.payload;
                templateView.clearSelection();
                break;
            }
            case 12: {
                MIXCameraMacAddrQRActivity qrActivity = (MIXCameraMacAddrQRActivity) this.payload;
                int mode = MIXCameraMacAddrQRActivity.DEFAULT_VALUE;
                try {
                    // get() blocks until the provider future completes. The provider is stored on
                    // the activity before binding, and an interruption or a failed future shows a
                    // toast instead of binding.
                    androidx.camera.lifecycle.ProcessCameraProvider cameraProvider = (androidx.camera.lifecycle.ProcessCameraProvider) qrActivity.cameraProviderFuture.get();
                    qrActivity.cameraProvider = cameraProvider;
                    qrActivity.bindCamera(cameraProvider);
                } catch (InterruptedException | ExecutionException e) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(qrActivity, "Error starting camera " + e.getMessage(), 0).show();
                }
                break;
            }
            case 23: {
                MIXTopActivity topActivity = (MIXTopActivity) this.payload;
                ArrayList list = MIXTopActivity.activeActivities;
                topActivity.setAutoConnectSuspended(false);
                break;
            }
            case 24: {
                TopConnectionListener connectionListener = (TopConnectionListener) this.payload;
                MIXTopActivity topActivity = (MIXTopActivity) connectionListener.host.host;
                ArrayList list = MIXTopActivity.activeActivities;
                topActivity.setupTopScreen();
                break;
            }
            case 25: {
                AnalyticsManager analyticsMgr = (AnalyticsManager) this.payload;
                // Deletion holds the manager's lock object, so it does not overlap other code
                // synchronized on mLockObj.
                synchronized (analyticsMgr.mLockObj) {
                    AnalyticsManager.deleteRecursively(analyticsMgr.mLogDir);
                }
                break;
            }
            case 26: {
                List jobList = (List) this.payload;
                int[] dest = MIXServerUploadAreaView.destinationIds;
                // Hands the whole job list to the transfer queue's retry with false as the second
                // argument.
                TransferQueue.INSTANCE.retry(jobList, false);
                break;
            }
            case 27: {
                TransferSelectStateView stateView = (TransferSelectStateView) this.payload;
                TransferSelectStateView.showIndicationList(stateView);
                break;
            }
            case 28: {
                TransferCellHolder cellHolder = (TransferCellHolder) this.payload;
                Drawable iconDrawable = cellHolder.stateIcon.getDrawable();
                if (iconDrawable instanceof AnimationDrawable) {
                    AnimationDrawable animDrawable = (AnimationDrawable) iconDrawable;
                    // Stopping before starting restarts the frame animation from its first frame,
                    // because start has no effect on an AnimationDrawable that is already running.
                    animDrawable.stop();
                    animDrawable.start();
                }
                break;
            }
            default: {
                EmptyViewUpdater emptyView = (EmptyViewUpdater) this.payload;
                ((TransferSelectStateView) emptyView.owner).listRecyclerView.scrollToPosition(0);
                break;
            }
        }
    }
}
