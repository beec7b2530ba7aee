/*
 * Dispatches a click to one of seven behaviours, chosen by the action code fixed at construction.
 * The owner, target and data objects are cast to whatever types that branch expects. Action 0
 * opens an IPTC item editor through the message bus. Actions 1 and 2 add an edit, copy and delete
 * sub-menu next to the tapped row's menu button. Actions 3 and 4 toggle or open an upload
 * file-type entry, 5 inflates a help overlay, and any other code shows a delete confirmation for
 * an imported file. Because the casts depend on the action, pairing an action with objects of
 * other types fails with ClassCastException on click.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.callback.FileTypeSettingView;
import app.callback.UploadDestinationSettingView;
import app.callback.FileEntry;
import app.callback.TouchConsumer;
import app.callback.UploadFileTypeView;

import app.camera.AlertDialogHelper;
import app.camera.NamedAction;
import app.camera.SubMenuView;

import app.selvivel.SelviVel;
import app.selvivel.SelviVelListView;
import app.selvivel.SelviVelViewHolder;
import app.selvivel.TemplateListRunnable;

import app.database.AccountManager;

import app.ftp.SendPreset;

import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessagePriority;

import app.metadata.preset.IptcPresetView;
import app.metadata.preset.IptcPresetViewHolder;
import app.metadata.preset.MultiModeListAdapter;
import app.metadata.preset.OperationViewPositioner;
import app.metadata.preset.PresetItem;
import app.metadata.preset.PresetRunnable;

import app.meltefen.mix.MessageBus;

import app.scene.SceneUtils;

import app.transfer.TransferQueue;

import welranex.FileItemViewHolder;
import welranex.WelraNexListView;
import welranex.WelraNexSetting;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

/**
 * 多用途クリック処理ラムダ相当のイベントハンドラ / Event dispatcher for various click interaction scenarios
 *
 * 実際の処理はswitch (action)により分岐。呼び出し元でアクション種別・対象オブジェクト等を紐付けることでクリックイベントの拡張性を実現。
 */
public final class ClickActionHandler implements View.OnClickListener {

    /** 処理モード指定 / Action mode identifier (0..) */
    public final int action;

    /** オーナー・アクター情報 / Owner/actor object (type depends on action) */
    public final Object owner;
    /** 対象オブジェクト / Target object (type depends on action) */
    public final Object target;
    /** 実行時データ / Runtime data payload (type depends on action) */
    public final Object data;

    /** コンストラクタ
     * @param owner   オーナー・アクター情報 / Owner/actor (type depends on action)
     * @param target  対象オブジェクト / Target object (type depends on action)
     * @param data    実行時データ / Runtime data payload (type depends on action)
     * @param action  処理モード / Action mode identifier
     */
    public ClickActionHandler(Object owner, Object target, Object data, int action) {
        // All four fields are final, so one handler carries one action and one set of objects for
        // its whole life.
        this.action = action;
        this.owner = owner;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        // Each branch ends with break or return, so there is no fall-through, and any action
        // outside 0 to 5 takes the delete-confirmation branch.
        switch (action) {
            case 0: // IPTC編集 一覧項目クリック / IPTC editing list item click
            {
                // Here the owner is the item adapter, the target is the tapped row's holder and
                // the data is the row's item; the list view is reached through the adapter's
                // deleteListener.
                IptcItemAdapter holderAdapt = (IptcItemAdapter)owner;
                IptcEditingCellHolder holder = (IptcEditingCellHolder)target;
                IptcEditingItem item = (IptcEditingItem)data;

                IptcDisplayEditingView listview = holderAdapt.deleteListener.source;

                // 項目がクリックされたときの動作 (ダイアログ表示)
                IptcEditDialogCallback editDialogFragment = new IptcEditDialogCallback(listview, item, holder);

                // The item name stays selected while the dialog is up;
                // IptcEditDialogCallback.handleResult clears it when the dialog closes.
                holder.itemName.setSelected(true);
                // ダイアログを作成・表示する
                if (MessageBus.getDefaultInstance().enqueueMessage(
                        MessageId.MSG_ID_IPTC_DISPLAY_EDITING_ITEM_NAME_VIEW, MessagePriority.PRIORITY_MID, editDialogFragment)) {

                    // The message is posted only when enqueueMessage accepted the callback for
                    // this ID; otherwise no dialog opens and the name stays selected.
                    MessageArgs args = new MessageArgs(MessageId.MSG_ID_IPTC_DISPLAY_EDITING_ITEM_NAME_VIEW);
                    MessageBus.getDefaultInstance().postMessage(args, false);

                }
            }
            break;
            case 1: // IPTCプリセット一覧のメニューボタン / IPTC preset list menu button
            {
                // The adapter's owner is the preset list view, which supplies the resources for
                // the labels, the host group and the context; data is the preset the menu acts on.
                MultiModeListAdapter adapter = (MultiModeListAdapter) owner;
                IptcPresetViewHolder holder = (IptcPresetViewHolder) target;
                PresetItem preset = (PresetItem) data;
                ImageView menuButton = holder.optionImage;
                menuButton.setSelected(true);
                IptcPresetView presetView;
                NamedAction deleteAction = new NamedAction((presetView = (IptcPresetView) adapter.owner).getResources().getString(R.string.str_common_delete),
                        new androidx.emoji2.text.l_2(adapter, preset, holder, 1));
                NamedAction copyAction = new NamedAction(presetView.getResources()
                        .getString(R.string.str_transfer_server_list_copy_create), new PresetRunnable(adapter, preset, 0));
                NamedAction editAction = new NamedAction(presetView.getResources().getString(R.string.str_transfer_server_list_view_edit),
                        new PresetRunnable(adapter, preset, 1));

                // サブメニューを生成し、メニューボタンの位置に合わせて表示する
                SubMenuView subMenu = new SubMenuView(presetView.getContext());
                // Entries appear as edit, copy, delete, whatever order they were built in.
                subMenu.setItems(List.of(editAction, copyAction, deleteAction));
                // The menu is added invisible and positioned later by a runnable posted to it, so
                // placement happens after it is attached to the group.
                subMenu.setVisibility(View.INVISIBLE);
                ViewGroup group = (ViewGroup) presetView.findViewById(R.id.iptc_preset_list_view);
                subMenu.pendingAction = new DispatchRunnable(10, presetView);
                // LayoutParams(-1, -1) is MATCH_PARENT in both directions, so the menu layer spans
                // the whole list group.
                group.addView(subMenu, new ConstraintLayout.LayoutParams(-1, -1));
                int[] groupLocation = new int[2];
                group.getLocationOnScreen(groupLocation);
                int[] buttonLocation = new int[2];
                menuButton.getLocationOnScreen(buttonLocation);
                // The button offset is taken relative to the group. For example, a button at
                // screen (900, 640) inside a group at (0, 200) gives x = 900, y = 440.
                int x = buttonLocation[0] - groupLocation[0];
                int y = buttonLocation[1] - groupLocation[1];
                subMenu.post(new OperationViewPositioner(subMenu, x, holder, y, group, 0));
                presetView.pendingView = subMenu;
            }
            break;
            case 2: // キャプション定型文一覧のメニューボタン / Caption template list menu button
            {
                // This is the same flow as action 1, but for the caption template list. It uses
                // TemplateListRunnable, the caption_template_list_view group, and different codes
                // for the positioner and the pending DispatchRunnable.
                MultiModeListAdapter adapter = (MultiModeListAdapter) owner;
                SelviVelViewHolder holder = (SelviVelViewHolder) target;
                SelviVel template = (SelviVel) data;
                ImageView menuButton = holder.optionImage;
                menuButton.setSelected(true);
                SelviVelListView listView;
                NamedAction deleteAction = new NamedAction((listView = (SelviVelListView) adapter.owner).getResources().getString(R.string.str_common_delete),
                        new androidx.emoji2.text.l_2(adapter, template, holder, 3));
                NamedAction copyAction = new NamedAction(listView.getResources()
                        .getString(R.string.str_transfer_server_list_copy_create), new TemplateListRunnable(adapter, template, 0));
                NamedAction editAction = new NamedAction(listView.getResources().getString(R.string.str_transfer_server_list_view_edit),
                        new TemplateListRunnable(adapter, template, 1));

                // サブメニューを生成し、メニューボタンの位置に合わせて表示する
                SubMenuView subMenu = new SubMenuView(listView.getContext());
                subMenu.setItems(List.of(editAction, copyAction, deleteAction));
                subMenu.setVisibility(View.INVISIBLE);
                ViewGroup group = (ViewGroup) listView.findViewById(R.id.caption_template_list_view);
                subMenu.pendingAction = new DispatchRunnable(11, listView);
                group.addView(subMenu, new ConstraintLayout.LayoutParams(-1, -1));
                int[] groupLocation = new int[2];
                group.getLocationOnScreen(groupLocation);
                int[] buttonLocation = new int[2];
                menuButton.getLocationOnScreen(buttonLocation);
                int x = buttonLocation[0] - groupLocation[0];
                int y = buttonLocation[1] - groupLocation[1];
                subMenu.post(new OperationViewPositioner(subMenu, x, holder, y, group, 1));
                listView.pendingView = subMenu;
            }
            break;
            case 3: // ファイル種別のチェック切替 / File type check toggle
            {
                MultiModeListAdapter adapter = (MultiModeListAdapter) owner;
                FileTypeSettingView cell = (FileTypeSettingView) target;
                FileEntry entry = (FileEntry) data;
                UploadDestinationSettingView settingView = (UploadDestinationSettingView) adapter.owner;
                // The adapter keeps its item list behind a WeakReference, which is dereferenced
                // here to scan every entry.
                List list = (List) ((WeakReference) adapter.items).get();
                boolean checked = entry.checked;
                int checkedCount = 0;
                // Unchecking needs some other entry still checked. The loop looks for a FileEntry
                // with a different name that is checked. If it reaches the end without one, a
                // toast says an item must stay checked, and the method returns without changing
                // anything.
                if (checked) {
                    // 他にチェック済みの項目がある場合のみチェックを外せる
                    Iterator iterator = list.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            UploadDestinationSettingView.showToast(settingView,
                                    MIXApp.getInstance()
                                    .getString(R.string.str_transfer_file_filter_view_filter_check_any_item));
                            return;
                        }
                        Object o = iterator.next();
                        if (o instanceof FileEntry) {
                            FileEntry other = (FileEntry) o;
                            // Entries are compared by name, so the clicked entry, whose name is
                            // its own, never counts as the other checked one.
                            if (!other.name.equals(entry.name) && other.checked) {
                                entry.checked = false;
                                SendPreset preset = entry.getFile();
                                if (preset != null) {
                                    // An unchecked destination also loses its paused mark in
                                    // the transfer queue.
                                    TransferQueue.INSTANCE.state.setSelected(preset, false);
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // Checking first counts the entries already checked. With 2 checked, the click
                    // makes this entry the third; with 3 checked, it only shows the limit toast,
                    // so at most three stay checked.
                    for (Object o : list) {
                        if (o instanceof FileEntry && ((FileEntry) o).checked) {
                            checkedCount++;
                        }
                    }
                    // 選択数の上限は 3
                    if (checkedCount >= 3) {
                        String format = settingView.getResources()
                                .getString(R.string.str_send_setting_warning_maximum_select_limit);
                        // The warning is a format string filled with the limit 3, formatted with
                        // Locale.ENGLISH.
                        UploadDestinationSettingView.showToast(settingView, String.format(Locale.ENGLISH, format, Integer.valueOf(3)));
                        return;
                    }
                    entry.checked = true;
                }
                // Only a real change reaches this point; the early returns skip redrawing the
                // cell, saving the entry through AccountManager and refreshing the transfer queue.
                cell.setCheck(entry.checked);
                AccountManager.getInstance().updateSetting(entry);
                TransferQueue.INSTANCE.update();
            }
            break;
            case 4: // ファイル種別項目の選択 / File type item selection
            {
                MultiModeListAdapter adapter = (MultiModeListAdapter) owner;
                FileEntry entry = (FileEntry) target;
                String text = (String) data;
                // The owner's setting view opens the upload setting for this entry, passing the
                // row's text along.
                UploadDestinationSettingView.showUploadSetting((UploadDestinationSettingView) adapter.owner, entry, text);
            }
            break;
            case 5: // ヘルプダイアログ表示 / Help dialog display
            {
                UploadFileTypeView fileTypeView = (UploadFileTypeView) owner;
                Context context = (Context) target;
                String message = (String) data;

                // ダイアログ用のviewの取得
                LayoutInflater.from(context).inflate(R.layout.setting_help_dialog_view, fileTypeView, true);
                View overlay = fileTypeView.findViewById(R.id.setting_help_dialog_view);
                // The close button is wired to an ActionClickListener that holds this same
                // overlay.
                overlay.setOnTouchListener(new TouchConsumer(1));
                ((TextView) overlay.findViewById(R.id.help_dialog_text)).setText(message);
                fileTypeView.findViewById(R.id.help_dialog_close_btn).setOnClickListener(new ActionClickListener(fileTypeView, 4, overlay));
            }
            break;
            default: // 削除確認ダイアログ表示 / Delete confirmation dialog
            {
                MultiModeListAdapter adapter = (MultiModeListAdapter) owner;
                WelraNexSetting setting = (WelraNexSetting) target;
                FileItemViewHolder holder = (FileItemViewHolder) data;
                View listView = (WelraNexListView) adapter.owner;
                // The confirmation shows a fixed message plus the file name from the setting.
                String message = listView.getResources().getString(R.string.str_confirm_to_delete_imported_files);
                String name = setting.fileName;
                // 名前が 15 文字を超える場合は先頭 15 文字 + "..." に省略
                if (name.codePointCount(0, name.length()) > 15) {
                    StringBuilder builder = new StringBuilder();
                    char[] chars = name.toCharArray();
                    // offsetByCodePoints(0, 0) is 0, and end is the char index just past the 15th
                    // code point. The loop therefore copies exactly 15 code points, stepping one
                    // or two chars each time.
                    int offset = name.offsetByCodePoints(0, 0);
                    int end = name.offsetByCodePoints(0, 15);
                    StringBuilder head = new StringBuilder();
                    int codePoint;
                    for (; offset < end; offset += Character.charCount(codePoint)) {
                        codePoint = Character.codePointAt(chars, offset);
                        head.append(String.valueOf(Character.toChars(codePoint)));
                    }
                    name = builder.append(head.toString()).append("...").toString();
                }
                // The possibly shortened name is shown wrapped as "[ name ]".
                String quotedName = SceneUtils.concatThree("[ ", name, " ]");
                // The dialog's result handler is an AccountManager built from the adapter, code 20
                // and the row holder; show configures the dialog and showDialog displays it.
                AlertDialogHelper dialog = new AlertDialogHelper(new AccountManager(adapter, 20, holder));
                dialog.show(listView.getContext(), 1, null, message, quotedName, R.string.str_common_ok, R.string.str_common_cancel, true,
                        false);
                dialog.showDialog();
            }
            break;
        }
    }


}
