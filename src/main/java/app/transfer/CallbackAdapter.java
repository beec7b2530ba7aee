package app.transfer;

import recycler.BaseViewHolder;
import recycler.ItemAnimator;

public final class CallbackAdapter extends ItemAnimator {
    // Skips the move animation and reports it as finished at once.
    @Override
    public final boolean animateMove(BaseViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }
}
