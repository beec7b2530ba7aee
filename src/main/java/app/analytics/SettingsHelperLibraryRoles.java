/*
 * Bundles several unrelated callbacks behind one kind field. They are a flag reader whose switch
 * over kind picks one measurement flag, an empty event listener, a ViewModel factory, two
 * constructors that set kind to 19 or 20, a module version chooser, a list preference summary and
 * a static delete helper for input connections. Only the flag reader depends on kind; the other
 * methods ignore it. The delete helper is the most involved part. It builds a range around the
 * cursor, optionally counted in whole code points, and deletes it only when spans of the emoji2
 * span type fall inside it.
 */
package app.analytics;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.ViewConfiguration;
import androidx.camera.camera2.internal.compat.quirk.UseTorchAsFlashQuirk;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import com.google.android.gms.internal.measurement.c7_2;
import com.google.android.gms.internal.measurement.d7_2;
import com.google.android.gms.internal.measurement.d8_2;
import com.google.android.gms.internal.measurement.e7_2;
import com.google.android.gms.internal.measurement.e8_2;
import com.google.android.gms.internal.measurement.e9_2;
import com.google.android.gms.internal.measurement.f8_2;
import com.google.android.gms.internal.measurement.f9_2;
import com.google.android.gms.internal.measurement.g9_2;
import com.google.android.gms.internal.measurement.i7_2;
import com.google.android.gms.internal.measurement.j7_2;
import com.google.android.gms.internal.measurement.k7_2;
import com.google.android.gms.internal.measurement.m8;
import com.google.android.gms.internal.measurement.o8_2;
import com.google.android.gms.internal.measurement.r7_2;
import com.google.android.gms.internal.measurement.s7_2;
import com.google.android.gms.internal.measurement.s8_2;
import com.google.android.gms.internal.measurement.t7_2;
import com.google.android.gms.internal.measurement.t8_2;
import com.google.android.gms.internal.measurement.u8_2;
import java.util.List;
import jp.co.fenrovex.ic.ctp.R;
import app.event.EventListener;
import app.gallery.ScrollGestureListener;
import app.input.EditConnection;
import app.loader.ModuleSelection;
import app.module.VersionPolicy;
import app.module.VersionSource;
import app.preference.SummaryProvider;
import app.quirk.BatchList;
import app.viewmodel.SimpleViewModel;

/**
 * The library roles that R8 merged into SettingsHelper and that no app code builds: the Firebase
 * measurement flag supplier (get), a CameraX gesture/torch-quirk helper (kinds 19, 20), the
 * lifecycle ViewModel factory (d), the dynamite module version policy (selectModule), the
 * preference summary provider and emoji2's surrogate-aware delete. They read library internals that
 * are not part of this project, so they are kept apart here, word for word, and stay out of the
 * build (README).
 */
final class SettingsHelperLibraryRoles implements FlagSupplier, CameraListListener, androidx.lifecycle.p0_2, EventListener, SummaryProvider, VersionPolicy {
    /**
     * Chooses the flag that get reads. The shown constructors set it to 19 or 20, and both of
     * those fall to get's default case.
     */
    public final int kind;

        /**
         * Reads the measurement flag selected by {@link #kind}.
         */
        @Override
        public Object get() {
            // Each case returns the value of a different measurement flag; kinds outside 0 to 5
            // fall to the last flag, including the special-constructor kinds.
            switch (this.kind) {
                case 0: {
                    // Reading the static list initializes DialogState on first use, before the
                    // flag is read. Cases 1 to 5 repeat the same read.
                    List flags = DialogState.flags;
                    s7_2 provider = (s7_2) r7_2.r.b.b;
                    Boolean value = (Boolean) t7_2.c.b();
                    // The boxed flag is returned without a null check, so cases 0 to 5 can return
                    // null, unlike the default case.
                    return value;
                }
                case 1: {
                    List flags = DialogState.flags;
                    d7_2 provider = (d7_2) c7_2.r.b.b;
                    // The long flag is narrowed to int, so values beyond the int range wrap.
                    return (int) ((Long) e7_2.a.b()).longValue();
                }
                case 2: {
                    List flags = DialogState.flags;
                    f9_2 provider = (f9_2) e9_2.r.b.b;
                    Boolean value = (Boolean) g9_2.a.b();
                    return value;
                }
                case 3: {
                    List flags = DialogState.flags;
                    m8.r.get();
                    Boolean value = (Boolean) o8_2.h.b();
                    return value;
                }
                case 4: {
                    List flags = DialogState.flags;
                    j7_2 provider = (j7_2) i7_2.r.b.b;
                    Boolean value = (Boolean) k7_2.b.b();
                    return value;
                }
                case 5: {
                    List flags = DialogState.flags;
                    t8_2 provider = (t8_2) s8_2.r.b.b;
                    Boolean value = (Boolean) u8_2.a.b();
                    return value;
                }
                default: {
                    e8_2 provider = (e8_2) d8_2.r.b.b;
                    // Unboxing here throws NullPointerException on a null flag before the value is
                    // boxed again.
                    boolean booleanValue = (Boolean) f8_2.a.b();
                    return new Boolean(booleanValue);
                }
            }
        }

        @Override
        public void onEvent(int what, Object data) {}

    @Override
    public androidx.lifecycle.n0_2 d(Class c) {
        // c is ignored, so every request gets a new SimpleViewModel whatever class was asked for.
        return new SimpleViewModel();
    }

        public SettingsHelperLibraryRoles(Context context, androidx.camera.lifecycle.i cameraProvider) {
            this.kind = 19;
            // The touch slop result and the gesture detector are not kept; the constructor only
            // runs them for their side effects.
            ViewConfiguration.get(context).getScaledTouchSlop();
            // ScrollGestureListener receives this object before the constructor returns, with kind
            // already set to 19.
            new GestureDetector(context, new ScrollGestureListener(2, this));
        }

        public SettingsHelperLibraryRoles(BatchList quirks) {
            this.kind = 20;
            // The contains result is discarded.
            quirks.contains(UseTorchAsFlashQuirk.class);
        }

    @Override
    public ModuleSelection selectModule(Context context, String moduleId, VersionSource versions) {
        ModuleSelection selection = new ModuleSelection();
        selection.localVersion = versions.getLocalVersion(context, moduleId);
        // choice starts at 1, the result for a newer remote version, and only the checks below
        // lower it.
        int choice = 1;
        int remoteVersion = versions.getRemoteVersion(context, moduleId, true);
        selection.remoteVersion = remoteVersion;
        int localVersion = selection.localVersion;
        // Selection is 0 when neither version exists, -1 when the local version is at least the
        // remote one, and 1 when the remote version is newer; local 3 and remote 5 give 1.
        if(localVersion == 0 && remoteVersion == 0) {
            choice = 0;
        }
        else if(localVersion >= remoteVersion) {
            choice = -1;
        }
        selection.selection = choice;
        return selection;
    }

        @Override
        public CharSequence provideSummary(Preference preference) {
            // The cast assumes a ListPreference; any other preference type throws
            // ClassCastException.
            ListPreference listPreference = (ListPreference)preference;
            // Returns the selected entry, or the "not set" string when no entry is selected.
            return TextUtils.isEmpty(listPreference.getEntry()) ? listPreference.b.getString(R.string.not_set) : listPreference.getEntry();
        }

    /**
     * Deletes text around a collapsed cursor and widens the range to cover any emoji spans it
     * touches; it returns true only when such spans exist and a deletion was made.
     */
    public static boolean deleteSurrogateAwareRange(EditConnection inputConnection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        // Null text or a negative length returns false at once, and the text is not touched.
        if(editable != null && beforeLength >= 0 && afterLength >= 0) {
            // Selection.getSelectionStart and getSelectionEnd give -1 when the text carries no
            // selection, which the check below rejects.
            int start = Selection.getSelectionStart(editable);
            int end = Selection.getSelectionEnd(editable);
            // A selection that is not collapsed or is missing is left untouched and returns false.
            if(start != -1 && end != -1 && start == end) {
                int rangeEnd;
                // In code point mode each unit of beforeLength and afterLength counts one
                // character, whether it is a single char or a surrogate pair.
                if(inCodePoints) {
                    // Walk back over whole code points; a broken surrogate pair makes the start invalid.
                    int remaining = Math.max(beforeLength, 0);
                    int textLength = editable.length();
                    // Breaking out of findStart keeps the computed start. Breaking out of
                    // invalidStart falls through to the assignment of -1 at the end of the block.
                    findStart: {
                        // Each counted step moves back one code point; a low surrogate waits for
                        // its high surrogate, and a lone high surrogate or an unmatched low one
                        // invalidates the start.
                        if(start >= 0 && textLength >= start && remaining >= 0) {
                            // The outer loop restarts the inner one after each complete surrogate
                            // pair, which resets pendingLow to false for the next code point.
                            invalidStart: while(true) {
                                boolean pendingLow = false;
                                while(true) {
                                    if(remaining == 0) {
                                        break findStart;
                                    }
                                    // Example: in "ab" followed by one surrogate pair, with the
                                    // cursor at 4 and a count of 2, the low unit at 3 and the high
                                    // unit at 2 count as one code point. Then "b" at 1 uses up the
                                    // count, leaving start at 1.
                                    if(--start < 0) {
                                        if(pendingLow) {
                                            break invalidStart;
                                        }
                                        // Running out of text before the count is used up clamps
                                        // the start to 0 rather than failing.
                                        start = 0;
                                        break findStart;
                                    }
                                    char ch = editable.charAt(start);
                                    if(pendingLow) {
                                        if(!Character.isHighSurrogate(ch)) {
                                            break invalidStart;
                                        }
                                        remaining--;
                                        break;
                                    }
                                    if(!Character.isSurrogate(ch)) {
                                        remaining--;
                                        continue;
                                    }
                                    if(Character.isHighSurrogate(ch)) {
                                        break invalidStart;
                                    }
                                    pendingLow = true;
                                }
                            }
                        }
                        // Reached when the bounds check fails or a walk breaks out of
                        // invalidStart. The -1 marks the start as unusable.
                        start = -1;
                    }
                    // Walk forward over whole code points; a broken surrogate pair makes the end invalid.
                    int remainingAfter = Math.max(afterLength, 0);
                    // rangeEnd first holds the text length as the walk's limit. It is overwritten
                    // with the end position when the count runs out, and it stays at the length
                    // when the text ends first.
                    rangeEnd = editable.length();
                    findEnd: {
                        // Counting forward, a high surrogate must be followed by a low one;
                        // reaching the end of text with a pending high surrogate, or finding a
                        // lone low surrogate, invalidates the end.
                        if(end >= 0 && rangeEnd >= end && remainingAfter >= 0) {
                            invalidEnd: while(true) {
                                boolean pendingHigh = false;
                                while(true) {
                                    if(remainingAfter == 0) {
                                        rangeEnd = end;
                                        break findEnd;
                                    }
                                    // Example: with the cursor at 0 before one surrogate pair and
                                    // "c", a count of 2 steps over the high unit, completes the
                                    // code point on the low unit, then takes "c". rangeEnd becomes
                                    // 3.
                                    if(end >= rangeEnd) {
                                        if(pendingHigh) {
                                            break invalidEnd;
                                        }
                                        break findEnd;
                                    }
                                    char ch = editable.charAt(end);
                                    if(pendingHigh) {
                                        if(!Character.isLowSurrogate(ch)) {
                                            break invalidEnd;
                                        }
                                        remainingAfter--;
                                        end++;
                                        break;
                                    }
                                    if(!Character.isSurrogate(ch)) {
                                        remainingAfter--;
                                        end++;
                                        continue;
                                    }
                                    if(Character.isLowSurrogate(ch)) {
                                        break invalidEnd;
                                    }
                                    end++;
                                    pendingHigh = true;
                                }
                            }
                        }
                        // As with the start, -1 marks an unusable end.
                        rangeEnd = -1;
                    }
                    // Any broken surrogate pair in either direction cancels the whole deletion.
                    if(start == -1 || rangeEnd == -1) {
                        return false;
                    }
                }
                else {
                    // Counts in UTF-16 units and clamps to the text bounds, so a pair can be split
                    // here.
                    start = Math.max(start - beforeLength, 0);
                    // Example: cursor at 5, beforeLength 10 and afterLength 3 in a text of length
                    // 6 give the range 0 to 6.
                    rangeEnd = Math.min(end + afterLength, editable.length());
                }
                // Only spans of this emoji2 type found in the range count. With none, nothing is
                // deleted and the method returns false, even though a valid range was found.
                androidx.emoji2.text.z_2[] spans = editable.getSpans(start, rangeEnd, androidx.emoji2.text.z_2.class);
                if(spans != null && spans.length > 0) {
                    for(androidx.emoji2.text.z_2 span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        // The range grows to include whole spans, so a partly covered emoji is
                        // removed entirely.
                        start = Math.min(spanStart, start);
                        rangeEnd = Math.max(spanEnd, rangeEnd);
                    }
                    // The delete bounds are clamped to the text once more, so delete never gets a
                    // negative start or an end past the length.
                    int deleteStart = Math.max(start, 0);
                    int deleteEnd = Math.min(rangeEnd, editable.length());
                    // The batch edit groups the deletion into one update for the input connection.
                    inputConnection.beginBatchEdit();
                    editable.delete(deleteStart, deleteEnd);
                    inputConnection.endBatchEdit();
                    // true tells the caller the deletion was done here.
                    return true;
                }
            }
        }
        // Every path that skips the span deletion ends here with false, leaving the text
        // unchanged.
        return false;
    }

}
