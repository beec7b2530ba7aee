package jp.co.fenrovex.ic.cameraconnect.top;

import androidx.camera.lifecycle.e_2;

import app.meltefen.mix.MessageBus;
import core.BatchList;

import app.camera.DialogResult;
import app.camera.AlertDialogHelper;
import auth.ActionReceiver;

import app.camera2.IpAddressInputView;
import app.camera2.CameraListView;
import app.camera2.WifiConnector;

import session.CameraSessionHolder;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.AutoConnectResumer;

import startup.ExecutorTask;
import startup.IndexedListener;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.EventDispatcher;
import com.fenrovex.eos.EosEventType;
import com.fenrovex.eos.CameraEventListener;
import com.fenrovex.eos.Response;
import com.fenrovex.eos.EOSUSBAdapter;
import com.google.android.gms.internal.measurement.FileSizes;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.message.MessageArgs;
import app.message.MessageKey;
import app.message.MessageId;
import msg.MessageListener;
import app.message.MessagePriority;

import app.metadata.MetadataSettingView;
import app.metadata.MetadataType;
import app.metadata.DeviceKind;

import app.dialog.IptcData;
import transfer.PreviewOverlayView;
import app.importer.CameraDownloadManager;

import app.meltefen.mix.MixNewsData;
import app.meltefen.mix.ContributorEntry;

import overlay.OverlayView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import app.camera.AppSettings;
import app.camera.CameraModels;
import app.camera2.ConnectionManager;
import app.dialog.IptcWriter;
import app.task.TaskRunnable;
import app.storage.AppPaths;
import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.qr.MIXCameraMacAddrQRActivity;
import jp.co.fenrovex.ic.cameraconnect.sas.LoginActivity;
import jp.co.fenrovex.ic.cameraconnect.transfer.MIXShootAutoTransferActivity;
import jp.co.fenrovex.ic.ctp.R;

import login.DialogHolder;
import login.LaunchState;
import login.LoginSession;

import app.callback.PreferenceToggleListener;
import menu.CameraMenuActionListener;
import menu.CameraMenuClickListener;
import menu.CameraMenuView;
import menu.MessageCallbackListener;
import menu.SettingsActionListener;
import menu.SettingsClickListener;
import menu.SettingsMenuView;

import app.top.listener.AgreementMessage;
import app.dialog.DialogHandler;
import topui.ActivityListener;
import topui.OverviewDialog;
import topui.RelaunchRunnable;
import topui.SettingsCloseCallback;
import topui.TopActionCallback;
import app.top.listener.TopButtonClickListener;
import topui.TopClickListener;
import topui.TopUiRunnable;
import topui.TopViewCallback;

import history.BackgroundTaskManager;
import app.transfer.TransferHelper;
import history.TransferRecord;

import panel.CameraPanel;
import panel.PanelCloser;

import app.galvivik.AnalyticsManager;
import app.galvivik.AnalyticsTracker;
import app.galvivik.PespUploader;
import app.galvivik.ReportWriter;
import analytics.AppInfoCheckTask;
import analytics.AppInfoChecker;
import analytics.NoticeChecker;

import tasks.IndexedRunnable;

import app.scene.AppVisibility;
import app.scene.AppLaunchHelper;

import appstate.StateHolder;

import storage.StorageManager;

import app.scene.SceneTracker;
import app.scene.SceneUtils;

import cache.CacheFileUtils;

import app.analytics.ConstantFlagSupplier;
import fileops.TempFileUtils;

import jobs.JobResult;

import app.media.IntentHandler;
import helper.FileNameUtils;
import helper.IndexedFunction;
import media.PendingResultHolder;

import dialogs.DialogListener;


import app.camera2.CommandHandler;

/**
 * Implements CameraEventListener so that EventDispatcher can deliver core and camera events to
 * onEvent; this happens only after setupTopScreen reaches its ready path and calls addListener for
 * both event types, and it stops only when onDestroy runs on the last instance.
 */
public class MIXTopActivity extends Activity implements CameraEventListener {
    /**
     * Static notifier that onCreate recreates on the single-instance path. setupTopScreen
     * registers the connection-info callback on it and onPause unregisters it, so onCreate must
     * assign it before setupTopScreen reaches that register call.
     */
    public static e_2 connectionNotifier;
    /**
     * Raw list of live top-screen instances. onCreate adds each new instance before it checks the
     * size, and onDestroy removes it. A size above one makes the new instance finish itself, and
     * shared teardown runs only when the list becomes empty.
     */
    public static final ArrayList activeActivities = new ArrayList<>();
    public ConstraintLayout manualButton;
    public ConstraintLayout settingsButton;
    public ConstraintLayout helpButton;
    public CameraPanel cameraPanel;
    public MIXTopConnectStateView connectStateView;
    public MIXTopConnectStateView landscapeConnectStateView;
    public TopActionCallback connectionInfoCallback;
    public CameraListView pairingHandler;
    public CameraMenuView cameraMenuView;
    public SettingsMenuView settingsMenuView;
    public ConstraintLayout wifiButton;
    public ConstraintLayout bluetoothButton;
    public ConstraintLayout imageTransferButton;
    public ConstraintLayout remoteControlButton;
    public ConstraintLayout cameraSettingsButton;
    public ConstraintLayout cameraInfoButton;
    public ConstraintLayout historyButton;
    public ConstraintLayout helpMenuButton;
    public ConstraintLayout registerButton;
    /**
     * Holds ConnectionManager.instance as it was when this activity was built; onCreate points it
     * at this activity and sets its state, and onDestroy calls finalize on it once the last
     * instance is gone.
     */
    public final ConnectionManager connectionChecker = ConnectionManager.instance;
    /**
     * Registered in onCreate under MIX_NOTIFY_APP_LIFE_STATE with TopActionCallback index 8, and
     * unregistered in onDestroy only when no other top instance remains.
     */
    public final e_2 appLifeStateRegistry = new e_2('\0', 26);
    public final e_2 secondaryRegistry = new e_2('\0', 26);
    /**
     * Last configuration this activity applied. onResume seeds it and onConfigurationChanged diffs
     * against it, so an orientation change is detected relative to the stored state and not the
     * state at construction.
     */
    public final Configuration currentConfiguration = new Configuration();
    /**
     * A plain boolean shared by every action entry point. beginOperation sets it, endOperation
     * clears it, and showIpAddressInput and the pairing prompt in onEvent read it directly. It is
     * not cleared automatically when an action opens another screen.
     */
    public boolean operationInProgress = false;
    /**
     * Starts true, and setupTopScreen checks it before it considers the USB other-app alert; no
     * method shown here sets it to false.
     */
    public boolean showUsbAppAlert = true;
    /**
     * setupTopScreen dismisses this dialog when it is showing and its requestCode is 65, so that
     * dialog does not stay on top after the gate passes.
     */
    public AlertDialogHelper storageDialog = null;
    public Dialog dialog = null;
    public Dialog progressDialog = null;
    /**
     * Each listener pairs this activity with an index that selects which reply it handles. They
     * are the callbacks handed to MessageBus.enqueueMessage for the matching message ids, so
     * changing an index changes which reply a dialog triggers.
     */
    public final ActivityListener wifiPairingListener = new ActivityListener(this, 0);
    public final ActivityListener disconnectListener = new ActivityListener(this, 1);
    /**
     * While this is non-null, showIpAddressInput does not queue another IP address input message.
     */
    public IpAddressInputView ipInputDialog = null;
    public final ActivityListener ipAddrInputListener = new ActivityListener(this, 2);
    public final IndexedListener usbAlertListener = new IndexedListener(this, 11);
    public final ActivityListener historyAlertListener = new ActivityListener(this, 3);
    public final ActivityListener updateInfoListener = new ActivityListener(this, 4);
    public DialogHolder dialogHolder = null;
    public final ActivityListener startupListener = new ActivityListener(this, 5);
    /**
     * The EULA and analytics agreement views share the AgreementMessage type and are told apart
     * only by index 0 and 1; setupTopScreen queues them with PRIORITY_VIEW.
     */
    public final AgreementMessage eulaListener = new AgreementMessage(this, 0);
    public final AgreementMessage analyticsListener = new AgreementMessage(this, 1);
    public final DialogHandler overviewListener = new DialogHandler(this, 5);
    /**
     * dispatchKeyEvent checks the editor, the preview overlay and the overlay view in that order,
     * and only the first visible one is closed.
     */
    public MetadataSettingView metadataView = null;
    public OverlayView overlayView = null;
    public PreviewOverlayView previewOverlay = null;
    /**
     * Read by onRequestPermissionsResult: after a granted request 1001, the QR screen is started
     * from the activity stored in this callback, and nothing happens if it is null.
     */
    public TopActionCallback permissionCallback = null;
    /**
     * Both reconnect fields are set together when a session ends and auto-connect is suspended,
     * and cleared together when the next session event cancels the delayed resumer.
     */
    public Handler reconnectHandler = null;
    public AutoConnectResumer reconnectRunnable = null;
    /**
     * Callback passed with MSG_ID_TOP_MESSAGE_DIALOG by showMessageDialog.
     */
    public final MessageCallbackListener messageCallback = new MessageCallbackListener(this, 1);
    /**
     * Written only by setAutoConnectSuspended; when ConnectionManager is in state 3 it is forced
     * to true whatever value is passed in.
     */
    public boolean autoConnectSuspended = false;
    /**
     * Step of the permission introduction; PermissionIntroDialog sets 2 when it closes.
     */
    public int permissionStep = 0;

    /**
     * Opens the online manual in a viewer through the application context and logs
     * ctp_top_manual_btn before it starts the activity. Nothing happens when there is no
     * application context or when no activity resolves the intent, and a launch that throws
     * ActivityNotFoundException shows the browser-setting error message instead.
     */
    public static void openOnlineManual(MIXTopActivity activity) {
        Context applicationContext = activity.getApplicationContext();
        if (applicationContext != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://manual.example/app/app.html?app=ctp&utm_source=ctp"));
            // The getClass() result is discarded; the line only evaluates
            // AppLaunchHelper.getInstance() before the static resolvability check, and the same
            // pattern recurs throughout this class.
            AppLaunchHelper.getInstance().getClass();
            if (AppLaunchHelper.isIntentResolvable(applicationContext, intent)) {
                AnalyticsTracker analyticsTracker = AnalyticsTracker.INSTANCE;
                analyticsTracker.logEvent("ctp_top_manual_btn");
                try {
                    AppLaunchHelper.getInstance().getClass();
                    if (AppLaunchHelper.isIntentResolvable(applicationContext, intent)) {
                        analyticsTracker.logEvent("ctp_top_manual_btn");
                        // setFlags replaces every flag on the intent with this single value before
                        // startActivity is called on the application context rather than on the
                        // activity.
                        intent.setFlags(268435456);
                        applicationContext.startActivity(intent);
                        return;
                    }
                } catch (ActivityNotFoundException e) {
                    // The null callback means closing the error message does nothing further.
                    activity.showMessageWithCallback(activity.getResources().getString(R.string.str_browser_setting_error_message), null);
                }
            }
        }
    }

    /**
     * Opens the metadata editor for the given type. Ordinal 0 is handled as IPTC and ordinal 1 as
     * MelteFen. Nothing happens if another operation is in progress.
     */
    public static void showMetadataEditor(MIXTopActivity activity, MetadataType metadataType) {
        // Every return below that follows a successful beginOperation calls endOperation first.
        // The normal path clears the flag as soon as the editor view is attached, so the device
        // reads that follow run after the flag is already released.
        if (activity.beginOperation()) {
            EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
            // Without an open session all validation is skipped and an empty editor still opens,
            // filled only with blank data.
            if (camera != null && camera.sessionOpen) {
                int ordinal = metadataType.ordinal();
                Integer cameraMajor = null;
                int propertyCount = 0;
                // For ordinal 1 only the first dotted component of the camera's spec version is
                // compared with the supported "1.0.0". For example, camera "2.3" gives "2" against
                // "1", both differ, parse to 2 and 1, and 2 > 1 shows the unsupported message.
                // Camera "1.9" has an equal first component, so supportedMajor stays null and the
                // check passes. Camera "0.5" parses to 0 > 1, which is false, so it passes too.
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        String version = camera.getMetadataSpecVersion();
                        if (version != null) {
                            new ArrayList<>();
                            Arrays.asList(new ContributorEntry[]{new ContributorEntry(), new ContributorEntry()});
                            new ArrayList<>();
                            new ArrayList<>();
                            String[] cameraParts = version.split("\\.");
                            String[] supportedParts = "1.0.0".split("\\.");
                            Integer supportedMajor;
                            // parseInt runs only when the first components differ as strings; when
                            // they match, both majors stay null and the comparison below is
                            // skipped.
                            if (!Objects.equals(cameraParts[0], supportedParts[0])) {
                                cameraMajor = Integer.parseInt(cameraParts[0]);
                                supportedMajor = Integer.parseInt(supportedParts[0]);
                            } else {
                                supportedMajor = null;
                            }
                            if (cameraMajor != null && supportedMajor != null && cameraMajor.intValue() > supportedMajor.intValue()) {
                                activity.showMessageDialog(R.string.str_top_newsmeta_version_unsupported);
                                activity.endOperation();
                                return;
                            }
                        }
                    }
                } else if (camera.getConnectionMode() == 1) {
                    if (camera.requestProperty(16778296, true, null).code != 0) {
                        activity.cameraMenuView.showError(MIXApp.getInstance().getString(R.string.str_common_metadata_read_error));
                        activity.endOperation();
                        return;
                    }
                    Response propertyData = camera.getPropertyState(16778296);
                    // When the state object is null the count check is skipped and the editor
                    // opens anyway; propertyCount stays 0 but is not tested on that path.
                    if (propertyData != null) {
                        // Locks the response object only while taking the size of its value list,
                        // and releases it before the zero check.
                        synchronized (propertyData) {
                            ArrayList values = (ArrayList) propertyData.getValue();
                            if (values != null) {
                                propertyCount = values.size();
                            }
                        }
                        if (propertyCount == 0) {
                            activity.cameraMenuView.showError(MIXApp.getInstance().getString(R.string.str_common_metadata_read_error));
                            activity.endOperation();
                            return;
                        }
                    }
                }
            }
            // The editor gets TopViewCallback indices 3 and 4 and is added over the whole top
            // layout, with -1 for width and height as the menus also use.
            activity.metadataView = new MetadataSettingView(activity, metadataType, 2, null, new TopViewCallback(activity, 3), new TopViewCallback(activity, 4), null, false);
            ((RelativeLayout) activity.findViewById(R.id.cc_top_layout))
                    .addView(activity.metadataView, new FrameLayout.LayoutParams(-1, -1));
            activity.endOperation();
            // Gives the editor the same fresh data object as both original and current value, so
            // it starts with no pending changes. Ordinals other than 0 and 1 get no data here.
            int editorOrdinal = metadataType.ordinal();
            if (editorOrdinal != 0) {
                if (editorOrdinal == 1) {
                    MetadataSettingView editorView = activity.metadataView;
                    MixNewsData melteFenData = new MixNewsData();
                    editorView.setOriginalMelteFenData(melteFenData);
                    editorView.setMelteFenData(melteFenData);
                }
            } else {
                MetadataSettingView editorView = activity.metadataView;
                IptcData iptcData = new IptcData();
                editorView.setOriginalIptcData(iptcData);
                editorView.setIptcData(iptcData);
            }
            // Reading from the device happens only when a session is open at this point: ordinal 1
            // loads the camera preset and then the planning metadata, while ordinal 0 reads IPTC
            // asynchronously and reports through TopViewCallback index 5.
            if (camera != null && camera.sessionOpen) {
                int presetOrdinal = metadataType.ordinal();
                if (presetOrdinal != 0) {
                    if (presetOrdinal == 1) {
                        activity.metadataView.setPresetFromDevice(DeviceKind.CAMERA);
                        activity.metadataView.getPlanningMeta();
                        return;
                    }
                } else {
                    activity.metadataView.readIptcFromDevice(new TopViewCallback(activity, 5));
                }
            }
        }
    }

    /**
     * Asks for confirmation before disconnecting, and only while a session is open. The confirm
     * text is passed both as the dialog message and in the extras under the Wi-Fi disconnect
     * comment key, with yes and no buttons and disconnectListener handling the answer.
     */
    public static void confirmDisconnect(MIXTopActivity activity) {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if (camera != null && camera.sessionOpen) {
            String string = activity.getString(R.string.str_connect_disconnect_confirm);
            MessageBus messageManager = MessageBus.getDefaultInstance();
            MessageId messageId = MessageId.MSG_ID_TOP_DISCONNECT_JUDGEMENT;
            // Shared MessageBus pattern: enqueueMessage registers the id, priority and listener
            // and returns false when the bus does not accept it, and only then are the arguments
            // built and posted. A refused id therefore posts nothing and no dialog appears.
            if (messageManager.enqueueMessage(messageId, MessagePriority.PRIORITY_MID, activity.disconnectListener)) {
                MessageArgs messageBuilder = new MessageArgs(messageId);
                messageBuilder.setDialogOptions(null, string, R.string.str_common_yes, R.string.str_common_no, true, false);
                HashMap extras = messageBuilder.values;
                if (extras != null) {
                    extras.put(MessageKey.MESSAGE_WIFI_DISCONNECT_COMMENT, string);
                }
                MessageBus.getDefaultInstance().postMessage(messageBuilder, false);
            }
        }
    }

    /**
     * Queues the IP address input message with no arguments beyond its id, and does so only when
     * no operation is running and no input dialog is held.
     */
    public static void showIpAddressInput(MIXTopActivity activity) {
        if (!activity.operationInProgress && activity.ipInputDialog == null) {
            MessageBus messageManager = MessageBus.getDefaultInstance();
            MessageId messageId = MessageId.MSG_ID_TOP_IP_ADDR_INPUT;
            if (messageManager.enqueueMessage(messageId, MessagePriority.PRIORITY_MID, activity.ipAddrInputListener)) {
                MessageArgs messageBuilder = new MessageArgs(messageId);
                MessageBus.getDefaultInstance().postMessage(messageBuilder, false);
            }
        }
    }

    /**
     * The main button (TopButtonClickListener 0) opens the image screen.
     */
    public static void handleMainButton(MIXTopActivity activity) {
        // Sets the operation flag but never clears it here. It stays set while the next screen is
        // in front, until a later setupTopScreen ready path calls endOperation when this activity
        // resumes.
        if (activity.beginOperation()) {
            // The images screen (its camera-import panel browses the camera); with a camera and
            // automatic upload on, the shoot-and-transfer screen.
            Class screen = isCameraConnected() && AppSettings.INSTANCE.isAutoUploadEnabled()
                    ? MIXShootAutoTransferActivity.class : MIXLocalImageActivity.class;
            activity.startActivity(new Intent(activity, screen));
            // Passing 0 for both animation resources starts the next screen with no transition
            // animation.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Connected means a current camera object exists and its session flag is open; the same
     * two-part test is repeated inline in several methods here.
     */
    public static boolean isCameraConnected() {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        return camera != null && camera.sessionOpen;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Handles the release of key code 4 and returns true for every such event even when
        // nothing is open, so it never reaches the default handling; onKeyDown swallows the press
        // of the same key. Only the first visible layer is closed, in this order: metadata editor,
        // preview overlay, overlay view, camera menu, settings menu, camera panel.
        if (event.getKeyCode() == 4 && event.getAction() == 1) {
            View editorView = metadataView;
            if (editorView != null && editorView.getVisibility() == 0) {
                MetadataSettingView metadataEditorView = metadataView;
                if (metadataEditorView != null) {
                    metadataEditorView.handleBack();
                    return true;
                }
            } else {
                View previewView = previewOverlay;
                if (previewView != null && previewView.getVisibility() == 0) {
                    previewOverlay.close();
                    return true;
                }
                // The overlay is removed from the layout and the field is nulled, so the next back
                // release goes on to the menus and a later overlay check sees none.
                View overlay = overlayView;
                if (overlay != null && overlay.getVisibility() == 0) {
                    if (overlayView != null) {
                        ((RelativeLayout) findViewById(R.id.cc_top_layout)).removeView(overlayView);
                        overlayView = null;
                        return true;
                    }
                } else {
                    View cameraMenu = cameraMenuView;
                    if (cameraMenu != null && cameraMenu.getVisibility() == 0) {
                        hideCameraMenu();
                        return true;
                    }
                    View settingsMenu = settingsMenuView;
                    // Closes the settings menu the way hideCameraMenu closes the camera menu: it
                    // clears ConnectionManager state and resumes the USB handling that
                    // showSettingsMenu paused, but it does not rerun setupTopScreen.
                    if (settingsMenu != null && settingsMenu.getVisibility() == 0) {
                        if (settingsMenuView != null) {
                            ((RelativeLayout) findViewById(R.id.cc_top_layout)).removeView(settingsMenuView);
                            settingsMenuView = null;
                        }
                        ConnectionManager.instance.clearState();
                        ConnectionManager.instance.resumeUsb();
                        return true;
                    }
                    View panelView = cameraPanel;
                    // The panel's closer receives the panel state and any pending action is
                    // dropped; the panel's visibility is not changed here, so the closer is what
                    // hides it.
                    if (panelView != null && panelView.getVisibility() == 0) {
                        CameraPanel panel = cameraPanel;
                        PanelCloser closer = panel.closer;
                        if (closer != null) {
                            closer.close(panel.panelState);
                        }
                        panel.pendingAction = null;
                    }
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Orientation 1 shows only the portrait base and 2 shows only the landscape base. Any other
     * value leaves both layouts as they were but is still forwarded to an open metadata editor.
     */
    public final void updateOrientationLayout(int orientation) {
        View portraitLayout = (LinearLayout) findViewById(R.id.top_base_portrait);
        View landscapeLayout = (LinearLayout) findViewById(R.id.top_base_landscape);
        if (orientation != 1) {
            if (orientation == 2) {
                portraitLayout.setVisibility(View.GONE);
                landscapeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            portraitLayout.setVisibility(View.VISIBLE);
            landscapeLayout.setVisibility(View.GONE);
        }
        MetadataSettingView editorView = metadataView;
        if (editorView != null) {
            editorView.setOrientation(orientation);
        }
    }

    /**
     * Dispatches on event.param minus one. Param 1 (ordinal 0) falls through to the camera
     * detection code at the bottom, param 2 handles a new session, param 3 handles a session that
     * has ended, params 32 and 36 read their target and return, and any other value returns at
     * once.
     */
    @Override
    public final void onEvent(CameraEventAction event) {
        int index = 0;
        int ordinal = event.param - 1;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 31) {
                        int errorId = ((CameraResult) event.target).code;
                        return;
                    }
                    if (ordinal == 35) {
                        int propertyId = ((Response) event.target).kind;
                        return;
                    }
                } else {
                    // Session-ended path: it clears the remembered camera name, posts
                    // TopUiRunnable 0 to the UI thread, dims the camera-dependent buttons, blanks
                    // both IP labels and detaches the editor from its source.
                    String modelName = ((EOSCamera) event.target).modelName;
                    AppLaunchHelper.getInstance().lastCameraName = null;
                    runOnUiThread(new TopUiRunnable(this, 0));
                    updateButtons();
                    connectStateView.setCameraIp(null);
                    this.landscapeConnectStateView.setCameraIp(null);
                    MetadataSettingView editorView = metadataView;
                    if (editorView != null) {
                        editorView.resetSource();
                    }
                    int connectionState = ConnectionManager.instance.state;
                    // Unless ConnectionManager is in state 4 or 6, auto-connect is suspended,
                    // which pauses USB. An AutoConnectResumer is then posted for 5000 ms, and its
                    // handler and runnable are stored so that the session-opened path can cancel
                    // it if a camera reconnects first.
                    if (connectionState != 4 && connectionState != 6) {
                        setAutoConnectSuspended(true);
                        Handler handler = reconnectHandler = new Handler();
                        AutoConnectResumer runnable = reconnectRunnable = new AutoConnectResumer(10, this);
                        int displayTime = MIXTopConnectStateView.displayTime;
                        handler.postDelayed(runnable, 5000);
                        // Runs after the resumer has been scheduled: it re-enables USB connection
                        // and auto-suspend and clears ConnectionManager state before returning.
                        ConnectionManager.instance.enableUsbConnection();
                        ConnectionManager.instance.enableAutoSuspend();
                        ConnectionManager.instance.clearState();
                        return;
                    }
                }
            } else {
                // A new session cancels the pending five-second resumer from an earlier disconnect
                // and drops both references, so a stale resume cannot run against the new session.
                Handler handler = reconnectHandler;
                if (handler != null) {
                    AutoConnectResumer runnable = reconnectRunnable;
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                        reconnectHandler = null;
                        reconnectRunnable = null;
                    }
                }
                EOSCore eosCore = EOSCore.sharedInstance;
                EOSCamera camera = eosCore.connectedCamera;
                if (camera != null && camera.sessionOpen) {
                    // A session whose camera reports exactly the fixed generic model name in this
                    // literal is disconnected at once with mode 0, and no properties are requested
                    // for it.
                    if (camera.modelName.equals("Canon Digital Camera")) {
                        EOSCore.sharedInstance.disconnectCamera(camera, 0);
                        return;
                    }
                    ConnectionManager checker = ConnectionManager.instance;
                    EOSCamera connectedCamera = eosCore.connectedCamera;
                    if (connectedCamera != null && connectedCamera.sessionOpen) {
                        int connectionType = connectedCamera.getConnectionMode();
                        // Connection modes 3 and 5 request only property 21. Every other mode
                        // first sets awaitingPropertyUpdate and requests a fixed set of six
                        // properties, then property 16778401 for the listed model codes (for model
                        // 1073742375 only in connection mode 2), and property 21 last.
                        if (connectionType != 3 && connectionType != 5) {
                            checker.awaitingPropertyUpdate = true;
                            connectedCamera.requestProperty(101, true, null);
                            connectedCamera.requestProperty(16777235, true, null);
                            connectedCamera.requestProperty(16, true, null);
                            connectedCamera.requestProperty(16778313, true, null);
                            connectedCamera.requestProperty(16778314, true, null);
                            connectedCamera.requestProperty(16778315, true, null);
                            switch (connectedCamera.modelCode) {
                                case -2147482475:
                                case -2147482474:
                                case -2147482346:
                                case -2147482345:
                                case -2147482344:
                                    {
                                        connectedCamera.requestProperty(16778401, true, null);
                                        break;
                                    }
                                case 1073742375:
                                    if (connectedCamera.getConnectionMode() == 2) {
                                        connectedCamera.requestProperty(16778401, true, null);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            connectedCamera.requestProperty(21, true, null);
                        } else {
                            connectedCamera.requestProperty(21, true, null);
                        }
                    }
                    // Opens the shared camera session with the application context and then
                    // refreshes the buttons and both state views. The null checks matter because
                    // the views are assigned only on the single-instance path of onCreate.
                    CameraSessionHolder.getInstance().open(getApplicationContext());
                    updateButtons();
                    MIXTopConnectStateView stateView = connectStateView;
                    if (stateView != null) {
                        stateView.scheduleRefresh();
                    }
                    MIXTopConnectStateView landscapeStateView = this.landscapeConnectStateView;
                    if (landscapeStateView != null) {
                        landscapeStateView.scheduleRefresh();
                    }
                }
            }
            return;
        }
        // Detection path. detectCameras is called again at each step instead of reusing the first
        // list, and the unpaired list is built only while no camera object exists. It holds every
        // detected entry whose pairing flag is present and false.
        EOSCore eosCore = EOSCore.sharedInstance;
        ArrayList detectedCameras = eosCore.detectCameras();
        String detectionLog = "";
        ConnectionManager checker = ConnectionManager.instance;
        ArrayList unpairedCameras = new ArrayList<>();
        if (eosCore.connectedCamera == null) {
            ArrayList cameras = eosCore.detectCameras();
            int size = cameras.size();
            int position = 0;
            while (position < size) {
                Object item = cameras.get(position);
                position++;
                Map map = (Map) item;
                if (map.containsKey("EOS_DETECT_CAMERA_PAREING")) {
                    Object pairing = map.get("EOS_DETECT_CAMERA_PAREING");
                    if (pairing != null && !(Boolean) pairing) {
                        unpairedCameras.add(map);
                    }
                }
            }
        }
        // With no unpaired cameras, the first camera requesting pairing triggers the Wi-Fi pairing
        // prompt. That happens only on the top scene (2), outside connect modes 2 and 3, and when
        // no pairing or other operation is already active. The loop stops at that camera.
        if (unpairedCameras.size() <= 0) {
            int size = detectedCameras.size();
            int position = 0;
            while (position < size) {
                Object item = detectedCameras.get(position);
                position++;
                Map map = (Map) item;
                if (map.containsKey("EOS_DETECT_CAMERA_PAREING") && (Boolean) map.get("EOS_DETECT_CAMERA_PAREING")) {
                    int modelId = map.containsKey("EOS_DETECT_CAMERA_MODEL_ID")
                            ? ((Integer) map.get("EOS_DETECT_CAMERA_MODEL_ID")).intValue() : 0;
                    new EOSCamera(map).modelCode = modelId;
                    if (SceneTracker.INSTANCE.currentScene == 2) {
                        String cameraName = (String) map.get("EOS_DETECT_CAMERA_NAME");
                        int connectMode = ConnectionManager.instance.state;
                        if (connectMode != 2 && connectMode != 3 && (!operationInProgress && pairingHandler == null)) {
                            MessageBus messageManager = MessageBus.getDefaultInstance();
                            MessageId messageId = MessageId.MSG_ID_TOP_WIFI_PAIRING;
                            if (messageManager.enqueueMessage(messageId, MessagePriority.PRIORITY_MID, wifiPairingListener)) {
                                MessageArgs messageBuilder = new MessageArgs(messageId);
                                MessageBus.getDefaultInstance().postMessage(messageBuilder, false);
                            }
                        }
                    }
                    break;
                }
                detectionLog = SceneUtils.concatToBuilder(detectionLog, "[Name:").append(map.get("EOS_DETECT_CAMERA_NAME"))
                        .append(", ParingRequest:" + Boolean.FALSE + "]").toString();
            }
        } else {
            // At least one unpaired camera was found: with no open session, the code takes the
            // ConnectionManager class monitor and checks connectedCamera again inside it, so a
            // camera set by another holder of that lock before entry stops a second connect.
            EOSCore pairedCore = EOSCore.sharedInstance;
            EOSCamera camera = pairedCore.connectedCamera;
            if (camera == null || !camera.sessionOpen) {
                synchronized (ConnectionManager.class) {
                    if (pairedCore.connectedCamera == null) {
                        ArrayList cameras = pairedCore.detectCameras();
                        int size = cameras.size();
                        Map unpaired = null;
                        // Pick the first detected camera that is not requesting pairing
                        while (index < size) {
                            Object item = cameras.get(index);
                            index++;
                            Map map = (Map) item;
                            if (map.containsKey("EOS_DETECT_CAMERA_PAREING")
                                    && !(Boolean) map.get("EOS_DETECT_CAMERA_PAREING")) {
                                unpaired = map;
                                break;
                            }
                        }
                        // Only the listed model ids try to connect. USB is paused first, then
                        // connectDevice is called with the camera's MAC address. A result code of
                        // 0 leaves USB paused for the new link, and a null result or any other
                        // code, for example 5, resumes USB.
                        if (unpaired != null) {
                            int modelId = (Integer) unpaired.get("EOS_DETECT_CAMERA_MODEL_ID");
                            EOSCamera pairedCamera = new EOSCamera(null);
                            pairedCamera.setLockState(modelId);
                            pairedCamera.modelCode = modelId;
                            EOSCamera cachedCamera = CameraModels.nsCam;
                            switch (modelId) {
                                case -2147482840:
                                case -2147482591:
                                case -2147482584:
                                case -2147482544:
                                case -2147482541:
                                case -2147482495:
                                case -2147482475:
                                case -2147482474:
                                case -2147482345:
                                case -2147482344:
                                case 1073742356:
                                case 1073742360:
                                case 1073742372:
                                case 1073742374:
                                case 1073742375:
                                    {
                                        ConnectionManager.instance.pauseUsb();
                                        String cameraName = (String) unpaired.get("EOS_DETECT_CAMERA_NAME");
                                        String macAddress = (String) unpaired.get("EOS_DETECT_CAMERA_MAC_ADDRESS");
                                        CameraResult error = EOSCore.sharedInstance.connectDevice((String) unpaired.get("EOS_DETECT_CAMERA_MAC_ADDRESS"),
                                                new ConstantFlagSupplier(13));
                                        if (error != null) {
                                            String.format("ERROR:connectPairedCameraSync ErrorId:%x Type:%s",
                                                    Integer.valueOf(error.code), AppPaths.describe(error.category));
                                        }
                                        if (error != null && error.code == 0) {
                                            break;
                                        }
                                        ConnectionManager.instance.resumeUsb();
                                        break;
                                    }
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
        Locale locale = Locale.US;
        detectedCameras.size();
    }

    /**
     * Closes the caution and app-overview dialog fragments if they exist. Each one is also
     * dismissed on the MessageBus so the bus no longer treats it as current, and dismissing the
     * caution dialog also clears ConnectionManager state.
     */
    public final void dismissDialogs() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            DialogFragment cautionFragment = (DialogFragment) fragmentManager.findFragmentByTag("CAUTION_DIALOG_TAG");
            if (cautionFragment != null) {
                cautionFragment.dismiss();
                MessageBus.getDefaultInstance().dismissMessage(MessageId.MSG_ID_TOP_CAUTION_VIEW);
                ConnectionManager.instance.clearState();
            }
            DialogFragment overviewFragment = (DialogFragment) fragmentManager.findFragmentByTag("APP_OVERVIEW_DIALOG_TAG");
            if (overviewFragment != null) {
                overviewFragment.dismiss();
                MessageBus.getDefaultInstance().dismissMessage(MessageId.MSG_ID_TOP_APP_OVERVIEW_VIEW);
            }
        }
    }

    /**
     * Reverses showCameraMenu: it detaches and drops the menu, clears ConnectionManager state and
     * resumes USB. It then reruns setupTopScreen, which passes through the gates again and, on its
     * ready path, registers for events again and starts the checks again.
     */
    public final void hideCameraMenu() {
        if (cameraMenuView != null) {
            ((RelativeLayout) findViewById(R.id.cc_top_layout)).removeView(cameraMenuView);
            cameraMenuView = null;
        }
        ConnectionManager.instance.clearState();
        ConnectionManager.instance.resumeUsb();
        setupTopScreen();
    }

    /**
     * Acts only when SceneUtils reports the service as not ready and a session is open. It opens
     * the shared camera session if none exists yet, then runs the free-space check with
     * TopActionCallback index 10 as the continuation.
     */
    public final void refreshConnectionCamera() {
        if (!SceneUtils.isServiceReady()) {
            EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
            if (camera != null && camera.sessionOpen) {
                if (CameraSessionHolder.getInstance().session == null) {
                    CameraSessionHolder.getInstance().open(getApplicationContext());
                }
                checkStorageSpace(new TopActionCallback(this, 10));
            }
        }
    }

    /**
     * The menu is built once and reused while the field holds it. A menu that is already attached
     * makes the method return early, because adding a view that already has a parent throws. Each
     * button gets a listener whose index selects its action.
     */
    public final void showCameraMenu() {
        ViewGroup rootView = (RelativeLayout) findViewById(R.id.cc_top_layout);
        View menuView = cameraMenuView;
        if (menuView == null) {
            TopViewCallback closeCallback = new TopViewCallback(this, 1);
            CameraMenuView view = new CameraMenuView(this);
            view.closeCallback = closeCallback;
            LayoutInflater.from(this).inflate(R.layout.top_camera_menu_view, view);
            view.findViewById(R.id.menu_camera_back_btn).setOnClickListener(new CameraMenuClickListener(view, 0));
            view.findViewById(R.id.menu_camera_iptc_btn).setOnClickListener(new CameraMenuActionListener(view, this, 0));
            view.findViewById(R.id.menu_camera_newsmeta_btn).setOnClickListener(new CameraMenuActionListener(view, this, 1));
            view.findViewById(R.id.menu_camera_disconnect_btn).setOnClickListener(new CameraMenuActionListener(view, this, 2));
            view.findViewById(R.id.menu_camera_register_btn).setOnClickListener(new CameraMenuClickListener(view, 1));
            view.findViewById(R.id.menu_camera_register_help_btn).setOnClickListener(new CameraMenuClickListener(view, 2));
            view.findViewById(R.id.menu_camera_iptc_help_btn).setOnClickListener(new CameraMenuClickListener(view, 3));
            view.findViewById(R.id.menu_camera_newsmeta_help_btn).setOnClickListener(new CameraMenuClickListener(view, 4));
            cameraMenuView = view;
        } else if (menuView.getParent() != null) {
            return;
        }
        cameraMenuView.setOnRegisterButtonClickListener(new TopActionCallback(this, 3));
        rootView.addView(cameraMenuView, new FrameLayout.LayoutParams(-1, -1));
        // While the menu is shown, the core is taken out of suspension if it was suspended and USB
        // handling is paused; hideCameraMenu or the back key resumes it.
        ConnectionManager.instance.menuShown = true;
        EOSCore eosCore = EOSCore.sharedInstance;
        if (eosCore.suspendState.get()) {
            eosCore.setSuspended(false);
        }
        ConnectionManager.instance.pauseUsb();
    }

    /**
     * Test-and-set on the operation flag: it returns true only to the caller that moved it from
     * false to true, and callers that get false skip their action.
     */
    public final boolean beginOperation() {
        if (operationInProgress) {
            return false;
        }
        operationInProgress = true;
        return true;
    }

    /**
     * The labelled block decides whether the top screen is ready. Launch mode 1, a missing EULA, a
     * pending analytics agreement or a failed message enqueue all end with ready false and skip
     * the setup below. Only the logged-in and not-logged-in branches of the agreed path set ready
     * to true.
     */
    public final void setupTopScreen() {
        boolean ready;
        check: {
            // In launch mode 1, with storage access the login screen opens and the mode becomes 3;
            // without it a message appears with TopActionCallback index 1 as its retry.
            if (LaunchState.launchMode == 1) {
                if (LaunchState.hasStorageAccess()) {
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                    LaunchState.launchMode = 3;
                } else {
                    String string = getString(R.string.str_top_storage_access_required);
                    MessageId invalidId = MessageId.MSG_ID_INVALID_VALUE;
                    TopActionCallback retryCallback = new TopActionCallback(this, 1);
                    runOnUiThread(new androidx.fragment.app.MessageDialogRunnable(this, retryCallback, string));
                }
                ready = false;
            } else {
                AppSettings preferences = AppSettings.INSTANCE;
                SharedPreferences sharedPreferences = preferences.preferences;
                boolean eulaShown;
                if (sharedPreferences != null) {
                    eulaShown = sharedPreferences.getBoolean("APP_PRE_SCREEN_EULA_ALREADY_SHOWN", false);
                } else {
                    eulaShown = false;
                }
                // A stored EULA-shown flag only counts when the stored EULA version is at least 1.
                // For example, a stored version of 0 gives 1 > 0, so the flag is reset in
                // preferences and the EULA is queued again.
                if (eulaShown) {
                    SharedPreferences versionPreferences = preferences.preferences;
                    if (1 > (versionPreferences != null ? versionPreferences.getInt("APP_EULA_SHOWN_VER", 0) : 0)) {
                        preferences.setAppPreScreenEulaShown(false);
                        eulaShown = false;
                    }
                }
                MessagePriority viewPriority = MessagePriority.PRIORITY_VIEW;
                // When isChinaLocale() returns false, the analytics agreement is shown until
                // ANALYTICS_LICENSE_FIREBASE_SHOWN_VER reaches 1. The view is queued unless it is
                // already the current message, and ready stays false either way so setup waits for
                // the user's answer.
                if (eulaShown) {
                    AppLaunchHelper.getInstance().getClass();
                    if (!AppLaunchHelper.isChinaLocale()) {
                        AppLaunchHelper.getInstance().getClass();
                        boolean analyticsShown;
                        if (!AppLaunchHelper.isChinaLocale()) {
                            SharedPreferences analyticsPreferences = preferences.preferences;
                            if (1 > (analyticsPreferences != null ? analyticsPreferences.getInt("ANALYTICS_LICENSE_FIREBASE_SHOWN_VER", 0) : 0)) {
                                analyticsShown = false;
                            } else {
                                analyticsShown = true;
                            }
                        } else {
                            analyticsShown = true;
                        }
                        if (!analyticsShown) {
                            MessageBus.getDefaultInstance().getClass();
                            MessageId currentId = MessageBus.getCurrentMessageId();
                            MessageId agreementId = MessageId.MSG_ID_ANALYTICS_AGREEMENT_VIEW;
                            if (currentId == agreementId || !MessageBus.getDefaultInstance().enqueueMessage(agreementId, viewPriority, analyticsListener)) {
                                ready = false;
                                break check;
                            }
                            MessageArgs messageBuilder = new MessageArgs(agreementId);
                            MessageBus.getDefaultInstance().postMessage(messageBuilder, false);
                            ready = false;
                            break check;
                        }
                    }
                    // Agreed path: it posts TaskRunnable index 14 to the UI thread and closes a
                    // showing storage dialog whose requestCode is 65.
                    runOnUiThread(new TaskRunnable(this, this, 14, false));
                    AlertDialogHelper pendingDialog = storageDialog;
                    if (pendingDialog != null && pendingDialog.isShowing()) {
                        AlertDialogHelper shownDialog = storageDialog;
                        int dialogType = shownDialog.requestCode;
                        MessageId invalidId = MessageId.MSG_ID_INVALID_VALUE;
                        if (dialogType == 65) {
                            shownDialog.dismissDialog();
                        }
                    }
                    // Logged in: it makes sure StateHolder exists, makes the top layout visible
                    // (onCreate left it invisible) and shows the update notice. Logged out: viewer
                    // mode shows an error whose close runs TopActionCallback index 2, a stored
                    // account id opens OverviewDialog directly, and otherwise the overview message
                    // is queued unless it is already current.
                    if (LaunchState.isLoggedIn()) {
                        if (StateHolder.instance == null) {
                            StateHolder.instance = new StateHolder(14);
                        }
                        runOnUiThread(new TopUiRunnable(this, 0));
                        findViewById(R.id.cc_top_layout).setVisibility(View.VISIBLE);
                        preferences.setTopScreenActive(true);
                        showUpdateInfo();
                    } else {
                        if (StateHolder.instance == null) {
                            StateHolder.instance = new StateHolder(14);
                        }
                        if (LaunchState.viewerMode) {
                            showMessageWithCallback(getResources().getString(R.string.str_browser_setting_error_message), new TopActionCallback(this, 2));
                        } else if (!LoginSession.instance.accountId.isEmpty()) {
                            new OverviewDialog(this).show();
                        } else {
                            MessageBus.getDefaultInstance().getClass();
                            MessageId currentId = MessageBus.getCurrentMessageId();
                            MessageId overviewId = MessageId.MSG_ID_TOP_APP_OVERVIEW_VIEW;
                            if (currentId != overviewId && MessageBus.getDefaultInstance().enqueueMessage(overviewId, viewPriority, overviewListener)) {
                                MessageArgs messageBuilder = new MessageArgs(overviewId);
                                MessageBus.getDefaultInstance().postMessage(messageBuilder, false);
                            }
                        }
                    }
                    preferences.setTopScreenActive(true);
                    ready = true;
                } else {
                    // EULA not yet accepted: the EULA view is queued unless it is already the
                    // current message, and setup waits for it.
                    MessageBus.getDefaultInstance().getClass();
                    MessageId currentId = MessageBus.getCurrentMessageId();
                    MessageId eulaId = MessageId.MSG_ID_TOP_EULA_VIEW;
                    if (currentId != eulaId && MessageBus.getDefaultInstance().enqueueMessage(eulaId, viewPriority, eulaListener)) {
                        MessageArgs messageBuilder = new MessageArgs(eulaId);
                        MessageBus.getDefaultInstance().postMessage(messageBuilder, false);
                    }
                    ready = false;
                }
            }
        }
        // Ready path: it registers for core and camera events, refreshes the buttons and clears
        // the operation flag, including one left set by handleMainButton. Each background job sets
        // its started or busy flag before its thread starts, so a later resume does not start a
        // second copy while one runs.
        if (ready) {
            EventDispatcher broadcaster = EventDispatcher.instance;
            broadcaster.addListener(EosEventType.EOS_CORE_EVENT, this);
            broadcaster.addListener(EosEventType.EOS_CAMERA_EVENT, this);
            updateButtons();
            endOperation();
            connectStateView.scheduleRefresh();
            landscapeConnectStateView.scheduleRefresh();
            AppInfoChecker appInfoChecker = AppInfoChecker.instance;
            if (!appInfoChecker.started && AppInfoChecker.isCheckNeeded()) {
                appInfoChecker.started = true;
                new Thread(new AppInfoCheckTask(appInfoChecker, 2)).start();
            }
            NoticeChecker noticeChecker = NoticeChecker.instance;
            if (!noticeChecker.started && NoticeChecker.isCheckNeeded()) {
                noticeChecker.started = true;
                new Thread(new IndexedRunnable(10, noticeChecker)).start();
            }
            // The stored usage reports and error logs are sent while the user agrees to it.
            PespUploader pespUploader = PespUploader.instance;
            if (!pespUploader.busy && PespUploader.isReportingEnabled()) {
                pespUploader.busy = true;
                new Thread(new ReportWriter(pespUploader, 2)).start();
            }
            AnalyticsManager errorLogs = AnalyticsManager.INSTANCE;
            if (!errorLogs.mUploading && AnalyticsManager.isEnabled()) {
                errorLogs.mUploading = true;
                // The upload runs while holding mLockObj and clears mUploading inside the same
                // lock, so the next setupTopScreen can start another upload only after this one
                // has finished.
                new Thread(() -> {
                    synchronized (errorLogs.mLockObj) {
                        AnalyticsManager.uploadPending(errorLogs);
                        errorLogs.mUploading = false;
                    }
                }).start();
            }
            // A new connection-info callback is created on each ready pass and registered with
            // connectionNotifier further down, after the permission and alert prompts.
            connectionInfoCallback = new TopActionCallback(this, 0);
            // Prompts run only while the camera menu is closed. USB permission is requested when
            // no USB device is held and the bus reports both a USB host and a USB device.
            if (cameraMenuView == null) {
                if (EOSUSBAdapter.INSTANCE.getDeviceHolder() == null && MessageBus.getDefaultInstance().hasUsbHost(this) && MessageBus.getDefaultInstance().hasUsbDevice(this)) {
                    MessageBus.getDefaultInstance().requestUsbPermission(this);
                }
                AppLaunchHelper.getInstance().getClass();
                // A permission state of 1 for group 2 requests those permissions with code 1002;
                // onRequestPermissionsResult here only acts on 1001, so this result is not handled
                // in this class.
                if (AppLaunchHelper.checkPermissionState(2, this) == 1) {
                    AppLaunchHelper.getInstance().getClass();
                    String[] permissions = AppLaunchHelper.getPermissionNames(2);
                    String firstPermission = permissions[0];
                    ActivityCompat.requestPermissions(this, permissions, 1002);
                    Arrays.toString(permissions);
                } else {
                    MessageBus.getDefaultInstance().getClass();
                    boolean notificationAllowed;
                    // Below SDK 33 notifications count as allowed. Otherwise the group 2 check
                    // decides, and a missing permission queues the notification message while
                    // DISP_NOTIFICATION_PERMISSION_DIALOG_MESSAGE is true, its default. The bus's
                    // tertiary field is passed as the listener.
                    if (Build.VERSION.SDK_INT < 33) {
                        notificationAllowed = true;
                    } else {
                        AppLaunchHelper.getInstance().getClass();
                        notificationAllowed = AppLaunchHelper.hasPermissions(2);
                    }
                    if (!notificationAllowed) {
                        MessageBus messageManager = MessageBus.getDefaultInstance();
                        AppLaunchHelper.getInstance().getClass();
                        if (!AppLaunchHelper.hasPermissions(2)) {
                            SharedPreferences sharedPreferences = AppSettings.INSTANCE.preferences;
                            if (sharedPreferences != null ? sharedPreferences.getBoolean("DISP_NOTIFICATION_PERMISSION_DIALOG_MESSAGE", true) : true) {
                                MessageBus notificationManager = MessageBus.getDefaultInstance();
                                MessageId messageId = MessageId.MSG_ID_MESSAGE_NOTIFICATION_CERTIFICATION;
                                if (notificationManager.enqueueMessage(messageId, MessagePriority.PRIORITY_MID, (MessageListener) messageManager.tertiary)) {
                                    MessageArgs messageBuilder = new MessageArgs(messageId);
                                    messageBuilder.setStrings(MIXApp.getInstance().getString(R.string.str_common_permission_notification_permission), "", "");
                                    messageBuilder.setContext(this);
                                    MessageBus.getDefaultInstance().postMessage(messageBuilder, false);
                                }
                            }
                        }
                    }
                }
                // The USB other-app alert needs all of the following: showUsbAppAlert true,
                // DISP_TOP_USB_ALERT_OTHER_APP true (default true), the named package installed
                // (getPackageInfo throws NameNotFoundException otherwise), no session or a camera
                // without a custom name, and USB_CONNECTED_CC_APP true (default false). It is
                // queued at low priority.
                boolean usbAlert = showUsbAppAlert;
                MessagePriority lowPriority = MessagePriority.PRIORITY_LOW;
                if (usbAlert) {
                    SharedPreferences sharedPreferences = AppSettings.INSTANCE.preferences;
                    if (sharedPreferences != null ? sharedPreferences.getBoolean("DISP_TOP_USB_ALERT_OTHER_APP", true) : true) {
                        AppLaunchHelper.getInstance().getClass();
                        PackageManager packageManager = MIXApp.getInstance().getPackageManager();
                        boolean installed;
                        if (packageManager != null) {
                            try {
                                packageManager.getPackageInfo("jp.co.fenrovex.ic.cameraconnect", 1);
                                installed = true;
                            } catch (PackageManager.NameNotFoundException e) {
                                installed = false;
                            }
                        } else {
                            installed = false;
                        }
                        if (installed) {
                            EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                            if (camera == null || !camera.sessionOpen || !camera.hasCustomName()) {
                                SharedPreferences usbPreferences = AppSettings.INSTANCE.preferences;
                                if (usbPreferences != null ? usbPreferences.getBoolean("USB_CONNECTED_CC_APP", false) : false) {
                                    MessageBus messageManager = MessageBus.getDefaultInstance();
                                    MessageId messageId = MessageId.MSG_ID_TOP_USB_APP_ALERT;
                                    if (messageManager.enqueueMessage(messageId, lowPriority, usbAlertListener)) {
                                        MessageArgs messageBuilder = new MessageArgs(messageId);
                                        messageBuilder.setStrings(MIXApp.getInstance().getString(R.string.str_connect_usb_other_app_alert) + "\n\nCamera Connect", "", "");
                                        messageBuilder.setContext(this);
                                        MessageBus.getDefaultInstance().postMessage(messageBuilder, false);
                                    }
                                }
                            }
                        }
                    }
                }
                // 104857600 bytes is 100 MiB. For example, 80 MiB free with 150 MiB of transfer
                // data queues the history alert, while 80 MiB free with 50 MiB of transfer data
                // does not. The alert text joins the low-storage warning and the history-deletion
                // suggestion.
                if (StorageManager.getFreeSpace() < 104857600L && FileSizes.sizeOf(StorageManager.getTransferDir()) >= 104857600L) {
                    MessageBus messageManager = MessageBus.getDefaultInstance();
                    MessageId messageId = MessageId.MSG_ID_TOP_HISTORY_ALERT;
                    if (messageManager.enqueueMessage(messageId, lowPriority, historyAlertListener)) {
                        MessageArgs messageBuilder = new MessageArgs(messageId);
                        messageBuilder.setStrings(MIXApp.getInstance().getString(R.string.str_connect_storage_low_alert) + "\n" + MIXApp.getInstance().getString(R.string.str_transfer_history_delete_suggestion), "", "");
                        messageBuilder.setContext(this);
                        MessageBus.getDefaultInstance().postMessage(messageBuilder, false);
                    }
                }
            }
            // Registered on every ready pass, whether or not the camera menu is open; onPause
            // unregisters it, so it is active only while the screen is resumed.
            connectionNotifier.register("MIX_NOTIFY_CONNECTION_INFO", getApplicationContext(), connectionInfoCallback);
            AppSettings preferences = AppSettings.INSTANCE;
            SharedPreferences sharedPreferences = preferences.preferences;
            // The history coach mark shows until its flag is stored. When the editor is null the
            // views still appear but the flag is not saved, so the mark appears again on the next
            // ready pass.
            if (sharedPreferences != null ? !sharedPreferences.getBoolean("IS_SHOWN_COACH_MARK_TRANSFER_HISTORY_ON_TOP", false) : true) {
                findViewById(R.id.top_coach_background).setVisibility(View.VISIBLE);
                findViewById(R.id.top_coach_upload_history_top).setVisibility(View.VISIBLE);
                findViewById(R.id.top_coach_upload_history_body).setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = preferences.editor;
                if (editor != null) {
                    editor.putBoolean("IS_SHOWN_COACH_MARK_TRANSFER_HISTORY_ON_TOP", true);
                    preferences.editor.commit();
                }
            }
        }
    }

    /**
     * ConnectionManager state 3 forces suspension whatever value is passed. The resulting value
     * pauses or resumes USB, and both state views refresh, so both must already be assigned by
     * onCreate.
     */
    public final void setAutoConnectSuspended(boolean suspended) {
        if (ConnectionManager.instance.state == 3) {
            autoConnectSuspended = true;
        } else {
            autoConnectSuspended = suspended;
        }
        if (autoConnectSuspended) {
            ConnectionManager.instance.pauseUsb();
        } else {
            ConnectionManager.instance.resumeUsb();
        }
        connectStateView.scheduleRefresh();
        landscapeConnectStateView.scheduleRefresh();
    }

    /**
     * Built once and reused like the camera menu. The date-time auto-sync switch is seeded from
     * SETTING_DATE_TIME_AUTO_SYNC (default false) and changes go through PreferenceToggleListener
     * index 0. The close callback receives the root layout so it can detach the menu itself.
     */
    public final void showSettingsMenu() {
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.cc_top_layout);
        View menuView = settingsMenuView;
        if (menuView == null) {
            SettingsCloseCallback closeCallback = new SettingsCloseCallback(this, rootView);
            SettingsMenuView view = new SettingsMenuView(this);
            view.closeCallback = closeCallback;
            LayoutInflater.from(this).inflate(R.layout.top_settings_menu_view, view);
            view.findViewById(R.id.mix_camera_linkage_back).setOnClickListener(new SettingsClickListener(view, 0));
            view.findViewById(R.id.camera_linkage_information_btn).setOnClickListener(new SettingsActionListener(view, this, 0));
            view.findViewById(R.id.camera_mac_address_information_btn).setOnClickListener(new SettingsActionListener(view, this, 1));
            view.findViewById(R.id.camera_linkage_datetime_auto_sync_item).setOnClickListener(new SettingsClickListener(view, 1));
            view.findViewById(R.id.camera_qr_btn).setOnClickListener(new SettingsClickListener(view, 2));
            SwitchCompat autoSyncSwitch = view.autoSyncSwitch = (SwitchCompat) view.findViewById(R.id.camera_linkage_datetime_auto_sync_switch);
            SharedPreferences sharedPreferences = AppSettings.INSTANCE.preferences;
            autoSyncSwitch.setChecked(sharedPreferences != null ? sharedPreferences.getBoolean("SETTING_DATE_TIME_AUTO_SYNC", false) : false);
            view.autoSyncSwitch.setOnCheckedChangeListener(new PreferenceToggleListener(0));
            settingsMenuView = view;
        } else if (menuView.getParent() != null) {
            return;
        }
        // As with the camera menu, showing settings takes the core out of suspension and pauses
        // USB until back or the close callback resumes it.
        settingsMenuView.setCameraQrButtonClickListener(new TopViewCallback(this, 0));
        rootView.addView(settingsMenuView, new FrameLayout.LayoutParams(-1, -1));
        ConnectionManager.instance.menuShown = true;
        EOSCore eosCore = EOSCore.sharedInstance;
        if (eosCore.suspendState.get()) {
            eosCore.setSuspended(false);
        }
        ConnectionManager.instance.pauseUsb();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes 2, 3, 5 and 6 are forwarded only while a metadata editor exists, 7 and 8
        // only while a preview overlay exists, and no other code is ever forwarded. For example,
        // code 7 with no preview overlay is dropped.
        if (requestCode != 2 && requestCode != 3 && requestCode != 5 && requestCode != 6
                ? (requestCode == 7 || requestCode == 8) && previewOverlay != null : metadataView != null) {
            IntentHandler resultHandler = PendingResultHolder.INSTANCE.pending;
            if (resultHandler != null) {
                resultHandler.onIntentReceived(intent);
            }
        }
        // The pending handler is cleared after every result, forwarded or not, so it cannot
        // receive the result of a later request.
        PendingResultHolder.INSTANCE.pending = null;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        Configuration current = this.currentConfiguration;
        // Only bit 0x80 of the diff against the stored configuration triggers the layout switch;
        // the new configuration is stored afterwards, so the next change is compared with this
        // one.
        if ((current.diff(configuration) & 0x80) != 0) {
            updateOrientationLayout(configuration.orientation);
        }
        super.onConfigurationChanged(configuration);
        current.setTo(configuration);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppSettings preferences = AppSettings.INSTANCE;
        preferences.setTopScreenActive(false);
        AnalyticsTracker analyticsTracker = AnalyticsTracker.INSTANCE;
        AppLaunchHelper.getInstance().getClass();
        // When isChinaLocale() returns false, analytics collection follows the stored
        // ANALYTICS_SET_AGREE_FIREBASE answer, which defaults to false. Otherwise, once the launch
        // helper is initialized, collection is turned off explicitly.
        if (!AppLaunchHelper.isChinaLocale()) {
            if (MIXApp.getInstance() != null) {
                analyticsTracker.mFirebaseAnalytics = FirebaseAnalytics.getInstance(MIXApp.getInstance().getApplicationContext());
                analyticsTracker.mEnabled = true;
                SharedPreferences sharedPreferences = preferences.preferences;
                boolean agreed = sharedPreferences != null ? sharedPreferences.getBoolean("ANALYTICS_SET_AGREE_FIREBASE", false) : false;
                if (analyticsTracker.mEnabled) {
                    if (agreed) {
                        analyticsTracker.mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                    } else {
                        analyticsTracker.mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
                    }
                }
            }
        } else if (AppLaunchHelper.getInstance().initialized && MIXApp.getInstance() != null) {
            (analyticsTracker.mFirebaseAnalytics = FirebaseAnalytics.getInstance(MIXApp.getInstance().getApplicationContext())).setAnalyticsCollectionEnabled(false);
        }
        IptcWriter cameraStateHandler = IptcWriter.INSTANCE;
        EventDispatcher broadcaster = EventDispatcher.instance;
        // The IPTC writer and the download manager are each passed to removeListener before being
        // added for core and camera events, so a repeated onCreate starts from a removed
        // registration instead of adding on top of one.
        broadcaster.removeListener(cameraStateHandler);
        EosEventType coreEvent = EosEventType.EOS_CORE_EVENT;
        broadcaster.addListener(coreEvent, cameraStateHandler);
        EosEventType cameraEvent = EosEventType.EOS_CAMERA_EVENT;
        broadcaster.addListener(cameraEvent, cameraStateHandler);
        CameraDownloadManager transferEventHandler = CameraDownloadManager.getInstance();
        broadcaster.removeListener(transferEventHandler);
        broadcaster.addListener(coreEvent, transferEventHandler);
        broadcaster.addListener(cameraEvent, transferEventHandler);
        // onDestroy tears the download manager down, which needs it initialized.
        transferEventHandler.initialize(getApplicationContext());
        setContentView(R.layout.top_activity);
        // The task list is cleared under its own lock, and the executor is recreated only when it
        // is missing or already terminated, before task index 14 is submitted.
        BackgroundTaskManager taskManager = BackgroundTaskManager.instance;
        synchronized (taskManager.tasks) {
            taskManager.tasks.clear();
        }
        ExecutorService executor = taskManager.executor;
        if (executor == null || executor.isTerminated()) {
            taskManager.executor = Executors.newSingleThreadScheduledExecutor();
        }
        taskManager.executor.submit(new ExecutorTask(14, taskManager));
        SharedPreferences sharedPreferences = preferences.preferences;
        // Expired transfer history is pruned only while AUTO_DELETE_OF_TRANSFER_HISTORY is true,
        // its default.
        if (sharedPreferences != null ? sharedPreferences.getBoolean("AUTO_DELETE_OF_TRANSFER_HISTORY", true) : true) {
            TransferHelper historyStore = TransferHelper.INSTANCE;
            SharedPreferences deletePreferences = preferences.preferences;
            ArrayList records;
            if (deletePreferences != null ? !deletePreferences.getBoolean("AUTO_DELETE_OF_TRANSFER_HISTORY", true) : false) {
                records = new ArrayList<>();
            } else {
                records = new ArrayList<>();
                SharedPreferences retentionPreferences = preferences.preferences;
                int retentionDays = retentionPreferences != null ? retentionPreferences.getInt("TRANSFER_HISTORY_RETENTION_DAYS", 3) : 3;
                // The cutoff is now minus the retention days times 86400000 ms. With the default
                // of 3 days that is 259,200,000 ms before now, and entries whose newest time stamp
                // falls before it count as expired.
                Date date = new Date(System.currentTimeMillis() - retentionDays * 86400000L);
                File[] files = TransferHelper.getTransferLogDir().listFiles();
                // A log directory that cannot be listed becomes an empty array, so pruning then
                // deletes no history files.
                if (files == null) {
                    files = new File[0];
                }
                for (File file : files) {
                    String fileName = FileNameUtils.baseName(file.getName());
                    JobResult jobResult;
                    if (!file.exists()) {
                        jobResult = new JobResult("", false);
                    } else {
                        // The newest line carrying a time stamp decides whether the entry has expired
                        try {
                            List<String> lines = Files.readAllLines(Paths.get(file.getPath()));
                            Collections.reverse(lines);
                            Boolean expired = null;
                            String jobId = "";
                            // Lines are scanned from the last one upward, and every tab-separated
                            // column on a line is checked. SrcJobID sets the job id and Time sets
                            // the expiry, and the scan stops after the first line that has a Time
                            // column. A file with no Time column is kept as not expired, and a
                            // read failure gives an empty id and false.
                            for (String line : lines) {
                                if (line.isEmpty()) {
                                    continue;
                                }
                                for (String column : line.split("\t")) {
                                    if (column.startsWith("SrcJobID")) {
                                        jobId = TransferHelper.extractValue(column, "SrcJobID");
                                    } else if (column.startsWith("Time")) {
                                        expired = new Date(TransferHelper.parseLongValue(column, "Time")).before(date);
                                    }
                                }
                                if (expired != null) {
                                    break;
                                }
                            }
                            jobResult = new JobResult(jobId, expired != null ? expired.booleanValue() : false);
                        } catch (Exception e) {
                            jobResult = new JobResult("", false);
                        }
                    }
                    records.add(new TransferRecord(fileName, jobResult.jobId, jobResult.expired));
                }
            }
            // A job is deletable only if none of its records is unexpired. For example, job A with
            // an expired file f1 and a current file f2 keeps its job data, yet f1 still goes into
            // expiredFiles, so its history file is deleted below.
            HashSet expiredFiles = new HashSet<>();
            HashSet expiredJobs = new HashSet<>();
            HashSet activeJobs = new HashSet<>();
            int size = records.size();
            int position = 0;
            while (position < size) {
                Object item = records.get(position);
                position++;
                TransferRecord record = (TransferRecord) item;
                boolean expired = record.expired;
                String jobId = record.jobId;
                if (expired) {
                    expiredFiles.add(record.fileName);
                    expiredJobs.add(jobId);
                    continue;
                }
                activeJobs.add(jobId);
            }
            Set deletableJobs = new HashSet<>(expiredJobs);
            deletableJobs.removeAll(activeJobs);
            ArrayList jobIds = new ArrayList<>(deletableJobs);
            int jobCount = jobIds.size();
            int jobPosition = 0;
            while (jobPosition < jobCount) {
                Object item = jobIds.get(jobPosition);
                jobPosition++;
                // deleteJob receives every deletable id, an empty one included; only the cache and
                // temp loops below skip empty ids.
                StorageManager.deleteJob((String) item);
            }
            File cacheDir = CacheFileUtils.getCacheDir();
            int cacheCount = jobIds.size();
            int cachePosition = 0;
            while (cachePosition < cacheCount) {
                Object item = jobIds.get(cachePosition);
                cachePosition++;
                String jobId = (String) item;
                if (jobId.isEmpty()) {
                    continue;
                }
                CacheFileUtils.deleteRecursively(new File(cacheDir, jobId));
            }
            String[] cacheEntries = cacheDir.list();
            // The cache directory is deleted only when it could be listed and turned out empty; a
            // failed listing returns null and leaves it in place. The temp and history directories
            // follow the same rule.
            if (cacheEntries != null && cacheEntries.length == 0) {
                CacheFileUtils.deleteRecursively(cacheDir);
            }
            File tempDir = TempFileUtils.getTempDir();
            int tempCount = jobIds.size();
            int tempPosition = 0;
            while (tempPosition < tempCount) {
                Object item = jobIds.get(tempPosition);
                tempPosition++;
                String jobId = (String) item;
                if (jobId.isEmpty()) {
                    continue;
                }
                TempFileUtils.delete(new File(tempDir, jobId));
            }
            String[] tempEntries = tempDir.list();
            if (tempEntries != null && tempEntries.length == 0) {
                TempFileUtils.delete(tempDir);
            }
            TransferHelper store = TransferHelper.INSTANCE;
            // Expired record names are mapped through IndexedFunction index 4 to get the history
            // file names to delete, and empty results are skipped.
            List historyFiles = (List) expiredFiles.stream().map(new IndexedFunction(4)).collect(Collectors.toList());
            File historyDir = TransferHelper.getTransferLogDir();
            for (String historyFile : (List<String>) historyFiles) {
                if (historyFile.isEmpty()) {
                    continue;
                }
                new File(historyDir, historyFile).delete();
            }
            String[] historyEntries = historyDir.list();
            if (historyEntries != null && historyEntries.length == 0) {
                historyDir.delete();
            }
        }
        ArrayList activities = activeActivities;
        // The instance is added before the size check, so a second instance sees a size of two and
        // finishes. It stays in the list until its own onDestroy removes it.
        activities.add(this);
        boolean isNfcLaunch = "android.nfc.action.NDEF_DISCOVERED".equals(getIntent().getAction());
        // Masks bit 0x4000000, which is 67108864, and compares the result with the same value, so
        // clearTop is true exactly when that bit is set.
        boolean clearTop = (getIntent().getFlags() & 0x4000000) == 67108864;
        if (activities.size() > 1) {
            Intent intent = new Intent(getIntent());
            // A duplicate launched from NFC finishes, and only while the app is in the background
            // does it relaunch after 900 ms: through RelaunchRunnable index 0 when no camera is
            // connected, or TaskRunnable index 13 when one is.
            if (isNfcLaunch) {
                intent.addCategory("android.intent.category.LAUNCHER");
            }
            finish();
            if (MIXApp.getInstance().lifecycleState == AppVisibility.BACKGROUND) {
                if (isNfcLaunch && !isCameraConnected()) {
                    new Handler().postDelayed(new RelaunchRunnable(this, intent, 0), 900);
                } else if (isNfcLaunch) {
                    new Handler().postDelayed(new TaskRunnable(this, intent, 13, false), 900);
                }
            }
        } else {
            // The first instance launched from NFC without the 0x4000000 bit and without a camera
            // restarts itself. 335544320 is 0x14000000, which includes 0x4000000, so the
            // relaunched instance sees clearTop true and does not take this branch again. The
            // return skips all wiring below.
            if (isNfcLaunch && !clearTop && !isCameraConnected()) {
                Intent intent = new Intent(this, MIXTopActivity.class);
                Intent relaunchIntent = new Intent(getIntent());
                relaunchIntent.setComponent(intent.getComponent());
                relaunchIntent.setPackage(getPackageName());
                relaunchIntent.addFlags(335544320);
                relaunchIntent.addCategory("android.intent.category.LAUNCHER");
                finish();
                new Handler().postDelayed(new RelaunchRunnable(this, relaunchIntent, 1), 900);
                return;
            }
            // The top layout stays invisible until the logged-in path of setupTopScreen shows it,
            // and old dialogs and queued messages are cleared before the buttons are wired.
            findViewById(R.id.cc_top_layout).setVisibility(View.INVISIBLE);
            dismissDialogs();
            MessageBus.getDefaultInstance().clearMessages();
            findViewById(R.id.top_camera_menu_button).setOnClickListener(new TopClickListener(this, 0));
            findViewById(R.id.top_settings_menu_button).setOnClickListener(new TopClickListener(this, 1));
            findViewById(R.id.top_manual_link).setOnClickListener(new TopClickListener(this, 2));
            (registerButton = (ConstraintLayout) findViewById(R.id.top_register_button)).setOnClickListener(new TopButtonClickListener(this, 0));
            (manualButton = (ConstraintLayout) findViewById(R.id.top_manual_button)).setOnClickListener(new TopButtonClickListener(this, 5));
            (wifiButton = (ConstraintLayout) findViewById(R.id.top_wifi_button)).setOnClickListener(new TopButtonClickListener(this, 6));
            (bluetoothButton = (ConstraintLayout) findViewById(R.id.top_bluetooth_button)).setOnClickListener(new TopButtonClickListener(this, 7));
            (imageTransferButton = (ConstraintLayout) findViewById(R.id.top_image_transfer_button)).setOnClickListener(new TopButtonClickListener(this, 8));
            (remoteControlButton = (ConstraintLayout) findViewById(R.id.top_remote_control_button)).setOnClickListener(new TopButtonClickListener(this, 9));
            (cameraSettingsButton = (ConstraintLayout) findViewById(R.id.top_camera_settings_button)).setOnClickListener(new TopButtonClickListener(this, 10));
            (cameraInfoButton = (ConstraintLayout) findViewById(R.id.top_camera_info_button)).setOnClickListener(new TopButtonClickListener(this, 11));
            (historyButton = (ConstraintLayout) findViewById(R.id.top_history_button)).setOnClickListener(new TopButtonClickListener(this, 1));
            (helpMenuButton = (ConstraintLayout) findViewById(R.id.top_help_menu_button)).setOnClickListener(new TopButtonClickListener(this, 2));
            (settingsButton = (ConstraintLayout) findViewById(R.id.top_app_setting_button)).setOnClickListener(new TopButtonClickListener(this, 3));
            (helpButton = (ConstraintLayout) findViewById(R.id.top_help_button)).setOnClickListener(new TopButtonClickListener(this, 4));
            // Needs every button field assigned above; it is called again from setupTopScreen and
            // onEvent, which assume this path has run.
            updateButtons();
            ConnectionManager connectionState = ConnectionManager.instance;
            EventDispatcher eventBroadcaster = EventDispatcher.instance;
            eventBroadcaster.addListener(coreEvent, connectionState);
            eventBroadcaster.addListener(cameraEvent, connectionState);
            // Points the connection manager at this activity in state 1, then sets up its Wi-Fi
            // connector. An existing receiver is reused, otherwise a new ActionReceiver index 6 is
            // created, and events go to CommandHandler index 1.
            ConnectionManager checker = connectionChecker;
            checker.activity = this;
            checker.state = 1;
            CommandHandler wifiCallback = new CommandHandler(1, checker);
            WifiConnector wifiMonitor = checker.wifiConnector;
            wifiMonitor.context = this;
            BroadcastReceiver currentReceiver = wifiMonitor.wifiReceiver;
            wifiMonitor.wifiReceiver = currentReceiver == null ? new ActionReceiver(6, wifiMonitor) : currentReceiver;
            wifiMonitor.wifiManager = (WifiManager) getSystemService("wifi");
            wifiMonitor.wifiListener = wifiCallback;
            // The same four Wi-Fi actions are registered either way; above SDK 33 the
            // three-argument registerReceiver is used with flags value 4.
            if (Build.VERSION.SDK_INT <= 33) {
                BroadcastReceiver wifiReceiver = wifiMonitor.wifiReceiver;
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.wifi.STATE_CHANGE");
                filter.addAction("android.net.wifi.SCAN_RESULTS");
                filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
                registerReceiver(wifiReceiver, filter);
            } else {
                BroadcastReceiver wifiReceiver = wifiMonitor.wifiReceiver;
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.wifi.STATE_CHANGE");
                filter.addAction("android.net.wifi.SCAN_RESULTS");
                filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
                registerReceiver(wifiReceiver, filter, 4);
            }
            // The phase becomes 1 after registration. The checker is then removed and added again
            // for core and camera events, so it ends up registered after the registrations added
            // just above.
            wifiMonitor.phase = 1;
            eventBroadcaster.removeListener(checker);
            eventBroadcaster.addListener(coreEvent, checker);
            eventBroadcaster.addListener(cameraEvent, checker);
            checker.disableAutoSuspend();
            connectStateView = (MIXTopConnectStateView) findViewById(R.id.top_connect_state_view);
            landscapeConnectStateView = (MIXTopConnectStateView) findViewById(R.id.top_connect_state_view_land);
            connectStateView.setTopConnectStateCallback(new TopActionCallback(this, 6));
            landscapeConnectStateView.setTopConnectStateCallback(new TopActionCallback(this, 7));
            // Recreated only on the single-instance path; a duplicate finishes before reaching
            // this line and so leaves the running instance's notifier untouched.
            connectionNotifier = new e_2('\0', 26);
            appLifeStateRegistry.register("MIX_NOTIFY_APP_LIFE_STATE", this, new TopActionCallback(this, 8));
            ConnectionManager.instance.enableUsbConnection();
            ConnectionManager.instance.enableAutoSuspend();
            AppSettings.initFtpPresets();
            // The coach mark starts hidden; setupTopScreen shows it until the flag is saved, and
            // TopClickListener index 3 handles taps on its background.
            findViewById(R.id.top_coach_background).setOnClickListener(new TopClickListener(this, 3));
            findViewById(R.id.top_coach_background).setVisibility(View.GONE);
            findViewById(R.id.top_coach_upload_history_top).setVisibility(View.GONE);
            findViewById(R.id.top_coach_upload_history_body).setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDestroy() {
        // Shared teardown runs only when the last instance is destroyed, so a finishing duplicate
        // leaves the surviving screen's registrations, manager state and download manager in
        // place.
        super.onDestroy();
        ArrayList activities = activeActivities;
        activities.remove(this);
        if (activities.isEmpty()) {
            connectionChecker.finalize();
            appLifeStateRegistry.unregister();
            secondaryRegistry.unregister();
            ConnectionManager connectionState = ConnectionManager.instance;
            EventDispatcher.instance.removeListener(connectionState);
            // Resets the connection manager to state 1, the same state onCreate sets, after it has
            // been removed from the dispatcher.
            connectionState.state = 1;
            EventDispatcher.instance.removeListener(this);
            IptcWriter.INSTANCE.finalize();
            CameraDownloadManager.getInstance().finalize();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the press of key code 4 so it never reaches the default handling;
        // dispatchKeyEvent acts on the release instead.
        if (keyCode == 4) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A USB attach intent starts a connection only when nothing is connected and the device's
     * model is in the supported list. checker.activity must already be set by onCreate, or this
     * throws.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        // CameraModels.nsCam receives the mapped model id even when the id is not in the list;
        // only listed ids go on to request USB permission, and every other id returns.
        super.onNewIntent(intent);
        if (intent != null) {
            ConnectionManager checker = ConnectionManager.instance;
            EOSCore eosCore = EOSCore.sharedInstance;
            if (eosCore.connectedCamera == null) {
                UsbManager usbManager = (UsbManager) checker.activity.getSystemService("usb");
                UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                if (usbManager != null && usbDevice != null) {
                    usbManager.hasPermission(usbDevice);
                    int productId = usbDevice.getProductId();
                    EOSCamera cachedCamera = CameraModels.nsCam;
                    int modelId = EOSCore.getDeviceModelId(productId);
                    CameraModels.nsCam.modelCode = modelId;
                    switch (modelId) {
                        case -2147482591:
                        case -2147482584:
                        case -2147482544:
                        case -2147482541:
                        case -2147482495:
                        case -2147482475:
                        case -2147482474:
                        case -2147482345:
                        case -2147482344:
                        case 1073742356:
                        case 1073742360:
                        case 1073742372:
                        case 1073742374:
                        case 1073742375:
                            eosCore.requestUsbPermission(usbDevice);
                            break;
                        default:
                            return;
                    }
                }
            }
        }
    }

    @Override
    public final void onPause() {
        // Builds a result map naming the GPS certification message with CANCEL and reads it back.
        // When that message is current, CANCEL is stored on the current batch item and the message
        // is dismissed, so a pending GPS prompt ends as cancelled when the screen pauses.
        super.onPause();
        MessageBus.getDefaultInstance().getClass();
        MessageId gpsMessageId = MessageId.MSG_ID_MESSAGE_GPS_CERTIFICATION;
        HashMap map = new HashMap<>();
        MessageKey idKey = MessageKey.MESSAGE_ID;
        map.put(idKey, gpsMessageId);
        DialogResult cancel = DialogResult.CANCEL;
        MessageKey resultKey = MessageKey.MESSAGE_RESULT;
        map.put(resultKey, cancel);
        MessageBus messageManager = MessageBus.getDefaultInstance();
        MessageId invalidId = MessageId.MSG_ID_INVALID_VALUE;
        MessageId messageId = (MessageId) map.get(idKey);
        if (messageId != null && messageId == MessageBus.getCurrentMessageId()) {
            DialogResult responseCode = (DialogResult) map.get(resultKey);
            if (responseCode != null) {
                BatchList.getInstance().current().resultCode = responseCode;
            }
            messageManager.dismissMessage(messageId);
        }
        // Pairs with the register at the end of setupTopScreen, so connection info is delivered
        // only between resume and pause.
        connectionNotifier.unregister();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on request 1001 with exactly one result equal to 0. It disables auto-suspend
        // and pauses USB before starting the QR screen from the stored callback's activity without
        // an animation.
        if (requestCode == 1001 && grantResults.length == 1 && grantResults[0] == 0) {
            TopActionCallback pendingCallback = permissionCallback;
            if (pendingCallback != null) {
                MIXTopActivity activity;
                Intent intent = new Intent(activity = pendingCallback.activity, MIXCameraMacAddrQRActivity.class);
                ConnectionManager.instance.disableAutoSuspend();
                ConnectionManager.instance.pauseUsb();
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // In launch mode 1 a restart clears every stored login field to an empty string and resets
        // LaunchState before onResume runs the gate again.
        if (LaunchState.launchMode == 1) {
            LoginSession loginSession = LoginSession.instance;
            loginSession.accountId = "";
            loginSession.accessToken = "";
            loginSession.refreshToken = "";
            loginSession.userName = "";
            LaunchState.reset();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The configuration is stored before setupTopScreen runs, so a change reported later is
        // diffed against the state this resume started with.
        Configuration configuration = getResources().getConfiguration();
        currentConfiguration.setTo(configuration);
        setupTopScreen();
        updateOrientationLayout(getResources().getConfiguration().orientation);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    public final void showMessageDialog(int messageResId) {
        // A resource id of 0 gives a null message; the dialog has only an OK button and
        // messageCallback receives the reply.
        String message = messageResId != 0 ? getResources().getString(messageResId) : null;
        MessageBus messageManager = MessageBus.getDefaultInstance();
        MessageId messageId = MessageId.MSG_ID_TOP_MESSAGE_DIALOG;
        if (messageManager.enqueueMessage(messageId, MessagePriority.PRIORITY_MID, messageCallback)) {
            MessageArgs messageBuilder = new MessageArgs(messageId);
            messageBuilder.setContext(this);
            messageBuilder.setDialogOptions(null, message, R.string.str_common_ok, 0, true, true);
            MessageBus.getDefaultInstance().postMessage(messageBuilder, false);
        }
    }

    public final void showMessageWithCallback(String message, TopActionCallback onClose) {
        // Posts the dialog to the UI thread using MessageDialogRunnable variant 11; callers pass
        // null for onClose when closing should do nothing.
        runOnUiThread(new androidx.fragment.app.MessageDialogRunnable(this, onClose, message, 11));
    }

    public final void showUpdateInfo() {
        SharedPreferences sharedPreferences = AppSettings.INSTANCE.preferences;
        // Queued while IS_SHOWN_UPDATE_INFO_1220 is false, its default; nothing in this class sets
        // the flag, so the notice is offered on each logged-in ready pass until another handler
        // does.
        if (sharedPreferences != null ? !sharedPreferences.getBoolean("IS_SHOWN_UPDATE_INFO_1220", false) : true) {
            MessageBus messageManager = MessageBus.getDefaultInstance();
            MessageId messageId = MessageId.MSG_ID_TOP_UPDATE_INFO;
            if (messageManager.enqueueMessage(messageId, MessagePriority.PRIORITY_MID, updateInfoListener)) {
                MessageArgs messageBuilder = new MessageArgs(messageId);
                MessageBus.getDefaultInstance().postMessage(messageBuilder, false);
            }
        }
    }

    public final void checkStorageSpace(TopActionCallback onEnoughSpace) {
        // 1073741824 bytes is 1 GiB. For example, 500 MiB free shows the warning with
        // DialogListener index 21 wrapping the continuation, while 2 GiB free runs onEnoughSpace
        // at once.
        if (StorageManager.getFreeSpace() < 1073741824L) {
            AlertDialogHelper storageCheckDialog = new AlertDialogHelper(null);
            storageCheckDialog.show(this, 1, null, null, getString(R.string.str_top_low_storage_warning), R.string.str_common_ok, 0, true, false);
            storageCheckDialog.callback = new DialogListener(21, onEnoughSpace);
            storageCheckDialog.showDialog();
            return;
        }
        onEnoughSpace.invoke();
    }

    public final void endOperation() {
        // Clearing is idempotent, so calling this when no operation is running does nothing.
        if (operationInProgress) {
            operationInProgress = false;
        }
    }

    public final void updateButtons() {
        // Every button is shown. Only the Wi-Fi, Bluetooth, image transfer and remote control
        // buttons depend on the connection: without a session they are selected, disabled and
        // drawn at alpha 0.3, and with one they are unselected, enabled and fully opaque. The
        // others are always enabled.
        boolean connected = isCameraConnected();
        registerButton.setVisibility(View.VISIBLE);
        registerButton.setSelected(false);
        registerButton.setEnabled(true);
        registerButton.setAlpha(1.0F);
        manualButton.setVisibility(View.VISIBLE);
        manualButton.setSelected(false);
        manualButton.setEnabled(true);
        manualButton.setAlpha(1.0F);
        // Camera-dependent buttons are dimmed while no camera is connected
        this.wifiButton.setVisibility(View.VISIBLE);
        View wifiView = this.wifiButton;
        boolean disconnected = !connected;
        wifiView.setSelected(disconnected);
        this.wifiButton.setEnabled(connected);
        View wifiAlphaView = this.wifiButton;
        float dimmedAlpha = 0.3F;
        wifiAlphaView.setAlpha(connected ? 1.0F : 0.3F);
        bluetoothButton.setVisibility(View.VISIBLE);
        bluetoothButton.setSelected(disconnected);
        bluetoothButton.setEnabled(connected);
        bluetoothButton.setAlpha(connected ? 1.0F : 0.3F);
        imageTransferButton.setVisibility(View.VISIBLE);
        imageTransferButton.setSelected(disconnected);
        imageTransferButton.setEnabled(connected);
        imageTransferButton.setAlpha(connected ? 1.0F : 0.3F);
        remoteControlButton.setVisibility(View.VISIBLE);
        remoteControlButton.setSelected(disconnected);
        remoteControlButton.setEnabled(connected);
        remoteControlButton.setAlpha(connected ? 1.0F : dimmedAlpha);
        cameraSettingsButton.setVisibility(View.VISIBLE);
        cameraSettingsButton.setSelected(false);
        cameraSettingsButton.setEnabled(true);
        cameraSettingsButton.setAlpha(1.0F);
        cameraInfoButton.setVisibility(View.VISIBLE);
        cameraInfoButton.setSelected(false);
        cameraInfoButton.setEnabled(true);
        cameraInfoButton.setAlpha(1.0F);
        historyButton.setVisibility(View.VISIBLE);
        historyButton.setSelected(false);
        historyButton.setEnabled(true);
        historyButton.setAlpha(1.0F);
        helpMenuButton.setVisibility(View.VISIBLE);
        helpMenuButton.setSelected(false);
        helpMenuButton.setEnabled(true);
        helpMenuButton.setAlpha(1.0F);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setSelected(false);
        settingsButton.setEnabled(true);
        settingsButton.setAlpha(1.0F);
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setSelected(false);
        helpButton.setEnabled(true);
        helpButton.setAlpha(1.0F);
        // The manual link is reset to unselected alongside the buttons whenever this refresh runs.
        findViewById(R.id.top_manual_link).setSelected(false);
    }
}
