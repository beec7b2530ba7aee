/*
 * One callback object serves several screens. The kind given at construction, together with the
 * untyped target and argument, decides how each interface method casts them and what it does. Its
 * jobs are to close overlay settings views, react to a metadata registration toggle, remove a
 * history preview or refresh a section's select-all icon, pass FTP test errors to a log writer,
 * and apply camera metadata results. Methods that don't switch on kind assume fixed target and
 * argument types, so a mismatched pairing fails with ClassCastException.
 */
package app.dialog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.callback.ActionCallback;
import app.callback.TransferSettingView;
import app.callback.UploadDestinationSettingView;
import app.camera.ActionEvent;
import app.database.LogFileWriter;
import app.ftp.TransferManager;
import app.metadata.ActionHandler;
import app.metadata.DeviceKind;
import app.metadata.MetadataExchangeListener;
import app.metadata.MetadataSettingView;
import app.metadata.ToggleListener;
import app.meltefen.mix.MixNewsData;
import app.galvivik.AnalyticsTracker;
import app.share.DispatchConsumer;
import app.tasks.CallbackTask;
import app.tasks.LoginResultListener;
import app.tasks.GridItemHolder;
import app.tasks.HistoryAdapter;
import app.tasks.KeyValueGroup;
import app.tasks.SectionHeaderView;
import app.tasks.SettingCallback;
import app.tasks.TransferHistoryActivityHolder;
import app.tasks.TransferHistoryItem;
import app.transfer.TransferHelper;


import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.ErrorCallback;




import androidx.recyclerview.widget.RecyclerView;

import callbacks.PropertyResultCallback;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.fenrovex.ic.cameraconnect.qr.MIXCameraMacAddrQRActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXHistorySectionImageView;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryActivity;
import jp.co.fenrovex.ic.ctp.R;

public final class MultiCallback implements ActionCallback, LoginResultListener, SettingCallback, PropertyResultCallback, ToggleListener, app.gallery.ItemTapCallback {

    /**
     * Selects the branch in onDone and onResult. onDone treats kind 6 and onResult treats kind 21
     * as special cases, and every other value takes the default.
     */
    public final int kind;
    public final Object target;
    /**
     * Second object, cast per method, such as the container to remove an overlay from or the data
     * to apply.
     */
    public final Object argument;

    public MultiCallback(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onDone() {
        switch (kind) {
            case 6: {
                MIXAppSettingActivity owner = (MIXAppSettingActivity) target;
                ViewGroup container = (ViewGroup) argument;

                // In the upload-destination scene the whole activity finishes. Otherwise only the
                // overlay is removed from the container, the transfer settings list is refreshed
                // and the settings-scene flag is reset.
                if (owner.isUploadDestinationScene) {

                    owner.finish();
                    owner.uploadDestinationSettingView = null;
                } else {

                    container.removeView(owner.uploadDestinationSettingView);
                    owner.uploadDestinationSettingView = null;
                    TransferSettingView settingView = owner.transferSettingView;
                    if (settingView != null) {
                        settingView.uploadDestinationButton.updateSettingList();
                    }
                    owner.isSettingSceneOpen = false;
                }
                break;
            } default: {

                // Removes the upload view from the container, clears the selected id, and redraws
                // all server rows from position 0 to the adapter's item count.
                UploadDestinationSettingView view = (UploadDestinationSettingView) target;

                ((ViewGroup) argument).removeView(view.uploadView);
                view.selectedUploadId = null;

                view.uploadView = null;

                view.serverAdapter.notifyItemRangeChanged(0, view.serverAdapter.getItemCount());
                break;
            }
        }
    }

    @Override
    public void onToggle(boolean enabled) {
        ActionHandler activity = (ActionHandler) target;
        IptcData metadata = (IptcData) argument;
        MetadataSettingView screen = activity.screen;
        // On success the preset name is reset, the preset source is set to the camera and the
        // metadata is stored as original; on failure a registration error is shown. The
        // camera-ready check runs in both cases.
        if (enabled) {

            screen.presetName = "";
            screen.setPresetFromDevice(DeviceKind.CAMERA);
            screen.setOriginalIptcData(metadata);
        } else {
            String message = screen.getResources().getString(R.string.str_mix_metadata_setting_view_fail_register_data);
            screen.showMessage(message, null);
        }
        MetadataSettingView.isCameraReady();
    }

    @Override
    public void onSettingClosed(boolean hasResult) {
        MIXTransferHistoryActivity owner = (MIXTransferHistoryActivity) target;
        ViewGroup container = (ViewGroup) argument;
        // Detaches the transfer overlay and updates the empty-history message. When there is a
        // result, it starts a new thread that runs a kind-1 CallbackTask with a kind-3
        // DispatchConsumer for the activity.
        container.removeView(owner.transferOverlay);
        owner.transferOverlay = null;
        owner.updateNoHistoryMessage();
        if (hasResult) {
            DispatchConsumer data = new DispatchConsumer(3, owner);
            new Thread(new CallbackTask(1, data)).start();
        }
        owner.transferOverlay = null;
    }

    /**
     * Acts only while a preview panel exists. It removes the panel from the base frame, then
     * redraws only the first visible row whose adapter entry is this exact item (compared by
     * identity), and finally refreshes the buttons and the selected count.
     */
    public void removeHistoryView() {
        MIXTransferHistoryActivity owner = (MIXTransferHistoryActivity) target;
        TransferHistoryItem item = (TransferHistoryItem) argument;

        if (owner.previewPanel != null) {

            ((FrameLayout) owner.findViewById(R.id.transfer_history_base_view)).removeView(owner.previewPanel);
            owner.previewPanel = null;

            HistoryAdapter adapter = owner.historyView.adapter;

            if (adapter != null) {
                ArrayList sections = adapter.visibleIndices;

                for (int i = 0; i < sections.size(); i++) {

                    // visibleIndices maps a row position i to an index into adapter.items. For
                    // example, with visibleIndices [0, 3, 5] and the item at index 3, row 1 is
                    // redrawn.
                    int sectionPos = ((Integer) sections.get(i)).intValue();

                    if (adapter.items.get(sectionPos) == item) {
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }

            owner.updateTransferButtons();
            owner.updateSelectCount();
        }
    }

    /**
     * Finds the first section group that contains the item. It then updates the select-all icon on
     * that section's on-screen header row, and on sectionHeaderView when that view refers to the
     * same group. The activity's transfer buttons and count are refreshed even when the item or
     * adapter is null.
     */
    public void refreshSectionHeader(TransferHistoryItem item) {
        MIXHistorySectionImageView owner = (MIXHistorySectionImageView) target;
        TransferHistoryActivityHolder parent = (TransferHistoryActivityHolder) argument;

        if (owner.adapter != null && item != null) {

            KeyValueGroup targetSection = null;
            {
                ArrayList displayItems = owner.adapter.items;
                int size = displayItems.size();
                for (int i = 0; i < size; i++) {

                    Object entry = displayItems.get(i);

                    if (entry instanceof KeyValueGroup) {
                        KeyValueGroup section = (KeyValueGroup) entry;

                        if (section.items.contains(item)) {
                            targetSection = section;
                            break;
                        }
                    }
                }
            }
            if (targetSection != null) {
                List sectionItems = targetSection.items;
                int itemIndex = owner.adapter.items.indexOf(targetSection);
                // Converts the section's index in items to its row position: a section at items
                // index 4 with visibleIndices [0, 4, 9] sits at row 1. A hidden section gives -1,
                // and the row lookup is skipped.
                int sectionPosition = owner.adapter.visibleIndices.indexOf(itemIndex);
                boolean isAllSelected;
                if (owner.recyclerView != null && sectionPosition != -1) {
                    // findViewHolderForAdapterPosition returns null for rows that are not laid
                    // out, which fails the instanceof test and skips the update.
                    RecyclerView.ViewHolder holder = owner.recyclerView.findViewHolderForAdapterPosition(sectionPosition);
                    if (holder instanceof GridItemHolder) {
                        View view = holder.itemView;
                        if (view instanceof SectionHeaderView) {
                            SectionHeaderView header = (SectionHeaderView) view;
                            // The on icon is used when areAllSelected is true for the section's
                            // items, and the plain icon otherwise.
                            isAllSelected = SectionHeaderView.areAllSelected(sectionItems);
                            if (header.selectAllButton != null) {
                                header.selectAllButton.setImageResource(isAllSelected
                                    ? R.drawable.common_list_header_all_btn_on
                                    : R.drawable.common_list_header_all_btn);
                            } 
                        }
                    }
                }

                if (owner.sectionHeaderView != null) {
                    Reference ref = owner.sectionHeaderView.getSectionRef();
                    KeyValueGroup group;
                    // A missing or cleared reference gives null, which never equals the found
                    // non-null section, so that header is left alone.
                    if (ref != null) {
                        group = (KeyValueGroup) ref.get();
                    } else {
                        group = null;
                    }
                    if (group == targetSection) {
                        SectionHeaderView header = owner.sectionHeaderView;
                        isAllSelected = SectionHeaderView.areAllSelected(sectionItems);
                        if (header.selectAllButton != null) {
                            header.selectAllButton.setImageResource(isAllSelected
                                ? R.drawable.common_list_header_all_btn_on
                                : R.drawable.common_list_header_all_btn);
                        }
                    }
                }

            }
        }

        MIXTransferHistoryActivity activity = parent.activity;
        activity.updateTransferButtons();
        activity.updateSelectCount();
    }

    /**
     * Maps -19 to -11 and translates the code through TransferHelper. It then hands both the
     * mapped code and the adjusted raw code to the writer and resets the manager. For example, -19
     * reaches the writer as mapCode(-11) and -11.
     */
    public void handleErrorCode(int code) {
        TransferManager manager = (TransferManager) target;
        LogFileWriter writer = (LogFileWriter) argument;
        int errorCode = -11;

        manager.getClass();
        if (code == -19) {
            code = errorCode;
        }

        TransferHelper helper = TransferHelper.INSTANCE;
        int mappedCode = TransferHelper.mapCode(code);
        writer.onFtpTestResult(mappedCode, code);
        manager.reset();
    }

    @Override
    public void onResult(CameraResult payload) {
        switch (kind) {
            case 21: {
                MetadataSettingView screen = (MetadataSettingView) target;
                EOSCamera camera = (EOSCamera) argument;
                ActionEvent event = new ActionEvent(1);
                // Reads the metadata XML cached on the camera. If none is cached the event code is
                // 134; otherwise it stays 1, even if parsing fails.
                String metadataXml = camera.cachedString;

                if (metadataXml == null) {
                    event = new ActionEvent(134);
                } else {
                    IptcData metadata = new IptcData();
                    // A successful parse shows the camera's model name as the source. A failed
                    // parse only hides the source icon, and the parsed object is still stored as
                    // both original and current data.
                    if (metadata.parse(metadataXml)) {
                        screen.sourceNameText.setText(camera.modelName);
                        screen.sourceNameText.requestLayout();
                        screen.sourceNameIcon.setVisibility(View.VISIBLE);
                    } else {
                        screen.sourceNameIcon.setVisibility(View.GONE);
                    }
                    screen.setOriginalIptcData(metadata);
                    screen.setIptcData(metadata);
                }
                // The listener hears the event before any error message is shown and before
                // interaction is re-enabled.
                MetadataExchangeListener listener = screen.metaListener;
                if (listener != null) {
                    listener.onEvent(event);
                }
                if (event.code != 1) {
                    String message = screen.getResources().getString(R.string.str_mix_metadata_setting_view_fail_get_metadata);
                    screen.showMessage(message, null);
                }
                screen.enableInteraction();
                break;
            }
            default: {
                MetadataSettingView view = (MetadataSettingView) target;
                MixNewsData data = (MixNewsData) argument;

                // Code 0 applies the news data as original and current, clears the cache, shows
                // the connected camera's model as the source and sets the camera preset; any other
                // code shows a save error.
                if (payload.code == 0) {
                    view.setOriginalMelteFenData(data);
                    view.setMelteFenData(data);
                    view.clearCache();
                    view.sourceNameText.setText(EOSCore.sharedInstance.connectedCamera.modelName);
                    view.sourceNameText.requestLayout();
                    view.sourceNameIcon.setVisibility(View.VISIBLE);
                    view.presetName = "";
                    view.setPresetFromDevice(DeviceKind.CAMERA);
                } else {
                    String error = view.getResources().getString(R.string.str_mix_metadata_setting_view_fail_save_metadata);
                    view.showMessage(error, null);
                }
                MetadataSettingView.isCameraReady();
                view.enableInteraction();
                // The success toast comes after interaction is re-enabled, and the analytics event
                // is logged whatever the code.
                if (payload.code == 0) {
                    String toast = view.getResources().getString(R.string.str_mix_metadata_setting_view_register_preset);
                    view.showToast(toast);
                }

                AnalyticsTracker.INSTANCE.logEvent("ctp_newsmeta_apply_camera");
                break;
            }
        }
    }
}
