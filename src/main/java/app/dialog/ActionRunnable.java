/*
 * Runs one of several UI or background jobs chosen by an integer task id, packing each job's
 * inputs into three untyped fields that every branch casts to the types it expects. run() either
 * handles a case inline (reading IPTC data from a JPEG with a cache, storing a camera flag,
 * sending one HTTPS request, refreshing a transfer list or its confirmation dialog) or calls a
 * private helper that builds a dialog or binds a thumbnail. Results go back through
 * CommandHandler.postToMainThread, a Handler post of a DispatchTask, or by writing into the owning
 * view's fields. Cases 15 and the fingerprint dialog pass this object into a new CommandHandler,
 * so it can be handed on to later work.
 */
package app.dialog;

import android.app.Dialog;
import android.app.Service;
import android.app.job.JobParameters;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;


import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.ShotCountCallback;


import app.camera.AlertDialogHelper;
import app.camera.DialogCallback;
import app.camera.ExtendedDialogCallback;
import app.camera2.CommandHandler;
import app.ftp.FtpSettingView;
import app.gallery.ImageRecyclerView;
import app.gallery.ImageTrayAdapter;
import browser.ImageBrowser;
import app.gallery.PageViewHolder;
import app.gallery.BrowseCameraView;
import app.gallery.ZoomableImageView;
import app.metadata.MetadataSettingView;
import app.meltefen.mix.MessageBus;
import app.task.TaskRunnable;
import app.transfer.TransferSelectStateView;

import auth.DispatchTask;
import auth.SessionClient;
import auth.Tls12SocketFactory;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

public final class ActionRunnable implements Runnable {

    /**
     * Selects the branch in run(); ids with no case (3 to 11, 19 and any others) make run() return
     * without doing anything.
     */
    public final int taskId;
    /**
     * Meaning and runtime type depend on taskId: usually the view, activity or writer the job acts
     * on, but a Boolean in case 1.
     */
    public Object owner;
    public Object argument;
    public Object extra;


    /**
     * Fields keep the meaning of each parameter exactly as passed; callers must pick the objects
     * whose casts match the chosen taskId.
     */
    public ActionRunnable(Object owner, Object argument, Object extra, int taskId) {
        this.taskId = taskId;
        this.owner = owner;
        this.argument = argument;
        this.extra = extra;
    }

    /**
     * Assigns the same fields as the other constructor, only taking them in a different order; the
     * trailing flag changes no field.
     */
    public ActionRunnable(Object argument, Object extra, Object owner, int taskId, boolean argumentFirst) {
        this.taskId = taskId;
        this.argument = argument;
        this.extra = extra;
        this.owner = owner;
    }


    @Override
    public final void run() {
        switch (this.taskId) {
            case 0: {
                // Results are posted through this handler, so callers get exactly one post on a
                // cache hit, a successful read or an IOException.
                CommandHandler commandHandler = (CommandHandler) extra;
                IptcWriter iptcWriterInstance = (IptcWriter) owner;
                // Cache hits skip file access entirely; entries are keyed by the item's
                // currentObjectId.
                IptcData iptcData = (IptcData) iptcWriterInstance.cache.get(((EosItem) argument).currentObjectId);
                if (iptcData != null) {
                    commandHandler.postToMainThread(iptcData);
                    return;
                }
                // With no alternate name nothing is posted, so the caller receives no callback at
                // all for such items.
                String sourcePath = ((EosItem) argument).getAlternateName();

                if (sourcePath != null) {

                    JpegIptcEditor jpegIptcEditorInstance = new JpegIptcEditor();

                    try {
                        // If the segments cannot be read the method returns without posting or
                        // caching, again leaving the caller without a callback.
                        if (jpegIptcEditorInstance.readSegments(sourcePath)) {
                            iptcData = new IptcData();
                            IptcData finalData = iptcData;
                            String xmpContent = jpegIptcEditorInstance.xmpContent;
                            // A JPEG without XMP parses an empty string, so the item still gets a
                            // cached IptcData rather than being re-read next time.
                            iptcData.parse(xmpContent == null ? "" : xmpContent);
                            iptcWriterInstance.cache.put(((EosItem) argument).currentObjectId, finalData);
                            commandHandler.postToMainThread(iptcData);
                            return;
                        }
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On read failure null is posted and nothing is cached, so a later request
                        // for the same item tries the file again.
                        commandHandler.postToMainThread(null);
                        return;
                    }
                }
                return;
            }
            case 1: {
                ShotCountCallback shotCountCallbackInstance = (ShotCountCallback) argument;
                CameraResult result = (CameraResult) extra;
                Boolean supported = (Boolean) owner;
                // WaitEventRegistry kind 5 posts the camera's capability answer here: it is stored
                // only when a result is present and its code is 0.
                if (result != null && result.code == 0) {
                    EOSCamera eosCamera = shotCountCallbackInstance.camera;
                    eosCamera.flashSupported = supported;
                }
                return;
            }
            case 2:
                // Holding SessionClient.lock keeps requests made through this case one at a time,
                // for as long as the request and the post take.
                synchronized (SessionClient.lock) {
                    Object task = null;
                    String contentType;
                    HttpsURLConnection conn = null;
                    InputStream inputStream = null;
                    try {
                        // The MessageBus carries the request: secondary is the URL, primary the
                        // method, tertiary the Authorization value, quaternary the Content-Type
                        // and extra the body.
                        conn = (HttpsURLConnection) new URL((String) ((MessageBus) extra).secondary).openConnection();
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        // Wraps the connection's own socket factory so the request goes over the
                        // TLS 1.2 factory.
                        conn.setSSLSocketFactory(new Tls12SocketFactory(conn.getSSLSocketFactory()));
                        conn.setRequestMethod((String) ((MessageBus) extra).primary);
                        contentType = (String) ((MessageBus) extra).tertiary;
                        // Each optional part is sent only when its string is non-empty; a null
                        // string throws here and ends in the 500 fallback below.
                        if (!contentType.isEmpty()) {
                            conn.setRequestProperty("Authorization", contentType);
                        }

                        contentType = (String) ((MessageBus) extra).quaternary;
                        if (!contentType.isEmpty()) {
                            conn.setRequestProperty("Content-Type", contentType);
                        }

                        contentType = (String) ((MessageBus) extra).extra;
                        if (!contentType.isEmpty()) {
                            byte[] sendBytes = contentType.getBytes(StandardCharsets.UTF_8);
                            // The body must be written before connect() and getResponseCode();
                            // setDoOutput is required for the request to carry one.
                            conn.setDoOutput(true);
                            OutputStream outputStream = conn.getOutputStream();
                            outputStream.write(sendBytes);
                            outputStream.close();
                        }

                        conn.connect();


                        int responseCode = conn.getResponseCode();
                        String responseBody = "";
                        // A body is read only for 2xx responses other than 204 No Content
                        if (HttpsURLConnection.HTTP_OK <= responseCode && responseCode < 300) {
                            if (responseCode != 204) {
                                inputStream = conn.getInputStream();
                                BufferedReader bfr = new BufferedReader(new InputStreamReader(inputStream));
                                while (true) {
                                    String responseString;
                                    if ((responseString = bfr.readLine()) == null) {
                                        break;
                                    }
                                    // Lines are joined without separators, so a body of "a\nb"
                                    // arrives as "ab".
                                    responseBody = responseBody + responseString;
                                }
                            }
                        }
                        // Non-2xx codes and 204 still produce a DispatchTask, with an empty body;
                        // for example a 404 is passed on as 404 with "".
                        task = new DispatchTask(this, responseCode, responseBody, 0);

                    } catch (Exception e) {
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    // Any exception leaves task null, so the caller always gets a result, reported
                    // as 500 with an empty body.
                    if (task == null) {
                        task = new DispatchTask(this, HttpsURLConnection.HTTP_INTERNAL_ERROR, "", 0);
                    }
                    Handler handler = (Handler) argument;
                    Runnable runnable = (Runnable) task;
                    // The result is delivered on the Handler's thread, which callers supply as
                    // argument.
                    handler.post(runnable);
                }
                return;
            case 12: {
                TransferSelectStateView view = (TransferSelectStateView) owner;
                AlertDialogHelper checkerInstance = view.runningChecker;
                AlertDialogHelper dialogObject;
                // A confirmation already on screen is dismissed first, so only the newest one
                // stays visible.
                if (checkerInstance != null && checkerInstance.isShowing()) {
                    dialogObject = view.runningChecker;
                    dialogObject.dismissDialog();
                }
                view.runningChecker = new AlertDialogHelper(null);

                String nextActivity = (String) argument;
                // Shows a yes/no dialog whose message is argument; the callbacks are attached
                // afterwards through showWithCallbacks.
                view.runningChecker.show(view.activity, 1, null, null, nextActivity, R.string.str_common_yes, R.string.str_common_no, true, false);
                dialogObject = view.runningChecker;
                ExtendedDialogCallback callbackObject = (ExtendedDialogCallback) extra;
                dialogObject.showWithCallbacks(callbackObject);
                return;
            }
            case 13: {
                List filteredObjectList = (List) extra;
                TransferSelectStateView view = (TransferSelectStateView) owner;
                int radioSelectButtonId = view.filterRadioGroup.getCheckedRadioButtonId();
                // With any filter other than "all" the filtered list in extra is shown, and the
                // empty-state text appears only when it has no entries.
                if (radioSelectButtonId != R.id.select_state_filter_all) {
                    view.listAdapter.submitList(filteredObjectList);
                    if (filteredObjectList.isEmpty()) {
                        view.errorEmptyText.setVisibility(View.VISIBLE);
                        return;
                    }
                    view.errorEmptyText.setVisibility(View.GONE);
                    return;
                }
                // The "all" filter shows the full list from argument and always hides the
                // empty-state text, even when that list is empty.
                view.listAdapter.submitList((ArrayList) argument);
                view.errorEmptyText.setVisibility(View.GONE);
                return;
            }
            case 14:
                showFingerprintDialog();
                return;
            case 15:
                ((EOSCamera) argument).sendCommandByType(1, true, new CommandHandler(20, this));
                return;
            case 16:
                showProgressDialog();
                return;
            case 17:
                showMessageDialog();
                return;
            case 18:
                loadThumbnail();
                return;
            case 20:
                showDialogFragment();
                return;
        }
    }

    private final void showDialogFragment() {
        MetadataSettingView view = (MetadataSettingView) owner;
        AlertDialogHelper helperInstance = new AlertDialogHelper(null);

        // The new helper is stored on the view as progressDialog so the view can reach it later.
        AlertDialogHelper dialogObject = view.progressDialog = helperInstance;
        Context activityInstance = view.getContext();
        int msgIcon = 1;
        String nextActivity = (String) argument;
        // Passes 0 where the other dialogs pass a cancel string, giving an OK-only message taken
        // from argument.
        dialogObject.show(activityInstance, msgIcon, null, null, nextActivity, R.string.str_common_ok, 0, true, false);
        // The callback from extra is set on the stored helper before showDialog() displays it.
        view.progressDialog.callback = (DialogCallback) extra;

        helperInstance.showDialog();
    }


    private final void loadThumbnail() {
        EosItem itemObject = (EosItem) argument;
        ImageBrowser pageCacheInstance = ImageBrowser.INSTANCE;
        // The item's position in the shared ImageBrowser list is used as its layout position in
        // the recycler view.
        int itemCounter = pageCacheInstance.getIndexOf(itemObject);
        ImageRecyclerView clickedView = (ImageRecyclerView) owner;
        PageViewHolder pagerViewHolder = (PageViewHolder) clickedView.findViewHolderForLayoutPosition(itemCounter);
        // If that position has no bound holder, for instance when it is scrolled out of view, the
        // bitmap is dropped.
        if (pagerViewHolder == null) {
            return;
        }
        ImageTrayAdapter imageAdapter = (ImageTrayAdapter) clickedView.getAdapter();
        if (imageAdapter == null) {
            return;
        }
        Bitmap bitmapInstance = (Bitmap) extra;
        ZoomableImageView imageView = pagerViewHolder.imageView;
        // The adapter binds the bitmap into the holder's zoomable image view for this item.
        imageAdapter.bindImage(itemObject, bitmapInstance, imageView);
    }

    private final void showMessageDialog() {
        DialogCallback callbackObject = (DialogCallback) argument;
        // The DialogCallback from argument is given to the helper at construction, unlike the
        // metadata dialog, which sets it afterwards.
        AlertDialogHelper helperInstance = new AlertDialogHelper(callbackObject);

        MIXLocalImageActivity imageActivity = (MIXLocalImageActivity) owner;
        // Shows an OK-only message from extra on the owning activity.
        helperInstance.show(imageActivity, 1, null, null, (String) extra, R.string.str_common_ok, 0, true, false);
        helperInstance.showDialog();
    }

    private final void showProgressDialog() {
        // The context comes from a weak reference held in argument.
        Context contextInstance = (Context) ((WeakReference) argument).get();
        BrowseCameraView cameraView = (BrowseCameraView) owner;
        Dialog dialogHandler = cameraView.dialog;
        // A dialog is built only when the view holds none, so repeated calls while one exists show
        // nothing new and keep the first message.
        if (dialogHandler == null) {
            Dialog dialogObject = cameraView.dialog = new Dialog(contextInstance, R.style.CCStyleNoTitleNoBackDialogStyle);
            dialogObject.setContentView(R.layout.common_processing_progress_view);

            View messageView = dialogObject.findViewById(R.id.common_processing_progress_text_view);
            TextView messageTextView = (TextView) messageView;
            String messageText = (String) extra;
            // A null message shows as empty text instead of being passed to setText.
            if (messageText != null) {
                messageTextView.setText(messageText);
            } else {
                messageTextView.setText("");
            }
            // The progress dialog cannot be dismissed by the user; it stays until code using
            // cameraView.dialog closes it.
            dialogObject.setCancelable(false);
            dialogObject.show();
        }
    }

    private final void showFingerprintDialog() {
        FtpSettingView callingView = (FtpSettingView) owner;
        // The message is three lines: the check prompt, the server fingerprint from argument, then
        // the trust confirmation.
        String message = callingView.activity.getString(R.string.str_sftp_check_server_fingerprint) + "\n" + (String) argument + "\n" + callingView.activity.getString(R.string.str_sftp_trust_server_connect_confirm);

        // The dialog's button handling goes through a CommandHandler that carries this runnable.
        CommandHandler handler = new CommandHandler(13, this);
        AlertDialogHelper helper = new AlertDialogHelper(handler);
        helper.show(callingView.activity, 1, null, null, message, R.string.str_common_ok, R.string.str_common_cancel, true, false);
        helper.showDialog();
        // The helper is kept as the view's listener after it is shown, so the view can reach the
        // open dialog.
        callingView.listener = helper;
    }


}
