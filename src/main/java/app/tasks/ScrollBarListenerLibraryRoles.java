/*
 * Recomputes the visibility, offset and length of a vertical and a horizontal scroll thumb on each
 * scroll event, then moves the shared ScrollBarState to state 0 or 1 through applyState. The
 * offsets come from the RecyclerView passed in, while the ranges and track lengths come from the
 * state's own recycler and fields. Both must therefore describe the same list for the thumb to
 * match it.
 */
package app.tasks;

import androidx.recyclerview.widget.RecyclerView;

import recycler.ScrollBarState;

/**
 * Library role of ScrollBarListener, kept word for word out of the build: its default mode is the
 * scroll bar thumb update of RecyclerView's fast scroller (recycler.ScrollBarState is that
 * library's internal state); no app code builds a ScrollBarListener of that mode.
 */
final class ScrollBarListenerLibraryRoles {
    final Object target = null;

    /**
     * A thumb is visible only when its range is larger than its track. With a non-negative track
     * the range is then positive, so the divisions below never divide by zero.
     */
    final void onScrolled(RecyclerView rv, int dx, int dy) {
                ScrollBarState user1 = (ScrollBarState) target;
                int offsetX = rv.computeHorizontalScrollOffset();
                int offsetY = rv.computeVerticalScrollOffset();
                int minLength = user1.minLength;
                int rangeY = user1.recycler.computeVerticalScrollRange();
                int thumbY = user1.verticalTrack;
                // A bar shows only when the content exceeds the track and the track is at least
                // minLength long.
                user1.verticalVisible = rangeY - thumbY > 0 && thumbY >= minLength;
                int rangeX = user1.recycler.computeHorizontalScrollRange();
                int thumbX = user1.horizontalTrack;
                user1.horizontalVisible = rangeX - thumbX > 0 && thumbX >= minLength;
                // When neither bar is needed, state is reset to 0 and no thumb values are updated.
                if (!user1.verticalVisible && !user1.horizontalVisible) {
                    if (user1.state != 0) {
                        // applyState runs only on a real change, so repeated scrolls with no bar
                        // needed do not set state 0 again.
                        user1.applyState(0);
                    }

                    return;
                }

                if (user1.verticalVisible) {
                    // Scales the scroll offset plus half the track into track units. For example,
                    // track 100, offset 200, range 1000 gives (50+200)*100/1000 = 25.
                    user1.verticalThumbOffset = (int) ((thumbY / 2.f + offsetY) * thumbY / (rangeY * 1.f));
                    // Thumb length is track squared over range, capped at the track, using integer
                    // division: 100*100/1000 = 10.
                    user1.verticalThumbLength = Math.min(thumbY, thumbY * thumbY / rangeY);
                }

                if (user1.horizontalVisible) {
                    // This is the vertical formula applied to the horizontal axis. For example,
                    // track 200, offset 0 and range 800 give an offset of (100+0)*200/800 = 25 and
                    // a length of min(200, 40000/800) = 50.
                    user1.horizontalThumbOffset = (int) ((thumbX / 2.f + offsetX) * thumbX / (rangeX * 1.f));
                    user1.horizontalThumbLength = Math.min(thumbX, thumbX * thumbX / rangeX);
                }

                // Moves to state 1 only from states 0 or 1; other states are left as they are.
                if (user1.state == 0 || user1.state == 1) {
                    user1.applyState(1);
                }
    }
}
