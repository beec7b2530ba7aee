/*
 * Schedules a relayout of the owning RecyclerView by reading and setting its fields directly.
 */
package app.metadata.preset;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

import x2.n0_2;

import y1.b0_2;

/**
 * The RecyclerView data observer role that R8 merged into EmptyViewUpdater (RecyclerView's own
 * update scheduling, reading its private fields). RecyclerView builds it for itself, so it is kept
 * apart here and stays out of the build (README).
 */
final class EmptyViewUpdaterLibraryRoles {
    public final RecyclerView owner;

    /**
     * The RecyclerView is fixed at construction, so every call schedules work on that same
     * instance.
     */
    EmptyViewUpdaterLibraryRoles(RecyclerView owner) {
        this.owner = owner;
    }

    /**
     * Requests a relayout directly unless both RecyclerView flags are set, in which case the
     * update runnable is posted for the next animation frame.
     */
    public void scheduleLayout() {
        int[] attrs = RecyclerView.y1_3;
        RecyclerView recyclerView = (RecyclerView) this.owner;
        // B0 is set only on the direct path, just before requestLayout; the posted path leaves it
        // as it is.
        if (!recyclerView.u0 || !recyclerView.t0) {
            recyclerView.B0 = true;
            recyclerView.requestLayout();
        } else {
            n0_2 runnable = recyclerView.j0;
            WeakHashMap weakHashMap = b0_2.a;
            recyclerView.postOnAnimation(runnable);
        }
    }

}
