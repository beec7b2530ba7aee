package app.dialog;

import android.view.VelocityTracker;
import android.view.View;

import java.util.WeakHashMap;

/**
 * リストアイテムのドラッグ開始リスナー / Starts drag-and-drop interactions from list items
 *
 * IPTC編集一覧の各アイテムに対して長押しでドラッグ開始を判定し、
 * タッチヘルパーを通じてドラッグ操作を開始する。
 */
public final class ItemDragStartListener implements View.OnLongClickListener {

    /** アダプタへの参照（親UI）/ Adapter instance */
    public final IptcEditingListAdapter parent;
    /** 対象の ViewHolder / Target view holder */
    public final IptcEditingCellHolder viewHolder;

    /** コンストラクタ */
    public ItemDragStartListener(IptcEditingListAdapter owner, IptcEditingCellHolder holder) {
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

        x2.c0_2 itemTouchHelper = parent.itemListener.owner.itemTouchHelper;
        IptcTouchCallback callback = itemTouchHelper.m;
        View recyclerView = itemTouchHelper.r;
        callback.getClass();

        IptcEditingCellHolder viewHolder1 = viewHolder;

        // ビュータイプ 1 の項目のみ上下ドラッグを許可するムーブメントフラグ
        int dragFlags = viewHolder1.f == 1 ? 196611 : 0;

        WeakHashMap viewPropertyMap = y1.b0_2.a;
        int absoluteMovementFlags = x2.a0_2.a(dragFlags, recyclerView.getLayoutDirection());

        // The upper bits of the absolute flags hold the drag directions; a drag also needs the
        // item to be a direct child of the RecyclerView.
        boolean canDrag = (absoluteMovementFlags & 0xff0000) != 0
                && viewHolder1.a.getParent() == itemTouchHelper.r;

        // --- Step2: ドラッグ開始（内部状態を準備） ---

        if (canDrag) {
            // Any earlier VelocityTracker is recycled before a new one is obtained so it is not
            // leaked.
            if (itemTouchHelper.t != null) {
                itemTouchHelper.t.recycle();
            }
            itemTouchHelper.t = VelocityTracker.obtain();
            // The drag offsets are reset so the drag starts from the touch point; mode 2 passed to
            // q means drag.
            itemTouchHelper.i = 0.0f;
            itemTouchHelper.h = 0.0f;
            itemTouchHelper.q(viewHolder1, 2);
        }

        // Button states are updated even when no drag starts.
        parent.dragListener.owner.updateButtonStates();

        // The long press is always consumed, so no click follows it.
        return true;
    }
}
