/*
 * Builds and binds a transfer-history list in which headed sections hold rows. items is one flat
 * list of KeyValueGroup headers and TransferHistoryItem rows built from the given sections, and
 * visibleIndices maps each adapter position to the index of an entry in items that passes the
 * transfer-history filter kept in AppSettings. Every position-based method reads visibleIndices
 * first, so after items changes, rebuildVisibleIndices must run before the list is drawn again.
 * SectionHeaderView edits items and visibleIndices directly when a section opens or closes. Rows
 * get fresh tap and check callbacks on every bind and lose them on recycle.
 */
package app.tasks;

import app.callback.FilterPredicate;
import app.camera.AppSettings;
import app.dialog.MultiCallback;
import app.gallery.ImageUtils;
import app.transfer.TaskConsumer;
import app.recycler.AdapterRefresher;
import app.recycler.BaseViewHolder;
import app.task.DateFormatter;
import androidx.core.content.ContextCompat;
import app.util.LayoutModes;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.fenrovex.ic.cameraconnect.common.MIXPerforationView;
import jp.co.fenrovex.ic.ctp.R;

public final class HistoryAdapter extends AdapterRefresher {

    /**
     * Read by SectionHeaderView after a select-all click, once for each row in the section; may be
     * null.
     */
    public MultiCallback selectionListener;
    /**
     * Mixed headers and rows; their order here is the display order before filtering.
     */
    public final ArrayList items = new ArrayList<>();
    /**
     * Adapter position p shows items.get(visibleIndices.get(p)); the indices ascend because they
     * are added in one pass over items.
     */
    public final ArrayList<Integer> visibleIndices = new ArrayList<>();
    /**
     * Its activity is where ActionClickListener opens the single-item panel and shows the toast.
     */
    public TransferHistoryActivityHolder host = null;
    /**
     * Handed to every header on bind and cleared from headers on recycle.
     */
    public SectionHeaderCallback headerCallback = null;
    public final List sections;

    /**
     * Both lists are built here, so the adapter already has its rows when it is attached.
     */
    public HistoryAdapter(ArrayList sections) {
        this.sections = sections;
        rebuildItems();
        rebuildVisibleIndices();
    }

    // Checks the item type against the filter bits of the transfer history settings.
    public static boolean isVisibleFor(TransferHistoryItem item) {
        // The filter bits are read afresh on each call, so a settings change reaches the rows the
        // next time visibleIndices is rebuilt. Bit 1 shows every type, bit 2 type 2, bit 4 type 4,
        // and bit 8 types 5 and 6. For example, state 10 (bits 8 and 2) shows types 2, 5 and 6 and
        // hides type 4.
        long filterState = AppSettings.INSTANCE.getTransferHistoryFilterStateType();
        if ((filterState & 1L) != 0) {
            return true;
        }
        if ((filterState & 2L) != 0 && item.type == 2) {
            return true;
        }
        if ((filterState & 4L) != 0 && item.type == 4) {
            return true;
        }
        return (filterState & 8L) != 0
                && (item.type == 5 || item.type == 6);
    }

    @Override
    public final int getItemCount() {
        // Counts only entries that passed the filter, not all of items.
        return visibleIndices.size();
    }


    /** Rebuilds the list from the history items, then the rows that pass the filter. */
    public final void prepareItems() {
        rebuildItems();
        rebuildVisibleIndices();
    }


    @Override
    public final long getItemId(int position) {
        // The ID is the entry's hash code, so it stays the same across rebuilds only while that
        // hash code does.
        int itemsIndex = (Integer) visibleIndices.get(position);
        return items.get(itemsIndex).hashCode();
    }

    @Override
    public final int getItemViewType(int position) {
        int itemsIndex = (Integer) visibleIndices.get(position);
        Object item = items.get(itemsIndex);
        // 1 for headers and 2 for rows; onCreateViewHolder, onBindViewHolder and onViewRecycled
        // branch on these values.
        if (item instanceof KeyValueGroup) {
            return 1;
        }
        return 2;
    }

    /**
     * Sums, over headers only, the children that pass FilterPredicate. Rows sitting directly in
     * items, such as the children of an open section, are not counted again.
     */
    public final int countVisibleChildren() {
        ArrayList list = items;
        int size = list.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            Object item = list.get(i);
            if (item instanceof KeyValueGroup) {
                KeyValueGroup section = (KeyValueGroup) item;
                count += (int) section.items.stream().filter(new FilterPredicate(this)).count();
            }
        }
        return count;
    }

    public final void rebuildItems() {
        // Old entries are dropped first, so repeated calls don't append duplicates.
        items.clear();

        // LinkedHashMap keeps insertion order, so BiCallbackDispatcher visits the entries in the
        // order their keys were first put.
        LinkedHashMap sectionOrder = new LinkedHashMap<>();
        ArrayList sectionList = new ArrayList<>();
        sections.forEach(new TaskConsumer(this, sectionList, sectionOrder));

        sectionOrder.forEach(new BiCallbackDispatcher(0, this));
        // This notifies before visibleIndices is rebuilt. The constructor and prepareItems call
        // rebuildVisibleIndices right after, and any other caller must do the same, since
        // getItemCount reads visibleIndices.
        notifyDataSetChanged();
    }

    public final void rebuildVisibleIndices() {
        visibleIndices.clear();
        // A header stays when at least one of its children passes FilterPredicate, so a section
        // whose children all fail drops out with its header. A row stays when isVisibleFor accepts
        // its type. Example: for items [header, row of type 2, row of type 4] with only bit 2 set,
        // index 2 is dropped, giving [0, 1] when the header's predicate accepts a child.
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof KeyValueGroup) {
                KeyValueGroup section = (KeyValueGroup) item;
                if (section.items.stream().anyMatch(new FilterPredicate(this))) {
                    visibleIndices.add(Integer.valueOf(i));
                }
            } else if (item instanceof TransferHistoryItem) {
                if (isVisibleFor((TransferHistoryItem) item)) {
                    visibleIndices.add(Integer.valueOf(i));
                }
            }
        }
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            GridItemHolder gridItemHolder = (GridItemHolder) holder;
            int pos = (Integer) visibleIndices.get(position);
            KeyValueGroup headerItem = (KeyValueGroup) items.get(pos);
            // A null entry returns early and leaves whatever the reused view showed before.
            if (headerItem == null) {
                return;
            }
            SectionHeaderView header = (SectionHeaderView) gridItemHolder.itemView;
            header.setData(headerItem);
            header.setHeaderActionCallback(headerCallback);
        } else {
            ListItemHolder listItemHolder = (ListItemHolder) holder;
            Integer pos = (Integer) visibleIndices.get(position);
            TransferHistoryItem item = (TransferHistoryItem) items.get(pos);
            if (item == null) {
                return;
            }
            String title;
            String identifier;
            Date date;
            Bitmap bitmap;
            int transferType;
            boolean isProtect;
            boolean isNew;

            CellItemView cellItemView = (CellItemView) listItemHolder.itemView;
            // itemPosition and the select button's tag hold the index in items, not the adapter
            // position; reaching an adapter position from them goes through visibleIndices.
            cellItemView.itemPosition = pos;

            title = item.title;
            identifier = item.path;
            // An empty title falls back to the item's path.
            if (title.isEmpty()) {
                title = identifier;
            }
            cellItemView.fileNameText.setText(title);

            // Status 4 shows the icon in the perforation view and hides the thumbnail group with
            // INVISIBLE, which keeps its space. Other statuses show the icon as the thumbnail,
            // clear the movie image and remove the perforation view with GONE.
            if (item.status == 4) {
                cellItemView.thumbnailImage.setImageBitmap(null);
                cellItemView.thumbnailImageGroup.setVisibility(View.INVISIBLE);
                cellItemView.perforationView.setVisibility(View.VISIBLE);
                bitmap = item.getIcon();
                cellItemView.perforationView.setImage(bitmap);
            } else {
                bitmap = item.getIcon();
                cellItemView.thumbnailImage.setImageBitmap(bitmap);
                cellItemView.thumbnailMovieImage.setImageBitmap(null);
                cellItemView.thumbnailImageGroup.setVisibility(View.VISIBLE);
                cellItemView.perforationView.setVisibility(View.GONE);
            }

            date = item.createdDate;
            String dateStr = "";

            // With no created date the text is empty, so after the append the line starts with the
            // three spaces before the size.
            if (date != null) {
                dateStr = DateFormatter.formatDateTimeUtc(date);
            }
            cellItemView.dateText.setText(dateStr);

            String fileSize = ImageUtils.formatFileSize(item.fileSize);
            cellItemView.dateText.append("   " + fileSize);

            isNew = item.isNew;
            isProtect = item.isProtected;
            transferType = item.type;

            cellItemView.selectButton.setTag(pos);
            // The button's selected state mirrors isProtected.
            cellItemView.selectButton.setSelected(isProtect);

            // Rows that are not new show the mask, take the sent-log text colors and hide the
            // select button while it keeps its space. New rows hide the mask, take the list-item
            // colors, and show the select button only when locked, with the uncheckable image in
            // its place otherwise.
            if (!isNew) {
                cellItemView.thumbnailMask.setVisibility(View.VISIBLE);

                cellItemView.fileNameText.setTextColor(ContextCompat.getColor(cellItemView.getContext(), R.color.layout_transfer_log_filename_text_sent));
                cellItemView.dateText.setTextColor(ContextCompat.getColor(cellItemView.getContext(), R.color.layout_transfer_log_date_text_sent));
                cellItemView.selectButton.setVisibility(View.INVISIBLE);
            } else {
                cellItemView.thumbnailMask.setVisibility(View.GONE);

                cellItemView.fileNameText.setTextColor(ContextCompat.getColor(cellItemView.getContext(), R.color.layout_transfer_state_listitem_filename_text));
                cellItemView.dateText.setTextColor(ContextCompat.getColor(cellItemView.getContext(), R.color.layout_transfer_state_listitem_date_text));

                boolean isLocked = item.isLocked;
                cellItemView.selectButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
                cellItemView.uncheckableImage.setVisibility(isLocked ? View.GONE : View.VISIBLE);
            }

            if (!isNew) {
                // Rows that are not new get a transparent background (color 0). New rows get a
                // color chosen by the LayoutModes ordinal of the type, in four groups: 1; 2, 3 and
                // 6; 4 and 5; and any other ordinal.
                cellItemView.statusBackground.setBackgroundColor(0);
            } else {
                switch (LayoutModes.ordinalOf(transferType)) {
                    case 1:
                        cellItemView.statusBackground.setBackgroundResource(R.color.base_background_color_bg_20);
                        break;
                    case 2:
                    case 3:
                    case 6:
                        cellItemView.statusBackground.setBackgroundResource(R.color.layout_transfer_log_list_item_send_error);
                        break;
                    case 4:
                    case 5:
                        cellItemView.statusBackground.setBackgroundResource(R.color.base_background_color_bg_50);
                        break;
                    default:
                        cellItemView.statusBackground.setBackgroundResource(R.color.layout_transfer_state_listitem_receive_error);
                        break;
                }
            }

            if (!isNew) {
                // The state icon uses the same ordinal groups as the background, with disabled
                // variants for rows that are not new. Ordinals 2, 3 and 6 share the warning icon
                // with any unlisted ordinal.
                switch (LayoutModes.ordinalOf(transferType)) {
                    case 1:
                        cellItemView.stateImage.setVisibility(View.VISIBLE);
                        cellItemView.stateImage.setImageResource(R.drawable.send_status_success_disable);
                        break;
                    case 2:
                    case 3:
                    case 6:
                        cellItemView.stateImage.setVisibility(View.VISIBLE);
                        cellItemView.stateImage.setImageResource(R.drawable.send_status_warning_disable);
                        break;

                    case 4:
                    case 5:
                        cellItemView.stateImage.setVisibility(View.VISIBLE);
                        cellItemView.stateImage.setImageResource(R.drawable.send_status_skip_disable);
                        break;

                    default:
                        cellItemView.stateImage.setVisibility(View.VISIBLE);
                        cellItemView.stateImage.setImageResource(R.drawable.send_status_warning_disable);
                        break;
                }
            } else {
                switch (LayoutModes.ordinalOf(transferType)) {
                    case 1:
                        cellItemView.stateImage.setVisibility(View.VISIBLE);
                        cellItemView.stateImage.setImageResource(R.drawable.send_status_success);
                        break;
                    case 2:
                    case 3:
                    case 6:
                        cellItemView.stateImage.setVisibility(View.VISIBLE);
                        cellItemView.stateImage.setImageResource(R.drawable.send_status_warning);
                        break;
                    case 4:
                    case 5:
                        cellItemView.stateImage.setVisibility(View.VISIBLE);
                        cellItemView.stateImage.setImageResource(R.drawable.send_status_skip);
                        break;

                    default:
                        cellItemView.stateImage.setVisibility(View.VISIBLE);
                        cellItemView.stateImage.setImageResource(R.drawable.send_status_warning);
                        break;
                }
            }

            // New callbacks are built on every bind so they carry this row's item; the cell's own
            // listeners, set once in onCreateViewHolder, look them up at click time.
            // app.dialog.ActionClickListener is a different class from this package's
            // ActionClickListener.
            cellItemView.setCheckButtonActionCallback(new app.dialog.ActionClickListener(this, 8, item));
            cellItemView.setItemTappedCallback(new MultiCallback(this, 10, item));
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Headers are built in code with mode 0, not taken from a row layout.
            SectionHeaderView header = new SectionHeaderView(parent.getContext(), 0);
            return new GridItemHolder(header);
        } else {
            CellItemView cellItemView = new CellItemView(parent.getContext(), null, 0);
            // itemPosition is -1 and both callbacks are null until the first bind, so clicks
            // before then do nothing.
            cellItemView.itemPosition = -1;
            cellItemView.setCheckButtonActionCallback(null);
            cellItemView.setItemTappedCallback(null);

            LayoutInflater inflater = LayoutInflater.from(cellItemView.getContext());
            // Inflating into the cell itself makes the layout's views its children, which the
            // lookups below rely on.
            inflater.inflate(R.layout.transfer_base_state_list_cell, cellItemView);

            cellItemView.setLayoutParams(
                    new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            cellItemView.statusLayout = (ConstraintLayout) cellItemView.findViewById(R.id.cell_status_list_cell_base);
            cellItemView.statusLayout.setClickable(true);
            cellItemView.statusLayout.setFocusable(true);
            // The body listener (action 0) handles taps; the select button's listener (action 1)
            // only forwards to the check callback.
            cellItemView.statusLayout.setOnClickListener(new ActionClickListener(cellItemView, 0));

            cellItemView.thumbnailImage = (ImageView) cellItemView.findViewById(R.id.cell_thumbnail_img);
            cellItemView.thumbnailMovieImage = (ImageView) cellItemView.findViewById(R.id.cell_thumbnail_movie_img);
            cellItemView.thumbnailImageGroup = (Group) cellItemView.findViewById(R.id.cell_thumbnail_image_group);
            cellItemView.perforationView = (MIXPerforationView) cellItemView.findViewById(R.id.cell_thumbnail_perforation_view);
            cellItemView.statusBackground = cellItemView.findViewById(R.id.cell_status_background_view);

            cellItemView.fileNameText = (TextView) cellItemView.findViewById(R.id.cell_file_name_text);
            cellItemView.dateText = (TextView) cellItemView.findViewById(R.id.cell_date_text);
            cellItemView.stateImage = (ImageView) cellItemView.findViewById(R.id.cell_transfer_state_img);

            cellItemView.thumbnailMask = (FrameLayout) cellItemView.findViewById(R.id.cell_thumbnail_mask_layout);

            cellItemView.selectButton = (ImageView) cellItemView.findViewById(R.id.transfer_base_state_list_cell_thumbnail_select_button);
            cellItemView.selectButton.setOnClickListener(new ActionClickListener(cellItemView, 1));
            // Made visible here; each bind then sets the final visibility from the item's new and
            // locked flags.
            cellItemView.selectButton.setVisibility(View.VISIBLE);

            cellItemView.uncheckableImage = (ImageView) cellItemView.findViewById(R.id.transfer_base_state_list_cell_thumbnail_uncheckable);

            return new ListItemHolder(cellItemView);
        }
    }

    @Override
    public final void onViewRecycled(BaseViewHolder holder) {
        // Any view type other than 2 is handled as a header.
        if (holder.getItemViewType() != 2) {
            SectionHeaderView headerView = (SectionHeaderView) holder.itemView;
            headerView.setHeaderActionCallback(null);
        } else {
            CellItemView cellItemView = (CellItemView) holder.itemView;
            // Clearing the tag, the bitmaps and both callbacks drops the recycled cell's
            // references to its old item and images. Until the next bind, a body tap returns early
            // in ActionClickListener and a check tap is not forwarded.
            cellItemView.selectButton.setTag(null);
            cellItemView.thumbnailImage.setImageBitmap(null);
            cellItemView.thumbnailMovieImage.setImageBitmap(null);
            cellItemView.stateImage.setImageBitmap(null);
            cellItemView.setCheckButtonActionCallback(null);
            cellItemView.setItemTappedCallback(null);
        }
    }
}
