/*
 * Restarts the frame animation of an ImageView's drawable when run, so it can be posted from
 * elsewhere to kick a progress or status animation back into motion. The kind value decides
 * whether an animation that is already playing is left alone or rewound. If the view's drawable is
 * not an AnimationDrawable, run returns without doing anything.
 */
package app.transfer;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import jp.co.fenrovex.ic.cameraconnect.connection.MIXCameraImportStateView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageDetailInfoView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXSimpleStatusDisplayView;
import jp.co.fenrovex.ic.cameraconnect.transfer.MIXServerUploadAreaView;

public final class AnimationRestarter implements Runnable {
    /**
     * Chooses the branch in run: 0 and 1 restart only a stopped animation, while any other value,
     * including negatives, falls into a forced stop-and-start.
     */
    public final int kind;
    public final ImageView imageView;

    public AnimationRestarter(ImageView view, int kind) {
        this.kind = kind;
        this.imageView = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                int[] viewsProgressBar = MIXServerUploadAreaView.destinationIds;
                // The drawable is fetched when run executes, not at construction, so whatever
                // drawable the view holds at that moment is the one restarted.
                Drawable drawableProgressBar = this.imageView.getDrawable();
                if (drawableProgressBar instanceof AnimationDrawable) {
                    AnimationDrawable animProgressBar = (AnimationDrawable)drawableProgressBar;
                    // A running animation is left untouched here; for a stopped one, stop before
                    // start rewinds it to its first frame before playing again.
                    if (!animProgressBar.isRunning()) {
                        animProgressBar.stop();
                        animProgressBar.start();
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 1:
                int[] progressViews = MIXCameraImportStateView.progressViewIds;
                Drawable drawableProgress = this.imageView.getDrawable();
                if (drawableProgress instanceof AnimationDrawable) {
                    AnimationDrawable c = (AnimationDrawable)drawableProgress;
                    if (!c.isRunning()) {
                        c.stop();
                        c.start();
                        return;
                    }
                    return;
                }
                return;
            // Cases 2, 3, 4 and default skip the isRunning check, so an animation already playing
            // is cut off and begun again from frame one.
            case 2:
                Drawable drawableAnim = this.imageView.getDrawable();
                if (drawableAnim instanceof AnimationDrawable) {
                    AnimationDrawable animaterd = (AnimationDrawable)drawableAnim;
                    animaterd.stop();
                    animaterd.start();
                    return;
                }
                return;
            case 3:
                Drawable relator = this.imageView.getDrawable();
                if (relator instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable)relator;
                    animationDrawable.stop();
                    animationDrawable.start();
                    return;
                }
                return;
            case 4:
                Drawable drawableRelator = this.imageView.getDrawable();
                if (drawableRelator instanceof AnimationDrawable) {
                    AnimationDrawable logifer = (AnimationDrawable)drawableRelator;
                    logifer.stop();
                    logifer.start();
                    return;
                }
                return;

            default:
                Drawable importRelator = this.imageView.getDrawable();
                if (!(importRelator instanceof AnimationDrawable)) {
                    return;
                }
                AnimationDrawable animImportState = (AnimationDrawable)importRelator;
                animImportState.stop();
                animImportState.start();
                return;
        }
    }
}
