/*
 * Forwards clicks on a section header's parts to SectionHeaderView.onHeaderClicked.
 */
package app.gallery;

import android.view.View;

/**
 * Click listener of a section header's parts (kind 0 the header, 1 the open/close icon, 2 the
 * select-all button); the header tells its callback which part was tapped.
 */
public final class HeaderClickListener implements View.OnClickListener {
    public final SectionHeaderView header;
    public final int kind;

    public HeaderClickListener(SectionHeaderView header, int kind) {
        this.header = header;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Only the tapped view is passed on, so the header tells the parts apart from that view
        // alone.
        this.header.onHeaderClicked(view);
    }
}
