/*
 * Caps the vertical fling speed of a RecyclerView at a limit read from the frame layout that owns
 * it. kind says whether the owner is a MediaGridView (0) or an ImageGridView (any other value).
 * Horizontal velocity passes through unchanged.
 */
package app.gallery;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class FlingLimitedRecyclerView extends RecyclerView { // Apply custom fling velocity cap

  // 0: owned by a MediaGridView, otherwise by an ImageGridView
  public final int kind;
  public final FrameLayout scroller;

  public FlingLimitedRecyclerView(FrameLayout scroller, Context ctx, int kind) {
    super(ctx, null);
    this.kind = kind;
    this.scroller = scroller;
  }

  @Override
  public final boolean fling(int velocityX, int velocityY) {
    switch (kind) {
      case 0: {
        int maxVelocity = ((MediaGridView) this.scroller).maxFlingVelocity;

        // Clamps into [-max, max]. With max 8000, a fling of -12000 becomes -8000 and 5000 stays
        // as it is.
        if (velocityY > maxVelocity) {
          velocityY = maxVelocity;
        } else if (velocityY < -maxVelocity) {
          velocityY = -maxVelocity;
        }

        return super.fling(velocityX, velocityY);
      }
      default: {
        // The limit is read again on every fling, so updateColumns' reductions for wide grids take
        // effect at once.
        int maxVelocity = ((ImageGridView) this.scroller).maxFling;

        if (velocityY > maxVelocity) {
          velocityY = maxVelocity;
        } else if (velocityY < -maxVelocity) {
          velocityY = -maxVelocity;
        }

        return super.fling(velocityX, velocityY);
      }
    }
  }
}
