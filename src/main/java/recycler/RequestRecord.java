/*
 * Pooled record of one view holder's flag bits and its pre-layout and post-layout infos.
 */
package recycler;

import androidx.core.util.Pools;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView's ViewInfoStore record of one view holder (library-private there) as the merged
 * view-info role of app.database.LogFileWriter uses it: flag bits (1 disappeared, 4 pre-layout
 * info, 8 post-layout info) with the two infos, recycled through a pool of 20.
 */
public final class RequestRecord {
    public static final Pools.SimplePool pool = new Pools.SimplePool(20);

    public int flags;
    public RecyclerView.ItemAnimator.ItemHolderInfo preInfo;
    public RecyclerView.ItemAnimator.ItemHolderInfo postInfo;

    /** A pooled record, or a new one when the pool is empty. */
    public static RequestRecord obtain() {
        RequestRecord record = (RequestRecord) pool.acquire();
        // obtain does not clear the flags or infos that a pooled record held before, so callers
        // must set every field they read.
        return record == null ? new RequestRecord() : record;
    }
}
