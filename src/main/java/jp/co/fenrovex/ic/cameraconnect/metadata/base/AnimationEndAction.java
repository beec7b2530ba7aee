/*
 * Resets the preset list's drag fields when the sheet's snap-back animation ends; any kind other
 * than 1 does nothing.
 */
package jp.co.fenrovex.ic.cameraconnect.metadata.base;

/**
 * Runs when an animation ends, made as (owner, kind): kind 1 ends the preset list sheet's
 * snap-back, which leaves the drag state cleared.
 */
public final class AnimationEndAction implements Runnable {
    public final Object owner;
    public final int kind;

    public AnimationEndAction(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 1) {
            // The owner is cast without a check, so kind 1 must only be paired with a
            // MIXMetaPresetListActivity.
            MIXMetaPresetListActivity activity = (MIXMetaPresetListActivity) this.owner;
            activity.isTrackingTouch = false;
            activity.isDragging = false;
            activity.cancelSent = false;
            activity.touchStartY = 0.0f;
            activity.touchStartX = 0.0f;
        }
    }
}
