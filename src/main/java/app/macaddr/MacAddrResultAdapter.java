/*
 * Feeds a RecyclerView from the raw items list. It inflates one result cell per row through
 * MacAddrResultViewHolder and copies each MacAddrItem's five value slots into that cell's views.
 * The LAN address row is shown or hidden per item.
 */
package app.macaddr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.fenrovex.ic.ctp.R;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

// セルの一覧を管理するAdapter。
public final class MacAddrResultAdapter extends RecyclerView.Adapter {

    /**
     * Each element must be a MacAddrItem or binding fails with a ClassCastException. The list must
     * be set before the RecyclerView asks for the count, because getItemCount reads it directly.
     */
    public ArrayList items;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates MacAddrResultViewHolder.
        MacAddrResultViewHolder holder2 = (MacAddrResultViewHolder) holder;

        MacAddrItem item = (MacAddrItem) this.items.get(position);
        TextView textProductName = holder2.productNameText;
        TextView textSerialNumber = holder2.serialNumberText;
        TextView textWifiMac = holder2.wifiMacText;
        TextView textLanMac = holder2.lanMacText;
        TextView textFileName = holder2.fileNameText;
        View viewLanMac = holder2.lanMacView;

        String productName = item.values[0];
        // 商品名を設定する
        textProductName.setText(productName);

        String serialNumber = item.values[1];
        // シリアル番号を設定する
        textSerialNumber.setText(serialNumber);

        String lanMac = item.values[3];
        // MACアドレス(LAN)が設定されていたら、表示する
        if (lanMac != null) {
            // MACアドレス(LAN)表示枠を表示する
            viewLanMac.setVisibility(View.VISIBLE);
            // MACアドレス(LAN)を設定する
            textLanMac.setText(lanMac);
        } else {
            // MACアドレス(LAN)表示枠を非表示にする
            viewLanMac.setVisibility(View.GONE);
        }

        String wifiMac = item.values[2];
        // MACアドレス(WiFi)を設定する
        textWifiMac.setText(wifiMac);

        String fileName = item.values[4];
        // ファイル名を設定する
        textFileName.setText(fileName);
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent supplies layout params; attachToRoot is false because the RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_mac_addr_qr_result_cell, parent, false);
        return new MacAddrResultViewHolder(view);
    }
}
