/*
 * Handles clicks on settings-screen rows by turning a fixed integer action code into one of
 * several results: a scene push, a message-bus dialog request, a platform dialog, an external
 * browser launch, or an overlay view built in place. In mode 0, each click first reads the
 * settings view from the holder. It then bails out while the license overlay is showing, while
 * SceneUtils.isServiceReady() is true, or while the host activity already marks a setting scene as
 * open. Dialog requests share one pattern: the request is posted to the default MessageBus only
 * when enqueueMessage accepts the message id together with one of the view's callbacks. Several
 * branches cast the view's listener or context to MIXAppSettingActivity and keep state on it, such
 * as isSettingSceneOpen, licenseView, logListView and the dialog helpers, so later clicks see what
 * earlier ones created.
 */
package app.camera;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.callback.ActivityClickListener;
import app.callback.SettingActivityRef;
import app.callback.UsbConnectionSettingView;
import app.callback.ImportRunnable;
import app.callback.WifiConnectionView;
import app.callback.SettingDialogCallbacks;
import app.callback.SettingsPage;
import app.callback.TouchConsumer;
import app.callback.TransferTypeSettingView;
import app.database.CallbackDispatcher;
import app.database.DialogCancelListener;
import app.analytics.DialogCallback;
import app.dialog.ActionClickListener;
import app.ui.controls.ItemClickListener;
import app.meltefen.mix.MessageBus;
import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessagePriority;
import app.scene.AppLaunchHelper;
import app.scene.SceneUtils;
import app.galvivik.AnalyticsTracker;
import app.transfer.ItemGroup;
import app.transfer.LogExportClickListener;
import app.transfer.LogListAdapter;
import app.transfer.LogPanelClickListener;
import app.transfer.LogPanelView;
import app.transfer.TransferHelper;
import app.transfer.TransferTask;
import app.ftp.Protocol;
import app.util.EnumValues;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingView;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Click handler for the settings screen. mode 0 dispatches the settings-row actions by action
 * code; any other mode handles only action 25, the metadata help dialog. The holder supplies the
 * settings view through holder.settingView.
 */
public final class SettingClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 runs the full action dispatch and any other value runs the
     * help branch, so a listener built with mode 1 and action 12 does nothing when clicked.
     */
    public final int mode;
    /**
     * Row holder whose settingView field is read on every click rather than cached here, so the
     * listener follows whatever view the holder holds at click time.
     */
    public final SettingListAdapter holder;
    /**
     * Row action code compared against fixed constants in onClick; a code with no matching branch
     * makes the click a no-op once the guard checks have passed.
     */
    public final int action;

    /**
     * Stores the three values unchanged with no validation, so an unknown action or mode simply
     * falls through onClick without effect.
     */
    public SettingClickListener(SettingListAdapter holder, int action, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Both branches read holder.settingView fresh and return at their end, so nothing runs
        // after the switch.
        switch (this.mode) {
            case 0: {
                SettingListAdapter holder = this.holder;
                int action = this.action;
                MIXAppSettingView settingView = holder.settingView;
                // These values are hoisted because several branches below share them: view
                // priority for the full-screen overview messages, and mid priority plus the
                // browser-error id for dialog requests.
                MessagePriority viewPriority = MessagePriority.PRIORITY_VIEW;
                MessageId browserErrorId = MessageId.MSG_ID_BROWSER_ERROR_DIALOG;
                MessagePriority midPriority = MessagePriority.PRIORITY_MID;
                // When set, the settings view's listener is the host activity; it may be null, so
                // every branch that casts it checks for null first.
                SettingActivityRef listener = settingView.appSettingViewListener;
                if (listener != null) {
                    // While the third-party license overlay is visible, every row click is
                    // swallowed so nothing opens beneath it; a null licenseView means the overlay
                    // was never inflated.
                    View licenseView = ((MIXAppSettingActivity) listener).licenseView;
                    if (licenseView != null && licenseView.getVisibility() == View.VISIBLE) {
                        return;
                    }
                }
                // Clicks are ignored whenever SceneUtils.isServiceReady() returns true, before any
                // action code is examined.
                if (SceneUtils.isServiceReady()) {
                    return;
                }
                // The view's context is cast to MIXAppSettingActivity, so the settings view must
                // be hosted by that activity or this cast throws ClassCastException. The flag read
                // next blocks every action while another setting scene is marked open.
                MIXAppSettingActivity context = (MIXAppSettingActivity) settingView.getContext();
                if (context != null && context.isSettingSceneOpen) {
                    return;
                }
                // Action 12 only asks the host activity to add its overlay view; with no listener
                // attached the click does nothing.
                if (action == 12) {
                    if (listener != null) {
                        ((MIXAppSettingActivity) listener).addOverlayView();
                    }
                } else if (action == 2) {
                    // Codes 2, 4, 5, 6 and 11 each push one SettingsPage scene onto the settings
                    // view, with no checks beyond the shared guards above.
                    settingView.pushScene(SettingsPage.PURCHASE);
                } else if (action == 4) {
                    settingView.pushScene(SettingsPage.IMPORT_CAMERA);
                } else if (action == 5) {
                    settingView.pushScene(SettingsPage.UPLOAD);
                } else if (action == 6) {
                    settingView.pushScene(SettingsPage.METADATA);
                } else if (action == 11) {
                    settingView.pushScene(SettingsPage.RESET);
                } else if (action == 3) {
                    // Dialog request pattern reused by several branches: enqueueMessage registers
                    // the id with a view callback at mid priority and returns whether it was
                    // accepted. Only then is an args object holding the view attached as the close
                    // option of a new args for the same id, and the result is posted with false.
                    // If the bus refuses, the click has no effect.
                    if (MessageBus.getDefaultInstance().enqueueMessage(MessageId.MSG_ID_SETTING_DEVICE_NAME, midPriority, settingView.onResultCallback)) {
                        MessageArgs messageArgs = new MessageArgs();
                        messageArgs.setView(settingView);
                        MessageArgs messageArgs2 = new MessageArgs(MessageId.MSG_ID_SETTING_DEVICE_NAME);
                        messageArgs2.setCloseOption(messageArgs);
                        MessageBus.getDefaultInstance().postMessage(messageArgs2, false);
                    }
                } else if (action == 26) {
                    // Codes 26 and 27 open a connection-settings dialog only when no camera is
                    // connected or its session is not open; a connected camera with sessionOpen
                    // true makes the click a no-op.
                    EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                    if ((camera == null || !camera.sessionOpen) && context != null && !context.isSettingSceneOpen) {
                        // Marking the scene open before building the dialog makes later row clicks
                        // bail out at the guard above while it is up.
                        context.isSettingSceneOpen = true;
                        // pendingCallback holds a single dialog helper on the activity; a new one
                        // is built only while the field is null, so repeated calls do not stack
                        // dialogs.
                        if (context.pendingCallback == null) {
                            WifiConnectionView resetDialogView = new WifiConnectionView(context);
                            context.pendingCallback = new AlertDialogHelper(null);
                            // show receives the WifiConnectionView as content, the OK string, and
                            // 0 in the slot where action 23 passes a cancel string;
                            // showWithCallbacks then displays it with a CallbackDispatcher built
                            // on the activity.
                            context.pendingCallback.show(context, 1, resetDialogView, null, null, R.string.str_common_ok, 0, true, false);
                            context.pendingCallback.showWithCallbacks(new CallbackDispatcher(context, 4));
                        }
                    }
                } else if (action == 27) {
                    EOSCamera camera2 = EOSCore.sharedInstance.connectedCamera;
                    if ((camera2 == null || !camera2.sessionOpen) && context != null && !context.isSettingSceneOpen) {
                        context.isSettingSceneOpen = true;
                        if (context.pendingCallback == null) {
                            // Same flow as action 26, but with a UsbConnectionSettingView and a
                            // DialogCancelListener. It shares the same pendingCallback slot, so
                            // neither dialog is created while the other's helper is still stored.
                            UsbConnectionSettingView cacheDialogView = new UsbConnectionSettingView(context);
                            context.pendingCallback = new AlertDialogHelper(null);
                            context.pendingCallback.show(context, 1, cacheDialogView, null, null, R.string.str_common_ok, 0, true, false);
                            context.pendingCallback.showWithCallbacks(new DialogCancelListener(4, context));
                        }
                    }
                } else if (action == 17) {
                    // Logout dialog request through the shared enqueue-then-post pattern, with
                    // onDialogAction as the result callback.
                    if (MessageBus.getDefaultInstance().enqueueMessage(MessageId.MSG_ID_PURCHASE_CANON_ID_LOGOUT_DIALOG, midPriority, settingView.onDialogAction)) {
                        MessageArgs messageArgs = new MessageArgs();
                        messageArgs.setView(settingView);
                        MessageArgs messageArgs2 = new MessageArgs(MessageId.MSG_ID_PURCHASE_CANON_ID_LOGOUT_DIALOG);
                        messageArgs2.setCloseOption(messageArgs);
                        MessageBus.getDefaultInstance().postMessage(messageArgs2, false);
                    }
                } else if (action == 18) {
                    // Opens a fixed web page in an external app through a VIEW intent built from
                    // the parsed URI.
                    Uri parse = Uri.parse("https://imaging-service.example/app/app.html?app=ctp&utm_source=ctp");
                    Intent viewIntent = new Intent("android.intent.action.VIEW", parse);
                    try {
                        // startActivity throws ActivityNotFoundException when no app handles the
                        // URI; that case becomes a browser-error dialog request through the shared
                        // pattern, with onScrollListener as the callback.
                        settingView.getContext().startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {
                        if (MessageBus.getDefaultInstance().enqueueMessage(browserErrorId, midPriority, settingView.onScrollListener)) {
                            MessageArgs messageArgs3 = new MessageArgs();
                            messageArgs3.setView(settingView);
                            MessageArgs messageArgs4 = new MessageArgs(browserErrorId);
                            messageArgs4.setCloseOption(messageArgs3);
                            MessageBus.getDefaultInstance().postMessage(messageArgs4, false);
                        }
                    }
                } else if (action == 22) {
                    // Reset-message dialog request through the shared pattern, with
                    // onSettingChangeListener as its callback.
                    if (MessageBus.getDefaultInstance().enqueueMessage(MessageId.MSG_ID_SETTING_MESSAGE_RESET, midPriority, settingView.onSettingChangeListener)) {
                        MessageArgs messageArgs5 = new MessageArgs();
                        messageArgs5.setView(settingView);
                        MessageArgs messageArgs6 = new MessageArgs(MessageId.MSG_ID_SETTING_MESSAGE_RESET);
                        messageArgs6.setCloseOption(messageArgs5);
                        MessageBus.getDefaultInstance().postMessage(messageArgs6, false);
                    }
                } else if (action == 23) {
                    // The cache-clear confirmation is shown directly rather than through the bus:
                    // the helper gets DialogCallback 7, a confirm message string, and OK and
                    // Cancel buttons, and showDialog displays it.
                    AlertDialogHelper alertDialogHelper = new AlertDialogHelper(new DialogCallback(7));
                    alertDialogHelper.show(settingView.getContext(), 1, null, null, settingView.getResources().getString(R.string.str_reset_clear_cache_confirm), R.string.str_common_ok, R.string.str_common_cancel, true, false);
                    alertDialogHelper.showDialog();
                } else if (action == 24) {
                    // Deletion runs only with a host activity and an accepted bus message. Click
                    // handlers run on the UI thread, so runOnUiThread executes the mode-1
                    // ImportRunnable immediately, and it finishes before the thread running mode 0
                    // is started.
                    if (context != null && MessageBus.getDefaultInstance().enqueueMessage(MessageId.MSG_ID_IMAGE_ALL_DELETE, midPriority, settingView.onPermissionResult)) {
                        MIXAppSettingActivity activity = (MIXAppSettingActivity) settingView.getContext();
                        activity.runOnUiThread(new ImportRunnable(settingView, activity, 1));
                        new Thread(new ImportRunnable(settingView, context, 0)).start();
                    }
                } else if (action == 8) {
                    // The license overlay is inflated into the activity frame on first use and
                    // stored in licenseView. Later clicks only make that stored view visible
                    // again, so the license text is read just once.
                    if (listener != null) {
                        MIXAppSettingActivity activity2 = (MIXAppSettingActivity) listener;
                        View licenseView = activity2.licenseView;
                        if (licenseView == null) {
                            ViewGroup viewGroup = (ViewGroup) activity2.findViewById(R.id.setting_activity_frame);
                            LayoutInflater.from(activity2).inflate(R.layout.setting_third_party_license, viewGroup, true);
                            activity2.licenseView = activity2.findViewById(R.id.third_party_license_view);
                            TextView textView = (TextView) activity2.licenseView.findViewById(R.id.license_text);
                            // The raw resource is read line by line and each line gets a trailing
                            // newline, so a file with lines a and b yields "a\nb\n".
                            InputStream stream = activity2.getResources().openRawResource(R.raw.android_third_party_license);
                            String text = "";
                            BufferedReader reader = null;
                            try {
                                StringBuilder builder = new StringBuilder();
                                // The inner catch closes the reader before rethrowing, and an
                                // IOException then reaches the empty outer catch. Because text is
                                // assigned only after the loop completes, a read failure leaves it
                                // empty and the overlay shows blank text.
                                try {
                                    reader = new BufferedReader(new InputStreamReader(stream));
                                    String line;
                                    while ((line = reader.readLine()) != null) {
                                        builder.append(line + "\n");
                                    }
                                    text = builder.toString();
                                } catch (Throwable e) {
                                    if (reader != null) {
                                        reader.close();
                                    }
                                    throw e;
                                }
                                // On the normal path the reader is closed after the full text has
                                // been built.
                                reader.close();
                            } catch (IOException e) {
                            }
                            textView.setText(text);
                            // The back button gets ActivityClickListener mode 1 on the activity.
                            activity2.findViewById(R.id.license_back_btn).setOnClickListener(new ActivityClickListener(activity2, 1));
                        } else {
                            licenseView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (action == 9) {
                    // Action 9 does nothing when the view has no context; otherwise
                    // AppLaunchHelper.isChinaLocale() picks one of two fixed privacy pages for the
                    // intent.
                    Context viewContext = settingView.getContext();
                    if (viewContext != null) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        AppLaunchHelper.getInstance().getClass();
                        intent.setData(Uri.parse(AppLaunchHelper.isChinaLocale() ? "https://privacy-cn.example/about/secrecy/index.html" : "https://account-id.example/accountid/#/policy"));
                        try {
                            AppLaunchHelper.getInstance().getClass();
                            // The intent is checked for a handling app before launch. When none
                            // resolves, a plain message dialog is shown instead of the bus error
                            // request, and the catch still covers a failure raised by
                            // startActivity itself.
                            if (AppLaunchHelper.isIntentResolvable(viewContext, intent)) {
                                intent.setFlags(268435456);
                                viewContext.startActivity(intent);
                            } else {
                                settingView.showMessageDialog(viewContext.getString(R.string.str_browser_setting_error_message));
                            }
                        } catch (ActivityNotFoundException e) {
                            if (MessageBus.getDefaultInstance().enqueueMessage(browserErrorId, midPriority, settingView.onScrollListener)) {
                                MessageArgs messageArgs7 = new MessageArgs();
                                messageArgs7.setView(settingView);
                                MessageArgs messageArgs8 = new MessageArgs(browserErrorId);
                                messageArgs8.setCloseOption(messageArgs7);
                                MessageBus.getDefaultInstance().postMessage(messageArgs8, false);
                            }
                        }
                    }
                } else if (action == 30) {
                    // Action 30 opens another fixed page with the same flag value as action 9 when
                    // the view has a context.
                    Context context2 = settingView.getContext();
                    if (context2 != null) {
                        Intent intent2 = new Intent("android.intent.action.VIEW");
                        intent2.setData(Uri.parse("https://beian.miit.gov.cn"));
                        intent2.setFlags(268435456);
                        context2.startActivity(intent2);
                    }
                } else if (action == 29) {
                    // The agreement screen is posted with view priority and no close option. It is
                    // posted only when the bus's current message id differs from it and
                    // enqueueMessage accepts it, so a tap while it is current does nothing.
                    if (listener != null) {
                        MIXAppSettingActivity activity = (MIXAppSettingActivity) listener;
                        MessageBus.getDefaultInstance().getClass();
                        MessageId currentId = MessageBus.getCurrentMessageId();
                        MessageId messageId4 = MessageId.MSG_ID_ANALYTICS_AGREEMENT_VIEW;
                        if (currentId != messageId4 && MessageBus.getDefaultInstance().enqueueMessage(messageId4, viewPriority, activity.uploadDestinationBackListener)) {
                            MessageArgs messageArgs9 = new MessageArgs(messageId4);
                            MessageBus.getDefaultInstance().postMessage(messageArgs9, false);
                        }
                    }
                } else if (action == 39) {
                    // Log-output dialog request through the shared pattern, with onItemSelected as
                    // the callback.
                    if (MessageBus.getDefaultInstance().enqueueMessage(MessageId.MSG_ID_SETTING_LOG_OUTPUT, midPriority, settingView.onItemSelected)) {
                        MessageArgs messageArgs10 = new MessageArgs();
                        messageArgs10.setView(settingView);
                        MessageArgs messageArgs11 = new MessageArgs(MessageId.MSG_ID_SETTING_LOG_OUTPUT);
                        messageArgs11.setCloseOption(messageArgs10);
                        MessageBus.getDefaultInstance().postMessage(messageArgs11, false);
                    }
                } else if (action == 40) {
                    // Log-dump dialog request through the shared pattern, with onWifiStateCallback
                    // as the callback.
                    if (MessageBus.getDefaultInstance().enqueueMessage(MessageId.MSG_ID_SETTING_LOG_DUMP, midPriority, settingView.onWifiStateCallback)) {
                        MessageArgs messageArgs12 = new MessageArgs();
                        messageArgs12.setView(settingView);
                        MessageArgs messageArgs13 = new MessageArgs(MessageId.MSG_ID_SETTING_LOG_DUMP);
                        messageArgs13.setCloseOption(messageArgs12);
                        MessageBus.getDefaultInstance().postMessage(messageArgs13, false);
                    }
                } else if (action == 31) {
                    // Builds the transfer-log panel. The scene flag blocks re-entry, and any
                    // earlier panel is detached from its parent and dropped first, so a new click
                    // does not add a second panel beside the old one.
                    if (listener != null) {
                        MIXAppSettingActivity activity = (MIXAppSettingActivity) listener;
                        if (!activity.isSettingSceneOpen) {
                            activity.isSettingSceneOpen = true;
                            ViewGroup viewGroup2 = (ViewGroup) activity.findViewById(R.id.setting_activity_frame);
                            View logListView = activity.logListView;
                            if (logListView != null) {
                                if (logListView.getParent() != null) {
                                    viewGroup2.removeView(activity.logListView);
                                }
                                activity.logListView = null;
                            }
                            // The panel is built with no attribute set, its container cleared, and
                            // then filled from the transfer_log_view layout.
                            LogPanelView logPanelView = new LogPanelView(activity, null, 0);
                            logPanelView.container = null;
                            LayoutInflater.from(activity).inflate(R.layout.transfer_log_view, logPanelView);
                            Context context3 = logPanelView.getContext();
                            TransferHelper transferHelper = TransferHelper.INSTANCE;
                            ArrayList<ItemGroup> list = new ArrayList<>();
                            // listFiles returns null when the directory is missing or unreadable,
                            // and the empty array keeps the loop uniform. Its order is not
                            // guaranteed, so group order across files follows whatever the file
                            // system returns.
                            File[] files = TransferHelper.getTransferLogDir().listFiles();
                            File[] logFiles = files == null ? new File[0] : files;
                            for (File file : logFiles) {
                                // groups is created per file, so tasks from different log files
                                // are never merged into one group; each file's groups are appended
                                // to list after its lines are read.
                                ArrayList<ItemGroup> groups = new ArrayList<>();
                                if (file.exists()) {
                                    try {
                                        FileInputStream stream = new FileInputStream(file);
                                        InputStreamReader streamReader = new InputStreamReader(stream, "UTF-8");
                                        BufferedReader reader = new BufferedReader(streamReader);
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            // Each line starts a fresh task built with an empty
                                            // string, so fields absent from the line keep their
                                            // defaults.
                                            TransferTask task = new TransferTask("");
                                            // Each log line holds tab-separated "key value" fields
                                            for (String field : line.split("\t")) {
                                                // Prefix tests run in order and the first match
                                                // wins. Each value lands in the task field shown: ID
                                                // goes into fileName and SrcJobID into displayName,
                                                // and these two fields later drive grouping.
                                                if (field.startsWith("ID")) {
                                                    task.fileName = TransferHelper.extractValue(field, "ID");
                                                } else if (field.startsWith("SrcJobID")) {
                                                    task.displayName = TransferHelper.extractValue(field, "SrcJobID");
                                                } else if (field.startsWith("GroupID")) {
                                                    task.errorText = TransferHelper.extractValue(field, "GroupID");
                                                } else if (field.startsWith("Time")) {
                                                    // Time, ShootingDate and SendFileSize are parsed as
                                                    // long, and Phase, Error and NativeError as int, by
                                                    // TransferHelper helpers given the same key as the
                                                    // prefix.
                                                    task.createdAt = TransferHelper.parseLongValue(field, "Time");
                                                } else if (field.startsWith("Phase")) {
                                                    task.attemptCount = TransferHelper.parseIntValue(field, "Phase");
                                                } else if (field.startsWith("Error")) {
                                                    task.resultCode = TransferHelper.parseIntValue(field, "Error");
                                                } else if (field.startsWith("NativeError")) {
                                                    task.flags = TransferHelper.parseIntValue(field, "NativeError");
                                                } else if (field.startsWith("OrgFileName")) {
                                                    task.localPath = TransferHelper.extractValue(field, "OrgFileName");
                                                } else if (field.startsWith("ShootingDate")) {
                                                    task.bytesTotal = TransferHelper.parseLongValue(field, "ShootingDate");
                                                } else if (field.startsWith("SentFileName")) {
                                                    task.hash = TransferHelper.extractValue(field, "SentFileName");
                                                } else if (field.startsWith("SendFileSize")) {
                                                    task.bytesDone = TransferHelper.parseLongValue(field, "SendFileSize");
                                                } else if (field.startsWith("SendFileType")) {
                                                    // The SendFileType code is compared with
                                                    // EnumValues.code of each value in
                                                    // EnumValues.all(8); the first equal value is kept,
                                                    // and 1 is used when none matches.
                                                    int code = TransferHelper.parseIntValue(field, "SendFileType");
                                                    int[] types = EnumValues.all(8);
                                                    int fileType = 1;
                                                    for (int type : types) {
                                                        if (EnumValues.code(type) == code) {
                                                            fileType = type;
                                                            break;
                                                        }
                                                    }
                                                    task.priority = fileType;
                                                } else if (field.startsWith("CameraName")) {
                                                    task.targetDir = TransferHelper.extractValue(field, "CameraName");
                                                } else if (field.startsWith("SendProtocol")) {
                                                    // SendProtocol is matched on Protocol.code across
                                                    // all values, falling back to Protocol.UNKNOWN for
                                                    // an unmatched code.
                                                    Protocol protocol = Protocol.UNKNOWN;
                                                    int code = TransferHelper.parseIntValue(field, "SendProtocol");
                                                    for (Protocol candidate : Protocol.values()) {
                                                        if (candidate.code == code) {
                                                            protocol = candidate;
                                                            break;
                                                        }
                                                    }
                                                    task.transferType = protocol;
                                                }
                                            }
                                            // Lines lacking a non-empty ID or SrcJobID are dropped
                                            // before grouping, which also keeps the task keys used
                                            // by the compareTo calls below non-null.
                                            String id = task.fileName;
                                            if (id == null || id.isEmpty()) {
                                                continue;
                                            }
                                            String srcJobId = task.displayName;
                                            if (srcJobId == null || srcJobId.isEmpty()) {
                                                continue;
                                            }
                                            // Tasks of the same job and first ID share one group
                                            boolean added = false;
                                            // A linear search adds the task to the first group
                                            // whose name equals its SrcJobID and whose first item
                                            // has the same ID. Example: lines (ID a, job j), (ID
                                            // b, job j), (ID a, job j) create group a, then group
                                            // b ahead of it, and the third line joins group a,
                                            // leaving [b with 1 item, a with 2].
                                            int size = groups.size();
                                            for (int i = 0; i < size; i++) {
                                                ItemGroup group = groups.get(i);
                                                ArrayList items = group.items;
                                                if (group.name.compareTo(task.displayName) == 0
                                                        && items.get(0) != null
                                                        && ((TransferTask) items.get(0)).fileName.compareTo(task.fileName) == 0) {
                                                    group.items.add(task);
                                                    added = true;
                                                    break;
                                                }
                                            }
                                            if (!added) {
                                                ItemGroup group = new ItemGroup();
                                                ArrayList items = group.items = new ArrayList<>();
                                                group.name = task.displayName;
                                                items.add(task);
                                                // New groups are inserted at index 0, so within a
                                                // file the most recently started group comes first.
                                                groups.add(0, group);
                                            }
                                        }
                                        // Streams are closed in reverse order of opening. An
                                        // IOException while reading skips the rest of that file
                                        // and prints the trace, and the groups gathered so far are
                                        // still added below.
                                        reader.close();
                                        streamReader.close();
                                        stream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                list.addAll(groups);
                            }
                            // The adapter gets the combined list through its constructor, and
                            // layoutId, items and inflater are then also assigned directly.
                            LogListAdapter logListAdapter = new LogListAdapter(context3, R.layout.transfer_log_view_cell, list);
                            logListAdapter.layoutId = R.layout.transfer_log_view_cell;
                            logListAdapter.items = list;
                            logListAdapter.inflater = (LayoutInflater) context3.getSystemService("layout_inflater");
                            logPanelView.adapter = logListAdapter;
                            logPanelView.findViewById(R.id.log_list_view);
                            // The list view shows the adapter, while container and titleView are
                            // the details-pane parts looked up from the same layout.
                            logPanelView.listView = (ListView) logPanelView.findViewById(R.id.log_list_list);
                            logPanelView.listView.setAdapter(logPanelView.adapter);
                            logPanelView.container = (RelativeLayout) logPanelView.findViewById(R.id.log_view_details);
                            logPanelView.findViewById(R.id.log_close_details);
                            logPanelView.titleView = (TextView) logPanelView.findViewById(R.id.log_txt_details);
                            ((ImageView) logPanelView.findViewById(R.id.log_list_back_btn)).setOnClickListener(new LogPanelClickListener(logPanelView, 0));
                            // The back, clear and close-details buttons share
                            // LogPanelClickListener with modes 0, 1 and 2, and save uses
                            // LogExportClickListener 0; the clear and save buttons are also kept
                            // as emptyView and footerView on the panel.
                            View clearButton = logPanelView.findViewById(R.id.log_list_clear_btn);
                            logPanelView.emptyView = clearButton;
                            clearButton.setOnClickListener(new LogPanelClickListener(logPanelView, 1));
                            View saveButton = logPanelView.findViewById(R.id.log_list_save_btn);
                            logPanelView.footerView = saveButton;
                            saveButton.setOnClickListener(new LogExportClickListener(0));
                            logPanelView.listView.setOnItemClickListener(new ItemClickListener(1, logPanelView));
                            ((ImageButton) logPanelView.findViewById(R.id.log_close_details)).setOnClickListener(new LogPanelClickListener(logPanelView, 2));
                            // The panel is recorded on the activity before being added, so the
                            // next action-31 click can find and remove it; its close callback is a
                            // SettingDialogCallbacks on the activity.
                            activity.logListView = logPanelView;
                            logPanelView.setCloseCallback(new SettingDialogCallbacks(activity));
                            viewGroup2.addView(activity.logListView);
                        }
                    }
                } else if (action == 32) {
                    // Transfer-type dialog: its single helper is stored in
                    // cameraPermissionCallback and created only while that field is null, with
                    // Save and Cancel buttons and SettingDialogCallbacks on the activity.
                    if (listener != null) {
                        MIXAppSettingActivity activity = (MIXAppSettingActivity) listener;
                        if (!activity.isSettingSceneOpen) {
                            activity.isSettingSceneOpen = true;
                            if (activity.cameraPermissionCallback == null) {
                                TransferTypeSettingView transferTypeSettingView = new TransferTypeSettingView(activity);
                                transferTypeSettingView.transferTypeGroup = null;
                                LayoutInflater.from(activity).inflate(R.layout.setting_transfer_type_setting_view, transferTypeSettingView);
                                transferTypeSettingView.transferTypeGroup = (RadioGroup) transferTypeSettingView.findViewById(R.id.transfer_type_setting_select);
                                RadioButton radioButton = (RadioButton) transferTypeSettingView.findViewById(R.id.transfer_type_setting_select_ftp);
                                RadioButton radioButton2 = (RadioButton) transferTypeSettingView.findViewById(R.id.transfer_type_setting_select_smartphone);
                                // The smartphone option is hidden; ordinal 4 still checks it, so
                                // in that case no visible option appears selected.
                                radioButton2.setVisibility(View.GONE);
                                // Radio state comes from the stored transfer protocol's ordinal:
                                // 1, 2 or 3 check the FTP option, 4 checks the smartphone option,
                                // and any other ordinal, such as 0, leaves both unchecked.
                                int ordinal = AppSettings.INSTANCE.getTransferProtocol().ordinal();
                                if (ordinal != 1 && ordinal != 2 && ordinal != 3) {
                                    if (ordinal == 4) {
                                        radioButton2.setChecked(true);
                                    }
                                } else {
                                    radioButton.setChecked(true);
                                }
                                activity.cameraPermissionCallback = new AlertDialogHelper(null);
                                activity.cameraPermissionCallback.show(activity, 1, transferTypeSettingView, null, null, R.string.str_common_save, R.string.str_common_cancel, true, false);
                                activity.cameraPermissionCallback.showWithCallbacks(new SettingDialogCallbacks(activity));
                            }
                        }
                    }
                } else if (action == 7) {
                    // Same single-instance post as action 29, for the app overview screen, with
                    // transferBackListener as the callback.
                    if (listener != null) {
                        MIXAppSettingActivity activity = (MIXAppSettingActivity) listener;
                        MessageBus.getDefaultInstance().getClass();
                        MessageId currentId = MessageBus.getCurrentMessageId();
                        MessageId messageId5 = MessageId.MSG_ID_TOP_APP_OVERVIEW_VIEW;
                        if (currentId != messageId5 && MessageBus.getDefaultInstance().enqueueMessage(messageId5, viewPriority, activity.transferBackListener)) {
                            MessageArgs messageArgs14 = new MessageArgs(messageId5);
                            MessageBus.getDefaultInstance().postMessage(messageArgs14, false);
                        }
                    }
                } else if (action == 41) {
                    // Runs only when the tracker's mEnabled flag is set. It sets the analytics
                    // user id to a fixed string and schedules four AnalyticsTestStep runs at 5,
                    // 10, 15 and 20 seconds.
                    AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
                    if (tracker.mEnabled) {
                        // new Handler() binds to the calling thread's looper, the UI thread here,
                        // so the delayed steps also run on that thread.
                        Handler handler = new Handler();
                        FirebaseAnalytics measurement = tracker.mFirebaseAnalytics;
                        measurement.setUserId("test");
                        handler.postDelayed(new androidx.emoji2.text.AnalyticsTestStep(2), 5000L);
                        handler.postDelayed(new androidx.emoji2.text.AnalyticsTestStep(3), 10000L);
                        handler.postDelayed(new androidx.emoji2.text.AnalyticsTestStep(4), 15000L);
                        handler.postDelayed(new androidx.emoji2.text.AnalyticsTestStep(5), 20000L);
                    }
                } else if (action == 43) {
                    // Resets stored first-run state: the overview pre-screen flag and its version,
                    // two boolean keys written through the shared editor, and the EULA flag.
                    AppSettings appSettings = AppSettings.INSTANCE;
                    appSettings.setV2OverviewPreScreenShown(false);
                    SharedPreferences.Editor edit = appSettings.editor;
                    // Each key is written and committed separately, and commit writes
                    // synchronously on this thread. A null editor skips that key, but the setter
                    // calls around it still run.
                    if (edit != null) {
                        edit.putBoolean("APP_PRE_SCREEN_CAUTION_ALREADY_SHOWN", false);
                        appSettings.editor.commit();
                    }
                    SharedPreferences.Editor editor = appSettings.editor;
                    if (editor != null) {
                        editor.putBoolean("APP_PRIVACY_POLICY_ALREADY_SHOWN", false);
                        appSettings.editor.commit();
                    }
                    appSettings.setV2OverviewPreScreenShownVer(0);
                    appSettings.setAppPreScreenEulaShown(false);
                }
                return;
            }
            default: {
                // Non-zero modes read the same holder but act only on action 25; every other
                // action returns without effect.
                SettingListAdapter holder2 = this.holder;
                int action2 = this.action;
                MIXAppSettingView settingView2 = holder2.settingView;
                if (action2 != 0 && action2 == 25) {
                    // Needs the host activity from the listener; with none attached the click does
                    // nothing.
                    SettingActivityRef listener2 = settingView2.appSettingViewListener;
                    if (listener2 != null) {
                        MIXAppSettingActivity activity = (MIXAppSettingActivity) listener2;
                        // Locale.US fixes the formatting of the 1000 limit, which goes into the
                        // max-save-count string together with the preset or template title.
                        Locale locale = Locale.US;
                        Integer maxCount = 1000;
                        // The help text has two titled sections in "< title >" form, each with its
                        // description and save limit. They are followed by the items the caption
                        // template corresponds to, as two " - label: value" lines.
                        String helpText = new StringBuffer("< ")
                                .append(activity.getResources().getString(R.string.str_iptc_preset))
                                .append(" >\n\n")
                                .append(activity.getResources().getString(R.string.str_iptc_preset_description))
                                .append(String.format(locale, activity.getResources().getString(R.string.str_max_save_count),
                                        activity.getResources().getString(R.string.str_iptc_preset), maxCount))
                                .append("\n\n< ")
                                .append(activity.getResources().getString(R.string.str_caption_template_view_title))
                                .append(" >\n\n")
                                .append(activity.getResources().getString(R.string.str_caption_template_description))
                                .append(String.format(locale, activity.getResources().getString(R.string.str_max_save_count),
                                        activity.getResources().getString(R.string.str_caption_template_view_title), maxCount))
                                .append("\n\n")
                                .append(activity.getResources()
                                        .getString(R.string.str_metadata_setting_caption_template_explanation_corresponding_items))
                                .append("\n")
                                .append(" - " + activity.getResources()
                                        .getString(R.string.str_metadata_preset_edit_information_sub_title_iptc) + ": "
                                        + activity.getResources().getString(R.string.str_iptc_setting_caption))
                                .append("\n")
                                .append(" - " + activity.getResources()
                                        .getString(R.string.str_metadata_preset_edit_information_sub_title_newsmeta) + ": "
                                        + activity.getResources().getString(R.string.str_mix_meltefen_setting_description))
                                .toString();
                        // The help layout is inflated into the activity frame with attachToRoot
                        // true, found again by id and stored in helpDialogView, which gets
                        // TouchConsumer mode 0 as its touch listener.
                        ViewGroup group = (ViewGroup) activity.findViewById(R.id.setting_activity_frame);
                        LayoutInflater.from(activity).inflate(R.layout.setting_help_dialog_view, group, true);
                        activity.helpDialogView = activity.findViewById(R.id.setting_help_dialog_view);
                        activity.helpDialogView.setOnTouchListener(new TouchConsumer(0));
                        ((TextView) activity.helpDialogView.findViewById(R.id.help_dialog_text)).setText(helpText);
                        // The close button gets ActionClickListener mode 2 together with the frame
                        // that holds the inflated dialog.
                        activity.findViewById(R.id.help_dialog_close_btn)
                                .setOnClickListener(new ActionClickListener(activity, 2, group));
                    }
                }
                return;
            }
        }
    }
}
