/*
 * Radio-group view for choosing the transfer protocol, mapping the checked button and the stored
 * setting to FTP or smartphone TransferProtocol values.
 */
package app.callback;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import app.camera.AppSettings;
import app.camera.TransferProtocol;

import jp.co.fenrovex.ic.ctp.R;

/**
 * 転送モード設定
 */
public final class TransferTypeSettingView extends LinearLayout {

    public TransferTypeSettingView(Context context) {
        super(context);
    }

    // 転送モード設定
    public RadioGroup transferTypeGroup;

    /**
     * 選択された転送モード取得
     * 
     * @return 選択されたモード
     */
    public TransferProtocol getSelectType() {
        // transferTypeGroup must be assigned first; with no button checked the id is -1 and the
        // result stays UNKNOWN.
        int id = transferTypeGroup.getCheckedRadioButtonId();
        TransferProtocol result = TransferProtocol.UNKNOWN;
        if (id == R.id.transfer_type_setting_select_ftp) {
            result = TransferProtocol.FTP;
        }
        else if (id == R.id.transfer_type_setting_select_smartphone) {
            result = TransferProtocol.Smartphone;
        }
        return result;
    }

    /**
     * 設定を読み込んで選択された転送モードを取得
     *
     * @return 選択されたモード
     */
    public TransferProtocol getUserSettingToType() {

        // Ordinals 1 to 3 collapse to FTP and 4 to Smartphone; every other ordinal, including 0,
        // also yields FTP, so this method never returns UNKNOWN.
        switch (AppSettings.INSTANCE.getTransferProtocol().ordinal()) {
            case 1:
            case 2:
            case 3:
                return TransferProtocol.FTP;

            case 4:
                return TransferProtocol.Smartphone;
            default:
                break;
        }

        // 未指定の場合は FTP
        return TransferProtocol.FTP;
    }
}
