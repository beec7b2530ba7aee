package app.transfer;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public final class CallbackAdapter extends DefaultItemAnimator {
    // Skips the move animation and reports it as finished at once.
    @Override
    public final boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }
}
