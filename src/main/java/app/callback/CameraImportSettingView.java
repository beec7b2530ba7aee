/*
 * Builds and drives a settings screen for importing from a camera or a video device. The
 * constructor inflates the layout, loads TransferSettings, wires each control to a listener and
 * paints every section from the loaded values. Two tabs share the view: the import tab shows a
 * scroll view of import options, and the camera tab attaches a CameraLinkageSelectionView that is
 * created on first use. applyTab switches between the tabs and records the choice in a static, so
 * a newly built instance reopens the same tab. Section icon lists are derived from bit flags in
 * importSettings, sorted, then reordered by fillReversedList into a portrait and a landscape
 * ThumbnailAdapter. Edits stay in the in-memory importSettings until the back key reaches
 * handleBack, which lets open sub-views act first and otherwise routes through runWhenReady when
 * the settings differ from the stored ones.
 */
package app.callback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.DispatchRunnable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.camera.CardSlot;
import app.camera.DeviceType;
import app.camera.ImportMode;
import app.camera.RecordSlot;
import app.camera2.ConnectionManager;
import app.camera2.IpAddressInputView;
import app.camera2.WifiConnector;
import app.dialog.ActionClickListener;
import app.gallery.BrowseCameraView;
import app.gallery.CameraStatusNotifier;
import app.importer.ImportManager;
import app.gallery.ThumbnailAdapter;
import app.importer.MutableFlags;
import app.importer.TransferSettings;
import app.importer.CameraDownloadManager;
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams;
import app.metadata.MetadataSettingView;
import app.util.LayoutModes;
import jp.co.fenrovex.ic.cameraconnect.common.MIXSelectionLayoutItem;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterFileTypeSectionLayout;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXImportFilterRadioItem;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXImportSettingSectionItem;
import jp.co.fenrovex.ic.cameraconnect.top.MIXTopConnectStateView;
import jp.co.fenrovex.ic.ctp.R;

public final class CameraImportSettingView extends ConstraintLayout {
    /**
     * Shared by both tab buttons, so the handler itself must tell which button was pressed; the
     * same class with code 1 is used for the help dialog's close button.
     */
    public final ImportSettingClickHandler primaryClickHandler;
    public final ImportSettingClickHandler secondaryClickHandler;
    // The disconnect confirmation and the IP address entry of the connection state view.
    public final WifiDialogAction tabSwitchListenerImport = new WifiDialogAction(this, 0);
    public final WifiDialogAction tabSwitchListenerCamera = new WifiDialogAction(this, 1);

    /**
     * Refreshed again by setDefaultDeviceType, because the default device type it displays can
     * change while this view is open.
     */
    public final MIXTopConnectStateView connectStateView;

    public Activity activity;

    /**
     * Loaded once in the constructor and edited in memory by the controls; it is written back only
     * through runWhenReady, and handleBack compares it with a freshly loaded copy to decide
     * whether saving is needed.
     */
    public final TransferSettings importSettings;

    public final MIXImportSettingSectionItem cameraImageSection, cameraMovieSection, videoTargetTypeSection;
    /**
     * Each section has a portrait and a landscape adapter; every update method fills both so that
     * switching orientation shows the same icons.
     */
    public final ThumbnailAdapter cameraMemoryCardAdapter, cameraMemoryCardLandscapeAdapter, cameraImageAdapter, cameraImageLandscapeAdapter, cameraMovieAdapter, cameraMovieLandscapeAdapter, videoMemoryCardAdapter, videoMemoryCardLandscapeAdapter, videoTargetTypeAdapter, videoTargetTypeLandscapeAdapter;

    public IpAddressInputView connectionListener = null;
    /**
     * Static, so it outlives any one instance; it starts at 1 (camera tab) and is overwritten by
     * applyTab on every tab change.
     */
    public static int currentTab = 1;
    /**
     * Seeded from the static, so a new instance opens on the tab the previous instance last
     * showed.
     */
    public int tabIndex = currentTab;
    /**
     * Non-null only while the camera tab has been built; applyTab drops it when the import tab is
     * shown, so the next switch builds a fresh one.
     */
    public CameraLinkageSelectionView metadataRootView;
    /**
     * handleBack checks these six handler fields in a fixed order and runs the stored action of
     * the first one that is non-null.
     */
    public ImportFilterView cardBackHandler;
    public ImageFilterSectionGroup movieBackHandler;
    public CardSlotSelectionLayout linkageBackHandler;
    public ImportPeriodSelector backHandler;
    public ImageFilterFlagsView helpBackHandler;
    public MovieImportTargetView settingBackHandler;
    /**
     * While set, handleBack forwards the back key to this view instead of closing the screen.
     */
    public BrowseCameraView browseCameraView;
    public Runnable pendingAction = null;
    /**
     * Starts null and is only returned by getCameraPermissionCallback; nothing in this class
     * assigns it.
     */
    public CameraConnectionCallback permissionCallback = null;

    public final ImageButton importHelpIcon;
    public final ImageButton importPeriodHelpIcon;
    public final ImageView cameraDefaultCheckBox;
    public final ImageView videoDefaultCheckBox;

    public final MIXImportFilterRadioItem importSelection;
    public final ConstraintLayout importSelectionBrowse;
    public final Button importSelectionBrowseButton;
    public final MIXImportFilterRadioItem importBulk;
    public final MIXImportFilterRadioItem importBulkPeriodSinceNow;
    public final MIXImportFilterRadioItem importBulkPeriodOther;
    public final MIXSelectionLayoutItem importBulkPeriodOtherMode;
    public final TextView importPeriod;
    public final Button tabImportButton;
    public final Button tabCameraButton;

    public final MIXImageFilterFileTypeSectionLayout cameraMovieFileType;
    public final MIXImageFilterFileTypeSectionLayout videoTargetTypeFileType;

    /**
     * Holds the help overlay that showHelpDialog inflated most recently; it stays null until that
     * method first runs.
     */
    public View helpDialogView;

    public CameraImportSettingView(final Activity activity) {
        super(activity);

        final WifiDialogAction tabClickListener = new WifiDialogAction(this, 0);
        // This instance becomes the WifiConnector callback; the connection state view gets a
        // separate CameraConnectionCallback.
        final CameraConnectionCallback callback = new CameraConnectionCallback(this);

        primaryClickHandler = new ImportSettingClickHandler(this, 0);
        secondaryClickHandler = new ImportSettingClickHandler(this, 1);

        // Inflating with this view as the root must come before any findViewById below, since
        // every lookup searches the inflated children.
        LayoutInflater.from(activity).inflate(R.layout.camera_import_setting_view, this);
        // Set before applyTab runs, because building the camera tab passes activity into
        // CameraLinkageSelectionView.
        this.activity = activity;

        importSettings = new TransferSettings();
        // Every update call below reads importSettings, so it must be loaded before any section is
        // painted.
        importSettings.load();

        final var importSettingBack = findViewById(R.id.camera_import_setting_back_btn);
        importSettingBack.setOnClickListener(new ImportSettingsClickListener(this, 10));

        // 読み込み設定
        importHelpIcon = (ImageButton) findViewById(R.id.camera_import_setting_import_settings_help_icon);
        final var importHelpIconBadge = findViewById(R.id.camera_import_setting_import_settings_help_icon_badge);
        final var appSettings = AppSettings.INSTANCE;
        final SharedPreferences preferences = appSettings.preferences;
        // A missing preferences object counts as help not yet shown, so the badge stays visible.
        final var isShownImportHelp = preferences != null ? preferences.getBoolean("IS_SHOWN_HELP_IMPORT_MODE", false) : false;

        // The badge stays until the IS_SHOWN_HELP_IMPORT_MODE preference becomes true; the
        // listener on the icon receives the badge view so it can act on it.
        importHelpIconBadge.setVisibility(isShownImportHelp ? View.GONE : View.VISIBLE);

        importHelpIcon.setOnClickListener(new ActionClickListener(this, 3, importHelpIconBadge));

        importSelection = findViewById(R.id.camera_import_setting_import_selection);
        importSelection.setOnClickListener(new ImportSettingsClickListener(this, 11));

        importSelectionBrowse = (ConstraintLayout) findViewById(R.id.camera_import_setting_import_selection_browse);
        importSelectionBrowseButton = (Button) findViewById(R.id.camera_import_setting_import_selection_browse_btn);
        importSelectionBrowseButton.setOnClickListener(new ImportSettingsClickListener(this, 12));

        importBulk = findViewById(R.id.camera_import_setting_import_bulk);
        importBulk.setOnClickListener(new ImportSettingsClickListener(this, 13));

        importPeriod = findViewById(R.id.camera_import_setting_import_period);
        importPeriodHelpIcon = findViewById(R.id.camera_import_setting_import_period_help_icon);
        // Must follow the lookup of importBulk, because the badge state is derived from
        // importBulk's check icon.
        updateImportPeriodHelpBadge();

        importPeriodHelpIcon.setOnClickListener(new ImportSettingsClickListener(this, 14));

        importBulkPeriodSinceNow = findViewById(R.id.camera_import_setting_import_bulk_period_since_now);
        importBulkPeriodSinceNow.setOnClickListener(new ImportSettingsClickListener(this, 15));

        importBulkPeriodOther = findViewById(R.id.camera_import_setting_import_bulk_period_other);
        importBulkPeriodOther.setOnClickListener(new ImportSettingsClickListener(this, 0));

        importBulkPeriodOtherMode = findViewById(R.id.camera_import_setting_import_bulk_period_other_mode);
        importBulkPeriodOtherMode.setOnClickListener(new ImportSettingsClickListener(this, 1));

        // Runs only after importBulkPeriodOtherMode has been looked up, since the text is written
        // into that item.
        updateImportPeriodText();

        // Copies the stored periodSinceNow back into the model and sets the two period radio items
        // and the mode selector to match it.
        setBulkPeriodEnabled(importSettings.periodSinceNow);

        // Ordinal 0 shows the camera selection layout and ordinal 1 the import selection layout;
        // any other ordinal leaves the inflated layout's visibilities untouched.
        switch (importSettings.importMode.ordinal()) {
            case 0: {
                showCameraSelectionMode();
                break;
            }
            case 1: {
                showImportSelectionMode();
                break;
            }
        }

        connectStateView = (MIXTopConnectStateView) findViewById(R.id.camera_import_setting_connect_state_view);
        // The refresh is scheduled before the callback is attached, so the callback is in place by
        // the time any later state change is reported.
        connectStateView.scheduleRefresh();
        connectStateView.setTopConnectStateCallback(new CameraConnectionCallback(this));

        final var manager = WifiConnector.getInstance();
        manager.callback = callback;

        // 接続状態マニュアルアイコン
        final var connectStateManualIcon = findViewById(R.id.camera_import_setting_connect_state_manual_icon);
        connectStateManualIcon.setOnClickListener(new ImportSettingsClickListener(this, 2));

        // タブ切り替え
        tabImportButton = (Button) findViewById(R.id.camera_import_setting_tab_import_btn);
        tabImportButton.setOnClickListener(primaryClickHandler);
        tabCameraButton = (Button) findViewById(R.id.camera_import_setting_tab_camera_btn);
        tabCameraButton.setOnClickListener(primaryClickHandler);

        // Both tab buttons must already be found here, because applyTab sets their selected state.
        applyTab(tabIndex);

        final MIXImportSettingSectionItem mixImportSettingSectionItem = (MIXImportSettingSectionItem) findViewById(R.id.camera_import_setting_camera_memory_card);
        final MIXImageFilterFileTypeSectionLayout mixFilterSectionLayout = mixImportSettingSectionItem.findViewById(R.id.content_area);
        final RecyclerView mixImportSettingSectionItemRec1 = mixImportSettingSectionItem.findViewById(R.id.import_setting_section_recycler_view);
        final RecyclerView mixImportSettingSectionItemRec2 = mixImportSettingSectionItem.findViewById(R.id.import_setting_section_recycler_view_landscape);
        // Each section gets a portrait and a landscape RecyclerView, each with its own layout
        // manager sized by calcItemWidth for that orientation.
        mixImportSettingSectionItemRec1.setLayoutManager(new GridLayoutManagerFactory(mixImportSettingSectionItem.calcItemWidth(false), 9));
        mixImportSettingSectionItemRec2.setLayoutManager(new GridLayoutManagerFactory(mixImportSettingSectionItem.calcItemWidth(true), 0));

        cameraMemoryCardAdapter = new ThumbnailAdapter();
        cameraMemoryCardLandscapeAdapter = new ThumbnailAdapter();
        mixImportSettingSectionItemRec1.setAdapter(cameraMemoryCardAdapter);
        mixImportSettingSectionItemRec2.setAdapter(cameraMemoryCardLandscapeAdapter);

        mixFilterSectionLayout.setOnClickListener(new ImportSettingsClickListener(this, 6));

        // Fills both memory card adapters with a single card icon, so the adapters must exist
        // before this call.
        updateSlotCardIcon();

        cameraImageSection = (MIXImportSettingSectionItem) findViewById(R.id.camera_import_setting_camera_image);
        final MIXImageFilterFileTypeSectionLayout cameraImageFileType = cameraImageSection.findViewById(R.id.content_area);
        final RecyclerView cameraImageRecycler = cameraImageSection.findViewById(R.id.import_setting_section_recycler_view);
        final RecyclerView cameraImageLandscapeRecycler = cameraImageSection.findViewById(R.id.import_setting_section_recycler_view_landscape);
        cameraImageRecycler.setLayoutManager(new GridLayoutManagerFactory(cameraImageSection.calcItemWidth(false), 1));
        cameraImageLandscapeRecycler.setLayoutManager(new GridLayoutManagerFactory(cameraImageSection.calcItemWidth(true), 2));

        cameraImageAdapter = new ThumbnailAdapter();
        cameraImageLandscapeAdapter = new ThumbnailAdapter();
        cameraImageRecycler.setAdapter(cameraImageAdapter);
        cameraImageLandscapeRecycler.setAdapter(cameraImageLandscapeAdapter);

        cameraImageFileType.setOnClickListener(new ImportSettingsClickListener(this, 7));

        // Decides whether the image section shows icons or the excluded text; it needs
        // cameraImageSection and both image adapters assigned first.
        updateImageSection();

        cameraMovieSection = (MIXImportSettingSectionItem) findViewById(R.id.camera_import_setting_camera_movie);
        cameraMovieFileType = cameraMovieSection.findViewById(R.id.content_area);
        final RecyclerView cameraMovieRecycler = cameraMovieSection.findViewById(R.id.import_setting_section_recycler_view);
        final RecyclerView cameraMovieLandscapeRecycler = cameraMovieSection.findViewById(R.id.import_setting_section_recycler_view_landscape);
        cameraMovieRecycler.setLayoutManager(new GridLayoutManagerFactory(cameraMovieSection.calcItemWidth(false), 3));
        cameraMovieLandscapeRecycler.setLayoutManager(new GridLayoutManagerFactory(cameraMovieSection.calcItemWidth(true), 4));

        cameraMovieAdapter = new ThumbnailAdapter();
        cameraMovieLandscapeAdapter = new ThumbnailAdapter();
        cameraMovieRecycler.setAdapter(cameraMovieAdapter);
        cameraMovieLandscapeRecycler.setAdapter(cameraMovieLandscapeAdapter);

        cameraMovieFileType.setOnClickListener(new ImportSettingsClickListener(this, 8));

        // Same as the image section, but for movies; cameraMovieSection and its adapters must
        // already be set.
        updateMovieSection();

        final MIXImportSettingSectionItem mixImportSettingSectionItem2 = (MIXImportSettingSectionItem) findViewById(R.id.camera_import_setting_video_memory_card);
        final MIXImageFilterFileTypeSectionLayout mixFilterSectionLayout2 = mixImportSettingSectionItem2.findViewById(R.id.content_area);
        final RecyclerView mixImportSettingSectionItemRec3 = mixImportSettingSectionItem2.findViewById(R.id.import_setting_section_recycler_view);
        final RecyclerView mixImportSettingSectionItemRec4 = mixImportSettingSectionItem2.findViewById(R.id.import_setting_section_recycler_view_landscape);
        mixImportSettingSectionItemRec3.setLayoutManager(new GridLayoutManagerFactory(mixImportSettingSectionItem2.calcItemWidth(false), 5));
        mixImportSettingSectionItemRec4.setLayoutManager(new GridLayoutManagerFactory(mixImportSettingSectionItem2.calcItemWidth(true), 6));

        videoMemoryCardAdapter = new ThumbnailAdapter();
        videoMemoryCardLandscapeAdapter = new ThumbnailAdapter();
        mixImportSettingSectionItemRec3.setAdapter(videoMemoryCardAdapter);
        mixImportSettingSectionItemRec4.setAdapter(videoMemoryCardLandscapeAdapter);

        mixFilterSectionLayout2.setOnClickListener(new ImportSettingsClickListener(this, 9));

        updateVideoCardIcon();

        videoTargetTypeSection = (MIXImportSettingSectionItem) findViewById(R.id.camera_import_setting_video_target_type);
        videoTargetTypeFileType = videoTargetTypeSection.findViewById(R.id.content_area);
        final RecyclerView mixImportSettingSectionItem2Rv = videoTargetTypeSection.findViewById(R.id.import_setting_section_recycler_view);
        final RecyclerView mixImportSettingSectionItem2LandscapeRv = videoTargetTypeSection.findViewById(R.id.import_setting_section_recycler_view_landscape);
        mixImportSettingSectionItem2Rv.setLayoutManager(new GridLayoutManagerFactory(videoTargetTypeSection.calcItemWidth(false), 7));
        mixImportSettingSectionItem2LandscapeRv.setLayoutManager(new GridLayoutManagerFactory(videoTargetTypeSection.calcItemWidth(true), 8));

        videoTargetTypeAdapter = new ThumbnailAdapter();
        videoTargetTypeLandscapeAdapter = new ThumbnailAdapter();
        mixImportSettingSectionItem2Rv.setAdapter(videoTargetTypeAdapter);
        mixImportSettingSectionItem2LandscapeRv.setAdapter(videoTargetTypeLandscapeAdapter);

        videoTargetTypeFileType.setOnClickListener(new ImportSettingsClickListener(this, 3));

        // Only the target type section reads videoTargetType; the other sections read
        // cameraTargetType or the card slots.
        updateTargetTypeIcons();

        // カメラ・ビデオ設定
        cameraDefaultCheckBox = findViewById(R.id.camera_import_setting_camera_default_check_box);
        videoDefaultCheckBox = findViewById(R.id.camera_import_setting_video_default_check_box);
        final var cameraDefaultCheckGroup = findViewById(R.id.camera_import_setting_camera_default_check_group);
        cameraDefaultCheckGroup.setOnClickListener(new ImportSettingsClickListener(this, 4));
        final var videoDefaultCheckGroup = findViewById(R.id.camera_import_setting_video_default_check_group);
        videoDefaultCheckGroup.setOnClickListener(new ImportSettingsClickListener(this, 5));
        // Both check boxes are found just above, so the null guard inside this call passes here.
        updateDefaultCheckBoxes();

        // Called a second time after every section has been painted, so the badge matches the
        // final state of importBulk's check icon.
        updateImportPeriodHelpBadge();

        this.activity = activity;
    }

    /**
     * Reorders icons for a grid whose first row holds layoutCount items. With more items than
     * that, the first layoutCount are reversed and the rest are reversed as a separate group:
     * [a,b,c,d,e] with layoutCount 3 gives c,b,a,e,d. With layoutCount 0 the whole list is
     * reversed. With layoutCount at or above the size, the whole list is reversed as well, so
     * [a,b] gives b,a. The input list is never changed; each branch builds a new list.
     */
    public static void fillReversedList(ArrayList<Integer> list, int layoutCount, ThumbnailAdapter listAdapter) {
        var list2 = new ArrayList<Integer>();

        // Equal size takes the else branch, so exactly layoutCount items are reversed as a single
        // group.
        if (list.size() > layoutCount) {
            var array1 = new ArrayList<Integer>();
            var array2 = new ArrayList<Integer>();

            for (int i = layoutCount - 1; i >= 0; i--) {
                array1.add(list.get(i));
            }
            for (int i = list.size() - 1; i >= layoutCount; i--) {
                array2.add(list.get(i));
            }

            list2.addAll(array1);
            list2.addAll(array2);
            listAdapter.setItems(list2);
            return;
        } else {
            var list3 = new ArrayList<>(list);
            Collections.reverse(list3);
            listAdapter.setItems(list3);
        }
    }

    public final void updateDefaultCheckBoxes() {
        // Returns early while either check box is still null, so calling this before the
        // constructor has looked them up does nothing.
        if (cameraDefaultCheckBox == null || videoDefaultCheckBox == null) {
            return;
        }

        final var appSettings = AppSettings.INSTANCE;
        final var isDefaultCamera = appSettings.getImportDefaultDeviceType() == DeviceType.CAMERA_DEVICE;
        // Exactly one box is ticked: camera when the stored default is CAMERA_DEVICE, video for
        // any other device type.
        final var isDefaultCameraImageId = isDefaultCamera ? R.drawable.common_text_checkbox_on : R.drawable.common_text_checkbox_off;
        cameraDefaultCheckBox.setImageResource(isDefaultCameraImageId);
        final var isDefaultVideoImageId = isDefaultCamera ? R.drawable.common_text_checkbox_off : R.drawable.common_text_checkbox_on;
        videoDefaultCheckBox.setImageResource(isDefaultVideoImageId);
    }

    public final void setDefaultDeviceType(final DeviceType deviceType) {
        final var appSettings = AppSettings.INSTANCE;
        final var editor = appSettings.editor;

        // Without an editor nothing is stored, so the refresh below re-reads the old default and
        // the check boxes do not move.
        if (editor != null) {
            editor.putInt("IMPORT_DEFAULT_DEVICE_TYPE", deviceType.code);
            // commit writes synchronously, so getImportDefaultDeviceType reads the new value in
            // the following refresh.
            editor.commit();
        }

        updateDefaultCheckBoxes();

        // The default device type also affects camera status, so listeners are notified and the
        // connection state view is repainted.
        CameraStatusNotifier.INSTANCE.postCameraStatus();
        connectStateView.scheduleRefresh();
    }

    public final void updateImportPeriodHelpBadge() {
        final var importPeriodHelpIconBadge = findViewById(R.id.camera_import_setting_import_period_help_icon_badge);
        final SharedPreferences preferences = AppSettings.INSTANCE.preferences;

        // The badge shows only when importBulk's check icon is selected and the
        // IS_SHOWN_HELP_IMPORT_TARGET preference is false or unavailable. In every other case it
        // is hidden, so while importBulk is not selected the badge is gone whatever the preference
        // says.
        importPeriodHelpIconBadge.setVisibility(importBulk.checkIcon.isSelected() ? ((preferences != null && preferences.getBoolean("IS_SHOWN_HELP_IMPORT_TARGET", false)) ? View.GONE : View.VISIBLE) : View.GONE);
    }

    public final void updateImportPeriodText() {
        // Ordinals 0 to 5 each map to one period label; any other ordinal leaves the current text
        // unchanged.
        switch (importSettings.periodMode.ordinal()) {
            case 0: {
                importBulkPeriodOtherMode.setContentText(getResources().getString(R.string.str_import_period_today));
                return;
            }
            case 1: {
                importBulkPeriodOtherMode.setContentText(getResources().getString(R.string.str_import_period_last_1_day));
                return;
            }
            case 2: {
                importBulkPeriodOtherMode.setContentText(getResources().getString(R.string.str_import_period_last_2_days));
                return;
            }
            case 3: {
                importBulkPeriodOtherMode.setContentText(getResources().getString(R.string.str_import_period_last_3_days));
                return;
            }
            case 4: {
                importBulkPeriodOtherMode.setContentText(getResources().getString(R.string.str_import_period_last_1_week));
                return;
            }
            case 5: {
                importBulkPeriodOtherMode.setContentText(getResources().getString(R.string.str_import_period_all));
                return;
            }
            default:
        }
    }

    public final void setBulkPeriodEnabled(final boolean isEnabled) {
        // Only the in-memory settings change here; persisting waits for runWhenReady.
        importSettings.periodSinceNow = isEnabled;

        importBulkPeriodSinceNow.setSelected(isEnabled);
        importBulkPeriodSinceNow.setChecked(isEnabled);
        importBulkPeriodOther.setSelected(!isEnabled);
        importBulkPeriodOther.setChecked(!isEnabled);
        // The two radio items stay mutually exclusive, and the period mode selector is enabled
        // only while the other-period option is chosen. For example, isEnabled true checks
        // since-now, unchecks other and disables the selector.
        importBulkPeriodOtherMode.setEnabled(!isEnabled);
    }

    public final void applyTab(final int layout) {
        // 0: import tab, 1: camera tab
        switch (LayoutModes.ordinalOf(layout)) {
            case 0: {
                final var importSettingScrollView = this.findViewById(R.id.camera_import_setting_import_setting_scrollview);
                importSettingScrollView.setVisibility(View.VISIBLE);

                var cameraView = (RelativeLayout) this.findViewById(R.id.camera_import_setting_camera_setting_view);

                // Removing and forgetting the linkage view means each return to the camera tab
                // builds a new one with fresh state.
                if (metadataRootView != null) {
                    cameraView.removeView(metadataRootView);
                    metadataRootView = null;
                }

                // The browse button depends on connection state, which may have changed while the
                // import tab was hidden.
                updateSelectionEnabled();
                break;
            }
            case 1: {
                final var importSettingScrollView = this.findViewById(R.id.camera_import_setting_import_setting_scrollview);
                importSettingScrollView.setVisibility(View.GONE);

                var cameraView = (RelativeLayout) this.findViewById(R.id.camera_import_setting_camera_setting_view);

                if (metadataRootView == null) {
                    metadataRootView = new CameraLinkageSelectionView(this.activity, new ImportSettingCallbacks(this));
                }

                // addView throws if the child already has a parent, so the view is configured and
                // attached only once per instance.
                if (metadataRootView.getParent() == null) {
                    metadataRootView.findViewById(R.id.mix_camera_linkage_toolbar).setVisibility(View.GONE);
                    metadataRootView.findViewById(R.id.mix_camera_linkage_back).setVisibility(View.GONE);
                    metadataRootView.findViewById(R.id.mix_camera_linkage_title_tv).setVisibility(View.GONE);
                    metadataRootView.setActivity(this.activity);
                    metadataRootView.setCameraQrButtonClickListener(new ImportSettingCallbacks(this));
                    // -1 is MATCH_PARENT in both dimensions, so the linkage view fills the camera
                    // settings container.
                    cameraView.addView(metadataRootView, new FrameLayout.LayoutParams(-1, -1));
                }
                break;
            }
        }

        switch (LayoutModes.ordinalOf(layout)) {
            case 0: {
                tabImportButton.setSelected(true);
                tabCameraButton.setSelected(false);
                break;
            }
            case 1: {
                tabImportButton.setSelected(false);
                tabCameraButton.setSelected(true);
                break;
            }
        }

        // Both the instance field and the static are updated, so later instances open on this tab
        // as well.
        tabIndex = layout;
        currentTab = layout;
    }

    public final void updateVideoCardIcon() {
        // SLOT_1 selects the card A icon; any other slot value shows card B.
        final var imageIconId = importSettings.videoCardSlot == RecordSlot.SLOT_1 ? R.drawable.common_conditions_card_a : R.drawable.common_conditions_card_b;
        var list = new ArrayList<Integer>();
        list.add(imageIconId);
        // Both adapters receive the same single-item list instance.
        videoMemoryCardAdapter.setItems(list);
        videoMemoryCardLandscapeAdapter.setItems(list);
    }

    public final void updateTargetTypeIcons() {
        var ar = new ArrayList<Integer>();
        // An icon is added only when its bit is not set: a set bit leaves that file type out of
        // the import.
        if (!importSettings.videoTargetType.intersects(1048576L)) {
            ar.add(R.drawable.send_filter_movie);
        }
        if (!importSettings.videoTargetType.intersects(1073741824L)) {
            ar.add(R.drawable.send_filter_wave);
        }
        if (!importSettings.videoTargetType.intersects(1L)) {
            ar.add(R.drawable.send_filter_image);
        }
        // ソート
        Collections.sort(ar, new FilterComparator(this));

        fillReversedList(ar, videoTargetTypeSection.calcItemWidth(false), videoTargetTypeAdapter);
        fillReversedList(ar, videoTargetTypeSection.calcItemWidth(true), videoTargetTypeLandscapeAdapter);
    }

    @Override
    public final boolean dispatchKeyEvent(final KeyEvent keyEvent) {
        // Acting only on key release means one back press calls handleBack once; the down event
        // and other keys go to the default dispatch.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            handleBack();
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public BrowseCameraView getBrowseCameraView() {
        return browseCameraView;
    }

    public MIXTopConnectStateView getCameraConnectStateView() {
        return connectStateView;
    }

    public CameraPermissionListener getCameraPermissionCallback() {
        return permissionCallback;
    }

    public MetadataSettingView getMetadataSettingView() {
        // Null until the camera tab has been built, and null again after a switch back to the
        // import tab.
        return metadataRootView != null ? metadataRootView.getmetadataSettingView() : null;
    }

    /**
     * When the import reports state 2 or 3, the task is handed to the UI thread through
     * DispatchRunnable and settings are neither saved here nor is a session requested. In any
     * other state, settings are saved and a camera session is requested before the task runs
     * synchronously. If activity is null in state 2 or 3, the task is dropped.
     */
    public final void runWhenReady(final Runnable task) {
        // Only states 2 and 3 take the deferred path; any other status, including unknown values,
        // saves and runs at once.
        final int state = ImportManager.instance.getStatus();
        if (state != 2 && state != 3) {
            importSettings.save();

            // Outside states 2 and 3, pending downloads are cancelled through cancelAll(null)
            // before the task runs on the calling thread.
            final var importManager = CameraDownloadManager.getInstance();
            importManager.cancelAll(null);

            task.run();
            return;
        }
        if (activity == null) {
            return;
        }
        // The task is wrapped in DispatchRunnable and posted, so this method returns before it
        // runs and nothing is saved on this path.
        activity.runOnUiThread(new DispatchRunnable(this, 12, task));
    }

    /**
     * Returns true on every path, so the back key is always consumed. Only the first non-null
     * handler field in the chain is consulted; if its stored action is null, none of the later
     * handlers or the dismiss logic runs for that press.
     */
    public final boolean handleBack() {
        if (backHandler != null) {
            var ad = backHandler.pendingTeardown;
            if (ad != null) {
                ad.run();
                return true;
            }
        } else if (linkageBackHandler != null) {
            var ad = linkageBackHandler.slotSelector;
            if (ad != null) {
                ad.run();
                return true;
            }
        } else if (movieBackHandler != null) {
            var ad = movieBackHandler.filterController;
            if (ad != null) {
                ad.run();
                return true;
            }
        } else if (cardBackHandler != null) {
            var ad = cardBackHandler.backAction;
            if (ad != null) {
                ad.run();
                return true;
            }
        } else if (settingBackHandler != null) {
            var ad = settingBackHandler.listener;
            if (ad != null) {
                ad.run();
                return true;
            }
        } else if (helpBackHandler != null) {
            var ad = helpBackHandler.filterController;
            if (ad != null) {
                ad.run();
                return true;
            }
        } else {
            // Within the final branch, an open metadata editor takes priority over the browse view
            // and over leaving the screen.
            if (metadataRootView != null && metadataRootView.getmetadataSettingView() != null) {
                metadataRootView.getmetadataSettingView().finishEditing();
                return true;
            }
            if (browseCameraView != null) {
                browseCameraView.handleBack();
                return true;
            }

            // The dismiss task is built before the comparison so that both outcomes below run the
            // same task.
            final var isSameSettings = new ImportSettingDismissTask(this, 0);
            final var defaultTransferSettings = new TransferSettings();
            // A freshly loaded copy holds the stored values, so comparing it with importSettings
            // shows whether anything was edited on this screen.
            defaultTransferSettings.load();

            // Objects.equals uses TransferSettings.equals; a difference routes through
            // runWhenReady, which saves before dismissing, while equal settings dismiss directly
            // without saving or cancelling downloads.
            if (!Objects.equals(importSettings, defaultTransferSettings)) {
                runWhenReady(isSameSettings);
                return true;
            }

            isSameSettings.run();
            return true;
        }
        return true;
    }

    public final void addBrowseView() {
        ConstraintLayout rootView = findViewById(R.id.camera_import_setting_base);

        // Assigning the field makes handleBack forward the back key to this browse view from now
        // on.
        browseCameraView = new BrowseCameraView(activity);

        // USB handling and auto suspend are paused before the view is shown; this method does not
        // resume them.
        ConnectionManager.instance.pauseUsb();
        ConnectionManager.instance.pauseAutoSuspend();

        // The browse view receives a ViewTeardownTask bound to the same root it is added to.
        browseCameraView.pendingAction = new ViewTeardownTask(this, rootView, 1);

        browseCameraView.refreshState();
        // LayoutParams here is ConstraintLayout's; -1 in both dimensions makes the browse view
        // fill the base layout on top of the settings.
        rootView.addView(browseCameraView, new LayoutParams(-1, -1));
    }

    /**
     * Builds the condition icons for one section from importSettings.cameraTargetType. If
     * hasFlags(longFlags) is true, the section is only told to show its all-items text and the
     * adapters are left as they are. Otherwise a pair of masks and two reserved bits are chosen by
     * isVideoType (true for the image section, false for the movie section), each set bit is
     * turned into at most one icon, and the icons are sorted and handed to both adapters.
     */
    public final void populateIcons(final MIXImportSettingSectionItem mixImportSettingSectionItem, final long longFlags, final boolean isVideoType, final ThumbnailAdapter recAdapter1, final ThumbnailAdapter recAdapter2) {
        var isHasLongFlagsOnCameraTargetType = importSettings.cameraTargetType.hasFlags(longFlags);
        mixImportSettingSectionItem.setTextAll(isHasLongFlagsOnCameraTargetType);
        if (!isHasLongFlagsOnCameraTargetType) {
            final MutableFlags mutableFlags2;
            final MutableFlags mutableFlags3;
            final long longFlags2;
            final long longFlags3;
            if (isVideoType) {
                mutableFlags2 = new MutableFlags(2047L);
                mutableFlags3 = new MutableFlags(1984L);
                longFlags2 = 16L;
                longFlags3 = 1L;
            } else {
                mutableFlags2 = new MutableFlags(1072693248L);
                mutableFlags3 = new MutableFlags(1040187392L);
                longFlags2 = 8388608L;
                longFlags3 = 1048576L;
            }
            long flags4 = importSettings.cameraTargetType.flags;
            // When the longFlags2 bit is set, every bit of mutableFlags3 is cleared from the
            // working copy, so no rated icon can appear even if rating bits are stored.
            var isRemoveRateOption = (flags4 & longFlags2) != 0;
            if (isRemoveRateOption) {
                flags4 = flags4 & (~mutableFlags3.flags);
            }
            var imageIds = new ArrayList<Integer>();
            boolean isAddedRate = false;

            // Scans bits 0 through 43; the expression isolates bit i as its own value, so with
            // flags 12 it yields 4 at i = 2, 8 at i = 3 and 0 elsewhere.
            for (int i = 0; i <= 43; i++) {
                final long flags5 = ((flags4 >> i) & 1) << i;
                if (flags5 != 0 && mutableFlags2.hasFlags(flags5)) {
                    // The section's own flag and the two reserved bits never produce an icon.
                    if (flags5 == longFlags || flags5 == longFlags2 || flags5 == longFlags3) {
                        continue;
                    }
                    if (mutableFlags3.hasFlags(flags5)) {
                        // Any number of bits that mutableFlags3.hasFlags accepts collapse into one
                        // rated icon, added at the first such bit.
                        if (!isAddedRate) {
                            isAddedRate = true;
                            imageIds.add(R.drawable.common_conditions_rated);
                        }
                        continue;
                    }
                    var imageId = 0;
                    // Only values 4 and 4194304 (protected) and 8 (voice memo) map to icons; every
                    // other bit the mask accepts is dropped. For example, with isVideoType true
                    // and flags 12, the image section shows protected and voice memo.
                    if (flags5 == 4L || flags5 == 4194304L) {
                        imageId = R.drawable.common_conditions_protected;
                    } else if (flags5 == 8L) {
                        imageId = R.drawable.common_conditions_voicememo;
                    }
                    if (imageId != 0) {
                        imageIds.add(imageId);
                    }
                }
            }
            // ソート
            Collections.sort(imageIds, new FilterComparator(this));

            // Both adapters get the same sorted icons, each reordered with the item count for its
            // orientation.
            fillReversedList(imageIds, mixImportSettingSectionItem.calcItemWidth(false), recAdapter1);
            fillReversedList(imageIds, mixImportSettingSectionItem.calcItemWidth(true), recAdapter2);
        }
    }

    public final void showMessage(final String szMsg) {
        final var manager = new AlertDialogHelper(null);
        // The dialog is built against this view's context and shown with an OK button.
        manager.show(this.getContext(), 1, null, null, szMsg, R.string.str_common_ok, 0, true, false);
        manager.showDialog();
    }

    public final void showHelpDialog(final Context context, final String helpText) {
        final var rootView = (ViewGroup) findViewById(R.id.camera_import_setting_base);
        // Attaching to the base layout lets findViewById on this view find the overlay right after
        // inflation.
        LayoutInflater.from(context).inflate(R.layout.setting_help_dialog_view, rootView, true);
        helpDialogView = findViewById(R.id.setting_help_dialog_view);
        // A high elevation draws the overlay above sibling views in the base layout.
        helpDialogView.setElevation(100.0f);

        final var helpDialogText = (TextView) helpDialogView.findViewById(R.id.help_dialog_text);
        helpDialogText.setText(helpText);

        final var helpDialogCloseButton = findViewById(R.id.help_dialog_close_btn);
        // The close button shares secondaryClickHandler, which is separate from the tab buttons'
        // handler.
        helpDialogCloseButton.setOnClickListener(secondaryClickHandler);
    }

    public void setBrowseCameraView(final BrowseCameraView view) {
        browseCameraView = view;
    }

    public final void updateSelectionEnabled() {
        // Only SELECTION_IMPORT queries the connection; in any other mode the browse button is
        // disabled without asking.
        final var isSelectionImport = importSettings.importMode == ImportMode.SELECTION_IMPORT;

        var isCameraConnected = false;
        if (isSelectionImport) {
            isCameraConnected = jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity.isCameraConnected();
        }

        importSelectionBrowseButton.setEnabled(isCameraConnected);
    }

    public final void updateSlotCardIcon() {
        final var imageIconId = importSettings.cardSlot == CardSlot.SLOT_1 ? R.drawable.common_conditions_card_1 : R.drawable.common_conditions_card_2;
        var imageIds = new ArrayList<Integer>();
        imageIds.add(imageIconId);
        cameraMemoryCardAdapter.setItems(imageIds);
        cameraMemoryCardLandscapeAdapter.setItems(imageIds);
    }

    public final void updateMovieSection() {
        // A true hasFlags result marks movies as excluded: both adapters are emptied, the excluded
        // text is shown and both grids are hidden.
        if (importSettings.cameraTargetType.hasFlags(1048576L)) {
            {
                var cameraMovieImageIds = new ArrayList<Integer>();
                cameraMovieAdapter.setItems(cameraMovieImageIds);
                var cameraMovieLandImageIds = new ArrayList<Integer>();
                cameraMovieLandscapeAdapter.setItems(cameraMovieLandImageIds);
            }
            {
                cameraMovieSection.allImportText.setText(cameraMovieSection.getResources().getString(R.string.str_import_setting_excluded));
                cameraMovieSection.allImportText.setVisibility(View.VISIBLE);
                cameraMovieSection.recyclerView.setVisibility(View.GONE);
                cameraMovieSection.recyclerViewLandscape.setVisibility(View.GONE);
            }

            return;
        } else {
            // 2097152 is the section flag passed as longFlags, so a true check on it shows the
            // all-items text instead of icons.
            populateIcons(cameraMovieSection, 2097152L, false, cameraMovieAdapter, cameraMovieLandscapeAdapter);
        }
    }

    public final void updateImageSection() {
        // Mirrors the movie section, but flag 1 marks images as excluded and 2 is passed as the
        // section flag.
        if (importSettings.cameraTargetType.hasFlags(1L)) {
            {
                var imageIds = new ArrayList<Integer>();
                cameraImageAdapter.setItems(imageIds);
                var cameraImageLandImageIds = new ArrayList<Integer>();
                cameraImageLandscapeAdapter.setItems(cameraImageLandImageIds);
            }
            {
                cameraImageSection.allImportText.setText(cameraImageSection.getResources().getString(R.string.str_import_setting_excluded));
                cameraImageSection.allImportText.setVisibility(View.VISIBLE);
                cameraImageSection.recyclerView.setVisibility(View.GONE);
                cameraImageSection.recyclerViewLandscape.setVisibility(View.GONE);
            }

            return;
        } else {
            populateIcons(cameraImageSection, 2L, true, cameraImageAdapter, cameraImageLandscapeAdapter);
        }
    }

    /**
     * Applies one visibility to every camera and video section view, so both device blocks always
     * show or hide together.
     */
    public final void setCameraViewsVisibility(final int visibility) {
        {
            this.findViewById(R.id.camera_import_camera_setting_subject).setVisibility(visibility);
            this.findViewById(R.id.camera_import_setting_camera_icon).setVisibility(visibility);
            this.findViewById(R.id.camera_import_setting_camera_default_check_box).setVisibility(visibility);
            this.findViewById(R.id.camera_import_setting_camera_default_check_title).setVisibility(visibility);
            this.findViewById(R.id.camera_import_setting_camera_memory_card).setVisibility(visibility);
            this.findViewById(R.id.camera_import_setting_camera_image).setVisibility(visibility);
            this.findViewById(R.id.camera_import_setting_camera_movie).setVisibility(visibility);
        }
        {
            this.findViewById(R.id.camera_import_video_setting_subject).setVisibility(visibility);
            this.findViewById(R.id.camera_import_setting_video_icon).setVisibility(visibility);
            this.findViewById(R.id.camera_import_setting_video_default_check_box).setVisibility(visibility);
            this.findViewById(R.id.camera_import_setting_video_default_check_title).setVisibility(visibility);
            this.findViewById(R.id.camera_import_setting_video_memory_card).setVisibility(visibility);
            this.findViewById(R.id.camera_import_setting_video_target_type).setVisibility(visibility);
        }
    }

    /**
     * Selects importBulk, hides the browse row, shows the period controls and shows the camera and
     * video sections.
     */
    public final void showImportSelectionMode() {
        importSelection.setSelected(false);
        importBulk.setSelected(true);
        importSelection.setChecked(false);
        // The item's background drawable is swapped here; showCameraSelectionMode puts back the
        // plain one.
        importSelection.setBackground(R.drawable.selector_list_item_selection_background_bottom_radius);
        importBulk.setChecked(true);
        importSelectionBrowse.setVisibility(View.GONE);
        importPeriod.setVisibility(View.VISIBLE);
        importPeriodHelpIcon.setVisibility(View.VISIBLE);
        importBulkPeriodSinceNow.setVisibility(View.VISIBLE);
        importBulkPeriodOther.setVisibility(View.VISIBLE);
        importBulkPeriodOtherMode.setVisibility(View.VISIBLE);

        setCameraViewsVisibility(View.VISIBLE);
    }

    /**
     * The opposite of showImportSelectionMode: importSelection is selected, the browse row is
     * shown and the period controls and device sections are hidden.
     */
    public final void showCameraSelectionMode() {
        importSelection.setSelected(true);
        importBulk.setSelected(false);
        importSelection.setChecked(true);
        importSelection.setBackground(R.drawable.selector_list_item_selection_background);
        importBulk.setChecked(false);
        importSelectionBrowse.setVisibility(View.VISIBLE);

        // Runs after the browse row is made visible, so the button appears already enabled or
        // disabled to match the mode and connection.
        updateSelectionEnabled();

        importPeriod.setVisibility(View.GONE);
        importPeriodHelpIcon.setVisibility(View.GONE);
        importBulkPeriodSinceNow.setVisibility(View.GONE);
        importBulkPeriodOther.setVisibility(View.GONE);
        importBulkPeriodOtherMode.setVisibility(View.GONE);

        setCameraViewsVisibility(View.GONE);
    }
}
