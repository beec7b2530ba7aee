/*
 * Click handler for the transfer filter screen: each branch edits the activity's pending filter
 * state, or the ImageBrowser singleton and saved settings. The toggle, radio and date branches
 * only change the screen, and reset also clears the manager at once. Apply alone copies the
 * pending period and flag into ImageBrowser, writes them to AppSettings and ends the activity with
 * a result. The listener holds only the activity and its mode, so instances share all state
 * through the activity.
 */
package app.gallery;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.camera.AppSettings;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterActivity;
import jp.co.fenrovex.ic.ctp.R;
import browser.ImageBrowser;

/**
 * Each instance serves one control of the filter screen; the mode passed at construction picks the
 * branch in onClick, and any mode outside 0 to 10 selects the "not imported only" item.
 */
public final class CameraFilterClickListener implements View.OnClickListener {
    public final MIXImageFilterActivity activity;
    public final int mode;

    public CameraFilterClickListener(MIXImageFilterActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        final MIXImageFilterActivity activity = this.activity;
        // Even modes toggle a file type, odd modes up to 5 open that type's detail view, and 6 to
        // 10 handle reset, radio choice, apply and the two date pickers.
        switch (i) {
            case 0:
                // Toggles pass the type's bit with its item, section and both the portrait and
                // landscape adapters: 1 for still images here, 1048576 for record camera,
                // 1099511627776 for audio.
                activity.handleFilterToggle(1L, activity.stillImageItem, activity.stillImageSectionLayout, activity.stillImageAdapter, activity.landscapeStillImageAdapter);
                return;
            case 1:
                // The detail view is built once and reused, so a second open only adds the
                // existing view to the root again.
                if (activity.stillImageFilterView == null) {
                    // Each type's detail view is its own class and gets an
                    // ImageFilterTouchListener numbered 2 here, 1 for record camera and 0 for
                    // audio, plus the manager's transferFilter intersected with that type's
                    // constant.
                    activity.stillImageFilterView = new ImageFilterView(activity, new DateFilterCallback(activity), new ImageFilterTouchListener(activity, 2), ImageBrowser.INSTANCE.transferFilter.intersect(2015L));
                }
                // Both -1 values are MATCH_PARENT, so the detail view covers the whole filter
                // root.
                activity.filterRootView.addView(activity.stillImageFilterView, new FrameLayout.LayoutParams(-1, -1));
                return;
            case 2:
                activity.handleFilterToggle(1048576L, activity.recordCameraItem, activity.recordCameraSectionLayout, activity.recordCameraAdapter, activity.landscapeRecordCameraAdapter);
                return;
            case 3:
                if (activity.recordCameraFilterView == null) {
                    activity.recordCameraFilterView = new FilterSettingView(activity, new DateFilterCallback(activity), new ImageFilterTouchListener(activity, 1), ImageBrowser.INSTANCE.transferFilter.intersect(4226809856L));
                }
                // Because the view is reused, addView throws IllegalStateException if it still has
                // a parent, so it must be removed before the next open.
                activity.filterRootView.addView(activity.recordCameraFilterView, new FrameLayout.LayoutParams(-1, -1));
                return;
            case 4:
                activity.handleFilterToggle(1099511627776L, activity.audioItem, activity.audioSectionLayout, activity.audioAdapter, activity.landscapeAudioAdapter);
                return;
            case 5:
                if (activity.audioFilterView == null) {
                    activity.audioFilterView = new ImageFilterSettingView(activity, new DateFilterCallback(activity), new ImageFilterTouchListener(activity, 0), ImageBrowser.INSTANCE.transferFilter.intersect(16492674416640L));
                }
                activity.filterRootView.addView(activity.audioFilterView, new FrameLayout.LayoutParams(-1, -1));
                return;
            case 6:
                // Reset clears both the screen's pending state and the shared manager state, so a
                // later apply starts from no period and all files.
                activity.periodSwitchOn = false;
                activity.startDate = null;
                activity.endDate = null;
                // Unlike apply, reset saves nothing to AppSettings, so the stored filter keeps its
                // old values until mode 8 runs.
                ImageBrowser importManager = ImageBrowser.INSTANCE;
                importManager.notImportedOnly = false;
                importManager.filterStartDate = null;
                importManager.filterEndDate = null;
                // The check marks follow the reset choice: "all" on, "not imported only" off, and
                // the period switch off.
                activity.allFilterItem.setCheckIconEnd(true);
                activity.notImportedOnlyItem.setCheckIconEnd(false);
                activity.specifyPeriodItem.setSwitch(false);
                // This mask and the three masks passed to populateFilterItems below are fixed
                // numbers kept together; changing one type's mask means checking every place that
                // uses it.
                activity.fileTypeFilter.bits = 2199025352706L;
                activity.stillImageItem.setCheckIconStart(R.drawable.common_connect_state_check);
                activity.recordCameraItem.setCheckIconStart(R.drawable.common_connect_state_check);
                activity.audioItem.setCheckIconStart(R.drawable.common_connect_state_check);
                activity.stillImageItem.setEnableMoreView(true);
                activity.recordCameraItem.setEnableMoreView(true);
                activity.audioItem.setEnableMoreView(true);
                activity.stillImageItem.setEnableTextAll(true);
                activity.recordCameraItem.setEnableTextAll(true);
                activity.audioItem.setEnableTextAll(true);
                activity.stillImageSectionLayout.setEnabled(true);
                activity.recordCameraSectionLayout.setEnabled(true);
                activity.audioSectionLayout.setEnabled(true);
                // Only the portrait adapters are re-enabled here; the landscape adapters are
                // touched only through populateFilterItems below.
                activity.stillImageAdapter.setEnabledAll(true);
                activity.recordCameraAdapter.setEnabledAll(true);
                activity.audioAdapter.setEnabledAll(true);
                // Called last, once the mask and every item state are reset; the reset mask is
                // these three values combined, 2 + 2097152 + 2199023255552 = 2199025352706.
                activity.populateFilterItems(activity.stillImageItem, 2L, activity.stillImageAdapter, activity.landscapeStillImageAdapter);
                activity.populateFilterItems(activity.recordCameraItem, 2097152L, activity.recordCameraAdapter, activity.landscapeRecordCameraAdapter);
                activity.populateFilterItems(activity.audioItem, 2199023255552L, activity.audioAdapter, activity.landscapeAudioAdapter);
                return;
            case 7:
                // Radio branches only change this screen; the manager sees the choice only when
                // apply runs.
                activity.allFilterItem.setCheckIconEnd(true);
                activity.notImportedOnlyItem.setCheckIconEnd(false);
                activity.periodSwitchOn = false;
                return;
            case 8:
                // Apply goes ahead when the period switch is off, or when the end date is strictly
                // after the start date; an equal or earlier end leaves the screen open with
                // nothing saved. With the switch on, both dates must be non-null here or after()
                // throws.
                if (!activity.specifyPeriodItem.switchView.isChecked() || activity.endDate.after(activity.startDate)) {
                    ImageBrowser importManager2 = ImageBrowser.INSTANCE;
                    // The manager receives the screen's own Date objects, not copies.
                    importManager2.filterStartDate = activity.startDate;
                    importManager2.filterEndDate = activity.endDate;
                    // The not-imported flag comes from periodSwitchOn, which only the radio
                    // branches (mode 7 and the default branch) and reset set.
                    importManager2.notImportedOnly = activity.periodSwitchOn;
                    AppSettings appSettings = AppSettings.INSTANCE;
                    // Read back from the manager just after being set, so it equals
                    // periodSwitchOn.
                    boolean notImportedOnly = importManager2.notImportedOnly;
                    SharedPreferences.Editor editor = appSettings.editor;
                    // Every write is skipped when the editor is null, so the manager still holds
                    // the new filter but nothing is persisted.
                    if (editor != null) {
                        editor.putBoolean("SELECT_TRANSFER_FILTER_NOT_IMPORTED_FILE", notImportedOnly);
                        // Each put is committed on its own and synchronously, so if one commit
                        // fails the keys written before it stay saved.
                        appSettings.editor.commit();
                    }
                    Date date = importManager2.filterStartDate;
                    // A null date is stored as a null string. The pattern uses Locale.ENGLISH so
                    // digits are ASCII whatever the device locale, for example "2024/01/31
                    // 23:59:59".
                    String format = date == null ? null : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(date);
                    SharedPreferences.Editor editor2 = appSettings.editor;
                    if (editor2 != null) {
                        editor2.putString("SELECT_TRANSFER_FILTER_START_DATE", format);
                        appSettings.editor.commit();
                    }
                    Date date2 = importManager2.filterEndDate;
                    String format2 = date2 != null ? new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(date2) : null;
                    SharedPreferences.Editor editor3 = appSettings.editor;
                    if (editor3 != null) {
                        editor3.putString("SELECT_TRANSFER_FILTER_END_DATE", format2);
                        appSettings.editor.commit();
                    }
                    // The saved type is the manager's transferFilter bits as they stand now; this
                    // branch does not change them.
                    long transferType = importManager2.transferFilter.bits;
                    SharedPreferences.Editor editor4 = appSettings.editor;
                    if (editor4 != null) {
                        editor4.putLong("SELECT_TRANSFER_FILTER_TRANSFER_TYPE", transferType);
                        appSettings.editor.commit();
                    }
                    // -1 is Activity.RESULT_OK, telling the caller the filter was applied.
                    activity.setResult(-1);
                    // setResult comes first, so the result is in place when finish closes the
                    // screen.
                    activity.finish();
                    return;
                }
                return;
            case 9:
                // The start picker gets 1 and the current start date, which is null after a reset;
                // mode 10 passes 2 and the end date.
                activity.showDatePicker(1, activity.startDate);
                return;
            case 10:
                activity.showDatePicker(2, activity.endDate);
                return;
            default:
                // Mirror of mode 7: swaps the two checks and sets periodSwitchOn, the value apply
                // later saves as the not-imported flag.
                activity.allFilterItem.setCheckIconEnd(false);
                activity.notImportedOnlyItem.setCheckIconEnd(true);
                activity.periodSwitchOn = true;
                return;
        }
    }
}
