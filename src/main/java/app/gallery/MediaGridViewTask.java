/*
 * Deferred update of a MediaGridView's pinned header, run after a layout change so it sees the new
 * positions.
 */
package app.gallery;

/**
 * Posted by a MediaGridView after a layout change so that its pinned section header follows the
 * new layout. Kind 0 moves the header to the section now at the top; kind 1, posted after a jump
 * that hid the header, shows it again while there are groups and then does the same.
 */
public final class MediaGridViewTask implements Runnable {
    public final MediaGridView view;
    public final int kind;

    public MediaGridViewTask(MediaGridView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.view.updateHeaderSection();
                return;
            default:
                // A detached view or zero groups leaves the header's visibility unchanged, but the
                // section update and the refresh still run.
                if (this.view.isAttachedToWindow() && LocalImageManager.INSTANCE.getGroupCount() > 0) {
                    this.view.headerView.setVisibility(MediaGridView.VISIBLE);
                }
                this.view.updateHeaderSection();
                this.view.headerView.refresh();
                return;
        }
    }
}
