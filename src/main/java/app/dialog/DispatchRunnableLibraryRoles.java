/*
 * Performs one step chosen by taskId, casting payload to the type that id expects: running a
 * stored runnable once, passing held lifecycle cameras to cam.j, loading emoji fonts, sending
 * ON_PAUSE and ON_STOP, completing or cancelling futures, analysing a queued frame, stepping every
 * spring animation for one frame, settling a side sheet, closing or reopening a camera by its
 * state, and updating text-field icons and layout. Ids without a case do nothing, and a payload of
 * the wrong type makes the cast throw. Several cases hold a lock owned by the payload while
 * touching its shared fields.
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

import com.google.android.gms.internal.measurement.v3_2;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import app.selvivel.SelviVelListView;
import app.database.ListenerHolder;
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

import cameracore.AnalysisQueue;
import cameracore.ClickableSpanLink;
import cameracore.FrameTask;
import cameracore.QueuedFrame;
import cameraimpl.CloseCheckTask;
import cameraimpl.ReopenCheckTask;
import capture.CompletionTracker;
import collection.SimpleMap;
import dragging.DragHelper;
import emojimeta.MetadataParser;
import endicon.ClearTextDelegate;
import endicon.ClickTracker;
import executor.TaskQueue;
import fontprovider.FontResult;
import fontrequest.FontHelper;
import futures.CallbackFuture;
import futures.FutureCompleter;
import loader.LoadCallback;
import sheet.SettleTracker;
import springanim.FrameAnimationHandler;
import springanim.FrameCallbackWrapper;
import springanim.ScaleChangeListener;
import springanim.SpringAnimator;
import springanim.SpringModel;
import springanim.SpringState;
import typeface.TypefaceFactory;

import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import jp.co.fenrovex.ic.cameraconnect.qr.MIXCameraMacAddrQRActivity;
import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.cameraconnect.transfer.MIXServerUploadAreaView;

/**
 * The library roles that R8 merged into DispatchRunnable: activity, lifecycle and CameraX internals,
 * the emoji font loader, spring animations, side sheet and text field helpers. No app code builds a
 * DispatchRunnable with these ids, and the library classes they use are not part of this project,
 * so they are kept apart here and stay out of the build (README).
 */
final class DispatchRunnableLibraryRoles implements Runnable {

    /**
     * Picks the case in run; ids with no case, such as 0, 1 and 10 to 12, make run return without
     * doing anything.
     */
    public final int taskId;

    /**
     * Its runtime type must match the cast in the case that taskId selects.
     */
    public final Object payload;

    /**
     * Both fields are final, so a task's id and payload are fixed once it is built.
     */
    public DispatchRunnableLibraryRoles(int taskId, Object payload) {
        this.taskId = taskId;
        this.payload = payload;
    }

    /**
     * Fetches the emoji font and builds the metadata repo, then reports to the init callback under
     * the lock. Any failure, including a non-zero fetch status, goes to onFailed. b() runs on both
     * paths.
     */
    private final void loadEmojiFonts() {
        // Every read of emojiClient.h in this method happens while holding emojiClient.d, and the
        // slow fetch and parsing run outside that lock so it is held only briefly.
        androidx.emoji2.text.t_2 emojiClient = (androidx.emoji2.text.t_2) this.payload;
        synchronized (emojiClient.d) {
            // Returns early once the init callback has been cleared.
            if (emojiClient.h == null) {
                return;
            }
        }
        try {
            FontResult fetchResult = emojiClient.c();
            int fetchStatus = fetchResult.resultCode;
            if (fetchStatus == 2) {
                synchronized (emojiClient.d) {
                }
            }
            // Only status 0 is accepted; the status is added to the exception message.
            if (fetchStatus != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + fetchStatus + ")");
            }
            CameraScreen emojiCompat;
            try {
                // The two Trace sections nest, typeface and buffer creation inside the outer one
                // and metadata parsing inside the inner one; each finally ends its own section
                // even when creation throws, so begin and end calls stay balanced.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                FontHelper io2 = emojiClient.c;
                Context context = emojiClient.a;
                io2.getClass();
                // The single fetch result is passed as a one-element array to build the typeface.
                Typeface fontTypeface = TypefaceFactory.create(context, new FontResult[]{fetchResult}, 0);
                // The buffer is mapped from the same uri the fetch returned, so typeface and
                // metadata come from one font file.
                MappedByteBuffer buffer = v3_2.t(emojiClient.a, fetchResult.uri);
                // Both the typeface and the mapped buffer are needed to go on.
                if (buffer == null || fontTypeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    emojiCompat = new CameraScreen(fontTypeface, MetadataParser.parse(buffer));
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }
            // The callback is notified only after both Trace sections have closed, so the traced
            // time covers loading alone.
            synchronized (emojiClient.d) {
                LoadCallback initCallback = emojiClient.h;
                // Read again under the lock because the callback can have been cleared while
                // loading ran outside it; a null callback means the result is dropped.
                if (initCallback != null) {
                    initCallback.onLoaded(emojiCompat);
                }
            }
            emojiClient.b();
        } catch (Throwable error) {
            synchronized (emojiClient.d) {
                LoadCallback initCallback = emojiClient.h;
                if (initCallback != null) {
                    initCallback.onFailed(error);
                }
            }
            emojiClient.b();
        }
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 2: {
                // Runs the stored runnable once, then clears it so it cannot run again.
                androidx.activity.k_2 activity = (androidx.activity.k_2) this.payload;
                // activity.r is cleared only after the runnable returns, so if it throws the field
                // still holds it.
                Runnable runnable = activity.r;
                if (runnable != null) {
                    runnable.run();
                    activity.r = null;
                }
                break;
            }
            case 3:
                androidx.activity.q_2.b((androidx.activity.q_2) this.payload);
                break;
            case 4: {
                androidx.camera.lifecycle.f_2 lifecycleCam = (androidx.camera.lifecycle.f_2) this.payload;
                lifecycleCam.e();
                androidx.camera.lifecycle.g_2 cam = lifecycleCam.d;
                Set set = lifecycleCam.h_2;
                // A null set means every camera held in the map; ids missing from the map are
                // skipped.
                synchronized (cam.a) {
                    // The loop runs inside the lock on cam.a, so code that takes the same lock
                    // cannot change cam.b while it is walked.
                    Set set2 = set == null ? cam.b.keySet() : set;
                    for (Iterator iterator = set2.iterator(); iterator.hasNext();) {
                        androidx.camera.lifecycle.a_2 cameraId = (androidx.camera.lifecycle.a_2) iterator.next();
                        if (cam.b.containsKey(cameraId)) {
                            cam.j((LifecycleCamera) cam.b.get(cameraId));
                        }
                    }
                }
                break;
            }
            case 5:
                // The font load runs synchronously inside this run call, so whatever thread
                // executes the task also performs the fetch and parsing.
                loadEmojiFonts();
                break;
            case 6: {
                androidx.lifecycle.e0_2 fragment = (androidx.lifecycle.e0_2) this.payload;
                androidx.lifecycle.t_2 lifecycle = fragment.e0;
                // r is read before X is touched; a nonzero r leaves X as an earlier run set it, so
                // a pause from before can still lead to ON_STOP now.
                int count = fragment.r;
                // ON_PAUSE is sent when the count is zero. ON_STOP follows only if the second
                // counter is also zero and the pause flag is set.
                if (count == 0) {
                    fragment.X = true;
                    lifecycle.d(androidx.lifecycle.l_2.ON_PAUSE);
                }
                // Example: r = 0 and b = 0 send ON_PAUSE and then ON_STOP in one run; r = 2 and b
                // = 0 send ON_STOP only if X was already true, after which Y is true.
                if (fragment.b == 0) {
                    int count2 = fragment.X ? 1 : 0;
                    if (count2 != 0) {
                        lifecycle.d(androidx.lifecycle.l_2.ON_STOP);
                        fragment.Y = true;
                    }
                }
                break;
            }
            case 7: {
                CompletionTracker adapter = (CompletionTracker) this.payload;
                FutureCompleter job = adapter.completer;
                if (job != null) {
                    // The completer is set with null and then cleared, so a second run of this
                    // task finds null and does nothing.
                    job.set(null);
                    adapter.completer = null;
                }
                break;
            }
            case 8: {
                AnalysisQueue viewManager = (AnalysisQueue) this.payload;
                // Clears the posted-task marker and analyses the most recent pending frame under
                // the lock, consuming it so it is analysed once.
                synchronized (viewManager.lock) {
                    // postedTask is cleared in the same locked block that takes the frame, so
                    // other code holding viewManager.lock sees both updates together.
                    viewManager.postedTask = null;
                    QueuedFrame entry = viewManager.pendingFrame;
                    if (entry != null) {
                        viewManager.pendingFrame = null;
                        // analyze runs while the lock is held, so code waiting on viewManager.lock
                        // to queue a newer frame blocks until it returns.
                        viewManager.analyze(entry);
                    }
                }
                break;
            }
            case 9:
                ((FrameTask) this.payload).execute();
                break;
            case 13: {
                // One choreographer frame for every registered spring animation. Each one is
                // stepped, finished ones become null slots, the list is compacted, and the next
                // frame is requested while any remain.
                FrameAnimationHandler choreographerCallback = (FrameAnimationHandler) ((FrameAnimationHandler) this.payload).dispatcher.handler;
                long frameTime = SystemClock.uptimeMillis();
                ArrayList callbacksList = choreographerCallback.callbacks;
                // frameTime is the time every spring steps to, while readyTime, read right after
                // it, is what delayed starts are compared against.
                long readyTime = SystemClock.uptimeMillis();
                for (int index = 0; index < callbacksList.size(); index++) {
                    // Entries are cast to SpringAnimator, so the list may hold only springs or
                    // null slots left by springs finished earlier.
                    SpringAnimator callback = (SpringAnimator) callbacksList.get(index);
                    if (callback != null) {
                        SimpleMap timeMap = choreographerCallback.delayedStartTimes;
                        Long skipTime = (Long) timeMap.get(callback);
                        // A delayed start is skipped until the current time passes its stored
                        // start time; after that the entry is removed.
                        if (skipTime != null) {
                            // still delayed: skip this frame
                            if (skipTime.longValue() >= readyTime) {
                                continue;
                            }
                            timeMap.remove(callback);
                        }
                        long lastTime = callback.lastFrameTime;
                        // A zero last-frame time marks the first frame. It only records the time
                        // and applies the current value without stepping.
                        if (lastTime == 0) {
                            callback.lastFrameTime = frameTime;
                            callback.setValue(callback.value);
                        } else {
                            callback.lastFrameTime = frameTime;
                            float frameMultiplier = SpringAnimator.getHandler().durationScale;
                            // The delta is divided by the duration scale. A scale of 0 gives
                            // Integer.MAX_VALUE, so the spring jumps to its end. Example: 16 ms at
                            // scale 0.5 gives 32.
                            long deltaTime = frameMultiplier == 0.0F ? 2147483647L : (long) ((frameTime - lastTime) / frameMultiplier);
                            boolean done;
                            // An end request snaps straight to the final position, first adopting
                            // any pending target, with velocity 0.
                            if (callback.endRequested) {
                                float snapValue = callback.pendingPosition;
                                // Float.MAX_VALUE is the marker for "no pending target".
                                if (snapValue != Float.MAX_VALUE) {
                                    callback.spring.finalPosition = snapValue;
                                    callback.pendingPosition = Float.MAX_VALUE;
                                }
                                // The spring keeps finalPosition as a double, narrowed to float
                                // for value.
                                callback.value = (float) callback.spring.finalPosition;
                                callback.velocity = 0.0f;
                                callback.endRequested = false;
                                // done sends this spring through the finish steps below in this
                                // same frame.
                                done = true;
                            } else {
                                // With a pending target, half the delta runs toward the old target
                                // and half toward the new one. Example: a 33 ms delta gives two
                                // steps of 16 ms, so the odd millisecond is dropped.
                                if (callback.pendingPosition != Float.MAX_VALUE) {
                                    // physics and newPhysics are the same spring object; only its
                                    // finalPosition changes between the two half steps.
                                    SpringModel physics = callback.spring;
                                    float currentVal = callback.value;
                                    double currentVelocity = callback.velocity;
                                    long halfTime = deltaTime / 2;
                                    SpringState midState = physics.update(currentVal, currentVelocity, halfTime);
                                    SpringModel newPhysics = callback.spring;
                                    newPhysics.finalPosition = callback.pendingPosition;
                                    callback.pendingPosition = Float.MAX_VALUE;
                                    // The second half starts from the midpoint value and velocity,
                                    // so motion stays continuous when the target changes within a
                                    // frame.
                                    SpringState endState = newPhysics.update(midState.value, midState.velocity, halfTime);
                                    callback.value = endState.value;
                                    callback.velocity = endState.velocity;
                                } else {
                                    // Without a pending target the whole delta goes into a single
                                    // update toward the current finalPosition.
                                    SpringState state = callback.spring.update(callback.value, callback.velocity, deltaTime);
                                    callback.value = state.value;
                                    callback.velocity = state.velocity;
                                }
                                // Clamps the value to the finite float range.
                                callback.value = Math.min(callback.value, Float.MAX_VALUE);
                                callback.value = Math.max(callback.value, -3.4028235E38F);
                                float finalVel = callback.velocity;
                                float finalVal = callback.value;
                                SpringModel springForce = callback.spring;
                                springForce.getClass();
                                // done stays false unless both threshold checks below pass.
                                done = false;
                                // Settled once both the speed and the distance to the target are
                                // below their thresholds; the value then snaps exactly to the
                                // target.
                                if (Math.abs(finalVel) < springForce.velocityThreshold) {
                                    // Example: value 99.995 with target 100 gives a difference of
                                    // 0.005, which settles only if valueThreshold is larger and
                                    // the speed is already under velocityThreshold.
                                    double diff = Math.abs(finalVal - ((float) springForce.finalPosition));
                                    double threshold = springForce.valueThreshold;
                                    if (diff < threshold) {
                                        done = true;
                                        // Snapping to the exact target removes the small leftover
                                        // offset that passed the threshold.
                                        callback.value = (float) callback.spring.finalPosition;
                                        callback.velocity = 0.0f;
                                    }
                                }
                            }
                            // The clamp repeats after both branches, so the snapped value of an
                            // end request is limited too before setValue applies it.
                            callback.value = Math.min(callback.value, Float.MAX_VALUE);
                            callback.value = Math.max(callback.value, -3.4028235E38F);
                            // setValue is given this frame's value, which is the exact target when
                            // the spring settled or was ended.
                            callback.setValue(callback.value);
                            if (done) {
                                ArrayList endActions = callback.endListeners;
                                callback.running = false;
                                FrameAnimationHandler animator = SpringAnimator.getHandler();
                                // The delayed-start entry is removed as well, so no old start time
                                // is left for this spring.
                                animator.delayedStartTimes.remove(callback);
                                ArrayList animList = animator.callbacks;
                                // indexOf returns -1 when the spring is no longer listed, and then
                                // nothing is nulled or flagged.
                                int animIndex = animList.indexOf(callback);
                                if (animIndex >= 0) {
                                    // The entry is set to null rather than removed, so the loop
                                    // index stays valid; listDirty asks for compaction after the
                                    // loop.
                                    animList.set(animIndex, null);
                                    animator.listDirty = true;
                                }
                                // lastFrameTime goes back to 0, so a restarted spring takes the
                                // first-frame path again and is not stepped by a stale delta.
                                callback.lastFrameTime = 0L;
                                callback.started = false;
                                // any registered end listener fails with a ClassCastException
                                for (int actionIdx = 0; actionIdx < endActions.size(); actionIdx++) {
                                    if (endActions.get(actionIdx) != null) {
                                        endActions.get(actionIdx).getClass();
                                        throw new ClassCastException();
                                    }
                                }
                                // Null listener slots are removed walking backward, so each
                                // removal shifts only entries already checked.
                                for (int actionIdx = endActions.size() - 1; actionIdx >= 0; actionIdx--) {
                                    if (endActions.get(actionIdx) == null) {
                                        endActions.remove(actionIdx);
                                    }
                                }
                            }
                        }
                    }
                }
                // Compaction happens at most once per frame, after every spring has stepped, and
                // only when a spring finished.
                if (choreographerCallback.listDirty) {
                    // The backward walk lets remove(index) shift only slots already visited.
                    for (int index = callbacksList.size() - 1; index >= 0; index--) {
                        if (callbacksList.get(index) == null) {
                            callbacksList.remove(index);
                        }
                    }
                    // With no animations left, the duration-scale listener is unregistered.
                    if (callbacksList.size() == 0) {
                        // The listener is unregistered only when compaction leaves the list empty,
                        // which is also when no new frame is posted below.
                        ListenerHolder listenerHolder = choreographerCallback.scaleListenerHolder;
                        ValueAnimator.unregisterDurationScaleChangeListener((ScaleChangeListener) listenerHolder.listener);
                        listenerHolder.listener = null;
                    }
                    // The flag is reset so the next frame compacts only if new null slots appear.
                    choreographerCallback.listDirty = false;
                }
                // A new frame is requested only while animations remain.
                if (callbacksList.size() > 0) {
                    // scheduler.replacement must hold a Choreographer for this cast and post to
                    // succeed.
                    LogFileWriter scheduler = choreographerCallback.scheduler;
                    DispatchRunnable waitTask = choreographerCallback.frameRunnable;
                    ((Choreographer) scheduler.replacement).postFrameCallback(new FrameCallbackWrapper(waitTask));
                }
                break;
            }
            case 14: {
                SettleTracker behavior = (SettleTracker) this.payload;
                // Reset first, so that settleTo can post the task again.
                behavior.posted = false;
                // sheetBehavior.i may be null, which is handled like a drag helper that has
                // stopped settling.
                SideSheetBehavior sheetBehavior = (SideSheetBehavior) behavior.sheetBehavior;
                DragHelper dragHelper = sheetBehavior.i;
                // Keeps settling while the drag helper still moves. When settling has ended and
                // the sheet state is 2, the target state is applied.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    // settleTo gets the same target, so settling carries on in a later run while
                    // the helper keeps moving.
                    behavior.settleTo(behavior.targetState);
                } else if (sheetBehavior.h == 2) {
                    sheetBehavior.r(behavior.targetState);
                }
                break;
            }
            case 15: {
                ClickableSpanLink clickableSpan = (ClickableSpanLink) this.payload;
                ((androidx.camera.lifecycle.e_2) clickableSpan.owner).getClass();
                break;
            }
            case 16:
                ((TaskQueue) this.payload).drain();
                break;
            case 17: {
                CloseCheckTask batteryInfo = (CloseCheckTask) this.payload;
                int state = batteryInfo.camera.state;
                // Closes the camera only in state 4 or 5.
                if (state == 4 || batteryInfo.camera.state == 5) {
                    batteryInfo.camera.close(false);
                }
                break;
            }
            case 18: {
                ReopenCheckTask usbInfo = (ReopenCheckTask) this.payload;
                // Reopens the camera only in state 10.
                if (usbInfo.camera.state == 10) {
                    usbInfo.camera.reopen();
                }
                break;
            }
            case 19:
                ((CallbackFuture) this.payload).cancel(true);
                break;
            case 20: {
                ClearTextDelegate focusView = (ClearTextDelegate) this.payload;
                focusView.animateIcon(true);
                break;
            }
            case 21: {
                ClickTracker tracker = (ClickTracker) this.payload;
                // The popup state is read once, so the icon and the stored flag agree.
                boolean showing = tracker.autoCompleteView.isPopupShowing();
                tracker.updateEndIcon(showing);
                tracker.popupShowing = showing;
                break;
            }
            case 22: {
                TextInputLayout inputLayout = (TextInputLayout) this.payload;
                inputLayout.g0.requestLayout();
                break;
            }
        }
    }
}
