/*
 * Draws a list cell that sums up a group of transfers. It counts the items by state, shows the
 * counts with a "999+" cap, and picks one status line by priority: canceling, then paused, then
 * uploading, then a highlighted progress area, then the completed or not-yet text. It also shows
 * file-type icons, the preset name and a numbered server badge. The adapter fills the second set
 * of view fields, and adoptViews copies them into the display fields. setCounterItem,
 * setPresetName and setTransferFileType call adoptViews before touching any view.
 */
package app.transfer;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.callback.FileType;
import app.util.LayoutModes;

import java.util.EnumSet;
import java.util.List;

import jp.co.fenrovex.ic.ctp.R;

public final class TransferCounterView extends ConstraintLayout {
    public TextView completedCountView;
    public TextView errorCountView;
    public TextView messageView;
    public TextView pendingCountView;
    public ConstraintLayout progressContainer;
    public TextView totalCountView;
    public ImageView stillIcon;
    public ImageView movieIcon;
    public ImageView audioIcon;
    public TextView presetNameView;
    /**
     * itemLayout is not covered by adoptViews, so it must be set directly before
     * setOnListItemClickListener is called.
     */
    public ConstraintLayout itemLayout;
    // The list adapter (MultiModeListAdapter) fills the cell's views under these names;
    // adoptViews() hands them to the fields above.
    public TextView destinationText;
    public ImageView jpgIcon;
    public ImageView mp4Icon;
    public ImageView wavIcon;
    public TextView remainCountText;
    public TextView canceledCountText;
    public TextView errorCountText;
    public TextView successCountText;
    public TextView statusMessageText;
    public ConstraintLayout errorMessageBase;

    /**
     * Runs its copy only once, using a non-null presetNameView as the done marker. If
     * destinationText is still null when first called, the copy repeats on the next call.
     */
    private void adoptViews() {
        if (presetNameView != null) {
            return;
        }
        presetNameView = destinationText;
        stillIcon = jpgIcon;
        movieIcon = mp4Icon;
        audioIcon = wavIcon;
        totalCountView = remainCountText;
        errorCountView = canceledCountText;
        // The pending count is shown in the view the adapter filled as errorCountText, and the
        // error count in canceledCountText.
        pendingCountView = errorCountText;
        completedCountView = successCountText;
        messageView = statusMessageText;
        progressContainer = errorMessageBase;
    }

    /**
     * For example, 42 shows "42" and 1500 shows "999+".
     */
    public static void setCountText(TextView view, int count) {
        if (count > 999) {
            // Shows "999+" with a smaller superscript plus sign.
            SpannableString text = new SpannableString("999+");
            int plusIndex = text.toString().indexOf("+");
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.65F);
            int plusEnd = plusIndex + 1;
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Both spans cover only the plus sign,
            // characters 3 to 4.
            text.setSpan(sizeSpan, plusIndex, plusEnd, 33);
            text.setSpan(new SuperscriptSpan(), plusIndex, plusEnd, 33);
            view.setText(text);
            return;
        }
        view.setText(String.valueOf(count));
    }

    public void setCounterItem(List<MediaItem> items) {
        adoptViews();
        int inProgressCount = 0;
        int pausedCount = 0;
        int errorCount = 0;
        int pendingCount = 0;
        int completedCount = 0;
        // Becomes true once any pending item has one of the three listed result codes, and never
        // goes back to false.
        boolean highlighted = false;
        // Acts as a flag set to 1 by any item in state group 8.
        int canceling = 0;
        for (MediaItem item : items) {
            // Groups 3 and 4 count as in progress and 5 as completed. Group 7 is pending, and 8
            // counts as in progress while also raising the canceling flag. Groups 9 and 10 are
            // errors and 11 is paused; all other states are not counted.
            switch (LayoutModes.ordinalOf(item.state)) {
                case 3:
                case 4:
                    inProgressCount++;
                    continue;
                case 5:
                    completedCount++;
                    continue;
                case 7:
                    pendingCount++;
                    if (!highlighted) {
                        int resultCode = item.task.resultCode;
                        if (resultCode != 33554434 && resultCode != 33554448 && resultCode != 33554435) {
                            highlighted = false;
                            continue;
                        }
                        highlighted = true;
                    }
                    continue;
                case 8:
                    inProgressCount++;
                    canceling = 1;
                    continue;
                case 9:
                case 10:
                    errorCount++;
                    continue;
                case 11:
                    pausedCount++;
                    continue;
                default:
                    continue;
            }
        }
        // An empty list shows dashes instead of zeros, and the message is set again further down.
        if (items.isEmpty()) {
            totalCountView.setText("-");
            errorCountView.setText("-");
            pendingCountView.setText("-");
            completedCountView.setText("-");
            messageView.setText("");
        } else {
            // Paused items are added to the total; for example, 2 uploading and 1 paused show 3.
            setCountText(totalCountView, inProgressCount + pausedCount);
            setCountText(errorCountView, errorCount);
            setCountText(pendingCountView, pendingCount);
            setCountText(completedCountView, completedCount);
        }
        // Each message branch returns early, so the background selection at the end is only
        // updated when nothing is canceling, paused or uploading.
        if (canceling != 0) {
            messageView.setText(R.string.str_transfer_state_cell_canceling);
            messageView.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
            return;
        }
        if (pausedCount > 0) {
            messageView.setText(R.string.str_transfer_state_list_message_paused);
            messageView.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
            return;
        }
        // pausedCount is 0 by now, so this tests inProgressCount alone.
        if (inProgressCount + pausedCount > 0) {
            messageView.setText(R.string.str_file_uploading);
            messageView.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
            return;
        }
        // A highlighted pending item swaps the text line for the progress container.
        if (highlighted) {
            messageView.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);
        } else {
            // With items present, the completed text shows even when some items are counted as
            // errors.
            messageView.setText(items.isEmpty() ? R.string.str_local_image_filter_transfer_not_yet
                    : R.string.str_transfer_upload_completed);
            messageView.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
        }
        // The background's selected state follows highlighted, and is left unchanged when a branch
        // above returned early.
        findViewById(R.id.transfer_state_indication_cell_background_base).setSelected(highlighted);
    }

    /**
     * Indexes 0, 1 and 2 show badges 1, 2 and 3 (for example, index 1 gives server_num_l_2); any
     * other index hides the badge.
     */
    public void setIndex(int index) {
        ImageView view = (ImageView) findViewById(R.id.transfer_state_indication_cell_icon_number);
        Integer resource;
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    view.setVisibility(View.INVISIBLE);
                    resource = null;
                } else {
                    resource = R.drawable.server_num_l_3;
                }
            } else {
                resource = R.drawable.server_num_l_2;
            }
        } else {
            resource = R.drawable.server_num_l_1;
        }
        if (resource != null) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(resource);
        }
    }

    public void setOnListItemClickListener(View.OnClickListener onClickListener) {
        itemLayout.setOnClickListener(onClickListener);
    }

    public void setPresetName(String presetName) {
        adoptViews();
        presetNameView.setText(presetName);
    }

    public void setTransferFileType(EnumSet<FileType> types) {
        adoptViews();
        // 0 and 4 are View.VISIBLE and View.INVISIBLE, so an icon for a missing file type still
        // keeps its space.
        stillIcon.setVisibility(types.contains(FileType.FILE_TYPE_STILL) ? 0 : 4);
        movieIcon.setVisibility(types.contains(FileType.FILE_TYPE_MOVIE) ? 0 : 4);
        audioIcon.setVisibility(types.contains(FileType.FILE_TYPE_AUDIO) ? 0 : 4);
    }

    public TransferCounterView(Context context) {
        super(context);
    }
}
