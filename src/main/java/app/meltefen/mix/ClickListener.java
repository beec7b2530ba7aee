/*
 * Routes a button click to one of many settings screens. The mode fixed at construction decides
 * what type the stored owner is cast to, so a mode paired with the wrong owner type throws
 * ClassCastException. Most modes only run a task or callback held by the owner when it is not
 * null. Mode 0 and the default branch also switch on the clicked view's id. The default branch
 * serves the metadata sub-menu: clear with confirmation, copy or paste all IPTC data through a
 * shared-preferences key, load a preset through an activity, and save a preset through MessageBus.
 */
package app.meltefen.mix;

import app.dialog.IptcData;
import app.dialog.IptcEditedView;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.callback.CardSlotSelectionLayout;
import app.callback.IptcOutputModeView;
import app.callback.ImageFilterFlagsView;
import app.callback.ImageFilterSectionGroup;
import app.callback.ImportPeriodSelector;
import app.callback.ImportSettingDismissTask;
import app.callback.ViewRemovalAction;
import app.callback.ViewTeardownTask;


import app.camera.AppSettings;
import app.camera.ProgressDialogFragment;
import app.camera.SubMenuView;

import app.message.AppOverviewDialog;
import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessagePriority;

import app.metadata.ActionHandler;
import app.metadata.ImageCache;
import app.metadata.MetadataSettingView;
import app.metadata.MetadataType;
import app.metadata.PresetSaveDialog;

import app.tasks.SectionHeaderView;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterFileTypeSectionItem;
import jp.co.fenrovex.ic.cameraconnect.metadata.base.MIXMetaPresetListActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXImportSettingSectionItem;
import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

// Shared click listener; mode selects which owner type is handled.
public final class ClickListener implements View.OnClickListener {
    /**
     * The handled values are 0, 2 to 8, and 12 to 16. Any other value, such as 1 or 9, falls
     * through to the default branch, which treats the owner as a MetadataSettingView.
     */
    public final int mode;
    /**
     * Held as Object and cast inside onClick according to mode.
     */
    public final Object owner;

    public ClickListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                MelteFenSettingView melteFenSettingView = (MelteFenSettingView) owner;
                MetadataSettingView metadataSettingView = melteFenSettingView.viewState;
                // When the view has no viewState, every button in this group does nothing,
                // including copy and paste.
                if (metadataSettingView != null) {
                    switch (view.getId()) {
                        case R.id.mix_meltefen_setting_view_description_caption_template_btn:
                            metadataSettingView.onFinish();
                            break;
                        case R.id.mix_meltefen_setting_view_description_copy_btn:
                            // The description text is copied under an empty label. If there is no
                            // clipboard manager the copy is skipped, but onStart still runs.
                            ClipboardManager clipboardManager = melteFenSettingView.clipboardManager;
                            if (clipboardManager != null) {
                                clipboardManager.setPrimaryClip(ClipData.newPlainText("", melteFenSettingView.descriptionEdit.getText().toString()));
                            }
                            metadataSettingView.onStart();
                            break;
                        case R.id.mix_meltefen_setting_view_description_paste_btn:
                            ClipboardManager clipboardManager2 = melteFenSettingView.clipboardManager;
                            if (clipboardManager2 != null) {
                                ClipData primaryClip = clipboardManager2.getPrimaryClip();
                                if (primaryClip != null) {
                                    // Only the first clip item is read.
                                    ClipData.Item itemAt = primaryClip.getItemAt(0);
                                    CharSequence clipText = itemAt.getText();
                                    // A non-text or empty clip leaves the description as it was,
                                    // and runAfterSave(null) still follows.
                                    if (clipText != null && !clipText.toString().isEmpty()) {
                                        melteFenSettingView.descriptionEdit.setText(clipText);
                                    }
                                }
                            }
                            metadataSettingView.runAfterSave(null);
                            break;
                    }
                    // Ids not listed above are ignored.
                    return;
                }
                return;
            case 2:
                CardSlotSelectionLayout cardSlotSelectionLayout = (CardSlotSelectionLayout) owner;
                // The slot selector task is optional, so a missing task makes the click a no-op.
                ImportSettingDismissTask importSettingDismissTask = cardSlotSelectionLayout.slotSelector;
                if (importSettingDismissTask != null) {
                    importSettingDismissTask.run();
                    return;
                }
                return;
            case 3:
                ImportPeriodSelector importPeriodSelector = (ImportPeriodSelector) owner;
                ViewTeardownTask viewTeardownTask = importPeriodSelector.pendingTeardown;
                if (viewTeardownTask != null) {
                    viewTeardownTask.run();
                    return;
                }
                return;
            case 4:
                MIXImportSettingSectionItem mIXImportSettingSectionItem = (MIXImportSettingSectionItem) owner;
                // getClass() only forces a NullPointerException when the owner is null. The click
                // has no other effect.
                mIXImportSettingSectionItem.getClass();
                return;
            case 5:
                ImageFilterSectionGroup imageFilterSectionGroup = (ImageFilterSectionGroup) owner;
                ImportSettingDismissTask importSettingDismissTask2 = imageFilterSectionGroup.filterController;
                if (importSettingDismissTask2 != null) {
                    importSettingDismissTask2.run();
                    return;
                }
                return;
            case 6:
                ImageFilterFlagsView imageFilterFlagsView = (ImageFilterFlagsView) owner;
                ImportSettingDismissTask importSettingDismissTask3 = imageFilterFlagsView.filterController;
                if (importSettingDismissTask3 != null) {
                    importSettingDismissTask3.run();
                    return;
                }
                return;
            case 7:
                ViewRemovalAction viewRemovalAction = ((IptcOutputModeView) owner).viewModel;
                if (viewRemovalAction != null) {
                    viewRemovalAction.onDone();
                    return;
                }
                return;
            case 8:
                ((MIXAppSettingActivity) ((Context) owner)).addOverlayView();
                return;
            case 12:
                // The clicked view is passed along so the header can tell which view was pressed.
                SectionHeaderView.handleHeaderClick((SectionHeaderView) owner, view);
                return;
            case 13:
                ((ProgressDialogFragment) owner).dismissAction.run();
                return;
            case 14:
                Runnable runnable = ((SubMenuView) owner).pendingAction;
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            case 15:
                MIXImageFilterFileTypeSectionItem mIXImageFilterFileTypeSectionItem = (MIXImageFilterFileTypeSectionItem) owner;
                mIXImageFilterFileTypeSectionItem.getClass();
                // Only null-checks the owner; the flag read has no effect.
                return;
            case 16:
                AppOverviewDialog appOverviewDialog = (AppOverviewDialog) owner;
                // The host activity is reached through the contentState.host.host chain and must
                // be a MIXTopActivity.
                MIXTopActivity.openOnlineManual((MIXTopActivity) appOverviewDialog.contentState.host.host);
                return;
            default:
                MetadataSettingView metadataSettingView2 = (MetadataSettingView) owner;
                int id = view.getId();
                // Copy all and paste all act only when the view shows IPTC metadata.
                MetadataType metadataType = MetadataType.IPTC;
                switch (id) {
                    case R.id.metadata_sub_menu_clear:
                        // Nothing is deleted here. The confirmation dialog is given an
                        // ActionHandler built with code 9 as its action.
                        metadataSettingView2.showConfirmDialog(metadataSettingView2.getResources().getString(R.string.str_mix_metadata_setting_view_delete_all_question), new ActionHandler(metadataSettingView2, 9));
                        return;
                    case R.id.metadata_sub_menu_copy_all:
                        // For non-IPTC views, copy all returns without a toast or button refresh.
                        if (metadataSettingView2.viewType == metadataType) {
                            String iptcText = metadataSettingView2.getIptcData().serialize();
                            AppSettings appSettings = AppSettings.INSTANCE;
                            // The serialized IPTC data goes to the app-wide preferences under
                            // IPTC_COPY_ALL_DATA, replacing any earlier copy. Without an editor
                            // nothing is stored, but the toast and button refresh still run.
                            SharedPreferences.Editor editor = appSettings.editor;
                            if (editor != null) {
                                editor.putString("IPTC_COPY_ALL_DATA", iptcText);
                                // commit writes synchronously, so the stored text is in place
                                // before the toast appears.
                                appSettings.editor.commit();
                            }
                            metadataSettingView2.showToast(metadataSettingView2.getResources().getString(R.string.str_iptc_setting_copy_all_complete));
                            metadataSettingView2.updateButtonStates();
                            return;
                        }
                        return;
                    case R.id.metadata_sub_menu_paste_all:
                        if (metadataSettingView2.viewType == metadataType) {
                            AppSettings appSettings2 = AppSettings.INSTANCE;
                            SharedPreferences sharedPreferences = appSettings2.preferences;
                            // Missing preferences count as an empty string, so nothing is pasted.
                            // The key is then read a second time to get the text to parse.
                            if (!(sharedPreferences != null ? sharedPreferences.getString("IPTC_COPY_ALL_DATA", "") : "").isEmpty()) {
                                SharedPreferences sharedPreferences2 = appSettings2.preferences;
                                String string = sharedPreferences2 != null ? sharedPreferences2.getString("IPTC_COPY_ALL_DATA", "") : "";
                                IptcData iptcData = new IptcData();
                                // Data replaces the view's content only when parsing succeeds and
                                // an IPTC view exists. Otherwise the current fields stay as they
                                // were.
                                if (iptcData.parse(string)) {
                                    IptcEditedView iptcEditedView = metadataSettingView2.iptcView;
                                    if (iptcEditedView != null) {
                                        iptcEditedView.setIptcData(iptcData);
                                    }
                                }
                            }
                            // The completion toast appears whenever the view is IPTC, even if
                            // nothing was pasted.
                            metadataSettingView2.showToast(metadataSettingView2.getResources().getString(R.string.str_iptc_setting_paste_all_complete));
                        }
                        // Unlike copy all, this call runs for every view type.
                        metadataSettingView2.runAfterSave(null);
                        return;
                    case R.id.metadata_sub_menu_preset_load:
                        Activity activity = metadataSettingView2.activityHolder.getActivity();
                        ActionHandler callback = new ActionHandler(metadataSettingView2, 8);
                        // The shared ImageCache.INSTANCE listener is overwritten with a handler
                        // built with code 8, replacing any listener set before.
                        ImageCache.INSTANCE.listener = callback;
                        Intent intent = new Intent(activity, MIXMetaPresetListActivity.class);
                        intent.putExtra("MetaPresetList_ModeType", 0);
                        // The preset list opens in mode type 0. Its result returns to the host
                        // activity's onActivityResult with request code 1001.
                        activity.startActivityForResult(intent, 1001);
                        return;
                    case R.id.metadata_sub_menu_preset_save:
                        // The save dialog is built with code 1 and is only posted if the bus
                        // accepts it into its queue.
                        PresetSaveDialog presetSaveDialog = new PresetSaveDialog(metadataSettingView2, 1);
                        MessageBus messageManager = MessageBus.getDefaultInstance();
                        // If enqueueMessage returns false, no message is posted and the click ends
                        // silently.
                        if (messageManager.enqueueMessage(MessageId.MSG_ID_IPTC_SETTING_FILE_NAME_VIEW, MessagePriority.PRIORITY_MID, presetSaveDialog)) {
                            MessageArgs messageArgs = new MessageArgs();
                            messageArgs.setView(metadataSettingView2);
                            MessageArgs messageArgs2 = new MessageArgs(MessageId.MSG_ID_IPTC_SETTING_FILE_NAME_VIEW);
                            // The close option carries this metadata view inside its own
                            // MessageArgs, attached to the file-name message that is posted.
                            messageArgs2.setCloseOption(messageArgs);
                            MessageBus.getDefaultInstance().postMessage(messageArgs2, false);
                            return;
                        }
                        return;
                    default:
                        return;
                }
        }
    }
}
