/*
 * Shows one section header of the transfer-history list and handles clicks on it. setData draws
 * the section's title, open state, select-all state and counts by outcome, keeping only a weak
 * reference to the section. handleHeaderClick uses that reference for one of two actions. The
 * select-all button sets or clears isProtected on the section's rows. Any other view opens or
 * closes the section by inserting or removing its rows in the adapter's flat list. Either way it
 * then notifies the adapter of the affected positions, which requires the header callback to be
 * the view that owns the adapter and the recycler view.
 */
package app.tasks;

import app.callback.FilterPredicate;
import app.callback.FilterPredicate2;
import app.camera.AppSettings;
import app.dialog.MultiCallback;
import app.meltefen.mix.ClickListener;
import app.util.LayoutModes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXHistorySectionImageView;
import jp.co.fenrovex.ic.ctp.R;

public final class SectionHeaderView extends ConstraintLayout {

    public final TextView titleText;
    public final ImageView openImage;
    public final ImageView selectAllButton;

    public final TextView totalCountText;
    public final TextView successCountText;
    public final TextView errorCountText;
    public final TextView skippedCountText;
    /**
     * Cast by handleHeaderClick to the history section view type that holds the adapter and
     * recycler view; null disables clicks.
     */
    public SectionHeaderCallback headerCallback;

    /**
     * Weak, so the header doesn't keep a section alive; once the reference is cleared, clicks do
     * nothing.
     */
    public WeakReference sectionRef;

    public SectionHeaderView(Context context, int mode) {
        super(context, null, 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.history_header_view, this);
        setLayoutParams(
                new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleText = (TextView) this.findViewById(R.id.history_section_text);
        openImage = (ImageView) this.findViewById(R.id.history_section_open_img);
        selectAllButton = (ImageView) this.findViewById(R.id.history_section_select_btn);
        totalCountText = (TextView) this.findViewById(R.id.history_section_total_count_text);
        successCountText = (TextView) this.findViewById(R.id.history_section_success_count_text);
        errorCountText = (TextView) this.findViewById(R.id.history_section_error_count_text);
        skippedCountText = (TextView) this.findViewById(R.id.history_section_skipped_count_text);
        this.setClickable(true);
        // The header itself, the open icon and the select button get listeners built with the same
        // arguments.
        this.setOnClickListener(new ClickListener(12, this));
        openImage.setClickable(true);
        openImage.setOnClickListener(new ClickListener(12, this));
        selectAllButton.setClickable(true);
        selectAllButton.setOnClickListener(new ClickListener(12, this));
    }

    public void setText(CharSequence text) {
        if (this.titleText != null) {
            this.titleText.setText(text);
        }

    }

    public void setOpenImg(boolean open) {
        if (this.openImage != null) {
            this.openImage.setSelected(open);
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout.
     */
    public void setSelectAllVisible(boolean visible) {
        if (this.selectAllButton != null) {
            if (visible) {
                this.selectAllButton.setVisibility(View.VISIBLE);
            } else {
                this.selectAllButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only rows that are locked, new and pass the filter are considered, and here bit 8 accepts
     * type 5 alone. Any such unprotected row gives false, and true needs at least one such row
     * with all of them protected. Example: rows [locked, new, protected, type 2] and [unlocked,
     * type 4] give true with bit 2 set. With only bit 4 set no row qualifies, so the result is
     * false.
     */
    public static boolean areAllSelected(List list) {
        if (list == null || list.isEmpty()) {
            return false;
        }

        boolean result = false;
        for (TransferHistoryItem transferHistoryItem : (List<TransferHistoryItem>) list) {
            if (transferHistoryItem.isLocked && transferHistoryItem.isNew) {
                int transferType = transferHistoryItem.type;
                long filterState = AppSettings.INSTANCE.getTransferHistoryFilterStateType();
                // Only items that pass the current filter count for the select-all state.
                if ((filterState & 1L) != 0
                        || (filterState & 2L) != 0 && transferType == 2
                        || (filterState & 4L) != 0 && transferType == 4
                        || (filterState & 8L) != 0 && transferType == 5) {
                    if (!transferHistoryItem.isProtected) {
                        return false;
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Ordinal 1 counts as success, 2, 3 and 6 as error, and 4 and 5 as skipped. Any other ordinal
     * appears only in the total, so the three counts can sum to less than it.
     */
    private void setCount(List<TransferHistoryItem> list) {
        int successCount = 0;
        int errorCount = 0;
        int skippedCount = 0;

        for (TransferHistoryItem item : list) {
            switch (LayoutModes.ordinalOf(item.type)) {
                case 1:
                    successCount++;
                    break;
                case 2:
                case 3:
                case 6:
                    errorCount++;
                    break;
                case 4:
                case 5:
                    skippedCount++;
                    break;
                default:
                    break;
            }
        }

        String countStr = String.valueOf(list.size());
        totalCountText.setText(countStr);

        countStr = String.valueOf(successCount);
        successCountText.setText(countStr);

        errorCountText.setText(String.valueOf(errorCount));

        countStr = String.valueOf(skippedCount);
        skippedCountText.setText(countStr);
    }

    public void setData(KeyValueGroup data) {
        this.sectionRef = new WeakReference<>(data);
        // The title is the key and the value joined by one space.
        String keyValue = data.key + " " + data.value;
        setText(keyValue);
        // The section's enabled flag drives both the open icon and whether select-all is shown.
        setOpenImg(data.enabled);
        setSelectAllVisible(data.enabled);

        List historyItems = data.items;
        boolean areAllSelected = areAllSelected(historyItems);
        if (this.selectAllButton != null) {
            this.selectAllButton.setImageResource(areAllSelected ? R.drawable.common_list_header_all_btn_on : R.drawable.common_list_header_all_btn);
        }

        setCount(historyItems);
    }

    /**
     * The select button leads to action 2 and any other clicked view to action 1, which opens or
     * closes the section. Nothing happens without a callback or once the section is gone.
     */
    public static void handleHeaderClick(SectionHeaderView headerView, View view) {
        if (headerView.headerCallback == null) {
            return;
        }
        int callbackId = 1;
        if (view.equals(headerView.selectAllButton)) {
            callbackId = 2;
        }
        MIXHistorySectionImageView sectionImageView = (MIXHistorySectionImageView) headerView.headerCallback;

        Reference sectionRef = headerView.getSectionRef();
        if (sectionRef == null) {
            return;
        }

        KeyValueGroup section = (KeyValueGroup) sectionRef.get();
        if (section == null) {
            return;
        }
        List items = section.items;

        if (callbackId == 2) {
            // When someUnselected is true, every locked, new row that passes the filter becomes
            // protected. Otherwise every row that passes the filter is unprotected, whatever its
            // locked and new flags.
            boolean someUnselected = items.stream()
                    .filter(new FilterPredicate2(5, sectionImageView))
                    .anyMatch(new FilterPredicate(17));

            for (TransferHistoryItem item : (List<TransferHistoryItem>) items) {
                if (someUnselected) {
                    if (item.isLocked && item.isNew) {
                        if (HistoryAdapter.isVisibleFor(item)) {
                            item.isProtected = true;
                        }
                    }
                } else {
                    if (HistoryAdapter.isVisibleFor(item)) {
                        item.isProtected = false;
                    }
                }

                // Rows of a closed section are not in items, so indexOf gives -1, which
                // visibleIndices never holds, and no change is notified. The selection listener is
                // still called for every row.
                int itemIndex = sectionImageView.adapter.items.indexOf(item);
                int visibleIndex = sectionImageView.adapter.visibleIndices.indexOf(Integer.valueOf(itemIndex));
                if (visibleIndex != -1) {
                    sectionImageView.adapter.notifyItemChanged(visibleIndex);
                }

                MultiCallback listener = sectionImageView.adapter.selectionListener;
                if (listener != null) {
                    listener.refreshSectionHeader(item);
                }
            }
        } else {
            // The flag is flipped first, so the branch below acts on the new state.
            section.enabled = !section.enabled;

            int sectionIndex = sectionImageView.adapter.items.indexOf(section);
            int visibleIndex = sectionImageView.adapter.visibleIndices.indexOf(sectionIndex);
            // A header that is filtered out only flips its flag, and items stays unchanged.
            if (visibleIndex != -1) {
                if (section.enabled) {
                    // Opening inserts the section's rows right after its header. Closing removes
                    // as many entries after the header as the section has rows, so those entries
                    // must be exactly the rows that opening put there.
                    sectionImageView.adapter.items.addAll(sectionIndex + 1, items);

                    sectionImageView.adapter.rebuildVisibleIndices();

                    // The range is reported as starting just below the header, with a length equal
                    // to the number of rows that pass the adapter predicate. Example: a header at
                    // position 3 with 5 rows, of which 4 pass, covers positions 4 to 7.
                    int childCount = (int) items.stream()
                            .filter(new FilterPredicate2(6, sectionImageView.adapter)).count();

                    sectionImageView.adapter.notifyItemRangeInserted(visibleIndex + 1, childCount);
                } else {
                    sectionImageView.adapter.items.subList(sectionIndex + 1, sectionIndex + 1 + items.size()).clear();

                    sectionImageView.adapter.rebuildVisibleIndices();

                    int childCount = (int) items.stream()
                            .filter(new FilterPredicate2(6, sectionImageView.adapter)).count();

                    sectionImageView.adapter.notifyItemRangeRemoved(visibleIndex + 1, childCount);
                }
                // The header row is redrawn so its open icon matches the new state.
                sectionImageView.adapter.notifyItemChanged(visibleIndex);
            }
            // When this header is the callback's own header view, the list scrolls so the
            // section's row sits at the top with offset 0, and a task is posted to run on the
            // callback view afterwards.
            if (headerView.equals(sectionImageView.sectionHeaderView)) {
                RecyclerView.LayoutManager layoutManager = sectionImageView.recyclerView.getLayoutManager();
                if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                    int itemIndex = sectionImageView.adapter.items.indexOf(section);
                    int visibleIndex2 = sectionImageView.adapter.visibleIndices.indexOf(itemIndex);
                    if (visibleIndex2 != -1) {
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(visibleIndex2, 0);
                        sectionImageView.post(new CallbackTask(0, sectionImageView));
                    }
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The inner base layout is hidden or shown together with the header.
        super.setVisibility(visibility);
        ((ConstraintLayout) this.findViewById(R.id.history_section_header_base)).setVisibility(visibility);
    }

    public WeakReference<KeyValueGroup> getSectionRef() {
        return this.sectionRef;
    }

    public void setHeaderActionCallback(SectionHeaderCallback callback) {
        this.headerCallback = callback;
    }
}
