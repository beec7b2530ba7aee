/*
 * Shows a bitmap or drawable resource through an image matrix, with drag panning and double-tap
 * zoom. The drawn scale is fitScale times scale: fitScale makes the whole image fit the view, and
 * scale is the user's zoom on top, where 1 means fitted. panX and panY shift the image from its
 * centered position. setImage and setThumbnail record the image size and call applyFit; onTouch
 * and onDoubleTap change scale or pan. clampPan then limits the pan, sets the canScroll flags and
 * rebuilds the matrix.
 */
package app.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import com.fenrovex.eos.EosItem;

import jp.co.fenrovex.ic.cameraconnect.common.MIXPerforationView;
import jp.co.fenrovex.ic.ctp.R;
import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.widget.AppCompatImageView;

public final class ZoomableImageView extends AppCompatImageView implements View.OnTouchListener, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    /**
     * Id of the pointer whose movement pans the image; -1 when none.
     */
    public int activePointerId;
    /**
     * Set by clampPan: true when a drag in that direction should go to the parent, that is at the
     * matching edge or when the image is no wider than the view.
     */
    public boolean canScrollLeft;
    public boolean canScrollRight;
    public PreviewKind dispImageType;
    /**
     * Smaller of the width and height ratios of view to image; a 4000x3000 image in a 1080x1920
     * view gives 0.27 rather than 0.64 and is drawn 1080x810.
     */
    public float fitScale;
    public GestureDetector gestureDetector;
    public EosItem image;
    /**
     * Size of the shown bitmap or the drawable's intrinsic size; 0 when nothing is shown, which
     * makes applyFit return early.
     */
    public int imageHeight;
    public Matrix imageMatrix;
    public int imageWidth;
    /**
     * Last position of the active pointer, the base for the next move's delta.
     */
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Offset in view pixels of the scaled image from its centered position, bounded by clampPan.
     */
    public float panX;
    public float panY;
    public ScaleGestureDetector scaleDetector;
    /**
     * User zoom relative to fitScale; 1 is fitted, 2 after a double-tap zoom.
     */
    public float scale;
    /**
     * Horizontal move, in pixels, beyond which a drag counts as heading toward an edge.
     */
    public int touchSlop;

    /**
     * Recomputes fitScale for the current sizes. With savePosition false, zoom and pan are reset
     * and clampPan builds the matrix. With true, the current zoom and pan are kept, the matrix is
     * built here, and clampPan then limits the pan and rebuilds it.
     */
    public final void applyFit(boolean savePosition) {
        if (this.imageWidth == 0 || this.imageHeight == 0) {
            return;
        }
        EosItem eosItem = this.image;
        {
            // Items of kind 3 are drawn unscaled and centered.
            if (eosItem != null && eosItem.itemKind == 3) {
                // fitScale, scale and pan are left untouched on this path, and no clamping runs.
                this.imageMatrix.reset();
                this.imageMatrix.postScale(1.0f, 1.0f);
                this.imageMatrix.postTranslate((getWidth() - this.imageWidth) / 2.0f, (getHeight() - this.imageHeight) / 2.0f);
                setImageMatrix(this.imageMatrix);
                return;
            }
            float width = (float) getWidth() / this.imageWidth;
            float height = (float) getHeight() / this.imageHeight;
            if (width < height) {
                this.fitScale = width;
            } else {
                this.fitScale = height;
            }
            if (!savePosition) {
                this.scale = 1.0f;
                this.panX = 0.0f;
                this.panY = 0.0f;
                clampPan();
                return;
            }
            // Example: fitScale 0.27 with scale 2 draws at 0.54; the first translate term centers
            // the scaled image and the pan then shifts it.
            float f10 = this.fitScale * this.scale;
            this.imageMatrix.reset();
            this.imageMatrix.postScale(f10, f10);
            this.imageMatrix.postTranslate(((getWidth() - (this.imageWidth * f10)) / 2.0f) + this.panX, ((getHeight() - (this.imageHeight * f10)) / 2.0f) + this.panY);
            setImageMatrix(this.imageMatrix);
            clampPan();
        }
    }

    /**
     * Keeps the scaled image covering the view: if its width exceeds the view's by an overflow,
     * panX stays within plus or minus half of it. Example: 2160 px wide in a 1080 view gives
     * overflow 1080 and a limit of 540; at panX 540 the translate is (1080-2160)/2+540 = 0,
     * putting the image's left edge at the view's left edge.
     */
    public final void clampPan() {
        this.imageMatrix.reset();
        float f11 = this.scale * this.fitScale;
        this.imageMatrix.postScale(f11, f11);
        if ((this.imageWidth * f11) - getWidth() > 0.0f) {
            float f12 = this.panX;
            // At the positive limit the left edge is showing, so a rightward drag
            // (shouldScrollLeft in onTouch) may go to the parent; the negative limit is the
            // reverse, and in between neither direction is passed on.
            if (f12 > 0.0f && f12 >= ((this.imageWidth * f11) - getWidth()) / 2.0f) {
                this.panX = ((this.imageWidth * f11) - getWidth()) / 2.0f;
                this.canScrollRight = false;
                this.canScrollLeft = true;
            } else {
                float f13 = this.panX;
                if (f13 < 0.0f && -f13 >= ((this.imageWidth * f11) - getWidth()) / 2.0f) {
                    this.panX = -((this.imageWidth * f11) - getWidth()) / 2.0f;
                    this.canScrollRight = true;
                    this.canScrollLeft = false;
                } else {
                    this.canScrollRight = false;
                    this.canScrollLeft = false;
                }
            }
        } else {
            // An image no wider than the view is centered horizontally, and drags in either
            // direction go to the parent.
            this.panX = 0.0f;
            this.canScrollLeft = true;
            this.canScrollRight = true;
        }
        // Vertical pan is clamped the same way, but with strict comparisons and no scroll flags;
        // an image no taller than the view is centered.
        if ((this.imageHeight * f11) - getHeight() > 0.0f) {
            float f10 = this.panY;
            if (f10 > 0.0f && f10 > ((this.imageHeight * f11) - getHeight()) / 2.0f) {
                this.panY = ((this.imageHeight * f11) - getHeight()) / 2.0f;
            } else {
                float f14 = this.panY;
                if (f14 < 0.0f && -f14 > ((this.imageHeight * f11) - getHeight()) / 2.0f) {
                    this.panY = -((this.imageHeight * f11) - getHeight()) / 2.0f;
                }
            }
        } else {
            this.panY = 0.0f;
        }
        // The matrix is rebuilt from scratch, so it reflects only the two scales and the clamped
        // pan.
        this.imageMatrix.postTranslate(((getWidth() - (this.imageWidth * f11)) / 2.0f) + this.panX, ((getHeight() - (this.imageHeight * f11)) / 2.0f) + this.panY);
        setImageMatrix(this.imageMatrix);
    }

    /**
     * A null bitmap clears the image, with type NONE and size 0. Otherwise the size comes from the
     * bitmap actually shown, and z10 becomes applyFit's savePosition. The fit runs only once the
     * view has a size, and onSizeChanged applies it otherwise.
     */
    public final void setImage(Bitmap bitmap, PreviewKind dispImageType, boolean z10, EosItem eosItem) {
        Bitmap bitmap2;
        PreviewKind dispImageType2 = PreviewKind.NONE;
        if (bitmap == null) {
            this.dispImageType = dispImageType2;
        } else {
            this.dispImageType = dispImageType;
        }
        this.image = eosItem;
        if (bitmap == null) {
            this.imageWidth = 0;
            this.imageHeight = 0;
            this.dispImageType = dispImageType2;
            bitmap2 = null;
        } else {
            bitmap2 = bitmap;
            // Items of kind 3 are shown inside a perforated frame.
            if (eosItem != null && eosItem.itemKind == 3) {
                // The frame is sized from image_multi_cell_large_width and height, so imageWidth
                // and imageHeight come from the composed bitmap, not the input one.
                MIXPerforationView mIXPerforationView = new MIXPerforationView(getContext(), getResources().getDimensionPixelSize(R.dimen.image_multi_cell_large_width), getResources().getDimensionPixelSize(R.dimen.image_multi_cell_large_height));
                mIXPerforationView.setImage(bitmap);
                bitmap2 = mIXPerforationView.getBitmapFromView();
            }
            this.imageWidth = bitmap2.getWidth();
            this.imageHeight = bitmap2.getHeight();
            if (this.getHeight() != 0 && this.getWidth() != 0) {
                this.applyFit(z10);
            }
        }
        super.setImageBitmap(bitmap2);
    }

    /**
     * Shows drawable resource i10 as a THUMBNAIL; a missing resource is caught and treated as no
     * image, with size 0 and type NONE. The fit is reset, so the zoom and pan from an earlier
     * image are dropped when the view already has a size.
     */
    public final void setThumbnail(int i10, EosItem eosItem) {
        Drawable drawable;
        try {
            Resources resources = getResources();
            drawable = ResourcesCompat.getDrawable(resources, i10, null);
        } catch (Resources.NotFoundException unused) {
            drawable = null;
        }
        this.image = eosItem;
        if (drawable == null) {
            this.imageWidth = 0;
            this.imageHeight = 0;
            this.dispImageType = PreviewKind.NONE;
        } else {
            this.imageWidth = drawable.getIntrinsicWidth();
            this.imageHeight = drawable.getIntrinsicHeight();
            if (this.getHeight() != 0 && this.getWidth() != 0) {
                this.applyFit(false);
            }
            this.dispImageType = PreviewKind.THUMBNAIL;
        }
        setImageDrawable(drawable);
    }

    public PreviewKind getPreviewKind() {
        return this.dispImageType;
    }

    /**
     * Toggles zoom only when there is no image, or when its media type is not 2 and its itemKind
     * is 2; otherwise the tap is consumed with no change. A zoomed view returns to fit, and a
     * fitted one zooms to 2x with the tapped point moved to the center. Example: in a 1080-wide
     * view, a tap at x 270 gives panX = (540-270)*2 = 540, which is within the limit of 540.
     */
    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        EosItem eosItem = this.image;
        if (eosItem == null || eosItem.getMediaType() != 2) {
            EosItem eosItem2 = this.image;
            if (eosItem2 == null || eosItem2.itemKind == 2) {
                if (this.scale != 1.0f) {
                    this.applyFit(false);
                } else {
                    this.scale = 2.0f;
                    this.panX = (this.getWidth() / 2 - event.getX()) * 2.0f;
                    this.panY = (this.getHeight() / 2 - event.getY()) * 2.0f;
                    this.clampPan();
                }
            }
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
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f10, float f11) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f10, float f11) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent motionEvent) {
    }

    /**
     * Runs only for a tap the detector has confirmed is not the first half of a double tap.
     */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        Context context = getContext();
        androidx.camera.lifecycle.e_2.J(context, "MIX_NOTIFY_SINGLE_IMAGE_SINGLE_TAPPED", null);
        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Re-fits for the new size while keeping zoom and pan, and clampPan pulls the pan back inside
     * the new bounds; images set before layout get their first fit here.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyFit(true);
    }

    /**
     * Events the gesture detector consumes, such as a double tap, stop here. Otherwise the scale
     * detector sees the event, and under the same image conditions as onDoubleTap the masked
     * action is handled: 0 ACTION_DOWN, 1 ACTION_UP, 2 ACTION_MOVE, 3 ACTION_CANCEL, 6
     * ACTION_POINTER_UP. clampPan runs after each handled event, and returning true keeps this
     * view receiving the gesture.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (!this.gestureDetector.onTouchEvent(event)) {
            this.scaleDetector.onTouchEvent(event);
            int actionMasked = event.getActionMasked();
            EosItem eosItem = this.image;
            if (eosItem == null || eosItem.getMediaType() != 2) {
                EosItem eosItem2 = this.image;
                if (eosItem2 == null || eosItem2.itemKind == 2) {
                    if (actionMasked != 0) {
                        if (actionMasked != 1) {
                            boolean shouldScrollLeft = false;
                            if (actionMasked != 2) {
                                if (actionMasked != 3) {
                                    if (actionMasked == 6) {
                                        int actionIndex = event.getActionIndex();
                                        if (event.getPointerId(actionIndex) == this.activePointerId) {
                                            // When the active pointer lifts, the other of the
                                            // first two pointers takes over and the last position
                                            // is rebased to it, so the next move does not jump.
                                            int i10 = actionIndex == 0 ? 1 : 0;
                                            this.lastTouchX = event.getX(i10);
                                            this.lastTouchY = event.getY(i10);
                                            this.activePointerId = event.getPointerId(i10);
                                        }
                                    }
                                } else {
                                    // ACTION_CANCEL makes the pointer at the action index the
                                    // active one.
                                    this.activePointerId = event.getPointerId(event.getActionIndex());
                                }
                            } else {
                                int findPointerIndex = event.findPointerIndex(this.activePointerId);
                                // The active pointer is no longer in the event, so panning stops
                                // until the next down.
                                if (findPointerIndex == -1) {
                                    this.activePointerId = -1;
                                } else {
                                    float x10 = event.getX(findPointerIndex);
                                    float y2 = event.getY(findPointerIndex);
                                    boolean shouldScrollRight = false;
                                    // Only single-finger moves pan, but the last position is still
                                    // updated below during multi-finger moves. Example with
                                    // touchSlop 16: a 20 px move to the right sets
                                    // shouldScrollLeft.
                                    if (event.getPointerCount() == 1) {
                                        float f10 = x10 - this.lastTouchX;
                                        float f11 = y2 - this.lastTouchY;
                                        this.panX += f10;
                                        this.panY = f11 + this.panY;
                                        if (f10 > this.touchSlop) {
                                            shouldScrollLeft = true;
                                        } else if (f10 < -this.touchSlop) {
                                            shouldScrollRight = true;
                                        }
                                    }
                                    // Hand the gesture back to the parent once the image edge is reached.
                                    if ((shouldScrollLeft && this.canScrollLeft) || (shouldScrollRight && this.canScrollRight)) {
                                        ViewParent screenView = this.getParent();
                                        screenView.requestDisallowInterceptTouchEvent(false);
                                    }
                                    this.lastTouchX = x10;
                                    this.lastTouchY = y2;
                                }
                            }
                        } else {
                            this.activePointerId = -1;
                        }
                    } else {
                        ViewParent screenView2 = this.getParent();
                        // A new touch asks the parent not to intercept, so drags pan the image
                        // until an edge hands them back.
                        screenView2.requestDisallowInterceptTouchEvent(true);
                        int actionIndex2 = event.getActionIndex();
                        this.lastTouchX = event.getX(actionIndex2);
                        this.lastTouchY = event.getY(actionIndex2);
                        this.activePointerId = event.getPointerId(0);
                    }
                    this.clampPan();
                }
            }
        }
        return true;
    }

    public ZoomableImageView(Context context, AttributeSet attributeSet, int i10) {
        super(context, attributeSet, i10);
    }
}
