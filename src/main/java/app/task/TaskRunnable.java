/*
 * Runs one of several small UI, logging or recording actions, chosen by an integer type code given
 * at construction. The target field holds the object acted on and the payload field holds the data
 * or callback for that action; their runtime types depend on the code, and each case casts them.
 * All three fields are final and set by one of three constructors, so run only reads them. Any
 * code without a case of its own treats the payload as a Consumer and passes it the target.
 */
package app.task;

import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;


import com.fenrovex.eos.EosItem;

import auth.ActionReceiver;
import auth.AuthSession;
import auth.SessionClient;
import auth.TokenClient;

import app.analytics.ConsentEntry;
import app.analytics.ConsentType;

import app.camera.AlertDialogHelper;
import app.camera2.CameraListListener;
import app.database.CallbackDispatcher;
import app.database.DialogCancelListener;
import app.ftp.FtpSettingView;
import app.gallery.ImageRecyclerView;
import browser.ImageBrowser;
import app.gallery.ZoomableImageView;
import app.metadata.preset.IptcPresetEditView;
import tasks.Task;
import app.transfer.TransferEntry;
import app.transfer.TransferSentLog;
import app.ui.DeferredSectionUpdate;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import melvador.WavRecorder;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageShowingView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageShowingView;
import jp.co.fenrovex.ic.cameraconnect.sas.LogoutActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskRunnable implements Runnable {
    /**
     * Action data: a message string, Intent, byte array, entry, item or Consumer, depending on
     * type.
     */
    public final Object payload;
    /**
     * Object the action works on, usually an activity, view or recorder; cast per case in run.
     */
    public final Object target;
    /**
     * Selects the switch branch in run; values with no case fall to the default Consumer call.
     */
    public final int type;

    /**
     * Takes payload before type and target; the four-argument constructor takes target first.
     */
    public TaskRunnable(Object payload, int type, Object target) {
        this.type = type;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        // Each case returns at its end, so exactly one action runs per call.
        switch (this.type) {
            case 2: {
                // Builds a one-button OK dialog showing the payload string, using the preset edit
                // view's context.
                AlertDialogHelper confirmDialog = new AlertDialogHelper(null);
                confirmDialog.show(((IptcPresetEditView) this.target).context, 1, null, null, (String) this.payload, R.string.str_common_ok, 0, true, false);
                confirmDialog.showDialog();
                return;
            }
            case 3: {
                // Waits for the token lock, then opens the logout page in a custom tab
                AtomicBoolean atomicBoolean = TokenClient.inFlight;
                Objects.toString(atomicBoolean);
                // Spins until this call flips the shared flag from false to true, sleeping 200 ms
                // between tries; an interrupt is only printed and the loop continues.
                while (!atomicBoolean.compareAndSet(false, true)) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                String token = AuthSession.instance.accessToken;
                // With no token the flag is released at once; on the browser path it stays set
                // after this method returns.
                if (!token.isEmpty()) {
                    String apiHost = AuthSession.getApiHost();
                    Uri uri = Uri.parse("https://" + apiHost + "/v1/api/logout?token=" + token
                            + "&redirectUrl=mft-logout://client.example");
                    // The Bundle stored in the exception field and the Intent held in lock are the
                    // start options and intent that buildIntent hands back as objA and objB.
                    Task contributor = new Task(1);
                    Bundle bundle = new Bundle();
                    bundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", -16777216);
                    contributor.exception = bundle;
                    ((Intent) contributor.lock).putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
                    CallbackDispatcher callbackDispatcher = contributor.buildIntent();
                    try {
                        // Payload and target are both expected to be LogoutActivity; the payload
                        // serves as the Context that starts the browser intent.
                        Context context = (LogoutActivity) this.payload;
                        Intent intent = (Intent) callbackDispatcher.objB;
                        intent.setData(uri);
                        context.startActivity(intent, (Bundle) callbackDispatcher.objA);
                    } catch (ActivityNotFoundException e) {
                        // When no activity can handle the intent, the session flag is set and the
                        // target activity is closed instead.
                        SessionClient.loggedIn = true;
                        e.getLocalizedMessage();
                        ((LogoutActivity) this.target).finish();
                    }
                } else {
                    atomicBoolean.set(false);
                }
                return;
            }
            case 12: {
                MIXAppSettingActivity activity = (MIXAppSettingActivity) this.target;
                // The dialog is kept in the activity's messageDialog field rather than a local, so
                // the activity holds a reference to it.
                activity.messageDialog = new AlertDialogHelper(null);
                activity.messageDialog.show(activity, 1, null, null, (String) this.payload, R.string.str_common_ok, 0, true, false);
                activity.messageDialog.showDialog();
                return;
            }
            case 13:
                ((MIXTopActivity) this.target).startActivity((Intent) this.payload);
                return;
            case 14: {
                MIXTopActivity mixTopActivity = (MIXTopActivity) this.target;
                // Creates and shows the progress dialog only when none exists yet, so repeated
                // posts don't stack dialogs; it can't be cancelled by the user.
                if (mixTopActivity.progressDialog == null) {
                    mixTopActivity.progressDialog = new Dialog((MIXTopActivity) this.payload, R.style.CCStyleNoTitleNoBackDialogStyle);
                    mixTopActivity.progressDialog.setContentView(R.layout.common_processing_progress_view);
                    ((TextView) mixTopActivity.progressDialog.findViewById(R.id.common_processing_progress_text_view)).setText("");
                    mixTopActivity.progressDialog.setCancelable(false);
                    mixTopActivity.progressDialog.show();
                }
                return;
            }
            case 17: {
                TransferSentLog sentLog = (TransferSentLog) this.target;
                TransferEntry entry = (TransferEntry) this.payload;
                try {
                    // The in-memory list is updated under its own lock before any file I/O, so the
                    // entry stays recorded even if writing the file throws.
                    synchronized (sentLog.sentEntries) {
                        sentLog.sentEntries.add(entry);
                    }
                    sentLog.getClass();
                    long currentTimeMillis = System.currentTimeMillis();
                    Locale locale = Locale.getDefault();
                    // One log file per day, named with the eight-digit year, month and day in the
                    // default locale; the stream is opened in append mode, so each entry adds a
                    // line.
                    String fileName = new SimpleDateFormat("yyyyMMdd", locale).format(new Date(currentTimeMillis));
                    File directory = TransferSentLog.getSentLogDir();
                    File file = new File(directory, fileName);
                    FileOutputStream stream = new FileOutputStream(file, true);
                    OutputStreamWriter streamWriter = new OutputStreamWriter(stream, "UTF-8");
                    BufferedWriter writer = new BufferedWriter(streamWriter);
                    // Writes the path first, then four key/value fragments from formatEntry, then
                    // a newline that ends the record.
                    writer.write("OrgFileName=" + entry.path);
                    writer.write(TransferSentLog.formatEntry(sentLog, "Time", String.valueOf(entry.size)));
                    writer.write(TransferSentLog.formatEntry(sentLog, "keyIsCamera", String.valueOf(entry.done)));
                    writer.write(TransferSentLog.formatEntry(sentLog, "IsDownloaded", String.valueOf(entry.failed)));
                    writer.write(TransferSentLog.formatEntry(sentLog, "IsUploaded", String.valueOf(entry.cancelled)));
                    writer.write("\n");
                    writer.close();
                    streamWriter.close();
                    stream.close();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            case 18:
                try {
                    ((WavRecorder) this.target).writer.write((byte[]) this.payload);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            case 19: {
                CameraListListener cameraInfo = (CameraListListener) this.payload;
                // A null payload is skipped, so nothing is cancelled.
                if (cameraInfo != null) {
                    cameraInfo.onCancel();
                }
                return;
            }
            case 21: {
                AlertDialogHelper okDialog = new AlertDialogHelper(null);
                okDialog.show(((FtpSettingView) this.target).activity, 1, null, null, (String) this.payload, R.string.str_common_ok, 0, true, false);
                okDialog.showDialog();
                return;
            }
            case 22:
                ((MIXImageShowingView) this.target).getHandler().post(new DeferredSectionUpdate(12, this));
                return;
            case 23:
                ((MIXLocalImageShowingView) this.target).getHandler().post(new DeferredSectionUpdate(15, this));
                return;
            case 24: {
                ImageRecyclerView imageRecyclerView = (ImageRecyclerView) this.target;
                ImageBrowser importManager = ImageBrowser.INSTANCE;
                EosItem eosItemSelectedItem = (EosItem) this.payload;
                // A negative index means the item is not in the browser's list, so nothing is
                // rebound.
                int iIndexOfItem = importManager.getIndexOf(eosItemSelectedItem);
                if (iIndexOfItem >= 0) {
                    // Returns null when that position has no laid-out holder, for example when
                    // scrolled off screen; the image then binds later through the adapter as
                    // usual.
                    ViewHolder viewHolder = imageRecyclerView.findViewHolderForAdapterPosition(iIndexOfItem);
                    if (viewHolder != null) {
                        // The holder's itemView is cast to ZoomableImageView and the selected item
                        // is bound into it again.
                        imageRecyclerView.trayAdapter.bindImage(eosItemSelectedItem, null, (ZoomableImageView) viewHolder.itemView);
                    }
                }
                return;
            }
            default:
                ((Consumer) this.payload).accept(this.target);
                return;
        }
    }

    /**
     * Takes target first; the boolean only selects this overload and its value is not stored.
     */
    public TaskRunnable(Object target, Object payload, int type, boolean swapped) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Fixes the type to 18 so run writes the data to the recorder.
     */
    public TaskRunnable(WavRecorder wavRecorder, byte[] data) {
        this.type = 18;
        this.target = wavRecorder;
        // Cloning the array means later changes to the caller's buffer do not affect what run
        // writes.
        this.payload = (byte[]) data.clone();
    }
}
