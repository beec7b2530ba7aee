/*
 * Drives the on-device image screen. onCreate resets the shared LocalImageManager, TransferQueue
 * and database holder state, inflates the layout and wires buttons to ViewClickListener or
 * PreviewClickListener objects built with an integer code. It then registers the activity with
 * ImportManager, EventDispatcher and ImageBrowser. Camera and USB events reach onEvent, which
 * refreshes the import and upload views, and activity results send picked media, browse previews
 * and preset names back to the views that asked for them. Rotations reload ConstraintSets from XML
 * and keep the visibility of a few views across the reload. Back presses walk a fixed order of
 * open overlays before leaving selection or the screen, and onDestroy undoes the registrations and
 * clears the shared state.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ScreenBackInvokedCallback;
import androidx.camera.lifecycle.e_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;

import melvador.MelvaDorManager;
import melvador.MelvaDorView;

import app.tasks.BiCallbackDispatcher;

import app.camera.ActionEvent;
import app.camera.AppSettings;
import app.camera.BaseActivity;
import app.camera.CameraModels;
import app.camera.ImageItem;

import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.CameraEventListener;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EOSUSBAdapter;
import com.fenrovex.eos.EosEventType;
import com.fenrovex.eos.EventDispatcher;
import com.google.android.gms.internal.measurement.f4;

import app.camera2.CameraListView;
import app.camera2.CommandHandler;
import app.camera2.ConnectionManager;

import app.dialog.ActionRunnable;
import app.dialog.DialogHandler;
import app.dialog.IptcWriter;

import app.util.LayoutModes;

import app.gallery.ActivityDialogFactory;
import app.gallery.ActivityWeakRef;
import app.gallery.BrowseCameraView;
import browser.ImageBrowser;
import app.gallery.PreviewLoadTask;
import app.gallery.CropImageTask;
import app.gallery.ConfirmDialogTask;
import app.gallery.ImageActionTask;
import app.gallery.ImageEditView;
import app.gallery.ImageViewCallback;
import app.gallery.ImageViewListener;
import app.gallery.LocalImageActivityCallback;
import app.gallery.LocalImageLongClickListener;
import app.gallery.LocalImageManager;
import app.gallery.LocalImageUiPoster;
import app.gallery.LocalImageUpdater;
import gallery.LockToastAnimationListener;
import app.gallery.MediaGridView;
import app.gallery.PreviewClickListener;
import app.gallery.ProgressDialogRunnable;
import app.gallery.SelectTrayCache;
import app.gallery.ViewClickListener;
import app.gallery.ViewMode;

import app.importer.CameraDownloadManager;
import app.importer.ImportListener;
import app.importer.ImportManager;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.common.MIXPopupMenuView;
import jp.co.fenrovex.ic.cameraconnect.common.MIXTintImageView;
import jp.co.fenrovex.ic.cameraconnect.connection.MIXCameraImportStateView;
import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase;
import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.cameraconnect.transfer.MIXServerUploadAreaView;
import jp.co.fenrovex.ic.ctp.R;

import app.media.IntentHandler;
import app.media.MediaFileUtils;
import media.PendingResultHolder;

import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessagePriority;

import app.meltefen.mix.MessageBus;

import app.metadata.ActionListener;
import app.metadata.ImageCache;
import app.metadata.MetadataSettingView;
import app.metadata.MetadataType;

import app.common.MessageRunnable;

import panel.DetailPanel;

import app.storage.AppPaths;

import popup.MessageDismissListener;

import app.metadata.preset.OperationViewPositioner;
import app.metadata.preset.PresetAnimationEndListener;

import app.analytics.ProgressRunnable;

import cameraconnect.database.callback.DataSource;

import app.camera.preview.ResultRunnable;

import app.scene.AppLaunchHelper;
import app.scene.SceneTracker;
import app.scene.SceneUtils;

import app.callback.CameraConnectionCallback;
import app.callback.CameraImportSettingView;
import app.callback.TouchConsumer;
import app.callback.TransferSettingView;

import app.database.AppDatabaseHolder;
import storage.ImageRefHolder;

import app.task.DateFormatter;


import app.transfer.TaskExecutor;
import app.transfer.TransferManager;
import app.transfer.TransferQueue;
import app.transfer.TransferSelectStateView;
import app.transfer.TransferSentLog;
import app.transfer.TransferState;
import app.transfer.TransferStateView;

/**
 * Takes camera events through CameraEventListener, image view callbacks through ImageViewListener
 * and import stop notices through ImportListener. Most view fields are assigned by findViewById in
 * onCreate and are null before it runs.
 */
public class MIXLocalImageActivity extends BaseActivity implements CameraEventListener, ImageViewListener, ImportListener {

    /**
     * Views whose visibility must survive a layout reload. applyRootConstraints reads each one's
     * visibility before applying a ConstraintSet and writes it back afterwards.
     */
    public static final int[] LOCAL_IMAGE_BLOCKER_IDS = {R.id.local_image_select_mode_blocker, R.id.local_image_lock_toast};

    public LinearLayout metaBulkButton;
    public FrameLayout editSlot;
    public LinearLayout editButton;
    public FrameLayout shareSlot;
    public LinearLayout shareButton;
    public FrameLayout transferSlot;
    public View guideBasePort;
    public LinearLayout transferButton;
    public View firstGuidePort;
    public FrameLayout deleteSlot;
    public View secondGuidePort;
    public LinearLayout deleteButton;
    public View guideBaseLand;
    public FrameLayout otherSlot;
    public View firstGuideLand;
    public LinearLayout otherButton;
    public View secondGuideLand;
    public TextView lockToast;
    public Group lockingGroup;
    public View lockingBar;
    public DetailPanel detailPanel;
    public MIXLocalImageShowingView showingView;
    public ImageButton switchMetaEditButton;
    public ImageButton switchInfoButton;
    public MIXSimpleStatusDisplayView simpleStatusPortView;
    public MIXSimpleStatusDisplayView simpleStatusLandView;
    public LinearLayout toolAreaLandForSingle;
    public ImageButton toolAreaEditButton;
    public ImageButton toolAreaShareButton;
    public ImageButton toolAreaUploadButton;
    public ImageButton toolAreaDeleteButton;
    public ImageButton toolAreaOtherButton;
    public ConstraintLayout popupMenuBase;
    public MIXPopupMenuView popupMenuTop;
    public MIXPopupMenuView popupMenuBottom;
    public TextView singleNoticeText;
    public TextView metaNoticeTextPort;
    public MIXCameraImportStateView cameraImportStateView;
    public TextView metaNoticeTextLand;
    public MIXServerUploadAreaView serverUploadAreaView;
    public LinearLayout importNumArea;
    public TextView importNumText;
    public LinearLayout fileInfoBaseArea;
    public TextView importNumPlusText;
    public MIXFileInfoMultiLineView fileInfoMultiLinePort;
    public LinearLayout importPerSelectArea;
    public MIXFileInfoSingleLineView fileInfoSingleLineLand;
    public TextView selectedNumText;
    public MIXFileInfoMultiLineView fileInfoMetaModeLand;
    public TextView selectedNumPlusText;
    public FrameLayout shootingInfoBaseArea;
    public TextView perImportNumText;
    public MIXShootingInfoMultiLineView shootingInfoMultiLinePort;
    public TextView perImportPlusText;
    public MIXShootingInfoSingleLineView shootingInfoSingleLineLand;
    public Button backButton;
    public MIXShootingInfoMultiLineView shootingInfoMetaModeLand;
    public Button selectButton;
    public Group multiOutsideContentGroup;
    public LinearLayout operationBarVariableArea;
    public Group multiInsideContentGroup;
    public Dialog progressDialog;
    public TextView noImageText;
    public Group singleInsideContentGroup;
    public LinearLayout filterHeaderBase;
    public LinearLayout filterHeader;
    public TextView filterHeaderText;
    public View filterHeaderBlocker;
    public ImageButton viewChangeButton;
    public ImageButton allSelectButton;
    public LinearLayout bottomBarBase;
    public TextView statusText;
    public FrameLayout metaBulkSlot;
    /**
     * Set by startImageEdit while it builds the edit view. While it is true, handleKeyBack drops
     * the back press instead of passing it to an overlay or to handleBackAction. Being volatile, a
     * write here is seen by a read on another thread.
     */
    public volatile boolean isOpeningEditor = false;
    public View overlayView = null;
    public boolean usbAlertShowing = false;
    public app.share.ShareSettingView shareSettingView = null;
    /** The share settings view (its JPEG resize size). */
    public app.share.ShareSettingView resizeView;
    /**
     * This callback and the ImageViewCallback, ConfirmDialogTask and ActivityDialogFactory fields
     * below are made once per activity and handed out later. Objects of the same class differ only
     * by their integer argument.
     */
    public final ImageViewCallback imageViewCallback = new ImageViewCallback(this, 8);
    public Boolean isProcessing = Boolean.FALSE;
    /**
     * When true, onResume checks whether to queue the other-app USB alert.
     */
    public boolean checkOtherAppAlert = true;
    public MIXImageInfoAreaView imageInfoArea = null;
    /**
     * onCreate and onResume reload this from the IMAGE_SET_VISIBLE_DETAIL_INFO_TYPE preference,
     * reading false when preferences are absent. handleBackAction forces it to true when single
     * view is left while meta edit display is disabled.
     */
    public boolean isDetailInfoVisible = true;
    public ImageEditView imageEditView = null;
    public TransferSelectStateView transferSelectStateView = null;
    public CameraListView cameraListView = null;
    public CameraImportSettingView settingView = null;
    public TransferSettingView transferSettingView = null;
    public BrowseCameraView browseCameraView = null;
    /**
     * Starts empty. onResume and onConfigurationChanged copy the current configuration into it, so
     * each orientation diff is taken against the last configuration seen.
     */
    public final Configuration lastConfiguration = new Configuration();
    /**
     * The orientation last passed to onOrientationChanged. updateGuideVisibility treats only
     * ORIENTATION_PORTRAIT as portrait and every other value as landscape.
     */
    public int currentOrientation = 1;
    /**
     * onCreate registers this and connectionInfoNotifier for the single-tap and connection-info
     * notifications with their ImageViewCallbacks. onDestroy unregisters both.
     */
    public final e_2 singleTapNotifier = new e_2('\0', 26);
    public final e_2 connectionInfoNotifier = new e_2('\0', 26);
    public final ConfirmDialogTask usbAlertCallback = new ConfirmDialogTask(this, 1);
    public final ImageViewCallback imageInfoCallback = new ImageViewCallback(this, 7);
    /**
     * Set back to 0 whenever onCreate shows the first-run guide.
     */
    public int guidePage = 0;
    public ViewClickListener guideClickListener = null;
    public final ImageViewCallback refreshCallback = new ImageViewCallback(this, 3);
    public final DialogHandler keyCallbackHandler = new DialogHandler((KeyEvent.Callback) this, 9);
    public final ConfirmDialogTask dismissCallback = new ConfirmDialogTask(this, 0);
    /**
     * Non-null while the IPTC view from showMetadataSettingView is on screen. Both back paths hand
     * the press to it first. onActivityResult accepts pending results for codes 1, 2, 3, 5 and 6
     * while it, or one of the setting views, exists.
     */
    public MetadataSettingView metadataSettingView = null;
    public final ActivityDialogFactory imageEditStateCallback = new ActivityDialogFactory(this, 0);
    /**
     * Set while this overlay is open; clearOverlay nulls it. In handleKeyBack it is closed before
     * the setting, browse and edit views are tried.
     */
    public MelvaDorView melvaDorView = null;
    public final ActivityDialogFactory editResultCallback = new ActivityDialogFactory(this, 1);
    public final ActivityDialogFactory wifiPairingCallback = new ActivityDialogFactory(this, 2);

    // Selects every item that is not selected yet; if none could be added, deselects them all.
    public static void toggleSelectAll(List list) {
        // Only a successful addSelected on an item that was not already selected sets the flag. A
        // fully selected list therefore falls through to the removal loop. Example: three items
        // with two selected adds the third and removes nothing; with all three selected nothing is
        // added, so all three are removed.
        boolean addedAny = false;
        for (ImageItem item : (List<ImageItem>) list) {
            LocalImageManager manager = LocalImageManager.INSTANCE;
            if (!manager.selectedList.contains(item) && manager.addSelected(item)) {
                addedAny = true;
            }
        }
        if (!addedAny) {
            for (ImageItem item : (List<ImageItem>) list) {
                LocalImageManager.INSTANCE.removeImage(item);
            }
        }
    }

    // Inserts the children of clip and sequence items right after their parent.
    public static ArrayList expandGroupedItems(ArrayList list) {
        // Two copies are kept. source is read in its original order while expanded grows, so
        // inserting children never shifts the items still to be visited.
        ArrayList expanded = new ArrayList<>(list);
        ArrayList source = new ArrayList<>(list);
        int size = source.size();
        // insertIndex is where the visited source item sits inside expanded. It advances by one
        // per item, plus the number of children inserted after that item.
        int insertIndex = 0;
        int index = 0;
        while (index < size) {
            Object o = source.get(index);
            index++;
            ImageItem item = (ImageItem) o;
            if (MediaFileUtils.isCanonClipName(item.fileName) || MediaFileUtils.isCanonSequenceName(item.fileName)) {
                ArrayList children = item.subItems;
                if (children != null && !children.isEmpty()) {
                    // Example: list [A, C, B], where C is a clip with children c1 and c2. A moves
                    // insertIndex to 1. At C, the children go in at index 2, giving [A, C, c1, c2,
                    // B]. insertIndex then grows by 2 and by 1 to 4, which is exactly where B now
                    // sits. Items whose subItems are null or empty add nothing.
                    expanded.addAll(insertIndex + 1, children);
                    insertIndex += children.size();
                }
            }
            insertIndex++;
        }
        return expanded;
    }

    public static ImageItem getEditTargetItem() {
        LocalImageManager manager = LocalImageManager.INSTANCE;
        // In single view this returns the current image, or null, after loading its details, and
        // no size check is made. Otherwise the selection is scanned.
        if (manager.viewMode == ViewMode.VIEW_MODE_SINGLE) {
            ImageItem current = manager.currentImage;
            if (current != null) {
                current.loadDetails();
            }
            return current;
        }
        ArrayList selectedList = manager.selectedList;
        int size = selectedList.size();
        ImageItem best = null;
        int index = 0;
        while (index < size) {
            Object o = selectedList.get(index);
            index++;
            ImageItem item = (ImageItem) o;
            // Only fileType 2 items are candidates, and each has loadDetails called before it is
            // checked and compared.
            if (item.fileType == 2) {
                item.loadDetails();
                // Among items that pass DateFormatter.isWithinSizeLimit, keeps the one with the
                // largest shooting time. Because the comparison is strict, a tie keeps the item
                // that comes earlier in selection order. The result is null for an empty selection
                // or when no item qualifies.
                if (DateFormatter.isWithinSizeLimit(item) && (best == null || item.getShootingTime() > best.getShootingTime())) {
                    best = item;
                }
            }
        }
        return best;
    }

    /**
     * The event parameter goes through LayoutModes.ordinalOf. Cases 0 to 3 and 50 to 52 are
     * handled and any other value is ignored. onCreate also calls this directly with a synthesized
     * event.
     */
    @Override
    public final void onEvent(CameraEventAction eosEvent) {
        switch (LayoutModes.ordinalOf(eosEvent.param)) {
            case 0: {
                // Case 0: when f4.usableSpace() returns less than 1073741824, a combined
                // connect-failure and low-storage message is shown and nothing else happens.
                if (f4.usableSpace() < 1073741824L) {
                    showMessage(getString(R.string.str_connect_fail_connect_camera) + "\n\n"
                            + getString(R.string.str_download_fail_save_low_storage_smartphone) + "\n"
                            + getString(R.string.str_home_delete_unnecessary_file), null);
                    return;
                }
                ArrayList supportedCameraList = EOSCore.sharedInstance.detectCameras();
                // With no paired cameras, the detected list is scanned for the first map whose
                // EOS_DETECT_CAMERA_PAREING value equals Boolean.TRUE. If any camera is paired,
                // ConnectionManager reconnects it instead and the list is not scanned.
                if (ConnectionManager.getPairedCameras().isEmpty()) {
                    int size = supportedCameraList.size();
                    int index = 0;
                    while (index < size) {
                        Object o = supportedCameraList.get(index);
                        index++;
                        Map cameraData = (Map) o;
                        if (cameraData.containsKey("EOS_DETECT_CAMERA_PAREING")
                                && Boolean.TRUE.equals(cameraData.get("EOS_DETECT_CAMERA_PAREING"))) {
                            Object modelIdValue;
                            int modelId;
                            // The model id falls back to 0 when the key is missing or its value is
                            // not an Integer.
                            if (cameraData.containsKey("EOS_DETECT_CAMERA_MODEL_ID")
                                    && (modelIdValue = cameraData.get("EOS_DETECT_CAMERA_MODEL_ID")) instanceof Integer) {
                                modelId = (Integer) modelIdValue;
                            } else {
                                modelId = 0;
                            }
                            new EOSCamera(cameraData).modelCode = modelId;
                            // The Wi-Fi pairing message is queued only when SceneTracker reports
                            // scene 5, the connection state is neither 2 nor 3, and no camera list
                            // view is open. postMessage runs only if enqueueMessage accepted the
                            // id, so the message is not posted twice while one is already queued.
                            if (SceneTracker.INSTANCE.currentScene == 5) {
                                String str = (String) cameraData.get("EOS_DETECT_CAMERA_NAME");
                                int connectState = ConnectionManager.instance.state;
                                if (connectState != 2 && connectState != 3 && this.cameraListView == null) {
                                    MessageBus messageBus = MessageBus.getDefaultInstance();
                                    MessageId messageId = MessageId.MSG_ID_TOP_WIFI_PAIRING;
                                    if (messageBus.enqueueMessage(messageId, MessagePriority.PRIORITY_MID, this.wifiPairingCallback)) {
                                        MessageArgs messageArgs = new MessageArgs(messageId);
                                        MessageBus.getDefaultInstance().postMessage(messageArgs, false);
                                    }
                                }
                            }
                            // The scan stops at the first camera that requests pairing, and later
                            // entries are not examined.
                            break;
                        }
                        Objects.toString(cameraData.get("EOS_DETECT_CAMERA_NAME"));
                        Boolean bool = Boolean.FALSE;
                        new StringBuilder(", ParingRequest:").append(bool).append("]");
                    }
                } else {
                    ConnectionManager.connectPairedCamera();
                }
                Locale locale = Locale.US;
                supportedCameraList.size();
                return;
            }
            case 1: {
                // Case 1 needs a connected camera with an open session. If the model name is null
                // or equals the literal generic name string, that camera is disconnected and no
                // browse session is started.
                EOSCamera camera2 = EOSCore.sharedInstance.connectedCamera;
                if (camera2 != null && camera2.sessionOpen) {
                    String str2 = camera2.modelName;
                    if (str2 != null && !str2.equals("Canon Digital Camera")) {
                        ImageBrowser session = ImageBrowser.INSTANCE;
                        session.initialize(this);
                        // LocalDateTime.now() is the device's wall-clock time.
                        // atZone(ZoneOffset.UTC) labels that same clock reading as UTC before it
                        // is turned into the Date kept as connectionDate.
                        LocalDateTime time = LocalDateTime.now();
                        if (time != null) {
                            session.connectionDate = Date.from(time.atZone(ZoneOffset.UTC).toInstant());
                        } else {
                            session.connectionDate = null;
                        }
                        // connectionDate is assigned before updateImportRange and the property
                        // request run.
                        session.updateImportRange();
                        ConnectionManager.instance.requestCameraProperties();
                        CameraDownloadManager.getInstance().initialize(getApplicationContext());
                        this.cameraImportStateView.refreshCameraStatus();
                        // The rest of the connection setup runs on a new background thread through
                        // ImageActionTask code 19.
                        new Thread(new ImageActionTask(this, 19)).start();
                        return;
                    }
                    EOSCore.sharedInstance.disconnectCamera(camera2, 0);
                }
                return;
            }
            case 2: {
                EOSCamera eOSCamera3 = (EOSCamera) eosEvent.target;
                // Case 2 tears down camera browsing. It releases ImageBrowser, refreshes selection
                // enablement and import progress, posts a refresh, cancels any import with
                // ActionEvent.CANCELED, resets the metadata source of the import setting view and
                // clears the select tray cache.
                ImageBrowser.INSTANCE.release();
                CameraImportSettingView cameraImportSettingView = this.settingView;
                if (cameraImportSettingView != null) {
                    cameraImportSettingView.updateSelectionEnabled();
                }
                MIXCameraImportStateView mIXCameraImportStateView = this.cameraImportStateView;
                if (mIXCameraImportStateView != null) {
                    mIXCameraImportStateView.clearProgress();
                }
                this.refreshOnUiThread();
                // Unlike the guarded calls above, this call needs cameraImportStateView to be set.
                // onCreate assigns it through applyCameraImportConstraints before it registers for
                // events.
                this.cameraImportStateView.refreshCameraStatus();
                ImportManager importManager = ImportManager.instance;
                importManager.stopImport(ActionEvent.CANCELED);
                CameraImportSettingView cameraImportSettingView2 = this.settingView;
                if (cameraImportSettingView2 != null && cameraImportSettingView2.getMetadataSettingView() != null) {
                    this.settingView.getMetadataSettingView().resetSource();
                }
                SelectTrayCache.instance.clearCache();
                return;
            }
            case 3: {
                // Case 3 carries a UsbDevice. It makes the same storage check as case 0, then maps
                // the product id to a model code and stores it on CameraModels.nsCam.
                if (f4.usableSpace() < 1073741824L) {
                    showMessage(getString(R.string.str_connect_fail_connect_camera) + "\n\n"
                            + getString(R.string.str_download_fail_save_low_storage_smartphone) + "\n"
                            + getString(R.string.str_home_delete_unnecessary_file), null);
                    return;
                }
                UsbDevice usbDevice = (UsbDevice) eosEvent.target;
                int productId = usbDevice.getProductId();
                EOSCamera eOSCamera5 = CameraModels.nsCam;
                int modelId = EOSCore.getDeviceModelId(productId);
                CameraModels.nsCam.modelCode = modelId;
                // Only the model ids listed below get setting 268435466 applied from
                // AppSettings.isUsbCompatibleMode and a USB permission request. For any other id,
                // including unknown ones, this case requests nothing.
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
                        EOSCore.applySetting(268435466, AppSettings.INSTANCE.isUsbCompatibleMode());
                        EOSCore.sharedInstance.requestUsbPermission(usbDevice);
                        break;
                    default:
                        break;
                }
                usbDevice.getProductId();
                return;
            }
            case 50: {
                // Case 50 starts an ImageBrowser session, refreshes the camera status and finishes
                // the work on a background thread with ImageActionTask code 1.
                ImageBrowser.INSTANCE.initialize(this);
                this.cameraImportStateView.refreshCameraStatus();
                new Thread(new ImageActionTask(this, 1)).start();
                return;
            }
            case 51: {
                // Case 51 does the same cleanup as case 2, except that it neither refreshes the
                // camera status nor resets the metadata source.
                ImageBrowser.INSTANCE.release();
                CameraImportSettingView cameraImportSettingView = this.settingView;
                if (cameraImportSettingView != null) {
                    cameraImportSettingView.updateSelectionEnabled();
                }
                MIXCameraImportStateView mIXCameraImportStateView = this.cameraImportStateView;
                if (mIXCameraImportStateView != null) {
                    mIXCameraImportStateView.clearProgress();
                }
                this.refreshOnUiThread();
                ImportManager importManager3 = ImportManager.instance;
                importManager3.stopImport(ActionEvent.CANCELED);
                SelectTrayCache.instance.clearCache();
                return;
            }
            case 52: {
                // Case 52 only refreshes selection enablement and clears import progress. The
                // ImageBrowser session is not released.
                CameraImportSettingView cameraImportSettingView = this.settingView;
                if (cameraImportSettingView != null) {
                    cameraImportSettingView.updateSelectionEnabled();
                }
                MIXCameraImportStateView mIXCameraImportStateView = this.cameraImportStateView;
                if (mIXCameraImportStateView != null) {
                    mIXCameraImportStateView.clearProgress();
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Only the key-up half of a back press is consumed and sent to handleKeyBack. The key-down
     * half still reaches super.dispatchKeyEvent.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            handleKeyBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reloads the root ConstraintSet for the given orientation. Any value other than
     * ORIENTATION_LANDSCAPE, including undefined, uses the portrait XML. Nothing happens if the
     * root layout is not found.
     */
    public final void applyRootConstraints(int orientation) {
        ConstraintLayout baseLayout = (ConstraintLayout) findViewById(R.id.local_image_view_layout);

        if (baseLayout != null) {
            // A ConstraintSet also carries visibility, so applying one could reset the blockers.
            // Their current visibility is stored by view id first, and only views that were found
            // are restored.
            SparseIntArray blockerVisibility = new SparseIntArray();
            // The bound of 2 matches the length of LOCAL_IMAGE_BLOCKER_IDS and must change with it.
            for (int i = 0; i < 2; i++) {
                int viewId = LOCAL_IMAGE_BLOCKER_IDS[i];
                View view = baseLayout.findViewById(viewId);
                if (view != null) {
                    blockerVisibility.put(viewId, view.getVisibility());
                }
            }

            int xmlResId = (orientation == Configuration.ORIENTATION_LANDSCAPE)
                    ? R.xml.local_image_root_constraints_landscape
                    : R.xml.local_image_root_constraints_portrait;

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.load(this, xmlResId);
            constraintSet.applyTo(baseLayout);

            for (int i = 0; i < blockerVisibility.size(); i++) {
                View view = baseLayout.findViewById(blockerVisibility.keyAt(i));
                if (view != null) {
                    view.setVisibility(blockerVisibility.valueAt(i));
                }
            }

            // The crosspoint decoration image and the locking title background also follow the
            // orientation. Each lookup tolerates the view being absent.
            ImageView crosspointIcon = (ImageView) findViewById(R.id.local_image_crosspoint_icon);
            if (crosspointIcon != null) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    crosspointIcon.setImageResource(R.drawable.home_crosspoint_decoration_land);
                } else {
                    crosspointIcon.setImageResource(R.drawable.home_crosspoint_decoration);
                }
            }

            TextView lockingTitle = (TextView) findViewById(R.id.local_image_locking_title);
            if (lockingTitle != null) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    lockingTitle.setBackgroundResource(R.color.base_color_color_state1);
                } else {
                    lockingTitle.setBackgroundResource(R.color.background_transparent);
                }
            }
        }
    }

    /**
     * Besides the constraints, this assigns cameraImportStateView and serverUploadAreaView.
     * onCreate depends on that before it wires listeners to them. Both views are dereferenced
     * without a null check; only their inner base layouts may be missing.
     */
    public final void applyCameraImportConstraints(int orientation) {

        MIXCameraImportStateView importStateView = (MIXCameraImportStateView) findViewById(R.id.local_image_camera_import_state_view);
        this.cameraImportStateView = importStateView;

        ConstraintLayout importBase = (ConstraintLayout) importStateView.findViewById(R.id.camera_import_state_view_base);
        if (importBase != null) {
            SparseIntArray progressVisibility = new SparseIntArray();
            int[] progressViewIds = MIXCameraImportStateView.progressViewIds;
            // The same save, apply and restore of visibility as in applyRootConstraints, applied
            // to the import progress views. The loop reads three entries, so
            // MIXCameraImportStateView.progressViewIds must have at least three.
            for (int i = 0; i < 3; i++) {
                int viewId = progressViewIds[i];
                View view = importBase.findViewById(viewId);
                if (view != null) {
                    progressVisibility.put(viewId, view.getVisibility());
                }
            }

            int xmlResId = (orientation == Configuration.ORIENTATION_LANDSCAPE)
                    ? R.xml.camera_import_root_constraints_landscape
                    : R.xml.camera_import_root_constraints_portrait;

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.load(importStateView.getContext(), xmlResId);
            constraintSet.applyTo(importBase);

            for (int i = 0; i < progressVisibility.size(); i++) {
                View view = importBase.findViewById(progressVisibility.keyAt(i));
                if (view != null) {
                    view.setVisibility(progressVisibility.valueAt(i));
                }
            }

            // Once the new constraints are in place, the state view re-reads camera status, button
            // visibility and the import count held by ImportManager.
            importStateView.refreshCameraStatus();
            importStateView.updateButtonVisibility();
            importStateView.setImportCount(ImportManager.instance.getItemCount());
        }

        MIXServerUploadAreaView uploadView = (MIXServerUploadAreaView) findViewById(R.id.local_image_server_upload_view);
        this.serverUploadAreaView = uploadView;

        ConstraintLayout uploadBase = (ConstraintLayout) uploadView.findViewById(R.id.server_upload_area_base);
        if (uploadBase != null) {
            SparseIntArray destinationVisibility = new SparseIntArray();
            int[] destinationIds = MIXServerUploadAreaView.destinationIds;
            // Four upload destination views keep their visibility, so
            // MIXServerUploadAreaView.destinationIds must have at least four entries.
            for (int i = 0; i < 4; i++) {
                int viewId = destinationIds[i];
                View view2 = uploadBase.findViewById(viewId);
                if (view2 != null) {
                    destinationVisibility.put(viewId, view2.getVisibility());
                }
            }

            int xmlResId2 = (orientation == Configuration.ORIENTATION_LANDSCAPE)
                    ? R.xml.server_upload_root_constraints_landscape
                    : R.xml.server_upload_root_constraints_portrait;

            ConstraintSet constraintSet2 = new ConstraintSet();
            constraintSet2.load(uploadView.getContext(), xmlResId2);
            constraintSet2.applyTo(uploadBase);

            for (int i = 0; i < destinationVisibility.size(); i++) {
                View view3 = uploadBase.findViewById(destinationVisibility.keyAt(i));
                if (view3 != null) {
                    view3.setVisibility(destinationVisibility.valueAt(i));
                }
            }

            uploadView.refreshState();
        }
    }

    public final void onOrientationChanged(int i) {
        // Stores the orientation, then passes it to each open view that lays out by orientation.
        // Those are the showing view's metadata view, the import setting view and its metadata
        // view, the standalone metadata view and the edit view. Views that are null are skipped.
        this.currentOrientation = i;
        MIXLocalImageShowingView mIXLocalImageShowingView = this.showingView;
        if (mIXLocalImageShowingView != null) {
            MetadataSettingView metadataSettingView = mIXLocalImageShowingView.metadataView;
            if (metadataSettingView != null) {
                metadataSettingView.setOrientation(i);
            }
        }

        CameraImportSettingView cameraImportSettingView = this.settingView;
        if (cameraImportSettingView != null) {
            View view = cameraImportSettingView.helpDialogView;
            if (view != null) {
                view.requestLayout();
            }

            if (cameraImportSettingView.getMetadataSettingView() != null) {
                cameraImportSettingView.getMetadataSettingView().setOrientation(i);
            }
        }

        MetadataSettingView metadataSettingView2 = this.metadataSettingView;
        if (metadataSettingView2 != null) {
            metadataSettingView2.setOrientation(i);
        }

        ImageEditView imageEditView = this.imageEditView;
        if (imageEditView != null) {
            imageEditView.updateOrientation(i);
        }

        TransferSelectStateView transferSelectStateView = this.transferSelectStateView;
        if (transferSelectStateView != null) {
            TransferStateView transferStateView = transferSelectStateView.indicationList;
            // The transfer indication list keeps the orientation in its itemCount field, then
            // every row is rebound. The LinearLayoutManager state is saved before
            // notifyItemChanged and restored after it, so the list returns to the same scroll
            // position.
            transferStateView.itemCount = i;

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) transferStateView.recyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                Parcelable state = linearLayoutManager.onSaveInstanceState();

                for (int i2 = 0; i2 < transferStateView.adapter.getItemCount(); i2++) {
                    transferStateView.adapter.notifyItemChanged(i2);
                }

                linearLayoutManager.onRestoreInstanceState(state);
            }
        }

        // Any open popup menu is closed on each orientation change.
        this.hidePopupMenu();

        try {
            // The guide stays up if either the portrait or the landscape base was visible, and
            // updateGuideVisibility then shows the base for the new orientation. Example: portrait
            // guide visible and the device turns to landscape, so only the landscape base is
            // shown. Any exception here is printed and ignored.
            View base = guideBasePort;
            boolean shouldShowGuide = base != null && base.getVisibility() == View.VISIBLE;

            View other = guideBaseLand;
            boolean landGuideVisible = other != null && other.getVisibility() == View.VISIBLE;

            if (landGuideVisible) {
                shouldShowGuide = true;
            }

            updateGuideVisibility(shouldShowGuide);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void applyMultiModeVisibility(boolean selectionState) {

        // The flag reaches resetSelection only in multi view, but a refresh is posted in every
        // mode.
        if (LocalImageManager.INSTANCE.viewMode == ViewMode.VIEW_MODE_MULTI) {
            this.showingView.resetSelection(selectionState);
        }

        this.postRefresh();
    }

    @Override
    public final void onStopped(ActionEvent actionEvent) {
        // Only an import stop with code 70 turns auto import off in ImageBrowser and runs
        // ImageActionTask code 10 on the UI thread. Other codes are ignored.
        if (actionEvent.code == 70) {
            ImageBrowser.INSTANCE.setAutoImportEnabled(false, null);
            this.runOnUiThread(new ImageActionTask(this, 10));
        }
    }

    public final void checkIptcTargets() {
        ArrayList selectedList = LocalImageManager.INSTANCE.selectedList;
        int size = selectedList.size();
        int index = 0;
        while (index < size) {
            Object o = selectedList.get(index);
            index++;
            // The first selected item whose fileType is not 2 ends the check with a
            // str_iptc_set_all_check dialog that uses ImageViewCallback code 6. The metadata view
            // opens only when every selected item is type 2, which includes an empty selection.
            if (((ImageItem) o).fileType != 2) {
                String string2 = this.getString(R.string.str_iptc_set_all_check);
                ImageViewCallback imageViewCallback = new ImageViewCallback(this, 6);
                this.runOnUiThread(new OperationViewPositioner(this, string2, R.string.str_common_ok, 0, imageViewCallback));
                return;
            }
        }
        this.showMetadataSettingView();
    }

    public final void hidePopupMenu() {
        // Needs popupMenuBase, which onCreate assigns, so a call before onCreate has run would
        // throw.
        this.popupMenuBase.setVisibility(View.GONE);
    }

    public final void refreshOnUiThread() {
        runOnUiThread(new LocalImageUpdater(this, 5));
    }

    public final void showLoadingMessage(String str) {
        // The dialog is posted to the UI thread, so this can be called from a worker thread.
        // onCreate passes null for the text.
        runOnUiThread(new ProgressDialogRunnable(this, this, str, 0));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // Request codes 1, 2, 3, 5 and 6 go to the pending handler in PendingResultHolder. Code
        // 101 carries picked media, 102 a browse preview result, 104 a return that may report
        // logout, and 1001 and 1002 a preset or template name for ImageCache's listener.
        if (requestCode != 2 && requestCode != 3 && requestCode != 5 && requestCode != 6 && requestCode != 1) {
            if (requestCode == 101) {
                if (resultCode == -1) {
                    ArrayList imageUriList;
                    // A single pick arrives through getData and several arrive as ClipData. When
                    // both are present the data URI wins and the clip is ignored. Null clip items
                    // are skipped.
                    if (dataIntent != null) {
                        Uri imageUri = dataIntent.getData();
                        if (imageUri != null) {
                            imageUriList = new ArrayList<>();
                            imageUriList.add(imageUri);
                        } else {
                            ClipData clipData = dataIntent.getClipData();
                            if (clipData != null && clipData.getItemCount() > 0) {
                                imageUriList = new ArrayList<>();
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    if (item != null) {
                                        imageUriList.add(item.getUri());
                                    }
                                }
                            } else {
                                imageUriList = null;
                            }
                        }
                    } else {
                        imageUriList = null;
                    }
                    if (imageUriList != null && !imageUriList.isEmpty()) {
                        showLoadingMessage(getString(R.string.str_image_loading_clips));
                        // PreviewLoadTask gets only a weak reference, so it does not keep this
                        // activity from being collected while the previews load.
                        WeakReference reference = new WeakReference<>(this);
                        new PreviewLoadTask(reference, imageUriList).execute(null);
                        return;
                    }
                }
            } else if (requestCode == 102) {
                if (resultCode == -1) {
                    // A visible browse view inside the import setting view takes precedence over
                    // the standalone browseCameraView. Result -1 starts processing on a background
                    // thread with ImageActionTask 2 or 6. Result 102 cancels the processing, and
                    // any other result does nothing.
                    CameraImportSettingView cameraImportSettingView2 = settingView;
                    if (cameraImportSettingView2 != null && cameraImportSettingView2.getBrowseCameraView() != null
                            && settingView.getBrowseCameraView().getVisibility() == View.VISIBLE) {
                        settingView.getBrowseCameraView().loadPreview(getString(R.string.str_common_processing));
                        new Thread(new ImageActionTask(this, 2)).start();
                        return;
                    }
                    BrowseCameraView browseView = this.browseCameraView;
                    if (browseView != null && browseView.getVisibility() == View.VISIBLE) {
                        this.browseCameraView.loadPreview(getString(R.string.str_common_processing));
                        new Thread(new ImageActionTask(this, 6)).start();
                        return;
                    }
                } else if (resultCode == 102) {
                    CameraImportSettingView cameraImportSettingView2 = settingView;
                    if (cameraImportSettingView2 != null && cameraImportSettingView2.getBrowseCameraView() != null
                            && settingView.getBrowseCameraView().getVisibility() == View.VISIBLE) {
                        settingView.getBrowseCameraView().cancelProcessing();
                        return;
                    }
                    BrowseCameraView browseView = this.browseCameraView;
                    if (browseView != null && browseView.getVisibility() == View.VISIBLE) {
                        this.browseCameraView.cancelProcessing();
                        return;
                    }
                }
            } else if (requestCode == 104) {
                // A true SAS_LOGOUT extra clears the overview-shown flag, starts MIXTopActivity
                // with intent flags 603979776 and finishes this screen. Otherwise the import
                // state, upload area and grid layout are refreshed.
                if (dataIntent != null && dataIntent.getBooleanExtra("SAS_LOGOUT", false)) {
                    AppSettings.INSTANCE.setV2OverviewPreScreenShown(false);
                    Intent intent = new Intent(this, MIXTopActivity.class);
                    intent.addFlags(603979776);
                    startActivity(intent);
                    finish();
                    return;
                }
                this.cameraImportStateView.refreshCameraStatus();
                this.cameraImportStateView.updateButtonVisibility();
                this.serverUploadAreaView.refreshState();
                MediaGridView mediaGridView = this.showingView.multiView;
                if (mediaGridView != null) {
                    mediaGridView.refreshLayout(true);
                    return;
                }
            } else {
                if (requestCode == 1001) {
                    if (dataIntent != null && resultCode == -1) {
                        String presetName = dataIntent.getStringExtra("INTENT_RESULT_KEY_IPTC_PRESET_NAME");
                        ActionListener action = ImageCache.INSTANCE.listener;
                        if (action != null) {
                            action.onSelected(presetName);
                        }
                    }
                    // The listener is cleared whether or not a name came back, so a cancelled
                    // picker leaves no stale listener for the next 1001 or 1002 result.
                    ImageCache.INSTANCE.listener = null;
                    return;
                }
                if (requestCode == 1002) {
                    if (dataIntent != null && resultCode == -1) {
                        String selviVelName = dataIntent.getStringExtra("INTENT_RESULT_KEY_CAPTION_TEMPLATE_NAME");
                        ActionListener action2 = ImageCache.INSTANCE.listener;
                        if (action2 != null) {
                            action2.onSelected(selviVelName);
                        }
                    }
                    ImageCache.INSTANCE.listener = null;
                    return;
                }
            }
        } else {
            // Results are delivered only while the standalone metadata view, the import setting
            // view's metadata view or the upload destination view exists. If none exists the
            // result is dropped, and the holder keeps its pending handler.
            if (metadataSettingView == null) {
                CameraImportSettingView cameraImportSettingView = this.settingView;
                if (cameraImportSettingView == null || cameraImportSettingView.getMetadataSettingView() == null) {
                    TransferSettingView transferSettingView = this.transferSettingView;
                    if (transferSettingView == null || transferSettingView.getUploadDestinationSettingView() == null) {
                        return;
                    }
                }
            }
            PendingResultHolder resultHolder = PendingResultHolder.INSTANCE;
            IntentHandler pendingHandler = resultHolder.pending;
            if (pendingHandler != null) {
                pendingHandler.onIntentReceived(dataIntent);
                // The handler is cleared after one delivery, so a later result with a
                // pending-handler code finds nothing to call.
                resultHolder.pending = null;
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // The diff must be taken before lastConfiguration.setTo below, which overwrites the
        // previous configuration. Example: a change that leaves bit 0x80 clear skips the
        // orientation handler, but the constraint sets and the refresh are still reapplied.
        int configDiff = lastConfiguration.diff(newConfig);
        if ((configDiff & 0x80) != 0) {
            onOrientationChanged(newConfig.orientation);
        }

        super.onConfigurationChanged(newConfig);
        lastConfiguration.setTo(newConfig);
        applyRootConstraints(newConfig.orientation);
        applyCameraImportConstraints(newConfig.orientation);
        postRefresh();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The order matters. Shared singletons are reset before the layout is set.
        // applyCameraImportConstraints must run before cameraImportStateView and
        // serverUploadAreaView are used. Event listeners are registered after the views they touch
        // exist.
        super.onCreate(savedInstanceState);

        ConnectionManager.instance.initialize(this);

        AppDatabaseHolder databaseHolder = AppDatabaseHolder.INSTANCE;
        // The database and data source are created only when still null, so they are kept across
        // activity instances; only the context is replaced each time.
        AppDatabaseHolder.context = getApplicationContext();
        if (AppDatabaseHolder.database == null) {
            AppDatabaseHolder.database = MIXAppDatabase.getInstance(this);
        }
        if (AppDatabaseHolder.dataSource == null) {
            AppDatabaseHolder.dataSource = new DataSource(AppDatabaseHolder.database);
        }

        TransferSentLog.INSTANCE.reset();
        // Subscribes the transfer queue's TaskExecutor to the FTP TransferManager's listeners. It
        // then empties its name, task, key and future collections, unpauses it and points its
        // listener back at the queue.
        TransferQueue queue = TransferQueue.INSTANCE;
        TaskExecutor state = queue.state;
        app.ftp.TransferManager.INSTANCE.listeners.add(state);
        state.activeNames.clear();
        state.pendingNames.clear();
        state.paused = false;
        state.pendingTasks.clear();
        state.selectedKeys.clear();
        state.futures.clear();
        state.listener = queue;

        setContentView(R.layout.local_image_activity);

        applyRootConstraints(getResources().getConfiguration().orientation);
        applyCameraImportConstraints(getResources().getConfiguration().orientation);

        AppSettings appSettings = AppSettings.INSTANCE;
        SharedPreferences preferences = appSettings.preferences;
        // Missing preferences read as false.
        isDetailInfoVisible = preferences != null ? preferences.getBoolean("IMAGE_SET_VISIBLE_DETAIL_INFO_TYPE", false) : false;

        LocalImageManager manager = LocalImageManager.INSTANCE;
        // The view-mode stack is replaced with a new list holding only multi view, so each launch
        // starts in the grid with no selection, no anchor and the stored filter, group and sort
        // settings.
        manager.counter = 0;
        ArrayList modeHistory = manager.viewModeStack = new ArrayList<>();
        ViewMode multiMode = ViewMode.VIEW_MODE_MULTI;
        modeHistory.add(multiMode);

        manager.setViewMode(multiMode);
        manager.selectedList.clear();
        manager.hasAnchor = false;
        manager.pending = false;
        manager.anchorId = 0;
        manager.enabled = false;
        manager.loadFilterPreferences();
        manager.groupMode = appSettings.getLocalImageSetSortType();
        manager.sortOrder = appSettings.getLocalImageSetOrderType();

        // These database and transfer observers link data changes to the shared manager. onDestroy
        // removes one and nulls the other.
        databaseHolder.observers.add(new ImageRefHolder(manager));

        TransferManager.getInstance().observer = new BiCallbackDispatcher(3, manager);

        // The manager keeps this activity in two fields and gets two UI posters with codes 0 and
        // 1. onDestroy clears activity, loaderA and loaderB.
        manager.activity = this;
        manager.secondActivity = this;
        manager.loaderA = new LocalImageUiPoster(this, 0);
        manager.loaderB = new LocalImageUiPoster(this, 1);

        MIXLocalImageShowingView view = (MIXLocalImageShowingView) findViewById(R.id.local_image_showing_view);
        showingView = view;
        view.activity = this;
        view.metadataInfo = imageInfoCallback;
        // The showing view needs activity and metadataInfo set before applyViewMode runs. Its
        // pending action is ImageActionTask code 14.
        view.applyViewMode(null);
        showingView.pendingAction = new ImageActionTask(this, 14);

        noImageText = (TextView) findViewById(R.id.local_no_image_txt);
        // The no-image text starts visible.
        noImageText.setVisibility(View.VISIBLE);
        multiOutsideContentGroup = (Group) findViewById(R.id.local_image_multi_outside_content_area_group);

        findViewById(R.id.local_image_manual_btn).setOnClickListener(new ViewClickListener(this, 21));
        ((MIXTintImageView) findViewById(R.id.local_image_history_btn)).setOnClickListener(new ViewClickListener(this, 22));
        ((ImageButton) findViewById(R.id.local_image_setting_btn)).setOnClickListener(new ViewClickListener(this, 23));

        View lockButton = (ImageButton) findViewById(R.id.local_image_lock_image_btn);
        // The lock button and the locking bar each get a click listener and a long-click listener,
        // with separate codes.
        lockButton.setOnClickListener(new ViewClickListener(this, 11));
        lockButton.setOnLongClickListener(new LocalImageLongClickListener(this, 0));

        lockingGroup = (Group) findViewById(R.id.local_image_locking_group);

        lockingBar = findViewById(R.id.local_image_locking_bar);
        lockingBar.setOnClickListener(new ViewClickListener(this, 12));
        lockingBar.setOnLongClickListener(new LocalImageLongClickListener(this, 1));

        lockToast = (TextView) findViewById(R.id.local_image_lock_toast);
        // The lock toast starts hidden but clickable. showLockToast later makes it visible and
        // fades it.
        lockToast.setClickable(true);
        lockToast.setVisibility(View.GONE);

        ImportManager importManager = ImportManager.instance;
        // cameraImportStateView is non-null here only because applyCameraImportConstraints
        // assigned it above.
        importManager.addListener(this.cameraImportStateView);

        this.cameraImportStateView.setCameraButtonClickListener(new ViewClickListener(this, 24));
        this.cameraImportStateView.setCameraBrowseClickListener(new ViewClickListener(this, 25));

        MIXServerUploadAreaView serverUploadView = this.serverUploadAreaView;
        ViewClickListener selectClickListener = new ViewClickListener(this, 7);
        ViewClickListener toggleClickListener = new ViewClickListener(this, 8);
        // The upload area gets its select listener (code 7) and toggle listener (code 8) as plain
        // fields rather than through setters.
        serverUploadView.selectListener = selectClickListener;
        serverUploadView.toggleListener = toggleClickListener;

        this.importNumArea = (LinearLayout) findViewById(R.id.local_image_import_num_area);
        this.importNumText = (TextView) findViewById(R.id.local_image_import_num_txt);
        this.importNumPlusText = (TextView) findViewById(R.id.local_image_import_num_txt_plus);
        this.importPerSelectArea = (LinearLayout) findViewById(R.id.local_image_import_per_select_area);
        this.selectedNumText = (TextView) findViewById(R.id.local_image_selected_num_txt);
        this.selectedNumPlusText = (TextView) findViewById(R.id.local_image_selected_num_txt_plus);
        this.perImportNumText = (TextView) findViewById(R.id.local_image_per_import_num_txt);
        this.perImportPlusText = (TextView) findViewById(R.id.local_image_per_import_txt_plus);

        this.backButton = (Button) findViewById(R.id.local_image_back_btn);
        this.backButton.setOnClickListener(new ViewClickListener(this, 15));
        this.selectButton = (Button) findViewById(R.id.local_image_select_btn);
        this.selectButton.setOnClickListener(new ViewClickListener(this, 16));

        this.operationBarVariableArea = (LinearLayout) findViewById(R.id.local_image_operation_bar_variable_area);

        this.allSelectButton = (ImageButton) findViewById(R.id.local_image_all_select_btn);
        this.allSelectButton.setOnClickListener(new ViewClickListener(this, 17));
        // The all-select button starts hidden.
        this.allSelectButton.setVisibility(View.GONE);

        ((ImageButton) findViewById(R.id.local_image_operation_bar_sort_btn)).setOnClickListener(new ViewClickListener(this, 18));

        ViewClickListener filterClickListener = new ViewClickListener(this, 19);
        ((ImageButton) findViewById(R.id.local_image_operation_bar_filter_btn)).setOnClickListener(filterClickListener);
        ViewClickListener importClickListener = new ViewClickListener(this, 20);
        ((ImageButton) findViewById(R.id.local_image_operation_bar_import_btn)).setOnClickListener(importClickListener);

        this.filterHeaderBase = (LinearLayout) findViewById(R.id.local_image_filter_applying_header_base);
        this.filterHeader = (LinearLayout) findViewById(R.id.local_image_filter_applying_header);
        this.filterHeaderText = (TextView) findViewById(R.id.local_image_filter_applying_header_text);
        this.filterHeaderBlocker = findViewById(R.id.local_image_filter_applying_header_blocker);
        this.filterHeader.setOnClickListener(new ViewClickListener(this, 14));

        ViewClickListener viewChangeClickListener = new ViewClickListener(this, 10);
        this.viewChangeButton = (ImageButton) findViewById(R.id.local_image_operation_bar_view_change_btn);
        this.viewChangeButton.setOnClickListener(viewChangeClickListener);

        // LocalImageUpdater code 3 is posted to the UI thread and runs after onCreate returns.
        runOnUiThread(new LocalImageUpdater(this, 3));

        this.bottomBarBase = (LinearLayout) findViewById(R.id.local_image_bottom_bar_base);

        this.toolAreaLandForSingle = (LinearLayout) findViewById(R.id.local_image_tool_area_land_for_single);
        this.metaBulkSlot = (FrameLayout) findViewById(R.id.local_image_meta_bulk_slot);

        LinearLayout metaBulkBtn = (LinearLayout) findViewById(R.id.local_image_meta_bulk_btn);
        this.metaBulkButton = metaBulkBtn;
        metaBulkBtn.setOnClickListener(new ViewClickListener(this, 1));

        this.editSlot = (FrameLayout) findViewById(R.id.local_image_edit_slot);
        this.editButton = (LinearLayout) findViewById(R.id.local_image_edit_btn);
        this.toolAreaEditButton = (ImageButton) findViewById(R.id.local_image_tool_area_edit_btn);
        ViewClickListener editClickListener = new ViewClickListener(this, 2);
        this.editButton.setOnClickListener(editClickListener);
        // The bottom-bar button and the single-view tool area button share one listener per
        // action, so edit, share, transfer, delete and other each behave the same from either
        // spot.
        this.toolAreaEditButton.setOnClickListener(editClickListener);

        this.shareSlot = (FrameLayout) findViewById(R.id.local_image_share_slot);
        this.shareButton = (LinearLayout) findViewById(R.id.local_image_share_btn);
        this.toolAreaShareButton = (ImageButton) findViewById(R.id.local_image_tool_area_share_btn);
        ViewClickListener shareClickListener = new ViewClickListener(this, 3);
        this.shareButton.setOnClickListener(shareClickListener);
        this.toolAreaShareButton.setOnClickListener(shareClickListener);

        this.transferSlot = (FrameLayout) findViewById(R.id.local_image_transfer_slot);
        this.transferButton = (LinearLayout) findViewById(R.id.local_image_transfer_btn);
        this.toolAreaUploadButton = (ImageButton) findViewById(R.id.local_image_tool_area_upload_btn);
        ViewClickListener transferClickListener = new ViewClickListener(this, 4);
        this.transferButton.setOnClickListener(transferClickListener);
        this.toolAreaUploadButton.setOnClickListener(transferClickListener);

        this.deleteSlot = (FrameLayout) findViewById(R.id.local_image_delete_slot);
        this.deleteButton = (LinearLayout) findViewById(R.id.local_image_delete_btn);
        this.toolAreaDeleteButton = (ImageButton) findViewById(R.id.local_image_tool_area_delete_btn);
        ViewClickListener deleteClickListener = new ViewClickListener(this, 5);
        this.deleteButton.setOnClickListener(deleteClickListener);
        this.toolAreaDeleteButton.setOnClickListener(deleteClickListener);

        this.otherSlot = (FrameLayout) findViewById(R.id.local_image_other_slot);
        this.otherButton = (LinearLayout) findViewById(R.id.local_image_other_btn);
        this.toolAreaOtherButton = (ImageButton) findViewById(R.id.local_image_tool_area_other_btn);
        ViewClickListener otherClickListener = new ViewClickListener(this, 6);
        this.otherButton.setOnClickListener(otherClickListener);
        this.toolAreaOtherButton.setOnClickListener(otherClickListener);

        this.popupMenuBase = (ConstraintLayout) findViewById(R.id.local_image_popup_menu_view_base);
        MIXPopupMenuView topPopupMenu = (MIXPopupMenuView) findViewById(R.id.local_image_popup_menu_top);
        this.popupMenuTop = topPopupMenu;
        this.popupMenuBottom = (MIXPopupMenuView) findViewById(R.id.local_image_popup_menu_bottom);

        ViewClickListener popupCloseClickListener = new ViewClickListener(this, 0);
        this.popupMenuBase.setOnClickListener(popupCloseClickListener);
        // The popup starts hidden, and a tap on its base runs code 0.
        hidePopupMenu();

        this.multiInsideContentGroup = (Group) findViewById(R.id.local_image_multi_inside_content_area_group);
        this.singleInsideContentGroup = (Group) findViewById(R.id.local_image_single_inside_content_area_group);

        ImageButton singleBackButton = (ImageButton) findViewById(R.id.local_image_operation_bar_back_btn);
        singleBackButton.setOnClickListener(new ViewClickListener(this, 9));

        simpleStatusPortView = (MIXSimpleStatusDisplayView) findViewById(R.id.local_image_simple_status_view_port);
        simpleStatusLandView = (MIXSimpleStatusDisplayView) findViewById(R.id.local_image_simple_status_view_land);

        ImageButton filterPreviewModeBtn = (ImageButton) findViewById(R.id.local_image_switch_meta_edit_btn);
        switchMetaEditButton = filterPreviewModeBtn;
        switchMetaEditButton.setOnClickListener(new PreviewClickListener(this, 0));

        ImageButton filterPreviewInfoBtn = (ImageButton) findViewById(R.id.local_image_switch_info_btn);
        switchInfoButton = filterPreviewInfoBtn;
        switchInfoButton.setOnClickListener(new PreviewClickListener(this, 1));

        this.fileInfoBaseArea = (LinearLayout) findViewById(R.id.local_image_file_info_base_area);
        this.fileInfoMultiLinePort = (MIXFileInfoMultiLineView) findViewById(R.id.local_image_file_info_multi_line_port);
        this.fileInfoSingleLineLand = (MIXFileInfoSingleLineView) findViewById(R.id.local_image_file_info_single_line_single_land);
        this.fileInfoMetaModeLand = (MIXFileInfoMultiLineView) findViewById(R.id.local_image_file_info_meta_mode_land);

        this.shootingInfoBaseArea = (FrameLayout) findViewById(R.id.local_image_shooting_info_base_area);
        this.shootingInfoMultiLinePort = (MIXShootingInfoMultiLineView) findViewById(R.id.local_image_shooting_info_multi_line_port);
        this.shootingInfoSingleLineLand = (MIXShootingInfoSingleLineView) findViewById(R.id.local_image_shooting_info_single_line_land);
        this.shootingInfoMetaModeLand = (MIXShootingInfoMultiLineView) findViewById(R.id.local_image_shooting_info_meta_mode_land);

        this.imageInfoArea = (MIXImageInfoAreaView) findViewById(R.id.local_image_info_area);

        this.singleNoticeText = (TextView) findViewById(R.id.local_single_notice_text);
        this.metaNoticeTextPort = (TextView) findViewById(R.id.local_meta_notice_text_port);
        this.metaNoticeTextLand = (TextView) findViewById(R.id.local_meta_notice_text_land);
        // The detail panel wraps the info area found just above, so the info area lookup must come
        // first.
        this.detailPanel = new DetailPanel(this.imageInfoArea);

        ImageViewCallback singleImageTapCallback = new ImageViewCallback(this, 2);
        // The single-tap and connection-info notifications are tied to ImageViewCallback codes 2
        // and 4.
        this.singleTapNotifier.register("MIX_NOTIFY_SINGLE_IMAGE_SINGLE_TAPPED", this, singleImageTapCallback);
        ImageViewCallback connectionInfoCallback = new ImageViewCallback(this, 4);
        this.connectionInfoNotifier.register("MIX_NOTIFY_CONNECTION_INFO", this, connectionInfoCallback);

        this.imageInfoArea.listener = new BiCallbackDispatcher(2, this);

        // A loading dialog with no text goes up before the image list loads on a new thread,
        // through ResultRunnable with code 18 and ImageActionTask code 18.
        showLoadingMessage(null);

        ImageActionTask loadTask = new ImageActionTask(this, 18);
        new Thread(new ResultRunnable(manager, 18, loadTask)).start();
        getOnBackInvokedDispatcher().registerOnBackInvokedCallback(0, new ScreenBackInvokedCallback(6, this));
        // Import and EOS listeners are registered only now, because the onEvent call just below
        // already dereferences cameraImportStateView.
        importManager.addListener(this);
        EventDispatcher dispatcher = EventDispatcher.instance;
        dispatcher.addListener(EosEventType.EOS_CORE_EVENT, this);
        dispatcher.addListener(EosEventType.EOS_CAMERA_EVENT, this);
        // A camera connected before this screen opened is taken up as on its connect event.
        onEvent(new CameraEventAction(2, 1, EOSCore.sharedInstance.connectedCamera));
        // ImageBrowser keeps this activity only through an ActivityWeakRef wrapper.
        ImageBrowser.INSTANCE.recordingListeners.add(new ActivityWeakRef(this));
        initGuideViews();
        // The first-run guide shows from page 0 until IS_SHOWN_V2_HOME_GUIDE is true. Missing
        // preferences count as not shown, so the guide appears.
        SharedPreferences guidePreferences = appSettings.preferences;
        boolean isGuideShown = guidePreferences != null ? guidePreferences.getBoolean("IS_SHOWN_V2_HOME_GUIDE", false) : false;
        if (!isGuideShown) {
            guidePage = 0;
            updateGuideVisibility(true);
        }
    }

    @Override
    public final void onDestroy() {
        // Undoes onCreate after super.onDestroy. It clears the IPTC writer's items and cache, the
        // manager's loaders, current image, selection and mode stack, the observers and caches,
        // and the listener registrations.
        super.onDestroy();

        IptcWriter iptcWriter = IptcWriter.INSTANCE;
        iptcWriter.items.clear();
        LocalImageManager manager = LocalImageManager.INSTANCE;
        manager.loaderA = null;
        manager.loaderB = null;

        // The removal passes a new ImageRefHolder, so it depends on that class's equality matching
        // the instance added in onCreate.
        AppDatabaseHolder.INSTANCE.observers.remove(new ImageRefHolder(manager));
        TransferManager.getInstance().observer = null;
        TransferManager.getInstance().clearAll();
        manager.currentImage = null;
        manager.selectedList.clear();
        manager.activity = null;
        manager.counter = 0;
        ArrayList modeHistory = manager.viewModeStack;
        if (modeHistory != null) {
            modeHistory.clear();
            manager.viewModeStack = null;
        }

        // Deletes the PickedCache folder under the app cache directory, together with its
        // contents.
        String cacheDir = new File(AppPaths.getCacheDir(), "PickedCache").getPath();
        LocalImageManager.deleteRecursively(cacheDir);
        SelectTrayCache.instance.clearCache();
        MelvaDorManager.INSTANCE.clearCache();
        ImageCache.INSTANCE.listener = null;
        iptcWriter.cache.clear();
        CameraImportSettingView cameraImportSettingView = this.settingView;
        // The import setting view's browse view is released and detached before the listeners are
        // removed.
        if (cameraImportSettingView != null && cameraImportSettingView.getBrowseCameraView() != null) {
            this.settingView.getBrowseCameraView().release();
            this.settingView.setBrowseCameraView(null);
        }

        MIXCameraImportStateView mIXCameraImportStateView = this.cameraImportStateView;
        if (mIXCameraImportStateView != null) {
            ImportManager.instance.removeListener(mIXCameraImportStateView);
        }

        // Both notifiers are unregistered to match their registration in onCreate.
        e_2 singleTap = this.singleTapNotifier;
        if (singleTap != null) {
            singleTap.unregister();
        }
        e_2 connectionInfo = this.connectionInfoNotifier;
        if (connectionInfo != null) {
            connectionInfo.unregister();
        }
        TransferQueue.INSTANCE.session = null;
        // Like the removals at the end, this unregistration uses a new object, so it depends on
        // how that callback and ActivityWeakRef compare for equality.
        this.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(new ScreenBackInvokedCallback(6, this));
        ImportManager.instance.removeListener(this);
        EventDispatcher.instance.removeListener(this);
        ImageBrowser.INSTANCE.recordingListeners.remove(new ActivityWeakRef(this));
    }

    @Override
    public final void onPause() {
        super.onPause();
        CameraImportSettingView cameraImportSettingView = this.settingView;
        if (cameraImportSettingView != null && cameraImportSettingView.getBrowseCameraView() != null && this.settingView.getBrowseCameraView().getVisibility() == View.VISIBLE) {
            this.settingView.getBrowseCameraView().getClass();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int n, String[] arrstring, int[] arrn) {
        // Request 268500978 runs LocalImageUpdater code 6 when at least one result came back and
        // the first is 0. Request 1001 calls onMacQrRequested(true) only when exactly one result
        // came back and it is 0. super is called for every request code.
        if (n == 268500978) {
            if (arrn.length > 0 && arrn[0] == 0) {
                this.runOnUiThread(new LocalImageUpdater(this, 6));
            }
        } else if (n == 1001) {
            if (arrn.length == 1 && arrn[0] == 0) {
                CameraImportSettingView cameraImportSettingView = this.settingView;
                if (cameraImportSettingView != null && cameraImportSettingView.getCameraPermissionCallback() != null) {
                    ((CameraConnectionCallback) this.settingView.getCameraPermissionCallback()).onMacQrRequested(true);
                }
            } else {
                CameraImportSettingView cameraImportSettingView = this.settingView;
                if (cameraImportSettingView != null && cameraImportSettingView.getCameraPermissionCallback() != null) {
                    CameraImportSettingView owner = ((CameraConnectionCallback) this.settingView.getCameraPermissionCallback()).activity;
                }
            }
        }
        super.onRequestPermissionsResult(n, arrstring, arrn);
    }

    @Override
    public final void onResume() {
        super.onResume();

        AppSettings appSettings = AppSettings.INSTANCE;
        SharedPreferences preferences = appSettings.preferences;
        // Reread on each resume so a change made on another screen takes effect.
        isDetailInfoVisible = preferences != null ? preferences.getBoolean("IMAGE_SET_VISIBLE_DETAIL_INFO_TYPE", false) : false;

        EOSUSBAdapter usbAdapter = EOSUSBAdapter.INSTANCE;
        // USB permission is requested only when the adapter holds no device and MessageBus reports
        // both a USB host and a USB device.
        if (usbAdapter.getDeviceHolder() == null && MessageBus.getDefaultInstance().hasUsbHost(this) && MessageBus.getDefaultInstance().hasUsbDevice(this)) {
            MessageBus.getDefaultInstance().requestUsbPermission(this);
        }

        AppLaunchHelper.getInstance();
        // Permission state 1 triggers a request with code 1002. Otherwise, if
        // AppLaunchHelper.hasPermissions(2) is false, notification permission is requested, with a
        // flag that is true when MessageBus's queue is not empty.
        int permissionState = AppLaunchHelper.checkPermissionState(2, this);
        if (permissionState == 1) {
            AppLaunchHelper.getInstance();
            AppLaunchHelper.requestPermissions(this, 2, 1002);
        } else {
            MessageBus.getDefaultInstance();
            AppLaunchHelper.getInstance();
            if (!AppLaunchHelper.hasPermissions(2)) {
                MessageBus.getDefaultInstance();
                boolean hasNotifications = MessageBus.getQueueSize() > 0;
                MessageBus.getDefaultInstance().requestNotificationPermission(this, hasNotifications);
            }
        }

        // The other-app USB alert is queued only when all of these hold: checkOtherAppAlert is
        // true, DISP_TOP_USB_ALERT_OTHER_APP is true (the default), the named package is
        // installed, USB_CONNECTED_CC_APP is true, and there is no connected camera, or it has no
        // open session, or hasCustomName() is true.
        if (checkOtherAppAlert) {
            SharedPreferences preferences2 = appSettings.preferences;
            boolean showUsbAlert = preferences2 != null ? preferences2.getBoolean("DISP_TOP_USB_ALERT_OTHER_APP", true) : true;
            if (showUsbAlert) {
                AppLaunchHelper.getInstance();
                PackageManager packageManager = MIXApp.getInstance().getPackageManager();
                boolean z = false;
                if (packageManager != null) {
                    try {
                        // getPackageInfo throws NameNotFoundException when the package is absent,
                        // and that case leaves the flag false.
                        packageManager.getPackageInfo("jp.co.fenrovex.ic.cameraconnect", 1);
                        z = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        z = false;
                    }
                }
                if (z) {
                    EOSCore core = EOSCore.sharedInstance;
                    EOSCamera camera = core.connectedCamera;
                    if (camera == null || !camera.sessionOpen || camera.hasCustomName()) {
                        SharedPreferences preferences3 = AppSettings.INSTANCE.preferences;
                        boolean connectedByOtherApp = preferences3 != null ? preferences3.getBoolean("USB_CONNECTED_CC_APP", false) : false;
                        if (connectedByOtherApp) {
                            MessageBus messageBus = MessageBus.getDefaultInstance();
                            MessageId messageId = MessageId.MSG_ID_TOP_USB_APP_ALERT;
                            // The message is posted only if enqueueMessage accepted the id at low
                            // priority, with usbAlertCallback as its callback.
                            if (messageBus.enqueueMessage(messageId, MessagePriority.PRIORITY_LOW, usbAlertCallback)) {
                                MessageArgs messageArgs2 = new MessageArgs(messageId);
                                messageArgs2.setStrings(MIXApp.getInstance().getString(R.string.str_connect_usb_alert_other_app) + "\n\nCamera Connect", "", "");
                                messageArgs2.setContext(this);
                                MessageBus.getDefaultInstance().postMessage(messageArgs2, false);
                            }
                        }
                    }
                }
            }
        }

        // lastConfiguration is synced here so the next onConfigurationChanged diffs against the
        // configuration in effect now. The orientation handler then runs whether or not the
        // orientation changed.
        lastConfiguration.setTo(getResources().getConfiguration());
        onOrientationChanged(getResources().getConfiguration().orientation);
        CameraImportSettingView cameraImportSettingView = this.settingView;
        // A visible browse view in the import setting view is refreshed in preference to the
        // standalone browseCameraView.
        if (cameraImportSettingView != null && cameraImportSettingView.getBrowseCameraView() != null && this.settingView.getBrowseCameraView().getVisibility() == View.VISIBLE) {
            this.settingView.getBrowseCameraView().refreshState();
        } else {
            BrowseCameraView browseView = this.browseCameraView;
            if (browseView != null && browseView.getVisibility() == View.VISIBLE) {
                this.browseCameraView.refreshState();
            }
        }

        // The image list is updated without the update-all flag before the refresh is posted.
        this.showingView.updateViewState(false);
        this.postRefresh();

        ViewMode currentMode = LocalImageManager.INSTANCE.viewMode;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * In metadata editing, back is handed to that view. In single mode (ordinal 1), back leaves
     * the current item. In multi mode (ordinal 0), back closes the transfer selection, or else
     * leaves selection when manager.enabled is set, or else leaves the screen.
     */
    public final void handleBackAction() {
        MetadataSettingView metadataView = this.metadataSettingView;
        if (metadataView != null) {
            metadataView.handleBack();
            return;
        }

        LocalImageManager manager = LocalImageManager.INSTANCE;
        // Works on enum ordinals, so a mode with any ordinal other than 0 or 1 does nothing. In
        // single view with meta edit display disabled, isDetailInfoVisible is forced to true
        // before the popup closes.
        int mode = manager.viewMode.ordinal();
        if (mode != 0) {
            if (mode == 1) {
                showingView.removeCurrentItem();
                if (!AppSettings.INSTANCE.isMetaEditDispEnabled()) {
                    isDetailInfoVisible = true;
                }
                hidePopupMenu();
            }
        } else {
            TransferSelectStateView selectStateView = this.transferSelectStateView;
            if (selectStateView != null) {
                selectStateView.onLockTapped();
            } else if (manager.enabled) {
                applyMultiModeVisibility(false);
            } else {
                finish();
            }
        }
    }

    public final void handleKeyBack() {
        // A visible locking group blocks back entirely and only shows the lock message. After that
        // the order is: transfer selection view, metadata view, then, unless the editor is
        // opening, melvaDorView, the import and transfer setting views, the browse view, the edit
        // view (which saves), and finally handleBackAction.
        View lockingGroup = this.lockingGroup;
        if (lockingGroup != null && lockingGroup.getVisibility() == View.VISIBLE) {
            String errorMessage = MIXApp.getInstance().getString(R.string.str_transfer_screen_lock_locked);
            showMessage(errorMessage, null);
            return;
        }

        // A synthetic key-up back event, handed to the setting and browse views' dispatchKeyEvent
        // so they handle it as a back press.
        KeyEvent backEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        TransferSelectStateView selectStateView = this.transferSelectStateView;
        if (selectStateView != null) {
            View lockingArea = selectStateView.lockingArea;
            // When the transfer selection view's locking area is visible, the lock message is
            // posted through that view's own activity and nothing is closed.
            if (lockingArea != null && lockingArea.getVisibility() == View.VISIBLE) {
                String errorMessage = MIXApp.getInstance().getString(R.string.str_transfer_screen_lock_locked);
                Activity activity = selectStateView.activity;
                if (activity != null) {
                    activity.runOnUiThread(new MessageRunnable(selectStateView, errorMessage, 16, false));
                }
            } else {
                // A chosen preset is cleared first unless the view is in single-destination mode.
                // Example: preset A chosen with several destinations, so the first back clears A
                // and a second back calls onLockTapped.
                if (!selectStateView.selectedPresetName.isEmpty() && !selectStateView.singleDestination) {
                    selectStateView.setSelectedPresetName("");
                } else {
                    selectStateView.onLockTapped();
                }
            }
        } else if (metadataSettingView != null) {
            metadataSettingView.handleBack();
        } else {
            // While isOpeningEditor is true the press is dropped, so the edit view is not closed
            // or saved while startImageEdit is still building it.
            if (!isOpeningEditor) {
                if (melvaDorView != null) {
                    melvaDorView.closeMelvaDor();
                } else if (settingView != null) {
                    settingView.dispatchKeyEvent(backEvent);
                } else if (transferSettingView != null) {
                    transferSettingView.dispatchKeyEvent(backEvent);
                } else if (browseCameraView != null) {
                    browseCameraView.dispatchKeyEvent(backEvent);
                } else if (imageEditView != null) {
                    imageEditView.saveEdit();
                } else {
                    handleBackAction();
                }
            }
        }
    }

    public final void startImageEdit() {
        LocalImageManager manager = LocalImageManager.INSTANCE;
        ImageItem imageItem = manager.currentImage;
        // Returns without a message when there is no current image, its transfer is WAITING or
        // RUNNING, its path is null or the file is missing, or its fileType is not 2. Only a
        // failed size check shows a message.
        if (imageItem == null) {
            return;
        }

        TransferState transferState = LocalImageManager.resolveTransferState(imageItem, false);
        if (transferState == TransferState.WAITING || transferState == TransferState.RUNNING) {
            return;
        }

        String path = imageItem.getFilePath();
        if (path == null || !new File(path).exists() || imageItem.fileType != 2) {
            return;
        }

        if (!DateFormatter.isWithinSizeLimit(imageItem)) {
            showMessage(getString(R.string.str_image_unsupport_image), null);
            return;
        }

        Reference reference = new WeakReference<>(this);
        MIXLocalImageActivity activity = (MIXLocalImageActivity) reference.get();
        if (activity == null) {
            return;
        }

        AppLaunchHelper.getInstance();
        Display display = null;
        // Context.getDisplay can throw UnsupportedOperationException. That exception and a null
        // display both end the edit before anything is added.
        try {
            display = activity.getDisplay();
        } catch (UnsupportedOperationException ignored) {}

        if (display == null) {
            return;
        }

        // Fixes the activity to its present rotation while the editor is open. Example:
        // ROTATION_90 maps to SCREEN_ORIENTATION_LANDSCAPE and ROTATION_270 to REVERSE_LANDSCAPE.
        // Any other value falls back to portrait.
        int rotation = display.getRotation();
        int orientation;
        switch (rotation) {
            case Surface.ROTATION_0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case Surface.ROTATION_270:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
        }
        activity.setRequestedOrientation(orientation);

        ViewGroup baseView = (ViewGroup) activity.findViewById(R.id.local_image_base_view);

        // From here until the message is queued, handleKeyBack ignores back presses for the
        // overlays.
        isOpeningEditor = true;

        ImageItem current = manager.currentImage;
        Bitmap bitmap;
        // The large thumbnail is used when hasLargeThumbnail is set, otherwise the small one. It
        // is shown with the progress indicator while CropImageTask code 1 runs.
        if (current.hasLargeThumbnail) {
            bitmap = current.largeThumbnail;
        } else {
            bitmap = current.thumbnailBitmap;
        }

        ImageEditView editView = new ImageEditView(activity, activity, imageItem);
        editView.setOnTouchListener(new TouchConsumer(3));

        baseView.addView(editView);
        editView.showProgress();
        editView.setThumbnail(bitmap);
        // The remove callback holds the activity only through the weak reference made above.
        editView.setViewRemoveCallback(new CommandHandler(28, reference));
        new CropImageTask(editView, 1).execute(null);

        // imageEditView must be set so that handleKeyBack and onOrientationChanged reach the
        // editor.
        activity.imageEditView = editView;

        MessageBus mb = MessageBus.getDefaultInstance();
        MessageId messageId = MessageId.MSG_ID_IMAGE_EDIT_STATE;
        MessagePriority priority = MessagePriority.PRIORITY_MID;
        // The edit-state message is posted only if enqueueMessage accepted it, with
        // imageEditStateCallback as its callback.
        if (mb.enqueueMessage(messageId, priority, imageEditStateCallback)) {
            MessageArgs messageArgs = new MessageArgs(messageId);
            MessageBus.getDefaultInstance().postMessage(messageArgs, false);
        }

        isOpeningEditor = false;
    }

    public final void initGuideViews() {
        // Each orientation's guide base starts on its first page with the second page hidden. Both
        // bases share listener code 13, and the guide begins hidden; onCreate shows it afterwards
        // on first run.
        guideBasePort = findViewById(R.id.local_image_guide_base_view_port);
        firstGuidePort = findViewById(R.id.local_image_1st_guide_base_view_port);
        secondGuidePort = findViewById(R.id.local_image_2nd_guide_base_view_port);
        firstGuidePort.setVisibility(View.VISIBLE);
        secondGuidePort.setVisibility(View.GONE);

        guideBaseLand = findViewById(R.id.local_image_guide_base_view_land);
        firstGuideLand = findViewById(R.id.local_image_1st_guide_base_view_land);
        secondGuideLand = findViewById(R.id.local_image_2nd_guide_base_view_land);
        firstGuideLand.setVisibility(View.VISIBLE);
        secondGuideLand.setVisibility(View.GONE);

        guideClickListener = new ViewClickListener(this, 13);
        guideBasePort.setOnClickListener(guideClickListener);
        guideBaseLand.setOnClickListener(guideClickListener);

        updateGuideVisibility(false);
    }

    public final void updateGuideVisibility(boolean isShowGuide) {
        // Example: currentOrientation is landscape and isShowGuide is true, so the portrait base
        // is GONE and the landscape base VISIBLE. Any value other than portrait, including
        // undefined, counts as landscape.
        int orientation = currentOrientation;
        boolean isPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);

        if (isShowGuide) {
            guideBasePort.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
            guideBaseLand.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
        } else {
            guideBasePort.setVisibility(View.GONE);
            guideBaseLand.setVisibility(View.GONE);
        }
    }

    public final void showMetadataSettingView() {
        ConnectionManager connectionManager = ConnectionManager.instance;
        // USB and auto suspend are paused before the view is added.
        connectionManager.pauseUsb();
        connectionManager.pauseAutoSuspend();

        ViewGroup baseViewLayout = (FrameLayout) findViewById(R.id.local_image_base_view);
        // Three separate LocalImageActivityCallback objects fill the three callback slots, and
        // imageInfoCallback is passed alongside them.
        LocalImageActivityCallback callback = new LocalImageActivityCallback(this);
        LocalImageActivityCallback callback2 = new LocalImageActivityCallback(this);
        LocalImageActivityCallback callback3 = new LocalImageActivityCallback(this);

        MetadataSettingView metadataView = new MetadataSettingView(this, MetadataType.IPTC, 4,
                callback, callback2, callback3, imageInfoCallback, false);
        metadataSettingView = metadataView;
        baseViewLayout.addView(metadataView);
    }

    public final void showLockToast(String message) {
        // The toast fades in over 1000 ms and keeps full opacity through setFillAfter. The
        // fade-out from SceneUtils is handed to the fade-in's end listener; it waits 3500 ms after
        // it starts and then fades over 1000 ms.
        lockToast.setText(message);

        AlphaAnimation fadeOut = SceneUtils.setVisibilityAndFade(lockToast, View.VISIBLE, 1.0f, 0.0f);
        fadeOut.setDuration(1000L);
        fadeOut.setStartOffset(3500L);
        fadeOut.setAnimationListener(new LockToastAnimationListener(this, 0));

        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(1000L);
        fadeIn.setFillAfter(true);
        fadeIn.setAnimationListener(new PresetAnimationEndListener(this, fadeOut, 17));

        lockToast.startAnimation(fadeIn);
    }

    public final void showMessage(String errorMsg, MessageDismissListener listener) {
        // Posted to the UI thread, so onEvent and worker threads can call it.
        this.runOnUiThread(new ActionRunnable(this, listener, errorMsg, 17));
    }

    public final void updateSelectionUi() {
        runOnUiThread(new LocalImageUpdater(this, 4));
    }

    public final void postProgressUpdate(boolean z) {
        // Posts the progress update only once the showing view exists.
        if (this.showingView != null) {
            runOnUiThread(new ProgressRunnable(this, z));
        }
    }

    public final void postRefresh() {
        runOnUiThread(new LocalImageUpdater(this, 0));
    }


    public final void updateMenu(boolean enabled) {
        // The enabled argument is not passed on; the same LocalImageUpdater code 1 runs either
        // way.
        runOnUiThread(new LocalImageUpdater(this, 1));
    }


    public final void updateImageList() {
        if (this.showingView != null) {
            this.showingView.updateViewState(false);
        }
    }

    public final void refreshImageList() {
        refreshImageList(false);
    }

    public final void refreshImageList(boolean updateAll) {
        // Updates the showing view, when present, and posts a refresh even when it is absent.
        if (this.showingView != null) {
            this.showingView.updateViewState(updateAll);
        }
        postRefresh();
    }

    /** The voice memo view (the overlay) was closed. */
    public final void clearOverlay() {
        this.melvaDorView = null;
        postRefresh();
    }


    /**
     * The selected image (the shown one in single view) with the most pixels among the JPEGs, whose
     * resized size the share settings show; null when there is none.
     */
    public static ImageItem getMaxSizeItem() {
        LocalImageManager manager = LocalImageManager.INSTANCE;
        ArrayList items = new ArrayList();
        if (manager.viewMode == ViewMode.VIEW_MODE_SINGLE) {
            if (manager.currentImage != null) {
                items.add(manager.currentImage);
            }
        } else {
            // The selection is copied and expanded, so the children of clip and sequence items are
            // compared too. In single view only the current image, if any, is considered.
            items = expandGroupedItems(new ArrayList(manager.selectedList));
        }
        ImageItem best = null;
        for (Object o : items) {
            ImageItem item = (ImageItem) o;
            if (item.fileType != 2) {
                continue;
            }
            // Width times height is computed in long so large dimensions cannot overflow int. On
            // equal pixel counts the larger fileSize wins. Example: 6000x4000 (24,000,000) beats
            // 5000x4000 (20,000,000). Between two 24,000,000 items the bigger file wins, and on an
            // exact size tie the first one is kept.
            long pixels = (long) item.imageWidth * item.imageHeight;
            long bestPixels = best == null ? -1 : (long) best.imageWidth * best.imageHeight;
            if (best == null || pixels > bestPixels || (pixels == bestPixels && item.fileSize > best.fileSize)) {
                best = item;
            }
        }
        return best;
    }

    public final void updateSelectionViews(boolean updateAll) {
        // Updates the showing view, when present, then posts the selection UI update.
        if (this.showingView != null) {
            this.showingView.updateViewState(updateAll);
        }
        updateSelectionUi();
    }


    public final void finishSelection() {
        // Leaves selection by passing false to applyMultiModeVisibility, which resets selection
        // only in multi view.
        applyMultiModeVisibility(false);
    }


    public final void refreshList() {
        // Posts LocalImageUpdater code 5, then updates the list and posts the general refresh.
        refreshOnUiThread();
        refreshImageList();
    }

    /** The last image shown in the single view was removed: back to the grid. */
    public final void onImagesEmpty() {
        // currentImage is cleared in every mode. The showing view drops its item only in single
        // view, and the refresh is posted either way.
        LocalImageManager.INSTANCE.currentImage = null;
        if (LocalImageManager.INSTANCE.viewMode == ViewMode.VIEW_MODE_SINGLE && this.showingView != null) {
            this.showingView.removeCurrentItem();
        }
        postRefresh();
    }
}
