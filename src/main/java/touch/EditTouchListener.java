/*
 * Listens for the end of a drag on the image editor's crop view and brings the editor up to date.
 * On release or cancel, the crop view's current rectangle is rounded into the editor's integer
 * crop rectangle, which then redraws the overlay. The same rectangle is compared with the original
 * to decide on undo.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import app.gallery.ImageEditView;

/**
 * Touch listener of the image editor's crop view (kind 1): when a drag of the crop frame ends, the
 * editor takes the new crop rectangle, redraws its overlay and offers undo once the crop differs
 * from the original. The touch itself is left to the crop view.
 */
public final class EditTouchListener implements View.OnTouchListener {
    public final int kind;
    public final ImageEditView editView;

    public EditTouchListener(int kind, ImageEditView editView) {
        this.kind = kind;
        this.editView = editView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            ImageEditView editView = this.editView;
            editView.cropImageView.getActualCropRect().round(editView.cropRect);
            editView.updateCropOverlay(editView.cropRect);
            // The undo button is only ever shown here, never hidden. A crop dragged back to
            // exactly the original leaves the button as it was.
            if (!editView.cropRect.equals(editView.originalCropRect)) {
                editView.undoButton.setVisibility(View.VISIBLE);
            }
        }
        // Returning false leaves the event unconsumed, so the crop view still handles the drag
        // itself.
        return false;
    }
}
