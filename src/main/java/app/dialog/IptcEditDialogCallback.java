/*
 * Message-bus callback that edits one IPTC item in a dialog. create builds the dialog around a new
 * IptcEditingView loaded with the item. canCancel copies the edited value back into the list on
 * OK. handleResult clears the row's selection and schedules follow-up work on the list. create
 * must run before canCancel, because editView is null until create sets it.
 */
package app.dialog;

import android.os.Handler;
import android.os.Looper;

import app.camera.AlertDialogHelper;
import app.camera.DialogResult;
import app.message.BaseMessage;
import app.message.MessageArgs;

import jp.co.fenrovex.ic.ctp.R;

/**
 * IPTC編集ダイアログの表示と結果を処理するメッセージクラス。
 * - ダイアログ OK 時に IPTC アイテムの値を更新し、リストのモデルに反映します。
 * - ダイアログ終了時に項目の選択状態を解除し、300ms 後にリスト側の後処理を実行します。
 */
public final class IptcEditDialogCallback extends BaseMessage {

    /** リスト表示を保持する変数です */
    public final IptcDisplayEditingView listFragment;
    /** 編集対象アイテムを保持する変数です */
    public final IptcEditingItem item;
    /** ViewHolder ( 選択解除用 ) を保持する変数です */
    public final IptcEditingCellHolder holder;
    /** IptcEditingView を保持する変数です */
    public IptcEditingView editView;

    /**
     * コンストラクタです。
     *
     * @param fragment リスト表示
     * @param item     編集アイテム
     * @param holder   ViewHolder
     */
    public IptcEditDialogCallback(IptcDisplayEditingView fragment, IptcEditingItem item, IptcEditingCellHolder holder) {
        this.listFragment = fragment;
        this.item = item;
        this.holder = holder;
        this.editView = null;
    }

    /**
     * IPTC編集ダイアログが閉じたときに呼ばれるメソッドです。
     * 選択解除を行い、リスト側の後処理を postDelayed でスケジュールします。
     *
     * @param args メッセージ引数
     * @return false を返して継続
     */
    @Override
    public final boolean handleResult(MessageArgs args) {
        // ダイアログ終了時に選択解除
        holder.itemName.setSelected(false);
        // The list's follow-up runs 300 ms later on the main thread, through a DispatchRunnable
        // with code 0.
        new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(0, listFragment), 300L);
        return false;
    }

    /**
     * ダイアログのボタンが押されたときに呼ばれるメソッドです。
     * OK の場合は該当アイテムの値を更新します。
     *
     * @param args メッセージ引数
     * @return true（常に）
     */
    @Override
    public final boolean canCancel(MessageArgs args) {

        // OKボタンが押された
        if (args.getResult().equals(DialogResult.OK)) {
            // The edited result is matched to list items by tag, and only the first item with an
            // equal tag takes the new value. Its adapter position is the list index plus one, so
            // index 2 is notified as position 3.
            IptcEditingItem newItem = editView.getResult();
            for (int i = 0; i < listFragment.iptcItems.size(); i++) {
                IptcEditingItem compareItem = (IptcEditingItem) listFragment.iptcItems.get(i);
                if (compareItem.tag == newItem.tag) {
                    // 値更新
                    compareItem.value = newItem.value;
                    listFragment.adapter.notifyItemChanged(i + 1);

                    // ボタンの状態更新
                    listFragment.updateButtonStates();

                    break;
                }
            }
        }
            // The method returns true for OK and for any other result alike.
            return true;

    }


    /** IptcEditingView の設定・ダイアログの生成を行います。
     */
    @Override
    public final Object create(MessageArgs args) {

        AlertDialogHelper dialog = new AlertDialogHelper(null);

        // Each create makes a fresh edit view and keeps it in editView, where canCancel reads the
        // result.
        editView = new IptcEditingView(listFragment.getContext());
        editView.setIptcEditingItem(item);
        dialog.show(listFragment.getContext(), 1, editView, null, null, R.string.str_common_ok, R.string.str_common_cancel, true, false);
        return dialog;
    }

}
