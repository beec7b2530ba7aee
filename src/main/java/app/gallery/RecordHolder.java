/*
 * Holds one target object and acts on it according to which method is called. As
 * SharedPreferences, it keeps per-tag string sets of UTC day strings, alongside "fire-count" and
 * "last-used-date" keys. As a PendingState, it turns dialog callbacks into MessageArgs for a
 * MessageHandler. As a MediaScanner, it opens a document picker after a storage-permission
 * notification, and as a Consumer it reports whether an action event succeeded. Each method casts
 * target to the type it needs, so a holder only accepts calls that match what it was built with,
 * and the preference methods synchronize on the holder so their read-copy-write cycles do not
 * interleave.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.DynamicRangeProfiles;
import android.os.Bundle;
import android.util.Rational;
import android.view.GestureDetector;

import androidx.camera.view.PreviewView;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.camera.ActionEvent;
import app.camera.DialogResult;
import app.camera.ExtendedDialogCallback;
import app.camera.NotifyListener;
import app.media.MediaScanner;
import app.media.ValueHolder;
import app.message.MessageArgs;
import app.message.MessageHandler;
import app.message.MessageId;
import app.message.MessageKey;
import app.message.PendingState;
import app.metadata.MetadataType;
import app.meltefen.mix.MessageBus;
import app.scene.SceneUtils;

import java.io.Serializable;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.function.Consumer;

public class RecordHolder implements ActionEventCallback, NotifyListener, ExtendedDialogCallback {
    /**
     * Set by the caller, or to 19 or 20 by the context constructors; no method of this class reads
     * it.
     */
    public final int kind;

    /**
     * Every method casts this to its own expected type, so a call that does not match the
     * constructed target fails with ClassCastException.
     */
    public final Object target;

    public RecordHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Moves the day string str2 into the set under key str. It first drops str2 from whichever set
     * holds it, deleting a set that becomes empty, then adds it to a copy of str's set, because a
     * set returned by getStringSet must not be modified in place. fire-count is unchanged since
     * the day only changes owner.
     */
    public synchronized void moveRecord(String str, String str2) {
        removeFireRecord(str2);
        HashSet hashSet = new HashSet(((SharedPreferences) this.target).getStringSet(str, new HashSet()));
        hashSet.add(str2);
        ((SharedPreferences) this.target).edit().putStringSet(str, hashSet).commit();
    }

    /**
     * Records the UTC day of millis under tag str. If that day is already the last-used date it is
     * not added again: the call returns when no set holds it or str already does, and otherwise
     * moves the day to str.
     */
    public synchronized void recordFire(long millis, String str) {
        String date = formatDate(millis);
        if (((SharedPreferences) this.target).getString("last-used-date", "").equals(date)) {
            String tag = findDateForTag(date);
            if (tag == null) {
                return;
            }
            if (tag.equals(str)) {
                return;
            }
            moveRecord(str, date);
            return;
        }
        // For a new day, if adding would make the count 30, the earliest day is dropped first and
        // the count reread, so 29 becomes 28 and is stored as 29; the count therefore stays below
        // 30 while only this method raises it.
        long fireCount = ((SharedPreferences) this.target).getLong("fire-count", 0L);
        if (fireCount + 1 == 30) {
            removeOldestFire();
            fireCount = ((SharedPreferences) this.target).getLong("fire-count", 0L);
        }
        // The new set, the incremented count and the last-used day are written in one commit so
        // the three keys change together.
        HashSet hashSet = new HashSet(((SharedPreferences) this.target).getStringSet(str, new HashSet()));
        hashSet.add(date);
        ((SharedPreferences) this.target).edit().putStringSet(str, hashSet).putLong("fire-count", fireCount + 1).putString("last-used-date", date).commit();
    }

    /**
     * Removes the day str from the set that holds it, found by scanning all preferences; an
     * emptied set is deleted as a key rather than stored empty. Nothing happens if no set holds
     * str, and fire-count is not touched.
     */
    public synchronized void removeFireRecord(String str) {
        String tag = findDateForTag(str);
        if (tag == null) {
            return;
        }
        HashSet hashSet = new HashSet(((SharedPreferences) this.target).getStringSet(tag, new HashSet()));
        hashSet.remove(str);
        if (hashSet.isEmpty()) {
            ((SharedPreferences) this.target).edit().remove(tag).commit();
        } else {
            ((SharedPreferences) this.target).edit().putStringSet(tag, hashSet).commit();
        }
    }

    /**
     * Finds the smallest string across all string sets; yyyy-MM-dd strings compare
     * lexicographically in calendar order, so this is the earliest day. It is removed from its set
     * and fire-count is lowered by one; unlike removeFireRecord, an emptied set is stored empty.
     */
    public synchronized void removeOldestFire() {
        long fireCount = ((SharedPreferences) this.target).getLong("fire-count", 0L);
        String str = "";
        String str2 = null;
        for (Map.Entry<String, ?> entry : ((SharedPreferences) this.target).getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                Iterator it = ((Set) entry.getValue()).iterator();
                while (it.hasNext()) {
                    String str3 = (String) it.next();
                    // Strict comparison keeps the first-seen key when two sets hold the same
                    // string.
                    if (str2 == null || str2.compareTo(str3) > 0) {
                        str = entry.getKey();
                        str2 = str3;
                    }
                }
            }
        }
        HashSet hashSet = new HashSet(((SharedPreferences) this.target).getStringSet(str, new HashSet()));
        hashSet.remove(str2);
        ((SharedPreferences) this.target).edit().putStringSet(str, hashSet).putLong("fire-count", fireCount - 1).commit();
    }

    /**
     * For every string-set key whose set contains today's UTC day, keeps a set holding only that
     * day, and removes every other string-set key. fire-count is then set to the number of kept
     * keys, or removed when none remain. Non-set entries such as last-used-date stay, and all
     * edits go through one editor and one commit.
     */
    public synchronized void pruneStaleRecords() {
        SharedPreferences.Editor editor = ((SharedPreferences) this.target).edit();
        int count = 0;
        for (Map.Entry<String, ?> entry : ((SharedPreferences) this.target).getAll().entrySet()) {
            if (entry.getValue() instanceof Set) {
                Set set = (Set) entry.getValue();
                String date = formatDate(System.currentTimeMillis());
                String key = entry.getKey();
                if (set.contains(date)) {
                    HashSet hashSet = new HashSet();
                    hashSet.add(date);
                    int next = count + 1;
                    editor.putStringSet(key, hashSet);
                    count = next;
                } else {
                    editor.remove(key);
                }
            }
        }
        if (count == 0) {
            editor.remove("fire-count");
        } else {
            editor.putLong("fire-count", count);
        }
        editor.commit();
    }

    /**
     * Builds MessageArgs for the pending message with the dialog result plus any non-empty extra
     * args, and returns the callback's canCancel answer; unlike onResult it leaves the pending
     * state unchanged.
     */
    @Override
    public boolean onConfirm(DialogResult dialogResult) {
        PendingState pendingState = (PendingState) this.target;
        MessageArgs messageArgs = new MessageArgs(pendingState.messageId);
        messageArgs.setResult(dialogResult);
        MessageArgs messageArgs2 = pendingState.extraArgs;
        if (messageArgs2 != null && !messageArgs2.isEmpty()) {
            messageArgs.merge(pendingState.extraArgs);
        }
        return pendingState.callback.canCancel(messageArgs);
    }

    /**
     * Finishes a pending dialog: it clears the pending flag and builds the same MessageArgs as
     * onConfirm. It then dismisses the message on the default bus before handing the args to the
     * callback.
     */
    @Override
    public boolean onResult(DialogResult dialogResult) {
        boolean handled;
        PendingState pendingState = (PendingState) this.target;
        pendingState.pending = false;
        MessageId messageId = pendingState.messageId;
        MessageArgs messageArgs = new MessageArgs(messageId);
        messageArgs.setResult(dialogResult);
        MessageArgs messageArgs2 = pendingState.extraArgs;
        if (messageArgs2 != null && !messageArgs2.isEmpty()) {
            messageArgs.merge(pendingState.extraArgs);
        }
        MessageBus.getDefaultInstance().dismissMessage(messageId);
        MessageHandler messageHandler = pendingState.callback;
        if (messageHandler != null) {
            handled = messageHandler.handleResult(messageArgs);
            // The callback is cleared after its one use so a later result cannot reach it; with no
            // callback the result counts as unhandled.
            pendingState.callback = null;
        } else {
            handled = false;
        }
        // Resets the remaining request fields so the state can serve a later request.
        pendingState.resultCode = DialogResult.UNKNOWN;
        pendingState.extraArgs = null;
        pendingState.target = null;
        return handled;
    }

    @Override
    public void onNotify(Context context, String str, Serializable serializable) {
        MediaScanner mediaScanner = (MediaScanner) this.target;
        if (str == "MIX_NOTIFY_STORAGE_PERMISSION_RESULT") {
            int i = ((ValueHolder) serializable).value;
            switch (app.util.LayoutModes.ordinalOf(i)) {
                case 0:
                case 1:
                case 8:
                    MediaScanner.pickDocument(mediaScanner, MetadataType.IPTC);
                    break;
                case 2:
                case 3:
                case 5:
                case 7:
                case 9:
                    // Opens a directory-tree picker, with the request code derived from the
                    // scanner's code by mapSceneCode.
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    Activity activity = mediaScanner.activity;
                    // Without an attached activity no picker starts, but onFinished below still
                    // runs.
                    if (activity != null) {
                        activity.startActivityForResult(intent, SceneUtils.mapSceneCode(mediaScanner.requestCode));
                        break;
                    }
                    break;
                case 4:
                    MediaScanner.pickDocument(mediaScanner, MetadataType.MELTEFEN);
                    break;
                case 6:
                    // Single-file picker limited to openable JSON documents.
                    Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent2.addCategory("android.intent.category.OPENABLE");
                    intent2.setType("application/json");
                    Activity activity3 = mediaScanner.activity;
                    if (activity3 != null) {
                        activity3.startActivityForResult(intent2, SceneUtils.mapSceneCode(mediaScanner.requestCode));
                        break;
                    }
                    break;
                case 10:
                    // Accepts any openable file type but offers plain text and tab-separated files
                    // through the extra MIME types, since setType holds only one type.
                    Intent intent3 = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent3.addCategory("android.intent.category.OPENABLE");
                    intent3.setType("*/*");
                    intent3.putExtra("android.intent.extra.MIME_TYPES", new String[]{"text/plain", "text/tab-separated-values"});
                    Activity activity4 = mediaScanner.activity;
                    if (activity4 != null) {
                        activity4.startActivityForResult(intent3, SceneUtils.mapSceneCode(mediaScanner.requestCode));
                        break;
                    }
                    break;
            }
            // Reached after every case, including ordinals with no case, so the scanner's callback
            // hears back for each permission result.
            mediaScanner.callback.onFinished();
        }
    }

    /**
     * Marks the state pending and takes the request args, falling back to a fresh MessageArgs when
     * they are null or empty. It tags them with the message id when their map exists, then clears
     * the field so the same args are not used for a later showing.
     */
    @Override
    public void onShown() {
        PendingState pendingState = (PendingState) this.target;
        pendingState.pending = true;
        MessageArgs requestArgs = pendingState.requestArgs;
        MessageArgs messageArgs = requestArgs != null && !requestArgs.isEmpty() ? pendingState.requestArgs : new MessageArgs();
        MessageId messageId = pendingState.messageId;
        HashMap values = messageArgs.values;
        if (values != null) {
            values.put(MessageKey.MESSAGE_ID, messageId);
        }
        pendingState.requestArgs = null;
    }

    /**
     * Any two millis within the same UTC day give the same yyyy-MM-dd string; recordFire relies on
     * this to detect repeat calls on one day.
     */
    public synchronized String formatDate(long millis) {
        return new Date(millis).toInstant().atOffset(ZoneOffset.UTC).toLocalDateTime().format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /**
     * Matches str against the elements of each string set and returns that set's key for the first
     * match in getAll order, or null when none matches; non-set values are skipped.
     */
    public String findDateForTag(String str) {
        synchronized (this) {
            for (Map.Entry<String, ?> entry : ((SharedPreferences) this.target).getAll().entrySet()) {
                if (entry.getValue() instanceof Set) {
                    Iterator it = ((Set) entry.getValue()).iterator();
                    while (it.hasNext()) {
                        if (str.equals((String) it.next())) {
                            return entry.getKey();
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Reports every command as unhandled.
     */
    public boolean onCommand(int id, int action, Bundle bundle) {
        return false;
    }

    /**
     * Passes true to the consumer only when the event code is 1, and false for any other code.
     */
    @Override
    public void onResult(ActionEvent actionEvent) {
        ((Consumer) this.target).accept(Boolean.valueOf(actionEvent.code == 1));
    }

    /**
     * Preferences-backed holder: the file name is the fixed prefix followed by str, and mode 0 is
     * Context.MODE_PRIVATE.
     */
    public RecordHolder(Context context, String str) {
        this.kind = 19;
        this.target = context.getSharedPreferences("FirebaseHeartBeat" + str, 0);
    }

    /**
     * Holder of kind 20 whose target is a new GestureDetector for the given listener.
     */
    public RecordHolder(Context context, GestureDetector.OnGestureListener onGestureListener) {
        this.kind = 20;
        this.target = new GestureDetector(context, onGestureListener, null);
    }

}
