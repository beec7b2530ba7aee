/*
 * Drives a RecyclerView of transfer items: the ListDiffer holds the current list, getItemCount and
 * onBindViewHolder read from it, and submitList replaces it. onCreateViewHolder inflates a cell
 * and caches its subviews in a TransferCellHolder. onBindViewHolder first resets that recycled
 * holder, then sets the title, a thumbnail chosen by the item's progress, the date and size line,
 * a status icon and a background colour chosen by the item's state. applyStateBackground uses the
 * same mapped state numbers as the icon switch.
 */
package app.transfer;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.analytics.DispatchTask;
import app.dialog.DispatchRunnable;
import app.gallery.ImageUtils;
import androidx.recyclerview.widget.ListUpdateCallback;
import app.util.LayoutModes;
import app.metadata.preset.PresetClickListener;
import app.recycler.AdapterRefresher;
import app.recycler.BaseViewHolder;
import app.recycler.ListDiffer;
import app.task.DateFormatter;
import app.storage.AppPaths;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.common.MIXPerforationView;
import jp.co.fenrovex.ic.ctp.R;

public final class TransferListAdapter extends AdapterRefresher {
    public final ListDiffer dataHelper = new ListDiffer(this);


    /**
     * onBindViewHolder passes the item's state here. A mapped value of 5 gives the success colour,
     * 7 failure, 13 receive error, 9 or 10 skip, and every other value the default background.
     */
    public static void applyStateBackground(TransferCellHolder holder, int progress) {
        View view = holder.statusBackground;
        int state = LayoutModes.ordinalOf(progress);
        if (state != 5) {
            if (state != 7) {
                if (state != 13) {
                    if (state != 9 && state != 10) {
                        view.setBackgroundResource(R.color.base_background_color_bg_20);
                        return;
                    }
                    view.setBackgroundResource(R.color.uploaded_skip_on_thumb_background);
                    return;
                }
                view.setBackgroundResource(R.color.layout_transfer_state_listitem_receive_error);
                return;
            }
            view.setBackgroundResource(R.color.uploaded_failure_on_thumb_background);
            return;
        }
        view.setBackgroundResource(R.color.uploaded_success_on_thumb_background);
    }

    @Override
    public final int getItemCount() {
        return this.dataHelper.currentList.size();
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int i) {
        TransferCellHolder transferCellHolder = (TransferCellHolder) holder;
        MediaItem mediaItem = (MediaItem) this.dataHelper.currentList.get(i);
        TextView textView = transferCellHolder.titleText;
        Group group = transferCellHolder.movieGroup;
        Group group2 = transferCellHolder.imageGroup;
        View view = transferCellHolder.statusBackground;
        TextView textView2 = transferCellHolder.dateText;
        ImageView imageView = transferCellHolder.movieImage;
        MIXPerforationView mIXPerforationView = transferCellHolder.perforationView;
        ImageView imageView2 = transferCellHolder.thumbnailImage;
        ImageView imageView3 = transferCellHolder.stateIcon;
        String str = mediaItem.label;
        if (str == null) {
            str = mediaItem.remotePath;
        }
        textView.setText(str);
        view.setOnClickListener(new PresetClickListener(this, 3, transferCellHolder));
        // Holders are recycled, so the thumbnail groups, the perforation view and both bitmaps are
        // reset to still-image defaults before this item's values are applied. Without this reset,
        // a previous item's image could remain visible.
        group2.setVisibility(View.VISIBLE);
        group.setVisibility(View.GONE);
        mIXPerforationView.setVisibility(View.GONE);
        imageView2.setImageBitmap(null);
        imageView.setImageBitmap(null);
        // Mapped progress values 4 to 7 are drawn as fixed icons (image_wav, image_wav_camera,
        // image_wav_smartphone and image_xml_meta) and use no thumbnail. Every other value loads
        // the item's thumbnail on its first bind.
        int state = LayoutModes.ordinalOf(mediaItem.progress);
        if (state != 4) {
            if (state != 5) {
                if (state != 6) {
                    if (state != 7) {
                        if (mediaItem.thumbnail == null) {
                            mediaItem.loadThumbnail();
                        }
                        Bitmap bitmap = mediaItem.thumbnail;
                        int i4;
                        // This test uses the raw progress, not the mapped value. A raw 4 is laid
                        // out as a movie: the thumbnail goes in the perforation view, the image
                        // group is hidden, and image_movie is the fallback.
                        if (mediaItem.progress == 4) {
                            imageView2.setImageBitmap(null);
                            group2.setVisibility(View.INVISIBLE);
                            if (bitmap != null) {
                                mIXPerforationView.setImage(bitmap);
                            }
                            mIXPerforationView.setVisibility(View.VISIBLE);
                            i4 = R.drawable.image_movie;
                        } else {
                            // For a still image, imageView is switched to the thumbnail view, so
                            // the shared code below writes the bitmap or the default thumbnail
                            // there.
                            imageView.setImageBitmap(null);
                            mIXPerforationView.setVisibility(View.GONE);
                            i4 = R.drawable.image_default_thumb;
                            imageView = imageView2;
                        }
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            group.setVisibility(View.GONE);
                        } else if (mediaItem.progress == 4) {
                            ImageUtils.initialize();
                            mIXPerforationView.setImage(ImageUtils.drawableToBitmap(MIXApp.getInstance().getApplicationContext(), i4));
                        } else {
                            imageView.setImageResource(i4);
                        }
                    } else {
                        imageView2.setImageResource(R.drawable.image_xml_meta);
                    }
                } else {
                    imageView2.setImageResource(R.drawable.image_wav_smartphone);
                }
            } else {
                imageView2.setImageResource(R.drawable.image_wav_camera);
            }
        } else {
            imageView2.setImageResource(R.drawable.image_wav);
        }
        // Reset to the default colour here; applyStateBackground at the end replaces it for the
        // states that have their own colour.
        view.setBackgroundResource(R.color.base_background_color_bg_20);
        // The date line prefers the start time and falls back to the end time, and it is blank
        // when both are null. A known file size is appended after three spaces.
        Date date = mediaItem.startTime;
        if (date == null) {
            date = mediaItem.endTime;
        }
        if (date != null) {
            textView2.setText(DateFormatter.formatDateTimeUtc(date));
        } else {
            textView2.setText("");
        }
        Long l = mediaItem.fileSize;
        if (l != null) {
            textView2.append("   " + ImageUtils.formatFileSize(l.longValue()));
        }
        AppPaths.checkState(mediaItem.state);
        int i5 = mediaItem.state;
        // The icon follows the mapped state: 3 and 11 waiting, 4 and 8 running, 5 success, 7
        // warning, 9 and 10 skip, and 13 error. Any other value hides the icon but keeps its space
        // (INVISIBLE).
        switch (LayoutModes.ordinalOf(i5)) {
            case 3:
            case 11:
                imageView3.setVisibility(View.VISIBLE);
                imageView3.setImageResource(R.drawable.send_status_waiting);
                imageView3.setTag(null);
                break;
            case 4:
            case 8:
                imageView3.setVisibility(View.VISIBLE);
                Object tag = imageView3.getTag();
                // The SEND_ANIMATION_TAG tag marks a view that is already showing the running
                // animation, so rebinding a running item does not set it up again. Every other
                // state clears the tag, so a later running state reinstalls the animation.
                if (!(tag instanceof String) || !tag.equals("SEND_ANIMATION_TAG")) {
                    imageView3.setTag("SEND_ANIMATION_TAG");
                    imageView3.setImageResource(R.drawable.send_status_running_anim);
                    imageView3.post(new DispatchRunnable(28, transferCellHolder));
                }
                break;
            case 5:
                imageView3.setVisibility(View.VISIBLE);
                imageView3.setTag(null);
                imageView3.setImageResource(R.drawable.send_status_success);
                break;
            case 7:
                imageView3.setVisibility(View.VISIBLE);
                imageView3.setTag(null);
                imageView3.setImageResource(R.drawable.send_status_warning);
                break;
            case 9:
            case 10:
                imageView3.setVisibility(View.VISIBLE);
                imageView3.setTag(null);
                imageView3.setImageResource(R.drawable.send_status_skip);
                break;
            case 13:
                imageView3.setVisibility(View.VISIBLE);
                imageView3.setImageResource(R.drawable.download_image_error);
                imageView3.setTag(null);
                break;
            default:
                imageView3.setVisibility(View.INVISIBLE);
                imageView3.setTag(null);
                break;
        }
        applyStateBackground(transferCellHolder, i5);
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the cell itself. The views are
        // looked up once here, so binding needs no further findViewById calls.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.transfer_base_state_list_cell, viewGroup, false);
        TransferCellHolder transferCellHolder = new TransferCellHolder(inflate);
        transferCellHolder.thumbnailImage = (ImageView) inflate.findViewById(R.id.cell_thumbnail_img);
        View movieBackground = inflate.findViewById(R.id.cell_thumbnail_movie_background);
        transferCellHolder.movieImage = (ImageView) inflate.findViewById(R.id.cell_thumbnail_movie_img);
        transferCellHolder.imageGroup = (Group) inflate.findViewById(R.id.cell_thumbnail_image_group);
        transferCellHolder.movieGroup = (Group) inflate.findViewById(R.id.cell_thumbnail_movie_group);
        transferCellHolder.perforationView = (MIXPerforationView) inflate.findViewById(R.id.cell_thumbnail_perforation_view);
        transferCellHolder.statusBackground = inflate.findViewById(R.id.cell_status_background_view);
        transferCellHolder.titleText = (TextView) inflate.findViewById(R.id.cell_file_name_text);
        transferCellHolder.dateText = (TextView) inflate.findViewById(R.id.cell_date_text);
        transferCellHolder.stateIcon = (ImageView) inflate.findViewById(R.id.cell_transfer_state_img);
        return transferCellHolder;
    }

    /**
     * Each call bumps the differ's generation, and the new value goes with both lists to the
     * background diff task. Passing the same list reference changes nothing else. A null list
     * clears everything at once; for example, three old items give onRemoved(0, 3). A first list
     * is inserted whole. Only a change between two non-null lists is diffed, by a DispatchTask on
     * the configured background executor.
     */
    public final void submitList(List list) {
        ListDiffer differ = this.dataHelper;
        ListUpdateCallback callback = differ.callback;
        int i = differ.generation + 1;
        differ.generation = i;
        List previous = differ.list;
        if (list != previous) {
            if (list == null) {
                int size = previous.size();
                differ.list = null;
                differ.currentList = Collections.EMPTY_LIST;
                callback.onRemoved(0, size);
                differ.notifyListChanged();
            } else if (previous == null) {
                differ.list = list;
                // unmodifiableList wraps rather than copies, so currentList reflects any later
                // changes made to the submitted list.
                differ.currentList = Collections.unmodifiableList(list);
                callback.onInserted(0, list.size());
                differ.notifyListChanged();
            } else {
                ((Executor) differ.config.backgroundExecutor).execute(new DispatchTask(differ, previous, list, i, 3));
            }
        }
    }
}
