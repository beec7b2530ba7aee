/*
 * Holds, in one process-wide instance, the camera image browser's state: the sectioned item list
 * built from the connected camera's active item database, the selection, the view mode, a
 * thumbnail bitmap cache and a per-item import status cache. initialize registers the instance
 * with EventDispatcher and ImportManager. onEvent then reacts to camera events by scheduling list
 * rebuilds (rebuildSections, which calls loadSectionItems and groupMovies), patching the list in
 * place, caching thumbnails, or pausing and resuming the import queue. Reads and writes of the
 * section list mostly lock on `sections`, and several selection methods lock on `selectedItems`.
 * release undoes initialize and clears the caches, and it resets the `initialized` guard so that a
 * later initialize runs again.
 */
package browser;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.fenrovex.eos.CameraEventListener;
import com.fenrovex.eos.CommandQueue;
import com.fenrovex.eos.CommandType;
import com.fenrovex.eos.SortableItem;
import com.fenrovex.eos.SdkItemHandle;
import com.fenrovex.eos.ErrorCallback;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.GetWavInfoCommand;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.EventDispatcher;
import com.fenrovex.eos.SdkException;
import com.fenrovex.eos.EOSItemDatabase;
import com.fenrovex.eos.Response;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.EosEventType;
import com.fenrovex.eos.FileFormat;
import com.fenrovex.eos.GroupFilter;
import com.fenrovex.eos.InfoType;
import com.fenrovex.eos.ItemComparator;
import com.fenrovex.eos.RatingValue;
import com.fenrovex.eos.RequestQueue;
import com.fenrovex.eos.StorageType;
import com.fenrovex.eos.SortOrder;
import com.fenrovex.eos.ItemThumbnail;
import com.fenrovex.eos.VolumeHandle;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import app.share.DispatchConsumer;
import app.camera.preview.ResultRunnable;
import callbacks.ThumbnailCallback;
import kotlin.collections.CollectionsKt;
import app.camera.AppSettings;
import app.camera.CameraModels;
import app.camera.ImportMode;
import app.camera.CardSlot;
import app.camera.RecordSlot;
import control.CameraState;
import app.camera2.CommandHandler;
import cameraconnect.database.callback.DataSource;
import app.data.RecordRangeQuery;
import cameraconnect.database.callback.QueryRunner;
import app.util.LayoutModes;
import app.database.AppDatabaseHolder;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;
import app.common.PagePosition;
import app.transfer.FieldExtractor;
import app.media.MediaFileUtils;
import melvador.MelvaDorItem;
import melvador.MelvaDorManager;
import app.model.FileRecord;
import app.gallery.SelectTrayCache;
import app.gallery.BitFlags;
import app.importer.ImportManager;
import app.importer.CameraDownloadManager;
import app.callback.CameraImportSettingView;
import app.callback.FilterPredicate;
import android.util.SparseArray;
import app.camera.ActionEvent;
import app.gallery.ActivityHandle;
import app.gallery.ActivityWeakRef;
import app.gallery.BackgroundTask;
import app.gallery.BitmapLruCache;
import app.gallery.BrowseCameraView;
import app.gallery.CameraStatusNotifier;
import app.gallery.CameraTask;
import app.gallery.CellIdPredicate;
import app.gallery.ImageChangeListener;
import app.gallery.ImageListState;
import app.gallery.ImportStatus;
import app.gallery.ItemActionTask;
import app.gallery.ItemFilter;
import app.gallery.ListLoadTask;
import app.gallery.MovieGroup;
import app.gallery.ActionEventCallback;
import app.gallery.ThumbnailLoadTask;
import app.gallery.ViewMode2;
import app.gallery.ViewStateListener;
import app.gallery.ViewUpdateTask;
import app.gallery.WeakActivityKey;
import app.gallery.WeakViewRef;

/**
 * Keeps the camera's item list, selection and import state for the image browser.
 */
public final class ImageBrowser implements CameraEventListener {
    /**
     * The shared instance; static helpers such as requestMissingInfo, and lookups in
     * updateImportStatus and getImportStatus, go through it rather than through `this`.
     */
    public static final ImageBrowser INSTANCE = new ImageBrowser();
    /**
     * Its target is a BitmapLruCache keyed by current object id; initialize creates it, release
     * evicts it and sets it to null, and thumbnail events in onEvent put bitmaps into it.
     */
    public CommandHandler thumbnailCacheHolder;
    /**
     * The one thumbnail loader thread; queueThumbnail starts a new one only when this is null or
     * no longer alive.
     */
    public Thread thumbnailThread;
    /**
     * Registered with ImportManager in initialize and removed again in release.
     */
    public app.gallery.CameraEventListener transferObserver;
    /**
     * Bit set loaded from the select-transfer filter preference; loadSectionItems,
     * matchesRatingFilter and countActiveFilters test single bits of it.
     */
    public BitFlags transferFilter;
    /**
     * Created by initialize with VIEW_MODE_MULTI as its only entry; release clears it and sets it
     * to null.
     */
    public ArrayList viewModeStack;
    /**
     * Section title for the unrated group when sections are sorted by rating; read from resources
     * in initialize.
     */
    public String ratingOffLabel;
    /**
     * Lower bound on an item's import time in loadSectionItems; the bound itself is excluded
     * because the test uses after().
     */
    public Date filterStartDate;
    /**
     * Upper bound on an item's import time in loadSectionItems, also excluded because the test
     * uses before(); countActiveFilters does not count it.
     */
    public Date filterEndDate;
    /**
     * The last XML item on the active volume whose name passes isMvibName, recorded in onEvent;
     * groupMovies compares its name, without the extension, with clip names.
     */
    public EosItem lastXmlItem;
    /**
     * Rebuilt by select, deselect and clearSelection whenever the selection list changes.
     */
    public BrowseCameraView selectionView = null;
    /**
     * Volatile so threads other than the one calling setDatabaseLoading see the flag.
     */
    public volatile boolean databaseLoading = false;
    /**
     * Unique ids of companions; hasAttribute case 26 tests a kind-3 item's ready companion against
     * it. release clears it.
     */
    public final ArrayList transferredCompanionIds = new ArrayList<>();
    /**
     * Current object ids; hasAttribute case 26 tests kind-2 items against it. release clears it.
     */
    public final ArrayList transferredObjectIds = new ArrayList<>();
    /**
     * Starts as MULTI, so the setViewMode call in the first initialize changes nothing and starts
     * no thread.
     */
    public ViewMode2 viewMode = ViewMode2.VIEW_MODE_MULTI;
    /**
     * Copied into previewItem when an item is removed while no preview item is set.
     */
    public EosItem currentItem = null;
    /**
     * Updated by removal events in onEvent so that it moves to a neighbouring item or to the
     * JPEG's parent.
     */
    public EosItem previewItem = null;
    /**
     * hasAttribute cases 5 and 6 treat the value 1 as "not selecting" and return false for it.
     */
    public int selectMode = 1;
    public final ArrayList selectedItems = new ArrayList<>();
    /**
     * While true, select(item, false) adds the range anchor instead of deselecting, and
     * hasAttribute reports the anchor through case 5.
     */
    public boolean rangeSelecting = false;
    public boolean selectionLocked = false;
    /**
     * Current object id of the range anchor; -1 until one is set.
     */
    public int rangeAnchorId = -1;
    public BrowseCameraView previewView = null;
    public final SparseArray idCache = new SparseArray(16);
    public boolean notImportedOnly = false;
    /**
     * loadSectionItems and rebuildSections branch on its ordinal: 0 groups by SdkItemHandle name,
     * 1 by RequestQueue rating and 2 by SortableItem date.
     */
    public InfoType sortType = InfoType.EOS_DATABASE_INFO_DATE_YEAR_MONTH_DAY;
    /**
     * Any value other than LOW_TO_HIGH makes groupMovies walk a reversed copy of each list.
     */
    public SortOrder sortOrder = SortOrder.EOS_ORDER_LOW_TO_HIGH;
    public BrowseCameraView listView = null;
    /**
     * Group index from EOSItemDatabase.getGroups; its Y list has one entry per candidate section,
     * and rebuildSections refreshes it.
     */
    public androidx.camera.lifecycle.e_2 databaseIndex = null;
    /**
     * ImageListState entries, each with its items, its flat position, an expanded flag and a
     * title. The list also serves as the lock for every access to the sections.
     */
    public final ArrayList sections = new ArrayList<>();
    /**
     * Maps the file name of a clip's first part to its MovieGroup; rebuildSections replaces the
     * whole content at the end of each rebuild.
     */
    public final HashMap movieGroups = new HashMap<>();
    public int loadedCount = 0;
    /**
     * Reset to 0 by initialize and decremented by one for each item that a removal event takes out
     * of a section.
     */
    public int itemCount = 0;
    /**
     * False on connection mode 3; isSectionHeader reports no header rows while it is false.
     */
    public boolean groupingEnabled = true;
    /**
     * Set by several events and cleared by reloadList; reloadIfPending acts only when it is set
     * and itemsChanged is not.
     */
    public boolean reloadPending = false;
    /**
     * Set by item add and remove events; while it is set, requestThumbnail does nothing and
     * reloadIfPending skips the reload.
     */
    public boolean itemsChanged = false;
    public boolean refreshing = false;
    /**
     * Current object ids that already have a wav info command; requestWavInfo skips these ids, and
     * release clears the list.
     */
    public final ArrayList wavInfoRequests = new ArrayList<>();
    /**
     * Created with no Looper argument, so it binds to the thread that builds INSTANCE; onEvent
     * uses it to delay thumbnail reloads by two seconds.
     */
    public final Handler handler = new Handler();
    public boolean initialized = false;
    /**
     * Stored by connectVolume on every call, whether or not a directory load starts.
     */
    public ActionEventCallback connectCallback;
    public ActivityHandle browserCallback;
    /**
     * Weak references to ViewStateListener; setDatabaseLoading prunes them with removeIf and then
     * calls onHide or onShow.
     */
    public final HashSet loadListeners;
    /**
     * Weak references to listeners that setAutoImportEnabled asks to post the camera status.
     */
    public final HashSet importListeners;
    /**
     * Weak references to activities whose views notifyRecordingStarted and notifyRecordingStopped
     * update.
     */
    public final HashSet recordingListeners;
    /**
     * requestThumbnail acts only while this is true; requestWavInfo does too, unless called with
     * force.
     */
    public boolean thumbnailLoadingEnabled;
    public BrowseCameraView thumbnailView;
    /**
     * Items waiting for a thumbnail; queueThumbnail adds each item at most once under this list's
     * lock.
     */
    public final ArrayList thumbnailQueue;
    public boolean thumbnailThreadRunning;
    public BrowseCameraView detailView;
    public BrowseCameraView importStatusView;
    /**
     * Import status per unique id; rebuildSections and release clear it, and queryImportStatus and
     * updateImportStatus fill it.
     */
    public final HashMap importStatusCache;
    /**
     * Unique ids whose history lookup is running; queryImportStatus returns null for them unless
     * forced.
     */
    public final HashSet pendingStatusIds;
    public boolean autoImportEnabled;
    /**
     * Volume used for auto import, chosen by selectImportVolume; null means no auto import.
     */
    public VolumeHandle importVolume;
    /**
     * Reference instant for updateImportRange; release sets it to null before recomputing the
     * range.
     */
    public Date connectionDate;
    /**
     * Inclusive lower bound on shooting time in matchesImportFilter.
     */
    public Date importRangeStart;
    /**
     * Exclusive upper bound on shooting time in matchesImportFilter.
     */
    public Date importRangeEnd;
    /**
     * Filled at the end of rebuildSections with the items BackgroundTask collected;
     * flushPendingImports hands them on in bulk mode.
     */
    public final ArrayList pendingImportItems;
    /**
     * Set when an item arrives in movie mode, the transfer filter bit tested in onEvent is on and
     * the camera mode setting equals 3.
     */
    public boolean movieRecorded;
    /**
     * ImportManager status captured when camera recording starts; it decides in onEvent whether
     * the queue resumes after recording.
     */
    public int lastTransferState;
    /**
     * Recording state as last reported through camera property events; it is changed only on
     * transitions.
     */
    public boolean cameraRecording;
    public ExecutorService executor;
    /**
     * Guards creation of the executor so that two callers never each start one.
     */
    public final Object executorLock;
    /**
     * Group ids of audio items (kind 4) added while not in movie mode.
     */
    public final HashSet pendingAudioGroups;
    public BrowseCameraView auxView;
    /**
     * False while the import queue runs (set by the app.gallery.CameraEventListener that listens to
     * it); the single view offers a conversion only when true.
     */
    public boolean canImport = true;

    /**
     * Only per-instance containers and defaults are set here; state that depends on the camera
     * waits for initialize.
     */
    public ImageBrowser() {
        new ArrayList<>();
        connectCallback = null;
        browserCallback = null;
        loadListeners = new HashSet<>();
        importListeners = new HashSet<>();
        recordingListeners = new HashSet<>();
        thumbnailLoadingEnabled = true;
        thumbnailView = null;
        thumbnailQueue = new ArrayList<>();
        thumbnailThreadRunning = false;
        detailView = null;
        new ArrayList<>();
        importStatusView = null;
        importStatusCache = new HashMap<>();
        pendingStatusIds = new HashSet<>();
        autoImportEnabled = true;
        importVolume = null;
        connectionDate = null;
        importRangeStart = null;
        importRangeEnd = null;
        pendingImportItems = new ArrayList<>();
        movieRecorded = false;
        lastTransferState = 1;
        cameraRecording = false;
        executor = null;
        executorLock = new Object();
        pendingAudioGroups = new HashSet<>();
        auxView = null;
    }

    /**
     * Keeps items whose format ordinal is 1, 9, 11 or 12; loadSectionItems drops every other
     * format before movie grouping.
     */
    public static boolean isSupportedFormat(EosItem item) {
        int ordinal = item.format.ordinal();
        return ordinal == 1 || ordinal == 9 || ordinal == 11 || ordinal == 12;
    }

    /**
     * True only for a connected camera and a non-null item that is not media type 2 or kind 3, has
     * extra info, is raw for the camera and is kind 2. A CR2 item on connection mode 4 also needs
     * a supported model.
     */
    public static boolean isConvertible(EosItem item) {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if (camera != null && item != null && item.getMediaType() != 2 && item.itemKind != 3) {
            boolean excluded;
            if (item.getExtraInfo() == null) {
                excluded = true;
            } else {
                FileFormat format = item.format;
                // Formats other than HEIF and HDR CR3 pass with any extra info; those two pass
                // only when the extra info ends in ".JPG".
                excluded = format != FileFormat.EOS_FORMAT_HEIF && format != FileFormat.EOS_FORMAT_HDR_CR3 ? false
                        : !item.getExtraInfo().endsWith(".JPG");
            }
            if (!excluded && camera.isRawFormat(item) && item.itemKind == 2
                    && (item.format != FileFormat.EOS_FORMAT_CR2 || camera.getConnectionMode() != 4 || camera.isSupportedModel())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs both an open session and an active item database; a connected camera alone is not
     * enough.
     */
    public static boolean hasActiveDatabase() {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        return camera != null && camera.sessionOpen && camera.getActiveItemDatabase() != null;
    }

    /**
     * Compares the item's info handle with the handle of the active database's volume; it is false
     * for a null item, with no camera, with a closed session or with no database.
     */
    public static boolean isOnActiveVolume(EosItem item) {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        VolumeHandle activeSlot;
        if (camera != null && camera.sessionOpen && camera.getActiveItemDatabase() != null) {
            activeSlot = camera.getActiveItemDatabase().volume;
        } else {
            activeSlot = null;
        }
        return item != null && activeSlot != null && item.getInfoHandle() == activeSlot.handle;
    }

    /**
     * The quality value is read under the item's own monitor, matching other synchronized reads of
     * item fields.
     */
    public static boolean isDownloaded(EosItem item) {
        int state;
        synchronized (item) {
            state = item.quality;
        }
        // Only state 6 counts, and then only when the path from getName names a file that exists
        // locally.
        if (state == 6) {
            String path = item.getName();
            if (path != null && new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gathers the files whose import states together stand for one list entry; getImportStatus
     * combines their cached states. Non-clip kind-2 items pair with their recording item, and
     * kind-3 items pair with their companion. In movie mode a companion joins only when its clip
     * metadata is ready.
     */
    public static ArrayList collectRelatedItems(EosItem item, HashMap groups) {
        ArrayList list = new ArrayList<>();
        boolean videoCamera = CameraModels.isMovieMode();
        if (!MediaFileUtils.isCanonClipName(item.fileName) && !MediaFileUtils.isCanonSequenceName(item.fileName)) {
            int kind = item.itemKind;
            if (kind == 2) {
                EosItem memo = MelvaDorManager.findRecordingItem(item);
                if (memo != null) {
                    list.addAll(Arrays.asList(new EosItem[]{item, memo}));
                    return list;
                }
                list.add(item);
                return list;
            }
            if (kind == 3 && item.getCompanion() != null) {
                EosItem companion = item.getCompanion();
                if (videoCamera) {
                    if (companion.isClipMetadataReady()) {
                        list.addAll(Arrays.asList(new EosItem[]{item, companion}));
                        return list;
                    }
                    list.add(item);
                    return list;
                }
                list.addAll(Arrays.asList(new EosItem[]{item, companion}));
                return list;
            }
            list.add(item);
            return list;
        }
        // Clip and sequence names use the MovieGroup stored under the entry's file name: every
        // part joins, each followed by its companion under the same movie-mode rule, and with no
        // group the item stands alone.
        MovieGroup group = (MovieGroup) groups.get(item.fileName);
        if (group != null) {
            ArrayList parts = group.items;
            int size = parts.size();
            int index = 0;
            while (index < size) {
                Object o = parts.get(index);
                index++;
                EosItem part = (EosItem) o;
                list.add(part);
                if (part.itemKind == 3 && part.getCompanion() != null) {
                    EosItem companion = part.getCompanion();
                    if (videoCamera) {
                        if (companion.isClipMetadataReady()) {
                            list.add(companion);
                        }
                        continue;
                    }
                    list.add(companion);
                }
            }
            return list;
        }
        list.add(item);
        return list;
    }

    /**
     * Parses with a fixed English-locale pattern in the default time zone; a null text or a text
     * without the time part yields null.
     */
    public static Date parseFilterDate(String text) {
        if (text != null) {
            try {
                return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).parse(text);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Prepares items before import: kind-3 items lacking extra info on a movie-capable model get
     * an asynchronous thumbnail download, and kind-4 items lacking recording time text get a
     * forced wav info request.
     */
    public static void requestMissingInfo(List list) {
        for (EosItem item : (List<EosItem>) list) {
            if (item.itemKind == 3 && item.getExtraInfo() == null && CameraModels.isMovieCapable()) {
                EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                if (camera != null && camera.sessionOpen) {
                    camera.downloadThumbAsync(item, true, null);
                }
            }
            if (item.itemKind == 4 && item.getRecordingTimeText() == null) {
                int state = item.unusedIndex;
                // States 8 and 4 are skipped; the same rule guards the wav info request in
                // loadSectionItems.
                if (state != 8 && state != 4) {
                    INSTANCE.requestWavInfo(item, Boolean.TRUE, null);
                }
            }
        }
    }

    /**
     * The creative-shot filter replaces the raw-and-JPEG filter, rather than joining it, when the
     * open session supports grouped object lists.
     */
    public static EnumSet getGroupFilters() {
        EnumSet set = EnumSet.of(GroupFilter.EOS_GROUP_FILTER_RAW_AND_JPEG);
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        return camera != null && camera.sessionOpen && camera.isGroupedObjectListSupported() ? EnumSet.of(GroupFilter.EOS_GROUP_FILTER_CREATIVE_SHOT) : set;
    }

    /**
     * Returns an empty list or throws; loadSectionItems appends the result to every section, so a
     * non-empty tray stops the section load.
     */
    public static ArrayList getTrayItems() {
        ArrayList list = new ArrayList<>();
        Iterator iterator = SelectTrayCache.instance.items.iterator();
        // Any element found here is unexpected and fails.
        if (iterator.hasNext()) {
            throw new IllegalStateException(String.valueOf(iterator.next()));
        }
        return list;
    }

    /**
     * Works only in preview mode: the position is a flat index over all sections, and each
     * section's size is subtracted until it fits. With sections of 3 and 5 items, position 4 gives
     * item 1 of the second section. Past the end, or outside preview mode, it returns null.
     */
    public final EosItem getPreviewItem(int position) {
        ViewMode2 mode = this.viewMode;
        ViewMode2 preview = ViewMode2.VIEW_MODE_PREVIEW;
        EosItem item = null;
        if (mode == preview) {
            synchronized (this.sections) {
                ArrayList sections = this.sections;
                int size = sections.size();
                int index = 0;
                while (index < size) {
                    Object o = sections.get(index);
                    index++;
                    List items = ((ImageListState) o).items;
                    if (position < items.size()) {
                        item = (EosItem) items.get(position);
                        break;
                    }
                    position -= items.size();
                }
                return item;
            }
        }
        return null;
    }

    /**
     * Auto-imports one item, and only for an item on importVolume that passes matchesImportFilter
     * while auto import is on. The date range is checked unless the import period is "since now".
     */
    public final void autoImportItem(EosItem item) {
        VolumeHandle volume = importVolume;
        if (volume != null && volume.handle == item.getInfoHandle()) {
            AppSettings settings = AppSettings.INSTANCE;
            if (matchesImportFilter(item, !settings.isImportPeriodSinceNow()) && autoImportEnabled) {
                boolean bulkImport;
                if (settings.getImportFileMode() == ImportMode.BULK_IMPORT) {
                    bulkImport = true;
                } else {
                    bulkImport = false;
                }
                // Outside bulk mode no status is looked up; in bulk mode getImportStatus waits on
                // the history lookup, so this call blocks until the lookup finishes.
                if (!bulkImport || getImportStatus(item, true) == ImportStatus.NEVER_IMPORTED) {
                    // XML items that pass isMvibName are queued in either mode, except on models
                    // outside group B while the camera records.
                    if (item.format == FileFormat.EOS_FORMAT_XML && MediaFileUtils.isMvibName(item.fileName)) {
                        if (!CameraModels.isModelGroupB()) {
                            if (control.CameraState.isRecording()) {
                                return;
                            }
                        }
                        ImportManager.instance.addFiles(List.of(item), true, true);
                        return;
                    }
                    // Other items are queued only in bulk mode.
                    if (bulkImport) {
                        ImportManager.instance.addFiles(List.of(item), true, true);
                    }
                }
            }
        }
    }

    /**
     * Hands a list to ImportManager; an empty list does nothing.
     */
    public final void importItems(ArrayList list) {
        if (list.isEmpty()) {
            return;
        }
        EOSCore core = EOSCore.sharedInstance;
        EOSCamera camera = core.connectedCamera;
        if (camera != null && camera.sessionOpen) {
            EOSCamera currentCamera = CameraModels.nsCam;
            EOSCamera connected = core.connectedCamera;
            if (connected != null && connected.sessionOpen) {
                // The two model codes get a sync with the camera first, and only when its busy
                // count is zero.
                switch (connected.modelCode) {
                    case -2147482475:
                    case -2147482474:
                        if (camera.busyCount == 0) {
                            camera.syncWithCamera();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        boolean selectionImport;
        if (AppSettings.INSTANCE.getImportFileMode() == ImportMode.SELECTION_IMPORT) {
            selectionImport = true;
        } else {
            selectionImport = false;
        }
        ImportManager manager = ImportManager.instance;
        // With manager status 2 the list goes straight in: queueImport in selection mode and
        // addFiles otherwise, after requestMissingInfo has asked for missing info.
        if (manager.getStatus() == 2) {
            requestMissingInfo(list);
            if (selectionImport) {
                manager.queueImport(list);
                return;
            }
            manager.addFiles(list, true, false);
            return;
        }
        // In any other status the current transfer is stopped first, and ImportStartCallback
        // continues with the same list and mode.
        CameraDownloadManager.getInstance().stopTransfer(true, new com.google.android.gms.internal.measurement.ImportStartCallback(this, list, selectionImport));
    }

    /**
     * Reloads the four filter settings; with no preferences object the dates become null,
     * notImportedOnly false and the flags the default constant.
     */
    public final void loadFilterSettings() {
        AppSettings settings = AppSettings.INSTANCE;
        SharedPreferences prefs = settings.preferences;
        filterStartDate = parseFilterDate(prefs != null ? prefs.getString("SELECT_TRANSFER_FILTER_START_DATE", null) : null);
        prefs = settings.preferences;
        filterEndDate = parseFilterDate(prefs != null ? prefs.getString("SELECT_TRANSFER_FILTER_END_DATE", null) : null);
        prefs = settings.preferences;
        notImportedOnly = prefs != null ? prefs.getBoolean("SELECT_TRANSFER_FILTER_NOT_IMPORTED_FILE", false) : false;
        prefs = settings.preferences;
        long flags = prefs != null ? prefs.getLong("SELECT_TRANSFER_FILTER_TRANSFER_TYPE", 2199025352706L) : 2199025352706L;
        // Replaces transferFilter with a new object, so holders of the old object do not see the
        // change.
        transferFilter = new BitFlags(flags);
    }

    /**
     * Sets up the browser once per release cycle; later calls return at once until release resets
     * `initialized`.
     */
    public final void initialize(MIXLocalImageActivity activity) {
        if (initialized) {
            return;
        }
        initialized = true;
        reloadPending = false;
        itemsChanged = false;
        refreshing = false;
        itemCount = 0;
        ArrayList stack = viewModeStack = new ArrayList<>();
        ViewMode2 multi = ViewMode2.VIEW_MODE_MULTI;
        stack.add(multi);
        // setViewMode acts only on a change; after a release that left another mode, this restores
        // MULTI and starts a view update thread.
        setViewMode(multi);
        selectMode = 1;
        // The cache is built with its holder, and the holder then points at the cache, so the
        // cache can reach the holder.
        CommandHandler cacheHolder = new CommandHandler(19);
        cacheHolder.target = null;
        // One eighth of the available heap, in kilobytes.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024L) / 8;
        // With a heap limit of 268435456 bytes the value is 268435456 / 1024 / 8 = 32768.
        cacheHolder.target = new BitmapLruCache(cacheHolder, cacheSize);
        thumbnailCacheHolder = cacheHolder;
        thumbnailLoadingEnabled = true;
        importStatusCache.clear();
        pendingStatusIds.clear();
        this.pendingImportItems.clear();
        pendingAudioGroups.clear();
        selectImportVolume();
        EOSCore core = EOSCore.sharedInstance;
        EOSCamera camera = core.connectedCamera;
        // Connection mode 3 turns grouping off, so isSectionHeader never reports header rows
        // there.
        if (camera != null && camera.getConnectionMode() == 3) {
            groupingEnabled = false;
        } else {
            groupingEnabled = true;
        }
        ratingOffLabel = activity.getString(R.string.str_image_rating_off);
        EOSCamera connected = core.connectedCamera;
        if (connected != null && connected.sessionOpen) {
            // On models that are not still-capable (outside connection mode 3), a saved rating
            // sort is rewritten to sort type 2 and order 1 before the settings are read back.
            if (connected.getConnectionMode() != 3 && !CameraModels.isStillCapable()) {
                AppSettings settings = AppSettings.INSTANCE;
                if (settings.getImageSetSortType() == InfoType.EOS_DATABASE_INFO_RATING) {
                    SharedPreferences.Editor editor = settings.editor;
                    if (editor != null) {
                        editor.putInt("IMAGE_SET_SORT_TYPE", 2);
                        settings.editor.commit();
                    }
                    SharedPreferences.Editor orderEditor = settings.editor;
                    if (orderEditor != null) {
                        orderEditor.putInt("IMAGE_SET_ORDER_TYPE", 1);
                        settings.editor.commit();
                    }
                }
            }
            // Sort settings are read only with an open session; otherwise the previous field
            // values stay.
            AppSettings settings = AppSettings.INSTANCE;
            sortType = settings.getImageSetSortType();
            sortOrder = settings.getImageSetOrderType();
        }
        loadFilterSettings();
        AppSettings settings = AppSettings.INSTANCE;
        SharedPreferences.Editor editor = settings.editor;
        if (editor != null) {
            // The auto import setting mode is forced to 1 on each initialization.
            editor.putInt("AUTO_IMPORT_SETTING_MODE", 1);
            settings.editor.commit();
        }
        app.gallery.CameraEventListener observer = transferObserver = new app.gallery.CameraEventListener(this);
        ImportManager.instance.addListener(observer);
        EventDispatcher eventManager = EventDispatcher.instance;
        // Removing first keeps a second initialization after release from registering the listener
        // twice.
        eventManager.removeListener(this);
        eventManager.addListener(EosEventType.EOS_CORE_EVENT, this);
        eventManager.addListener(EosEventType.EOS_CAMERA_EVENT, this);
    }

    /**
     * Decides whether an item qualifies for auto import; only import file mode ordinal 1 can
     * match, and every other mode returns false. The kind is mapped through LayoutModes.ordinalOf,
     * and target bits either exclude a kind or narrow it by lock state, memo or rating.
     */
    public final boolean matchesImportFilter(EosItem item, boolean checkDate) {
        AppSettings settings = AppSettings.INSTANCE;
        if (settings.getImportFileMode().ordinal() == 1) {
            boolean matches;
            filter: {
                if (CameraModels.isMovieMode()) {
                    SharedPreferences prefs = settings.preferences;
                    // In movie mode the target comes from the video target preference, and each
                    // kind is excluded by one bit.
                    long target = 2149580802L;
                    if (prefs != null) {
                        target = prefs.getLong("IMPORT_VIDEO_TARGET_TYPE", 2149580802L);
                    }
                    // Kind 1 tests bit 0, kinds 2 and 4 test bit 20 and kind 3 tests bit 30; any
                    // other kind never matches.
                    int kind = LayoutModes.ordinalOf(item.itemKind);
                    boolean excluded;
                    check: {
                        if (kind != 1) {
                            if (kind != 2) {
                                if (kind == 3) {
                                    if ((0x40000000L & target) != 0L) {
                                        excluded = true;
                                        break check;
                                    }
                                    excluded = false;
                                    break check;
                                }
                                if (kind != 4) {
                                    matches = false;
                                    break filter;
                                }
                            }
                            if ((target & 0x100000L) == 0L) {
                                excluded = false;
                            } else {
                                excluded = true;
                            }
                        } else if ((target & 1L) == 0L) {
                            excluded = false;
                        } else {
                            excluded = true;
                        }
                    }
                    matches = !excluded;
                } else {
                    // For stills the camera target type is used: bit 0 excludes kind 1, bit 1
                    // accepts every kind-1 item, bit 2 requires a lock and bit 3 a recording memo.
                    BitFlags flags = new BitFlags(settings.getImportCameraTargetType());
                    int kind = LayoutModes.ordinalOf(item.itemKind);
                    if (kind != 1) {
                        if (kind != 2) {
                            // Kind 4 matches only when bit 20 is clear and bit 21 is set.
                            if (kind != 4 || flags.contains(1048576L) || !flags.contains(2097152L)) {
                                matches = false;
                            } else {
                                matches = true;
                            }
                        } else if (flags.contains(1048576L)) {
                            matches = false;
                        } else if (!flags.contains(2097152L)) {
                            if (flags.contains(4194304L)) {
                                matches = item.isLocked();
                            } else {
                                matches = true;
                            }
                            // When bit 23 is clear and any of bits 25 to 29 is set, rating
                            // ordinals 1 to 5 must have bit 25 to 29 respectively; any other
                            // rating fails.
                            if (matches && !flags.contains(8388608L) && flags.intersect(1040187392L).bits != 0L) {
                                int ordinal = item.getRating().ordinal();
                                if (ordinal != 1) {
                                    if (ordinal != 2) {
                                        if (ordinal != 3) {
                                            if (ordinal != 4) {
                                                if (ordinal != 5) {
                                                    matches = false;
                                                } else {
                                                    matches = flags.contains(536870912L);
                                                }
                                            } else {
                                                matches = flags.contains(268435456L);
                                            }
                                        } else {
                                            matches = flags.contains(134217728L);
                                        }
                                    } else {
                                        matches = flags.contains(67108864L);
                                    }
                                } else {
                                    matches = flags.contains(33554432L);
                                }
                            }
                        } else {
                            matches = true;
                        }
                    } else if (flags.contains(1L)) {
                        matches = false;
                    } else if (!flags.contains(2L)) {
                        if (flags.contains(4L)) {
                            matches = item.isLocked();
                        } else {
                            matches = true;
                        }
                        if (matches && flags.contains(8L)) {
                            if (MelvaDorManager.findRecordingItem(item) != null) {
                                matches = true;
                            } else {
                                matches = false;
                            }
                        }
                        // Mask 1984 is bits 6 to 10. For example, with bits 6 and 8 set and bit 4
                        // clear, rating ordinal 1 matches, 2 fails and 3 matches.
                        if (matches && !flags.contains(16L) && flags.intersect(1984L).bits != 0L) {
                            int ordinal = item.getRating().ordinal();
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    if (ordinal != 3) {
                                        if (ordinal != 4) {
                                            if (ordinal != 5) {
                                                matches = false;
                                            } else {
                                                matches = flags.contains(1024L);
                                            }
                                        } else {
                                            matches = flags.contains(512L);
                                        }
                                    } else {
                                        matches = flags.contains(256L);
                                    }
                                } else {
                                    matches = flags.contains(128L);
                                }
                            } else {
                                matches = flags.contains(64L);
                            }
                        }
                    } else {
                        matches = true;
                    }
                }
            }
            // An item without a shooting time skips the date check; otherwise it must be no
            // earlier than importRangeStart and strictly earlier than importRangeEnd.
            if (matches && checkDate && item.getShootingTime() != null) {
                if (this.importRangeStart != null) {
                    matches = !item.getShootingTime().before(this.importRangeStart);
                }
                if (importRangeEnd != null) {
                    return matches && item.getShootingTime().before(importRangeEnd);
                }
            }
            return matches;
        }
        return false;
    }

    /**
     * The rating test for the transfer filter: rating ordinal n, from 1 to 5, passes when its
     * still bit (bit 5 + n) or its movie bit (bit 26 + n) is set, and any other rating fails.
     */
    public final boolean matchesRatingFilter(EosItem item) {
        long flags;
        BitFlags filter = new BitFlags(flags = transferFilter.bits);
        FileFormat format = item.format;
        // JPEG items see only bits 6 to 10 and MP4 items only bits 27 to 31, so a movie-rating bit
        // cannot admit a JPEG; other formats see both ranges.
        if (format == FileFormat.EOS_FORMAT_JPEG) {
            filter.bits = flags & 0x7c0L;
        } else if (format == FileFormat.EOS_FORMAT_MP4) {
            filter.bits = flags & 0xf8000000L;
        }
        // For example, an MP4 with rating ordinal 3 and only bit 8 set fails, because the mask has
        // cleared bit 8.
        int ordinal = item.getRating().ordinal();
        if (ordinal != 1
                ? ordinal != 2
                ? ordinal != 3
                ? ordinal != 4 ? ordinal != 5 || !filter.contains(1024L) && !filter.contains(2147483648L) : !filter.contains(512L) && !filter.contains(1073741824L)
                : !filter.contains(256L) && !filter.contains(536870912L) : !filter.contains(128L) && !filter.contains(268435456L) : !filter.contains(64L) && !filter.contains(134217728L)) {
            return false;
        }
        return true;
    }

    /**
     * A row is a header when getPosition, counting headers, gives item index -1; it is never a
     * header with grouping off or outside MULTI.
     */
    public final boolean isSectionHeader(ViewMode2 mode, int position) {
        if (groupingEnabled) {
            ViewMode2 multi = ViewMode2.VIEW_MODE_MULTI;
            if (mode == multi && getPosition(position, multi, true).itemIndex == -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the section's expanded flag, and false when the index is out of range.
     */
    public final boolean isSectionExpanded(int section) {
        boolean expanded;
        synchronized (sections) {
            expanded = false;
            try {
                expanded = ((ImageListState) sections.get(section)).enabled;
            } catch (IndexOutOfBoundsException e) {}
        }
        return expanded;
    }

    /**
     * Answers display questions about one item; the switch uses LayoutModes.ordinalOf(attribute),
     * not the raw argument. A case that breaks out returns true, an explicit return gives its own
     * answer, and a null item or an unlisted case gives false.
     */
    public final boolean hasAttribute(int attribute, EosItem item) {
        int index = 0;
        if (item != null) {
            switch (LayoutModes.ordinalOf(attribute)) {
                case 0:
                    {
                        HashMap metadata;
                        synchronized (item) {
                            metadata = item.gpsInfo;
                        }
                        if (metadata != null) {
                            break;
                        }
                        return false;
                    }
                case 1:
                    {
                        // For a kind-3 clip or sequence name the status is taken from the first
                        // part of its MovieGroup, which is the part that holds the group's status.
                        if (item.itemKind == 3 && (MediaFileUtils.isCanonClipName(item.fileName) || MediaFileUtils.isCanonSequenceName(item.fileName))) {
                            MovieGroup group = (MovieGroup) movieGroups.get(item.fileName);
                            if (group != null) {
                                item = (EosItem) CollectionsKt.first(group.items);
                            }
                        }
                        // The lookup does not wait, so an uncached item returns false now and is
                        // answered once the background lookup has filled the cache.
                        ImportStatus status = getImportStatus(item, false);
                        if (status != null && status != ImportStatus.NEVER_IMPORTED) {
                            break;
                        }
                        return false;
                    }
                case 2:
                    break;
                case 3:
                    if (item.itemKind == 3) {
                        break;
                    }
                    return false;
                // In selection mode the range anchor counts even when it is not selected; other
                // items count only when they are in the selection.
                case 5:
                    if (selectMode != 1) {
                        if (rangeSelecting && rangeAnchorId == item.getCurrentObjectId()) {
                            break;
                        }
                        return isSelected(item);
                    }
                    return false;
                case 6:
                    if (selectMode != 1) {
                        break;
                    }
                    return false;
                case 7:
                    // The selected look in MULTI mode leaves out the range anchor while a range
                    // selection runs.
                    if (viewMode == ViewMode2.VIEW_MODE_MULTI && (!rangeSelecting || rangeAnchorId != item.getCurrentObjectId())) {
                        return isSelected(item);
                    }
                    return false;
                case 8:
                    if (viewMode == ViewMode2.VIEW_MODE_MULTI) {
                        break;
                    }
                    return false;
                case 9:
                    if (item.format == FileFormat.EOS_FORMAT_MP4) {
                        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                        if (camera != null && camera.sessionOpen) {
                            // True only when the camera's property value lists MP4 among its
                            // formats; the loop scans the whole array.
                            FileFormat[] formats = (FileFormat[]) camera.prop16777768.getValue();
                            if (formats != null) {
                                int length = formats.length;
                                boolean supported = false;
                                for (; index < length; index++) {
                                    if (formats[index] == FileFormat.EOS_FORMAT_MP4) {
                                        supported = true;
                                    }
                                }
                                return supported;
                            }
                            return false;
                        }
                    }
                    return false;
                case 11:
                    {
                        int kind = item.itemKind;
                        if (kind != 3 && kind != 4) {
                            return false;
                        }
                        break;
                    }
                // A kind-3 item counts when its audio channel value, read under the item lock, is
                // non-zero.
                case 12:
                    if (item.itemKind == 3) {
                        int state;
                        synchronized (item) {
                            state = item.audioChannels;
                        }
                        if (state != 0) {
                            break;
                        }
                    }
                    return false;
                case 14:
                    {
                        if (MelvaDorManager.findRecordingItem(item) != null) {
                            break;
                        }
                        return false;
                    }
                case 15:
                    if (MelvaDorManager.INSTANCE.findMemo(item) != null) {
                        break;
                    }
                    return false;
                case 16:
                    if (item.isRawBurst) {
                        break;
                    }
                    return false;
                case 17:
                    return item.isLocked();
                case 19:
                    // Cases 19 to 22 split on chroma sampling being zero or not and on codec being
                    // 1 or 2 versus 3.
                    if (item.getChromaSampling() == 0 && (item.getVideoCodec() == 1 || item.getVideoCodec() == 2)) {
                        break;
                    }
                    return false;
                case 20:
                    if (item.getChromaSampling() == 0 && item.getVideoCodec() == 3) {
                        break;
                    }
                    return false;
                case 21:
                    if (item.getChromaSampling() != 0 && (item.getVideoCodec() == 1 || item.getVideoCodec() == 2)) {
                        break;
                    }
                    return false;
                case 22:
                    if (item.getChromaSampling() != 0 && item.getVideoCodec() == 3) {
                        break;
                    }
                    return false;
                case 23:
                    if (item.itemKind == 3 && MediaFileUtils.isProxyMp4Name(item.fileName) || item.itemKind == 4 && MediaFileUtils.isProxyWavName(item.fileName)) {
                        break;
                    }
                    return false;
                case 24:
                    if (item.itemKind == 3 && MediaFileUtils.isCanonClipName(item.fileName)) {
                        break;
                    }
                    return false;
                case 25:
                    // A ready companion counts for kind 3, and the hasXmpXml flag, read under the
                    // item lock, decides for kind 2.
                    if (item.itemKind == 3 && item.getCompanion() != null && item.getCompanion().isClipMetadataReady()) {
                        break;
                    }
                    if (item.itemKind == 2) {
                        boolean linked;
                        synchronized (item) {
                            linked = item.hasXmpXml;
                        }
                        return linked;
                    }
                    return false;
                case 26:
                    // Kind 3 with a ready companion is answered by the transferred companion ids
                    // alone; kind 2 also counts when it is in the tray.
                    if (item.itemKind == 3 && item.getCompanion() != null && item.getCompanion().isClipMetadataReady()) {
                        return transferredCompanionIds.contains(item.getCompanion().getUniqueId());
                    }
                    if (item.itemKind == 2 && (transferredObjectIds.contains(item.getCurrentObjectId()) || SelectTrayCache.instance.items.contains(item))) {
                        break;
                    }
                    return false;
                default:
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Looks up the import history for each item off the main thread, caches each state and returns
     * the combined state. Unless forced, it returns null as soon as an item's lookup is already
     * running, and the states of the items before it stay cached.
     */
    public final ImportStatus queryImportStatus(ArrayList list, boolean force) {
        int size = list.size();
        ImportStatus result = null;
        int index = 0;
        while (index < size) {
            Object o = list.get(index);
            index++;
            EosItem item = (EosItem) o;
            HashSet pending = pendingStatusIds;
            if (!force && pending.contains(item.getUniqueId())) {
                return null;
            }
            pending.add(item.getUniqueId());
            long time;
            // An item without a shooting time is looked up as time 0, so its window is -2000 to
            // 2000 ms.
            if (item.getShootingTime() != null) {
                time = item.getShootingTime().getTime();
            } else {
                time = 0L;
            }
            String fileName = item.fileName;
            // History entries within two seconds of the shooting time count as the same file.
            Long from = time - 2000L;
            Long to = time + 2000L;
            Long itemSize = item.fileSize.longValue();
            // The DAO call requires a background thread, so this method must not run on the main
            // thread.
            AppDatabaseHolder.initialize();
            DataSource dao = AppDatabaseHolder.dataSource;
            dao.getClass();
            DataSource.ensureBackgroundThread();
            RecordRangeQuery query = new RecordRangeQuery(dao, fileName, from, to, itemSize);
            List records = (List) QueryRunner.INSTANCE.run(query);
            boolean empty = records.isEmpty();
            ImportStatus never = ImportStatus.NEVER_IMPORTED;
            ImportStatus deleted = ImportStatus.IMPORTED_DELETED;
            ImportStatus available = ImportStatus.IMPORTED_AVAILABLE;
            ImportStatus status;
            // The first record decides: a null deletedAt means available and any other value means
            // deleted.
            if (!empty) {
                if (((FileRecord) records.get(0)).deletedAt == null) {
                    status = available;
                } else {
                    status = deleted;
                }
            } else {
                status = never;
            }
            Integer id = item.getUniqueId();
            importStatusCache.put(id, status);
            pending.remove(item.getUniqueId());
            // Priority is never imported, then deleted, then available. For example, the states
            // available, deleted and available give deleted, and any never-imported state wins.
            if (status == never || (status == deleted ? result == null || result == available : status == available && result == null)) {
                result = status;
            }
        }
        return result;
    }

    /**
     * Drops the references removed by ItemFilter(0), then clears the recording flag on the live
     * activities' setting panel view and browse view.
     */
    public final void notifyRecordingStopped() {
        ItemFilter filter = new ItemFilter(0);
        HashSet listeners = recordingListeners;
        listeners.removeIf(filter);
        for (ActivityWeakRef holder : (HashSet<ActivityWeakRef>) listeners) {
            MIXLocalImageActivity listener = (MIXLocalImageActivity) holder.reference.get();
            if (listener != null) {
                MIXLocalImageActivity activity = (MIXLocalImageActivity) listener;
                CameraImportSettingView panel = activity.settingView;
                if (panel != null && panel.getBrowseCameraView() != null) {
                    activity.settingView.getBrowseCameraView().setIsCameraRecording(false);
                }
                BrowseCameraView view = activity.browseCameraView;
                if (view != null) {
                    view.setIsCameraRecording(false);
                }
            }
        }
    }

    /**
     * The counterpart of notifyRecordingStopped: it prunes with FilterPredicate(29) and sets the
     * recording flag on the same two views.
     */
    public final void notifyRecordingStarted() {
        FilterPredicate filter = new FilterPredicate(29);
        HashSet listeners = recordingListeners;
        listeners.removeIf(filter);
        for (ActivityWeakRef holder : (HashSet<ActivityWeakRef>) listeners) {
            MIXLocalImageActivity listener = (MIXLocalImageActivity) holder.reference.get();
            if (listener != null) {
                MIXLocalImageActivity activity = (MIXLocalImageActivity) listener;
                CameraImportSettingView panel = activity.settingView;
                if (panel != null && panel.getBrowseCameraView() != null) {
                    activity.settingView.getBrowseCameraView().setIsCameraRecording(true);
                }
                BrowseCameraView view = activity.browseCameraView;
                if (view != null) {
                    view.setIsCameraRecording(true);
                }
            }
        }
    }

    /**
     * Reselects the import volume and recomputes the import range, then starts loading the
     * volume's directory tree when it is accessible. It returns whether the load started, and the
     * runnable travels in the CommandHandler callback.
     */
    public final boolean reconnectImportVolume(Runnable runnable) {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if (camera != null && camera.sessionOpen) {
            selectImportVolume();
            updateImportRange();
            VolumeHandle volume = importVolume;
            if (volume != null && volume.accessible) {
                return connectVolume(volume, new CommandHandler(24, runnable));
            }
        }
        return false;
    }

    /**
     * With a connected camera, each selected item and its companion have their downloaded files
     * deleted with mode 3. The list is cleared in every case and the selection view rebuilt.
     */
    public final void clearSelection() {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        ArrayList selected = this.selectedItems;
        if (camera != null) {
            int size = selected.size();
            int index = 0;
            while (index < size) {
                Object o = selected.get(index);
                index++;
                EosItem item = (EosItem) o;
                SelectTrayCache tray = SelectTrayCache.instance;
                item.getClass();
                Iterator iterator = tray.items.iterator();
                // A non-empty select tray throws here, before any file of that item is deleted.
                if (iterator.hasNext()) {
                    throw new IllegalStateException(String.valueOf(iterator.next()));
                }
                camera.deleteDownloadedFiles(3, item);
                EosItem companion = item.getCompanion();
                if (companion != null) {
                    camera.deleteDownloadedFiles(3, companion);
                }
            }
        }
        selected.clear();
        BrowseCameraView view = this.selectionView;
        if (view != null) {
            selected.size();
            view.rebuildLayout();
        }
    }

    /**
     * Evicts every cached thumbnail while keeping the holder; an IllegalStateException from the
     * cache is ignored.
     */
    public final void clearThumbnailCache() {
        if (thumbnailCacheHolder != null) {
            ArrayList list = getSelectedItems();
            int size = list.size();
            int index = 0;
            while (index < size) {
                Object o = list.get(index);
                index++;
                ((EosItem) o).getClass();
            }
            CommandHandler holder = thumbnailCacheHolder;
            try {
                ((BitmapLruCache) holder.target).evictAll();
            } catch (IllegalStateException e) {}
        }
    }

    /**
     * The selection view is rebuilt only when the item was actually in the list.
     */
    public final void deselect(EosItem item) {
        synchronized (selectedItems) {
            if (selectedItems.remove(item)) {
                BrowseCameraView view = this.selectionView;
                if (view != null) {
                    selectedItems.size();
                    view.rebuildLayout();
                }
            }
        }
    }

    /**
     * The queue takes each item once; a loader thread starts only when none is alive, and the
     * running one is expected to drain the queue.
     */
    public final void queueThumbnail(EosItem item) {
        synchronized (thumbnailQueue) {
            if (!thumbnailQueue.contains(item)) {
                thumbnailQueue.add(item);
            }
        }
        Thread thread = thumbnailThread;
        if (thread != null && thread.isAlive()) {
            return;
        }
        thumbnailThreadRunning = true;
        (thumbnailThread = new Thread(new ThumbnailLoadTask(this, 3))).start();
    }

    /**
     * Stores the flag in every case; outside bulk import it stops there and returns false.
     */
    public final boolean setAutoImportEnabled(boolean enabled, Runnable completion) {
        HashSet listeners = importListeners;
        autoImportEnabled = enabled;
        if (AppSettings.INSTANCE.getImportFileMode() != ImportMode.BULK_IMPORT) {
            return false;
        }
        // Enabling notifies the live status listeners and then reconnects the import volume,
        // returning whether that load started.
        if (enabled) {
            listeners.removeIf(new ItemFilter(3));
            for (WeakActivityKey holder : (HashSet<WeakActivityKey>) listeners) {
                ImageChangeListener listener = (ImageChangeListener) holder.ref.get();
                if (listener != null) {
                    ((CameraStatusNotifier) listener).postCameraStatus();
                }
            }
            return reconnectImportVolume(completion);
        }
        // Disabling notifies the listeners and runs the completion on a new thread; on the two
        // model codes a busy camera is sent sync command 2. It returns true.
        listeners.removeIf(new ItemFilter(2));
        for (WeakActivityKey holder : (HashSet<WeakActivityKey>) listeners) {
            ImageChangeListener listener = (ImageChangeListener) holder.ref.get();
            if (listener != null) {
                ((CameraStatusNotifier) listener).postCameraStatus();
            }
        }
        new Thread(completion).start();
        EOSCore core = EOSCore.sharedInstance;
        EOSCamera camera = core.connectedCamera;
        if (camera != null && camera.sessionOpen) {
            EOSCamera currentCamera = CameraModels.nsCam;
            EOSCamera connected = core.connectedCamera;
            if (connected != null && connected.sessionOpen) {
                switch (connected.modelCode) {
                    case -2147482475:
                    case -2147482474:
                        if (camera.busyCount > 0) {
                            camera.sendSyncCommand(2);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Loading hides the registered views and finishing shows them again; connectVolume sets true,
     * and event type 3 in onEvent sets false.
     */
    public final void setDatabaseLoading(boolean loading) {
        databaseLoading = loading;
        if (loading) {
            HashSet listeners = loadListeners;
            listeners.removeIf(new ItemFilter(1));
            for (WeakViewRef holder : (HashSet<WeakViewRef>) listeners) {
                ViewStateListener listener = holder.ref.get();
                if (listener != null) {
                    listener.onHide();
                }
            }
        } else {
            HashSet listeners = loadListeners;
            listeners.removeIf(new FilterPredicate(28));
            for (WeakViewRef holder : (HashSet<WeakViewRef>) listeners) {
                ViewStateListener listener = holder.ref.get();
                if (listener != null) {
                    listener.onShow();
                }
            }
        }
    }

    /**
     * Finds the first listed item with the given file name and size whose time lies within two
     * seconds of the date; the search runs under the sections lock and DispatchConsumer handles
     * any match after the lock is released.
     */
    public final void onItemImported(String fileName, Date date, long size) {
        Optional match;
        synchronized (sections) {
            long from = date.getTime() - 2000L;
            long to = date.getTime() + 2000L;
            match = sections.stream().filter(new ItemFilter(4)).map(new FieldExtractor(5)).filter(new ItemFilter(5)).flatMap(new FieldExtractor(6))
                    .filter(new ItemFilter(6)).filter(new CellIdPredicate(fileName, from, to, size)).findFirst();
        }
        match.ifPresent(new DispatchConsumer(7, this));
    }

    /**
     * Adding skips items already selected; removing deselects unless a range selection runs.
     */
    public final void select(EosItem item, boolean add) {
        ArrayList selected = this.selectedItems;
        if (add) {
            if (!isSelected(item) && selected.add(item)) {
                BrowseCameraView view = this.selectionView;
                if (view != null) {
                    selected.size();
                    view.rebuildLayout();
                    return;
                }
            }
        } else {
            if (!rangeSelecting) {
                deselect(item);
                return;
            }
            // During a range selection the test reduces to "is the anchor and not yet selected",
            // so only the anchor is added and nothing is removed.
            if ((rangeAnchorId == item.getCurrentObjectId() || isSelected(item)) && !isSelected(item) && selected.add(item)) {
                BrowseCameraView view = this.selectionView;
                if (view != null) {
                    selected.size();
                    view.rebuildLayout();
                }
            }
        }
    }

    /**
     * Same-mode calls do nothing; entering MULTI starts ViewUpdateTask(0) on a new thread.
     */
    public final void setViewMode(ViewMode2 mode) {
        if (this.viewMode != mode) {
            this.viewMode = mode;
            String label = mode.label;
            if (mode == ViewMode2.VIEW_MODE_MULTI) {
                new Thread(new ViewUpdateTask(this, 0)).start();
            }
        }
    }

    /**
     * Bulk mode only: the list is copied and cleared before the thread starts, so items gathered
     * later go into the next batch.
     */
    public final void flushPendingImports() {
        if (AppSettings.INSTANCE.getImportFileMode() == ImportMode.BULK_IMPORT) {
            ArrayList pending = this.pendingImportItems;
            if (!pending.isEmpty()) {
                ArrayList list = new ArrayList<>(pending);
                pending.clear();
                new Thread(new ResultRunnable(this, 10, list)).start();
            }
        }
    }

    /**
     * resetExpansion false keeps collapsed sections collapsed, because rebuildSections then
     * remembers their titles; the list view is then refreshed and reloadPending cleared.
     */
    public final void reloadList(boolean resetExpansion) {
        rebuildSections(!resetExpansion);
        BrowseCameraView view = listView;
        if (view != null) {
            view.setMaskVisible(false);
            view.refreshAllViews();
            view.updateProgressView(true);
        }
        reloadPending = false;
    }

    /**
     * Dispatches on the event's param value; each branch either updates the list state in place or
     * starts a task on another thread, and no branch blocks on the camera.
     */
    @Override
    public final void onEvent(CameraEventAction event) {
        int type = event.param;
        // Type 53 only schedules ViewUpdateTask(2).
        if (type == 53) {
            new Thread(new ViewUpdateTask(this, 2)).start();
            return;
        }
        // Serves as a match flag in several branches and as the section loop counter in the
        // removal branch.
        int matched = 0;
        // Type 55 drops the selection and the thumbnails and marks a reload before
        // ViewUpdateTask(3) runs.
        if (type == 55) {
            clearSelection();
            clearThumbnailCache();
            refreshing = false;
            reloadPending = true;
            new Thread(new ViewUpdateTask(this, 3)).start();
            return;
        }
        // Type 52 names a volume; an event for a volume other than the active database's is
        // ignored, and with no open session nothing happens.
        if (type == 52) {
            EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
            if (camera != null && camera.sessionOpen) {
                EOSItemDatabase database = camera.getActiveItemDatabase();
                if (database != null) {
                    VolumeHandle volume = (VolumeHandle) event.target;
                    VolumeHandle activeSlot = database.volume;
                    if (volume != null && activeSlot != null && volume.handle != activeSlot.handle) {
                        return;
                    }
                }
                clearSelection();
                clearThumbnailCache();
                reloadPending = true;
                new Thread(new ViewUpdateTask(this, 4)).start();
                return;
            }
        } else if (type == 38) {
            // The state before this event, used below to capture the import status only on the
            // transition into recording.
            boolean wasRecording = cameraRecording;
            Response property = (Response) event.target;
            int id = property.kind;
            // Property 1296: value 4 starts recording and any other value stops it, but models in
            // group B are ignored, and a stop is not taken while CameraState still reports
            // recording.
            if (id == 1296) {
                if (((Integer) property.getValue()).intValue() == 4) {
                    if (CameraModels.isModelGroupB() || cameraRecording) {
                        return;
                    }
                    cameraRecording = true;
                    notifyRecordingStarted();
                } else {
                    if (CameraModels.isModelGroupB() || !cameraRecording) {
                        return;
                    }
                    if (control.CameraState.isRecording()) {
                        return;
                    }
                    cameraRecording = false;
                    notifyRecordingStopped();
                }
            } else {
                // Property 16778360 resyncs with CameraState and notifies only when the state
                // flips; every other property returns here.
                if (id != 16778360 || CameraModels.isModelGroupB()) {
                    return;
                }
                boolean recording = control.CameraState.isRecording();
                if (recording != cameraRecording) {
                    cameraRecording = recording;
                    if (recording) {
                        notifyRecordingStarted();
                    } else {
                        notifyRecordingStopped();
                    }
                }
            }
            ImportManager manager = ImportManager.instance;
            int state = manager.getStatus();
            // While recording, a running queue (status 2) loses its current item and is paused;
            // lastTransferState keeps the status from the moment recording began.
            if (cameraRecording) {
                if (!wasRecording) {
                    lastTransferState = state;
                }
                if (state == 2) {
                    CameraDownloadManager.getInstance().cancelCurrentItem();
                    manager.paused = true;
                    manager.notifyQueueChanged();
                    return;
                }
            } else {
                // After recording, status 3 resumes when the queue was running before; it also
                // resumes when the queue was idle before but holds items, bulk import is on and
                // auto import is enabled.
                if (state == 3 && lastTransferState == 2) {
                    manager.resumeImport();
                    return;
                }
                if (state == 3 && lastTransferState == 1 && manager.getItemCount() > 0 && AppSettings.INSTANCE.getImportFileMode() == ImportMode.BULK_IMPORT && INSTANCE.autoImportEnabled) {
                    manager.resumeImport();
                    return;
                }
            }
        } else if (type == 42) {
            // Type 42: a new item starts ItemActionTask(0) on the executor in import mode ordinal
            // 1, and items on the active volume are marked changed.
            EosItem item = (EosItem) event.target;
            if (AppSettings.INSTANCE.getImportFileMode().ordinal() == 1) {
                runInBackground(new ItemActionTask(this, item, 0));
            }
            if (isOnActiveVolume(item)) {
                if (item.format == FileFormat.EOS_FORMAT_XML && MediaFileUtils.isMvibName(item.fileName)) {
                    INSTANCE.lastXmlItem = item;
                }
                itemsChanged = true;
                item.unusedIndex = 3;
                boolean movieFilter = INSTANCE.transferFilter.contains(8796093022208L);
                if (CameraModels.isMovieMode()) {
                    EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                    if (camera != null && camera.sessionOpen) {
                        Response mode = camera.modeSetting;
                        if (mode != null && mode.getValue() != null && ((Integer) mode.getValue()).intValue() == 3) {
                            matched = 1;
                        }
                    }
                    if (movieFilter && matched != 0) {
                        movieRecorded = true;
                    }
                }
                // An audio item in movie mode triggers a volume connect with CommandHandler(22)
                // and returns without the delayed thumbnail task.
                if (item.itemKind == 4) {
                    if (CameraModels.isMovieMode()) {
                        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                        if (camera != null && camera.sessionOpen && camera.getActiveItemDatabase() != null) {
                            connectVolume(camera.getActiveItemDatabase().volume, new CommandHandler(22, this));
                            return;
                        }
                    } else {
                        pendingAudioGroups.add(item.groupId);
                    }
                }
                // Removing pending callbacks first means a burst of events yields one
                // ThumbnailLoadTask, two seconds after the last event.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new ThumbnailLoadTask(this, 0), 2000L);
                return;
            }
        } else if (type == 43) {
            // Type 43 takes an item off the list: a JPEG in slot code 1 with a parent is replaced
            // by that parent, and any other item is removed from its section.
            EosItem item = (EosItem) event.target;
            if (isOnActiveVolume(item)) {
                item.unusedIndex = 0;
                itemsChanged = true;
                if (previewItem == null) {
                    previewItem = currentItem;
                }
                if (item.slotCode == 1 && item.format == FileFormat.EOS_FORMAT_JPEG && item.getParent() != null) {
                    EosItem paired = item.getParent();
                    if (paired != null) {
                        synchronized (this.sections) {
                            int replaced = 0;
                            // The loop stops after the first section that held the item; `matched`
                            // is then reset to whether a replacement happened.
                            for (; matched < this.sections.size() && replaced == 0; matched++) {
                                List items = ((ImageListState) this.sections.get(matched)).items;
                                if (items != null) {
                                    int indexOf = items.indexOf(item);
                                    if (indexOf != -1) {
                                        items.set(indexOf, paired);
                                        if (item == previewItem) {
                                            previewItem = paired;
                                        }
                                        replaced = 1;
                                    }
                                }
                            }
                            matched = replaced;
                        }
                    }
                    if (matched != 0) {
                        ArrayList selected = this.selectedItems;
                        if (item.getParent() != null) {
                            int indexOf = selected.indexOf(item);
                            if (indexOf >= 0) {
                                selected.set(indexOf, item.getParent());
                            }
                        }
                    }
                } else {
                    // Remembers whether the removed item was the preview, so the preview can move
                    // to a neighbour.
                    int wasPreview = item == previewItem ? 1 : 0;
                    synchronized (this.sections) {
                        EosItem neighbour = null;
                        for (int section = 0; section < this.sections.size(); section++) {
                            ImageListState state = (ImageListState) this.sections.get(section);
                            List items = state.items;
                            if (items != null) {
                                int indexOf = items.indexOf(item);
                                if (indexOf >= 0) {
                                    items.remove(indexOf);
                                    itemCount--;
                                    if (wasPreview != 0) {
                                        ArrayList sections = this.sections;
                                        ImageListState current = (ImageListState) sections.get(section);
                                        List remaining;
                                        if (current != null) {
                                            remaining = current.items;
                                        } else {
                                            remaining = null;
                                        }
                                        if (remaining != null) {
                                            // The preview moves to the item before the removed
                                            // one; at index 0 it moves to the last item of the
                                            // previous non-empty section. With no such section it
                                            // takes the new first item of the same section.
                                            if (indexOf > 0) {
                                                neighbour = (EosItem) remaining.get(indexOf - 1);
                                            } else if (neighbour == null) {
                                                for (int next = section; next < sections.size(); next++) {
                                                    if (((ImageListState) sections.get(section)).items != null && !remaining.isEmpty()) {
                                                        neighbour = (EosItem) remaining.get(0);
                                                        break;
                                                    }
                                                }
                                            }
                                            previewItem = neighbour;
                                        }
                                    }
                                    // A section left empty is removed, which shifts the indexes of
                                    // the later sections.
                                    if (items.isEmpty()) {
                                        this.sections.remove(state);
                                    }
                                    matched = 1;
                                    break;
                                }
                                // Not found in this section: remember its last item as the
                                // candidate neighbour for a later section.
                                if (items.isEmpty()) {
                                    neighbour = null;
                                } else {
                                    neighbour = (EosItem) items.get(items.size() - 1);
                                }
                            }
                        }
                    }
                    if (matched != 0) {
                        deselect(item);
                    }
                }
                // A memo attached to the removed item has its local file deleted and its entry
                // dropped, under the memo list's lock.
                MelvaDorManager memoManager = MelvaDorManager.INSTANCE;
                MelvaDorItem entry = memoManager.findMemo(item);
                if (memoManager.memos.contains(entry)) {
                    ArrayList entries;
                    entries = memoManager.memos;
                    synchronized (entries) {
                        if (entry.filePath != null) {
                            File file = new File(entry.filePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        memoManager.memos.remove(entry);
                    }
                }
                BrowseCameraView view = this.previewView;
                if (view != null) {
                    view.imageShowingView.showViewForItem(null);
                }
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new ThumbnailLoadTask(this, 1), 2000L);
                return;
            }
        } else if (type == 60) {
            // Type 60 carries a thumbnail result; resolution levels 3, 6 and 8 send the item back
            // to the thumbnail queue without caching anything.
            ItemThumbnail result = (ItemThumbnail) event.target;
            if (result != null) {
                EosItem item = result.item;
                if (item != null) {
                    int error = item.resolutionLevel;
                    if (error == 3 || error == 6 || error == 8) {
                        matched = 1;
                    }
                }
                if (matched != 0) {
                    queueThumbnail(item);
                    return;
                }
                Bitmap bitmap = result.thumbnail;
                if (bitmap != null) {
                    CommandHandler holder = thumbnailCacheHolder;
                    if (holder != null) {
                        // The bitmap is cached under the item's current object id, the key that
                        // type 40 removes.
                        Integer id = item.getCurrentObjectId();
                        ((BitmapLruCache) holder.target).put(id, bitmap);
                    }
                }
                BrowseCameraView view = thumbnailView;
                if (view != null) {
                    item.unusedIndex = 1;
                    view.imageShowingView.notifyItemChanged(item);
                    return;
                }
            }
        } else if (type == 40) {
            // Type 40: in bulk mode ItemActionTask(1) runs; on the active volume the cached
            // thumbnail is dropped and a reload is scheduled.
            EosItem item = (EosItem) event.target;
            if (AppSettings.INSTANCE.getImportFileMode() == ImportMode.BULK_IMPORT) {
                runInBackground(new ItemActionTask(this, item, 1));
            }
            if (isOnActiveVolume(item)) {
                CommandHandler holder = thumbnailCacheHolder;
                if (holder != null) {
                    Integer id = item.getCurrentObjectId();
                    ((BitmapLruCache) holder.target).remove(id);
                }
                item.unusedIndex = 3;
                reloadPending = true;
                new Thread(new ViewUpdateTask(this, 0)).start();
                return;
            }
        } else {
            if (type == 41) {
                EosItem item = (EosItem) event.target;
                // Type 41: outside selection import, XML items start ItemActionTask(2); a
                // thumbnail task starts for every item.
                if (AppSettings.INSTANCE.getImportFileMode() != ImportMode.SELECTION_IMPORT && item.format == FileFormat.EOS_FORMAT_XML) {
                    runInBackground(new ItemActionTask(this, item, 2));
                }
                new Thread(new ThumbnailLoadTask(this, 2)).start();
                return;
            }
            if (type == 66) {
                EosItem item = (EosItem) event.target;
                // This task runs on a new thread rather than on the shared executor.
                new Thread(new ItemActionTask(this, item, 3)).start();
                return;
            }
            if (type == 3) {
                setDatabaseLoading(false);
                return;
            }
            if (type == 49) {
                EosItem item = (EosItem) event.target;
                if (AppSettings.INSTANCE.getImportFileMode().ordinal() == 1) {
                    runInBackground(new ItemActionTask(this, item, 4));
                }
            }
        }
    }

    /**
     * Returns whether it reloaded, keeping collapsed sections; nothing happens while changes are
     * still pending.
     */
    public final boolean reloadIfPending() {
        if (reloadPending && !itemsChanged) {
            reloadList(false);
            return true;
        }
        return false;
    }

    /**
     * Asks the camera for a thumbnail only when extra info is missing. It is skipped while items
     * change, while loading is off, or during recording on models outside group B.
     */
    public final void requestThumbnail(int position, EosItem item) {
        if (!itemsChanged && thumbnailLoadingEnabled) {
            if (!CameraModels.isModelGroupB()) {
                if (control.CameraState.isRecording()) {
                    return;
                }
            }
            if (item != null && item.getExtraInfo() == null) {
                EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                if (camera != null && camera.sessionOpen) {
                    ThumbnailCallback callback = new ThumbnailCallback();
                    callback.browser = this;
                    callback.item = item;
                    callback.position = position;
                    camera.downloadThumbAsync(item, false, callback);
                }
            }
        }
    }

    /**
     * Sets the auto-import shooting window from connectionDate. With "since now" it starts at the
     * connection instant with no end; otherwise it ends at the next UTC midnight and starts 0, 1,
     * 2, 3 or 7 days before that day's midnight for period ordinals 0 to 4.
     */
    public final void updateImportRange() {
        Date connected = this.connectionDate;
        if (connected != null) {
            Instant start = connected.toInstant();
            ZoneOffset offset = ZoneOffset.UTC;
            // Truncates to the start of the connection day in UTC; a connection at 15:30 UTC gives
            // 00:00 UTC of the same day.
            Instant dayStart = start.atZone(offset).toLocalDate().atStartOfDay().toInstant(offset);
            AppSettings settings = AppSettings.INSTANCE;
            Instant end;
            if (settings.isImportPeriodSinceNow()) {
                end = null;
            } else {
                ChronoUnit unit = ChronoUnit.DAYS;
                end = dayStart.plus(1L, unit);
                int ordinal = settings.getImportPeriodMode().ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                if (ordinal != 4) {
                                    // An unknown period ordinal clears both bounds, so
                                    // matchesImportFilter applies no date limit.
                                    start = null;
                                    end = null;
                                } else {
                                    start = dayStart.minus(7L, unit);
                                }
                            } else {
                                start = dayStart.minus(3L, unit);
                            }
                        } else {
                            start = dayStart.minus(2L, unit);
                        }
                    } else {
                        start = dayStart.minus(1L, unit);
                    }
                } else {
                    start = dayStart;
                }
            }
            if (start != null) {
                importRangeStart = Date.from(start);
            } else {
                importRangeStart = null;
            }
            if (end != null) {
                importRangeEnd = Date.from(end);
                return;
            }
            importRangeEnd = null;
            return;
        }
        importRangeStart = null;
        importRangeEnd = null;
    }

    /**
     * One single-thread executor runs the tasks in submission order; it is created lazily and
     * replaced once terminated.
     */
    public final void runInBackground(Runnable runnable) {
        synchronized (executorLock) {
            ExecutorService current = this.executor;
            if (current == null || current.isTerminated()) {
                this.executor = Executors.newSingleThreadExecutor();
            }
            this.executor.execute(runnable);
        }
    }

    /**
     * Stores the status and then redraws the list entry that shows the item, which may be a clip
     * group, a recording owner or a companion's owner.
     */
    public final void updateImportStatus(EosItem item, ImportStatus status) {
        importStatusCache.put(item.getUniqueId(), status);
        int kind = item.itemKind;
        int grouped = 1;
        int audio;
        // An audio item counts as grouped here when its state is 8.
        if (kind == 4 && item.unusedIndex == 8) {
            audio = 1;
        } else {
            audio = 0;
        }
        if (!MediaFileUtils.isCanonClipName(item.fileName) && !MediaFileUtils.isCanonSequenceName(item.fileName)) {
            grouped = 0;
        }
        // Find the list entry that represents the item (itself, a movie group or a companion owner).
        EosItem target;
        search: {
            // Audio in state 8, kind 5 and clip or sequence names are searched for; every other
            // item is its own list entry.
            if (audio != 0 || item.itemKind == 5 || grouped != 0) {
                ArrayList sections;
                sections = this.sections;
                synchronized (sections) {
                    ArrayList sectionList = this.sections;
                    int size = sectionList.size();
                    int index = 0;
                    while (index < size) {
                        Object section = sectionList.get(index);
                        index++;
                        Iterator iterator = ((ImageListState) section).items.iterator();
                        entries: while (iterator.hasNext()) {
                            target = (EosItem) iterator.next();
                            if (target.equals(item)) {
                                break search;
                            }
                            // Clip-named entries match when one of their group's parts, or a
                            // part's companion, equals the item.
                            if (grouped != 0 && (MediaFileUtils.isCanonClipName(target.fileName) || MediaFileUtils.isCanonSequenceName(target.fileName))) {
                                MovieGroup group = (MovieGroup) INSTANCE.movieGroups.get(target.fileName);
                                if (group != null) {
                                    ArrayList parts = group.items;
                                    int partCount = parts.size();
                                    int partIndex = 0;
                                    EosItem companion;
                                    do {
                                        if (partIndex >= partCount) {
                                            continue entries;
                                        }
                                        Object part = parts.get(partIndex);
                                        partIndex++;
                                        EosItem partItem = (EosItem) part;
                                        if (partItem.equals(item)) {
                                            break;
                                        }
                                        companion = partItem.getCompanion();
                                    } while (companion == null || !companion.equals(item));
                                    break search;
                                }
                            } else {
                                // Other entries match when the item is their recording item in the
                                // same group, or their companion.
                                if (audio != 0 && item.groupId == target.groupId) {
                                    EosItem memo = MelvaDorManager.findRecordingItem(target);
                                    if (memo != null && memo.equals(item)) {
                                        break search;
                                    }
                                }
                                EosItem companion = target.getCompanion();
                                if (companion != null && companion.equals(item)) {
                                    break search;
                                }
                            }
                        }
                    }
                    // No entry found: the view is notified with the item itself.
                    target = null;
                }
            } else {
                target = item;
            }
        }
        BrowseCameraView view = importStatusView;
        if (view != null) {
            if (target != null) {
                view.imageShowingView.notifyItemChanged(target);
                return;
            }
            view.imageShowingView.notifyItemChanged(item);
        }
    }

    /**
     * Folds split movie files into MovieGroups: the returned list keeps one entry per clip, and
     * the map receives each group keyed by its first part's file name. The walk always goes in
     * ascending order, reversing a copy when the sort order is not LOW_TO_HIGH, so parts meet
     * their group in recording order.
     */
    public final ArrayList groupMovies(List list, HashMap groups) {
        ArrayList result = new ArrayList<>(list);
        ArrayList ordered = new ArrayList<>(list);
        if (sortOrder != SortOrder.EOS_ORDER_LOW_TO_HIGH) {
            Collections.reverse(ordered);
        }
        MovieGroup group = null;
        int position = 0;
        for (int index = 0; index < ordered.size(); index++) {
            EosItem item = (EosItem) ordered.get(index);
            String fileName = item.fileName;
            if (item.format == FileFormat.EOS_FORMAT_MP4) {
                if (!MediaFileUtils.isCanonClipName(fileName)) {
                    if (MediaFileUtils.isCanonSequenceName(item.fileName)) {
                        // A sequence file opens a group unless the entry before it belongs to the
                        // same clip; a following sequence part leaves the result and joins the
                        // current group.
                        if (position == 0 || !MediaFileUtils.isCanonSequenceName(((EosItem) ordered.get(position)).fileName)
                                || !MediaFileUtils.isSameClip(((EosItem) ordered.get(position)).fileName,
                                ((EosItem) ordered.get(position - 1)).fileName)) {
                            group = (MovieGroup) groups.get(item.fileName);
                            if (group == null) {
                                group = new MovieGroup(item);
                            }
                            groups.put(item.fileName, group);
                        } else {
                            result.removeAll(new ArrayList<>(Collections.singletonList(item)));
                            if (group != null) {
                                group.add(item);
                                groups.put(((EosItem) group.items.get(0)).fileName, group);
                            }
                        }
                    }
                } else {
                    // A split part continues the current group only when the previous entry is an
                    // unfinished split part of an open group.
                    int startsNew = 1;
                    // A clip part continues the open group only when the previous entry is a clip
                    // part that is not an isMvieName file.
                    if (position != 0 && group != null) {
                        EosItem previous = (EosItem) ordered.get(position - 1);
                        if (!MediaFileUtils.isMvieName(previous.fileName) && MediaFileUtils.isCanonClipName(previous.fileName)) {
                            startsNew = 0;
                        }
                    }
                    // For example, the names B, D, D, E (passing isMvibName, isMvidName,
                    // isMvidName, isMvieName) build one group under B's name holding all four, and
                    // only B remains in the result.
                    if (MediaFileUtils.isMvidName(item.fileName) && group != null || MediaFileUtils.isMvieName(item.fileName) && startsNew == 0) {
                        result.removeAll(new ArrayList<>(Collections.singletonList(item)));
                    }
                    if (MediaFileUtils.isMvibName(item.fileName)) {
                        group = (MovieGroup) groups.get(item.fileName);
                        if (group == null) {
                            group = new MovieGroup(item);
                        }
                    } else if (!MediaFileUtils.isMvidName(item.fileName) && startsNew != 0) {
                        group = new MovieGroup(item);
                    }
                    if (MediaFileUtils.isMvibName(item.fileName)) {
                        if (lastXmlItem != null) {
                            EosItem companion = item.getCompanion();
                            if (companion != null && companion.isClipMetadataReady() && lastXmlItem.fileName.replace(".XML", "").equals(item.fileName.replace(".MP4", ""))) {
                                group.getClass();
                            }
                        }
                        groups.put(item.fileName, group);
                    } else if (MediaFileUtils.isMvidName(item.fileName) && group != null) {
                        group.add(item);
                        groups.put(((EosItem) group.items.get(0)).fileName, group);
                    } else if (MediaFileUtils.isMvieName(item.fileName)) {
                        if (startsNew != 0) {
                            groups.put(item.fileName, group);
                        } else {
                            group.add(item);
                            groups.put(((EosItem) group.items.get(0)).fileName, group);
                        }
                        // An isMvieName part closes its group, so the next part opens a new one.
                        group = null;
                    }
                }
            } else {
                // Any non-MP4 file breaks grouping, so parts on either side of it never join one
                // group.
                group = null;
            }
            position++;
        }
        return result;
    }

    /**
     * Rebuilds the sections from the database group index for the current sort; without an open
     * session or an index it does nothing. Each non-empty group becomes a titled section, and the
     * result is posted to the main looper in a CameraTask.
     */
    public final void rebuildSections(boolean keepCollapsed) {
        EOSCore core = EOSCore.sharedInstance;
        EOSCamera camera = core.connectedCamera;
        if (camera != null && camera.sessionOpen) {
            EOSCamera connected = core.connectedCamera;
            EOSItemDatabase database;
            androidx.camera.lifecycle.e_2 index;
            if (connected != null && connected.sessionOpen && (database = connected.getActiveItemDatabase()) != null) {
                index = database.getGroups(sortType, sortOrder);
            } else {
                index = null;
            }
            databaseIndex = index;
            camera.getActiveItemDatabase();
            androidx.camera.lifecycle.e_2 currentIndex = databaseIndex;
            if (currentIndex != null) {
                importStatusCache.clear();
                ArrayList newItems = new ArrayList<>();
                HashMap groups = new HashMap<>();
                ArrayList newSections = new ArrayList<>();
                EOSCamera sessionCamera = core.connectedCamera;
                int totalCount;
                int shownCount;
                if (sessionCamera != null && sessionCamera.sessionOpen) {
                    totalCount = 0;
                    shownCount = 0;
                    // Each group index entry is loaded on its own; empty or null results make no
                    // section.
                    for (int groupIndex = 0; groupIndex < ((LinkedList) currentIndex.Y).size(); groupIndex++) {
                        List items = loadSectionItems(currentIndex, groupIndex, newItems, groups);
                        if (items != null && !items.isEmpty()) {
                            ImageListState state = new ImageListState();
                            state.items = items;
                            // In this branch both counts grow by the same amount.
                            totalCount = items.size() + totalCount;
                            shownCount += state.items.size();
                            int ordinal = sortType.ordinal();
                            String title;
                            if (ordinal != 0) {
                                if (ordinal != 1) {
                                    SortableItem dateGroup;
                                    // Date titles are built from the three keys as text, parsed in
                                    // the default zone and formatted in the default locale's short
                                    // style.
                                    if (ordinal == 2 && ((LinkedList) currentIndex.Y).get(groupIndex) instanceof SortableItem
                                            && (dateGroup = (SortableItem) ((LinkedList) currentIndex.Y).get(groupIndex)).children.size() > 0) {
                                        String dateText = String.format(Locale.US, "%04d/%02d/%02d", Integer.valueOf(dateGroup.primaryKey),
                                                Integer.valueOf(dateGroup.secondaryKey), Integer.valueOf(dateGroup.tertiaryKey));
                                        DateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                                        Date date;
                                        try {
                                            date = format.parse(dateText);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            date = null;
                                        }
                                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                                        calendar.setTimeInMillis(date.getTime());
                                        title = DateFormat.getDateInstance(3, Locale.getDefault())
                                                .format(calendar.getTime());
                                    } else {
                                        title = null;
                                    }
                                } else if (((LinkedList) currentIndex.Y).get(groupIndex) instanceof RequestQueue) {
                                    // Rating ordinal 0 uses ratingOffLabel, ordinals 1 to 5 use
                                    // that many stars, and any other ordinal gives no title.
                                    int rating = ((RequestQueue) ((LinkedList) currentIndex.Y).get(groupIndex)).current.ordinal();
                                    if (rating == 0) {
                                        title = ratingOffLabel;
                                    } else if (rating == 1) {
                                        title = "\u2605";
                                    } else if (rating == 2) {
                                        title = "\u2605\u2605";
                                    } else if (rating == 3) {
                                        title = "\u2605\u2605\u2605";
                                    } else if (rating == 4) {
                                        title = "\u2605\u2605\u2605\u2605";
                                    } else if (rating == 5) {
                                        title = "\u2605\u2605\u2605\u2605\u2605";
                                    } else {
                                        title = null;
                                    }
                                } else {
                                    title = null;
                                }
                            } else if (((LinkedList) currentIndex.Y).get(groupIndex) instanceof SdkItemHandle) {
                                title = ((SdkItemHandle) ((LinkedList) currentIndex.Y).get(groupIndex)).name;
                            } else {
                                title = null;
                            }
                            state.message = title;
                            newSections.add(state);
                        }
                    }
                } else {
                    // If the session closes between the checks, group 0 becomes a single section,
                    // grouped again, and the shown count is taken after that grouping.
                    List items = loadSectionItems(currentIndex, 0, newItems, groups);
                    if (items != null) {
                        ImageListState state = new ImageListState();
                        state.items = groupMovies(items, groups);
                        state.position = 0;
                        newSections.add(state);
                        totalCount = items.size();
                        shownCount = state.items.size();
                    } else {
                        totalCount = 0;
                        shownCount = 0;
                    }
                }
                ArrayList collapsedTitles = new ArrayList<>();
                // Collapsed state is carried over by title, so untitled sections always come back
                // expanded.
                if (keepCollapsed) {
                    ArrayList previous;
                    synchronized (sections) {
                        previous = new ArrayList<>(sections);
                    }
                    int size = previous.size();
                    int previousIndex = 0;
                    while (previousIndex < size) {
                        Object o = previous.get(previousIndex);
                        previousIndex++;
                        ImageListState state = (ImageListState) o;
                        if (!state.enabled) {
                            String title = state.message;
                            if (title != null) {
                                collapsedTitles.add(title);
                            }
                        }
                    }
                }
                // Collapsed sections keep their state and add nothing to the running position.
                int size = newSections.size();
                // For example, sizes 4, 3 (collapsed) and 5 give positions 0, 4 and 4.
                int position = 0;
                int sectionIndex = 0;
                while (sectionIndex < size) {
                    Object o = newSections.get(sectionIndex);
                    sectionIndex++;
                    ImageListState state = (ImageListState) o;
                    state.position = position;
                    String title = state.message;
                    if (title != null && collapsedTitles.contains(title)) {
                        state.enabled = false;
                        continue;
                    }
                    position += state.items.size();
                }
                // The sections go to the main thread, while the import list and group map below
                // are replaced at once on the calling thread.
                new Handler(Looper.getMainLooper()).post(new CameraTask(this, newSections, totalCount, shownCount, 1));
                pendingImportItems.clear();
                pendingImportItems.addAll(newItems);
                movieGroups.clear();
                movieGroups.putAll(groups);
            }
        }
    }

    /**
     * Undoes initialize: it unregisters both listeners, clears the lists, the selection and the
     * caches, and resets `initialized`.
     */
    public final void release() {
        EventDispatcher.instance.removeListener(this);
        app.gallery.CameraEventListener observer = transferObserver;
        if (observer != null) {
            ImportManager.instance.removeListener(observer);
        }
        browserCallback = null;
        ArrayList sections = this.sections;
        if (sections != null) {
            synchronized (sections) {
                this.sections.clear();
            }
        }
        currentItem = null;
        previewItem = null;
        // Runs after the sections are cleared; with a camera still connected this also deletes the
        // selected items' downloaded files.
        clearSelection();
        wavInfoRequests.clear();
        CommandHandler holder = thumbnailCacheHolder;
        if (holder != null) {
            try {
                ((BitmapLruCache) holder.target).evictAll();
            } catch (IllegalStateException e) {}
            thumbnailCacheHolder = null;
        }
        ArrayList stack = this.viewModeStack;
        if (stack != null) {
            stack.clear();
            this.viewModeStack = null;
        }
        importVolume = null;
        importStatusCache.clear();
        pendingStatusIds.clear();
        pendingImportItems.clear();
        pendingAudioGroups.clear();
        connectionDate = null;
        // With connectionDate already null, this clears both import range bounds.
        updateImportRange();
        transferredCompanionIds.clear();
        transferredObjectIds.clear();
        initialized = false;
    }

    /**
     * Starts loading a volume's directory tree only when the session is open, the camera is not
     * busy, no database is active yet and the volume is accessible. It returns whether the load
     * started, and the callback is stored in every case.
     */
    public final boolean connectVolume(VolumeHandle volume, ActionEventCallback callback) {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        boolean connecting;
        connectCallback = callback;
        if (camera != null && camera.sessionOpen && camera.busyCount == 0 && camera.getActiveItemDatabase() == null && volume.accessible) {
            connecting = true;
            setDatabaseLoading(true);
            camera.downloadDirectoryTree(volume);
        } else {
            connecting = false;
        }
        return connecting;
    }

    /**
     * With one mounted volume that volume is imported from. With two that form a known slot pair
     * and when the mode is not selection import, the slot setting picks the first or second
     * volume. In every other case the volume is null and auto import is skipped.
     */
    public final void selectImportVolume() {
        ArrayList volumes = CameraModels.getConnectedCameras();
        VolumeHandle volume;
        if (volumes.size() == 2) {
            int index = 0;
            volume = (VolumeHandle) volumes.get(0);
            VolumeHandle second = (VolumeHandle) volumes.get(1);
            StorageType[][] pairs;
            // Movie mode checks the alternate slot pair table.
            if (CameraModels.isMovieMode()) {
                pairs = CameraModels.storageSlotPairsAlt;
            } else {
                pairs = CameraModels.storageSlotPairs;
            }
            int length = pairs.length;
            for (; index < length; index++) {
                List pair = Arrays.asList(pairs[index]);
                if (pair.contains(volume.storage) && pair.contains(second.storage)) {
                    AppSettings settings = AppSettings.INSTANCE;
                    if (settings.getImportFileMode() != ImportMode.SELECTION_IMPORT) {
                        if (CameraModels.isMovieMode() ? settings.getImportVideoCardSlot() == RecordSlot.SLOT_1 : settings.getImportCameraCardSlot() == CardSlot.SLOT_1) {
                            importVolume = volume;
                            return;
                        }
                        volume = second;
                        importVolume = volume;
                        return;
                    }
                    // In selection import a matched pair still falls through, and with two volumes
                    // the fallback below gives null.
                    break;
                }
            }
        }
        // Zero or more than two volumes, or two volumes that form no known pair, leave
        // importVolume null.
        volume = volumes.size() == 1 ? (VolumeHandle) volumes.get(0) : null;
        importVolume = volume;
    }

    /**
     * Counts the active filters for display: one for notImportedOnly, one for a start date (the
     * end date is not counted), plus the transfer-type bits left after each file type's group of
     * bits is folded.
     */
    public final int countActiveFilters() {
        int count = notImportedOnly ? 1 : 0;
        if (filterStartDate != null) {
            count++;
        }
        BitFlags filter = new BitFlags(transferFilter.bits);
        // Bits 0, 20 and 40 leave a whole file type out.
        boolean anySet = !filter.intersect(1099512676353L).isEmpty();
        int typeCount = 0;
        // Nothing is counted for the types while no exclusion bit is set and bits 1, 21 and 41,
        // the bits the default value holds, are all still set.
        if (anySet || (filter.bits & 0x20000200002L) != 2199025352706L) {
            // An excluded type clears all its bits. An included type counts one, clears its bit 1,
            // 21 or 41, and clears its rating bits when bit 4 or 25 is set.
            if (filter.contains(1L)) {
                filter.remove(2015L);
            } else {
                filter.remove(2L);
                if (filter.contains(16L)) {
                    filter.remove(2000L);
                }
                typeCount = 1;
            }
            if (filter.contains(1048576L)) {
                filter.remove(4226809856L);
            } else {
                typeCount++;
                filter.remove(2097152L);
                if (filter.contains(33554432L)) {
                    filter.remove(4194304000L);
                }
            }
            if (filter.contains(1099511627776L)) {
                filter.remove(16492674416640L);
            } else {
                typeCount++;
                filter.remove(2199023255552L);
            }
            // Leftover bits count one each; for example, clearing bit 1 of the default and setting
            // bit 6 gives 1 + 1 + 1 + 1 = 4.
            typeCount += Long.bitCount(filter.bits);
        }
        return count + typeCount;
    }

    /**
     * Queues one wav info command per object id, at priority 2. force is a Boolean that gets
     * unboxed, so it must not be null.
     */
    public final void requestWavInfo(EosItem item, Boolean force, ErrorCallback callback) {
        if ((thumbnailLoadingEnabled || force) && !wavInfoRequests.contains(item.getCurrentObjectId())) {
            EOSCore core = EOSCore.sharedInstance;
            EOSCamera camera = core.connectedCamera;
            if (camera != null && camera.sessionOpen) {
                // The id is recorded before the command is built, so a later call skips this item
                // even if queuing fails.
                wavInfoRequests.add(Integer.valueOf(item.getCurrentObjectId()));
                EOSCamera target = core.connectedCamera;
                try {
                    SdkException.throwIf(!camera.sessionOpen, CameraResult.ERROR_10000201);
                    GetWavInfoCommand command = new GetWavInfoCommand(target,
                            EnumSet.of(CommandType.CameraCommand, CommandType.GetWavInfoCommand));
                    command.item = item;
                    command.priority = 2;
                    command.callback = new androidx.camera.lifecycle.e_2(camera, item, callback, 5, false);
                    CommandQueue.INSTANCE.enqueue(command);
                } catch (Exception e) {}
            }
        }
    }

    /**
     * The lock on `sections` is reentrant, so the nested getPosition and getItem calls take it
     * again without blocking.
     */
    public final EosItem getItemAt(int position, ViewMode2 mode, boolean withHeaders) {
        synchronized (sections) {
            return getItem(getPosition(position, mode, withHeaders));
        }
    }

    /**
     * Zero outside MULTI, without an open session or with no sections.
     */
    public final int getSectionCount() {
        if (viewMode == ViewMode2.VIEW_MODE_MULTI) {
            EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
            if (camera != null && camera.sessionOpen) {
                boolean empty;
                synchronized (sections) {
                    empty = sections.isEmpty();
                }
                if (!empty) {
                    synchronized (sections) {
                        return sections.size();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Combines the import states of the item and its related files with the same priority as
     * queryImportStatus, using cached states only. If any related file is uncached, a ListLoadTask
     * looks them up; with `wait` this blocks until it counts the latch down and returns its
     * result, and without `wait` it returns null.
     */
    public final ImportStatus getImportStatus(EosItem item, boolean wait) {
        ArrayList related = collectRelatedItems(item, INSTANCE.movieGroups);
        ArrayList uncached = new ArrayList<>();
        int size = related.size();
        ImportStatus result = null;
        int index = 0;
        while (index < size) {
            Object o = related.get(index);
            index++;
            EosItem relatedItem = (EosItem) o;
            Integer id = relatedItem.getUniqueId();
            ImportStatus cached = (ImportStatus) importStatusCache.get(id);
            if (cached != null) {
                if (cached != ImportStatus.NEVER_IMPORTED) {
                    ImportStatus deleted = ImportStatus.IMPORTED_DELETED;
                    ImportStatus available = ImportStatus.IMPORTED_AVAILABLE;
                    // Deleted replaces only null or available, and available replaces only null;
                    // never imported is always taken.
                    if (cached == deleted ? result != null && result != available : cached != available || result != null) {
                        continue;
                    }
                }
                result = cached;
                continue;
            }
            uncached.add(relatedItem);
        }
        if (!uncached.isEmpty()) {
            ArrayList holder = new ArrayList<>(1);
            holder.add(null);
            CountDownLatch latch = new CountDownLatch(1);
            new Thread(new ListLoadTask(this, holder, uncached, wait, item, latch)).start();
            if (wait) {
                try {
                    latch.await();
                    return (ImportStatus) holder.get(0);
                } catch (InterruptedException e) {
                    e.toString();
                    return null;
                }
            }
            return null;
        }
        return result;
    }

    /**
     * Maps a flat row to a section and item index. Outside MULTI the row is item `position` of
     * section 0; in MULTI at least one section must exist.
     */
    public final PagePosition getPosition(int position, ViewMode2 mode, boolean withHeaders) {
        if (mode != ViewMode2.VIEW_MODE_MULTI) {
            return new PagePosition(0, position, 6);
        }
        int section;
        int index;
        synchronized (sections) {
            section = 0;
            int headers = 0;
            // With headers, every section before the current one adds one row.
            for (int next = 1; next < sections.size(); next++) {
                if (withHeaders) {
                    headers = next;
                }
                if (position < ((ImageListState) sections.get(next)).position + headers) {
                    break;
                }
                section = next;
            }
            ImageListState state = (ImageListState) sections.get(section);
            // With headers the offset is section + 1, so a header row gives -1. For example, with
            // sections at positions 0 and 3, row 4 gives section 1 and index 4 - 3 - 2 = -1.
            int offset = withHeaders ? section + 1 : headers;
            index = position - state.position - offset;
        }
        return new PagePosition(section, index, 6);
    }

    public final boolean isSelected(EosItem item) {
        synchronized (selectedItems) {
            return selectedItems.contains(item);
        }
    }

    /**
     * Returns the first listed item with this current object id, or null when none matches or
     * there is no open session or active database.
     */
    public final EosItem findItemById(long id) {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        EosItem found = null;
        if (camera != null && camera.sessionOpen) {
            if (camera.getActiveItemDatabase() != null) {
                synchronized (this.sections) {
                    ArrayList sections = this.sections;
                    int size = sections.size();
                    int index = 0;
                    while (index < size) {
                        Object o = sections.get(index);
                        index++;
                        for (EosItem item : (List<EosItem>) ((ImageListState) o).items) {
                            if (item.getCurrentObjectId() == id) {
                                found = item;
                                break;
                            }
                        }
                        if (found != null) {
                            return found;
                        }
                    }
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only the upper bounds are checked, so callers must pass a non-negative item index; a section
     * or index past the end gives null.
     */
    public final EosItem getItem(PagePosition position) {
        EosItem item;
        synchronized (sections) {
            int size = sections.size();
            int section = position.sectionIndex;
            item = null;
            List items;
            if (size > section) {
                items = ((ImageListState) sections.get(section)).items;
            } else {
                items = null;
            }
            if (items != null) {
                int count = items.size();
                int index = position.itemIndex;
                if (count > index) {
                    item = (EosItem) items.get(index);
                }
            }
        }
        return item;
    }

    /**
     * Counts items in list order up to the match by object id, collapsed sections included; for
     * sections [a, b] and [c], c gives 2, and a missing item gives -1.
     */
    public final int getIndexOf(EosItem item) {
        int notFound;
        int count;
        int found;
        synchronized (this.sections) {
            ArrayList sections = this.sections;
            int size = sections.size();
            notFound = 0;
            count = 0;
            found = 0;
            int index = 0;
            while (index < size) {
                Object o = sections.get(index);
                index++;
                ImageListState state = (ImageListState) o;
                for (int itemIndex = 0; itemIndex < state.items.size(); itemIndex++) {
                    count++;
                    if (((EosItem) state.items.get(itemIndex)).getCurrentObjectId() == item.getCurrentObjectId()) {
                        found = 1;
                        break;
                    }
                }
                if (found != 0) {
                    break;
                }
            }
        }
        return (found != 0 ? count : notFound) - 1;
    }

    /**
     * Starts at (-1, -1) and keeps it when the item, matched with equals, is not listed or there
     * is no open session.
     */
    public final PagePosition getPositionOf(EosItem item) {
        PagePosition position = new PagePosition(-1, -1, 6);
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if (camera != null && camera.sessionOpen) {
            ArrayList sections = this.sections;
            if (sections != null) {
                synchronized (sections) {
                    for (int section = 0; section < this.sections.size(); section++) {
                        int indexOf = ((ImageListState) this.sections.get(section)).items.indexOf(item);
                        if (indexOf >= 0) {
                            position.sectionIndex = section;
                            position.itemIndex = indexOf;
                            break;
                        }
                    }
                    return position;
                }
            }
        }
        return position;
    }

    /**
     * Zero without an open session or for an index out of range.
     */
    public final int getSectionSize(int section) {
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        int size = 0;
        if (camera != null && camera.sessionOpen) {
            ArrayList sections = this.sections;
            if (sections != null) {
                synchronized (sections) {
                    try {
                        size = ((ImageListState) this.sections.get(section)).items.size();
                    } catch (IndexOutOfBoundsException e) {}
                }
                return size;
            }
        }
        return 0;
    }

    /**
     * Builds the items of one section: it takes the group's items from the database by the sort
     * ordinal, adds the parents of slot-code-1 items and keeps supported formats. It groups
     * movies, lets BackgroundTask collect auto-import items, then applies the transfer filters. It
     * can block on worker threads, so it is meant to run off the main thread.
     */
    public final List loadSectionItems(androidx.camera.lifecycle.e_2 index, int groupIndex, ArrayList newItems, HashMap groups) {
        List items = new ArrayList<>();
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        if (camera != null && camera.sessionOpen) {
            if (index != null && (LinkedList) index.Y != null) {
                EOSItemDatabase database = camera.getActiveItemDatabase();
                int ordinal = sortType.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            SortableItem dateGroup = (SortableItem) ((LinkedList) index.Y).get(groupIndex);
                            // Date sections take the items of that year, month and day, filtered
                            // by getGroupFilters and sorted with ItemComparator mode 0.
                            if (database.getItemsByDate(dateGroup.primaryKey, dateGroup.secondaryKey, dateGroup.tertiaryKey) != null) {
                                EOSItemDatabase activeDatabase = camera.getActiveItemDatabase();
                                int year = dateGroup.primaryKey;
                                int month = dateGroup.secondaryKey;
                                int day = dateGroup.tertiaryKey;
                                items = EOSItemDatabase.filterGroups(getGroupFilters(), activeDatabase.getItemsByDate(year, month, day));
                                if (items != null) {
                                    items.addAll(getTrayItems());
                                    EOSItemDatabase sortDatabase = camera.getActiveItemDatabase();
                                    SortOrder order = this.sortOrder;
                                    sortDatabase.getClass();
                                    Collections.sort(items, new ItemComparator(order, 0));
                                }
                            }
                        }
                    } else {
                        RatingValue rating = ((RequestQueue) ((LinkedList) index.Y).get(groupIndex)).current;
                        EnumSet filters = getGroupFilters();
                        database.getClass();
                        LinkedList matches;
                        lookup: {
                            try {
                                matches = new LinkedList<>();
                                androidx.camera.lifecycle.e_2 current = database.groupCache;
                                // A rating-typed group cache supplies the pending list of the
                                // first RequestQueue with this rating; otherwise every database
                                // item with an equal rating is collected.
                                if (current != null && (InfoType) current.X == InfoType.EOS_DATABASE_INFO_RATING) {
                                    Iterator iterator = ((LinkedList) current.Y).iterator();
                                    Object entry;
                                    Object next;
                                    do {
                                        if (!iterator.hasNext()) {
                                            break lookup;
                                        }
                                        entry = next = iterator.next();
                                    } while (((RequestQueue) next).current != rating);
                                    matches.addAll(((RequestQueue) entry).pending);
                                } else {
                                    for (EosItem item : (LinkedList<EosItem>) database.items) {
                                        if (item.getRating() == rating) {
                                            matches.add(item);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure in the lookup leaves a null list for filterGroups.
                                matches = null;
                            }
                        }
                        List filtered = EOSItemDatabase.filterGroups(filters, matches);
                        filtered.addAll(getTrayItems());
                        items = camera.getActiveItemDatabase().sortList(this.sortOrder, filtered);
                        EOSItemDatabase sortDatabase = camera.getActiveItemDatabase();
                        SortOrder order = this.sortOrder;
                        sortDatabase.getClass();
                        Collections.sort(items, new ItemComparator(order, 3));
                    }
                } else {
                    String directoryName = ((SdkItemHandle) ((LinkedList) index.Y).get(groupIndex)).name;
                    EnumSet filters = getGroupFilters();
                    database.getClass();
                    LinkedList matches;
                    lookup: {
                        try {
                            matches = new LinkedList<>();
                            androidx.camera.lifecycle.e_2 current = database.groupCache;
                            // A directory-typed cache supplies the children of the handle with
                            // this name; otherwise the folder item with this file name is found
                            // and items whose preview handle equals its data handle are collected.
                            if (current != null && (InfoType) current.X == InfoType.EOS_DATABASE_INFO_DIRECTORY) {
                                Iterator iterator = ((LinkedList) current.Y).iterator();
                                Object entry;
                                Object next;
                                do {
                                    if (!iterator.hasNext()) {
                                        break lookup;
                                    }
                                    entry = next = iterator.next();
                                } while (!((SdkItemHandle) next).name.equals(directoryName));
                                matches.addAll(((SdkItemHandle) entry).children);
                            } else {
                                Iterator iterator = database.folderItems.iterator();
                                while (true) {
                                    EosItem directory;
                                    if (iterator.hasNext()) {
                                        directory = (EosItem) iterator.next();
                                        if (!directoryName.equals(directory.fileName)) {
                                            continue;
                                        }
                                    } else {
                                        directory = null;
                                    }
                                    if (directory != null) {
                                        long handle = directory.dataHandle;
                                        for (EosItem item : (LinkedList<EosItem>) database.items) {
                                            if (item.getPreviewHandle() == handle) {
                                                matches.add(item);
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            matches = null;
                        }
                    }
                    List filtered = EOSItemDatabase.filterGroups(filters, matches);
                    filtered.addAll(getTrayItems());
                    items = camera.getActiveItemDatabase().sortList(this.sortOrder, filtered);
                }
            }
            // On a null section an empty list is returned.
            if (items == null) {
                return new ArrayList<>();
            }
            ArrayList expanded = new ArrayList<>(items);
            for (EosItem item : (List<EosItem>) items) {
                // Parents are appended after the sorted items, so they follow the section's own
                // order.
                if (item.slotCode == 1 && item.getParent() != null) {
                    expanded.add(item.getParent());
                }
            }
            ArrayList supported = new ArrayList<>();
            int size = expanded.size();
            int itemIndex = 0;
            while (itemIndex < size) {
                Object o = expanded.get(itemIndex);
                itemIndex++;
                EosItem item = (EosItem) o;
                if (isSupportedFormat(item)) {
                    supported.add(item);
                }
            }
            ArrayList result = groupMovies(supported, groups);
            // In bulk import with auto import on and the active volume equal to importVolume,
            // BackgroundTask runs on its own thread and this thread waits on the latch until the
            // task counts it down.
            if (AppSettings.INSTANCE.getImportFileMode() == ImportMode.BULK_IMPORT && autoImportEnabled && camera.getActiveItemDatabase() != null) {
                VolumeHandle activeSlot = camera.getActiveItemDatabase().volume;
                if (activeSlot != null) {
                    VolumeHandle volume = importVolume;
                    if (volume != null && activeSlot.handle == volume.handle) {
                        ArrayList candidates = new ArrayList<>(result);
                        CountDownLatch latch = new CountDownLatch(1);
                        new Thread(new BackgroundTask(this, candidates, newItems, groups, latch)).start();
                        try {
                            latch.await();
                        } catch (Exception e) {
                            e.toString();
                        }
                    }
                }
            }
            // Filters apply only when countActiveFilters reports at least one.
            if (countActiveFilters() > 0) {
                if (notImportedOnly) {
                    AtomicReference reference = new AtomicReference<>();
                    CountDownLatch latch = new CountDownLatch(1);
                    // The import history is fetched on another thread while this one waits; an
                    // interrupt leaves records null, and the not-imported filter is then skipped.
                    new Thread(new ResultRunnable(reference, 9, latch)).start();
                    List records;
                    try {
                        latch.await();
                        records = (List) reference.get();
                    } catch (InterruptedException e) {
                        e.toString();
                        records = null;
                    }
                    if (records != null) {
                        ArrayList notImported = new ArrayList<>();
                        if (records.isEmpty()) {
                            notImported.addAll(result);
                        } else {
                            // Accept a shooting time difference of up to two seconds.
                            HashSet keys = new HashSet<>();
                            for (FileRecord record : (List<FileRecord>) records) {
                                // Keys cover whole-second offsets only: a record at 10000 ms gives
                                // keys for 8000, 9000, 10000, 11000 and 12000, so an item at 10500
                                // does not match.
                                for (int offset = -2; offset <= 2; offset++) {
                                    keys.add(record.fileName + "_" + (record.shootingDate + offset * 1000) + "_" + record.originalFileSize.longValue());
                                }
                            }
                            int resultSize = result.size();
                            int resultIndex = 0;
                            while (resultIndex < resultSize) {
                                Object o = result.get(resultIndex);
                                resultIndex++;
                                EosItem item = (EosItem) o;
                                // An item without a shooting date counts as not imported.
                                if (item.getShootingTime() == null || !keys.contains(item.fileName + "_" + item.getShootingTime().getTime() + "_" + item.fileSize.longValue())) {
                                    notImported.add(item);
                                }
                            }
                        }
                        result = notImported;
                    }
                }
                ArrayList filtered = new ArrayList<>();
                int resultSize = result.size();
                int resultIndex = 0;
                while (resultIndex < resultSize) {
                    Object o = result.get(resultIndex);
                    resultIndex++;
                    EosItem item = (EosItem) o;
                    boolean keep;
                    check: {
                        if (filterStartDate != null || filterEndDate != null) {
                            // The import time must lie strictly between the set bounds.
                            Date date = item.getImportTime();
                            boolean after = filterStartDate == null || date.after(filterStartDate);
                            boolean before = filterEndDate == null || date.before(filterEndDate);
                            if (!after || !before) {
                                keep = false;
                                break check;
                            }
                        }
                        // Format ordinals 1, 9 and 11 have their own bit groups; any other format
                        // is dropped, including ordinal 12, which isSupportedFormat lets through.
                        int formatOrdinal = item.format.ordinal();
                        if (formatOrdinal != 1) {
                            if (formatOrdinal != 9) {
                                if (formatOrdinal != 11 || transferFilter.contains(1099511627776L)) {
                                    // For ordinal 11, bit 40 drops the item and bit 41 keeps it;
                                    // bits 42 and 43 select by hasAttribute(24, item), absent or
                                    // present respectively.
                                    keep = false;
                                } else if (!transferFilter.contains(2199023255552L) && (transferFilter.contains(4398046511104L) || transferFilter.contains(8796093022208L))) {
                                    // Kind-4 items without recording time text are dropped for
                                    // now, and wav info is requested unless their state is 8 or 4.
                                    if (item.itemKind == 4 && item.getRecordingTimeText() == null) {
                                        int state = item.unusedIndex;
                                        if (state != 8 && state != 4) {
                                            requestWavInfo(item, Boolean.TRUE, null);
                                        }
                                        keep = false;
                                    } else {
                                        if (transferFilter.contains(4398046511104L)) {
                                            keep = !hasAttribute(24, item);
                                        } else {
                                            keep = false;
                                        }
                                        if (!keep && transferFilter.contains(8796093022208L)) {
                                            keep = hasAttribute(24, item);
                                        }
                                    }
                                } else {
                                    keep = true;
                                }
                            } else if (transferFilter.contains(1048576L)) {
                                keep = false;
                            } else if (!transferFilter.contains(2097152L)) {
                                if (!transferFilter.contains(4194304L) && !transferFilter.contains(8388608L) && !transferFilter.contains(16777216L)) {
                                    keep = true;
                                } else {
                                    if (transferFilter.contains(4194304L) && !hasAttribute(24, item) && !hasAttribute(25, item)) {
                                        keep = true;
                                    } else {
                                        keep = false;
                                    }
                                    if (!keep && transferFilter.contains(8388608L)) {
                                        keep = hasAttribute(24, item);
                                    }
                                    if (!keep && transferFilter.contains(16777216L)) {
                                        keep = hasAttribute(25, item);
                                    }
                                }
                                if (keep && !transferFilter.contains(33554432L) && transferFilter.intersect(4160749568L).bits != 0L) {
                                    keep = matchesRatingFilter(item);
                                }
                            } else {
                                keep = true;
                            }
                        } else if (!transferFilter.contains(1L)) {
                            if (transferFilter.contains(2L)) {
                                keep = true;
                            } else {
                                if (!transferFilter.contains(4L) && !transferFilter.contains(8L)) {
                                    keep = true;
                                } else {
                                    if (transferFilter.contains(4L)) {
                                        keep = hasAttribute(18, item);
                                    } else {
                                        keep = false;
                                    }
                                    if (!keep && transferFilter.contains(8L)) {
                                        keep = hasAttribute(15, item);
                                    }
                                }
                                if (keep && !transferFilter.contains(16L) && transferFilter.intersect(1984L).bits != 0L) {
                                    keep = matchesRatingFilter(item);
                                }
                            }
                        } else {
                            keep = false;
                        }
                    }
                    if (keep) {
                        filtered.add(item);
                    }
                }
                result = filtered;
            }
            ViewMode2 mode = this.viewMode;
            // In MULTI and preview modes the result is copied into a fresh list.
            if (mode == ViewMode2.VIEW_MODE_MULTI || mode == ViewMode2.VIEW_MODE_PREVIEW) {
                ArrayList copy = new ArrayList<>();
                int resultSize = result.size();
                int resultIndex = 0;
                while (resultIndex < resultSize) {
                    Object o = result.get(resultIndex);
                    resultIndex++;
                    EosItem item = (EosItem) o;
                    item.getClass();
                    copy.add(item);
                }
                result = copy;
            }
            return result;
        }
        // Reached only without an open session, where the list is still the empty one created at
        // the top.
        return items;
    }

    /**
     * Returns the section's own list, not a copy, or null for an index past the end.
     */
    public final List getSectionItems(int section) {
        List items;
        synchronized (sections) {
            items = sections.size() > section ? ((ImageListState) sections.get(section)).items : null;
        }
        return items;
    }

    /**
     * Returns the live selection list; the lock covers only the return, so callers that iterate
     * must lock `selectedItems` themselves.
     */
    public final ArrayList getSelectedItems() {
        synchronized (selectedItems) {
            return selectedItems;
        }
    }

    public final int getSelectedCount() {
        synchronized (selectedItems) {
            return selectedItems.size();
        }
    }
}
