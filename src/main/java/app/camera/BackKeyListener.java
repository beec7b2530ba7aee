package app.camera;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * バックキーリスナ
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {

    public final ProgressDialogFragment outer;

    /**
     * コンストラクタ
     * @param outer ProgressDialogFragmentインスタンス
     */
    public BackKeyListener(ProgressDialogFragment outer) {
        this.outer = outer;
    }

    /**
     * ダイアログ閉じるキー押下時処理(ナビゲーションバーの「戻る」押下)
     * @param dialog  ダイアログ
     * @param keyCode キーコード
     * @param event   イベント
     * @return true:イベント消費 / false:消費しない
     */
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        final ProgressDialogFragment localOuter = this.outer;
        // バックキー押下時
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
            (event.getAction() == KeyEvent.ACTION_UP)) {
            // 閉じる操作時の処理を実行する
            if(localOuter.dismissAction != null) {
                localOuter.dismissAction.run();
            }
            // Consumed even without a dismiss action, so back never closes this dialog by default.
            return true;
        }
        return false;
    }
}
