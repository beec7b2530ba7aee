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

import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk;
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk;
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
import app.metadata.ActionEventListener;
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

public class RecordHolder implements ActionEventListener, ResultCallback2, l0.c_2, v2.b_2, NotifyListener, c0.f1_2, ExtendedDialogCallback, x.b_2, x2.j0_2 {
    public final int kind;

    public final Object target;

    public RecordHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Takes date str2 out of whichever tag set holds it, then adds it to tag str's set, so a date
     * belongs to only one tag at a time.
     */
    public synchronized void moveRecord(String str, String str2) {
        removeFireRecord(str2);
        HashSet hashSet = new HashSet(((SharedPreferences) this.target).getStringSet(str, new HashSet()));
        hashSet.add(str2);
        ((SharedPreferences) this.target).edit().putStringSet(str, hashSet).commit();
    }

    /**
     * Records one fire per UTC day and keeps at most 29 dated entries: when the count would reach
     * 30, the oldest date is dropped first.
     */
    public synchronized void recordFire(long millis, String str) {
        String date = formatDate(millis);
        // A second fire on the same day adds no count; it only moves today's date to tag str if
        // another tag holds it.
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
        long fireCount = ((SharedPreferences) this.target).getLong("fire-count", 0L);
        // With 29 stored, the next fire would make 30, so the smallest date is removed and the
        // count is read again (28) before it goes up to 29.
        if (fireCount + 1 == 30) {
            removeOldestFire();
            fireCount = ((SharedPreferences) this.target).getLong("fire-count", 0L);
        }
        // The stored set is copied before the add, because the set returned by getStringSet must
        // not be changed in place.
        HashSet hashSet = new HashSet(((SharedPreferences) this.target).getStringSet(str, new HashSet()));
        hashSet.add(date);
        ((SharedPreferences) this.target).edit().putStringSet(str, hashSet).putLong("fire-count", fireCount + 1).putString("last-used-date", date).commit();
    }

    /**
     * Deletes the tag key outright when its last date goes, so no empty sets are kept.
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
     * ISO dates (yyyy-MM-dd) sort by string order, so the smallest string across all set values is
     * the oldest date.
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
                    if (str2 == null || str2.compareTo(str3) > 0) {
                        str = entry.getKey();
                        str2 = str3;
                    }
                }
            }
        }
        // If no set entries exist, str stays empty and str2 null, and the count still drops by
        // one.
        HashSet hashSet = new HashSet(((SharedPreferences) this.target).getStringSet(str, new HashSet()));
        hashSet.remove(str2);
        ((SharedPreferences) this.target).edit().putStringSet(str, hashSet).putLong("fire-count", fireCount - 1).commit();
    }

    /**
     * Keeps only today's date in each tag that has it and drops every other tag; fire-count
     * becomes the number of tags kept, or is removed when zero.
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

    @Override
    public void b(int position, int count) {
        ((x2.p0_2) this.target).b.c(position, count);
    }

    @Override
    public DynamicRangeProfiles c() {
        return (DynamicRangeProfiles) this.target;
    }

    @Override
    public void d(int position, int count) {
        ((x2.p0_2) this.target).b.e(position, count);
    }

    /**
     * Builds the same args as a dismissal, but only asks the callback whether cancelling is
     * allowed and changes no state.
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
     * Clears pending, removes the message from the bus, hands the result to the callback once,
     * then resets the state so a second dismissal returns false.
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
        MessageBus.getInstance().removeMessage(messageId);
        MessageHandler messageHandler = pendingState.callback;
        if (messageHandler != null) {
            handled = messageHandler.handleResult(messageArgs);
            pendingState.callback = null;
        } else {
            handled = false;
        }
        pendingState.resultCode = DialogResult.UNKNOWN;
        pendingState.extraArgs = null;
        pendingState.target = null;
        return handled;
    }

    @Override
    public Set g() {
        DynamicRangeProfiles dynamicRangeProfiles = (DynamicRangeProfiles) this.target;
        Set<Long> supportedProfiles = dynamicRangeProfiles.getSupportedProfiles();
        if (supportedProfiles.isEmpty()) {
            return Collections.emptySet();
        }
        HashSet hashSet = new HashSet(supportedProfiles.size());
        Iterator<Long> it = supportedProfiles.iterator();
        while (it.hasNext()) {
            long profile = it.next().longValue();
            c0.x_2 dynamicRange = (c0.x_2) x.a_2.a.get(Long.valueOf(profile));
            if (dynamicRange != null) {
                hashSet.add(dynamicRange);
            }
        }
        return Collections.unmodifiableSet(hashSet);
    }

    @Override
    public void l(int position, int count, Object payload) {
        ((x2.p0_2) this.target).b.d(position, count, payload);
    }

    @Override
    public void a(int position, int count) {
        ((x2.p0_2) this.target).b.f(position, count);
    }

    @Override
    public void notify(Context context, String str, Serializable serializable) {
        MediaScanner mediaScanner = (MediaScanner) this.target;
        // Compared by reference, so only the same interned constant string matches; an equal
        // string built at runtime does not.
        if (str == "MIX_NOTIFY_STORAGE_PERMISSION_RESULT") {
            int i = ((ValueHolder) serializable).value;
            // Every branch, including one with no activity to start, ends by calling onFinished.
            switch (v.x_2.g(i)) {
                case 0:
                case 1:
                case 8:
                    MediaScanner.applyMetadataType(mediaScanner, MetadataType.IPTC);
                    break;
                case 2:
                case 3:
                case 5:
                case 7:
                case 9:
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    Activity activity = mediaScanner.activity;
                    if (activity != null) {
                        activity.startActivityForResult(intent, SceneUtils.mapSceneCode(mediaScanner.scene));
                        break;
                    }
                    break;
                case 4:
                    MediaScanner.applyMetadataType(mediaScanner, MetadataType.MELTEFEN);
                    break;
                case 6:
                    Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent2.addCategory("android.intent.category.OPENABLE");
                    intent2.setType("application/json");
                    Activity activity3 = mediaScanner.activity;
                    if (activity3 != null) {
                        activity3.startActivityForResult(intent2, SceneUtils.mapSceneCode(mediaScanner.scene));
                        break;
                    }
                    break;
                case 10:
                    Intent intent3 = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent3.addCategory("android.intent.category.OPENABLE");
                    intent3.setType("*/*");
                    intent3.putExtra("android.intent.extra.MIME_TYPES", new String[]{"text/plain", "text/tab-separated-values"});
                    Activity activity4 = mediaScanner.activity;
                    if (activity4 != null) {
                        activity4.startActivityForResult(intent3, SceneUtils.mapSceneCode(mediaScanner.scene));
                        break;
                    }
                    break;
            }
            // Runs after the switch whatever the code was, even for values that match no case.
            mediaScanner.listener.onFinished();
        }
    }

    /**
     * Marks the message pending and stamps its id into the request args, then drops requestArgs so
     * they are used only once.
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
     * Lists each tag's dates other than today's, leaving out tags with nothing left, and stores
     * the current time under fire-global.
     */
    public ArrayList prepareRecords() {
        ArrayList arrayList;
        synchronized (this) {
            arrayList = new ArrayList();
            for (Map.Entry<String, ?> entry : ((SharedPreferences) this.target).getAll().entrySet()) {
                if (entry.getValue() instanceof Set) {
                    HashSet hashSet = new HashSet((Set) entry.getValue());
                    hashSet.remove(formatDate(System.currentTimeMillis()));
                    if (!hashSet.isEmpty()) {
                        arrayList.add(new x5.a_2(entry.getKey(), new ArrayList(hashSet)));
                    }
                }
            }
            long now = System.currentTimeMillis();
            synchronized (this) {
                ((SharedPreferences) this.target).edit().putLong("fire-global", now).commit();
            }
        }
        return arrayList;
    }

    public z1.g_2 getItem(int id) {
        return null;
    }

    public z1.g_2 findItem(int id) {
        return null;
    }

    @Override
    public Set m(c0.x_2 dynamicRange) {
        DynamicRangeProfiles dynamicRangeProfiles = (DynamicRangeProfiles) this.target;
        // A null profile fails the check on the next line with the message given there.
        Long profile = x.a_2.a(dynamicRange, dynamicRangeProfiles);
        boolean supported = profile != null;
        n5.b_2.b("DynamicRange is not supported: " + dynamicRange, supported);
        return toDynamicRangeSet(dynamicRangeProfiles.getProfileCaptureRequestConstraints(profile));
    }

    @Override
    public void n(c0.t1 request) {
        // Off the required thread, the same request is posted to the view's executor and handled
        // again there.
        if (!com.google.android.gms.internal.measurement.v3_2.o()) {
            o1.d_2.a(((PreviewView) this.target).getContext()).execute(new q0.b_2(this, 28, request));
            return;
        }
        i0.b0_2 camera = request.d;
        ((PreviewView) this.target).k0 = camera.n();
        w0.j_2 viewPort = ((PreviewView) this.target).j0_3;
        Rect rect = camera.n().m();
        viewPort.getClass();
        new Rational(rect.width(), rect.height());
        synchronized (viewPort) {
            viewPort.b = rect;
        }
        request.b(o1.d_2.a(((PreviewView) this.target).getContext()), new g8.r1_2(this, camera, request));
        PreviewView previewView = (PreviewView) this.target;
        w0.i implementation = previewView.r;
        w0.f_2 mode = previewView.b;
        // Swaps the implementation only when the current one is not w0.p_2 or the request needs
        // the other kind; otherwise it is kept.
        if (!(implementation instanceof w0.p_2) || PreviewView.b(request, mode)) {
            PreviewView previewView2 = (PreviewView) this.target;
            w0.i newImplementation;
            if (PreviewView.b(request, previewView2.b)) {
                w0.r_2 surfaceImpl = new w0.r_2(previewView2, previewView2.f0);
                newImplementation = surfaceImpl;
                surfaceImpl.i = false;
                surfaceImpl.k = new AtomicReference<>();
            } else {
                newImplementation = new w0.p_2(previewView2, previewView2.f0);
            }
            previewView2.r = newImplementation;
        }
        PreviewView previewView3 = (PreviewView) this.target;
        w0.c_2 stateObserver = new w0.c_2(camera.n(), previewView3.h0, previewView3.r);
        ((PreviewView) this.target).i0.set(stateObserver);
        camera.b().d(o1.d_2.a(((PreviewView) this.target).getContext()), stateObserver);
        ((PreviewView) this.target).r.e(request, new g8.r1_2(this, stateObserver, camera));
        PreviewView previewView4 = (PreviewView) this.target;
        // The child view is added once; indexOfChild returns -1 only when it is not yet attached.
        if (previewView4.indexOfChild(previewView4.e0) == -1) {
            PreviewView previewView5 = (PreviewView) this.target;
            previewView5.addView(previewView5.e0);
        }
    }

    /**
     * Days are split in UTC, so a fire just after local midnight can still count as the previous
     * day.
     */
    public synchronized String formatDate(long millis) {
        return new Date(millis).toInstant().atOffset(ZoneOffset.UTC).toLocalDateTime().format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /**
     * Returns the first tag whose set contains str, or null when no tag has it.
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
     * Profile values with no entry in the lookup map are skipped, so the result can be smaller
     * than the input.
     */
    public static Set toDynamicRangeSet(Set set) {
        if (set.isEmpty()) {
            return Collections.emptySet();
        }
        HashSet hashSet = new HashSet(set.size());
        Iterator it = set.iterator();
        while (it.hasNext()) {
            long profile = ((Long) it.next()).longValue();
            c0.x_2 dynamicRange = (c0.x_2) x.a_2.a.get(Long.valueOf(profile));
            if (dynamicRange != null) {
                hashSet.add(dynamicRange);
            }
        }
        return Collections.unmodifiableSet(hashSet);
    }

    public static RecordHolder fromCharacteristics(w.a_2 characteristics) {
        // A null profile set means the camera reports no dynamic range profiles, and the shared
        // default is returned.
        DynamicRangeProfiles dynamicRangeProfiles = (DynamicRangeProfiles) characteristics.a(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES);
        if (dynamicRangeProfiles == null) {
            return x.c_2.b;
        }
        return new RecordHolder(14, new RecordHolder(15, dynamicRangeProfiles));
    }

    @Override
    public void onFailure(Throwable th) {
        switch (this.kind) {
            case 3:
                synchronized (((v.r0_2) this.target).a) {
                    ((v.r0_2) this.target).d.p();
                    int state = v.x_2.g(((v.r0_2) this.target).j);
                    // The close step runs only in states 4 to 6 and is skipped when the failure
                    // was a cancellation.
                    if ((state == 4 || state == 5 || state == 6) && !(th instanceof CancellationException)) {
                        ((v.r0_2) this.target).e();
                    }
                }
                return;
            default:
                v.i1_2 session = (v.i1_2) this.target;
                // Pending items are signalled and cleared under the session lock before the
                // session is removed from the registry.
                synchronized (session.a) {
                    if (session.j != null) {
                        Iterator it = session.j.iterator();
                        while (it.hasNext()) {
                            ((i0.s0_2) it.next()).b();
                        }
                        session.j = null;
                    }
                }
                session.t.g();
                v.z0_2 registry = session.b;
                registry.d(session);
                synchronized (registry.b) {
                    ((LinkedHashSet) registry.e).remove(session);
                }
                return;
        }
    }

    // Adds one to the stored version of every table whose index is in tableIds.
    public void onTablesChanged(Set tableIds) {
        androidx.emoji2.text.r_2 none = o9.a_2.a;
        c9.h.e(tableIds, "tableIds");
        if (!tableIds.isEmpty()) {
            n9.a_2 state = (n9.a_2) this.target;
            int done;
            do {
                state.getClass();
                // Compare-and-set retry loop: each pass rebuilds the counts from the latest array
                // and retries if another thread replaced it first.
                Object current = n9.a_2.c.get(state);
                if (current == none) {
                    current = null;
                }
                int[] counts = (int[]) current;
                int length = counts.length;
                int[] updated = new int[length];
                // Example: counts {3,0,5} with tableIds {0,2} gives {4,0,6}.
                for (int index = 0; index < length; index++) {
                    updated[index] = tableIds.contains(Integer.valueOf(index)) ? counts[index] + 1 : counts[index];
                }
                if (current == null) {
                    current = none;
                }
                update: {
                    int sequence;
                    synchronized (state) {
                        AtomicReferenceFieldUpdater updater = n9.a_2.c;
                        Object latest = updater.get(state);
                        if (current != null && !c9.h.a(latest, current)) {
                            done = 0;
                            continue;
                        }
                        if (c9.h.a(latest, updated)) {
                            break update;
                        }
                        updater.set(state, updated);
                        sequence = state.b;
                        // An odd sequence means another writer is already notifying; adding 2
                        // keeps it odd and tells that writer another change came in.
                        if ((sequence & 1) != 0) {
                            sequence += 2;
                            state.b = sequence;
                            break update;
                        }
                        sequence++;
                        state.b = sequence;
                    }
                    // Waits until the sequence is back to the value set here, then makes it even
                    // so the update is closed.
                    while (true) {
                        synchronized (state) {
                            int latestSequence = state.b;
                            if (latestSequence == sequence) {
                                sequence++;
                                state.b = sequence;
                                break;
                            }
                            sequence = latestSequence;
                        }
                    }
                }
                done = 1;
            } while (done == 0);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        switch (this.kind) {
            case 3:
                return;
            default:
                return;
        }
    }

    public RecordHolder(k0.h owner) {
        this.kind = 5;
        this.target = new AtomicInteger(0);
    }

    public boolean onCommand(int id, int action, Bundle bundle) {
        return false;
    }

    @Override
    public void onResult(ActionEvent actionEvent) {
        ((Consumer) this.target).accept(Boolean.valueOf(actionEvent.state == 1));
    }

    @Override
    public void onResultReceived(int code, Object obj) {
        // Codes 6 to 8 bring a Throwable in obj; any code is passed on as the receiver's result.
        if (6 == code || 7 == code || 8 == code) {
            Throwable th = (Throwable) obj;
        }
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    public RecordHolder(byte b, int kind) {
        this.kind = kind;
        switch (kind) {
            case 25:
                this.target = (ExtraSupportedSurfaceCombinationsQuirk) y.a_2.a.c(ExtraSupportedSurfaceCombinationsQuirk.class);
                break;
            case 27:
                this.target = new z1.h(this);
                break;
            case 28:
                this.target = z6.a_2.e;
                break;
            default:
                this.target = (SmallDisplaySizeQuirk) y.a_2.a.c(SmallDisplaySizeQuirk.class);
                break;
        }
    }

    public RecordHolder(Context context, String str) {
        this.kind = 19;
        // Each str value gets its own preferences file, opened in private mode (0).
        this.target = context.getSharedPreferences("FirebaseHeartBeat" + str, 0);
    }

    public RecordHolder(Context context, GestureDetector.OnGestureListener onGestureListener) {
        this.kind = 20;
        this.target = new GestureDetector(context, onGestureListener, null);
    }

    public RecordHolder(int tableCount) {
        this.kind = 22;
        this.target = new n9.a_2(new int[tableCount]);
    }

    public RecordHolder(i0.r1_2 quirks) {
        this.kind = 26;
        this.target = (CaptureSessionOnClosedNotCalledQuirk) quirks.c(CaptureSessionOnClosedNotCalledQuirk.class);
    }

    public RecordHolder(CameraCaptureSession cameraCaptureSession) {
        this.kind = 8;
        this.target = new p7.g_2(cameraCaptureSession, null);
    }

    public RecordHolder(CameraDevice cameraDevice) {
        this.kind = 10;
        cameraDevice.getClass();
        androidx.fragment.app.i compat = new w.b_2();
        cameraDevice.getClass();
        compat.a = cameraDevice;
        compat.b = null;
        this.target = compat;
    }
}
