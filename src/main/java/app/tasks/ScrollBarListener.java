package app.tasks;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXHistorySectionImageView;

import androidx.recyclerview.widget.RecyclerView.OnScrollListener;

/**
 * Mode 0 refreshes a history sticky header on scroll. The other mode (scroll bar thumbs of a
 * RecyclerView fast scroller, a library role) is in ScrollBarListenerLibraryRoles.
 */
public final class ScrollBarListener extends OnScrollListener {
    public final int mode;
    public final Object target;

    public ScrollBarListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    private final void ignoreIndex(int i) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int new_state) {
        switch (mode) {
            case 0:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onScrolled(RecyclerView rv, int dx, int dy) {
        switch (mode) {
            case 0:
                MIXHistorySectionImageView user = (MIXHistorySectionImageView) target;
                user.updateStickyHeader();
                break;
            default:

                break;
        }

    }
}
