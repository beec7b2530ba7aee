/*
 * Holds the views of one preset row, found once when the holder is created, so that binding can
 * set the name, up to three data values and the option image without looking them up again.
 */
package app.metadata.preset;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.fenrovex.ic.ctp.R;

import androidx.recyclerview.widget.RecyclerView;

public final class IptcPresetViewHolder extends RecyclerView.ViewHolder {
    public final View cell;
    /**
     * Its selected state is cleared on every bind and again by the list's clearSelection.
     */
    public final ImageView optionImage;
    public final TextView presetName;
    public final TextView primaryData1;
    public final TextView primaryData2;
    public final TextView primaryData3;

    public IptcPresetViewHolder(View view) {
        super(view);
        this.cell = view.findViewById(R.id.iptc_preset_cell);
        this.presetName = (TextView) view.findViewById(R.id.iptc_preset_preset_name);
        this.primaryData1 = (TextView) view.findViewById(R.id.iptc_preset_primary_data_1);
        this.primaryData2 = (TextView) view.findViewById(R.id.iptc_preset_primary_data_2);
        this.primaryData3 = (TextView) view.findViewById(R.id.iptc_preset_primary_data_3);
        this.optionImage = (ImageView) view.findViewById(R.id.iptc_preset_option_img_view);
    }
}
