/*
 * Shows a list of upload servers, a placeholder row followed by the AccountManager settings list.
 * It can open an FTP settings view as its own child or an upload file-type view in its parent. The
 * constructor resolves the selected camera item and local image from the PagePosition ids, builds
 * the list and calls connectIfNeeded, which either goes to restoreSelection or starts
 * DeferredAction 0 on a thread. Size estimates run through startSizeCalculation on a shared
 * single-thread executor, and formatProgressText and showToast present the text. dispatchKeyEvent
 * sends the back key to whichever child is showing.
 */
package app.callback;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.camera.CameraModels;
import app.camera.ImageItem;
import app.camera2.ConnectionManager;
import app.database.AccountManager;
import app.dialog.MultiCallback;
import app.ftp.FtpSettingView;
import app.ftp.PresetEntry;
import app.ftp.PresetStore;
import browser.ImageBrowser;
import app.gallery.LocalImageManager;
import app.gallery.ResultCallback;
import app.metadata.preset.AnimationEndHandler;
import app.metadata.preset.BackgroundTask;
import app.metadata.preset.EmptyViewUpdater;
import app.metadata.preset.MultiModeListAdapter;
import app.metadata.preset.PresetAnimationEndListener;
import app.scene.SceneUtils;
import app.task.DateFormatter;
import app.common.PagePosition;
import app.storage.AppPaths;
import com.fenrovex.eos.EosItem;
import jp.co.fenrovex.ic.ctp.R;

public final class UploadDestinationSettingView extends ConstraintLayout
{
    public static final int defaultState = 0;

    /**
     * May be null; sectionIndex and itemIndex are ids where 0 means no selection, matched against
     * camera items and local images.
     */
    public final PagePosition initialSetting;

    public final Activity activity;

    public final MultiModeListAdapter serverAdapter;
    /**
     * A plain Object sits at index 0 ahead of the settings entries, so list indexes count that
     * row.
     */
    public final ArrayList<Object> serverItems;

    public final TextView emptyText;

    public ActionCallback backListener;

    public FtpSettingView ftpSettingView;

    public UploadFileTypeView uploadView;

    /**
     * Filled from the PagePosition lookup; either being non-null permits size calculation, and
     * selectedServer is checked first.
     */
    public EosItem selectedServer;
    public ImageItem selectedSharedServer;
    /**
     * Name of the FileEntry last opened in the upload view; restoreSelection reuses it.
     */
    public String selectedUploadId;

    public int mode;

    public final TextView toastText;

    public UploadDestinationSettingView(Activity activity, PagePosition initialSetting)
    {
        super(activity);
        this.serverItems = new ArrayList<>();
        this.backListener = null;
        this.ftpSettingView = null;
        this.uploadView = null;
        this.selectedServer = null;
        this.selectedSharedServer = null;
        this.selectedUploadId = null;
        this.mode = 1;
        LayoutInflater.from(activity).inflate(R.layout.upload_destination_setting_view, this);
        this.initialSetting = initialSetting;
        // Picks the browser's selected item whose currentObjectId equals sectionIndex; with no
        // match, selectedServer stays null.
        if (initialSetting != null && initialSetting.sectionIndex != 0) {
            ArrayList<EosItem> checkedItems = ImageBrowser.INSTANCE.getSelectedItems();
            int size = checkedItems.size();
            for (int i = 0; i < size; i++) {
                EosItem eosItem = checkedItems.get(i);
                if (eosItem.currentObjectId == this.initialSetting.sectionIndex) {
                    this.selectedServer = eosItem;
                    break;
                }
            }
        }
        PagePosition pagePosition = this.initialSetting;
        // Same lookup for local images, matching imageId against itemIndex.
        if (pagePosition != null && pagePosition.itemIndex != 0) {
            ArrayList<ImageItem> selectedList = LocalImageManager.INSTANCE.selectedList;
            int size2 = selectedList.size();
            for (int i2 = 0; i2 < size2; i2++) {
                ImageItem imageItem = selectedList.get(i2);
                if (imageItem.imageId == this.initialSetting.itemIndex) {
                    this.selectedSharedServer = imageItem;
                    break;
                }
            }
        }
        this.activity = activity;
        ((ImageView) findViewById(R.id.upload_destination_setting_back_btn)).setOnClickListener(new CloseClickListener(this, 0));
        this.serverItems.clear();
        // First row is a placeholder entry
        this.serverItems.add(new Object());
        this.serverItems.addAll(AccountManager.getInstance().getSettingsList(false));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.upload_destination_setting_server_list_view_recyclerView);
        recyclerView.setHasFixedSize(true);
        this.serverAdapter = new MultiModeListAdapter(this, this.serverItems);
        recyclerView.setAdapter(this.serverAdapter);
        // Orientation 1 is vertical, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Without change animations, a row updated in place redraws directly instead of
        // cross-fading.
        if (itemAnimator instanceof androidx.recyclerview.widget.SimpleItemAnimator) {
            ((androidx.recyclerview.widget.SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        ((ImageView) findViewById(R.id.upload_destination_setting_new_btn)).setOnClickListener(new CloseClickListener(this, 1));
        this.emptyText = (TextView) findViewById(R.id.upload_destination_setting_server_list_empty_txt);
        this.serverAdapter.registerAdapterDataObserver(new EmptyViewUpdater(this));
        this.toastText = (TextView) findViewById(R.id.upload_file_type_setting_toast);
        // Called last, once activity and the adapter are set, because it may reach
        // restoreSelection.
        connectIfNeeded();
    }

    /**
     * With no selection (null PagePosition or both ids 0), only the compression description is
     * returned. Otherwise a second line follows: str parsed as a double and formatted into the
     * per-image text, or the calculating-size text when str is null. A non-numeric str such as
     * "abc" is formatted as 0.0.
     */
    public static String formatProgressText(UploadDestinationSettingView view, String str, UploadSettingValues uploadSettingValues)
    {
        String description = DateFormatter.describeCompression(uploadSettingValues);
        PagePosition pagePosition = view.initialSetting;
        if (pagePosition == null || (pagePosition.sectionIndex == 0 && pagePosition.itemIndex == 0)) {
            return description;
        }
        StringBuilder text = AppPaths.newBuilder(description + "\n");
        if (str != null) {
            double d = 0.0d;
            try {
                d = Double.parseDouble(str);
            } catch (NumberFormatException ignored) {
            }
            String string = view.getResources().getString(R.string.str_file_compress_calculating_per_image);
            // Locale.US keeps the decimal separator a period on any device locale.
            text.append(String.format(Locale.US, string, Double.valueOf(d)));
        } else {
            text.append(view.getResources().getString(R.string.str_file_compress_calculating_size));
        }
        return text.toString();
    }

    /**
     * Fades the toast in over one second and holds its opacity. The fade-out, delayed 3.5 seconds
     * and lasting one second, is given to the fade-in listener, with code 7 for both handlers.
     */
    public static void showToast(UploadDestinationSettingView view, String str)
    {
        view.toastText.setText(str);
        AlphaAnimation visibilityAndFade = SceneUtils.setVisibilityAndFade(view.toastText, VISIBLE, 1.0f, 0.0f);
        visibilityAndFade.setDuration(1000L);
        visibilityAndFade.setStartOffset(3500L);
        visibilityAndFade.setAnimationListener(new AnimationEndHandler(7, view));
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1000L);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new PresetAnimationEndListener(view, visibilityAndFade, 7));
        view.toastText.startAnimation(alphaAnimation);
    }

    /**
     * Replaces any upload view in the parent with a new one for fileEntry that fills the parent
     * (-1 is MATCH_PARENT), and remembers the entry name. This view must be attached, since its
     * parent is cast and used directly.
     */
    public static void showUploadSetting(UploadDestinationSettingView view, FileEntry fileEntry, String str)
    {
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        UploadFileTypeView uploadFileTypeView = view.uploadView;
        if (uploadFileTypeView != null) {
            viewGroup.removeView(uploadFileTypeView);
            view.uploadView = null;
        }
        view.uploadView = new UploadFileTypeView(view.getContext(), new MultiCallback(view, 7, viewGroup), new CameraSelectionHandler(view, fileEntry), new CameraSelectionHandler(view, fileEntry), view.initialSetting, str, fileEntry);
        view.selectedUploadId = fileEntry.name;
        viewGroup.addView(view.uploadView, new ConstraintLayout.LayoutParams(-1, -1));
    }

    /**
     * Runs only with a selection and an open upload view. It posts DeferredAction 1 to the UI
     * thread, then starts the calculation with the upload view's current settings and an
     * ImportCallback for the result.
     */
    public final void calculateSizeFor(String presetId)
    {
        if ((this.selectedServer != null || this.selectedSharedServer != null) && this.uploadView != null) {
            activity.runOnUiThread(new DeferredAction(this, 1));
            this.startSizeCalculation(presetId, this.uploadView.getUploadSetting().source, new ImportCallback(this));
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent)
    {
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so only the back key's release is
        // handled. The order is: FTP view, then upload view, then this view.
        if (keyEvent.getKeyCode() == 4 && keyEvent.getAction() == 1) {
            View view = this.ftpSettingView;
            if (view != null && view.getVisibility() == View.VISIBLE) {
                // The FTP view may consume the key itself; if it doesn't, its back button is
                // clicked and the event counts as handled.
                if (this.ftpSettingView.dispatchKeyEvent(keyEvent)) {
                    return true;
                }
                this.ftpSettingView.findViewById(R.id.ftp_setting_back_btn).performClick();
                return true;
            }
            View uploadFileTypeView = this.uploadView;
            if (uploadFileTypeView != null && uploadFileTypeView.getVisibility() == View.VISIBLE) {
                View findFocus = this.uploadView.findFocus();
                // Focus is taken off a text field before the upload view's back button is clicked.
                if (findFocus instanceof EditText) {
                    View findFocus2 = this.uploadView.findFocus();
                    if (findFocus2 instanceof EditText) {
                        findFocus2.clearFocus();
                    }
                }
                this.uploadView.findViewById(R.id.upload_file_type_setting_back_btn).performClick();
                return true;
            }
            ActionCallback actionCallback = this.backListener;
            // Without a back listener, the view removes itself from its parent. This branch, like
            // any other key, falls through to the superclass.
            if (actionCallback == null) {
                ((ViewGroup) getParent()).removeView(this);
            } else {
                actionCallback.onDone();
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * With an upload view open, recomputes the size for the remembered name, or does nothing if
     * none is set. With no upload view, posts DeferredAction 2 to the UI thread when a selection
     * exists.
     */
    public final void restoreSelection()
    {
        if (uploadView != null) {
            String result = this.selectedUploadId;
            if (result != null) {
                calculateSizeFor(result);
                return;
            }
            return;
        }
        if (this.selectedServer != null || this.selectedSharedServer != null) {
            this.activity.runOnUiThread(new DeferredAction(this, 2));
        }
    }

    /**
     * Acts only for a camera item while the browser has an active database. A downloaded item goes
     * straight to restoreSelection. Otherwise DeferredAction 0 runs on a new thread, always for
     * model group B, but for other models only when the camera is not recording; a recording
     * camera on other models gets no action.
     */
    public final void connectIfNeeded()
    {
        EosItem selected;
        if ((selected = this.selectedServer) != null && ImageBrowser.hasActiveDatabase()) {
            if (ImageBrowser.isDownloaded(selected)) {
                restoreSelection();
                return;
            }
            if (CameraModels.isModelGroupB()) {
                new Thread(new DeferredAction(this, 0)).start();
            } else if (!ImageBrowser.INSTANCE.cameraRecording) {
                new Thread(new DeferredAction(this, 0)).start();
            }
        }
    }

    /**
     * The camera item takes priority: it is sent as code 4 only once downloaded, and when it is
     * not downloaded the local image is not tried. Without a camera item, the local image is sent
     * as code 3. The executor is recreated when missing or terminated, so tasks run one at a time
     * in submission order.
     */
    public final void startSizeCalculation(String str, UploadSettingValues uploadSettingValues, ResultCallback resultCallback) {
        EosItem selected;
        if ((selected = this.selectedServer) != null) {
            if (ImageBrowser.isDownloaded(selected)) {
                if (DateFormatter.executor == null || DateFormatter.executor.isTerminated()) {
                    DateFormatter.executor = Executors.newSingleThreadExecutor();
                }
                DateFormatter.executor.execute(new BackgroundTask(str, selected, uploadSettingValues, resultCallback, 4));
                return;
            }
            return;
        }

        ImageItem imageItem;
        if ((imageItem = this.selectedSharedServer) != null) {
            if (DateFormatter.executor == null || DateFormatter.executor.isTerminated()) {
                DateFormatter.executor = Executors.newSingleThreadExecutor();
            }
            DateFormatter.executor.execute(new BackgroundTask(str, imageItem, uploadSettingValues, resultCallback, 3));
        }
    }

    /**
     * Linear search by name over FileEntry rows, skipping the placeholder; returns the first
     * match's index or -1. Example: a list of placeholder, A, B gives 2 for an entry named B.
     */
    public final int indexOfServer(FileEntry fileEntry)
    {
        int i;
        int i2 = 0;
        while (true) {
            ArrayList<Object> arrayList = this.serverItems;
            if (i2 >= arrayList.size()) {
                i = -1;
                break;
            } else {
                Object obj = arrayList.get(i2);
                if (obj instanceof FileEntry) {
                    FileEntry fileEntry2 = (FileEntry) obj;
                    if (fileEntry.name.equals(fileEntry2.name)) {
                        i = i2;
                        break;
                    }
                }
                i2++;
            }
        }
        return i;
    }

    public void setOnClickBackListener(ActionCallback runnable)
    {
        this.backListener = runnable;
    }

    /**
     * Opens the FTP editor for fileEntry, or for a new entry when fileEntry is null. It finds the
     * preset matching the entry, copies the entry's JPEG and resize values into fresh settings or
     * uses defaults, and replaces any earlier FTP view.
     */
    public final void showFtpSetting(FileEntry fileEntry, boolean z)
    {
        PresetStore presetStore = new PresetStore();
        ArrayList<PresetEntry> presetList = presetStore.loadPresets();
        PresetEntry presetEntry = null;
        if (fileEntry != null) {
            presetEntry = (PresetEntry) presetList.stream().filter(new PresetMatcher(0, fileEntry)).findFirst().orElse(null);
        }

        UploadSettingValues uploadSettingValues;
        if (fileEntry != null) {
            UploadSettingValues source = fileEntry.source;
            uploadSettingValues = new UploadSettingValues(0);
            uploadSettingValues.jpegEnabled = false;
            uploadSettingValues.jpegQuality = 95;
            uploadSettingValues.resizeEnabled = false;
            uploadSettingValues.resizeValue = 2000;
            uploadSettingValues.jpegEnabled = source.jpegEnabled;
            uploadSettingValues.jpegQuality = source.jpegQuality;
            uploadSettingValues.resizeEnabled = source.resizeEnabled;
            uploadSettingValues.resizeValue = source.resizeValue;
        } else {
            uploadSettingValues = new UploadSettingValues();
        }

        // Cloning keeps later changes to this set off the entry's own set; a new entry starts with
        // still, movie, audio and audio memo.
        EnumSet<FileType> enumSet = fileEntry != null ? fileEntry.fileTypes.clone() : EnumSet.of(FileType.FILE_TYPE_STILL, FileType.FILE_TYPE_MOVIE, FileType.FILE_TYPE_AUDIO, FileType.FILE_TYPE_AUDIO_MEMO);

        FtpSettingView ftpSettingView = this.ftpSettingView;
        if (ftpSettingView != null) {
            if (ftpSettingView.getParent() != null) {
                removeView(this.ftpSettingView);
            }
            this.ftpSettingView = null;
        }

        // The index is -1 when z is true or there is no entry; otherwise it is the entry's
        // position in serverItems, which is itself -1 if not found.
        int i = (z || fileEntry == null) ? -1 : indexOfServer(fileEntry);

        TransferItemUpdater onSaveListener = new TransferItemUpdater(this, uploadSettingValues, enumSet, i, this);
        Activity activity = this.activity;
        this.ftpSettingView = new FtpSettingView(activity, presetEntry, z, presetList, onSaveListener);
        addView(this.ftpSettingView);
    }
}
