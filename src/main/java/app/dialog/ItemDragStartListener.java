package app.dialog;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * リストアイテムのドラッグ開始リスナー / Starts drag-and-drop interactions from list items
 *
 * IPTC編集一覧の各アイテムに対して長押しでドラッグ開始を判定し、
 * タッチヘルパーを通じてドラッグ操作を開始する。
 */
public final class ItemDragStartListener implements View.OnLongClickListener {

    /** アダプタへの参照（親UI）/ Adapter instance */
    public final IptcItemAdapter parent;
    /** 対象の ViewHolder / Target view holder */
    public final IptcEditingCellHolder viewHolder;

    /** コンストラクタ */
    public ItemDragStartListener(IptcItemAdapter owner, IptcEditingCellHolder holder) {
        this.parent = owner;
        this.viewHolder = holder;
    }

    /**
     * 長押し時に呼ばれてドラッグ開始を試行。
     * @param v 長押ししたView / The long-pressed view
     * @return true で処理消費（通常クリックを抑制）
     */
    @Override
    public final boolean onLongClick(View v) {
        // --- Step1: ドラッグ可否を判定 ---

        ItemTouchHelper itemTouchHelper = parent.itemListener.source.dataSource;
        IptcTouchCallback callback = new IptcTouchCallback(parent.itemListener.source);
        View recyclerView = parent.itemListener.source.recyclerView;

        IptcEditingCellHolder viewHolder1 = viewHolder;

        // ビュータイプ 1 の項目のみ上下ドラッグを許可するムーブメントフラグ
        int dragFlags = viewHolder1.getItemViewType() == 1 ? 196611 : 0;

        int absoluteMovementFlags = callback.convertToAbsoluteDirection(dragFlags, recyclerView.getLayoutDirection());

        // The upper bits of the absolute flags hold the drag directions; a drag also needs the
        // item to be a direct child of the RecyclerView.
        boolean canDrag = (absoluteMovementFlags & 0xff0000) != 0
                && viewHolder1.itemView.getParent() == recyclerView;

        // --- Step2: ドラッグ開始（内部状態を準備） ---

        if (canDrag) {
            // startDrag resets the velocity tracker and the drag offsets, so the drag starts from
            // the touch point, and selects the row for dragging.
            itemTouchHelper.startDrag(viewHolder1);
        }

        // Button states are updated even when no drag starts.
        parent.dragListener.source.updateButtonStates();

        // The long press is always consumed, so no click follows it.
        return true;
    }
}
