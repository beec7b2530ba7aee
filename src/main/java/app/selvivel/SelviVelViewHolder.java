/*
 * Holds the views of one template row: the cell, its name and text labels, and its option image.
 */
package app.selvivel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.fenrovex.ic.ctp.R;

public final class SelviVelViewHolder extends RecyclerView.ViewHolder
{
    public final View cell;
    public final TextView presetName;
    public final TextView presetData;
    /**
     * Its selected state is reset by SelviVelListView.clearSelection when the orientation changes.
     */
    public final ImageView optionImage;

    public SelviVelViewHolder(View view)
    {
        super(view);
        this.cell = view.findViewById(R.id.caption_template_cell);
        this.presetName = (TextView)view.findViewById(R.id.caption_template_preset_name);
        this.presetData = (TextView)view.findViewById(R.id.caption_template_preset_data);
        this.optionImage = (ImageView)view.findViewById(R.id.caption_template_option_img_view);
    }
}
