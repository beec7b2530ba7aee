/*
 * Screen for configuring automatic transfer from the connected camera. It offers a destination
 * (server or smartphone folder), a card slot when the camera reports two volumes, and a shoot or
 * protect timing shown by two icons. onCreate restores the saved destination through
 * selectSegment, fills slotCameraMap via loadSlotCameras, then picks a slot and stores its volume
 * as TransferSessionManager.targetCamera. selectSegment updates the radio buttons and also writes
 * the choice into TransferSessionManager.transferTo and the preferences. prepareTransfer checks
 * the selected slot's volume and the connection, then hands off either to a DeferredTransferTask
 * or to a TransferWorker thread. openTransferPanel builds a TransferPanelView inside content_area.
 * Camera events are received only between onResume and onPause: a disconnect closes the panel or
 * the screen, and storage changes reload the slots.
 */
package jp.co.fenrovex.ic.cameraconnect.transfer;

import app.meltefen.mix.MessageBus;

import collection.SegmentMap;

import app.camera.AppSettings;
import app.camera.OperationMode;
import setting.SegmentUtils;
import setting.TransferDestination;
import setting.TransferResultListener;
import setting.TransferState;

import session.TransferSessionManager;

import network.ConnectionChecker;

import toast.ToastRunnable;


import completion.CompletionCallback;

import handler.CameraItemCallback;

import target.TargetRepository;

import task.DeferredTransferTask;

import upload.SlotFilter;
import upload.TransferTarget;

import autotransfer.ActivityLifecycleTask;
import autotransfer.CautionDialogListener;
import autotransfer.DestinationSegment;
import autotransfer.DetailClickListener;
import autotransfer.RadioCheckedListener;
import autotransfer.SettingsClickListener;
import autotransfer.SlotSegment;
import autotransfer.TransferPanelView;
import autotransfer.TransferWorker;

import androidx.documentfile.provider.DocumentFile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import viewer.CameraManager;

import helper.SlotKeyMapper;
import helper.NotificationHelper;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.EventDispatcher;
import com.fenrovex.eos.EosEventType;
import com.fenrovex.eos.CameraEventListener;
import com.fenrovex.eos.EOSEventID;
import com.fenrovex.eos.VolumeHandle;
import com.fenrovex.eos.StorageType;
import com.google.android.gms.internal.measurement.TreeFolders;

import app.message.MessageArgs;
import app.message.MessageKey;
import app.message.MessageId;
import app.message.MessagePriority;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import jp.co.fenrovex.ic.cameraconnect.R;
import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.common.MIXTransferToSettingViewButton;

public class MIXShootAutoTransferActivity extends Activity implements CameraEventListener {

    public static final int DEFAULT_VALUE = 0;
    public ImageView shootIcon;
    public ImageView protectIcon;
    public MIXTransferToSettingViewButton transferSettingButton;
    public LinearLayout slotLayout;
    public RadioGroup slotRadioGroup;
    public RadioButton slot1Button;
    public RadioButton slot2Button;

    /**
     * Holds the configuration last seen, so onConfigurationChanged can diff against it. onResume
     * and every configuration change refresh it.
     */
    public final Configuration lastConfiguration = new Configuration();
    /**
     * Guards openTransferPanel against building a second panel. This class only ever sets it to
     * true.
     */
    public boolean panelShown = false;
    public TransferResultListener resultCallback = null;
    /**
     * Filled by loadSlotCameras and read by onCreate and prepareTransfer to turn the checked slot
     * into a storage volume.
     */
    public final HashMap<SlotSegment, VolumeHandle> slotCameraMap = new HashMap<>();
    public final SegmentMap<TransferDestination, DestinationSegment> destinationSegmentMap;
    /**
     * Keys are layout radio-button ids, so getCheckedRadioButtonId results can be looked up
     * directly.
     */
    public final SegmentMap<Integer, DestinationSegment> radioIdToSegmentMap;
    public final SegmentMap<Integer, SlotSegment> radioIdToSlotMap;
    /**
     * Handed to the message bus by showCautionMessage as the listener for the caution dialog.
     */
    public final CautionDialogListener cautionListener;
    /**
     * Stays null until openTransferPanel builds the panel. The back key, orientation changes and
     * disconnect events check it before using it.
     */
    public TransferPanelView transferPanel;

    /**
     * コンストラクタ
     */
    public MIXShootAutoTransferActivity() {
        // The lookup tables are built here, before onCreate, because onCreate and the static
        // helpers read them right away.
        SegmentMap<TransferDestination, DestinationSegment> destinationMap = new SegmentMap<>();
        destinationMap.put(TransferDestination.SERVER, DestinationSegment.SEGMENT_SERVER);
        destinationMap.put(TransferDestination.SMARTPHONE, DestinationSegment.SEGMENT_SMARTPHONE);
        this.destinationSegmentMap = destinationMap;

        SegmentMap<Integer, DestinationSegment> radioToSegmentMap = new SegmentMap<>();
        radioToSegmentMap.put(
                R.id.destination_button_server,
                DestinationSegment.SEGMENT_SERVER);
        radioToSegmentMap.put(
                R.id.destination_button_smartphone,
                DestinationSegment.SEGMENT_SMARTPHONE);
        this.radioIdToSegmentMap = radioToSegmentMap;

        SegmentMap<Integer, SlotSegment> radioToSlotMap = new SegmentMap<>();
        radioToSlotMap.put(R.id.slot_button_1, SlotSegment.SEGMENT_SLOT_1);
        radioToSlotMap.put(R.id.slot_button_2, SlotSegment.SEGMENT_SLOT_2);
        this.radioIdToSlotMap = radioToSlotMap;

        this.cautionListener = new CautionDialogListener(this);
        this.transferPanel = null;
    } // コンストラクタ end

    /**
     * 注意メッセージの表示を行う。
     *
     * @param activity     MIXShootAutoTransferActivityのインスタンス
     * @param parentActivity 親Activityのインスタンス
     * @param camera       対象ストレージ
     */
    public static void showCautionMessage(MIXShootAutoTransferActivity activity, Activity parentActivity, VolumeHandle camera) {
        // When no preferences are loaded, or the flag has never been saved, the flag counts as
        // true and the caution is shown.
        SharedPreferences sharedPreferences = AppSettings.INSTANCE.preferences;
        boolean showCautionMessage = sharedPreferences != null ?
                sharedPreferences.getBoolean("DISP_CAUTION_SAVE_MOVIE_TO_FILES_MESSAGE",
                        true) : true;
        if (!showCautionMessage) {
            // With the caution turned off, the dialog is skipped and the panel opens directly for
            // the given volume.
            activity.openTransferPanel(camera);
            return;
        }
        MessageBus messageManager = MessageBus.getDefaultInstance();
        MessageId messageId = MessageId.MSG_ID_CAUTION_MOVIE_IN_FILES;
        MessagePriority messagePriority = MessagePriority.PRIORITY_MID;
        CautionDialogListener cautionListener = activity.cautionListener;
        // The message is built and posted only when the bus accepts it into its queue. Otherwise
        // the method does nothing further and no panel opens from here.
        if (messageManager.enqueueMessage(messageId, messagePriority, cautionListener)) {
            MessageArgs messageBuilder = new MessageArgs(messageId);
            messageBuilder.setStrings(MIXApp.getInstance().getString(R.string.caution_message_save_movie_to_smart_phone), "", "");
            messageBuilder.setContext(parentActivity);
            MessageKey messageExtraKey = MessageKey.MESSAGE_EXTERNAL_APP_INFO;
            HashMap<MessageKey, Object> hashMap = messageBuilder.values;
            if (hashMap != null) {
                // Attaches the volume to the message under the external-app-info key so it travels
                // with the dialog. This is skipped when the args carry no value map.
                hashMap.put(messageExtraKey, camera);
            }
            MessageBus.getDefaultInstance().postMessage(messageBuilder, false);
        }
    } // showCautionMessage end

    /**
     * 転送準備処理を行う。
     */
    public static void prepareTransfer(MIXShootAutoTransferActivity activity, CompletionCallback callback) {
        // Every early return below calls callback.complete(null) first, so a failed check still
        // reaches the caller.
        Integer checkedId = activity.slotRadioGroup.getCheckedRadioButtonId();
        SlotSegment selectedSlot = activity.radioIdToSlotMap.get(checkedId);
        VolumeHandle camera = activity.slotCameraMap.get(selectedSlot);

        // This is null when no slot is checked or the checked slot has no volume in slotCameraMap.
        if (camera == null) {
            callback.complete(null);
            return;
        }

        // A volume that is not accessible ends the flow with a warning toast before any network
        // check.
        if (!camera.accessible) {
            String message = activity.getString(R.string.msg_camera_video_writing_warning_ng);
            activity.runOnUiThread(new ToastRunnable(activity, message, 17, false));
            callback.complete(null);
            return;
        }

        if (ConnectionChecker.isUnavailable()) {
            String msg = activity.getString(R.string.msg_communication_ng);
            activity.runOnUiThread(new ToastRunnable(activity, msg, 17, false));
            callback.complete(null);
            return;
        }

        TransferSessionManager transferSessionManager = TransferSessionManager.getInstance();
        int transferTo = transferSessionManager.transferTo;
        // selectSegment sets transferTo to 1 for the ordinal-0 destination. That path needs at
        // least one target from TargetRepository and then defers to DeferredTransferTask on the UI
        // thread.
        if (transferTo == 1) {
            TargetRepository.getInstance();
            List<TransferTarget> transferTargets = TargetRepository.getTargets(true);
            if (transferTargets.isEmpty()) {
                String msg = activity.getString(R.string.msg_transfer_panel_no_transfer_src);
                activity.runOnUiThread(new ToastRunnable(activity, msg, 17, false));
                callback.complete(null);
                return;
            }
            activity.runOnUiThread(
                    new DeferredTransferTask(callback, 3, camera));
            return;
        }
        // Any other transferTo value, including 2 from selectSegment, shows a waiting toast and
        // runs TransferWorker on a new thread, off the UI thread.
        String msg = activity.getString(R.string.msg_waiting_camera_ready);
        activity.runOnUiThread(new ToastRunnable(activity, msg, 17, false));
        new Thread(new TransferWorker(activity, callback, camera, 0)).start();
    } // prepareTransfer end

    /**
     * Portrait shows group_a and landscape shows group_b. Any other orientation value leaves both
     * groups as they were, but the panel is still told about the change.
     */
    public final void updateLayoutForOrientation(int orientation) {
        Group layoutA = findViewById(R.id.group_a);
        Group layoutB = findViewById(R.id.group_b);

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                layoutA.setVisibility(View.VISIBLE);
                layoutB.setVisibility(View.GONE);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                layoutA.setVisibility(View.GONE);
                layoutB.setVisibility(View.VISIBLE);
                break;
        }
        if (transferPanel != null) {
            transferPanel.onOrientationChanged(orientation);
        }
    }

    /**
     * Translates the checked destination radio id through radioIdToSegmentMap.
     */
    public final DestinationSegment getCheckedSegment() {
        RadioGroup group = findViewById(R.id.destination_selector);
        return radioIdToSegmentMap.get(group.getCheckedRadioButtonId());
    }



    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is handled on release only. A visible panel is dismissed first, and
        // otherwise the screen finishes. Returning true keeps the default back handling from also
        // running.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

            if (transferPanel != null && transferPanel.getVisibility() == View.VISIBLE) {
                transferPanel.dismiss();
            } else {
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Checks the radio button that matches the destination, then updates typefaces and the
     * persisted choice.
     */
    public final void selectSegment(DestinationSegment destination) {
        DestinationSegment server = DestinationSegment.SEGMENT_SERVER;
        DestinationSegment smart = DestinationSegment.SEGMENT_SMARTPHONE;

        if (destination == server) {
            RadioButton serverBtn = findViewById(R.id.destination_button_server);
            serverBtn.setChecked(true);
        } else if (destination == smart) {
            RadioButton smartBtn = findViewById(R.id.destination_button_smartphone);
            smartBtn.setChecked(true);
        }
        // Bolds whichever button is checked and resets the other. This runs even when destination
        // matches neither segment.
        RadioButton serverBtn = findViewById(R.id.destination_button_server);
        serverBtn.setTypeface(serverBtn.isChecked() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        RadioButton smartBtn = findViewById(R.id.destination_button_smartphone);
        smartBtn.setTypeface(smartBtn.isChecked() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        // Any destination other than the smartphone segment puts the setting button into server
        // mode.
        app.camera.TransferTarget targetMode = app.camera.TransferTarget.CAMERA_TO_SERVER;
        if (destination == smart) {
            targetMode = app.camera.TransferTarget.CAMERA_TO_SMARTPHONE_FILE;
        }
        transferSettingButton.setTargetMode(targetMode);

        // Ordinal 0 sets transferTo to 1 and saves preference 0, and ordinal 1 sets transferTo to
        // 2 and saves preference 1. So the saved value is the ordinal and transferTo is one
        // higher. When there is no editor the session still changes but nothing is saved.
        int destinationOrdinal = destination.ordinal();
        if (destinationOrdinal == 0) {
            TransferSessionManager session = TransferSessionManager.getInstance();
            session.transferTo = 1;

            AppSettings prefs = AppSettings.INSTANCE;
            if (prefs.editor != null) {
                prefs.editor.putInt("AUTO_TRANSFER_DEFAULT_TRANSFER_TO", 0);
                prefs.editor.commit();
            }
        } else if (destinationOrdinal == 1) {
            TransferSessionManager session = TransferSessionManager.getInstance();
            session.transferTo = 2;

            AppSettings prefs = AppSettings.INSTANCE;
            if (prefs.editor != null) {
                prefs.editor.putInt("AUTO_TRANSFER_DEFAULT_TRANSFER_TO", 1);
                prefs.editor.commit();
            }
        }
    }

    /**
     * Does nothing, leaving slotCameraMap as it was, when no camera is connected or its session is
     * not open.
     */
    public final void loadSlotCameras() {
        EOSCore instance = EOSCore.sharedInstance;
        EOSCamera targetCamera = instance.connectedCamera;
        if (targetCamera != null && targetCamera.sessionOpen) {
            List<? extends VolumeHandle> cameraList = targetCamera.volumes;

            // Dual slots are used only when exactly two volumes exist and some row of the segment
            // table contains both of their storage types.
            if (cameraList.size() == 2) {
                StorageType[][] segmentTable = SegmentUtils.getSegmentTable();

                for (StorageType[] segmentArr : segmentTable) {
                    List<StorageType> segmentList = Arrays.asList(segmentArr);
                    VolumeHandle camera1 = cameraList.get(0);
                    VolumeHandle camera2 = cameraList.get(1);

                    if (segmentList.contains(camera1.storage) && segmentList.contains(camera2.storage)) {
                        this.slotLayout.setVisibility(View.VISIBLE);
                        VolumeHandle camera = cameraList.get(0);
                        int cameraIndex = camera.index;
                        VolumeHandle camera1s = cameraList.get(1);
                        // The volume with the lower index becomes slot 1. For example, indices 2
                        // and 1 put the second list entry in slot 1. Later matching rows write the
                        // same pair again. If no row matches, the map and the layout visibility
                        // stay unchanged.
                        if (cameraIndex < camera1s.index) {
                            this.slotCameraMap.put(SlotSegment.SEGMENT_SLOT_1, cameraList.get(0));
                            this.slotCameraMap.put(SlotSegment.SEGMENT_SLOT_2, cameraList.get(1));
                        } else {
                            this.slotCameraMap.put(SlotSegment.SEGMENT_SLOT_1, cameraList.get(1));
                            this.slotCameraMap.put(SlotSegment.SEGMENT_SLOT_2, cameraList.get(0));
                        }
                    }
                }
            } else {
                // With any other volume count, slot 2 is dropped, slot 1 gets the camera's current
                // volume and the slot chooser is hidden.
                this.slotCameraMap.remove(SlotSegment.SEGMENT_SLOT_2);
                this.slotCameraMap.put(
                        SlotSegment.SEGMENT_SLOT_1,
                        targetCamera.findCurrentVolume());
                this.slotLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void openTransferPanel(VolumeHandle camera) {
        // Nothing happens once a panel exists. Together with panelShown, this means the panel is
        // built at most once.
        if (this.transferPanel == null) {
            CameraManager cameraManager = CameraManager.instance;
            TransferSessionManager session = TransferSessionManager.getInstance();
            // Attaches a callback to the session's target volume before the panel is built.
            cameraManager.attachCallback(
                    (VolumeHandle) session.targetCamera,
                    new CameraItemCallback(15));

            ViewGroup contentArea = findViewById(R.id.content_area);
            View focused = contentArea.getFocusedChild();
            if (focused != this.transferPanel || focused == null) {
                if (!panelShown) {
                    panelShown = true;
                    TransferPanelView panel = new TransferPanelView(this, camera);
                    this.transferPanel = panel;
                    panel.setActivity(this);
                    this.transferPanel.setBackgroundColor(Color.WHITE);
                    this.transferPanel.setInsets(0, 0, 0, 0, 0, 0);

                    panel = this.transferPanel;
                    // Each view listed in alphaViewIds that the panel contains is drawn at half
                    // opacity.
                    int[] alphaViewIds = panel.alphaViewIds;
                    for (int id : alphaViewIds) {
                        View v = panel.findViewById(id);
                        if (v != null) {
                            v.setAlpha(0.5f);
                        }
                    }

                    // -1 is MATCH_PARENT, so the panel covers the whole content area.
                    contentArea.addView(this.transferPanel, new FrameLayout.LayoutParams(
                            -1, -1));

                    this.transferPanel.setCloseCallback(new CompletionCallback(26, this));
                    cameraManager.transferPanelOpen = true;

                    panel = this.transferPanel;
                    // The busy flag is cleared while the panel is set up and set again at the end
                    // of this block.
                    TransferState.getInstance().busy = false;

                    TargetRepository.getInstance();
                    List<TransferTarget> selectedTargets = TargetRepository.getTargets(true);
                    // The panel is told whether exactly one upload target exists.
                    panel.setIsUploadDestinationOnlyOne(selectedTargets.size() == 1);
                    if (TransferSessionManager.getInstance().transferTo == 1 && panel.presetSelectable) {
                        // In server mode with a selectable preset, the first target's name is
                        // preselected. This needs at least one target, because get(0) is used.
                        panel.setSelectedPresetName(selectedTargets.get(0).name);
                    }

                    panel.presenter.init();
                    panel.presenter.view = panel;

                    EventDispatcher.instance.addListener(EosEventType.EOS_CAMERA_EVENT, panel);

                    // The panel's executor is created, under its lock, only when it is missing or
                    // already terminated, so a live executor is reused.
                    synchronized (panel.executorLock) {
                        ExecutorService executor = panel.executor;
                        if (executor == null || executor.isTerminated()) {
                            panel.executor = Executors.newSingleThreadExecutor();
                        }
                    }

                    // Subscribes the panel to app life-state notifications through an
                    // ActivityLifecycleTask.
                    panel.notifier.register(
                            "MIX_NOTIFY_APP_LIFE_STATE",
                            panel.owner,
                            new ActivityLifecycleTask(panel, 3));

                    TransferState.getInstance().busy = true;
                    panel.loading = false;

                    // Relies on TransferSessionManager.targetCamera being set, as onCreate does.
                    // The storage type is read from it directly.
                    VolumeHandle targetCamera = (VolumeHandle) TransferSessionManager.getInstance().targetCamera;
                    this.transferPanel.setTargetStorageType(targetCamera.storage);
                }
            }
        }
    }

    /**
     * Marks the icon that matches the saved start timing. Any mode other than SHOOT or PROTECT
     * leaves both icons unselected.
     */
    public final void updateStorageSelection() {
        AppSettings prefs = AppSettings.INSTANCE;
        OperationMode state = prefs.getAutoTransferStartTiming();

        boolean isShoot = (state == OperationMode.SHOOT);
        boolean isProtect = (state == OperationMode.PROTECT);

        shootIcon.setSelected(isShoot);

        protectIcon.setSelected(isProtect);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final int REQUEST_CODE_TRANSFER_SETTING = 100;
        final int REQUEST_CODE_SAVE_FOLDER = 4;
        DestinationSegment destinationServer = DestinationSegment.SEGMENT_SERVER;
        // Request code 100 always switches back to the server destination.
        if (requestCode == REQUEST_CODE_TRANSFER_SETTING) {
            this.selectSegment(destinationServer);
        } else if (requestCode == REQUEST_CODE_SAVE_FOLDER) {
            AppSettings prefs = AppSettings.INSTANCE;
            String savePath = prefs.getSavePath();

            // With no folder returned, the smartphone choice is kept only if the previously saved
            // folder is still usable. Otherwise the server is selected.
            if (data == null || data.getData() == null) {
                boolean isStorageAvailable = TreeFolders.isUsable(
                        TreeFolders.persistedTreeUri(this.getApplicationContext(), savePath));

                if (!isStorageAvailable) {
                    this.selectSegment(destinationServer);
                }
            } else {
                Uri treeUri = data.getData();
                DocumentFile document = DocumentFile.fromTreeUri(getApplicationContext(), treeUri);

                if (document == null) {
                    boolean isStorageAvailable = TreeFolders.isUsable(
                            TreeFolders.persistedTreeUri(this.getApplicationContext(), savePath));
                    if (!isStorageAvailable) {
                        this.selectSegment(destinationServer);
                    }
                } else if (TreeFolders.isWritable(document)) {
                    // Flag value 3 combines the read and write URI grants, so access to the chosen
                    // folder persists. The URI is then saved and the smartphone destination is
                    // selected.
                    this.getContentResolver().takePersistableUriPermission(
                            treeUri, 3);
                    String uriString = treeUri.toString();
                    if (prefs.editor != null) {
                        prefs.editor.putString(
                                "SAVE_PATH_FOR_ITEM_DOWNLOAD_TO_STORAGE",
                                uriString);
                        prefs.editor.commit();
                    }
                    this.selectSegment(DestinationSegment.SEGMENT_SMARTPHONE);
                } else {
                    // For an unwritable folder, the user sees a toast and the same fallback to the
                    // server applies when the old folder is unusable.
                    String message = this.getString(R.string.msg_fail_save_folder);
                    this.runOnUiThread(new ToastRunnable(this, message, 17, false));
                    boolean isStorageAvailable = TreeFolders.isUsable(
                            TreeFolders.persistedTreeUri(this.getApplicationContext(), savePath));
                    if (!isStorageAvailable) {
                        this.selectSegment(destinationServer);
                    }
                }
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // diff returns ActivityInfo.CONFIG_* bits, so only a real orientation change triggers a
        // relayout.
        int diff = lastConfiguration.diff(newConfig);

        if ((diff & ActivityInfo.CONFIG_ORIENTATION) != 0) {
            this.updateLayoutForOrientation(newConfig.orientation);
        }
        super.onConfigurationChanged(newConfig);
        // The stored configuration is updated after the comparison so that the next change is
        // diffed against this one.
        lastConfiguration.setTo(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_shoot_auto_transfer);

        CameraManager manager = CameraManager.instance;
        // Registers this screen with CameraManager, and onDestroy releases it.
        manager.register(this);

        ImageButton closeButton = findViewById(R.id.transfer_close);
        // The index passed to each SettingsClickListener or DetailClickListener tells that
        // listener which control it serves.
        closeButton.setOnClickListener(new SettingsClickListener(this, 0));

        LinearLayout segmentContainer = findViewById(R.id.checkbox_destination_segment);
        segmentContainer.setOnClickListener(new SettingsClickListener(this, 1));

        TextView segmentLabel = findViewById(R.id.label_destination_button);
        segmentLabel.setOnClickListener(new SettingsClickListener(this, 2));

        this.slotLayout = findViewById(R.id.checkbox_storage_segment);
        this.slotRadioGroup = findViewById(R.id.slot_selector);
        this.slot1Button = findViewById(R.id.slot_button_1);
        this.slot2Button = findViewById(R.id.slot_button_2);

        TextView transferToText = findViewById(R.id.label_transfer_to);
        AppSettings prefs = AppSettings.INSTANCE;
        TransferDestination destination = prefs.getTransferDestination();
        SegmentMap<TransferDestination, DestinationSegment> map = this.destinationSegmentMap;
        DestinationSegment entry = map.get(destination);
        // The setting button's mode follows the saved destination: smartphone gives the file mode
        // and anything else gives the server mode.
        app.camera.TransferTarget targetMode = app.camera.TransferTarget.CAMERA_TO_SERVER;
        if (entry == DestinationSegment.SEGMENT_SMARTPHONE) {
            targetMode = app.camera.TransferTarget.CAMERA_TO_SMARTPHONE_FILE;
        }
        this.transferSettingButton = findViewById(R.id.transfer_setting_button);
        this.transferSettingButton.setIsCompact(false);
        this.transferSettingButton.setTargetMode(targetMode);
        this.transferSettingButton.setDetailButtonClickListener(new DetailClickListener(this, 0));

        LinearLayout shootTab = findViewById(R.id.shoot_tab);
        LinearLayout protectTab = findViewById(R.id.protect_tab);
        this.shootIcon = findViewById(R.id.shoot_icon);
        this.protectIcon = findViewById(R.id.protect_icon);
        shootTab.setOnClickListener(new DetailClickListener(this, 1));
        protectTab.setOnClickListener(new DetailClickListener(this, 2));

        this.updateStorageSelection();

        TransferDestination completedIndex = prefs.getTransferDestination();
        DestinationSegment initialSegment = map.get(completedIndex);

        // When the saved destination has no segment, nothing is preselected and no destination
        // listener is attached.
        if (initialSegment != null) {
            this.selectSegment(initialSegment);

            // For the ordinal-1 destination, the saved folder is checked. If it is not usable,
            // NotificationHelper is called to show and then cancel the same id.
            if (initialSegment.ordinal() == 1) {
                String configPath = prefs.getSavePath();
                Uri configUri = TreeFolders.persistedTreeUri(
                        this.getApplicationContext(), configPath);

                if (!TreeFolders.isUsable(configUri)) {
                    NotificationHelper helper = NotificationHelper.instance;
                    helper.show(this, 4, null);
                    NotificationHelper.cancel(
                            this.getApplicationContext(), 4);
                }
            }

            RadioGroup destGroup = findViewById(R.id.destination_selector);
            // The listener is attached after selectSegment, so checking the initial button does
            // not reach it.
            destGroup.setOnCheckedChangeListener(new RadioCheckedListener(this, 0));
        }

        this.loadSlotCameras(); // load slot cameras

        HashMap<SlotSegment, VolumeHandle> slotCameraMap = this.slotCameraMap;
        VolumeHandle slot1Camera = slotCameraMap.get(SlotSegment.SEGMENT_SLOT_1);

        if (slot1Camera != null) {
            StorageType segment = slot1Camera.storage; // may be null
            if (segment != null) {
                // Each slot button's background reflects its volume's storage type.
                this.slot1Button.setBackgroundResource(SegmentUtils.getSegmentBackground(segment));
            }
        }

        VolumeHandle slot2Camera = slotCameraMap.get(SlotSegment.SEGMENT_SLOT_2);

        if (slot2Camera != null) {
            StorageType segment = slot2Camera.storage; // may be null
            if (segment != null) {
                this.slot2Button.setBackgroundResource(SegmentUtils.getSegmentBackground(segment));
            }
        }

        // Slot 2 is the default unless SegmentUtils reports it as unusable.
        SlotSegment defaultSlot = SlotSegment.SEGMENT_SLOT_2;
        if (!SegmentUtils.isSlot2Usable()) {
            defaultSlot = SlotSegment.SEGMENT_SLOT_1;
        }

        TransferSessionManager session = TransferSessionManager.getInstance();
        VolumeHandle matchedCamera = (VolumeHandle) session.targetCamera;

        // When the session already has a target volume, the first slotCameraMap entry that
        // SlotFilter accepts for it decides the slot. If no entry matches, the default stays.
        if (matchedCamera != null) {
            Stream<Entry<SlotSegment, VolumeHandle>> entryStream = this.slotCameraMap.entrySet().stream();
            Predicate<Entry<SlotSegment, VolumeHandle>> predicate =
                    new SlotFilter(3, matchedCamera);
            Stream<Entry<SlotSegment, VolumeHandle>> stream = entryStream.filter(predicate);
            Function<Entry<SlotSegment, VolumeHandle>, SlotSegment> mapper = new SlotKeyMapper(5);
            Stream<SlotSegment> mapped = stream.map(mapper);
            Optional<SlotSegment> result = mapped.findFirst();
            defaultSlot = result.orElse(defaultSlot);
        }

        if (SlotSegment.SEGMENT_SLOT_1 == defaultSlot) {
            this.slot1Button.setChecked(true);
        } else {
            this.slot2Button.setChecked(true);
        }

        // This can be null when slotCameraMap has no entry for the chosen slot, for example slot 2
        // after a single-volume load. targetCamera then becomes null.
        VolumeHandle finalCamera = this.slotCameraMap.get(defaultSlot);

        TransferSessionManager session2 = TransferSessionManager.getInstance();
        session2.targetCamera = finalCamera;

        RadioGroup slotGroup = this.slotRadioGroup;
        // Attached last so that checking the initial slot above does not reach the listener.
        slotGroup.setOnCheckedChangeListener(new RadioCheckedListener(this, 1));
    } // onCreate end

    @Override // android.app.Activity
    public final void onDestroy() {
        super.onDestroy();

        TransferSessionManager session = TransferSessionManager.getInstance();
        // Marks the transfer session inactive, the reverse of onResume.
        session.active = false;

        CameraManager manager = CameraManager.instance;
        // The instance is read before the static release call, and reset then runs on that
        // captured object.
        CameraManager.release();
        manager.reset();
    }

    @Override // android.app.Activity
    public final void onPause() {
        super.onPause();
        // Stops camera events while the screen is not in the foreground. It removes the
        // registrations that onResume adds.
        EventDispatcher.instance.removeListener(this);
    }

    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();

        TransferSessionManager session = TransferSessionManager.getInstance();
        session.active = true;

        // Syncs lastConfiguration and the layout to the current orientation, which may have
        // changed while the screen was paused.
        Configuration config = this.getResources().getConfiguration();
        Configuration lastConf = this.lastConfiguration;

        lastConf.setTo(
                config);
        this.updateLayoutForOrientation(this.getResources().getConfiguration().orientation);

        EventDispatcher observer = EventDispatcher.instance;
        // Both core and camera events are delivered to onEvent.
        observer.addListener(EosEventType.EOS_CORE_EVENT, this);
        observer.addListener(EosEventType.EOS_CAMERA_EVENT, this);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onEvent(CameraEventAction event) {
        EOSEventID eventType = EOSEventID.of(event.param);
        // On disconnect, a visible panel is dismissed only when its contentView exists and is not
        // GONE, and otherwise nothing happens. With no panel, or a hidden one, the screen
        // finishes.
        if (eventType == EOSEventID.EOS_EVENT_CAMERA_DISCONNECTED) {
            View contentArea = this.transferPanel;
            if (contentArea != null && contentArea.getVisibility() == View.VISIBLE) {
                TransferPanelView panel = this.transferPanel;
                if (panel == null) {
                    return;
                }
                contentArea = panel.contentView;
                if (contentArea == null || contentArea.getVisibility() == View.GONE) {
                    return;
                }
                this.transferPanel.dismiss();
            } else {
                this.finish();
            }
        } else if (eventType == EOSEventID.EOS_EVENT_STORAGE_ADDED ||
                eventType == EOSEventID.EOS_EVENT_STORAGE_REMOVED ||
                eventType == EOSEventID.EOS_EVENT_STORAGE_FORMATED) {
            // Only the slot map and slot layout are reloaded. Button backgrounds, the checked slot
            // and targetCamera, which onCreate set, are not recomputed here.
            this.loadSlotCameras();
        }
    }
} // class MIXShootAutoTransferActivity end
