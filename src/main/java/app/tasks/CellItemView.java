/*
 * Row view of the transfer-history list. It holds the subviews that
 * HistoryAdapter.onCreateViewHolder looks up and the tap and check callbacks that
 * ActionClickListener reads at click time. Hiding or showing the row also hides or shows its
 * status layout.
 */
package app.tasks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import app.gallery.ItemTapCallback;
import jp.co.fenrovex.ic.cameraconnect.common.MIXPerforationView;


public final class CellItemView extends ConstraintLayout {

    public ConstraintLayout statusLayout;
    public ImageView thumbnailImage;
    public ImageView thumbnailMovieImage;
    public Group thumbnailImageGroup;
    public MIXPerforationView perforationView;

    public View statusBackground;

    public TextView fileNameText;
    public TextView dateText;
    public ImageView selectButton;
    public ImageView stateImage;
    public ImageView uncheckableImage;

    public FrameLayout thumbnailMask;
    public ItemTapCallback tapCallback;
    public View.OnClickListener checkClickListener;
    /**
     * Index into the adapter's flat items list, not an adapter position; -1 until the first bind,
     * and returned by getItemId.
     */
    public int itemPosition;

    public CellItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.statusLayout.setVisibility(visibility);
    }

    public void setCheckButtonActionCallback(View.OnClickListener listener) {
        this.checkClickListener = listener;
    }

    public void setItemTappedCallback(ItemTapCallback callback) {
        this.tapCallback = callback;
    }

    public int getItemId() {
        return this.itemPosition;
    }
}
