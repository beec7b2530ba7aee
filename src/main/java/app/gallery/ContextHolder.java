/*
 * RecyclerView holder whose item view is a ZoomImageView, kept typed as host.
 */
package app.gallery;

import androidx.recyclerview.widget.RecyclerView;

public final class ContextHolder extends RecyclerView.ViewHolder {
    public final ZoomImageView host;

    public ContextHolder(ZoomImageView zoomImageView) {
        super(zoomImageView);
        this.host = zoomImageView;
    }
}
