/*
 * Shows the progress of the upload queue, either across every destination preset or for one
 * selected preset, and lets the user pause, cancel, retry and page between presets. The view
 * listens to TransferQueue.INSTANCE through the TransferListener callbacks: onUpdate hands work to
 * a single-thread executor, while onRefresh and onJobChanged recount item states and post view
 * changes through activity.runOnUiThread. Most state is read back from the queue when needed,
 * because getItemsForPreset filters a fresh copy of it by selectedPresetName, and countStates and
 * updateStateCounts turn item states into counters and button states. setActivity must be called
 * before the view is attached, since onAttachedToWindow builds the indication list from that
 * activity and finds and wires each child view. onDetachedFromWindow clears the activity, stops
 * both executors and unregisters the observers.
 */
package app.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.callback.FileEntry;
import app.callback.FileType;
import app.callback.FilterPredicate;
import app.callback.FilterPredicate2;
import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.camera.OperationMode;
import app.common.MessageRunnable;
import app.database.AccountManager;
import app.database.CallbackDispatcher;
import app.dialog.ActionRunnable;
import app.dialog.DispatchRunnable;
import app.ftp.SendPreset;
import app.gallery.ActivityCleanupTask;
import app.importer.CameraDownloadManager;
import app.metadata.preset.AnimationEndHandler;
import app.metadata.preset.EmptyViewUpdater;
import app.metadata.preset.MultiModeListAdapter;
import app.metadata.preset.PresetAnimationEndListener;
import app.metadata.preset.PresetNameFilter;
import app.storage.AppPaths;
import app.scene.SceneUtils;
import app.share.DispatchConsumer;
import app.util.LayoutModes;
import app.tasks.TransferHistoryItem;

import java.util.ArrayList;
import java.util.Collections;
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

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageLabelButton;
import jp.co.fenrovex.ic.cameraconnect.transfer.MIXTransferCurrentProgressView;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Child views are only found and wired in onAttachedToWindow, so almost every view field stays
 * null between construction and the first attach.
 */
public final class TransferSelectStateView extends FrameLayout implements TransferListener {
    /**
     * Static, so each instance that attaches overwrites it with its own toast view and the last
     * one attached wins.
     */
    public static TextView sIndicatorTitle;
    public ConstraintLayout constraintLayout;
    public TextView portTitle;
    public TextView landTitle;
    public LinearLayout landOperationArea;
    public View portBottomArea;
    public ImageButton pauseButton;
    public ImageButton landAllCancelButton;
    public ImageButton landRetryButton;
    public MIXImageLabelButton portPauseButton;
    public MIXImageLabelButton portAllCancelButton;
    public MIXImageLabelButton portRetryButton;
    /**
     * Holds the landscape and portrait pause buttons once attached; updatePauseButtons applies the
     * paused state to each entry.
     */
    public List lockButtons;
    public TextView errorEmptyText;
    public LinearLayout lockingArea;
    public FrameLayout lockingTopBar;
    public TextView lockToast;
    public MIXTransferCurrentProgressView currentProgressView;
    public FrameLayout filterRadioArea;
    public RadioGroup filterRadioGroup;
    public RadioButton allFilterRadio;
    public RadioButton errorFilterRadio;
    public TextView remainCountText;
    public TextView canceledCountText;
    public TextView errorCountText;
    public TextView successCountText;
    public ImageView portraitPrevServerButton;
    public ImageView portraitNextServerButton;
    public ImageView landscapePrevServerButton;
    public ImageView landscapeNextServerButton;
    public RecyclerView listRecyclerView;
    public TransferListAdapter listAdapter;
    public TransferStateView indicationList;
    public EmptyViewUpdater adapterObserver = null;
    public Activity activity;
    public boolean ignoredFlag = false;
    /**
     * Guards filterItems, so a copy of the queue is built under one lock even when several threads
     * call it.
     */
    public final Object lockObject = new Object();
    /**
     * A private copy of the configuration seen last; onConfigurationChanged diffs each new
     * configuration against it.
     */
    public final Configuration lastConfiguration;
    public final CameraDownloadManager settings = CameraDownloadManager.getInstance();
    /**
     * When false, running and submitted lists are reversed before use, so the first item looked at
     * is the last one in queue order.
     */
    public boolean processFromTop = false;

    public Dialog dialog = null;
    public AlertDialogHelper runningChecker = null;

    /**
     * Set on detach and cleared on attach; onUpdate drops callbacks while it is true.
     */
    public boolean destroyed;
    /**
     * Single-thread executor for RefreshTask work from onUpdate, so updates run one at a time in
     * the order they arrive.
     */
    public ExecutorService executor = null;
    /**
     * Separate single-thread executor for FileActionTask work from submitItems, so resume or retry
     * batches never wait behind refresh tasks.
     */
    public ExecutorService resumeExecutor = null;

    /**
     * The empty string means no single preset is chosen; see isShowingAll for how it combines with
     * singleDestination.
     */
    public String selectedPresetName = "";
    public boolean singleDestination = false;
    public ActivityCleanupTask pendingCallback = null;
    /**
     * Insertion order is the cycling order used by selectPreviousPreset and selectNextPreset;
     * addUploadingPreset keeps names unique.
     */
    public ArrayList<String> uploadingPresetNames = new ArrayList<>();
    /**
     * Remembered so updateRetryButtons can reapply it to whichever retry button matches the
     * current orientation.
     */
    public boolean sendRetryEnabled = false;

    /**
     * Inflates the layout into this frame, but no children are looked up yet; lastConfiguration is
     * a new Configuration built from the current one, so later setTo calls never change the
     * resources' own configuration.
     */
    public TransferSelectStateView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(context).inflate(R.layout.transfer_select_state_view, this);
        this.lockButtons = new ArrayList();
        this.lastConfiguration = new Configuration(getResources().getConfiguration());
        this.uploadingPresetNames = new ArrayList<>();
    }

    /**
     * Refreshes the state area from precomputed counts plus the item list. Filter radios show only
     * when counts.total is above zero, and reaching zero also resets the filter to "all". Retry is
     * enabled by any failure, and cancel-all by either active or skipped items. The four count
     * texts are computed again from mediaItems, where ordinal 11 counts as remaining rather than
     * skipped. An empty list shows "-" in each counter, which is different from a list that holds
     * items but has a counter at zero. The indication list is closed at the end.
     */
    public static void updateStateCounts(TransferSelectStateView view, StateCounts counts, ArrayList<MediaItem> mediaItems) {
        // Visibility
        if (counts.total > 0) {
            view.currentProgressView.setVisibility(View.VISIBLE);
            view.filterRadioArea.setVisibility(View.VISIBLE);
        } else {
            view.filterRadioArea.setVisibility(View.GONE);
            view.setIsFiltering(false);
        }

        // Buttons
        view.setIsEnableSendRetryBtn(counts.failed > 0);
        // Both the active and the skipped branch enable the same button, so only "none active and
        // none skipped" disables it.
        if (counts.active > 0) {
            view.setIsAllCancelButtonEnabled(true);
        } else if (counts.skipped > 0) {
            view.setIsAllCancelButtonEnabled(true);
        } else {
            view.setIsAllCancelButtonEnabled(false);
        }

        // Count Texts
        int remain = 0;
        int canceled = 0;
        int failed = 0;
        int success = 0;
        boolean error = false;
        for (MediaItem item : mediaItems) {
            switch (LayoutModes.ordinalOf(item.state)) {
                case 3:
                case 4:
                case 8:
                    remain++;
                    break;
                case 5:
                    success++;
                    break;
                case 7:
                    failed++;
                    if (!error) {
                        error = item.task.resultCode == 33554434 || item.task.resultCode == 33554448 || item.task.resultCode == 33554435;
                    }
                    break;
                case 9:
                case 10:
                    canceled++;
                    break;
                case 11:
                    remain++;
                    break;
            }
        }
        // An empty list shows "-" rather than "0", so the user can tell no items apart from zero
        // items in a state.
        if (mediaItems.isEmpty()) {
            view.remainCountText.setText("-");
            view.canceledCountText.setText("-");
            view.errorCountText.setText("-");
            view.successCountText.setText("-");
        } else {
            TransferSelectStateView.setCountText(view.remainCountText, remain);
            TransferSelectStateView.setCountText(view.canceledCountText, canceled);
            TransferSelectStateView.setCountText(view.errorCountText, failed);
            TransferSelectStateView.setCountText(view.successCountText, success);
        }

        // Close List
        view.setIndicationListVisible(false);
    }

    /**
     * Asks for confirmation only when the selected preset still has incomplete items; if there are
     * none, or no activity is set, nothing happens. The dispatcher gets the grouped paths so it
     * can act on exactly those files once the user confirms.
     */
    public static void confirmAbortSend(TransferSelectStateView view) {
        Map incompleteItemInfos = view.getIncompleteItemInfos();
        if (!incompleteItemInfos.isEmpty()) {
            String string = MIXApp.getInstance().getString(R.string.str_transfer_msg_send_abort_check);
            CallbackDispatcher callbackDispatcher = new CallbackDispatcher(view, incompleteItemInfos, 7, false);
            Activity activity = view.activity;
            if (activity != null) {
                activity.runOnUiThread(new ActionRunnable(view, string, callbackDispatcher, 12));
            }
        }
    }

    public static void showIndicationList(TransferSelectStateView view) {
        view.setIndicationListVisible(true);
    }

    /**
     * Groups the paths of the selected preset's items that are in ordinals 3, 4, 7 or 11 by their
     * SendPreset. Items that lack a path or a protocol are skipped, and the per-preset HashSet
     * keeps a path that appears twice only once. For example, two failed items with paths a and b
     * on preset P give {P: {a, b}}.
     */
    private Map<SendPreset, Set<String>> getIncompleteItemInfos() {
        HashMap<SendPreset, Set<String>> infos = new HashMap<>();
        for (Object entry : getItemsForPreset(getSelectedPresetName())) {
            MediaItem item = (MediaItem) entry;
            switch (LayoutModes.ordinalOf(item.state)) {
                case 3:
                case 4:
                case 7:
                case 11:
                    String path = item.path;
                    SendPreset sendPreset = item.protocol;
                    if (path != null && sendPreset != null) {
                        if (!infos.containsKey(sendPreset)) {
                            infos.put(sendPreset, new HashSet());
                        }
                        Set<String> set = infos.get(sendPreset);
                        Objects.requireNonNull(set);
                        set.add(path);
                    }
                    break;
            }
        }
        return infos;
    }

    /**
     * Resolves the selected name to a SendPreset object. It checks the account settings list first
     * and falls back to the metadata of queued items, so a preset that is no longer configured but
     * still has transfers can still be found. It returns null when showing all or when neither
     * source has the name.
     */
    private SendPreset getSelectedPreset() {
        if (isShowingAll()) {
            return null;
        }

        for (FileEntry applyTo : (List<FileEntry>) AccountManager.getInstance().getSettingsList(false)) {
            SendPreset applyTo2 = applyTo.getFile();
            if (applyTo2 != null && Objects.equals(applyTo2.presetName, getSelectedPresetName())) {
                return applyTo2;
            }
        }

        // Iterates a new ArrayList built from the queue, so the loop does not walk the queue's own
        // list.
        for (MediaItem next : new ArrayList<MediaItem>(TransferQueue.INSTANCE.getTransfers())) {
            TransferHistoryItem historyItem = next.thumbnailSource;
            if (historyItem != null) {
                SendPreset transferPreset = historyItem.metadata;
                if (transferPreset != null && Objects.equals(transferPreset.presetName, getSelectedPresetName())) {
                    return transferPreset;
                }
            }
        }

        return null;
    }

    /**
     * Counts the items of each state bucket in one pass. The returned total is list.size(), so
     * items whose ordinal falls outside every case count toward the total and nothing else. For
     * example, two items at ordinal 3, one at 7 and one at 13 give total 4, remain 2, failed 1,
     * paused 1.
     */
    public static StateCounts countStates(ArrayList<MediaItem> list) {
        int remain = 0;
        int success = 0;
        int canceled = 0;
        int failed = 0;
        int paused = 0;
        int skipped = 0;

        for (MediaItem item : list) {
            switch (LayoutModes.ordinalOf(item.state)) {
                case 3:
                case 4:
                case 8:
                    remain++;
                    break;
                case 5:
                    success++;
                    break;
                case 7:
                    failed++;
                    break;
                case 9:
                case 10:
                    canceled++;
                    break;
                case 11:
                    skipped++;
                    break;
                case 13:
                    paused++;
                    break;
            }
        }

        return new StateCounts(list.size(), remain, success, canceled, failed, paused, skipped);
    }

    /**
     * Does nothing when the list is already in the requested state, so repeated calls do not
     * reapply the constraint set. Otherwise it toggles the list between VISIBLE and GONE,
     * refreshes the file-type icons and retry buttons, and reapplies a clone of the layout's
     * constraints.
     */
    private void setIndicationListVisible(final boolean b) {
        int visibility = this.indicationList.getVisibility();
        boolean b2 = b;

        if ((visibility == View.VISIBLE) == b2) {
            return;
        }

        this.indicationList.setVisibility(b ? View.VISIBLE : View.GONE);

        this.updateFileTypeIcons();
        this.updateRetryButtons();
        final ConstraintSet set = new ConstraintSet();
        set.clone(this.constraintLayout);
        if (b) {
            set.getConstraint(R.id.select_state_view_state_area);
        } else {
            set.getConstraint(R.id.select_state_filter_and_list_area);
        }
        set.applyTo(this.constraintLayout);
    }

    /**
     * The portrait button's label colour switches between the caution colour and the disabled-text
     * colour. Both buttons are enabled or disabled together, whichever orientation is showing.
     */
    private void setIsAllCancelButtonEnabled(final boolean portEnabled) {
        MIXImageLabelButton mixButton = this.portAllCancelButton;
        int color = androidx.core.content.ContextCompat.getColor(this.getContext(),
                portEnabled ? R.color.base_color_color_careful : R.color.base_header_footer_navibar_disabled_text);
        mixButton.setTextColor(color);
        this.landAllCancelButton.setEnabled(portEnabled);
        this.portAllCancelButton.setEnabled(portEnabled);
    }

    /**
     * Values above 999 show as "999+", with the plus shrunk to 65% and raised as a superscript.
     * For example, 1500 shows "999+" and 999 shows "999". The span covers exactly the one
     * character found by indexOf("+").
     */
    public static void setCountText(TextView textView, int n) {
        if (n > 999) {
            SpannableString spannableString = new SpannableString("999+");
            int index = spannableString.toString().indexOf("+");
            spannableString.setSpan(new RelativeSizeSpan(0.65f), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new SuperscriptSpan(), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            return;
        }
        textView.setText(String.valueOf(n));
    }

    /**
     * In all-presets mode this suspends or resumes the whole queue. Otherwise it only toggles the
     * selected preset; if that preset can't be resolved nothing changes in the queue, but the
     * pause buttons are still refreshed.
     */
    public final void setSendPaused(boolean b) {
        if (this.isShowingAll()) {
            TransferQueue.INSTANCE.setSuspended(b);
        } else {
            SendPreset selectedPreset = this.getSelectedPreset();
            if (selectedPreset != null) {
                TransferQueue.INSTANCE.state.setSelected(selectedPreset, b);
            }
        }

        this.updatePauseButtons();
    }

    /**
     * Only the retry button for the current orientation can be enabled, and the other one is
     * always disabled. An orientation that is neither portrait nor landscape leaves both as they
     * are.
     */
    public final void updateRetryButtons() {
        int orientation = getResources().getConfiguration().orientation;
        // The buttons are null until onAttachedToWindow finds them, and updateTitle reaches this
        // method through updateOrientation before that point on the first attach.
        if (portRetryButton == null || landRetryButton == null) {
            return;
        }
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                portRetryButton.setEnabled(sendRetryEnabled);
                landRetryButton.setEnabled(false);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                landRetryButton.setEnabled(sendRetryEnabled);
                portRetryButton.setEnabled(false);
                break;
        }
    }

    /**
     * Recomputes per-preset counts and button states; without an activity it returns at once. In
     * all-presets mode the retry and cancel flags are ORed over each uploading preset, and one
     * runnable per preset is posted with its counts. In single-preset mode only the selected
     * preset is counted, and its counts and items are posted together.
     */
    public final void refreshUploadState() {
        Activity activity = this.activity;
        if (activity == null) {
            return;
        }

        boolean bRetry = false;
        if (isShowingAll()) {
            activity.runOnUiThread(new DispatchRunnable(27, this));

            boolean bCancel = false;
            boolean bSkipped = false;

            for (String presetName : uploadingPresetNames) {
                StateCounts counts = countStates(getItemsForPreset(presetName));

                // Failed Items
                if (!bRetry) {
                    // Each flag stops being recomputed once true, so any one preset with failures,
                    // active items or skipped items is enough to turn it on.
                    bRetry = counts.failed > 0;
                }
                if (!bCancel) {
                    bCancel = counts.active > 0;
                }
                if (!bSkipped) {
                    bSkipped = counts.skipped > 0;
                }

                activity.runOnUiThread(new androidx.emoji2.text.l_2(this, presetName, counts, 9));
            }

            // The button updates after the loop reflect the combined flags; cancel-all stays
            // enabled if any preset has active or skipped items.
            setIsEnableSendRetryBtn(bRetry);
            if (bCancel) {
                setIsAllCancelButtonEnabled(true);
            } else if (bSkipped) {
                setIsAllCancelButtonEnabled(true);
            } else {
                setIsAllCancelButtonEnabled(false);
            }
        } else {
            ArrayList items = getItemsForPreset(selectedPresetName);
            StateCounts counts = countStates(items);
            activity.runOnUiThread(new androidx.emoji2.text.l_2(this, counts, items, 10));
        }
    }

    /**
     * Both branches use the same uploading title. In all-presets mode with at least one uploading
     * preset, the count is appended and the destination label and number icon are cleared. For
     * example, three uploading presets give "<title> (3)". Locale.ENGLISH keeps the digits ASCII
     * whatever the device locale.
     */
    public final void updateTitle() {
        String uploadingTitle;
        TextView presetApplier = this.findViewById(R.id.select_state_view_port_type_destination);
        ImageView imageView = this.findViewById(R.id.select_state_view_port_type_icon_number);

        if (selectedPresetName.isEmpty() && !uploadingPresetNames.isEmpty()) {
            uploadingTitle = MIXApp.getInstance().getString(R.string.str_file_uploading_state);
            uploadingTitle += String.format(Locale.ENGLISH, " (%d)", uploadingPresetNames.size());
            presetApplier.setText("");
            imageView.setVisibility(View.INVISIBLE);
        } else {
            uploadingTitle = MIXApp.getInstance().getString(R.string.str_file_uploading_state);
            presetApplier.setText(selectedPresetName);

            Integer iconId = null;
            // Only setting positions 0 to 2 have a number icon; any other index, including one for
            // a name that isn't found, hides the icon.
            int presetIndex = AccountManager.getInstance().indexOfSetting(selectedPresetName);
            switch(presetIndex) {
                case 0: iconId = Integer.valueOf(R.drawable.server_num_l_1); break;
                case 1: iconId = Integer.valueOf(R.drawable.server_num_l_2); break;
                case 2: iconId = Integer.valueOf(R.drawable.server_num_l_3); break;
                default: imageView.setVisibility(ImageView.INVISIBLE); break;
            }

            if (iconId != null) {
                imageView.setVisibility(ImageView.VISIBLE);
                imageView.setImageResource(iconId.intValue());
            }
        }

        if (portTitle != null) {
            portTitle.setText(uploadingTitle);
        }
        if (landTitle != null) {
            landTitle.setText(uploadingTitle);
        }

        // Re-runs the orientation layout, since the titles set above are shown or hidden by
        // orientation.
        this.updateOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    public final void onUpdate(MediaItem item, int n, final int n2, int n3, boolean b) {
        AppPaths.checkState(n2);

        if (this.destroyed) return;

        Activity activity = this.activity;
        if (activity == null) return;

        ExecutorService executor = this.executor;
        if (executor == null || executor.isTerminated()) {
            this.executor = Executors.newSingleThreadExecutor();
        }
        this.executor.submit(new RefreshTask(this, n, n2, item, b));
    }

    @Override
    public final void onRefresh() {
        if (currentProgressView.getCurrentJobId().isEmpty()) {
            updateRunningState();
        }

        refreshStatus(TransferQueue.INSTANCE.getTransfers(), true);
    }

    /**
     * A name that is already known is not added twice. With a single destination the list is never
     * extended, but the mode-1 applier is posted on each call. Requires activity to be set, since
     * this method doesn't check it for null.
     */
    public final void addUploadingPreset(String name) {
        if (uploadingPresetNames.contains(name) || singleDestination) {
            if (singleDestination) {
                activity.runOnUiThread(new PresetApplier(this, name, 1));
            }
            return;
        }

        uploadingPresetNames.add(name);

        activity.runOnUiThread(new PresetApplier(this, name, 0));
    }

    @Override
    public final void onJobChanged(MediaItem item) {
        if (currentProgressView.getCurrentJobId().isEmpty()) {
            updateRunningState();
        }

        refreshStatus(TransferQueue.INSTANCE.getTransfers(), true);

        SendPreset sendPreset = item.protocol;
        if (sendPreset == null) {
            return;
        }

        String presetName = sendPreset.presetName;
        addUploadingPreset(presetName);
    }

    @Override
    public final void onReset() {
        return;
    }

    /**
     * The portrait and landscape titles follow the orientation passed in, while the bottom and
     * operation areas follow the orientation read from resources. Those areas are skipped while
     * still null during the first attach.
     */
    public final void updateOrientation(int n) {

        // View mode: Orientation
        Group group = this.findViewById(R.id.select_state_view_port_state_group);
        View bottomState = this.findViewById(R.id.select_state_view_port_state_area);
        group.setVisibility(View.VISIBLE);
        bottomState.setVisibility(View.VISIBLE);

        switch (n) {
            case Configuration.ORIENTATION_PORTRAIT:
                portTitle.setVisibility(View.VISIBLE);
                landTitle.setVisibility(View.GONE);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                portTitle.setVisibility(View.GONE);
                landTitle.setVisibility(View.VISIBLE);
                break;
        }

        this.updateFileTypeIcons();
        this.updateRetryButtons();

        if (portBottomArea != null && landOperationArea != null) {
            int orientation = this.getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    portBottomArea.setVisibility(View.VISIBLE);
                    landOperationArea.setVisibility(View.GONE);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    portBottomArea.setVisibility(View.GONE);
                    landOperationArea.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public ImageButton getCloseImageButton() {
        return this.findViewById(R.id.select_state_view_close_image_btn);
    }

    public ViewGroup getIndicatorListBase() {
        return this.findViewById(R.id.transfer_state_view_indicator_list_base);
    }

    public boolean getProcessFromTop() {
        return processFromTop;
    }

    public String getSelectedPresetName() {
        return selectedPresetName;
    }

    /**
     * Reads the current queue and returns a new filtered list; see filterItems.
     */
    public final ArrayList getItemsForPreset(String name) {
        ArrayList host = TransferQueue.INSTANCE.getTransfers();
        return filterItems(name, host);
    }

    /**
     * An empty name returns a copy of every item; otherwise only items accepted by
     * PresetNameFilter are copied. The result is always a new list built under lockObject, so
     * callers may reverse or change it without touching allItems.
     */
    public final ArrayList filterItems(String presetName, ArrayList allItems) {
        ArrayList filtered = new ArrayList<>();
        synchronized (lockObject) {
            if (presetName.isEmpty()) {
                filtered.addAll(allItems);
            } else {
                allItems.stream()
                        .filter(new PresetNameFilter(presetName, 3))
                        .forEach(new DispatchConsumer(1, filtered));
            }
        }
        return filtered;
    }

    /**
     * Moves backwards through uploadingPresetNames with wrap-around. An empty list clears the
     * selection. A selected name that is first, or not in the list (including ""), takes the
     * branch that reads from the end of the list. For example, with [A, B, C] and B selected, A is
     * chosen. Each change goes through setSelectedPresetName, so the whole view refreshes.
     */
    public final void selectPreviousPreset() {
        if (uploadingPresetNames.isEmpty()) {
            setSelectedPresetName("");
            return;
        }
        int index = uploadingPresetNames.indexOf(selectedPresetName);
        if (index <= 0) {
            String back = (String) SceneUtils.getFromEnd(1, uploadingPresetNames);
            setSelectedPresetName(back);
            return;
        }

        int before = index - 1;
        String prev = uploadingPresetNames.get(before);
        setSelectedPresetName(prev);
    }

    /**
     * Moves forwards with wrap-around. For example, with [A, B, C], selecting C goes to A and
     * selecting B goes to C. A name not in the list has index -1, so it moves to the first entry.
     */
    public final void selectNextPreset() {
        if (uploadingPresetNames.isEmpty()) {
            setSelectedPresetName("");
            return;
        }

        int index = uploadingPresetNames.indexOf(selectedPresetName);
        int end = uploadingPresetNames.size() - 1;
        if (index == end) {
            String first = uploadingPresetNames.get(0);
            setSelectedPresetName(first);
            return;
        }

        int after = index + 1;
        String next = uploadingPresetNames.get(after);
        setSelectedPresetName(next);
    }

    /**
     * True only when no preset name is selected and more than one destination is configured; with
     * a single destination the view always acts as a per-preset view.
     */
    public final boolean isShowingAll() {
        return selectedPresetName.isEmpty() && !singleDestination;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Fresh executors for each attach, since detach shuts them down and clears them.
        executor = Executors.newSingleThreadExecutor();
        resumeExecutor = Executors.newSingleThreadExecutor();

        Configuration currentConfig = getResources().getConfiguration();
        lastConfiguration.setTo(currentConfig);

        // Built from the activity field, so setActivity must have been called before the view is
        // attached.
        indicationList = new TransferStateView(activity);
        // Only an exact count of one configured destination counts as single; zero or several keep
        // all-presets mode possible.
        singleDestination = (AccountManager.getInstance().getSettingsList(true).size() == 1);

        indicationList.setOnTappedDetailListener(new TransferDelegate(this));
        indicationList.setCollectItemsCallback(new TransferDelegate(this));
        getIndicatorListBase().addView(indicationList);

        // Indication list contents
        TransferStateView stateView = indicationList;
        Context context = stateView.activity;
        stateView.recyclerView = stateView.findViewById(R.id.transfer_state_indication_list_view_recycler_view);
        stateView.emptyText = stateView.findViewById(R.id.transfer_state_indication_list_view_empty_message);
        String format = stateView.getResources().getString(R.string.str_auto_transfer_start_camera_operation);
        AppSettings appSettings = AppSettings.INSTANCE;
        OperationMode shoot = OperationMode.SHOOT;
        Resources resources;
        int contentId;
        // The content phrase depends on the auto-transfer start timing, and any timing other than
        // SHOOT also gets the protect note on a new line.
        if (appSettings.getAutoTransferStartTiming() == shoot) {
            resources = stateView.getResources();
            contentId = R.string.str_auto_transfer_shooting_content;
        } else {
            resources = stateView.getResources();
            contentId = R.string.str_auto_transfer_protecting_content;
        }
        String content = resources.getString(contentId);
        if (appSettings.getAutoTransferStartTiming() == shoot) {
            stateView.emptyText.setText(String.format(format, content));
        } else {
            stateView.emptyText.setText(String.format(format, content) + "\n"
                    + MIXApp.getInstance().getString(R.string.str_auto_transfer_start_camera_operation_note_protect));
        }
        stateView.itemCount = context.getResources().getConfiguration().orientation;
        stateView.recyclerView.setHasFixedSize(true);
        ArrayList stateItems = (ArrayList) stateView.items;
        MultiModeListAdapter stateAdapter = stateView.adapter = new MultiModeListAdapter(stateView, stateItems);
        stateView.recyclerView.setAdapter(stateAdapter);
        stateView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        // Turning off change animations lets items that are rebound in place update without the
        // default cross-fade.
        final RecyclerView.ItemAnimator stateAnimator = stateView.recyclerView.getItemAnimator();
        if (stateAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) stateAnimator).setSupportsChangeAnimations(false);
        }
        stateView.adapter.registerAdapterDataObserver(new EmptyViewUpdater(stateView));

        destroyed = false;

        // Connect: View
        {
            this.constraintLayout = this.findViewById(R.id.select_state_view);

            final ImageButton closeBtn = this.findViewById(R.id.select_state_view_close_image_btn);

            closeBtn.setOnClickListener(new TransferActionListener(this, 0));

            this.pauseButton = this.findViewById(R.id.select_state_view_pause_btn);
            this.portPauseButton = this.findViewById(R.id.select_state_view_port_pause_btn);

            // List.of rejects null entries, so both pause buttons must exist in the inflated
            // layout or attaching fails here.
            this.lockButtons = List.of(this.pauseButton, this.portPauseButton);
            this.lockButtons.forEach(new DispatchConsumer(2, this));

            final ImageButton lockBtn = this.findViewById(R.id.select_state_view_lock_image_btn);
            lockBtn.setOnClickListener(new TransferActionListener(this, 2));
            lockBtn.setOnLongClickListener(new ToggleVisibilityListener(this, 0));

            this.lockingArea = this.findViewById(R.id.select_state_view_locking_area);
            this.lockingTopBar = this.findViewById(R.id.select_state_view_locking_top_bar);
            this.lockingTopBar.setOnClickListener(new TransferActionListener(this, 3));
            this.lockingTopBar.setOnLongClickListener(new ToggleVisibilityListener(this, 1));

            this.portTitle = this.findViewById(R.id.select_state_view_port_title);
            this.landTitle = this.findViewById(R.id.select_state_view_land_title);

            // Runs before the retry buttons and bottom areas are found, which is why
            // updateRetryButtons and updateOrientation check those fields for null.
            this.updateTitle();

            this.landOperationArea = this.findViewById(R.id.select_state_view_land_operation_area);
            this.portBottomArea = this.findViewById(R.id.select_state_view_port_bottom_area);

            // View mode: Buttons
            this.portRetryButton = this.findViewById(R.id.select_state_view_port_transfer_error_retry_btn);
            this.portRetryButton.setOnClickListener(new TransferActionListener(this, 4));

            this.landRetryButton = this.findViewById(R.id.select_state_view_land_transfer_error_retry_btn);
            this.landRetryButton.setOnClickListener(new TransferActionListener(this, 5));

            this.errorEmptyText = this.findViewById(R.id.select_state_view_error_empty);
            this.errorEmptyText.setVisibility(View.GONE);

            // Footer Buttons
            this.landAllCancelButton = (ImageButton) this.findViewById(R.id.select_state_view_land_all_cancel_btn);
            this.portAllCancelButton = (MIXImageLabelButton) this.findViewById(R.id.select_state_view_port_all_cancel_btn);

            // The landscape and portrait cancel-all buttons share one listener, so both trigger
            // the same action.
            ButtonClickListener listener = new ButtonClickListener(this, 4);
            this.landAllCancelButton.setOnClickListener(listener);
            this.portAllCancelButton.setOnClickListener(listener);

            // Counters
            this.remainCountText = this.findViewById(R.id.select_state_view_upload_status_count_remain);
            this.canceledCountText = this.findViewById(R.id.transfer_state_indication_cell_upload_status_count_canceled);
            this.errorCountText = this.findViewById(R.id.select_state_view_upload_status_count_error);
            this.successCountText = this.findViewById(R.id.select_state_view_upload_status_count_success);

            // Transferring Item
            this.currentProgressView = this.findViewById(R.id.select_state_view_current_item_area);
            this.currentProgressView.setCancelCallback(new ResultHandler(this));

            // Filter Items
            this.filterRadioArea = this.findViewById(R.id.select_state_filter_radio_group_area);
            this.filterRadioGroup = this.findViewById(R.id.select_state_filter_radio_group);
            this.allFilterRadio = this.findViewById(R.id.select_state_filter_all);
            this.errorFilterRadio = this.findViewById(R.id.select_state_filter_transfer_error);
            this.filterRadioGroup.setOnCheckedChangeListener(new StateFilterListener(this));

            // List
            this.listRecyclerView = this.findViewById(R.id.select_state_view_recycler_view);
            // From here the queue calls this view's TransferListener methods; onDetachedFromWindow
            // removes the registration.
            TransferQueue.INSTANCE.addObserver(this);
            this.listAdapter = new TransferListAdapter();
            this.listRecyclerView.setHasFixedSize(true);
            this.listRecyclerView.setAdapter(this.listAdapter);
            this.listRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));

            // List Refresh
            this.adapterObserver = new EmptyViewUpdater(this, 3);
            this.listAdapter.registerAdapterDataObserver(this.adapterObserver);
            this.listRecyclerView.setItemAnimator(new CallbackAdapter());
            // Checks the animator that was just installed, so change animations are turned off
            // only if CallbackAdapter is a SimpleItemAnimator.
            final RecyclerView.ItemAnimator itemAnimator = this.listRecyclerView.getItemAnimator();
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            TransferSelectStateView.sIndicatorTitle = this.findViewById(R.id.select_state_view_toast);
            TransferSelectStateView.sIndicatorTitle.setClickable(true);

            this.lockToast = this.findViewById(R.id.select_state_view_lock_toast);
            this.lockToast.setClickable(true);

            this.portraitPrevServerButton = this.findViewById(R.id.select_state_view_portrait_previous_server_button);
            this.portraitNextServerButton = this.findViewById(R.id.select_state_view_portrait_next_server_button);
            this.landscapePrevServerButton = this.findViewById(R.id.select_state_view_landscape_previous_server_button);
            this.landscapeNextServerButton = this.findViewById(R.id.select_state_view_landscape_next_server_button);

            // The server paging buttons are optional in the layout, so each is null-checked before
            // it is wired. All four start hidden.
            if (this.portraitPrevServerButton != null) {
                this.portraitPrevServerButton.setOnClickListener(new ButtonClickListener(this, 0));
            }
            if (this.landscapePrevServerButton != null) {
                this.landscapePrevServerButton.setOnClickListener(new ButtonClickListener(this, 1));
            }
            if (this.portraitNextServerButton != null) {
                this.portraitNextServerButton.setOnClickListener(new ButtonClickListener(this, 2));
            }
            if (this.landscapeNextServerButton != null) {
                this.landscapeNextServerButton.setOnClickListener(new ButtonClickListener(this, 3));
            }

            if (this.portraitPrevServerButton != null) {
                this.portraitPrevServerButton.setVisibility(View.GONE);
            }
            if (this.landscapePrevServerButton != null) {
                this.landscapePrevServerButton.setVisibility(View.GONE);
            }
            if (this.portraitNextServerButton != null) {
                this.portraitNextServerButton.setVisibility(View.GONE);
            }
            if (this.landscapeNextServerButton != null) {
                this.landscapeNextServerButton.setVisibility(View.GONE);
            }
        }

        // Last step, so the orientation layout sees every field that was assigned above.
        this.updateOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        // The 0x80 bit of Configuration.diff is Android's orientation-change flag, so other
        // configuration changes skip the orientation layout. lastConfiguration is updated
        // afterwards, so the next change is compared with this one.
        if ((this.lastConfiguration.diff(config) & 0x80) != 0) {
            this.updateOrientation(config.orientation);
        }

        super.onConfigurationChanged(config);
        this.lastConfiguration.setTo(config);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Clearing activity makes every later runOnUiThread path that checks it return early.
        // shutdown lets already queued tasks finish, but new submits fail until the executor is
        // recreated.
        super.onDetachedFromWindow();

        destroyed = true;
        activity = null;

        if (executor != null && !executor.isTerminated()) {
            executor.shutdown();
        }
        executor = null;

        if (resumeExecutor != null && !resumeExecutor.isTerminated()) {
            resumeExecutor.shutdown();
        }
        resumeExecutor = null;

        // The observers registered in onAttachedToWindow are removed here, so a later attach starts
        // from a clean adapter and the queue no longer calls a closed view.
        this.listAdapter.unregisterAdapterDataObserver(this.adapterObserver);
        this.adapterObserver = null;
        TransferQueue.INSTANCE.observers.remove(new WeakListenerRef(this));
    }

    /**
     * Rebuilds the whole screen for the current selection. In per-preset mode the list adapter is
     * told that the first N positions changed, where N is the number of items for that preset. In
     * all-presets mode the list is cleared, the filter is reset to "all" and the list scrolls to
     * the top.
     */
    public final void refreshList() {
        updateRunningState();
        refreshUploadState();
        refreshStatus(TransferQueue.INSTANCE.getTransfers(), false);
        updateTitle();
        updatePauseButtons();
        updateFileTypeIcons();
        if (!isShowingAll()) {
            listAdapter.notifyItemRangeChanged(0, getItemsForPreset(selectedPresetName).size());
        } else {
            listAdapter.submitList(new ArrayList());
            setIsFiltering(false);
            listRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Returns the items for the selected preset whose raw state equals 12; when no name is
     * selected this is every queued item.
     */
    public final ArrayList getFailedItems() {
        ArrayList items = new ArrayList();
        ArrayList host = getItemsForPreset(selectedPresetName);
        for (int i = 0; i < host.size(); i++) {
            MediaItem item = (MediaItem) host.get(i);
            if (item.state == 12) {
                items.add(item);
            }
        }
        return items;
    }
    /**
     * An empty list does nothing. Otherwise a copy, reversed unless processFromTop, is queued on
     * resumeExecutor, so batches run one after another. The executor is recreated if it was shut
     * down, so this still works after a reattach.
     */
    public final void submitItems(List list, boolean bRetry) {
        if (list.isEmpty()) {
            return;
        }

        ArrayList items = new ArrayList(list);
        if (!processFromTop) {
            Collections.reverse(items);
        }

        if (resumeExecutor == null || resumeExecutor.isTerminated()) {
            resumeExecutor = Executors.newSingleThreadExecutor();
        }
        resumeExecutor.submit(new FileActionTask(items, bRetry));
    }

    /**
     * Returns the items whose raw state equals 8, from the whole queue in all-presets mode and
     * from the selected preset's items otherwise.
     */
    public final ArrayList getPausedItems() {
        ArrayList items = new ArrayList();
        List host;
        if (isShowingAll()) {
            host = TransferQueue.INSTANCE.getTransfers();
        } else {
            host = getItemsForPreset(selectedPresetName);
        }
        for (int i = 0; i < host.size(); i++) {
            MediaItem item = (MediaItem) host.get(i);
            if (item.state == 8) {
                items.add(item);
            }
        }
        return items;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setIsEnableSendRetryBtn(final boolean bEnable) {
        this.sendRetryEnabled = bEnable;
        updateRetryButtons();
    }

    /**
     * Checking a radio button fires the group's change listener when the checked button actually
     * changes, so this also drives StateFilterListener. true selects the error filter and false
     * selects "all".
     */
    public void setIsFiltering(final boolean bFiltering) {
        RadioGroup radioGroup = this.filterRadioGroup;
        int checkedId = (bFiltering) ? errorFilterRadio.getId() : allFilterRadio.getId();
        radioGroup.check(checkedId);
    }

    /**
     * Switching to a single destination also closes the indication list; turning it off leaves the
     * list as it is.
     */
    public void setIsUploadDestinationOnlyOne(boolean bRestricted) {
        singleDestination = bRestricted;
        if (bRestricted) {
            setIndicationListVisible(false);
        }
    }

    /**
     * Always triggers a full refreshList, even when the same name is selected again.
     */
    public void setSelectedPresetName(String name) {
        selectedPresetName = name;
        refreshList();
    }

    /**
     * Fades the lock toast in over one second and keeps it visible afterwards. The fade-out (one
     * second long, starting 3.5 seconds after it begins) is handed to the fade-in's end listener
     * instead of being started here.
     */
    public final void showLockToast(String title) {
        lockToast.setText(title);
        AlphaAnimation fade = SceneUtils.setVisibilityAndFade(lockToast, 0, 1.f, 0.f);
        fade.setDuration(1000);
        fade.setStartOffset(3500);
        fade.setAnimationListener(new AnimationEndHandler(9, this));
        AlphaAnimation animation = new AlphaAnimation(0.f, 1.f);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        animation.setAnimationListener(new PresetAnimationEndListener(this, fade, 9));
        lockToast.startAnimation(animation);
    }

    /**
     * While the locking area is visible a tap only posts the "locked" message. Otherwise, if the
     * running-check dialog is showing, a ViewUpdateTask is posted first, and then any pending
     * callback runs directly on the calling thread.
     */
    public final void onLockTapped() {
        if (lockingArea.getVisibility() == View.VISIBLE) {
            String string = MIXApp.getInstance().getString(R.string.str_transfer_screen_lock_locked);
            Activity activity = this.activity;
            if (activity != null) {
                activity.runOnUiThread(new MessageRunnable(this, string, 16, false));
            }
        } else {
            AlertDialogHelper runningChecker = this.runningChecker;
            boolean get = false;
            if (runningChecker != null) {
                if (runningChecker.isShowing()) {
                    get = true;
                }
            }
            if (get) {
                Activity activity2 = this.activity;
                if (activity2 != null) {
                    activity2.runOnUiThread(new ViewUpdateTask(this, 2));
                }
            }
            ActivityCleanupTask cleanupTask = this.pendingCallback;
            if (cleanupTask != null) {
                cleanupTask.run();
            }
        }
    }
    /**
     * Works on a new filtered list, so reversing it leaves the queue untouched. The first item at
     * ordinal 3, 4 or 11 is posted as the current progress item and ends the scan. Only when no
     * such item exists is every item counted, so n2 equals the list size. The final state is then
     * 1 for no errors, 2 for all errors, 3 for a mix and 4 for an empty list. For example, 5 items
     * with 2 at ordinal 7 give 3.
     */
    public final void updateRunningState() {
        final List runningItems = filterItems(selectedPresetName, TransferQueue.INSTANCE.getTransfers());
        if (!processFromTop) {
            Collections.reverse(runningItems);
        }

        int autoCount = 0;
        int errorCount = 0;
        int completedCount = 0;
        int manualCount = 0;
        int skippedCount = 0;

        MediaItem autoStart = null;
        for (Object item : runningItems) {
            int layoutType = LayoutModes.ordinalOf(((MediaItem) item).state);

            // The first item in one of these states is shown as the current item
            if (layoutType == 3 || layoutType == 4 || layoutType == 11) {
                autoStart = (MediaItem) item;
                break;
            }

            // Ordinals 7 and 13 both count as errors here, so paused items also turn a finished
            // run into the mixed or all-error result.
            switch (LayoutModes.ordinalOf(((MediaItem) item).state)) {
                case 5: {
                    completedCount++;
                    break;
                }

                case 7:
                case 13:
                    errorCount++;
                    break;

                case 11:
                    skippedCount++;
                    break;

                case 9:
                case 10:
                    manualCount++;
                    break;

                default:
                    autoCount++;
                    break;
            }
        }

        if (autoStart != null) {
            this.activity.runOnUiThread(new ProgressUpdateTask(this, autoStart, 0));
        }

        final int n2 = completedCount + manualCount + errorCount + autoCount + skippedCount;
        if (n2 == runningItems.size()) {
            int finalState = 0;
            if (!runningItems.isEmpty()) {
                if (errorCount == 0) {
                    finalState = 1;
                } else if (errorCount == runningItems.size()) {
                    finalState = 2;
                } else {
                    finalState = 3;
                }
            } else {
                finalState = 4;
            }

            this.activity.runOnUiThread(new androidx.emoji2.text.i(finalState, 2, this));
        }
    }

    /**
     * Uses the first settings entry accepted by FilterPredicate2 and shows the still, movie and
     * audio icons for the file types it allows. INVISIBLE rather than GONE keeps the icons' layout
     * space, and no matching entry hides all three.
     */
    public final void updateFileTypeIcons() {
        final ImageView imageView = this.findViewById(R.id.select_state_view_port_type_icon_image);
        final ImageView imageView2 = this.findViewById(R.id.select_state_view_port_type_icon_movie);
        final ImageView imageView3 = this.findViewById(R.id.select_state_view_port_type_icon_wave);
        FileEntry orElse = (FileEntry) AccountManager.getInstance().getSettingsList(false).stream()
                .filter(new FilterPredicate2(2, this))
                .findFirst().orElse(null);

        if (orElse != null) {
            imageView.setVisibility(orElse.fileTypes.contains(FileType.FILE_TYPE_STILL) ? View.VISIBLE : View.INVISIBLE);
            imageView2.setVisibility(orElse.fileTypes.contains(FileType.FILE_TYPE_MOVIE) ? View.VISIBLE : View.INVISIBLE);
            imageView3.setVisibility(orElse.fileTypes.contains(FileType.FILE_TYPE_AUDIO) ? View.VISIBLE : View.INVISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
            imageView2.setVisibility(View.INVISIBLE);
            imageView3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Without an activity it does nothing. b posts the ViewUpdateTask step first. In per-preset
     * mode the preset's items and the subset accepted by FilterPredicate(6) are posted together;
     * in all-presets mode nothing else is posted.
     */
    public final void refreshStatus(ArrayList list, boolean b) {
        final Activity activity = this.activity;
        if (activity == null) return;

        if (b) {
            activity.runOnUiThread(new ViewUpdateTask(this, 3));
        }
        if (!this.isShowingAll()) {
            ArrayList items = filterItems(selectedPresetName, list);
            final List stateItems = (List) filterItems(selectedPresetName, items).stream()
                    .filter(new FilterPredicate(6))
                    .collect(Collectors.toList());
            this.activity.runOnUiThread(new ActionRunnable(this, items, stateItems, 13));
        }
    }

    /**
     * The paused flag comes from the whole queue in all-presets mode, or from whether the selected
     * preset is among the queue's selected keys. A preset that can't be resolved counts as not
     * paused. The pause label then switches between resume and pause.
     */
    public final void updatePauseButtons() {
        boolean bPaused;
        if (this.isShowingAll()) {
            bPaused = TransferQueue.INSTANCE.state.paused;
        } else {
            SendPreset selectedPreset = this.getSelectedPreset();
            boolean bSuspended = false;
            if (selectedPreset != null) {
                bSuspended = TransferQueue.INSTANCE.state.selectedKeys.contains(selectedPreset);
            }
            bPaused = bSuspended;
        }

        this.lockButtons.forEach(new ViewEnabler(bPaused));
        this.portPauseButton.setText(bPaused ? R.string.str_transfer_base_state_view_send_resume : R.string.str_transfer_base_state_view_send_pause);
    }
}
