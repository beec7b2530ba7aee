/*
 * Handles the buttons of the local image filter screen, with the action fixed at construction
 * choosing the behaviour. Action 0 resets the filter fields on the activity to fixed defaults and
 * redraws them without saving. Action 1 saves the filter values through AppSettings, makes
 * LocalImageManager reload them, re-sorts and regroups its images, repairs the current image,
 * refreshes the list screen and closes this screen. Actions 2 and up open the date picker while
 * the period switch is on. Saving must come before loadFilterPreferences() so the manager reads
 * the new values.
 */
package app.gallery;

import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;

import app.camera.AppSettings;
import app.camera.ImageItem;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageFilterActivity;

/**
 * ローカル画像フィルタ画面のクリックリスナー
 */
public final class FilterClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick(). Any value other than 0, 1 or 2 behaves like the date picker
     * branch with false.
     */
    public final int action;
    public final MIXLocalImageFilterActivity activity;

    public FilterClickListener(MIXLocalImageFilterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // Restores fixed default filter values and a period bounded by today's day
                // boundaries (kinds 1 and 2), then turns the period switch off. Only the on-screen
                // state changes; nothing is stored.
                activity.transferStateFilter = 15L;
                activity.fileTypeFilter = 7L;
                activity.startDate = MIXLocalImageFilterActivity.getDayBoundary(1, new Date());
                activity.endDate = MIXLocalImageFilterActivity.getDayBoundary(2, new Date());
                activity.specifyPeriodSwitch.setChecked(false);
                activity.hideToast();
                activity.hideToast();
                activity.updateTransferStateChecks();
                activity.updateFileTypeChecks();
                activity.updateDateViews();
                break;
            case 1:
                // With the period switch on, an end date before the start date only refreshes the
                // date views. The screen stays open and nothing is saved.
                if (activity.specifyPeriodSwitch.isChecked() && activity.endDate.before(activity.startDate)) {
                    activity.updateDateViews();
                } else {
                    AppSettings settings = AppSettings.INSTANCE;
                    long value = activity.transferStateFilter;
                    // Each write is skipped when AppSettings has no editor. With a null editor
                    // nothing is stored, but the reload and regroup below still run.
                    SharedPreferences.Editor transferEditor = settings.editor;
                    if (transferEditor != null) {
                        transferEditor.putLong("LOCAL_IMAGE_FILTER_TRANSFER_STATE", value);
                        settings.editor.commit();
                    }
                    value = activity.fileTypeFilter;

                    SharedPreferences.Editor fileTypeEditor = settings.editor;
                    if (fileTypeEditor != null) {
                        fileTypeEditor.putLong("LOCAL_IMAGE_FILTER_FILE_TYPE", value);
                        settings.editor.commit();
                    }
                    // Dates are stored as epoch milliseconds only while the period switch is on.
                    // Otherwise both date keys are removed, so a period from an earlier apply is
                    // not reloaded.
                    if (activity.specifyPeriodSwitch.isChecked()) {
                        final long startTime = activity.startDate.getTime();
                        SharedPreferences.Editor startEditor = settings.editor;
                        if (startEditor != null) {
                            startEditor.putLong("LOCAL_IMAGE_FILTER_START_DATE", startTime);
                            settings.editor.commit();
                        }
                        final long endTime = activity
                                .endDate.getTime();

                        SharedPreferences.Editor endEditor = settings.editor;
                        if (endEditor != null) {
                            endEditor.putLong("LOCAL_IMAGE_FILTER_END_DATE", endTime);
                            settings.editor.commit();
                        }
                    } else {
                        SharedPreferences.Editor startEditor = settings.editor;
                        if (startEditor != null) {
                            startEditor.remove("LOCAL_IMAGE_FILTER_START_DATE");
                            settings.editor.commit();
                        }
                        SharedPreferences.Editor endEditor = settings.editor;
                        if (endEditor != null) {
                            endEditor.remove("LOCAL_IMAGE_FILTER_END_DATE");
                            settings.editor.commit();
                        }
                    }
                    LocalImageManager imgMgr = LocalImageManager.INSTANCE;
                    imgMgr.loadFilterPreferences();

                    // The sort holds imgMgr.lock, and the regroup also holds the groups monitor
                    // inside it. Code that takes both locks should take them in this same order to
                    // avoid deadlock.
                    synchronized (imgMgr.lock) {
                        imgMgr.allImages.sort(new SortComparator(imgMgr, 0));
                        synchronized (imgMgr.groups) {
                            imgMgr.groups.clear();
                            imgMgr.rebuildGroups(false);
                        }
                    }

                    // Keeps currentImage valid for the new grouping. It becomes null when no item
                    // is grouped, and the first grouped item when it was null or is no longer in
                    // the grouped list.
                    ArrayList items = imgMgr.getGroupedImages();
                    if (items.isEmpty()) {
                        imgMgr.currentImage = null;
                    } else {
                        ImageItem current = imgMgr.currentImage;
                        if (current == null) {
                            imgMgr.currentImage = (ImageItem) items.get(0);
                        } else {
                            int index = imgMgr.getGroupedImages().indexOf(current);
                            if (index < 0) {
                                imgMgr.currentImage = (ImageItem) items.get(0);
                            }
                        }
                    }

                    // If the list screen is open, it is refreshed on its own UI thread with an
                    // ImageActionTask using action 4.
                    MIXLocalImageActivity localActivity = imgMgr.secondActivity;
                    if (localActivity != null) {
                        localActivity.runOnUiThread(new ImageActionTask(localActivity, 4));
                    }

                    // -1 is Activity.RESULT_OK, telling the caller that the filters were applied.
                    activity.setResult(-1);
                    activity.finish();
                }
                break;
            case 2:
                // Date pickers open only while the period switch is on; otherwise the click does
                // nothing.
                if (activity.specifyPeriodSwitch.isChecked()) {
                    activity.showDatePicker(true);
                }
                break;
            default:
                if (activity.specifyPeriodSwitch.isChecked()) {
                    activity.showDatePicker(false);
                }
                break;
        }
    }
}
