/*
 * Refreshes a grid's section header when run. A non-zero type first makes the header visible, but
 * only while the grid is attached to a window and at least one group exists.
 */
package app.gallery;

import android.view.View;

public final class ReloadRunnable implements Runnable {

    public final MediaGridView owner;
    public final int type;

    public ReloadRunnable(MediaGridView mediaGridView, int i) {
        this.type = i;
        this.owner = mediaGridView;
    }

    @Override
    public final void run() {
        if (this.type == 0) {
            this.owner.updateHeaderSection();
            SectionHeaderView sectionHeaderView = this.owner.headerView;
            sectionHeaderView.refresh();
            return;
        }
        // The header is never hidden here, so a header that is already visible stays visible even
        // with zero groups.
        if (this.owner.isAttachedToWindow() && LocalImageManager.INSTANCE.getGroupCount() > 0) {
            this.owner.headerView.setVisibility(View.VISIBLE);
        }
        this.owner.updateHeaderSection();
        SectionHeaderView sectionHeaderView2 = this.owner.headerView;
        sectionHeaderView2.refresh();
    }
}
