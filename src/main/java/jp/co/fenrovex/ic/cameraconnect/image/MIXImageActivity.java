/*
 * Runs the screen for browsing and acting on camera images. onCreate binds the layout's buttons
 * and starts loading the item list through the CameraManager singleton, either from the connected
 * camera or in local mode. Between onResume and onPause the activity is registered with
 * EOSEventBus and as CameraManager's listeners, so camera events reach handleEOSEvent only while
 * it is in the foreground. Overlays (settings panel, metadata panel, edit view, storage select
 * view, popup) are kept in fields, and a back press closes them in a fixed order before handleBack
 * acts on the view mode. Screen updates go through runOnUiThread runnables, so the refresh methods
 * can be called from the worker threads that do camera work.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import base.ActivityRatingCallback;
import base.ScreenController;
import base.SortTask;

import callback.EmptyCallback;

import caption.CaptionData;
import caption.NewsMLEntry;

import connection.ConnectionChecker;
import connection.ImageMenuAdapter;

import core.ActionCallback;
import core.AppConfig;
import core.MessageManager;

import device.DeviceChecker;

import document.DocumentEntry;

import imagelist.ActivityCallback;
import imagelist.BooleanRunnable;
import imagelist.ButtonClickListener;
import imagelist.CameraManager;
import imagelist.CaptionLoadCallback;
import imagelist.ErrorDialogCallback;
import imagelist.ImageEditView;
import imagelist.LabelClickListener;
import imagelist.MainRunnable;
import imagelist.MessageCallback;
import imagelist.PanelCallback;
import imagelist.ReferenceRunnable;
import imagelist.SelectionController;
import imagelist.SessionCallback;
import imagelist.SettingsPanel;
import imagelist.StorageMenuItem;
import imagelist.ThumbnailGroup;
import imagelist.UiRunnable;
import imagelist.ViewCallback;
import imagelist.ViewMode;
import imagelist.ViewRemoveCallback;
import imagelist.ViewTypeListener;

import iptc.MetadataManager;

import layout.ConstraintParams;

import loader.LoadCallback;

import message.MessageBuilder;
import message.MessageId;
import message.MessagePriority;

import metadata.MetadataPanel;
import metadata.MetadataType;

import mix.AppPreferences;
import app.camera.AlertDialogHelper;
import mix.MixError;
import mix.MixResult;
import mix.MultiViewType;
import mix.SegmentUtils;
import mix.SortMode;
import mix.TransferMode;

import meltefen.CompletionCallback;

import observer.NotificationObserver;

import popup.PopupItemClickListener;

import result.ActivityResultHandler;
import result.ActivityResultRouter;
import result.CameraItemListHolder;

import session.ImageSession;

import storage.OverlayPanelView;
import storage.StorageSelectView;

import target.TargetRepository;

import thumbnail.OverlayController;
import thumbnail.ThumbnailCache;

import touch.TouchBlocker;

import transfer.TransferSessionManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.MessageDialogRunnable;
import androidx.fragment.app.u_2;
import androidx.lifecycle.AutoConnectResumer;

import com.fenrovex.eos.DownloadResult;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EOSEvent;
import com.fenrovex.eos.EOSEventBus;
import com.fenrovex.eos.EOSEventCategory;
import com.fenrovex.eos.EOSEventListener;
import com.fenrovex.eos.EOSEventType;
import com.fenrovex.eos.EOSItem;
import com.fenrovex.eos.EOSItemDatabase;
import com.fenrovex.eos.EOSProperty;
import com.fenrovex.eos.FileUtil;
import com.fenrovex.eos.ItemFormat;
import com.fenrovex.eos.StorageInfo;
import com.fenrovex.eos.StorageType;
import com.google.android.gms.internal.measurement.TreeFolders;
import com.google.android.gms.internal.measurement.s1_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.common.MIXTransferToSettingViewButton;

/**
 * Implements EOSEventListener so handleEOSEvent gets core and camera events once onResume adds it
 * to the bus, and ViewTypeListener so onMultiViewTypeSelected gets the grid layout choice.
 */
public class MIXImageActivity extends Activity implements EOSEventListener, ViewTypeListener {
    public static final int DEFAULT_STATE;
    public MIXImageRatingView ratingViewSub;
    public ImageButton optionButton;
    public TextView optionText;
    public Group headerGroup;
    public ImageButton backButton;
    public ImageButton settingsButton;
    public ImageButton selectButton;
    public TextView statusText;
    public ImageView infoImage;
    public LinearLayout statusLayout;
    public ImageButton actionButton;
    public View statusDivider;
    public FrameLayout storageFrame;
    public View storageDivider;
    public TextView storageText;
    public ImageView storageIcon;
    public ImageButton downloadButton;
    public Group footerGroup;
    public ImageButton backButtonLand;
    public ImageButton ratingButton;
    public ImageButton metadataButton;
    public ImageButton captionButton;
    public ImageButton copyButton;
    public ImageButton shareButton;
    public ImageButton downloadButtonLand;
    public ImageButton actionButtonLand;
    public Group toolGroup;
    public ImageButton backButtonTray;
    public ImageButton downloadButtonTray;
    public ImageButton settingsButtonLand;
    public ImageButton selectButtonLand;
    public ImageView infoImageLand;
    public ImageButton toolButton;
    public ImageButton protectButton;
    public Dialog dialog;
    public ImageButton setButton;
    public FrameLayout storageFrameLand;
    public View storageDividerLand;
    public TextView storageTextLand;
    public MIXImageShowingView showingView;
    public ImageView storageIconLand;
    public LinearLayout ratingContainer;
    public MIXImageLabelButton ratingLabelButton;
    public MIXImageLabelButton protectLabelButton;
    public MIXImageLabelButton setLabelButton;
    public MIXImageDetailInfoView detailInfoView;
    public MIXImageLabelButton copyLabelButton;
    public MIXImageInfoAreaView infoAreaView;
    public MIXImageLabelButton shareLabelButton;
    public View detailInfoBackground;
    public FrameLayout selectModeOverlay;
    public LinearLayout filterLayout;
    public MIXImageLabelButton metadataLabelButton;
    public MIXImageLabelButton captionLabelButton;
    public MIXImageLabelButton toolLabelButton;
    public TextView deleteText;
    public TextView copyText;
    public FrameLayout badgeFrame;
    public TextView badgeText;
    public FrameLayout badgeFrameLand;
    public TextView badgeTextLand;
    public MIXImageRatingView ratingPrimary;
    /**
     * Volatile because it is read by the input dispatch methods and written by openEditView and
     * onDestroy. While true, every touch is swallowed and back presses do nothing.
     */
    public volatile boolean busy = false;
    /**
     * Registered in onCreate for the "MIX_NOTIFY_APP_LIFE_STATE" notification and unregistered in
     * onDestroy, so it must not be registered again without a matching unregister.
     */
    public final ScreenController lifeStateController = new ScreenController(12, false);
    public final ScreenController resultController = new ScreenController(12, false);
    public SettingsPanel settingsPanel = null;
    public ImageEditView editView = null;
    public MetadataPanel metadataPanel = null;
    public MIXTransferToSettingViewButton transferButton = null;
    /**
     * Mirrors whether the select mode overlay is shown. handleEOSEvent and onResume compare it
     * with the camera state and call applySelectMode only when the two differ.
     */
    public boolean selectMode = false;
    /**
     * All three storage targets start as the SD storage. storageTargetC is the one handed to a new
     * StorageSelectView.
     */
    public StorageType storageTarget;
    public StorageType storageTargetB;
    public StorageType storageTargetC;
    /**
     * At most one storage popup is kept. Any existing popup is dismissed and cleared before a new
     * one is built, on entering select mode, and on rotation.
     */
    public ListPopupWindow cameraPopup;
    /**
     * Set by checkAutoTransfer to the newest type 2 item that passes s1_2.c, or null when none
     * exists.
     */
    public EOSItem candidateItem;
    /**
     * autoPlayPending is true while checkAutoTransfer has picked a candidate that is not yet
     * downloaded. reloadPending marks that another check was asked for while that candidate was
     * still pending.
     */
    public boolean autoPlayPending;
    public boolean reloadPending;
    /**
     * The last configuration seen. onConfigurationChanged diffs new configurations against it, and
     * onResume resets it from the current resources.
     */
    public final Configuration displayConfig;
    /**
     * Holds the Configuration orientation value, where 1 means portrait. It starts as portrait and
     * is updated by applyOrientation.
     */
    public int orientation;
    public boolean ratingVisible;
    /**
     * Guarded by pendingLock for adding and removing. handleBack clears it under the same lock.
     */
    public final ArrayList pendingItems;
    public final Object pendingLock;
    public boolean readyForInput;
    /**
     * True only while prepareDownloadItems walks the item list. checkAutoTransfer does nothing
     * while it is set.
     */
    public boolean loadingItems;
    /**
     * Each MessageCallback and ViewCallback gets this activity and a distinct int tag.
     * downloadCallback, editStateCallback, iptcAllCallback and movieCallback are registered with
     * MessageManager for their matching message ids in the methods below.
     */
    public final MessageCallback downloadCallback;
    public final MessageCallback sortCallback;
    public StorageSelectView storageSelectView;
    public final ViewCallback viewCallback;
    public final MessageCallback editStateCallback;
    public OverlayController overlayController;
    public final MessageCallback extraMessageCallback;
    /**
     * When true, onResume skips its refresh of the toolbar and showing view.
     */
    public boolean skipResume;
    /**
     * Registered for MSG_ID_IMAGE_MESSAGE_DIALOG by showMessageDialog.
     */
    public final ErrorDialogCallback errorCallback;
    public final MessageCallback mixCallback;
    public final MessageCallback iptcAllCallback;
    public final ViewCallback movieCallback;

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Sets initial state only. Views are not available until onCreate calls setContentView, so no
     * view field may be touched here.
     */
    public MIXImageActivity() {
        StorageType storageSd = StorageType.EOS_STORAGE_SD;
        storageTarget = storageSd;
        storageTargetB = storageSd;
        storageTargetC = storageSd;
        cameraPopup = null;
        candidateItem = null;
        autoPlayPending = false;
        reloadPending = false;
        displayConfig = new Configuration();
        orientation = 1;
        ratingVisible = false;
        pendingItems = new ArrayList<>();
        pendingLock = new Object();
        readyForInput = true;
        loadingItems = false;
        downloadCallback = new MessageCallback(this, 0);
        sortCallback = new MessageCallback(this, 1);
        storageSelectView = null;
        viewCallback = new ViewCallback(this, 0);
        editStateCallback = new MessageCallback(this, 2);
        overlayController = null;
        extraMessageCallback = new MessageCallback(this, 3);
        skipResume = false;
        errorCallback = new ErrorDialogCallback();
        mixCallback = new MessageCallback(this, 4);
        iptcAllCallback = new MessageCallback(this, 5);
        movieCallback = new ViewCallback(this, 2);
    }

    /**
     * Removes the panel from the frame with the same id that addMetadataPanel and
     * showMetadataPanel add it to, clears the field, then refreshes header, toolbar and showing
     * view so controls disabled while the panel was open are redrawn. Nothing happens when no
     * panel is open.
     */
    public static void closeMetadataPanel(MIXImageActivity activity) {
        if (activity.metadataPanel != null) {
            ((FrameLayout) activity.findViewById(2131231381)).removeView(activity.metadataPanel);
            activity.metadataPanel = null;
            activity.refreshAll();
            activity.refreshShowingView(false);
            activity.refreshToolbar();
        }
    }

    /**
     * Builds a two-entry popup for switching storage. It only opens when getStoragePair matches
     * the camera's two storages and the connected camera has an item database with a current
     * storage.
     */
    public static void showStoragePopup(MIXImageActivity activity, View view) {
        List pair = getStoragePair();
        if (pair != null && pair.size() == 2) {
            EOSCamera camera = EOSCore.instance.connectedCamera;
            if (camera != null && camera.connected) {
                EOSItemDatabase database = camera.getItemDatabase();
                if (database != null) {
                    StorageInfo current = database.currentStorage;
                    if (current != null) {
                        ArrayList items = new ArrayList<>();
                        // first and second are the two storages ordered by slotNumber. For
                        // example, if storage 0 has slot 2 and storage 1 has slot 1, first is
                        // storage 1.
                        StorageInfo first = (StorageInfo) (((StorageInfo) camera.storages.get(0)).slotNumber < ((StorageInfo) camera.storages.get(1)).slotNumber ? camera.storages.get(0) : camera.storages.get(1));
                        StorageInfo second = (StorageInfo) (((StorageInfo) camera.storages.get(0)).slotNumber < ((StorageInfo) camera.storages.get(1)).slotNumber ? camera.storages.get(1) : camera.storages.get(0));
                        int firstState;
                        // Each entry gets the pair's storage name, a checked flag when it is the
                        // database's current storage type, and a flag that is true when the slot's
                        // accessState is 3 or 1.
                        items.add(new StorageMenuItem(SegmentUtils.getStorageName((StorageType) pair.get(0)), current.storageType == pair.get(0), (firstState = first.accessState) == 3 || firstState == 1));
                        int secondState;
                        items.add(new StorageMenuItem(SegmentUtils.getStorageName((StorageType) pair.get(1)), current.storageType == pair.get(1), (secondState = second.accessState) == 3 || secondState == 1));
                        ImageMenuAdapter adapter = new ImageMenuAdapter(items);
                        // Dismisses any older popup first so only one stays anchored at a time.
                        ListPopupWindow popup = activity.cameraPopup;
                        if (popup != null) {
                            popup.dismiss();
                            activity.cameraPopup = null;
                        }
                        (activity.cameraPopup = new ListPopupWindow(activity)).setAdapter(adapter);
                        // Item clicks go to PopupItemClickListener with tag 2 and this activity.
                        activity.cameraPopup.setOnItemClickListener(new PopupItemClickListener(2, activity));
                        activity.cameraPopup.setAnchorView(view);
                        activity.cameraPopup.setModal(true);
                        activity.cameraPopup.show();
                    }
                }
            }
        }
    }

    /**
     * Closes the settings panel. Then, for each camera storage of the chosen type that is not
     * already the database's current storage, it shows progress and switches on a new thread.
     * Choosing the current storage does nothing beyond closing the panel.
     */
    public static void switchStorage(MIXImageActivity activity, StorageType storageType) {
        activity.closeSettingsPanel();
        EOSCamera camera = EOSCore.instance.connectedCamera;
        if (camera != null && camera.connected) {
            for (StorageInfo storage : (List<StorageInfo>) camera.storages) {
                if (storage.storageType == storageType && storage != camera.getItemDatabase().currentStorage) {
                    activity.showProgress(null);
                    new Thread(new MessageDialogRunnable(activity, camera, storage, 1)).start();
                }
            }
        }
    }

    /**
     * Undoes openEditView. It detaches the edit view from its parent, dismisses the edit-state
     * message, re-points both rating views at the current item, marks CameraManager idle and
     * redraws, so edits made in the view show up on the current item. It does nothing when no edit
     * view is open.
     */
    public static void closeEditView(MIXImageActivity activity) {
        View view = activity.editView;
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(activity.editView);
            }
            activity.editView = null;
            MessageManager.getInstance().dismiss(MessageId.MSG_ID_IMAGE_EDIT_STATE);
            CameraManager manager = CameraManager.instance;
            EOSItem item = manager.currentItem;
            activity.ratingPrimary.setRatingItem(item);
            activity.ratingViewSub.setRatingItem(item);
            manager.setIdle(true);
            activity.refreshAll();
            EOSItem current = manager.currentItem;
            MIXImageShowingView showingView = activity.showingView;
            if (showingView != null && current != null) {
                showingView.updateItem(current);
            }
            activity.refreshShowingView(true);
        }
    }

    /**
     * Opens the image edit view for the current item. It needs a cached file for the item and
     * s1_2.c(item) to pass; otherwise it shows a message or does nothing.
     */
    public static void openEditView(MIXImageActivity activity) {
        activity.closeSettingsPanel();
        CameraManager manager = CameraManager.instance;
        EOSItem item = manager.currentItem;
        if (item != null) {
            String path = CameraManager.getCachePath(item);
            // Editing requires a cached copy on disk; without one the method returns silently.
            if (path != null && FileUtil.fileExists(path)) {
                if (!s1_2.c(item)) {
                    activity.showMessageDialog(activity.getString(2131755513));
                    return;
                }
                // The reference is read back at once, so target is this same activity. The
                // WeakReference itself is what ViewRemoveCallback receives.
                WeakReference reference = new WeakReference<>(activity);
                MIXImageActivity target = (MIXImageActivity) reference.get();
                if (target != null) {
                    TransferSessionManager.getInstance().getClass();
                    Display display = null;
                    try {
                        display = target.getDisplay();
                    } catch (UnsupportedOperationException e) {}
                    // Keep the screen in its current rotation while editing
                    int rotation = display.getRotation();
                    // Maps Display rotation to a requested orientation: rotation 0 gives 1
                    // (portrait), 1 gives 0 (landscape), 2 gives 9 (reverse portrait), 3 gives 8
                    // (reverse landscape), and anything else gives portrait.
                    int requested;
                    if (rotation != 0) {
                        if (rotation == 1) {
                            requested = 0;
                        } else if (rotation == 2) {
                            requested = 9;
                        } else if (rotation == 3) {
                            requested = 8;
                        } else {
                            requested = 1;
                        }
                    } else {
                        requested = 1;
                    }
                    target.setRequestedOrientation(requested);
                    ViewGroup group = (ViewGroup) target.findViewById(2131231381);
                    // busy blocks touch and back input while the edit view is being built and
                    // attached, and is cleared once it is registered.
                    activity.busy = true;
                    Bitmap bitmap = manager.getThumbnail(item);
                    ThumbnailCache.instance.getClass();
                    EOSItem editedItem = ThumbnailCache.getEditedItem(item);
                    ImageEditView editView = new ImageEditView(target, target, item, editedItem);
                    editView.setOnTouchListener(new TouchBlocker(1));
                    group.addView(editView);
                    editView.show();
                    editView.setThumbnail(bitmap);
                    editView.setViewRemoveCallback(new ViewRemoveCallback(reference, 0));
                    // The thumbnail is shown first as a placeholder, and then the full image is
                    // loaded with a callback that holds the edit view and the edited item.
                    manager.loadImage(item, new ActionCallback(activity, editView, editedItem, 4));
                    target.editView = editView;
                    MessageManager messageManager = MessageManager.getInstance();
                    MessageId id = MessageId.MSG_ID_IMAGE_EDIT_STATE;
                    // The edit-state message is only shown when MessageManager accepts the
                    // registration with editStateCallback. closeEditView dismisses the same id.
                    if (messageManager.register(id, MessagePriority.PRIORITY_MID, activity.editStateCallback)) {
                        MessageBuilder builder = new MessageBuilder(id);
                        MessageManager.getInstance().show(builder, false, false);
                    }
                    activity.busy = false;
                }
            }
        }
    }

    /**
     * Creates a panel of the given type and adds it to the frame, but does not store it in
     * metadataPanel. The caller owns the returned panel and must remove it.
     */
    public static MetadataPanel addMetadataPanel(MIXImageActivity activity, MetadataType type) {
        ViewGroup group = (FrameLayout) activity.findViewById(2131231381);
        MetadataPanel panel = new MetadataPanel(activity, type, 1, new PanelCallback(activity, 7), new PanelCallback(activity, 1), new PanelCallback(activity, 2), false);
        group.addView(panel);
        return panel;
    }

    /**
     * Returns the first entry of SegmentUtils.getStoragePairs that contains the types of both
     * camera storages, as a fixed-size list backed by that array. It returns null when no camera
     * is connected, the camera does not have exactly two storages, or no pair matches.
     */
    public static List getStoragePair() {
        EOSCamera camera = EOSCore.instance.connectedCamera;
        if (camera != null && camera.connected && camera.storages.size() == 2) {
            StorageType[][] pairs = SegmentUtils.getStoragePairs();
            for (StorageType[] pair : pairs) {
                List list = Arrays.asList(pair);
                if (list.contains(((StorageInfo) camera.storages.get(0)).storageType) && list.contains(((StorageInfo) camera.storages.get(1)).storageType)) {
                    return list;
                }
            }
        }
        return null;
    }

    // Moves the items of the type chosen by the sort mode to the front, keeping their order
    public static List sortList(ArrayList list, SortMode sortMode) {
        int ordinal = sortMode.ordinal();
        int index = 0;
        // Ordinal 1 moves type 2 items forward and ordinal 2 moves type 3 items forward. Any other
        // mode returns the very same list object. Example for ordinal 1: types [3, 2, 4, 2] become
        // [2, 2, 3, 4].
        if (ordinal != 1) {
            if (ordinal != 2) {
                return list;
            }
            ArrayList front = new ArrayList<>();
            ArrayList rest = new ArrayList<>();
            int size = list.size();
            while (index < size) {
                Object o = list.get(index);
                index++;
                EOSItem item = (EOSItem) o;
                if (item.itemType == 3) {
                    front.add(item);
                    continue;
                }
                rest.add(item);
            }
            front.addAll(rest);
            return front;
        }
        ArrayList front = new ArrayList<>();
        ArrayList rest = new ArrayList<>();
        int size = list.size();
        while (index < size) {
            Object o = list.get(index);
            index++;
            EOSItem item = (EOSItem) o;
            if (item.itemType == 2) {
                front.add(item);
                continue;
            }
            rest.add(item);
        }
        front.addAll(rest);
        return front;
    }

    /**
     * Removes an item under pendingLock. Once the list is empty, it queues MainRunnable tag 5 on
     * the UI thread.
     */
    public final void removePendingItem(EOSItem item) {
        synchronized (pendingLock) {
            pendingItems.remove(item);
        }
        if (pendingItems.isEmpty()) {
            runOnUiThread(new MainRunnable(this, 5));
        }
    }

    /**
     * Turning select mode on shows the overlay, clears sort and deselect messages, leaves deselect
     * mode, closes the settings panel and popup, and starts AutoConnectResumer on a new thread for
     * a connected camera. Turning it off hides the overlay and reloads the whole list.
     */
    public final void applySelectMode(boolean enabled) {
        selectMode = enabled;
        if (enabled) {
            selectModeOverlay.setVisibility(0);
            MessageManager.getInstance().dismiss(MessageId.MSG_ID_IMAGE_SORT_SELECT);
            // exitDeselectMode runs only if the view is still in deselect mode, so the deselect
            // state is not left behind the overlay.
            if (CameraManager.instance.viewMode == ViewMode.VIEW_MODE_DESELECT) {
                MessageManager.getInstance().dismiss(MessageId.MSG_ID_IMAGE_DESELECT);
                exitDeselectMode();
            }
            closeSettingsPanel();
            ListPopupWindow popup = this.cameraPopup;
            if (popup != null) {
                popup.dismiss();
                this.cameraPopup = null;
            }
            EOSCamera camera = EOSCore.instance.connectedCamera;
            if (camera != null && camera.connected) {
                new Thread(new AutoConnectResumer(1, camera)).start();
            }
            return;
        }
        // Visibility 8 is View.GONE. A list reload follows because items may have changed while
        // the overlay covered the screen.
        selectModeOverlay.setVisibility(8);
        loadImageList();
        refreshShowingView(false);
    }

    /**
     * Loads a caption and passes it to a CaptionLoadCallback, which receives null when loading
     * fails. The metadata and caption buttons are disabled first, before any load starts.
     */
    public final void showCaption() {
        MetadataType type = MetadataType.MELTEFEN_CAPTION;
        CameraManager manager = CameraManager.instance;
        EOSItem item = manager.currentItem;
        if (item != null) {
            int itemType = item.itemType;
            MetadataType iptcCaption = MetadataType.IPTC_CAPTION;
            // Type 2 items load an IPTC caption; all others read MelteFen from the local file, or
            // request the data from the camera when there is no local copy.
            if (itemType == 2) {
                type = iptcCaption;
            }
            disableEditButtons();
            if (type == iptcCaption) {
                MetadataManager.instance.loadIptc(manager.currentItem, new CaptionLoadCallback(this, type));
                return;
            }
            EOSItem current = manager.currentItem;
            CompletionCallback meltefen = CompletionCallback.getInstance();
            CaptionLoadCallback callback = new CaptionLoadCallback(this, type);
            meltefen.getClass();
            CaptionData captionData = new CaptionData();
            if (current != null) {
                EOSItem mainItem = current.getMainItem();
                // Reads from the main item's local file when it has one. A file that cannot be
                // parsed reports null instead of asking the camera.
                if (mainItem.getLocalPath() != null) {
                    if (captionData.load(mainItem.getLocalPath())) {
                        callback.onLoaded(captionData);
                        return;
                    }
                    callback.onLoaded(null);
                    return;
                }
                EOSCamera camera = EOSCore.instance.connectedCamera;
                // Requests the main item's data from the camera with an ActionCallback that fills
                // captionData. A nonzero error code from the request reports null straight away.
                if (camera != null && camera.requestItemData(mainItem, false, null, true, false, new ActionCallback(mainItem, captionData, callback, 5), new EmptyCallback(18)).errorCode != 0) {
                    callback.onLoaded(null);
                }
            }
        }
    }

    /**
     * Adds a new SettingsPanel, anchored by orientation, to the container with this id and marks
     * both settings buttons selected. If the container is missing, nothing is created and
     * settingsPanel stays as it was.
     */
    public final void showSettingsPanel() {
        ViewGroup group = (ViewGroup) findViewById(2131231386);
        if (group != null) {
            int portrait = orientation == 1 ? 1 : 0;
            settingsPanel = new SettingsPanel(this, this);
            ConstraintParams params = new ConstraintParams(-1);
            // Portrait and landscape anchor the panel to different views. This is why
            // applyOrientation rebuilds an open panel.
            params.anchorId = portrait != 0 ? 2131231365 : 2131231371;
            params.startId = 0;
            params.endId = 0;
            group.addView(settingsPanel, params);
            settingsButton.setSelected(true);
            settingsButtonLand.setSelected(true);
        }
    }

    /**
     * Opens the IPTC panel in mode 3 for all items and stores it in metadataPanel, so back and
     * closeMetadataPanel handle it.
     */
    public final void openIptcAllPanel() {
        metadataPanel = new MetadataPanel(this, MetadataType.IPTC, 3, new PanelCallback(this, 0), new PanelCallback(this, 1), new PanelCallback(this, 2), false);
        ((FrameLayout) findViewById(2131231381)).addView(metadataPanel);
    }

    /**
     * Posts the dialog to the UI thread, so this may be called from worker threads. The callback
     * may be null.
     */
    public final void showErrorDialog(String text, u_2 callback) {
        runOnUiThread(new MessageDialogRunnable(this, callback, text, 2));
    }

    /**
     * Shows a high-priority message dialog only when MessageManager accepts the registration for
     * MSG_ID_IMAGE_MESSAGE_DIALOG. The last show flag is true when AppConfig's level is above -1.
     */
    public final void showMessageDialog(String text) {
        MessageManager manager = MessageManager.getInstance();
        MessageId id = MessageId.MSG_ID_IMAGE_MESSAGE_DIALOG;
        if (manager.register(id, MessagePriority.PRIORITY_HIGH, errorCallback)) {
            MessageBuilder builder = new MessageBuilder(id);
            builder.setActivity(this);
            builder.setMessage(null, text, 2131755382, 0, true, false);
            MessageManager.getInstance().getClass();
            boolean highLevel = AppConfig.getInstance().getLevel() > -1;
            MessageManager.getInstance().show(builder, false, highLevel);
        }
    }

    /**
     * Skips the caution and saves at once only when preferences exist and the stored flag is
     * false. A missing key defaults to true, and missing preferences also lead to the caution.
     */
    public final void confirmSaveMovieToFiles(Activity activity) {
        SharedPreferences preferences = AppPreferences.instance.preferences;
        if (preferences != null ? !preferences.getBoolean("DISP_CAUTION_SAVE_MOVIE_TO_FILES_MESSAGE", true) : false) {
            saveToFiles();
            return;
        }
        MessageManager manager = MessageManager.getInstance();
        MessageId id = MessageId.MSG_ID_CAUTION_MOVIE_IN_FILES;
        if (manager.register(id, MessagePriority.PRIORITY_MID, movieCallback)) {
            MessageBuilder builder = new MessageBuilder(id);
            builder.setTexts(MIXApp.getInstance().getString(2131755641), "", "");
            builder.setActivity(activity);
            MessageManager.getInstance().show(builder, false, false);
        }
    }

    /**
     * Opens the full-screen storage select view only when none exists, so repeated calls do
     * nothing. The close callback is ActivityCallback tag 0, and the download-state message is
     * shown with downloadCallback.
     */
    public final void showStorageSelectView(List list) {
        if (storageSelectView == null) {
            (storageSelectView = new StorageSelectView(this)).setTargetStorageType(storageTargetC);
            storageSelectView.setActivity(this);
            // Color -1 is opaque white, and LayoutParams(-1, -1) fills the frame in both
            // directions.
            storageSelectView.setBackgroundColor(-1);
            ViewGroup group = (FrameLayout) findViewById(2131231381);
            View focusedChild = group.getFocusedChild();
            StorageSelectView selectView = storageSelectView;
            if (focusedChild != selectView) {
                group.addView(selectView, new FrameLayout.LayoutParams(-1, -1));
            }
            storageSelectView.setCloseCallback(new ActivityCallback(this, 0));
            storageSelectView.setItems(list);
            MessageManager manager = MessageManager.getInstance();
            MessageId id = MessageId.MSG_ID_IMAGE_DOWNLOAD_STATE;
            if (manager.register(id, MessagePriority.PRIORITY_MID, downloadCallback)) {
                MessageBuilder builder = new MessageBuilder(id);
                MessageManager.getInstance().show(builder, false, false);
            }
        }
    }

    public final void showDownloadView(SortMode sortMode) {
        // With transfer mode 1, the work is reposted to the main looper as a SortTask instead of
        // being done here.
        if (TransferSessionManager.getInstance().transferMode == 1) {
            new Handler(Looper.getMainLooper()).post(new SortTask(this, 15, sortMode));
            return;
        }
        // The list is copied twice: list receives inserted group members, while copy keeps the
        // original order for the loop. This way inserted members are never visited themselves.
        List list = new ArrayList<>(sortList(CameraManager.instance.items, sortMode));
        ArrayList copy = new ArrayList<>(list);
        int size = copy.size();
        int position = 0;
        int index = 0;
        // Insert the remaining members of each group right after the group's first item
        while (index < size) {
            Object o = copy.get(index);
            index++;
            EOSItem item = (EOSItem) o;
            if (CameraItemListHolder.isGroup(item.groupId)) {
                ThumbnailGroup group = (ThumbnailGroup) CameraManager.instance.groups.get(item.groupId);
                if (group != null) {
                    ArrayList members = new ArrayList<>(group.items);
                    // Drops the group's first entry and inserts the rest after the current item.
                    // Trace: copy [A, G, B], with G's group [G, x, y]. A leaves position at 1; at
                    // G, x and y go in at index 2, giving [A, G, x, y, B], and position moves to
                    // 3, then 4, where B sits.
                    members.remove(0);
                    ((ArrayList) list).addAll(position + 1, members);
                    position += members.size();
                }
            }
            position++;
        }
        showStorageSelectView(list);
    }

    /**
     * All refresh methods post runnables with runOnUiThread, which runs them at once when already
     * on the UI thread and queues them otherwise. The int tag picks the work the runnable does.
     */
    public final void refreshToolbar() {
        runOnUiThread(new UiRunnable(this, 7));
    }

    public final void refreshInfo() {
        runOnUiThread(new UiRunnable(this, 4));
    }

    public final void refreshPreview() {
        refreshInfo();
        runOnUiThread(new UiRunnable(this, 3));
    }

    /**
     * Skipped when showingView is not yet set, as in early onCreate.
     */
    public final void refreshShowingView(boolean enabled) {
        if (showingView != null) {
            runOnUiThread(new BooleanRunnable(this, enabled, 1));
        }
    }

    /**
     * Starts loading the item list and shows a progress message. It returns without doing anything
     * when the connection is not always-on and the operation is locked.
     */
    public final void loadImageList() {
        if (!SegmentUtils.isAlwaysConnected()) {
            ConnectionChecker.instance.getClass();
            if (ConnectionChecker.isOperationLocked()) {
                return;
            }
        }
        ActivityCallback callback = new ActivityCallback(this, 6);
        showProgress(getString(2131755754));
        CameraManager manager = CameraManager.instance;
        manager.getClass();
        boolean localMode = CameraManager.isLocalMode();
        StorageInfo preferred = null;
        // In local mode, items are loaded straight into showingView, with a weak reference back to
        // this activity and ActivityCallback tag 6 for its actions, and progress is hidden at
        // once.
        if (localMode) {
            manager.setIdle(false);
            runOnUiThread(new UiRunnable(this, 10));
            MIXImageShowingView view = showingView;
            view.getClass();
            view.activityRef = new WeakReference<>(this);
            view.loadItems(null);
            showingView.setImageShowingViewActionCallback(callback);
            setProgressVisible(false);
            return;
        }
        // The controller wraps ActivityCallback tag 6. It is completed directly in local mode, or
        // through the LoadCallback stored on CameraManager when camera items arrive.
        ScreenController controller = new ScreenController(this, this, callback, 19, false);
        boolean localModeNow = CameraManager.isLocalMode();
        int started = 1;
        if (localModeNow) {
            manager.setIdle(false);
            controller.onResult(MixResult.SUCCESS);
        } else {
            LoadCallback loadCallback = new LoadCallback(11, controller);
            EOSCore core = EOSCore.instance;
            EOSCamera camera = core.connectedCamera;
            if (camera != null && camera.connected) {
                // A storage is only selected when the camera has no item database yet. If one
                // already exists, nothing is requested here and the progress stays up.
                if (camera.getItemDatabase() == null) {
                    StorageInfo target = core.connectedCamera.getCurrentStorage();
                    if (camera.storages.size() == 2) {
                        StorageType[][] pairs = SegmentUtils.getStoragePairs();
                        for (StorageType[] pair : pairs) {
                            List list = Arrays.asList(pair);
                            if (list.contains(((StorageInfo) camera.storages.get(0)).storageType) && list.contains(((StorageInfo) camera.storages.get(1)).storageType)) {
                                // When the two storages match a known pair, the preferred slot is
                                // chosen by slotNumber order. For example, if storage 0 has the
                                // lower slot and the second slot is preferred, storage 1 is
                                // picked. The loop keeps the last matching pair.
                                if (((StorageInfo) camera.storages.get(0)).slotNumber < ((StorageInfo) camera.storages.get(1)).slotNumber) {
                                    preferred = (StorageInfo) (SegmentUtils.isSecondSlotPreferred() ? camera.storages.get(1) : camera.storages.get(0));
                                } else {
                                    preferred = (StorageInfo) (SegmentUtils.isSecondSlotPreferred() ? camera.storages.get(0) : camera.storages.get(1));
                                }
                            }
                        }
                    }
                    if (preferred != null && preferred.available) {
                        target = preferred;
                    }
                    // The preferred storage is used only if it is available; otherwise the
                    // camera's current storage is used. An unavailable target or a nonzero error
                    // code means nothing was started.
                    if (!target.available || camera.selectStorage(target).errorCode != 0) {
                        started = 0;
                    }
                }
            } else {
                started = 0;
            }
            manager.loadCallback = loadCallback;
        }
        // Hides progress when loading never started, so the spinner does not stay forever.
        if (started == 0) {
            setProgressVisible(false);
        }
    }

    /**
     * Disables both the portrait and landscape variants of the metadata and caption controls.
     * closeMetadataPanel's refresh brings them back.
     */
    public final void disableEditButtons() {
        metadataLabelButton.setEnabled(false);
        captionLabelButton.setEnabled(false);
        metadataButton.setEnabled(false);
        captionButton.setEnabled(false);
    }

    /**
     * Always clears the drag and start state and sets selectIndex to -1. It sets selectionMode to
     * 2 for multiple and 1 for single, and redraws only when the mode actually changes.
     */
    public final void resetSelection(boolean multiple) {
        CameraManager manager = CameraManager.instance;
        manager.selectStarted = false;
        manager.selectDragging = false;
        manager.selectIndex = -1;
        int currentMode = manager.selectionMode;
        int newMode;
        if (multiple) {
            newMode = 2;
        } else {
            newMode = 1;
        }
        if (currentMode == newMode) {
            return;
        }
        manager.selectionMode = newMode;
        refreshShowingView(false);
    }

    /**
     * Walks all items asking for what the download list needs. Type 3 items without movie info
     * request it when that is enabled and a camera is connected. Type 4 items without group info
     * request it unless their state is 8 or 4.
     */
    public final void prepareDownloadItems() {
        showProgress(null);
        loadingItems = true;
        ArrayList items = CameraManager.instance.items;
        int size = items.size();
        int index = 0;
        while (index < size) {
            Object o = items.get(index);
            index++;
            EOSItem item = (EOSItem) o;
            if (item.itemType == 3 && item.getMovieInfo() == null && SegmentUtils.isMovieInfoEnabled()) {
                EOSCamera camera = EOSCore.instance.connectedCamera;
                if (camera != null && camera.connected) {
                    camera.requestMovieInfo(item, true, null);
                }
            }
            if (item.itemType == 4 && item.getGroupInfo() == null) {
                int state = item.state;
                // loadingItems brackets the loop so checkAutoTransfer does not run against a
                // half-prepared list.
                if (state != 8 && state != 4) {
                    CameraManager.instance.requestGroupInfo(item, Boolean.TRUE, new PanelCallback(this, 3));
                }
            }
        }
        loadingItems = false;
        // The follow-up, MainRunnable tag 3, is posted to the main looper rather than run inline,
        // so it runs after this call returns even on the UI thread.
        new Handler(Looper.getMainLooper()).post(new MainRunnable(this, 3));
    }

    public final void refreshHeaders() {
        runOnUiThread(new UiRunnable(this, 0));
        runOnUiThread(new UiRunnable(this, 1));
    }

    /**
     * Refreshes headers, toolbar and info, then queues MainRunnable tags 2 and 7 and UiRunnable
     * tag 10. refreshPreview at the end also refreshes info a second time.
     */
    public final void refreshAll() {
        refreshHeaders();
        refreshToolbar();
        runOnUiThread(new MainRunnable(this, 2));
        runOnUiThread(new MainRunnable(this, 7));
        runOnUiThread(new UiRunnable(this, 10));
        refreshPreview();
    }

    @Override
    public final void onMultiViewTypeSelected(MultiViewType viewType) {
        closeSettingsPanel();
        AppPreferences preferences = AppPreferences.instance;
        if (preferences.getMultiViewType() != viewType) {
            SharedPreferences.Editor editor = preferences.editor;
            if (editor != null) {
                editor.putInt("IMAGE_SET_MULTI_VIEW_TYPE", viewType.ordinal());
                preferences.editor.commit();
            }
            runOnUiThread(new UiRunnable(this, 5));
            SelectionController controller = showingView.gridController;
            if (controller != null) {
                controller.refresh(true);
            }
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Handles only the back key release (key code 4, action 1); every other key event goes to
        // the default handling. The release is always consumed. Back closes, in order: the storage
        // select view, the metadata panel, the overlay controller, then the edit view, and
        // otherwise falls to handleBack.
        if (event.getKeyCode() == 4 && event.getAction() == 1) {
            EOSCamera camera = EOSCore.instance.connectedCamera;
            OverlayPanelView panelView = storageSelectView;
            if (panelView != null) {
                panelView.onBack();
                return true;
            }
            MetadataPanel panel = this.metadataPanel;
            if (panel != null) {
                panel.close();
                return true;
            }
            // && binds tighter than ||, so back is ignored either while a connected camera has
            // active requests or whenever busy is set. This check comes after the storage view and
            // metadata panel, so those can still close during requests.
            if (camera != null && camera.connected && camera.activeRequestCount > 0 || busy) {
                return true;
            }
            OverlayController controller = overlayController;
            if (controller != null) {
                controller.onBack();
                return true;
            }
            ImageEditView view = editView;
            if (view != null) {
                view.close();
                return true;
            }
            handleBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Swallows every touch while busy.
        if (busy) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void finish() {
        // Dismisses all messages first. A connected camera leaves image mode; without a camera,
        // the thumbnail cache is cleared here instead. The image session is then closed before the
        // default finish.
        MessageManager.getInstance().dismissAll();
        EOSCamera camera = EOSCore.instance.connectedCamera;
        if (camera != null && camera.connected) {
            camera.exitImageMode(1, false, null);
        } else {
            ThumbnailCache.instance.clear();
        }
        ImageSession.getInstance().close();
        super.finish();
    }

    @Override
    public final void handleEOSEvent(EOSEvent event) {
        // Handles events by type. Connect, detect, database-target-changed, download-image,
        // content-changed and camera-error events are ignored.
        EOSEventType type = (EOSEventType) event.type;
        if (type != EOSEventType.EOS_EVENT_CAMERA_CONNECTED) {
            EOSEventType disconnected = EOSEventType.EOS_EVENT_CAMERA_DISCONNECTED;
            ViewMode trayMode = ViewMode.VIEW_MODE_SELECT_TRAY;
            ViewMode singleMode = ViewMode.VIEW_MODE_SINGLE;
            // On disconnect, a tray or single view commits its session first. The screen then
            // closes unless the storage select view is visible (0 is View.VISIBLE), which keeps it
            // open.
            if (type == disconnected) {
                ViewMode mode = CameraManager.instance.viewMode;
                if (mode == trayMode || mode == singleMode) {
                    ImageSession.getInstance().commit(true, false, null);
                }
                View view = storageSelectView;
                if (view == null || view.getVisibility() != 0) {
                    finish();
                    return;
                }
            } else if (type != EOSEventType.EOS_EVENT_CAMERA_DETECTED) {
                EOSEventType dispStateChanged = EOSEventType.EOS_EVENT_DISPSTATE_CHANGED;
                Object data = event.data;
                if (type == dispStateChanged) {
                    // A display state value of 24 closes the screen.
                    if (((Integer) data).intValue() == 24) {
                        finish();
                        return;
                    }
                } else if (type != EOSEventType.EOS_EVENT_DATABASE_TARGET_CHANGED) {
                    if (type == EOSEventType.EOS_EVENT_ITEM_REMOVED) {
                        CameraManager manager = CameraManager.instance;
                        ViewMode mode = manager.viewMode;
                        if (mode != trayMode && mode != singleMode) {
                            if (mode == ViewMode.VIEW_MODE_PREVIEW) {
                                EOSItem removed = (EOSItem) data;
                                EOSItem current = manager.currentItem;
                                if (current != null && current.equals(removed)) {
                                    showingView.resetView();
                                }
                            }
                        } else {
                            // In tray or single mode, a removed item with a local file still on
                            // disk is only recorded in removedItems, while one without a local
                            // file is dropped from the item list. After either, the screen redraws
                            // and CameraManager is set not idle.
                            EOSItem removed = (EOSItem) data;
                            String path = removed.getLocalPath();
                            if (path != null && FileUtil.fileExists(path)) {
                                manager.removedItems.add(removed);
                            } else if (manager.items.contains(removed)) {
                                manager.removeItem(removed);
                            }
                            refreshAll();
                            refreshShowingView(true);
                            manager.setIdle(false);
                            // In single mode the view is reset unless the current item is type 2
                            // and still has a local path.
                            if (manager.viewMode == singleMode) {
                                EOSItem current = manager.currentItem;
                                if (current.itemType != 2 || current.getLocalPath() == null) {
                                    showingView.resetView();
                                }
                            }
                        }
                        // Every removal event, whatever the mode, ends with UiRunnable tag 12.
                        runOnUiThread(new UiRunnable(this, 12));
                        return;
                    }
                    // Refreshes only for items that CameraManager holds, then updates that item in
                    // the showing view.
                    if (type == EOSEventType.EOS_EVENT_ITEM_ATTRIBUTE_CHANGED) {
                        EOSItem item = (EOSItem) data;
                        CameraManager.instance.getClass();
                        if (CameraManager.containsItem(item)) {
                            refreshAll();
                            MIXImageShowingView view = showingView;
                            if (view != null && item != null) {
                                view.updateItem(item);
                                return;
                            }
                        }
                    } else if (type == EOSEventType.EOS_EVENT_DOWNLOAD_THUMBNAIL) {
                        // Only a thumbnail for the current item refreshes the preview. The item is
                        // compared by reference, not equals.
                        DownloadResult result = (DownloadResult) data;
                        if (result != null) {
                            EOSItem current = CameraManager.instance.currentItem;
                            if (result.item == current) {
                                refreshPreview();
                                return;
                            }
                        }
                    } else if (type != EOSEventType.EOS_EVENT_DOWNLOAD_IMAGE && type != EOSEventType.EOS_EVENT_ITEM_CONTENT_CHANGED) {
                        // Removing a storage closes the screen unless the download-state message
                        // is the current one.
                        if (type == EOSEventType.EOS_EVENT_STORAGE_REMOVED) {
                            MessageManager.getInstance().getClass();
                            if (MessageManager.getCurrentId() != MessageId.MSG_ID_IMAGE_DOWNLOAD_STATE) {
                                finish();
                                return;
                            }
                        } else if (type != EOSEventType.EOS_EVENT_CAMERA_ERROR && type == EOSEventType.EOS_EVENT_PROPERTY_CHANGED) {
                            EOSProperty property = (EOSProperty) data;
                            // Property 1296 with value 4 enters select mode. Any other value
                            // leaves it unless the camera is still operating. Both directions are
                            // skipped for always-on connections.
                            if (property.propertyId == 1296) {
                                if (((Integer) property.getValue()).intValue() == 4) {
                                    if (SegmentUtils.isAlwaysConnected() || selectMode) {
                                        return;
                                    }
                                    applySelectMode(true);
                                } else {
                                    if (SegmentUtils.isAlwaysConnected() || !selectMode) {
                                        return;
                                    }
                                    ConnectionChecker.instance.getClass();
                                    if (ConnectionChecker.isCameraOperating()) {
                                        return;
                                    }
                                    applySelectMode(false);
                                }
                            }
                            // Property 16778360 aligns select mode with
                            // ConnectionChecker.isCameraOperating, calling applySelectMode only
                            // when they differ.
                            if (property.propertyId == 16778360 && !SegmentUtils.isAlwaysConnected()) {
                                ConnectionChecker.instance.getClass();
                                boolean operating = ConnectionChecker.isCameraOperating();
                                if (operating != selectMode) {
                                    applySelectMode(operating);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pushes the new orientation to every open overlay, refreshes layout-dependent views, and
     * dismisses the popup, because its anchor may move.
     */
    public final void applyOrientation(int newOrientation) {
        orientation = newOrientation;
        MetadataPanel panel = this.metadataPanel;
        if (panel != null) {
            panel.setOrientation(newOrientation);
        }
        ImageEditView view = editView;
        if (view != null) {
            view.setOrientation(newOrientation);
        }
        OverlayPanelView panelView = storageSelectView;
        if (panelView != null) {
            panelView.setOrientation(newOrientation);
        }
        runOnUiThread(new UiRunnable(this, 1));
        refreshToolbar();
        refreshInfo();
        runOnUiThread(new MainRunnable(this, 7));
        ListPopupWindow popup = this.cameraPopup;
        if (popup != null) {
            popup.dismiss();
            this.cameraPopup = null;
        }
        // closeSettingsPanel returns true only if a panel was open, so it is rebuilt with the
        // anchor for the new orientation.
        if (closeSettingsPanel()) {
            showSettingsPanel();
        }
    }

    /**
     * Picks the first matching error in this order: no connected camera, nonzero public setting,
     * protected card, or an item without edit support 1 or that is locked. Only MIX_ERROR_OK
     * returns true.
     */
    public final boolean checkItemError(EOSItem item) {
        CameraManager.instance.getClass();
        MixError ok = MixError.MIX_ERROR_OK;
        EOSCamera camera = EOSCore.instance.connectedCamera;
        MixError error;
        if (camera != null && camera.connected) {
            if (camera.getPublicSetting() != 0) {
                error = MixError.MIX_ERROR_PUBLIC_SETTING;
            } else if (camera.isCardProtected()) {
                error = MixError.MIX_ERROR_CARD_PROTECT;
            } else if (item.getEditSupport() == 1 && !item.isLocked()) {
                error = ok;
            } else {
                error = MixError.MIX_ERROR_UNSUPPORTED_IMAGE;
            }
        } else {
            error = MixError.MIX_ERROR_COMM_DISCONNECT;
        }
        MixResult success = MixResult.SUCCESS;
        error.name();
        MixResult result = new MixResult(error);
        // Errors whose ordinal is 6 or 7 show a message dialog with their own text. Other errors
        // return false with no dialog. For example, a protected card yields
        // MIX_ERROR_CARD_PROTECT, which shows a dialog only if its ordinal is 6 or 7.
        int ordinal = result.error.ordinal();
        int messageId;
        if (ordinal != 6) {
            if (ordinal != 7) {
                messageId = 0;
            } else {
                messageId = 2131755513;
            }
        } else {
            messageId = 2131755368;
        }
        if (messageId != 0) {
            showMessageDialog(getString(messageId));
        }
        return result.error.equals(ok);
    }

    /**
     * Does nothing on devices where DeviceChecker.isUnsupported is true. An empty list counts as
     * all type 2 and opens the panel.
     */
    public final void startIptcAll() {
        if (!DeviceChecker.isUnsupported()) {
            ArrayList items = CameraManager.instance.items;
            int size = items.size();
            int index = 0;
            Object o;
            // Opens the panel directly only when every item is of type 2
            do {
                if (index >= size) {
                    openIptcAllPanel();
                    return;
                }
                o = items.get(index);
                index++;
            } while (((EOSItem) o).itemType == 2);
            MessageManager manager = MessageManager.getInstance();
            MessageId id = MessageId.MSG_ID_SET_IPTC_ALL;
            // With any non-type-2 item present, a message with iptcAllCallback is shown instead,
            // if MessageManager accepts the registration.
            if (manager.register(id, MessagePriority.PRIORITY_MID, iptcAllCallback)) {
                MessageBuilder builder = new MessageBuilder(id);
                MessageManager.getInstance().show(builder, false, false);
            }
        }
    }

    /**
     * Returns true only when an open panel was actually removed. Callers such as applyOrientation
     * rely on this to know whether to reopen it.
     */
    public final boolean closeSettingsPanel() {
        if (settingsPanel != null) {
            ViewGroup group = (ViewGroup) findViewById(2131231386);
            if (group != null) {
                group.removeView(settingsPanel);
                settingsPanel = null;
                settingsButton.setSelected(false);
                settingsButtonLand.setSelected(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Resets the view to single selection, marks CameraManager idle, and empties selectedItems.
     * The toolbar is refreshed through CameraManager's activity reference.
     */
    public final void exitDeselectMode() {
        showingView.resetView();
        resetSelection(false);
        refreshAll();
        refreshShowingView(true);
        CameraManager manager = CameraManager.instance;
        manager.setIdle(true);
        ArrayList selected = manager.selectedItems;
        selected.clear();
        MIXImageActivity activity = manager.activity;
        selected.size();
        activity.refreshToolbar();
    }

    public final void setProgressVisible(boolean visible) {
        runOnUiThread(new BooleanRunnable(this, visible, 0));
    }

    /**
     * Posts the progress display to the UI thread. The text may be null, as in most callers here.
     */
    public final void showProgress(String text) {
        WeakReference reference = new WeakReference<>(this);
        runOnUiThread(new ReferenceRunnable(this, reference, this, text, 0));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 102 with RESULT_OK (-1) refreshes and reloads the list. Result code 102 closes
        // the screen. Other results are ignored.
        if (requestCode == 102) {
            if (resultCode == -1) {
                refreshAll();
                loadImageList();
                return;
            }
            if (resultCode == 102) {
                finish();
                return;
            }
        } else if (requestCode != 2 && requestCode != 3 && requestCode != 5 && requestCode != 6) {
            if (requestCode == 100) {
                runOnUiThread(new MainRunnable(this, 2));
                return;
            }
            // Request 4 returns a folder tree URI for saving downloads.
            if (requestCode == 4 && intent != null && intent.getData() != null) {
                Uri data = intent.getData();
                DocumentEntry entry = DocumentFile.fromTreeUri(getApplicationContext(), data);
                if (entry != null) {
                    // A folder that TreeFolders.isWritable rejects shows an error and is not
                    // saved.
                    if (!TreeFolders.isWritable(entry)) {
                        showErrorDialog(getResources().getString(2131755444), null);
                        return;
                    }
                    // Flags 3 combine read and write grants, so the folder stays usable after the
                    // app restarts.
                    getContentResolver().takePersistableUriPermission(data, 3);
                    AppPreferences preferences = AppPreferences.instance;
                    String path = data.toString();
                    SharedPreferences.Editor editor = preferences.editor;
                    if (editor != null) {
                        editor.putString("SAVE_PATH_FOR_ITEM_DOWNLOAD_TO_STORAGE", path);
                        preferences.editor.commit();
                    }
                    // After saving the path, it switches to transfer mode 2 and the select tray
                    // view, then gathers item details with prepareDownloadItems.
                    TransferSessionManager.getInstance().transferMode = 2;
                    showingView.setViewMode(ViewMode.VIEW_MODE_SELECT_TRAY);
                    CameraManager.instance.setIdle(false);
                    prepareDownloadItems();
                    return;
                }
            }
        } else if (metadataPanel != null) {
            ActivityResultHandler handler = ActivityResultRouter.instance.handler;
            if (handler != null) {
                handler.handleResult(intent);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        Configuration current = displayConfig;
        // 0x80 is the orientation bit of the configuration change mask, so only real rotations
        // call applyOrientation. The stored configuration is updated afterwards so the next diff
        // is against this one.
        if ((current.diff(configuration) & 0x80) != 0) {
            applyOrientation(configuration.orientation);
        }
        super.onConfigurationChanged(configuration);
        current.setTo(configuration);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The order matters: showingView must be found before loadImageList, whose local mode path
        // uses it, and CameraManager is attached before loading so callbacks have an activity.
        super.onCreate(bundle);
        setContentView(2131427396);
        storageFrame = (FrameLayout) findViewById(2131231918);
        storageFrameLand = (FrameLayout) findViewById(2131231919);
        storageDivider = findViewById(2131231916);
        storageDividerLand = findViewById(2131231917);
        storageText = (TextView) findViewById(2131231924);
        storageTextLand = (TextView) findViewById(2131231925);
        storageIcon = (ImageView) findViewById(2131231922);
        storageIconLand = (ImageView) findViewById(2131231923);
        // Visibility 4 is View.INVISIBLE. Storage label clicks are wired only when the camera has
        // a matched storage pair.
        storageFrame.setVisibility(4);
        storageFrameLand.setVisibility(4);
        List pair = getStoragePair();
        if (pair != null && pair.size() == 2) {
            ((LinearLayout) findViewById(2131231920)).setOnClickListener(new LabelClickListener(this, 0));
            ((LinearLayout) findViewById(2131231921)).setOnClickListener(new LabelClickListener(this, 1));
        }
        CameraManager manager = CameraManager.instance;
        manager.attach(this);
        manager.activity = this;
        EOSCamera camera = EOSCore.instance.connectedCamera;
        showingView = (MIXImageShowingView) findViewById(2131230905);
        resetSelection(true);
        // Connection type 3 turns on local mode before the first load.
        if (camera != null && camera.connected && camera.getConnectionType() == 3) {
            CameraManager.enableLocalMode();
        }
        manager.reloadCallback = new ActivityCallback(this, 1);
        loadImageList();
        ImageSession.getInstance().callback = new SessionCallback(1, this);
        headerGroup = (Group) findViewById(2131231375);
        footerGroup = (Group) findViewById(2131231373);
        toolGroup = (Group) findViewById(2131231372);
        ButtonClickListener backListener = new ButtonClickListener(this, 8);
        backButton = (ImageButton) findViewById(2131231366);
        backButtonLand = (ImageButton) findViewById(2131231367);
        backButtonTray = (ImageButton) findViewById(2131231368);
        backButton.setOnClickListener(backListener);
        backButtonLand.setOnClickListener(backListener);
        backButtonTray.setOnClickListener(backListener);
        ((ImageButton) findViewById(2131231286)).setOnClickListener(backListener);
        ButtonClickListener detailListener = new ButtonClickListener(this, 7);
        (transferButton = (MIXTransferToSettingViewButton) findViewById(2131231317)).setIsCompact(true);
        // The transfer button's target follows the session's transfer mode: 1 means camera to
        // server, and anything else means camera to smartphone file.
        TransferMode transferMode = TransferSessionManager.getInstance().transferMode == 1 ? TransferMode.CAMERA_TO_SERVER : TransferMode.CAMERA_TO_SMARTPHONE_FILE;
        transferButton.setTargetMode(transferMode);
        transferButton.setDetailButtonClickListener(detailListener);
        runOnUiThread(new MainRunnable(this, 2));
        ButtonClickListener settingsListener = new ButtonClickListener(this, 6);
        settingsButton = (ImageButton) findViewById(2131231384);
        settingsButtonLand = (ImageButton) findViewById(2131231385);
        settingsButton.setSelected(false);
        settingsButtonLand.setSelected(false);
        settingsButton.setOnClickListener(settingsListener);
        settingsButtonLand.setOnClickListener(settingsListener);
        ButtonClickListener selectListener = new ButtonClickListener(this, 9);
        selectButton = (ImageButton) findViewById(2131231318);
        selectButtonLand = (ImageButton) findViewById(2131231319);
        selectButton.setOnClickListener(selectListener);
        selectButtonLand.setOnClickListener(selectListener);
        ButtonClickListener infoListener = new ButtonClickListener(this, 10);
        infoImage = (ImageView) findViewById(2131231233);
        infoImageLand = (ImageView) findViewById(2131231234);
        infoImage.setOnClickListener(infoListener);
        infoImageLand.setOnClickListener(infoListener);
        ButtonClickListener actionListener = new ButtonClickListener(this, 11);
        actionButton = (ImageButton) findViewById(2131231141);
        actionButtonLand = (ImageButton) findViewById(2131231142);
        actionButton.setOnClickListener(actionListener);
        actionButtonLand.setOnClickListener(actionListener);
        ButtonClickListener downloadListener = new ButtonClickListener(this, 5);
        (downloadButton = (ImageButton) findViewById(2131231145)).setOnClickListener(downloadListener);
        (downloadButtonLand = (ImageButton) findViewById(2131231147)).setOnClickListener(downloadListener);
        (downloadButtonTray = (ImageButton) findViewById(2131231146)).setOnClickListener(downloadListener);
        badgeFrame = (FrameLayout) findViewById(2131231314);
        badgeText = (TextView) findViewById(2131231313);
        badgeFrameLand = (FrameLayout) findViewById(2131231315);
        badgeTextLand = (TextView) findViewById(2131231316);
        (ratingButton = (ImageButton) findViewById(2131231305)).setSelected(false);
        ratingButton.setOnClickListener(new ButtonClickListener(this, 16));
        (metadataButton = (ImageButton) findViewById(2131231291)).setOnClickListener(new ButtonClickListener(this, 17));
        (captionButton = (ImageButton) findViewById(2131231135)).setOnClickListener(new ButtonClickListener(this, 0));
        (toolButton = (ImageButton) findViewById(2131231293)).setOnClickListener(new ButtonClickListener(this, 1));
        (setButton = (ImageButton) findViewById(2131231383)).setOnClickListener(new ButtonClickListener(this, 2));
        (protectButton = (ImageButton) findViewById(2131231185)).setOnClickListener(new ButtonClickListener(this, 3));
        (filterLayout = (LinearLayout) findViewById(2131231240)).setOnClickListener(new ButtonClickListener(this, 4));
        refreshHeaders();
        ratingContainer = (LinearLayout) findViewById(2131231298);
        (ratingLabelButton = (MIXImageLabelButton) findViewById(2131231304)).setSelected(false);
        ratingLabelButton.setOnClickListener(new LabelClickListener(this, 2));
        ratingPrimary = (MIXImageRatingView) findViewById(2131231308);
        ratingViewSub = (MIXImageRatingView) findViewById(2131231309);
        WeakReference reference = new WeakReference<>(this);
        ActivityRatingCallback ratingCallback = new ActivityRatingCallback(this, 10, reference);
        ratingPrimary.setRatingButtonCallback(ratingCallback);
        ratingViewSub.setRatingButtonCallback(ratingCallback);
        (metadataLabelButton = (MIXImageLabelButton) findViewById(2131231290)).setOnClickListener(new LabelClickListener(this, 3));
        (captionLabelButton = (MIXImageLabelButton) findViewById(2131231134)).setOnClickListener(new ButtonClickListener(this, 12));
        (toolLabelButton = (MIXImageLabelButton) findViewById(2131231292)).setOnClickListener(new ButtonClickListener(this, 13));
        (protectLabelButton = (MIXImageLabelButton) findViewById(2131231184)).setOnClickListener(new LabelClickListener(this, 4));
        (setLabelButton = (MIXImageLabelButton) findViewById(2131231382)).setOnClickListener(new LabelClickListener(this, 5));
        (copyText = (TextView) findViewById(2131231133)).setOnClickListener(new ButtonClickListener(this, 14));
        (deleteText = (TextView) findViewById(2131231144)).setOnClickListener(new ButtonClickListener(this, 15));
        (shareLabelButton = (MIXImageLabelButton) findViewById(2131231187)).setOnClickListener(new LabelClickListener(this, 6));
        (shareButton = (ImageButton) findViewById(2131231188)).setOnClickListener(new LabelClickListener(this, 7));
        (optionButton = (ImageButton) findViewById(2131231182)).setOnClickListener(new LabelClickListener(this, 8));
        optionText = (TextView) findViewById(2131231183);
        (copyLabelButton = (MIXImageLabelButton) findViewById(2131231131)).setOnClickListener(new LabelClickListener(this, 9));
        (copyButton = (ImageButton) findViewById(2131231132)).setOnClickListener(new LabelClickListener(this, 10));
        (detailInfoView = (MIXImageDetailInfoView) findViewById(2131231181)).setVisibility(8);
        (detailInfoBackground = findViewById(2131231177)).setVisibility(8);
        infoAreaView = (MIXImageInfoAreaView) findViewById(2131231264);
        statusText = (TextView) findViewById(2131231295);
        statusLayout = (LinearLayout) findViewById(2131231296);
        statusDivider = findViewById(2131231297);
        refreshToolbar();
        refreshAll();
        selectModeOverlay = (FrameLayout) findViewById(2131231287);
        lifeStateController.register("MIX_NOTIFY_APP_LIFE_STATE", this, new NotificationObserver(9));
        findViewById(2131231388).setVisibility(8);
        findViewById(2131231387).setVisibility(8);
        // eventActivity is set last, after every view field is bound, and is cleared at the end of
        // onDestroy.
        manager.eventActivity = this;
    }

    @Override
    public final void onDestroy() {
        // Releases the storage view if visible, hides progress, and detaches from CameraManager.
        // It ends the camera session when required, resets selection and idle state, and
        // unregisters callbacks.
        super.onDestroy();
        View view = storageSelectView;
        if (view != null && view.getVisibility() == 0) {
            storageSelectView.release();
        }
        setProgressVisible(false);
        CameraManager manager = CameraManager.instance;
        manager.detach();
        EOSCore core = EOSCore.instance;
        EOSCamera camera = core.connectedCamera;
        // Runs only when a connected camera should have its mode restored and does not skip
        // restoring.
        if (camera != null && camera.connected && SegmentUtils.shouldRestoreMode() && !camera.skipModeRestore) {
            // The listed models keep their session open
            switch (camera.modelId) {
                case -2147482999:
                case -2147482809:
                case -2147482795:
                case -2147482750:
                case -2147482733:
                case -2147482623:
                case -2147482620:
                case -2147482590:
                case -2147482574:
                case 57933824:
                case 58982400:
                case 60030976:
                case 60227584:
                case 60293120:
                case 60358656:
                case 60358657:
                case 67174400:
                case 67239936:
                case 67305472:
                case 67436544:
                case 67502080:
                case 67567616:
                case 68157440:
                case 68419584:
                case 68550656:
                case 68616192:
                case 68681728:
                    break;
                default:
                    // For other models, the session is released only while requests are active.
                    if (camera.activeRequestCount > 0) {
                        int result = camera.releaseSession(1).errorCode;
                    }
                    break;
            }
        }
        // A single selection (mode 1) is cleared. Idle is forced on, and the view is redrawn
        // unless a load is in progress.
        if (manager.selectionMode == 1) {
            manager.clearSelection();
        }
        if (!manager.idle) {
            manager.idle = true;
            if (!manager.loading) {
                refreshShowingView(false);
            }
        }
        busy = false;
        EOSCamera current = core.connectedCamera;
        if (current != null && current.connected) {
            current.exitImageMode(1, false, null);
        }
        ImageSession.getInstance().callback = null;
        lifeStateController.unregister();
        resultController.unregister();
        manager.eventActivity = null;
    }

    @Override
    public final void onPause() {
        // Clears the bus registration and the six CameraManager listeners set in onResume, so no
        // events or callbacks reach a paused activity.
        super.onPause();
        OverlayController controller = overlayController;
        if (controller != null) {
            controller.onPause();
        }
        EOSEventBus.instance.removeListener(this);
        CameraManager manager = CameraManager.instance;
        manager.selectionListener = null;
        manager.modeListener = null;
        manager.downloadListener = null;
        manager.ratingListener = null;
        manager.protectListener = null;
        manager.transferListener = null;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Queues UiRunnable tag 9 only for this request code when the first result is 0
        // (PERMISSION_GRANTED).
        if (requestCode == 268500978 && grantResults.length > 0 && grantResults[0] == 0) {
            runOnUiThread(new UiRunnable(this, 9));
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Syncs select mode with the operation lock, except on always-on connections.
        if (!SegmentUtils.isAlwaysConnected()) {
            ConnectionChecker.instance.getClass();
            boolean locked = ConnectionChecker.isOperationLocked();
            if (selectMode != locked) {
                applySelectMode(locked);
            }
        }
        EOSCamera camera = EOSCore.instance.connectedCamera;
        ViewMode singleMode = ViewMode.VIEW_MODE_SINGLE;
        ViewMode trayMode = ViewMode.VIEW_MODE_SELECT_TRAY;
        // Without a camera or a storage view, the screen closes unless it is in tray or single
        // mode with at least one item.
        if ((camera == null || !camera.connected) && storageSelectView == null) {
            CameraManager manager = CameraManager.instance;
            ViewMode mode = manager.viewMode;
            if (mode != trayMode && mode != singleMode || manager.getItemCount() <= 0) {
                finish();
                return;
            }
        }
        CameraManager manager = CameraManager.instance;
        // These listeners and the bus listeners are undone in onPause.
        manager.selectionListener = this;
        manager.modeListener = this;
        manager.downloadListener = this;
        manager.ratingListener = this;
        manager.protectListener = this;
        manager.transferListener = this;
        ViewMode mode = manager.viewMode;
        if (mode != trayMode && mode != singleMode) {
            resetSelection(true);
        }
        EOSEventBus bus = EOSEventBus.instance;
        bus.addListener(EOSEventCategory.EOS_CORE_EVENT, this);
        bus.addListener(EOSEventCategory.EOS_CAMERA_EVENT, this);
        // Skipped while loading or when skipResume is set. Local mode also shows progress.
        if (!manager.loading && !skipResume) {
            if (CameraManager.isLocalMode()) {
                setProgressVisible(true);
            }
            refreshAll();
            refreshShowingView(false);
        }
        // The stored configuration is reset before applyOrientation, so the next
        // onConfigurationChanged diffs against the resumed state.
        displayConfig.setTo(getResources().getConfiguration());
        applyOrientation(getResources().getConfiguration().orientation);
    }

    /**
     * Auto-transfer runs only in the select tray with transfer mode 1; any other state clears
     * autoPlayPending. It looks for the newest eligible item and, if it is not downloaded and the
     * view is idle, starts UiRunnable tag 2 on a new thread.
     */
    public final void checkAutoTransfer() {
        CameraManager manager = CameraManager.instance;
        if (manager.viewMode == ViewMode.VIEW_MODE_SELECT_TRAY && TransferSessionManager.getInstance().transferMode == 1) {
            if (!loadingItems) {
                // If an earlier candidate is still pending, only reloadPending is set and the scan
                // is skipped.
                reloadPending = false;
                if (autoPlayPending) {
                    reloadPending = true;
                    return;
                }
                ArrayList items = manager.items;
                int size = items.size();
                EOSItem latest = null;
                int index = 0;
                while (index < size) {
                    Object o = items.get(index);
                    index++;
                    EOSItem item = (EOSItem) o;
                    // Keeps the type 2 item with the largest timestamp among those passing s1_2.c.
                    // Timestamps of 5 and 9 pick the item with 9, and equal timestamps keep the
                    // first.
                    if (item.itemType == 2 && s1_2.c(item) && (latest == null || item.timestamp.longValue() > latest.timestamp.longValue())) {
                        latest = item;
                    }
                }
                candidateItem = latest;
                if (latest == null) {
                    autoPlayPending = false;
                    return;
                }
                autoPlayPending = true;
                // The download starts only while CameraManager is idle; otherwise autoPlayPending
                // stays true with candidateItem set. An already downloaded candidate clears the
                // flag.
                if (CameraManager.instance.idle) {
                    if (CameraManager.isDownloaded(latest)) {
                        autoPlayPending = false;
                        if (reloadPending) {
                            checkAutoTransfer();
                            return;
                        }
                    } else {
                        if (!SegmentUtils.isAlwaysConnected()) {
                            ConnectionChecker.instance.getClass();
                            if (ConnectionChecker.isOperationLocked()) {
                                return;
                            }
                        }
                        new Thread(new UiRunnable(this, 2)).start();
                    }
                }
            }
            return;
        }
        autoPlayPending = false;
    }

    /**
     * Acts by view mode ordinal. 0 clears the selection and closes the screen. 1 resets the view,
     * sets idle and hides the select frame. 2 resets the view and selection, commits the session
     * and clears pending items. 3 commits with ActivityCallback tag 7 under progress. 4 leaves
     * deselect mode. Any other ordinal only resets the view.
     */
    public final void handleBack() {
        CameraManager manager = CameraManager.instance;
        int ordinal = manager.viewMode.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal != 4) {
                            showingView.resetView();
                            readyForInput = true;
                            return;
                        }
                        closeSettingsPanel();
                        exitDeselectMode();
                        return;
                    }
                    showProgress(null);
                    ImageSession.getInstance().commit(true, false, new ActivityCallback(this, 7));
                    return;
                }
                showingView.resetView();
                resetSelection(true);
                ImageSession.getInstance().commit(true, false, null);
                readyForInput = true;
                // pendingItems is cleared under the same lock that removePendingItem uses.
                synchronized (pendingLock) {
                    pendingItems.clear();
                }
                ratingPrimary.setRatingButtonEnable(true);
                ratingViewSub.setRatingButtonEnable(true);
                return;
            }
            showingView.resetView();
            manager.setIdle(true);
            MIXImageShowingView view = showingView;
            if (view != null) {
                view.setSelectFrameVisible(false);
            }
            readyForInput = true;
            return;
        }
        manager.clearSelection();
        finish();
    }

    /**
     * The multi view commits the session, then continues in ActivityCallback tag 4, but only with
     * at least one item. The select tray prepares the tray and continues in tag 5. Other modes do
     * nothing.
     */
    public final void saveToFiles() {
        CameraManager manager = CameraManager.instance;
        ViewMode mode = manager.viewMode;
        if (mode == ViewMode.VIEW_MODE_MULTI) {
            if (manager.items.size() > 0) {
                showProgress(null);
                ImageSession.getInstance().commit(true, false, new ActivityCallback(this, 4));
                return;
            }
        } else if (mode == ViewMode.VIEW_MODE_SELECT_TRAY) {
            showProgress(null);
            ImageSession.getInstance().prepareTray(new ActivityCallback(this, 5));
        }
    }

    /**
     * Opens a metadata editor for the current item. It does nothing on devices where
     * DeviceChecker.isUnsupported is true or when there is no current item.
     */
    public final void showMetadataPanel() {
        if (!DeviceChecker.isUnsupported()) {
            CameraManager manager = CameraManager.instance;
            EOSItem item = manager.currentItem;
            if (item != null) {
                ItemFormat format = item.format;
                // JPEG opens an IPTC panel and MP4 opens a MelteFen panel; other formats do nothing.
                // MP4 items with edit support 2 only get a message.
                if (format == ItemFormat.EOS_FORMAT_JPEG) {
                    disableEditButtons();
                    metadataPanel = new MetadataPanel(this, MetadataType.IPTC, 1, new PanelCallback(this, 5), new PanelCallback(this, 1), new PanelCallback(this, 2), false);
                    // The panel is built before this check. If the current item has since become
                    // null, it is kept in the field without being added.
                    if (manager.currentItem != null) {
                        ((FrameLayout) findViewById(2131231381)).addView(metadataPanel);
                        metadataPanel.loadContent();
                        MetadataManager.instance.iptcData = metadataPanel.getIptcData();
                        return;
                    }
                } else if (format == ItemFormat.EOS_FORMAT_MP4) {
                    if (item.getEditSupport() == 2) {
                        showMessageDialog(getString(2131755592));
                        return;
                    }
                    new ArrayList<>();
                    Arrays.asList(new NewsMLEntry[]{new NewsMLEntry(), new NewsMLEntry()});
                    new ArrayList<>();
                    new ArrayList<>();
                    String itemVersion;
                    synchronized (item) {
                        itemVersion = item.metadataVersion;
                    }
                    if (itemVersion != null) {
                        // Only the major parts are compared, and only when they differ as text.
                        // For example, "2.1.0" gives 2 > 1 and shows a message, "1.4" matches "1"
                        // and is allowed, and "0.9" gives 0 < 1 and is allowed.
                        String[] version = itemVersion.split("\\.");
                        String[] headVersion = "1.0.0".split("\\.");
                        Integer major;
                        Integer headMajor;
                        if (!Objects.equals(version[0], headVersion[0])) {
                            major = Integer.parseInt(version[0]);
                            headMajor = Integer.parseInt(headVersion[0]);
                        } else {
                            major = null;
                            headMajor = null;
                        }
                        // A newer major metadata version than supported cannot be edited
                        if (major != null && headMajor != null && major.intValue() > headMajor.intValue()) {
                            showMessageDialog(getString(2131755593));
                            return;
                        }
                    }
                    disableEditButtons();
                    (metadataPanel = new MetadataPanel(this, MetadataType.MELTEFEN, 1, new PanelCallback(this, 6), new PanelCallback(this, 1), new PanelCallback(this, 2), false))
                            .getCurrentContentMeta();
                    ((FrameLayout) findViewById(2131231381)).addView(metadataPanel);
                    // The panel's data object is shared with CompletionCallback, as IPTC data is
                    // shared with MetadataManager above.
                    CompletionCallback.getInstance().melteFenData = metadataPanel.getMelteFenData();
                    return;
                }
            }
        }
    }

    /**
     * Stops at the first item whose handle is in protectedHandles and asks for confirmation, with
     * ActivityCallback tag 8. With none protected, or an empty list, it goes straight to
     * startIptcAll.
     */
    public final void checkProtectedBeforeIptc() {
        ArrayList items = CameraManager.instance.items;
        int size = items.size();
        int index = 0;
        while (index < size) {
            Object o = items.get(index);
            index++;
            EOSItem item = (EOSItem) o;
            CameraManager manager = CameraManager.instance;
            Integer handle = item.getHandle();
            if (manager.protectedHandles.contains(handle)) {
                AlertDialogHelper confirmDialog = new AlertDialogHelper(new ActivityCallback(this, 8));
                confirmDialog.setup(this, null, null, getString(2131755584), 2131755397, 2131755374, true, false);
                confirmDialog.show();
                return;
            }
        }
        startIptcAll();
    }

    /**
     * Showing the rating bar needs a current item that passes checkItemError, but hiding it never
     * does. Portrait uses ratingPrimary and landscape uses ratingViewSub.
     */
    public final void toggleRating() {
        if (!ratingVisible) {
            EOSItem item = CameraManager.instance.currentItem;
            if (item == null || !checkItemError(item)) {
                return;
            }
        }
        boolean wasVisible = ratingVisible;
        ratingVisible = !wasVisible;
        int currentOrientation = orientation;
        int portrait = 1;
        int visible = 0;
        if (currentOrientation != 1) {
            portrait = 0;
        }
        // Trace when showing in portrait: wasVisible false and portrait 1 make primary 0 (VISIBLE)
        // and sub 8 (GONE). In landscape, primary is 8 and sub is 0. Hiding sets both to 8.
        ratingPrimary.setVisibility(!wasVisible && portrait != 0 ? 0 : 8);
        ratingViewSub.setVisibility(!ratingVisible || portrait != 0 ? 8 : visible);
        ratingLabelButton.setSelected(ratingVisible);
        ratingButton.setSelected(ratingVisible);
        refreshToolbar();
        runOnUiThread(new UiRunnable(this, 1));
    }

    /**
     * In the multi view, the session is committed and ActivityCallback tag 3 continues. In the
     * select tray, it requires a registered target, clears removedItems, and transfers on a new
     * thread with UiRunnable tag 8.
     */
    public final void startTransfer() {
        CameraManager manager = CameraManager.instance;
        ViewMode mode = manager.viewMode;
        if (mode == ViewMode.VIEW_MODE_MULTI) {
            showProgress(null);
            ImageSession.getInstance().commit(true, false, new ActivityCallback(this, 3));
            return;
        }
        if (mode == ViewMode.VIEW_MODE_SELECT_TRAY) {
            List list = sortList(manager.items, SortMode.ASIS);
            TargetRepository.getInstance().getClass();
            if (!TargetRepository.hasRegisteredTarget(list)) {
                showErrorDialog(getString(2131755692), null);
                return;
            }
            showProgress(null);
            ArrayList removed = manager.removedItems;
            if (removed.size() > 0) {
                removed.clear();
            }
            new Thread(new UiRunnable(this, 8)).start();
        }
    }

    /**
     * Refreshes every part of the screen after a load. Local mode also shows progress.
     */
    public final void refreshAfterLoad() {
        refreshShowingView(false);
        refreshHeaders();
        refreshToolbar();
        runOnUiThread(new UiRunnable(this, 10));
        refreshPreview();
        CameraManager.instance.getClass();
        if (CameraManager.isLocalMode()) {
            setProgressVisible(true);
        }
    }

    public final void onItemsUpdated() {
        if (CameraManager.instance.viewMode == ViewMode.VIEW_MODE_SELECT_TRAY) {
            resetSelection(false);
            refreshAll();
            // autoPlayPending is cleared first so checkAutoTransfer rescans the new items instead
            // of only setting reloadPending.
            autoPlayPending = false;
            checkAutoTransfer();
            return;
        }
        closeSettingsPanel();
        refreshAll();
    }
}
