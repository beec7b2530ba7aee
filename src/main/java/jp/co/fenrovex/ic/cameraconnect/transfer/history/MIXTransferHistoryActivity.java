/*
 * Screen that lists transfer history, lets the user select entries and send them again, and picks
 * up changes from a separate filter screen. onCreate finds the views and wires click listeners,
 * told apart by their index. It also builds the list inside historyView (adapter, vertical layout
 * manager, sticky header) and starts a background thread. A result with request code 100 rebuilds
 * the adapter's visible rows and refreshes the filter banner, empty message, buttons and selection
 * count. startTransfer turns each selected entry into a MediaItem, queues it in TransferQueue,
 * then releases the list and finishes. The portrait bottom bar and landscape top bar are swapped
 * in onCreate, onResume and onConfigurationChanged, with lastConfiguration holding the
 * configuration last applied.
 */
package jp.co.fenrovex.ic.cameraconnect.transfer.history;

import app.dialog.MultiCallback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.ScreenBackInvokedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.transfer.MediaItem;
import app.transfer.TransferHelper;
import app.transfer.EntryMatcher;
import app.transfer.TransferQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageLabelButton;
import jp.co.fenrovex.ic.ctp.R;

import app.scene.AppLaunchHelper;

import app.tasks.TransferHistorySingleView;
import app.tasks.CallbackTask;
import app.tasks.ScrollBarListener;
import app.tasks.HistoryAdapter;
import app.tasks.SectionHeaderView;
import app.tasks.TransferHistoryClickListener;
import app.tasks.TransferHistoryActivityHolder;
import app.tasks.BitFlags;
import app.tasks.TransferHistoryItem;
import app.tasks.TransferHistorySettingView;

import app.camera.BaseActivity;
import app.camera.AppSettings;

import app.util.LayoutModes;

import app.media.MediaFileUtils;
import app.media.IntentHandler;
import app.media.MediaScanner;

import app.share.DispatchConsumer;

import app.callback.FilterPredicate;

import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.RecyclerView.ItemAnimator;

public class MIXTransferHistoryActivity extends BaseActivity {

    public MIXHistorySectionImageView historyView;
    public FrameLayout transferLayout;
    public ImageButton transferButtonLand;
    public TextView noHistoryMessage;
    public View noHistoryMessageBase;

    public TransferHistorySettingView transferOverlay;
    public TransferHistorySingleView previewPanel;

    public TextView toastText;
    public TextView selectNumber;
    public TextView selectNumberLand;
    public ImageButton filterButton;
    public LinearLayout filterApplyingMessage;
    public View filterLineTop;
    public TextView filterApplyingText;
    public MIXImageLabelButton retransferButton;
    /**
     * Compared in onActivityResult with the stored filter state to decide whether the list must be
     * rebuilt.
     */
    public long lastFilterState = 15L;

    /**
     * Handed to the HistoryAdapter in onCreate and scanned directly by updateTransferButtons.
     */
    public final ArrayList<TransferHistoryItem> historyItems = new ArrayList<>();

    public LinearLayout topBarLand;

    /**
     * Snapshot used by onConfigurationChanged to diff against the incoming configuration.
     */
    public final Configuration lastConfiguration = new Configuration();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_transfer_history_activity);

        this.noHistoryMessageBase = findViewById(R.id.transfer_history_view_no_history_message_base);
        this.noHistoryMessage = findViewById(R.id.transfer_history_view_no_history_message);
        this.historyView = findViewById(R.id.transfer_history_view_history_list);
        this.transferLayout = findViewById(R.id.transfer_history_view_transfer_layout);
        this.transferButtonLand = findViewById(R.id.transfer_history_view_transfer_button_land);
        this.filterApplyingMessage = findViewById(R.id.transfer_history_filter_applying_message);
        this.filterLineTop = findViewById(R.id.transfer_history_filter_line_top);
        this.filterApplyingText = findViewById(R.id.transfer_history_filter_applying_message_text);
        this.toastText = findViewById(R.id.transfer_history_view_toast);

        this.retransferButton = findViewById(R.id.transfer_history_view_retransfer_button);
        this.selectNumber = findViewById(R.id.transfer_history_view_select_number);
        this.selectNumberLand = findViewById(R.id.transfer_history_view_select_number_land);

        this.topBarLand = findViewById(R.id.upload_transfer_history_top_bar_group_for_land);

        findViewById(R.id.upload_transfer_history_toolbar_back_btn).setOnClickListener(new TransferHistoryClickListener(this, 0));
        filterButton = this.findViewById(R.id.upload_transfer_history_filter_btn);
        filterButton.setOnClickListener(new TransferHistoryClickListener(this, 1));
        findViewById(R.id.upload_transfer_history_setting_btn).setOnClickListener(new TransferHistoryClickListener(this, 2));

        // Set up the history list with its sticky section header
        MIXHistorySectionImageView view = historyView;
        TransferHistoryActivityHolder itemClickListener = new TransferHistoryActivityHolder(this);
        TransferHistoryActivityHolder selectionListener = new TransferHistoryActivityHolder(this);
        setTheme(R.style.CCImageVerticalScrollbar);
        // The RecyclerView is added before the header at the later addView call, so the
        // FrameLayout draws the header on top of the list.
        view.addView(view.recyclerView = new RecyclerView(this, null));
        view.recyclerView.setHasFixedSize(true);
        HistoryAdapter adapter = new HistoryAdapter(historyItems);
        // Stable ids let the RecyclerView keep row identity across notifyDataSetChanged.
        adapter.setHasStableIds(true);
        adapter.headerCallback = view;
        view.recyclerView.setAdapter(adapter);
        view.adapter = adapter;
        RecyclerView recyclerView = view.recyclerView;
        view.getContext();
        // Orientation 1 is vertical, and false keeps items in normal top-to-bottom order.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), 1, false));
        if ((WindowManager) getSystemService("window") != null) {
            AppLaunchHelper.getInstance();
            Point point = AppLaunchHelper.getWindowSize(this);
            int cellWidth = view.getResources().getDimensionPixelSize(R.dimen.image_multi_cell_small_width);
            int cellHeight = view.getResources().getDimensionPixelSize(R.dimen.image_multi_cell_small_height);
            // Number of small cells that fit on the screen
            int cellCount = point.x * point.y / cellWidth / cellHeight;
            // Sizes the recycled-view pool for view type 2 to about one screenful of small cells,
            // so fast scrolling can reuse holders instead of inflating new ones.
            view.recyclerView.getRecycledViewPool().setMaxRecycledViews(2, cellCount);
        }
        adapter.host = itemClickListener;
        adapter.selectionListener = new MultiCallback(view, 9, selectionListener);
        ItemAnimator itemAnimator = view.recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        Context context = view.getContext();
        (view.sectionHeaderView = new SectionHeaderView(context, 0)).setHeaderActionCallback(view);
        // Full width and wrap-content height, layered over the RecyclerView added earlier.
        view.addView(view.sectionHeaderView, new FrameLayout.LayoutParams(-1, -2));
        view.recyclerView.addOnScrollListener(new ScrollBarListener(0, view));

        // Both send buttons start disabled, and only updateTransferButtons enables them.
        transferButtonLand.setEnabled(false);
        transferButtonLand.setOnClickListener(new TransferHistoryClickListener(this, 3));
        retransferButton.setEnabled(false);
        retransferButton.setText(R.string.str_transfer_base_state_view_filter_send_error);
        retransferButton.setOnClickListener(new TransferHistoryClickListener(this, 4));
        this.filterApplyingMessage.setOnClickListener(new TransferHistoryClickListener(this, 5));

        // Loading runs off the main thread, so the list, counts and buttons are filled in by
        // whatever that task later calls back.
        Thread thread = new Thread(new CallbackTask(1, new DispatchConsumer(3, this)));
        thread.start();

        // Initial bar layout for the current orientation, repeated in onResume and
        // onConfigurationChanged.
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.transferLayout.setVisibility(View.VISIBLE);
            this.topBarLand.setVisibility(View.GONE);
        } else {
            this.transferLayout.setVisibility(View.GONE);
            this.topBarLand.setVisibility(View.VISIBLE);
        }

        updateSelectCount();

        final View transferHistoryCoachBackground = this.findViewById(R.id.transfer_history_coach_background);
        transferHistoryCoachBackground.setOnClickListener(new TransferHistoryClickListener(this, 6));

        OnBackInvokedDispatcher onBackInvokedDispatcher = this.getOnBackInvokedDispatcher();
        // onDestroy unregisters a newly built ScreenBackInvokedCallback rather than this
        // instance, so the unregister only matches if ScreenBackInvokedCallback defines equality.
        OnBackInvokedCallback onBackInvokedCallback = new ScreenBackInvokedCallback(3, this);
        // Priority 0 is the default priority on the dispatcher.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(0, onBackInvokedCallback);
    }

    public final void updateFilterMessage() {
        // Bit 1 stands for no filtering. Only when it is clear are the remaining set bits counted
        // as active filters.
        long state = AppSettings.INSTANCE.getTransferHistoryFilterStateType();
        int filteredCount = 0;
        if (0 == (state & 1L))
            filteredCount = Long.bitCount(new BitFlags(state & ~1L).flags);

        // The banner and the selected look of the filter button also stay off while the filter
        // button is disabled.
        if (0 < filteredCount && filterButton.isEnabled()) {
            filterApplyingMessage.setVisibility(View.VISIBLE);
            filterLineTop.setVisibility(View.VISIBLE);
            String filterText = getString(R.string.str_image_filter_apply_title) + " (" + filteredCount + ")";
            filterApplyingText.setText(filterText);
            filterButton.setSelected(true);
        }
        else {
            filterApplyingMessage.setVisibility(View.GONE);
            filterLineTop.setVisibility(View.GONE);
            filterButton.setSelected(false);
        }
    }

    public final void updateNoHistoryMessage() {

        // Reads 0 when no adapter is attached, so the empty-state message is shown in that case
        // too.
        int historyCount = historyView.getFilteredItemCount();
        boolean hasHistory = 0 < historyCount;
        if (hasHistory) {
            noHistoryMessage.setVisibility(View.GONE);
        } else {
            String noHistoryString = getString(R.string.str_transfer_history_no_history);
            noHistoryMessage.setText(noHistoryString);
            noHistoryMessage.setVisibility(View.VISIBLE);
        }
        noHistoryMessageBase.setVisibility(hasHistory ? View.GONE : View.VISIBLE);
    }

    public final void updateSelectCount() {
        List<TransferHistoryItem> selectedItems = historyView.getSelectedItems();
        int selectCount = selectedItems.size();
        // Caps the label: 999 shows as "999", while 1000 or more, for example 1234, shows as
        // "999+".
        String selectedString = (selectCount < 1000)
                ? String.valueOf(selectCount)
                : "999+";
        selectNumber.setText(selectedString);
        selectNumberLand.setText(selectedString);
    }

    public final void updateTransferButtons() {
        // Both send buttons are enabled only if at least one history item matches predicate 20,
        // the same code used in the final filter of getSelectedItems.
        boolean existErrorItem = historyItems.stream().anyMatch(new FilterPredicate(20));
        transferButtonLand.setEnabled(existErrorItem);
        retransferButton.setEnabled(existErrorItem);
    }

    public final void startTransfer() {
        // Disabled before queueing, so another tap cannot queue the same selection again before
        // the screen finishes.
        this.transferButtonLand.setEnabled(false);
        this.retransferButton.setEnabled(false);
        List<TransferHistoryItem> selectedItems = historyView.getSelectedItems();

        TransferQueue monitor = TransferQueue.INSTANCE;
        // Flags are cleared once before the batch, not for each item.
        monitor.clearFlags();
        for (TransferHistoryItem fileInfo : selectedItems) {
            TransferHelper helper = TransferHelper.INSTANCE;
            // The same random id becomes the MediaItem path and the key passed to submitTransfer,
            // linking the queued item to its submission.
            String id = UUID.randomUUID().toString();
            MediaItem mediaItem = new MediaItem();
            mediaItem.state = 1;
            mediaItem.progress = 1;
            mediaItem.retryCount = 0;
            String uploadedFormat = null;
            mediaItem.thumbnailSource = null;
            mediaItem.mediaFile = null;
            mediaItem.label = null;
            mediaItem.source = null;
            mediaItem.fileSize = null;
            mediaItem.remoteName = null;
            mediaItem.errorMessage = null;
            mediaItem.protocol = null;
            mediaItem.connection = null;
            mediaItem.task = null;
            mediaItem.startTime = null;
            mediaItem.endTime = null;
            mediaItem.path = id;
            mediaItem.thumbnailSource = fileInfo;
            String extension = fileInfo.extension;
            int status = fileInfo.status;
            mediaItem.errorMessage = extension;
            String name = fileInfo.title;
            // An empty title falls back to the entry's path. The title must not be null, because
            // isEmpty would throw.
            if (name.isEmpty()) {
                name = fileInfo.path;
            }
            mediaItem.remotePath = name;
            mediaItem.label = null;
            mediaItem.protocol = fileInfo.metadata;
            mediaItem.connection = fileInfo.previewData;
            // Map the history status to the transfer state
            int transferState;
            // Ordinals 1 to 7 map to transfer states 2 to 8, one higher than the ordinal, and
            // every other value, 0 included, maps to 1. Example: ordinal 3 gives state 4.
            switch (LayoutModes.ordinalOf(status)) {
                case 1:
                    transferState = 2;
                    break;
                case 2:
                    transferState = 3;
                    break;
                case 3:
                    transferState = 4;
                    break;
                case 4:
                    transferState = 5;
                    break;
                case 5:
                    transferState = 6;
                    break;
                case 6:
                    transferState = 7;
                    break;
                case 7:
                    transferState = 8;
                    break;
                default:
                    transferState = 1;
                    break;
            }
            mediaItem.progress = transferState;
            mediaItem.fileSize = fileInfo.fileSize;
            mediaItem.remoteName = fileInfo.identifier;
            mediaItem.startTime = fileInfo.createdDate;
            mediaItem.retryCount = 0;
            // The state is set before the item is handed to the queue.
            mediaItem.updateState(4);
            monitor.addTransfer(mediaItem);

            // Only statuses 6, 7 and 8 with a non-null extension look for a matching selected
            // entry and take the file extension from its title, or its path when the title is
            // empty. Every other entry submits a null format.
            if ((status == 6 || status == 7 || status == 8) && fileInfo.extension != null) {
                TransferHistoryItem failedFileInfo = (TransferHistoryItem) selectedItems.stream()
                        .filter(new EntryMatcher(fileInfo, 1))
                        .findFirst()
                        .orElse(null);
                if (failedFileInfo != null) {
                    String path = failedFileInfo.title;
                    if (path.isEmpty()) {
                        path = failedFileInfo.path;
                    }
                    uploadedFormat = MediaFileUtils.getExtension(path);
                }
            }
            monitor.state.submitTransfer(id, fileInfo, uploadedFormat);
        }
        // Reached even when the selection is empty, so the screen always closes after a send.
        releaseAndFinish();
    }

    public final void handleBackPress() {
        // Back closes one layer per press, innermost first: the preview's metadata view, then the
        // preview itself, then a visible settings overlay, and only then the screen.
        if (null != this.previewPanel && View.VISIBLE == previewPanel.getVisibility()) {
            if (null != previewPanel.metadataView) {
                previewPanel.clearMetadataView();
            } else if (null != previewPanel.listener) {
                previewPanel.listener.removeHistoryView();
            }
            return;
        } else
        if (transferOverlay != null && View.VISIBLE == transferOverlay.getVisibility()) {
            transferOverlay.dismissSetting();
            return;
        }
        releaseAndFinish();
    }

    /**
     * Clears the adapter's callbacks and detaches the layout manager and adapter so the list stops
     * referring back to this activity. Afterwards getSelectedItems and getFilteredItemCount return
     * empty results.
     */
    public final void releaseAndFinish() {
        if(this.historyView.recyclerView != null){
            if(this.historyView.adapter != null) {
                this.historyView.adapter.host = null;
                this.historyView.adapter.selectionListener = null;

                this.historyView.recyclerView.setLayoutManager(null);
                this.historyView.recyclerView.setAdapter(null);
                this.historyView.adapter = null;
            }
        }
        super.finish();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled when the key is released, and returns true to consume it; the key-down
        // event still goes to the default handling.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && KeyEvent.ACTION_UP == event.getAction()) {
            // Whenever an overlay has been created, back is sent to it to dismiss, whether or not
            // it is showing.
            if (this.transferOverlay != null) {
                this.transferOverlay.dismissSetting();
            } else {
                handleBackPress();
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        Configuration oldConfig = this.lastConfiguration;
        // Only an orientation change relayouts the bars and preview. Example: portrait to
        // landscape sets the orientation bit in the diff, while a locale-only change does not.
        if (0 != (ActivityInfo.CONFIG_ORIENTATION & oldConfig.diff(newConfig))) {
            int orientation = newConfig.orientation;
            if (null != previewPanel) {
                previewPanel.applyOrientation(orientation);
                if (null != previewPanel.metadataView) {
                    previewPanel.metadataView.setOrientation(orientation);
                }
            }
            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                this.transferLayout.setVisibility(View.VISIBLE);
                this.topBarLand.setVisibility(View.GONE);
            } else {
                this.transferLayout.setVisibility(View.GONE);
                this.topBarLand.setVisibility(View.VISIBLE);
            }
        }
        super.onConfigurationChanged(newConfig);
        // Saved after handling so the next change is diffed against this configuration.
        oldConfig.setTo(newConfig);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the list only for request 100 with RESULT_OK and a stored filter state that
        // differs from lastFilterState.
        if (100 == requestCode
                && RESULT_OK == resultCode
                && lastFilterState != AppSettings.INSTANCE.getTransferHistoryFilterStateType())
        {
            updateFilterMessage();
            MIXHistorySectionImageView view = historyView;
            if (null != view.adapter) {
                // Visible indices must be recomputed before notifyDataSetChanged, because the
                // adapter's count and the header lookup both read them.
                view.adapter.rebuildVisibleIndices();
                view.adapter.notifyDataSetChanged();
                if (view.sectionHeaderView != null) {
                    // The sticky header is hidden when the filter leaves no rows and shown
                    // otherwise.
                    int sectionHeaderViewVisibility = view.adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE;
                    view.sectionHeaderView.setVisibility(sectionHeaderViewVisibility);
                    if (sectionHeaderViewVisibility == View.VISIBLE) {
                        // Posted rather than run directly, so it runs after the current message
                        // and after the layout requested by notifyDataSetChanged.
                        view.post(new CallbackTask(0, view));
                    }
                }
            }

            updateNoHistoryMessage();

            updateTransferButtons();
            updateSelectCount();
        } else if (3 == requestCode) {
            IntentHandler intentHandler = MediaScanner.instance.handler;
            if (null != intentHandler) {
                intentHandler.onIntentReceived(data);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        OnBackInvokedDispatcher onBackInvokedDispatcher = this.getOnBackInvokedDispatcher();
        OnBackInvokedCallback onBackInvokedCallback = new ScreenBackInvokedCallback(3, this);
        onBackInvokedDispatcher.unregisterOnBackInvokedCallback(onBackInvokedCallback);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Configuration configuration = getResources().getConfiguration();
        // Refreshes the snapshot so the next configuration diff starts from the configuration in
        // effect now.
        this.lastConfiguration.setTo(configuration);

        int orientation = getResources().getConfiguration().orientation;
        if (null != previewPanel) {
            previewPanel.applyOrientation(orientation);
            if (null != previewPanel.metadataView) {
                previewPanel.metadataView.setOrientation(orientation);
            }
        }
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            this.transferLayout.setVisibility(View.VISIBLE);
            this.topBarLand.setVisibility(View.GONE);
        }
        else {
            this.transferLayout.setVisibility(View.GONE);
            this.topBarLand.setVisibility(View.VISIBLE);
        }
        // Show the coach mark only the first time
        AppSettings settings = AppSettings.INSTANCE;
        SharedPreferences preferences = settings.preferences;
        // With no preferences available the coach mark is shown. Otherwise it shows until the flag
        // is stored.
        boolean showCoachMark = null != preferences ? !preferences.getBoolean("IS_SHOWN_COACH_MARK_TRANSFER_HISTORY", false) : true;
        if (showCoachMark) {
            this.findViewById(R.id.transfer_history_coach_background).setVisibility(View.VISIBLE);
            this.findViewById(R.id.transfer_history_coach_server_setting_top).setVisibility(View.VISIBLE);
            this.findViewById(R.id.transfer_history_coach_server_setting_body).setVisibility(View.VISIBLE);

            SharedPreferences.Editor editor = settings.editor;
            if (null != editor) {
                // commit writes the flag at once, so the next resume hides the coach mark. With no
                // editor the flag is not saved and the coach mark shows again.
                editor.putBoolean("IS_SHOWN_COACH_MARK_TRANSFER_HISTORY", true);
                editor.commit();
            }
        } else {
            this.findViewById(R.id.transfer_history_coach_background).setVisibility(View.GONE);
            this.findViewById(R.id.transfer_history_coach_server_setting_top).setVisibility(View.GONE);
            this.findViewById(R.id.transfer_history_coach_server_setting_body).setVisibility(View.GONE);
        }
    }
}
