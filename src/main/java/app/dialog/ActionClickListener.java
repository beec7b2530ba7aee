/*
 * Routes one click handler to many unrelated screens: each instance stores an integer mode plus an
 * owner and a target, and onClick casts both to the types that mode expects before acting on them.
 * The modes cover several jobs: showing and dismissing inline help overlays (and recording in
 * shared preferences that help was seen), and opening a destination settings view. Others toggle
 * selection or favourite state on list rows, run sub-menu actions, close the license view, and
 * enable or disable word-replace rows with renumbering and saving. Callers must pair each mode
 * with matching owner and target types, because a mismatch fails at the cast only when the click
 * arrives.
 */
package app.dialog;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.callback.CameraImportSettingView;
import app.callback.TouchConsumer;
import app.callback.TouchConsumer;
import app.callback.TransferSettingView;
import app.callback.UploadFileTypeView;
import app.callback.UploadDestinationSettingView;
import app.callback.ViewRemovalAction;

import app.camera.AppSettings;
import app.camera.ImageItem;
import app.camera.NamedAction;
import app.camera.SubMenuView;

import app.metadata.preset.MultiModeListAdapter;

import app.tasks.HistoryAdapter;
import app.tasks.TransferHistoryItem;

import app.transfer.DetailListener;
import app.transfer.ItemEntry;
import app.transfer.TransferDelegate;
import app.transfer.TransferSelectStateView;
import app.transfer.TransferStateView;

import welranex.FileItemViewHolder;
import welranex.SettingStore;
import welranex.WelraNexListView;
import welranex.WelraNexSetting;

import java.util.ArrayList;

import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * 汎用アクションクリックリスナ。&lsquo;action&rsquo; でモード分岐を行い、同一インターフェイスで多様な処理を委譲するための共通ディスパッチャ。<br>
 * Generic multi-purpose action click listener used across adapters and views to decouple concrete handling paths via an integer mode selector.
 *
 * 実装は単一の onClick を持ち、内部での switch 分岐により処理を委譲する。<br>
 * Single {@link #onClick(View)} dispatches based on {@code action} to reuse delegate logic across diverse UI components.
 */
public final class ActionClickListener implements View.OnClickListener {

    // ------------------------------------------------------
    // フィールド / State
    // ------------------------------------------------------

    /** アクションモード / Mode selector for switch-based delegation */
    public final int action;
    /** オーナー（チェーン文脈） / Owning dispatcher/adapter instance */
    public final Object owner;
    /** ターゲットオブジェクト / Primary operation subject */
    public final Object target;

    // ------------------------------------------------------
    // コンストラクタ / Construction
    // ------------------------------------------------------

    /** IPTC編集一覧の選択切替 (0) / IPTC editing list selection toggle */
    public ActionClickListener(IptcItemAdapter adapter, IptcEditingItem item, IptcEditingCellHolder holder) {
        // Fixes the mode at 0 so a click toggles the selection of item inside adapter; the holder
        // argument is accepted but not stored.
        action = 0; owner = adapter; target = item;
    }

    /**
     * @param owner オーナー / Owner object (type depends on action)
     * @param action アクションモード / Action mode
     * @param target 操作対象 / Primary target (type depends on action)
     */
    public ActionClickListener(Object owner, int action, Object target) {
        // General form: the caller picks the mode, and owner and target must have the types that
        // mode's case casts them to. For example, mode 4 needs an UploadFileTypeView owner and a
        // View target.
        this.action = action; this.owner = owner; this.target = target;
    }

    // ------------------------------------------------------
    // クリック処理 / Handle click
    // ------------------------------------------------------

    /**
     * action ごとに分岐して操作本体を委譲する。<br>
     * Dispatch to the appropriate handler based on {@code action} and delegate operational logic.
     */
    @Override
    public final void onClick(View v) {
        // Any value not listed below, negative ones included, falls to the default word-replace
        // toggle branch, which casts owner to MultiModeListAdapter.
        switch (action) {
            case 3: { // i アイコンタップ / Info icon tap behaviour
                CameraImportSettingView cisv = (CameraImportSettingView) owner;
                View iv = (View) target;
                // Builds the help text from the general import-method description, then the auto
                // and manual sections. Each section is headed by its name in angle brackets and
                // separated by blank lines, and each section description takes a second string as
                // its format argument.
                String desc =
                        cisv.activity.getString(R.string.str_help_import_method_description)
                                + "\n\n" + "<" + cisv.activity.getString(R.string.str_import_method_auto) + ">" + "\n"
                                + cisv.getResources().getString(R.string.str_help_import_method_auto_description, cisv.getResources().getString(R.string.str_import_period))
                                + "\n\n" + "<" + cisv.activity.getString(R.string.str_import_method_manual) + ">" + "\n"
                                + cisv.getResources().getString(R.string.str_help_import_method_manual_description, cisv.getResources().getString(R.string.str_browse_camera_files));
                cisv.showHelpDialog(cisv.getContext(), desc);
                // ヘルプ表示済みを保存し、【!】の表示を切り替える
                AppSettings as = AppSettings.INSTANCE;
                SharedPreferences.Editor editor = as.editor;
                // commit writes synchronously, so the read just below already sees the new flag;
                // when the editor is null nothing is stored.
                if (editor != null) { editor.putBoolean("IS_SHOWN_HELP_IMPORT_MODE", true); as.editor.commit(); }
                SharedPreferences prefs = as.preferences;
                boolean flag = (prefs != null) ? prefs.getBoolean("IS_SHOWN_HELP_IMPORT_MODE", false) : false;
                // Hides the attention icon once the flag reads true; with no preferences the flag
                // is false and the icon stays visible.
                iv.setVisibility(flag ? View.GONE : View.VISIBLE);
                break;
            }
            case 4: { // アタッチデタッチ用削除ボタン / Detach/Attach delete button
                UploadFileTypeView vi = (UploadFileTypeView) owner;
                View hi = (View) target;
                // Detaches the target child view from the owner container.
                vi.removeView(hi);
                break;
            }
            case 5: { // ファイル種別設定画面の表示 / File type setting view display
                TransferSettingView tv = (TransferSettingView) owner;
                ImageItem imageItem = (ImageItem) target;
                ViewGroup parentView = (ViewGroup) tv.findViewById(R.id.transfer_setting_base);
                // With an image item, the new view opens at a page position built from 0, the
                // item's imageId and 2; without one it receives null.
                app.common.PagePosition position = imageItem != null ? new app.common.PagePosition(0, imageItem.imageId, 2) : null;
                (tv.uploadDestinationSettingView = new UploadDestinationSettingView(tv.hostActivity, position)).setOnClickBackListener(new ViewRemovalAction(tv, parentView, 0));
                // -1 for both sizes is MATCH_PARENT, so the destination view fills the base
                // container; its back listener is a ViewRemovalAction built with the owner and
                // this same parent.
                parentView.addView(tv.uploadDestinationSettingView, new ConstraintLayout.LayoutParams(-1, -1));
                break;
            }
            case 6: { // TransferOption ヘルプ / Transfer help dialog
                TransferSettingView tv = (TransferSettingView) owner;
                View iv = (View) target;
                // Help text has two sections, auto upload and delete-after-upload, each headed by
                // its name in angle brackets. The delete section is followed by the extra notes on
                // multiple destinations and on failures.
                String desc =
                        "<" + tv.hostActivity.getString(R.string.str_auto_upload) + ">" + "\n"
                                + tv.getResources().getString(R.string.str_help_auto_upload_description, tv.getResources().getString(R.string.str_auto_upload))
                                + "\n\n" + "<" + tv.hostActivity.getString(R.string.str_delete_files_after_upload) + ">" + "\n"
                                + tv.getResources().getString(R.string.str_help_delete_files_after_upload_description,
                                tv.getResources().getString(R.string.str_delete_files_after_upload))
                                + "\n"
                                + tv.hostActivity.getString(R.string.str_help_delete_files_after_upload_multiple_destinations_description)
                                + tv.hostActivity.getString(R.string.str_help_delete_files_after_upload_failure_description);
                // Inflating with attachToRoot true adds the overlay straight into the settings
                // view; it is then looked up by id and kept in helpOverlay.
                LayoutInflater.from(tv.getContext()).inflate(R.layout.setting_help_dialog_view, tv, true);
                tv.helpOverlay = tv.findViewById(R.id.setting_help_dialog_view);
                tv.helpOverlay.setOnTouchListener(new TouchConsumer(1));
                TextView helpMessageText = (TextView) tv.helpOverlay.findViewById(R.id.help_dialog_text);
                helpMessageText.setText(desc);
                View closeButton = tv.findViewById(R.id.help_dialog_close_btn);
                closeButton.setOnClickListener(new com.google.android.material.datepicker.k_2(5, tv));
                // ヘルプ表示済みを保存し、【!】の表示を切り替える
                AppSettings as = AppSettings.INSTANCE;
                SharedPreferences.Editor editor = as.editor;
                // Same pattern as the import help: store that the upload-option help was seen,
                // then read the flag back to set the icon.
                if (editor != null) { editor.putBoolean("IS_SHOWN_HELP_UPLOAD_OPTION", true); as.editor.commit(); }
                SharedPreferences prefs = as.preferences;
                boolean isVisible = (prefs != null) ? prefs.getBoolean("IS_SHOWN_HELP_UPLOAD_OPTION", false) : false;
                iv.setVisibility(isVisible ? View.GONE : View.VISIBLE);
                break;
            }
            case 7: { // ファイル名タップ（状態表示へ切替）/ Switch to state display on filename tap
                MultiModeListAdapter adapter = (MultiModeListAdapter) owner;
                ItemEntry entry = (ItemEntry) target;
                // Reaches the state view through the adapter's owner (a TransferStateView), its
                // detail listener cast to TransferDelegate, and that delegate's target.
                DetailListener listener = ((TransferStateView) adapter.owner).detailListener;
                String name = entry.name;
                TransferSelectStateView stateView = ((TransferDelegate) listener).target;
                // Only names currently in uploadingPresetNames switch the selection; taps on other
                // names do nothing.
                if (stateView.uploadingPresetNames.contains(name)) {
                    stateView.setSelectedPresetName(name);
                }
                break;
            }
            case 8: { // 転送履歴リストのお気に入りアイコンタップ時処理 / Favorite icon tap toggle for transfer history list
                HistoryAdapter adapter2 = (HistoryAdapter) owner;
                TransferHistoryItem item = (TransferHistoryItem) target;
                // Flips the icon's own selected state and mirrors it into isProtected, so a
                // selected icon means a protected item.
                boolean selected = !v.isSelected();
                v.setSelected(selected);
                ((TransferHistoryItem) target).isProtected =  selected;
                // The section header refresh is optional; with no selection listener only the icon
                // and the item change.
                if( adapter2.selectionListener != null ) {
                    adapter2.selectionListener.refreshSectionHeader(item);

                }
                break;
            }
            case 9: { // SubMenu Action Item Selected
                SubMenuView subMenuView = (SubMenuView) owner;
                NamedAction action = (NamedAction) target;
                // A NamedAction without a runnable still reaches the pending action below, so the
                // sub-menu's post-step runs whether or not the item has its own action.
                if (action.action != null) {
                    action.action.run();
                }
                // サブメニューに登録された後処理を実行する
                if (subMenuView.pendingAction != null) {
                    subMenuView.pendingAction.run();
                }
                break;
            }
            case 10: { // Word Replace Settings Help Dialog
                WelraNexListView wordRepListView = (WelraNexListView) owner;
                String message = (String) target;
                // Inflates the shared help overlay layout directly into the list view, then fills
                // its text with the message passed as target.
                LayoutInflater.from(wordRepListView.getContext()).inflate(R.layout.setting_help_dialog_view, wordRepListView, true);
                View overlay =  wordRepListView.findViewById(R.id.setting_help_dialog_view);
                overlay.setOnTouchListener(new TouchConsumer(2));
                TextView helpMessageText = (TextView) overlay.findViewById(R.id.help_dialog_text);
                helpMessageText.setText(message);
                // The close button gets mode 11 with this overlay as target, so closing removes
                // the overlay inflated here.
                wordRepListView.findViewById(R.id.help_dialog_close_btn).setOnClickListener(new ActionClickListener(wordRepListView, 11, overlay));
                break;
            }
            case 11: { // Word Replace Settings Delete Help Dialog
                WelraNexListView vi = (WelraNexListView) owner;
                View hi = (View) target;
                // Removes the help overlay from the list view.
                vi.removeView(hi);
                break;
            }
            // ------------------------------------------------------
            // ケース 0,1,2 / IPTC editing, edited view, license view / IPTC編集/EDITED/ライセンス
            // ------------------------------------------------------
            case 0: { // IPTC編集 一覧項目の選択切替 / IPTC editing list item selection toggle
                IptcItemAdapter adapter = (IptcItemAdapter) owner;
                IptcEditingItem item = (IptcEditingItem) target;
                boolean selected = v.isSelected();
                boolean newSelected = !selected;
                // 選択中の項目は、他に選択中の項目がある場合のみ解除できる
                if (!selected || !adapter.items.stream().noneMatch(new ItemMatchPredicate(item, 0))) {
                    v.setSelected(newSelected);
                    // modified mirrors the new selection, and the source view then recomputes its
                    // button states from it.
                    item.modified = newSelected;
                    adapter.dragListener.source.updateButtonStates();
                }
                break;
            }
            case 1: { // IPTC編集済み一覧セル内ボタン / IPTC edited list cell action buttons
                EditorViewHolder editedListViewHolder = (EditorViewHolder) owner;
                IptcEditedView editedView = (IptcEditedView) target;
                ViewGroup holderContainer = editedListViewHolder.container;
                // A holder without a container ignores every button tap.
                if (holderContainer != null) {
                    // The container is cast to IptcListener: the caption template button calls
                    // onFinish, copy calls onStart after copying, and paste calls onCancel after
                    // pasting. Other ids do nothing.
                    switch (v.getId()) {
                        case R.id.iptc_setting_edited_list_cell_item_caption_template_btn: // キャプション定型文ボタン / Caption template button
                            ((IptcListener) holderContainer).onFinish();
                            break;
                        case R.id.iptc_setting_edited_list_cell_item_copy_btn: // コピーボタン / Copy button
                            editedView.copyDescriptionToClipboard();
                            ((IptcListener) holderContainer).onStart();
                            break;
                        case R.id.iptc_setting_edited_list_cell_item_paste_btn: // ペーストボタン / Paste button
                            editedView.pasteDescriptionFromClipboard();
                            ((IptcListener) holderContainer).onCancel();
                            break;
                    }
                }
                break;
            }
            case 2: { // ライセンスビューの閉じるボタン / Close button for license view
                MIXAppSettingActivity activity = (MIXAppSettingActivity) owner;
                ViewGroup parent = (ViewGroup) target;
                // Removes the license view from the given parent and clears the activity's field,
                // so the field no longer refers to a detached view.
                parent.removeView(activity.licenseView);
                activity.licenseView = null;
                break;
            }
            // ------------------------------------------------------
            // デフォルト: 無効化スイッチ制御 / Default: Word Replace Settings Toggle
            // ------------------------------------------------------
            default: { // 無効化スイッチ制御 / Word Replace Settings Toggle
                MultiModeListAdapter adapter3 = (MultiModeListAdapter) owner;
                FileItemViewHolder holder3 = (FileItemViewHolder) target;
                WelraNexListView rv = (WelraNexListView) adapter3.owner;
                ArrayList<WelraNexSetting> list = (ArrayList<WelraNexSetting>) adapter3.items;
                // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder has no
                // bound position; such taps are ignored.
                int position = holder3.getAdapterPosition();
                if (position != -1) {
                    WelraNexSetting row = list.get(position);
                    // 有効→無効: enabledOrderをクリアしつつ再採番
                    if (row.enabled) {
                        row.enabled = false;
                        row.enabledOrder = -1;
                        WelraNexListView.renumberEnabled(rv, list);
                    } else { // 無効→有効
                        row.enabled = true;
                        WelraNexListView.assignMissingOrder(list);
                    }
                    // Saves the whole list after each toggle, then refreshes every row from 0 to
                    // the size of rv's adapter items rather than only the tapped one.
                    SettingStore.INSTANCE.save(list);
                    adapter3.notifyItemRangeChanged(0, ((ArrayList<?>) ((MultiModeListAdapter) rv.adapter).items).size());
                }
                break;
            }
        }
    }

}
