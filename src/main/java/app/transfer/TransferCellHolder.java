/*
 * Holds the views of one transfer list cell. Every field stays null until
 * TransferListAdapter.onCreateViewHolder looks it up by id, and onBindViewHolder then fills the
 * fields for each item.
 */
package app.transfer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import jp.co.fenrovex.ic.cameraconnect.common.MIXPerforationView;

import app.recycler.BaseViewHolder;

public final class TransferCellHolder extends BaseViewHolder {
    public TextView titleText;
    public TextView dateText;
    public Group imageGroup;
    public Group movieGroup;
    public MIXPerforationView perforationView;
    public ImageView stateIcon;
    public ImageView thumbnailImage;
    public ImageView movieImage;
    public View statusBackground;

    public TransferCellHolder(View cellView){
        super(cellView);
    }
}
