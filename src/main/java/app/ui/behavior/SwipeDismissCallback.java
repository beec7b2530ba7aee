/*
 * Drives a horizontal swipe-to-dismiss gesture for SwipeDismissBehavior. Capturing a view records
 * the owning pointer and the view's starting left edge. Drags are then clamped to the allowed
 * direction within one view width and fade the view with distance. On release the code picks
 * either the start position or a spot one width to the side, and posts an ActionRunnable when
 * behavior.a.n accepts that target. originalX and activePointerId are the shared state: a capture
 * must come before drags and release, and release resets the pointer to -1 so a new pointer can be
 * accepted.
 */
package app.ui.behavior;

import android.view.View;
import android.view.ViewParent;

import com.google.android.gms.internal.measurement.y3_2;
import com.google.android.material.behavior.SwipeDismissBehavior;

import app.concurrent.ActionRunnable;

public final class SwipeDismissCallback extends y3_2 {
    public final SwipeDismissBehavior behavior;
    public int originalX;
    public int activePointerId;

    public SwipeDismissCallback(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
        this.activePointerId = -1;
    }

    /**
     * Clamps a proposed left edge to a window one view width wide: with originalX 0 and width 300,
     * direction 0 in left-to-right layout allows 0 to 300, so -50 becomes 0 and 400 becomes 300.
     * Right-to-left mirrors this, direction 1 reverses it, and other directions allow -300 to 300.
     */
    @Override
    public final int d(View view, int x) {
        boolean rtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        int originalX;
        int minMax;

        // behavior.d holds the allowed swipe direction
        switch (behavior.d) {
            case 0 -> {
                if (rtl) {
                    originalX = this.originalX - view.getWidth();
                    minMax = this.originalX;
                } else {
                    originalX = this.originalX;
                    minMax = originalX + view.getWidth();
                }
            }
            case 1 -> {
                if (rtl) {
                    originalX = this.originalX;
                    minMax = originalX + view.getWidth();
                } else {
                    originalX = this.originalX - view.getWidth();
                    minMax = this.originalX;
                }
            }
            default -> {
                originalX = this.originalX - view.getWidth();
                minMax = this.originalX + view.getWidth();
            }
        }
        return Math.min(Math.max(originalX, x), minMax);
    }

    /**
     * Vertical movement is pinned: the proposed y is ignored and the current top is returned.
     */
    @Override
    public final int e(View view, int y) {
        return view.getTop();
    }

    /**
     * Returns the view's width, the same width used for clamping and settling.
     */
    @Override
    public final int o(View view) {
        return view.getWidth();
    }

    /**
     * Records which pointer owns the drag and the left edge that every later offset is measured
     * from.
     */
    @Override
    public final void q(View view, int id) {
        this.activePointerId = id;
        this.originalX = view.getLeft();

        ViewParent parent = view.getParent();
        if (parent != null) {
            SwipeDismissBehavior behavior = this.behavior;

            // behavior.c is true only while the parent is asked not to intercept touches.
            behavior.c = true;
            parent.requestDisallowInterceptTouchEvent(true);
            behavior.c = false;
        }
    }

    @Override
    public final void r(int state) {
    }

    /**
     * Alpha stays 1 up to the first distance fraction of the width, reaches 0 at the second, and
     * falls linearly in between: with width 400 and fractions 0.1 and 0.6, the fade runs from 40
     * to 240 px and a 140 px drag gives alpha 0.5.
     */
    @Override
    public final void s(View view, int left, int top) {
        float f = (float) view.getWidth();

        float startAlphaSwipeDistance = f * this.behavior.e_3;
        float endAlphaSwipeDistance = f * this.behavior.f;
        float translation = Math.abs(left - this.originalX);

        if (translation <= startAlphaSwipeDistance) {
            view.setAlpha(1.0F);
        } else if (translation >= endAlphaSwipeDistance) {
            view.setAlpha(0.0F);
        } else {
            float alphaFraction =
                    Math.min(
                            Math.max(
                                    0.0F,
                                    1.0F
                                            - (translation - startAlphaSwipeDistance)
                                            / (endAlphaSwipeDistance - startAlphaSwipeDistance)),
                            1.0F);

            view.setAlpha(alphaFraction);
        }
    }

    @Override
    public final void t(View view, float vel, float vel2) {
        boolean swipeToStart = true;

        this.activePointerId = -1;

        int width = view.getWidth();
        int startX;

        // With sideways velocity, behavior.d decides whether that direction dismisses: 2 accepts
        // any direction, 0 needs rightward motion in left-to-right layout and leftward motion in
        // right-to-left layout, 1 needs the opposite, and other values never dismiss.
        if (vel != 0.0F) {
            boolean rtl = view.getLayoutDirection() == 1;

            switch (this.behavior.d) {
                case 2:
                    break;

                case 0:
                    if (rtl) {
                        if (vel >= 0.0F) {
                            swipeToStart = false;
                        }
                    } else if (vel <= 0.0F) {
                        swipeToStart = false;
                    }
                    break;
                case 1:
                    if (rtl) {
                        if (vel <= 0.0F) {
                            swipeToStart = false;
                        }
                    } else if (vel >= 0.0F) {
                        swipeToStart = false;
                    }
                    break;
                default:
                    swipeToStart = false;
                    break;
            }
        } else {
            // Without velocity, a drag of at least half the width dismisses, which is 150 px for a
            // 300 px view.
            int midpointThreshold = Math.round((float) view.getWidth() * 0.5F);

            swipeToStart = Math.abs(view.getLeft() - this.originalX) >= midpointThreshold;
        }

        // Despite its name, a true swipeToStart sends the view a full width past originalX: to the
        // left when it is moving left or sits left of originalX, otherwise to the right. False
        // returns it to originalX.
        if (swipeToStart) {
            if (vel < 0.0F || view.getLeft() < this.originalX) {
                startX = this.originalX - width;
            } else {
                startX = this.originalX + width;
            }
        } else {
            startX = this.originalX;
        }

        if (this.behavior.a.n(startX, view.getTop())) {
            view.postOnAnimation(
                    new ActionRunnable(
                            this.behavior, view, swipeToStart));
        }
    }

    /**
     * A capture is refused while another pointer owns the drag; otherwise behavior.r(view) must
     * also return true.
     */
    @Override
    public final boolean y(View view, int pointerId) {
        return (this.activePointerId == -1 || this.activePointerId == pointerId)
                && this.behavior.r(view);
    }
}
