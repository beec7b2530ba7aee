/*
 * Looks up a result cell's six views once, when the cell is created, so each rebind only sets
 * their contents.
 */
package app.macaddr;

import android.view.View;
import android.widget.TextView;

import jp.co.fenrovex.ic.ctp.R;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

// セルの表示を管理するViewHolder。
public final class MacAddrResultViewHolder extends ViewHolder {

    // 商品名表示テキスト
    public final TextView productNameText;
    // シリアル番号表示テキスト
    public final TextView serialNumberText;
    // MACアドレス(WiFi)表示テキスト
    public final TextView wifiMacText;
    // MACアドレス(LAN)表示テキスト
    public final TextView lanMacText;
    // ファイル名表示テキスト
    public final TextView fileNameText;
    // MACアドレス(LAN)表示枠
    public final View lanMacView;

    public MacAddrResultViewHolder(View view) {
        super(view);
        // Each ID must exist in the layout the adapter inflates. Otherwise the field is null and
        // binding fails with a NullPointerException.
        productNameText = view.findViewById(R.id.camera_mac_addr_ar_result_product_name_textview);
        serialNumberText = view.findViewById(R.id.camera_mac_addr_ar_result_serialnumber_textview);
        wifiMacText = view.findViewById(R.id.camera_mac_addr_ar_result_wifi_mac_addr_textview);
        lanMacText = view.findViewById(R.id.camera_mac_addr_ar_result_lan_mac_addr_textview);
        fileNameText = view.findViewById(R.id.camera_mac_addr_ar_result_filename_textview);

        // The adapter shows or hides this whole area to reveal or drop the LAN address row.
        lanMacView = view.findViewById(R.id.camera_mac_addr_ar_result_lan_mac_addr_view);
    }
}
