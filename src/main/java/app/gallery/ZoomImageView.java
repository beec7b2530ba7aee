/*
 * Image view that supports pan and double-tap zoom through its own matrix. The final scale is
 * baseScale (fit to view) times the user's scale, and transX/transY offset the image from centre.
 * setImageWithType records the image size, fitToView computes baseScale, and updateMatrix clamps
 * the offsets and applies the matrix. onTouch drives panning and tells the parent when it may take
 * over a horizontal drag at an edge. Items whose fileType is 3 are drawn into a perforation view
 * and shown at 1:1 without zoom. Items with any fileType other than 2 ignore double-tap and drag.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.camera.ImageItem;
import androidx.appcompat.widget.AppCompatImageView;
import jp.co.fenrovex.ic.cameraconnect.common.MIXPerforationView;
import jp.co.fenrovex.ic.ctp.R;

public final class ZoomImageView extends AppCompatImageView implements View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    /**
     * Largest scale at which the whole image fits the view; set by fitToView.
     */
    public float baseScale;
    /**
     * Set by updateMatrix: true when the image is pinned at that side or narrower than the view.
     * onTouch reads them.
     */
    public boolean canPanLeft;
    public boolean canPanRight;
    public View.OnClickListener clickListener;
    public PreviewKind dispImageType;
    public GestureDetector gestureDetector;
    public float lastX;
    public float lastY;
    public ImageItem item;
    public Matrix matrix;
    public int imageHeight;
    public int imageWidth;
    /**
     * Offset of the image centre from the view centre in view pixels, clamped by updateMatrix.
     */
    public float transX;
    public float transY;
    /**
     * User zoom on top of baseScale; 1 means fitted.
     */
    public float scale;
    /**
     * Minimum horizontal drag per move event before the parent may intercept.
     */
    public int touchSlop;
    public ScaleGestureDetector scaleDetector;
    /**
     * Pointer tracked for panning; -1 when none.
     */
    public int activePointerId;

    /**
     * A null bitmap resets the size and type to NONE. The fit runs only if the view already has a
     * size; otherwise onSizeChanged fits later.
     */
    public final void setImageWithType(Bitmap bitmap, PreviewKind objectItem, boolean z, ImageItem imageItem) {
        this.dispImageType = PreviewKind.NONE;
        if (bitmap != null) {
            this.dispImageType = objectItem;
        }
        this.item = imageItem;
        if (bitmap == null) {
            this.imageWidth = 0;
            this.imageHeight = 0;
            this.dispImageType = PreviewKind.NONE;
        } else {
            if (this.item != null && this.item.fileType == 3) {
                // FileType 3 bitmaps are replaced by the perforation view's rendering at the large
                // cell size, and the width and height come from that result.
                MIXPerforationView perforationView = new MIXPerforationView(getContext(), getResources().getDimensionPixelSize(R.dimen.image_multi_cell_large_width), getResources().getDimensionPixelSize(R.dimen.image_multi_cell_large_height));
                perforationView.setImage(bitmap);
                bitmap = perforationView.getBitmapFromView();
            }
            this.imageWidth = bitmap.getWidth();
            this.imageHeight = bitmap.getHeight();
            if (getHeight() != 0 && getWidth() != 0) {
                fitToView(z);
            }
        }
        super.setImageBitmap(bitmap);
    }

    /**
     * Does nothing until both image sizes are set.
     */
    public final void fitToView(boolean z) {
        int i = this.imageWidth;
        if (i != 0) {
            int i2 = this.imageHeight;
            if (i2 != 0) {
                ImageItem imageItem = this.item;
                {
                    // FileType 3 images are centred at 1:1 and keep no zoom or offset.
                    if (imageItem != null && imageItem.fileType == 3) {
                        this.matrix.reset();
                        this.matrix.postScale(1.0f, 1.0f);
                        this.matrix.postTranslate(((float) (getWidth() - this.imageWidth)) / 2.0f, ((float) (getHeight() - this.imageHeight)) / 2.0f);
                        setImageMatrix(this.matrix);
                        return;
                    }
                    // Picks the smaller ratio so the whole image fits. Example: view 1080x1920 and
                    // image 4000x3000 give 0.27 and 0.64, so baseScale is 0.27.
                    float width = ((float) getWidth()) / ((float) i);
                    float height = ((float) getHeight()) / ((float) i2);
                    if (width < height) {
                        this.baseScale = width;
                    } else {
                        this.baseScale = height;
                    }
                    // True keeps the current zoom and offset, as after a resize. False resets to
                    // the fitted view.
                    if (z) {
                        float f = this.baseScale * this.scale;
                        this.matrix.reset();
                        this.matrix.postScale(f, f);
                        float width2 = ((float) getWidth()) - (((float) this.imageWidth) * f);
                        this.matrix.postTranslate((width2 / 2.0f) + this.transX, ((((float) getHeight()) - (((float) this.imageHeight) * f)) / 2.0f) + this.transY);
                        setImageMatrix(this.matrix);
                        updateMatrix();
                        return;
                    }
                    this.scale = 1.0f;
                    this.transX = 0.0f;
                    this.transY = 0.0f;
                    updateMatrix();
                }
            }
        }
    }

    public final void updateMatrix() {
        this.matrix.reset();
        float f = this.baseScale * this.scale;
        this.matrix.postScale(f, f);
        // Horizontal overflow of the scaled image. When it is 0 or less, the image is centred and
        // either drag may go to the parent.
        float f2 = (((float) this.imageWidth) * f) - ((float) getWidth());
        if (f2 <= 0.0f) {
            this.transX = 0.0f;
            this.canPanRight = true;
            this.canPanLeft = true;
        } else if (this.transX > 0.0f && ((float) Math.abs(this.transX)) >= ((((float) this.imageWidth) * f) - ((float) getWidth())) / 2.0f) {
            this.transX = f2 / 2.0f;
            this.canPanRight = true;
            this.canPanLeft = false;
        } else {
            float f5 = this.transX;
            // Inside the range neither flag is set, so the view keeps the drag.
            if (f5 >= 0.0f || ((float) Math.abs(f5)) < ((((float) this.imageWidth) * f) - ((float) getWidth())) / 2.0f) {
                this.canPanRight = false;
                this.canPanLeft = false;
            } else {
                this.transX = (((float) this.imageWidth) * f) - ((float) getWidth());
                this.transX /= -2.0f;
                this.canPanRight = false;
                this.canPanLeft = true;
            }
        }
        // Same clamping vertically, without pan flags.
        float f6 = (((float) this.imageHeight) * f) - ((float) getHeight());
        if (f6 <= 0.0f) {
            this.transY = 0.0f;
        } else if (this.transY > 0.0f && ((float) Math.abs(this.transY)) > ((((float) this.imageHeight) * f) - ((float) getHeight())) / 2.0f) {
            this.transY = f6 / 2.0f;
        } else {
            float f7 = this.transY;
            if (f7 < 0.0f && ((float) Math.abs(f7)) > ((((float) this.imageHeight) * f) - ((float) getHeight())) / 2.0f) {
                this.transY = ((((float) this.imageHeight) * f) - ((float) getHeight())) / -2.0f;
            }
        }
        // Centres the scaled image and then applies the clamped offset.
        float f8 = ((((float) getWidth()) - (((float) this.imageWidth) * f)) / 2.0f) + this.transX;
        float f9 = ((((float) getHeight()) - (((float) this.imageHeight) * f)) / 2.0f) + this.transY;
        this.matrix.postTranslate(f8, f9);
        setImageMatrix(this.matrix);
    }

    public PreviewKind getDispImageType() {
        return this.dispImageType;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        ImageItem imageItem = this.item;
        // Double-tap zoom applies only when there is no item or its fileType is 2.
        if (imageItem != null && imageItem.fileType != 2) {
            return true;
        }
        // Any zoom other than 1 toggles back to the fitted view.
        if (this.scale != 1.0f) {
            fitToView(false);
        } else {
            this.scale = 2.0f;
            // Doubling the distance from the tap to the centre keeps the tapped point under the
            // view centre at 2x. Example: width 1000, tap at x 700 gives transX -400 before
            // clamping.
            this.transX = ((getWidth() / 2) - motionEvent.getX()) * 2.0f;
            this.transY = ((getHeight() / 2) - motionEvent.getY()) * 2.0f;
            updateMatrix();
        }
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        View.OnClickListener onClickListener = this.clickListener;
        if (onClickListener != null) {
            onClickListener.onClick(this);
        }
        androidx.camera.lifecycle.e_2.J(getContext(), "MIX_NOTIFY_SINGLE_IMAGE_SINGLE_TAPPED", null);
        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // Refits on resize while keeping the current zoom and offset.
        fitToView(true);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // When the gesture detector consumes the event, as on a double tap, panning is skipped.
        if (this.gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        this.scaleDetector.onTouchEvent(motionEvent);
        int actionMasked = motionEvent.getActionMasked();
        ImageItem imageItem = this.item;
        // Items with any fileType other than 2 consume touches without panning.
        if (imageItem != null && imageItem.fileType != 2) {
            return true;
        }
        // On ACTION_DOWN the parent is stopped from intercepting, so this view receives the drag
        // first.
        if (actionMasked == 0) {
            getParent().requestDisallowInterceptTouchEvent(true);
            int actionIndex = motionEvent.getActionIndex();
            this.lastX = motionEvent.getX(actionIndex);
            this.lastY = motionEvent.getY(actionIndex);
            this.activePointerId = motionEvent.getPointerId(0);
        } else if (actionMasked != 1) {
            if (actionMasked == 2) {
                // A vanished active pointer stops tracking until the next down event.
                int findPointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                if (findPointerIndex == -1) {
                    this.activePointerId = -1;
                } else {
                    float x = motionEvent.getX(findPointerIndex);
                    float y = motionEvent.getY(findPointerIndex);
                    boolean z2 = false;
                    boolean z3 = false;
                    // Only single-pointer moves change the offset. The sign of the horizontal
                    // delta beyond touchSlop picks the direction checked against the pan flags.
                    if (motionEvent.getPointerCount() == 1) {
                        float f = x - this.lastX;
                        float f2 = y - this.lastY;
                        this.transX += f;
                        this.transY += f2;
                        if (f > ((float) this.touchSlop)) {
                            z2 = true;
                        } else if (f < ((float) (-this.touchSlop))) {
                            z3 = true;
                        }
                    }
                    // Let the parent take over the gesture once the image is panned against its edge
                    if ((z2 && this.canPanRight) || (z3 && this.canPanLeft)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    this.lastX = x;
                    this.lastY = y;
                }
            } else if (actionMasked != 3) {
                if (actionMasked == 6) {
                    // On ACTION_POINTER_UP of the tracked pointer, tracking moves to the other of
                    // the first two pointers.
                    int actionIndex2 = motionEvent.getActionIndex();
                    if (motionEvent.getPointerId(actionIndex2) == this.activePointerId) {
                        int i = actionIndex2 == 0 ? 1 : 0;
                        this.lastX = motionEvent.getX(i);
                        this.lastY = motionEvent.getY(i);
                        this.activePointerId = motionEvent.getPointerId(i);
                    }
                }
            } else {
                // ACTION_CANCEL takes the pointer at the action index as the active one.
                this.activePointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
            }
        } else {
            // ACTION_UP ends tracking.
            this.activePointerId = -1;
        }
        // Runs after every handled event so drag offsets are clamped and drawn.
        updateMatrix();
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public ZoomImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
