package app.metadata.preset;

import android.view.View;

import java.util.Locale;

import app.camera.AlertDialogHelper;

import jp.co.fenrovex.ic.ctp.R;

/**
 * Listener for button clicks in the IPTC preset view.<br>
 * This class handles actions for the back button and add preset button.<br>
 * IPTCプリセットビューのボタンクリックを処理するリスナー。<br>
 * 戻るボタンやプリセット追加ボタンの処理を担当。<br>
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final IptcPresetView owner;
    public final int action;
    /**
     * Constructor.<br>
     * Initializes the button click listener with the parent view and action type.<br>
     * コンストラクタ。<br>
     * 親ビューとアクションタイプでリスナーを初期化。<br>
     *
     * @param owner The parent IptcPresetView
     * @param action The action type to perform on click
     */
    public ButtonClickListener(IptcPresetView owner, int action) {
        this.action = action;
        this.owner = owner;
    }
    /**
     * Called when a button is clicked.<br>
     * Performs the action associated with the button (back or add preset).<br>
     * ボタンがクリックされたときに呼び出し。<br>
     * ボタンに関連付けられたアクション（戻る・プリセット追加）を実行。<br>
     *
     * @param v The button view that was clicked
     */
    @Override
    public void onClick(View v) {
        switch(this.action){
            case 0:
                // Handle back button - notify listener that the preset list is closed
                PresetSelectionListener listener = owner.listener;
                if (listener != null) {
                    listener.onPresetListClosed();
                }
                break;
            case 1:
            // Any action value other than 0 behaves as the add button.
            default:
                // Handle add button - open the preset detail with no preset to create a new one
                if (owner.presets.size() + 1 > 1000) {
                    String errorMsg = owner.getResources().getString(R.string.str_iptc_preset_max_list_error);
                    // Locale.US keeps the number in the message in ASCII digits whatever the
                    // device locale is.
                    errorMsg = String.format(Locale.US, errorMsg, Integer.valueOf(1000));
                    // Error dialog display
                    AlertDialogHelper alertDialog = new AlertDialogHelper(null);
                    alertDialog.show(owner.getContext(), 1, null, null, errorMsg, R.string.str_common_ok, 0, true, false);
                    alertDialog.showDialog();
                    return;
                }
                IptcPresetView.showDetail(owner, null, true, owner.presets);
                break;
        }
    }
}
