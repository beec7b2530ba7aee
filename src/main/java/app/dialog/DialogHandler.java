/*
 * Builds and drives many small dialogs for image browsing, image editing, local image sorting,
 * transfer priority, device naming, metadata overwrite confirmation and the about, agreement and
 * permission screens, selected by an integer kind fixed at construction. The base message calls
 * create to build the dialog, canCancel to check a result, handleResult to act on it, and onClosed
 * for the fragment-based kinds. One host is kept and cast to the type each kind expects. One
 * mutable payload carries per-kind state, usually the content view, from create to the later
 * callbacks. Several results are written to shared settings and image-manager singletons.
 */
package app.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.util.Size;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.InfoType;
import com.fenrovex.eos.SortOrder;

import app.analytics.AgreementCallback;

import app.callback.DeviceNameFilter;
import app.callback.DeviceNameView;
import app.callback.KeyboardDismissListener;
import app.callback.ModeClickListener;

import app.camera.AlertDialogHelper;
import app.camera.AppSettings;
import app.camera.CameraModels;
import app.camera.CaptureMode;
import app.camera.DialogResult;
import app.camera.FileNameView;

import app.gallery.BrowseCameraView;
import app.gallery.CropImageTask;
import app.gallery.DelayedHideTask;
import app.gallery.EditorActionHandler;
import app.gallery.FocusChangeListener;
import app.gallery.ImageDateSort;
import app.gallery.ImageEditView;
import browser.ImageBrowser;
import app.gallery.InputTextWatcher;
import app.gallery.LocalImageManager;
import app.gallery.LocalImageOrderType;
import app.gallery.ResizeClickListener;
import app.gallery.ResizeMode;
import app.gallery.ResizeSizeView;
import app.gallery.SortClickListener;
import app.gallery.SortComparator;
import app.gallery.SortOptionListener;
import app.gallery.SortOptionsView;
import app.gallery.SortOrderView;
import app.gallery.BrowseUpdateTask;

import app.message.AgreementDialog;
import app.message.AppOverviewDialog;
import app.message.BaseMessage;
import app.message.MessageArgs;
import app.message.PermissionIntroDialog;

import app.metadata.MetadataSettingView;
import app.metadata.TaskRunner;

import app.preference.TransferPriorityView;

import app.scene.AppLaunchHelper;

import app.top.listener.TopConnectionListener;

import app.transfer.TaskConsumer;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingView;
import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

import app.ui.DeferredSectionUpdate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Kind codes: 0 file name, 1 agreement, 2 and 5 overview, 3 device name, 4 plain error, 6
 * permission intro, 7 camera image sort, 8 resize, 9 local image sort, 10 transfer priority; other
 * values use the default branches. A host of the wrong type for its kind fails at the cast.
 */
public final class DialogHandler extends BaseMessage {
    
    /**
     * Chooses the branch in every callback and never changes, so the constructor used must match
     * the host type that kind casts to.
     */
    public final int kind;
    /**
     * Kept as the shared key-event callback type so that activities and views can both be hosts;
     * each branch casts it back to the concrete class it needs.
     */
    public final KeyEvent.Callback host;
    /**
     * Per-kind state, cleared or overwritten by several branches. Kinds 4 and 10 fill it in the
     * constructor and read it later, so their create and handleResult must not reset it first.
     */
    public Object payload;
    
    /**
     * Generic constructor for kinds whose state is built later in create, starting with no
     * payload.
     */
    public DialogHandler(KeyEvent.Callback host, int kind) {
        super();
        this.kind = kind;
        this.host = host;
        this.payload = null;
    }
    
    /**
     * Same as the callback constructor but takes a view host; payload keeps Java's default of
     * null.
     */
    public DialogHandler(View hostView, int kind) {
        super();
        this.kind = kind;
        this.host = hostView;
    }
    
    /**
     * Fixes kind 10 and stores the consumer that handleResult hands the chosen transfer priority
     * to on OK.
     */
    public DialogHandler(MIXLocalImageActivity activity, TaskConsumer taskConsumer) {
        super();
        this.kind = 10;
        this.host = activity;
        this.payload = taskConsumer;
    }
    
    /**
     * Fixes kind 4 and resolves its message text now from the view's resources, so create only
     * needs to show it.
     */
    public DialogHandler(MIXAppSettingView mixAppSettingView) {
        super();
        this.kind = 4;
        this.host = mixAppSettingView;
        this.payload = mixAppSettingView.getResources().getString(R.string.str_browser_setting_error_message);
    }
    
    /**
     * Builds the dialog for the current kind and returns the object that shows it: an alert helper
     * for inline content kinds, or a bare dialog instance for kinds 1, 2, 5 and 6 that onClosed
     * configures and displays later.
     */
    @Override
    public final Object create(MessageArgs args) {
        switch (this.kind) {
            // Any kind outside 0 to 10 lands here; kind 11 relies on it, since its handleResult
            // reads the payload set below as a check box.
            default: {
                final Context context = args.getContext();
                final AlertDialogHelper dialogHelper = new AlertDialogHelper(null);
                this.payload = null;
                final String string = MIXApp.getInstance().getString(R.string.str_confirm_overwrite_meta_data_file);
                final String string3 = MIXApp.getInstance().getString(R.string.str_common_no_dialog_future);
                // If the check box label cannot be loaded, no dialog is shown and payload stays
                // null, so the later handler skips saving the preference.
                if (string3 != null) {
                    final View inflate = View.inflate(context, R.layout.message_common, null);
                    // The shared message layout is reused with its title and body hidden; the
                    // confirmation text goes to the helper as its message instead.
                    inflate.findViewById(R.id.message_title).setVisibility(View.GONE);
                    inflate.findViewById(R.id.message_text).setVisibility(View.GONE);
                    ((TextView)inflate.findViewById(R.id.message_check)).setText(string3);
                    // The check box is kept so handleResult can save its state after the dialog
                    // closes.
                    this.payload = (CheckBox)inflate.findViewById(R.id.message_check);
                    dialogHelper.show(context, 1, inflate, null, string, R.string.str_common_yes, R.string.str_common_cancel, true, true);
                }
                return dialogHelper;
            }
            case 10: {
                final MIXLocalImageActivity mixLocalImageActivity = (MIXLocalImageActivity)this.host;
                final TransferPriorityView transferPriorityView = new TransferPriorityView(mixLocalImageActivity);
                LayoutInflater.from(mixLocalImageActivity).inflate(R.layout.setting_transfer_priority_setting_view, transferPriorityView);
                final RadioButton asIsRadio = (RadioButton)transferPriorityView.findViewById(R.id.setting_transfer_priority_asis_radio);
                final RadioButton stillRadio = (RadioButton)transferPriorityView.findViewById(R.id.setting_transfer_priority_still_radio);
                final RadioButton movieRadio = (RadioButton)transferPriorityView.findViewById(R.id.setting_transfer_priority_movie_radio);
                asIsRadio.setOnClickListener(new ModeClickListener(0));
                stillRadio.setOnClickListener(new ModeClickListener(1));
                movieRadio.setOnClickListener(new ModeClickListener(2));
                // Pre-checks the radio matching the saved priority by ordinal; an ordinal other
                // than 0, 1 or 2 leaves all three unchecked.
                final int ordinal = AppSettings.INSTANCE.getSelectTransferPriority().ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            movieRadio.setChecked(true);
                        }
                    }
                    else {
                        stillRadio.setChecked(true);
                    }
                }
                else {
                    asIsRadio.setChecked(true);
                }
                // The negative button id is 0, so this dialog offers only OK.
                final AlertDialogHelper alertDialogHelper6 = new AlertDialogHelper(null);
                alertDialogHelper6.show(mixLocalImageActivity, 1, transferPriorityView, null, null, R.string.str_common_ok, 0, true, true);
                return alertDialogHelper6;
            }
            // Local image sort dialog; the view's current sort and order come from saved settings
            // before inflation, so the update calls below start from them.
            case 9: {
                final MIXLocalImageActivity mixLocalImageActivity = (MIXLocalImageActivity)this.host;
                final SortOrderView sortOrderView = new SortOrderView(mixLocalImageActivity);
                sortOrderView.sortType = AppSettings.INSTANCE.getLocalImageSetSortType();
                sortOrderView.orderType = AppSettings.INSTANCE.getLocalImageSetOrderType();
                LayoutInflater.from(mixLocalImageActivity).inflate(R.layout.local_image_sort_view, sortOrderView);
                sortOrderView.orderAscToggle = (ToggleButton)sortOrderView.findViewById(R.id.local_image_sort_high_to_low);
                sortOrderView.orderDescToggle = (ToggleButton)sortOrderView.findViewById(R.id.local_image_sort_low_to_high);
                // Listener codes 0 and 1 go to the order toggles and 2 and 3 to the sort-type
                // radios, matching the codes the click listener must switch on.
                sortOrderView.orderAscToggle.setOnClickListener(new SortClickListener(sortOrderView, 0));
                sortOrderView.orderDescToggle.setOnClickListener(new SortClickListener(sortOrderView, 1));
                sortOrderView.sortFirstRadio = (RadioButton)sortOrderView.findViewById(R.id.local_image_sort_type_create_date_radio);
                sortOrderView.sortSecondRadio = (RadioButton)sortOrderView.findViewById(R.id.local_image_sort_type_imported_date_radio);
                sortOrderView.sortFirstRadio.setOnClickListener(new SortClickListener(sortOrderView, 2));
                sortOrderView.sortSecondRadio.setOnClickListener(new SortClickListener(sortOrderView, 3));
                // Syncs the checked states only after every widget is found, since the update
                // methods read these fields.
                sortOrderView.updateSortRadios();
                sortOrderView.updateOrderToggles();
                this.payload = sortOrderView;
                final AlertDialogHelper alertDialogHelper = new AlertDialogHelper(null);
                alertDialogHelper.show(mixLocalImageActivity, 1, sortOrderView, null, null, R.string.str_common_ok, R.string.str_common_cancel, true, false);
                // Clears the helper's callback after show, so this helper does not report back on
                // its own.
                alertDialogHelper.callback = null;
                return alertDialogHelper;
            }
            // Resize dialog: the view starts in no-resize mode, with original and current size
            // both set to the edited image size.
            case 8: {
                final ImageEditView imageEditView = (ImageEditView)this.host;
                final Context hostActivity = imageEditView.hostActivity;
                // The edited size, not the file's stored size, is the upper bound that canCancel
                // checks entries against.
                final Size size = ImageEditView.getEditedSizeOf(imageEditView);
                final ResizeSizeView resizeSizeView = new ResizeSizeView(hostActivity);
                resizeSizeView.resizeMode = ResizeMode.NO_RESIZE;
                LayoutInflater.from(hostActivity).inflate(R.layout.image_edit_resize_view, resizeSizeView);
                resizeSizeView.originalWidth = size.getWidth();
                resizeSizeView.originalHeight = size.getHeight();
                resizeSizeView.width = size.getWidth();
                resizeSizeView.height = size.getHeight();
                // The input method manager is kept on the view so its listeners can show or hide
                // the keyboard.
                resizeSizeView.inputMethodManager = (InputMethodManager)hostActivity.getSystemService("input_method");
                resizeSizeView.scrollView = (ScrollView)resizeSizeView.findViewById(R.id.image_edit_resize_scroll_view);
                (resizeSizeView.ratioRadio = (RadioButton)resizeSizeView.findViewById(R.id.image_edit_resize_no_radio)).setOnClickListener(new ResizeClickListener(resizeSizeView, 0));
                (resizeSizeView.customRadio = (RadioButton)resizeSizeView.findViewById(R.id.image_edit_resize_radio)).setOnClickListener(new ResizeClickListener(resizeSizeView, 1));
                (resizeSizeView.widthEdit = (EditText)resizeSizeView.findViewById(R.id.image_edit_resize_user_width)).setImeOptions(268435462);
                // Hints show the current dimensions, so an empty field still displays the maximum
                // allowed value.
                resizeSizeView.widthEdit.setHint(String.valueOf(size.getWidth()));
                // Code 0 ties the width field's watcher, focus and editor-action listeners to
                // width, and code 1 the height field's.
                resizeSizeView.widthEdit.addTextChangedListener(new InputTextWatcher(resizeSizeView, 0));
                resizeSizeView.widthEdit.setOnFocusChangeListener(new FocusChangeListener(resizeSizeView, 0));
                resizeSizeView.widthEdit.setOnEditorActionListener(new EditorActionHandler(resizeSizeView, 0));
                (resizeSizeView.heightEdit = (EditText)resizeSizeView.findViewById(R.id.image_edit_resize_user_height)).setImeOptions(268435462);
                resizeSizeView.heightEdit.setHint(String.valueOf(size.getHeight()));
                resizeSizeView.heightEdit.addTextChangedListener(new InputTextWatcher(resizeSizeView, 1));
                resizeSizeView.heightEdit.setOnFocusChangeListener(new FocusChangeListener(resizeSizeView, 1));
                resizeSizeView.heightEdit.setOnEditorActionListener(new EditorActionHandler(resizeSizeView, 1));
                resizeSizeView.errorText = (TextView)resizeSizeView.findViewById(R.id.image_edit_resize_error_text);
                resizeSizeView.updateModeViews();
                // The lower bound for a custom size is 400 on each side, so an image already
                // smaller, for example 300 × 500, cannot pick custom resizing at all.
                if (size.getWidth() < 400 || size.getHeight() < 400) {
                    resizeSizeView.customRadio.setEnabled(false);
                }
                this.payload = resizeSizeView;
                final AlertDialogHelper alertDialogHelper2 = new AlertDialogHelper(null);
                alertDialogHelper2.show(imageEditView.getContext(), 1, resizeSizeView, null, null, R.string.str_common_save, R.string.str_help_tutorial_back, true, false);
                return alertDialogHelper2;
            }
            // Camera image sort dialog with date, rating and directory sort types plus two order
            // toggles, seeded from saved settings.
            case 7: {
                final BrowseCameraView browseCameraView = (BrowseCameraView)this.host;
                final Context context2 = browseCameraView.getContext();
                final SortOptionsView sortOptionsView = new SortOptionsView(context2);
                sortOptionsView.infoType = AppSettings.INSTANCE.getImageSetSortType();
                sortOptionsView.orderType = AppSettings.INSTANCE.getImageSetOrderType();
                LayoutInflater.from(context2).inflate(R.layout.image_sort_view, sortOptionsView);
                sortOptionsView.descendingToggle = (ToggleButton)sortOptionsView.findViewById(R.id.image_sort_high_to_low);
                sortOptionsView.ascendingToggle = (ToggleButton)sortOptionsView.findViewById(R.id.image_sort_low_to_high);
                // Codes 0 and 1 are the order toggles; 2, 3 and 4 are the date, rating and
                // directory radios.
                sortOptionsView.descendingToggle.setOnClickListener(new SortOptionListener(sortOptionsView, 0));
                sortOptionsView.ascendingToggle.setOnClickListener(new SortOptionListener(sortOptionsView, 1));
                sortOptionsView.dateRadio = (RadioButton)sortOptionsView.findViewById(R.id.image_sort_type_date_radio);
                sortOptionsView.ratingRadio = (RadioButton)sortOptionsView.findViewById(R.id.image_sort_type_rating_radio);
                sortOptionsView.directoryRadio = (RadioButton)sortOptionsView.findViewById(R.id.image_sort_type_directory_radio);
                sortOptionsView.dateRadio.setOnClickListener(new SortOptionListener(sortOptionsView, 2));
                sortOptionsView.ratingRadio.setOnClickListener(new SortOptionListener(sortOptionsView, 3));
                sortOptionsView.directoryRadio.setOnClickListener(new SortOptionListener(sortOptionsView, 4));
                // The rating sort row is hidden until camera models are ready, so only date and
                // directory can be chosen then.
                if (!CameraModels.isReady()) {
                    sortOptionsView.findViewById(R.id.rating_item).setVisibility(View.GONE);
                }
                sortOptionsView.updateInfoTypeChecks();
                sortOptionsView.updateOrderTypeChecks();
                this.payload = sortOptionsView;
                final AlertDialogHelper alertDialogHelper3 = new AlertDialogHelper(null);
                alertDialogHelper3.show(browseCameraView.getContext(), 1, sortOptionsView, null, null, R.string.str_common_ok, R.string.str_common_cancel, true, false);
                alertDialogHelper3.callback = null;
                return alertDialogHelper3;
            }
            // Only creates the fragment; onClosed attaches its handler and shows it.
            case 6: {
                return this.payload = new PermissionIntroDialog();
            }
            case 5: {
                return this.payload = new AppOverviewDialog();
            }
            // Shows the message the constructor stored in payload, with only an OK button.
            case 4: {
                final MIXAppSettingView mixAppSettingView = (MIXAppSettingView)this.host;
                final AlertDialogHelper alertDialog = new AlertDialogHelper(null);
                alertDialog.show(mixAppSettingView.getContext(), 1, null, null, (String)this.payload, R.string.str_common_ok, 0, true, true);
                return alertDialog;
            }
            // Device name editor, prefilled from saved settings. canCancel checks the entry and
            // saves it.
            case 3: {
                final MIXAppSettingView mixAppSettingView2 = (MIXAppSettingView)this.host;
                final Context context3 = mixAppSettingView2.getContext();
                final DeviceNameView deviceNameView2 = new DeviceNameView(context3);
                LayoutInflater.from(context3).inflate(R.layout.setting_device_name, deviceNameView2);
                deviceNameView2.inputMethodManager = (InputMethodManager)context3.getSystemService("input_method");
                final EditText editText2 = (EditText)deviceNameView2.findViewById(R.id.setting_dev_name_edit);
                editText2.setInputType(1);
                editText2.setImeOptions(268435462);
                // The custom filter runs before the length filter, which caps input at 16
                // characters, the same limit canCancel checks again.
                editText2.setFilters(new InputFilter[] { new DeviceNameFilter(deviceNameView2), new InputFilter.LengthFilter(16) });
                editText2.setText(AppSettings.INSTANCE.getSmartDeviceName());
                editText2.setOnEditorActionListener(new KeyboardDismissListener(deviceNameView2, 0));
                this.payload = deviceNameView2;
                // Stores the saved name on the view as well as in the edit field; on OK, canCancel
                // saves the view's getDeviceName value.
                deviceNameView2.setDeviceName(AppSettings.INSTANCE.getSmartDeviceName());
                final AlertDialogHelper alertDialogHelper4 = new AlertDialogHelper(null);
                alertDialogHelper4.show(mixAppSettingView2.getContext(), 1, deviceNameView2, null, null, R.string.str_common_ok, R.string.str_common_cancel, true, false);
                return alertDialogHelper4;
            }
            // Same overview fragment as kind 5, but onClosed sets it up for the settings activity
            // without the extra content listener.
            case 2: {
                return this.payload = new AppOverviewDialog();
            }
            case 1: {
                return this.payload = new AgreementDialog();
            }
            // File name dialog for saving display settings, prefilled with a default name.
            case 0: {
                final AlertDialogHelper alertDialogHelper5 = new AlertDialogHelper(null);
                final IptcDisplayEditingView iptcDisplayEditingView = (IptcDisplayEditingView)this.host;
                final Context context4 = iptcDisplayEditingView.getContext();
                this.payload = new FileNameView(context4);
                final StringBuilder sb = new StringBuilder();
                sb.append("iptc_display_setting_");
                // Locale.ROOT keeps the eight-digit year-month-day suffix in ASCII digits whatever
                // the device locale.
                sb.append(new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()));
                ((FileNameView)this.payload).setFileName(sb.toString());
                alertDialogHelper5.show(iptcDisplayEditingView.getContext(), 1, (FileNameView)this.payload, null, null, R.string.str_common_save, R.string.str_common_cancel, true, false);
                return alertDialogHelper5;
            }
        }
    }
    
    /**
     * Acts on the closed dialog's result. The return value goes back to the base message: true for
     * kind 10, false for the other handled kinds, and the base result for the rest.
     */
    @Override
    public boolean handleResult(final MessageArgs messageArgs) {
        final int kind = this.kind;
        final KeyEvent.Callback host = this.host;
        switch (kind) {
            default: {
                return super.handleResult(messageArgs);
            }
            // Metadata overwrite confirmation: on OK the rewrite runs on a new thread over every
            // image, and only when a current image exists.
            case 11: {
                if (messageArgs.getResult() == DialogResult.OK) {
                    final MetadataSettingView metadataSettingView = (MetadataSettingView)host;
                    final LocalImageManager instance = LocalImageManager.INSTANCE;
                    if (instance.currentImage != null) {
                        final ArrayList allImages = instance.allImages;
                        // Interaction is disabled before the thread starts, so the user cannot
                        // start a second rewrite while the first runs.
                        metadataSettingView.disableInteraction();
                        new Thread(new TaskRunner(metadataSettingView, 0, allImages)).start();
                    }
                }
                // Runs for any result, so cancelling still saves the check box state.
                final CheckBox checkBox = (CheckBox)this.payload;
                if (checkBox != null) {
                    final AppSettings instance2 = AppSettings.INSTANCE;
                    if (instance2.editor != null) {
                        // The key stores whether to show the dialog again, so a checked box saves
                        // false.
                        instance2.editor.putBoolean("DISP_META_OVER_WRITE_DIALOG_MESSAGE", !checkBox.isChecked());
                        instance2.editor.commit();
                    }
                }
                return false;
            }
            // The consumer receives the priority read from settings, not from the radio buttons,
            // so it sees whatever the radio listeners have stored by then.
            case 10: {
                if (messageArgs.getResult() == DialogResult.OK) {
                    final CaptureMode selectTransferPriority = AppSettings.INSTANCE.getSelectTransferPriority();
                    ((TaskConsumer)this.payload).accept(selectTransferPriority);
                }
                return true;
            }
            // Local image sort result: on OK the manager's grouping and order are replaced, saved
            // by ordinal, and the list is re-sorted and regrouped.
            case 9: {
                final DialogResult result = messageArgs.getResult();
                final SortOrderView sortOrderView = (SortOrderView)this.payload;
                if (result == DialogResult.OK && sortOrderView != null) {
                    final LocalImageManager instance3 = LocalImageManager.INSTANCE;
                    final ImageDateSort sortType = sortOrderView.getSortType();
                    final LocalImageOrderType orderType = ((SortOrderView)this.payload).getOrderType();
                    instance3.groupMode = sortType;
                    instance3.sortOrder = orderType;
                    final AppSettings instance4 = AppSettings.INSTANCE;
                    if (instance4.editor != null) {
                        // Both values are saved as enum ordinals, so reordering ImageDateSort or
                        // LocalImageOrderType constants would remap saved preferences.
                        instance4.editor.putInt("LOCAL_IMAGE_SET_SORT_TYPE", sortType.ordinal());
                        instance4.editor.commit();
                    }
                    if (instance4.editor != null) {
                        instance4.editor.putInt("LOCAL_IMAGE_SET_ORDER_TYPE", orderType.ordinal());
                        instance4.editor.commit();
                    }
                    // Takes the manager's lock and then its groups monitor; any code that holds
                    // both must take them in this same order to avoid deadlock.
                    synchronized (instance3.lock) {
                        instance3.allImages.sort(new SortComparator(instance3, 0));
                        synchronized (instance3.groups) {
                            // Groups are rebuilt after the sort so they follow the new order; the
                            // activity refresh below then shows the result.
                            instance3.rebuildGroups(true);
                        }
                    }
                    ((MIXLocalImageActivity)host).refreshImageList(true);
                }
                // Cleared for every result, so a second handleResult for this kind does nothing.
                this.payload = null;
                return false;
            }
            // Resize result: a hide task is posted 300 ms later whatever the result. Result
            // ordinal 1 applies the chosen size and runs the crop task; ordinals 0 and 2 clear the
            // released flag.
            case 8: {
                final ImageEditView imageEditView = (ImageEditView)host;
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedHideTask(imageEditView, 0), 300L);
                final int ordinal = messageArgs.getResult().ordinal();
                if (ordinal != 1) {
                    if (ordinal == 0 || ordinal == 2) {
                        imageEditView.isReleased = false;
                    }
                }
                else {
                    // With no payload the crop task still runs, using the needsResize and editSize
                    // already on the editor.
                    if ((ResizeSizeView)this.payload != null) {
                        if (((ResizeSizeView)this.payload).getResizeMode() == ResizeMode.NO_RESIZE) {
                            imageEditView.needsResize = false;
                        }
                        else if (((ResizeSizeView)this.payload).getResizeMode() == ResizeMode.RESIZE) {
                            imageEditView.needsResize = true;
                            imageEditView.editSize = ((ResizeSizeView)this.payload).getResizeSize();
                        }
                    }
                    // The crop runs as an async task, so the size settings must be stored before
                    // it is started.
                    new CropImageTask(imageEditView, 0).execute(null);
                }
                this.payload = null;
                return false;
            }
            case 7: {
                final DialogResult result = messageArgs.getResult();
                // On OK, the import manager takes the new grouping and order, and both are
                // persisted as ordinals. Reordering InfoType or SortOrder would remap saved
                // values. A processing preview is shown while BrowseUpdateTask refreshes off the
                // main thread.
                if (result != null && result.equals(DialogResult.OK)) {
                    // Uses the same payload getters for the browser's fields and for the saved
                    // values, so both always match.
                    final ImageBrowser instance5 = ImageBrowser.INSTANCE;
                    instance5.sortType = ((SortOptionsView)this.payload).getInfoType();
                    instance5.sortOrder = ((SortOptionsView)this.payload).getOrderType();
                    final AppSettings instance6 = AppSettings.INSTANCE;
                    final InfoType infoType = ((SortOptionsView)this.payload).getInfoType();
                    if (instance6.editor != null) {
                        instance6.editor.putInt("IMAGE_SET_SORT_TYPE", infoType.ordinal());
                        instance6.editor.commit();
                    }
                    final SortOrder orderType2 = ((SortOptionsView)this.payload).getOrderType();
                    if (instance6.editor != null) {
                        instance6.editor.putInt("IMAGE_SET_ORDER_TYPE", orderType2.ordinal());
                        instance6.editor.commit();
                    }
                    // The processing text shows before the background thread starts, so the view
                    // shows it while the update runs.
                    final BrowseCameraView browseCameraView = (BrowseCameraView)host;
                    browseCameraView.loadPreview(browseCameraView.getContext().getString(R.string.str_common_processing));
                    new Thread(new BrowseUpdateTask(this, 0)).start();
                }
                // Cleared right after the update thread starts.
                this.payload = null;
                return false;
            }
        }
    }
    
    /**
     * Checks a dialog result before it is accepted, returning false for input it rejects. Kinds 0,
     * 3 and 8 may also write status text or apply the entry here.
     */
    @Override
    public boolean canCancel(final MessageArgs messageArgs) {
        switch (this.kind) {
            default: {
                return super.canCancel(messageArgs);
            }
            // Only an OK in resize mode is checked; other results and no-resize mode always return
            // true.
            case 8: {
                if (messageArgs.getResult() == DialogResult.OK) {
                    final ResizeSizeView resizeSizeView = (ResizeSizeView)this.payload;
                    final int originalHeight = resizeSizeView.originalHeight;
                    final int originalWidth = resizeSizeView.originalWidth;
                    // Show an error message when the entered size is out of range
                    if (resizeSizeView.resizeMode != ResizeMode.NO_RESIZE) {
                        // Valid when each side is at least 400 and at most the original, for
                        // example 1200 × 800 within 6000 × 4000.
                        if (400 <= resizeSizeView.width && 400 <= resizeSizeView.height && resizeSizeView.width <= originalWidth && resizeSizeView.height <= originalHeight) {
                            resizeSizeView.errorText.setVisibility(View.INVISIBLE);
                        }
                        else {
                            final String message;
                            // An empty width or height gives the insufficient-input message
                            // instead of a size range.
                            if (!resizeSizeView.widthEdit.getText().toString().isEmpty() && !resizeSizeView.heightEdit.getText().toString().isEmpty()) {
                                final int width = resizeSizeView.width;
                                final int height = resizeSizeView.height;
                                if (400 <= width && 400 <= height) {
                                    // When both sides meet the minimum, the error must be
                                    // exceeding the original, so the upper message gives the
                                    // original size.
                                    message = width <= originalWidth && height <= resizeSizeView.originalHeight ? ""
                                            : MIXApp.getInstance().getString(R.string.str_image_edit_resize_upper) + originalWidth
                                            + " \u00d7 " + originalHeight;
                                }
                                else {
                                    final String lowerMessage = MIXApp.getInstance().getString(R.string.str_image_edit_resize_lower);
                                    final int minWidth;
                                    final int minHeight;
                                    // The minimum keeps the image's aspect with 400 on the shorter
                                    // side: 6000 × 4000 gives round(1.5 × 400) = 600 × 400, and
                                    // 3000 × 4000 gives 400 × round(1.333 × 400) = 400 × 533.
                                    if (originalWidth > originalHeight) {
                                        minWidth = Math.round((float)originalWidth / originalHeight * 400.0F);
                                        minHeight = 400;
                                    }
                                    else {
                                        minHeight = Math.round((float)originalHeight / originalWidth * 400.0F);
                                        minWidth = 400;
                                    }
                                    message = lowerMessage + minWidth + " \u00d7 " + minHeight;
                                }
                            }
                            else {
                                message = MIXApp.getInstance().getString(R.string.str_top_dialog_input_insufficient_err_message);
                            }
                            resizeSizeView.errorText.setText(message);
                            resizeSizeView.errorText.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        resizeSizeView.errorText.setVisibility(View.INVISIBLE);
                    }
                    // Re-reads the payload and applies the same bounds test as above to decide the
                    // return value.
                    final ResizeSizeView resizeSizeView2 = (ResizeSizeView)this.payload;
                    if (resizeSizeView2 != null && resizeSizeView2.resizeMode.equals(ResizeMode.RESIZE)) {
                        if (400 <= resizeSizeView2.width && 400 <= resizeSizeView2.height && resizeSizeView2.width <= resizeSizeView2.originalWidth && resizeSizeView2.height <= resizeSizeView2.originalHeight) {
                            return true;
                        }
                        // When rejected, a deferred update on the scroll view runs 500 ms later
                        // with code 9, after the error text set above has been laid out.
                        resizeSizeView2.scrollView.postDelayed(new DeferredSectionUpdate(9, resizeSizeView2), 500L);
                        return false;
                    }
                }
                return true;
            }
            // Hides the keyboard first for every result, since the field may still have focus.
            case 3: {
                final DeviceNameView deviceNameView = (DeviceNameView)this.payload;
                final InputMethodManager inputMethodManager = deviceNameView.inputMethodManager;
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(((EditText)deviceNameView.findViewById(R.id.setting_dev_name_edit)).getWindowToken(), 2);
                }
                final MIXAppSettingView mixAppSettingView = (MIXAppSettingView)messageArgs.getView();
                boolean b = true;
                // Only OK with a settings view present is checked; any other result returns true
                // without saving.
                if (mixAppSettingView != null && messageArgs.getResult().equals(DialogResult.OK)) {
                    final DeviceNameView nameView = (DeviceNameView)this.payload;
                    final String string = ((EditText)nameView.findViewById(R.id.setting_dev_name_edit)).getText().toString();
                    // Because the length is already non-zero, this reduces to printable ASCII,
                    // from space to tilde, with at most 16 characters; for example "é" fails it
                    // and returns false with no rule text shown.
                    if (string != null && string.length() != 0
                            && (string.length() < 1 || string.matches("^[\\u0020-\\u007E]+$") && string.length() <= 16)) {
                        // The first character must be a letter or digit, so "Phone 1" is saved
                        // while " Phone" shows the naming rule and returns false.
                        if (string.substring(0, 1).matches("^[a-zA-Z0-9]+$")) {
                            final String deviceName = ((DeviceNameView)this.payload).getDeviceName();
                            // The name is sent to the shared core instance as its nickname before
                            // being saved under the smart device name key.
                            EOSCore.sharedInstance.setNickName(deviceName);
                            final AppSettings instance = AppSettings.INSTANCE;
                            if (instance.editor != null) {
                                instance.editor.putString("APP_SET_SMART_DEVICE_NAME", deviceName);
                                instance.editor.commit();
                            }
                            mixAppSettingView.refreshAdapter();
                            return b;
                        }
                        ((TextView)nameView.findViewById(R.id.setting_dev_info_text))
                                .setText(nameView.getResources().getText(R.string.str_appset_smartphone_name_rule));
                    }
                    // Reached by failing either check, so invalid input always returns false.
                    b = false;
                }
                return b;
            }
            // On OK an invalid file name returns false; a valid one goes to the host with code 8
            // along with the name.
            case 0: {
                boolean b = true;
                if (messageArgs.getResult().equals(DialogResult.OK)) {
                    if (((FileNameView)this.payload).isValidFileName()) {
                        ((IptcDisplayEditingView)this.host).activateEditState(8, ((FileNameView)this.payload).getFileName());
                    }
                    else {
                        b = false;
                    }
                }
                return b;
            }
        }
    }
    
    /**
     * For fragment-based kinds, attaches listeners to the dialog that create returned and shows it
     * on the host activity's fragment manager under a fixed tag; other kinds do nothing here.
     */
    @Override
    public void onClosed(final MessageArgs messageArgs) {
        final int kind = this.kind;
        final KeyEvent.Callback host = this.host;
        switch (kind) {
            default: {
                return;
            }
            // Installs a handler built from code 10 and this object, then shows the permission
            // intro with a Next button.
            case 6: {
                final PermissionIntroDialog permissionIntroDialog = (PermissionIntroDialog)this.payload;
                permissionIntroDialog.mDialogHandler = new androidx.camera.lifecycle.c_2(10, this);
                permissionIntroDialog.showDialog(R.string.str_common_next, false, ((MIXTopActivity)host).getFragmentManager(), "PERMISSION_INTRO_DIALOG_TAG");
                return;
            }
            // Both the listener and content state get a listener tied to this object before
            // showing; the current orientation is passed to configure.
            case 5: {
                final AppOverviewDialog appOverviewDialog = (AppOverviewDialog)this.payload;
                appOverviewDialog.listener = new TopConnectionListener(this);
                appOverviewDialog.contentState = new TopConnectionListener(this);
                final MIXTopActivity mixTopActivity = (MIXTopActivity)host;
                appOverviewDialog.configure(true, false, true, mixTopActivity.getFragmentManager(), "APP_OVERVIEW_DIALOG_TAG", mixTopActivity.getResources().getConfiguration().orientation);
                return;
            }
            // Settings variant of the overview: code 3 agreement callback, and all three configure
            // flags false.
            case 2: {
                final AppOverviewDialog appOverviewDialog2 = (AppOverviewDialog)this.payload;
                appOverviewDialog2.listener = new AgreementCallback(3, this);
                final MIXAppSettingActivity mixAppSettingActivity = (MIXAppSettingActivity)host;
                appOverviewDialog2.configure(false, false, false, mixAppSettingActivity.getFragmentManager(), "ABOUT_DIALOG_TAG", mixAppSettingActivity.getResources().getConfiguration().orientation);
                return;
            }
            case 1: {
                final MIXAppSettingActivity mixAppSettingActivity2 = (MIXAppSettingActivity)host;
                ((AgreementDialog)this.payload).listener = new AgreementCallback(2, this);
                AppLaunchHelper.getInstance();
                final String analyticsAgreementText = AppLaunchHelper.getAnalyticsAgreementText();
                AppLaunchHelper.getInstance();
                // A device country of KR adds the age confirmation string; everywhere else the id
                // is 0.
                final int n = Locale.getDefault().getCountry().equals("KR") ? R.string.str_analytics_agreement_14_years_old : 0;
                final AgreementDialog agreementDialog = (AgreementDialog)this.payload;
                final FragmentManager fragmentManager = mixAppSettingActivity2.getFragmentManager();
                final int orientation = mixAppSettingActivity2.getResources().getConfiguration().orientation;
                // Sets the agreement text before configure, which is given the title, agree and
                // disagree strings, the optional extra line and the current orientation.
                agreementDialog.text = analyticsAgreementText;
                agreementDialog.configure(R.string.str_analytics_agreement_title, 0, R.string.str_eula_agree, R.string.str_eula_not_agree, n, false, false, fragmentManager, "ANALYTICS_AGREEMENT_DIALOG", orientation);
                return;
            }
        }
    }
}
