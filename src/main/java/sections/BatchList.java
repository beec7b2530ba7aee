/*
 * Snapshot of the date groups for a local image grid. It turns adapter rows into group and item
 * positions and looks up images at those positions.
 */
package sections;

import java.util.ArrayList;
import java.util.List;

import app.camera.ImageItem;
import app.common.PagePosition;
import app.gallery.ImageFilterState;
import app.gallery.ViewMode;

/**
 * The section list a local image grid shows: a copy of LocalImageManager's date groups
 * (ImageFilterState), so the adapter reads a list that does not change while it lays out. Rows are
 * laid out as LocalImageManager.getPosition does: each group is its header row followed, while the
 * group is open, by its images.
 */
public final class BatchList {
    public ArrayList details;

    /**
     * Leaves details null, so it must be set before either lookup runs.
     */
    public BatchList() {
    }

    public BatchList(List groups) {
        this.details = new ArrayList(groups);
    }

    /**
     * Maps a row of the list to its group and the index of the image in the group (-1 for the
     * group's header row); outside the multi view a row is a plain index in group 0.
     */
    public final PagePosition getImageIndex(int position, ViewMode viewMode, boolean withHeaders) {
        // Outside the multi view there are no groups, so the row is used as the item index
        // directly.
        if (viewMode != ViewMode.VIEW_MODE_MULTI) {
            return new PagePosition(0, position, 6);
        }
        int groupIndex;
        int itemIndex;
        // Reads under the list's lock, as getImage does.
        synchronized (this.details) {
            groupIndex = 0;
            int headerCount = 0;
            for (int i = 1; i < this.details.size(); i++) {
                if (withHeaders) {
                    headerCount = i;
                }
                // Each group's sortMode is used as the number of image rows before it. With
                // headers, group i also has i header rows before it. The loop stops at the first
                // group whose header row lies after the position.
                if (position < ((ImageFilterState) this.details.get(i)).sortMode + headerCount) {
                    break;
                }
                groupIndex = i;
            }
            // details needs at least one group here, or get(0) throws.
            ImageFilterState group = (ImageFilterState) this.details.get(groupIndex);
            // Also counts the group's own header; without headers this stays 0.
            int headers = withHeaders ? groupIndex + 1 : headerCount;
            // For example, with headers and groups starting at 0 and 5, row 0 gives 0 - 0 - 1 =
            // -1, which is group 0's header. Row 6 gives 6 - 5 - 2 = -1, which is group 1's
            // header, and row 7 is group 1's first image.
            itemIndex = position - group.sortMode - headers;
        }
        return new PagePosition(groupIndex, itemIndex, 6);
    }

    /** The image at a position from getImageIndex, or null for a header row or a stale position. */
    public final ImageItem getImage(PagePosition position) {
        synchronized (this.details) {
            // A position computed from an older list may point past the current groups, so it is
            // bounds-checked instead of trusted.
            if (position.sectionIndex < 0 || position.sectionIndex >= this.details.size()) {
                return null;
            }
            ArrayList files = ((ImageFilterState) this.details.get(position.sectionIndex)).files;
            if (files == null || position.itemIndex < 0 || position.itemIndex >= files.size()) {
                return null;
            }
            return (ImageItem) files.get(position.itemIndex);
        }
    }
}
