/*
 * Applies pinch-zoom gestures to one of three image view types, chosen by mode. Each handler
 * multiplies the view's stored scale by the gesture factor and clamps it to 1.0–3.0, but only for
 * items of an allowed kind. Every handler returns true, so the detector treats each event as
 * handled and measures the next factor from the current span, even when no zoom was applied.
 */
package app.tasks;

import android.view.ScaleGestureDetector;

import app.camera.ImageItem;
import app.gallery.ZoomImageView;
import app.gallery.ZoomableImageView;
import androidx.appcompat.widget.AppCompatImageView;
import com.fenrovex.eos.EosItem;

import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryScalableImageView;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    public final int mode;

    public final AppCompatImageView target;

    public ZoomScaleListener(AppCompatImageView target, int mode) {


        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        // Mode 0 expects a transfer history scalable view, 1 a ZoomImageView, and any other value
        // a ZoomableImageView; a mismatched target throws ClassCastException.
        switch (mode) {

            case 0:
                return onScaleTransferHistoryScalableImageView(
                        (MIXTransferHistoryScalableImageView) target, detector);

            case 1:
                return onScaleZoomImageView((ZoomImageView) target, detector);

            default:
                return onScaleZoomableImageView((ZoomableImageView) target, detector);
        }
    }

    private static boolean onScaleTransferHistoryScalableImageView(MIXTransferHistoryScalableImageView target, ScaleGestureDetector detector) {

        TransferHistoryItem item = target.transferHistoryItem;
        // A null item still zooms; a non-null item zooms only with status 2 or 3.
        if (item != null && item.status != 2 && item.status != 3) return true;

        float scaleFactor = detector.getScaleFactor();
        target.zoomScale *= scaleFactor;
        float scale = target.zoomScale;
        // Worked clamp: zoomScale 2.5 and factor 1.4 give 3.5, which is stored as 3.0; 1.2 and 0.5
        // give 0.6, which is stored as 1.0.
        if (scale < 1.0f) target.zoomScale = 1.0f;
        else if (scale > 3.0f) target.zoomScale = 3.0f;

        return true;
    }

    private static boolean onScaleZoomImageView(ZoomImageView target, ScaleGestureDetector detector) {

        ImageItem item = target.item;
        // Zooms only when there is no item or its fileType is 2. ZoomableImageView below follows
        // the same rule using itemKind.
        if (item == null || item.fileType == 2) {

            float scaleFactor = detector.getScaleFactor();
            target.scale *= scaleFactor;
            float scale = target.scale;
            if (scale < 1.0f) target.scale = 1.0f;
            else if (scale > 3.0f) target.scale = 3.0f;
        }
        return true;
    }

    private static boolean onScaleZoomableImageView(ZoomableImageView target, ScaleGestureDetector detector) {

        EosItem image = target.image;
        if (image == null || image.itemKind == 2) {

            float scaleFactor = detector.getScaleFactor();
            target.scale *= scaleFactor;
            float scale = target.scale;
            if (scale < 1.0f) target.scale = 1.0f;
            else if (scale > 3.0f) target.scale = 3.0f;
        }
        return true;
    }
}
