/*
 * Fits the drawable inside the padding with a single scale (layoutImage), then
 * recalculateFrameRect centres the largest frame of the mode's ratio on that image rectangle; both
 * rerun on a new drawable or a size change. A touch is classed by hitTest as a corner or the
 * inside, and moveCorner or moveFrame then change mFrameRect, always kept within mImageRect.
 * getActualCropRect maps the frame back to drawable pixels by subtracting the image origin and
 * dividing by mScale.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for com.isseiaoki:simplecropview's CropImageView (not served by Maven Central; it was a
 * JCenter artifact). A small working crop view with the members the image editor uses: it fits the
 * image into the view, keeps a crop frame of the chosen CropMode (or a custom ratio) centred on the
 * image, lets the user move the frame and drag its corners, draws the overlay, frame and handles,
 * and gives the frame in image pixels (getActualCropRect). Member names follow the library's
 * (mCropMode, mCustomRatio, mAnimationDurationMillis, recalculateFrameRect); frame changes are not
 * animated.
 */
public class CropImageView extends ImageView {

    /** The frame shapes, in the library's order (the editor maps stored codes to this order). */
    public enum CropMode {
        /**
         * In this stub CIRCLE and CIRCLE_SQUARE only get ratio() 1, and onDraw always draws a
         * rectangular frame and overlay, unlike the library, whose circle modes mask the image
         * outside a circle.
         */
        FIT_IMAGE, RATIO_4_3, RATIO_3_4, SQUARE, RATIO_16_9, RATIO_9_16, FREE, CUSTOM, CIRCLE, CIRCLE_SQUARE
    }

    public enum ShowMode {
        SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW
    }

    public CropMode mCropMode = CropMode.SQUARE;
    public PointF mCustomRatio = new PointF(1.0f, 1.0f);
    public int mAnimationDurationMillis = 100;
    public ShowMode mGuideShowMode = ShowMode.SHOW_ALWAYS;
    public ShowMode mHandleShowMode = ShowMode.SHOW_ALWAYS;
    public float mMinFrameSize;
    public int mHandleSize;
    public int mTouchPadding;
    public int mOverlayColor = 0xBB000000;
    public int mFrameColor = 0xFFFFFFFF;

    /** The image as drawn and the crop frame, in view coordinates. */
    public final RectF mImageRect = new RectF();
    public final RectF mFrameRect = new RectF();
    public float mScale = 1.0f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTouchArea;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        this.mHandleSize = (int) (14 * density);
        this.mTouchPadding = (int) (8 * density);
        this.mMinFrameSize = 50 * density;
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setCropMode(CropMode mode) {
        this.mCropMode = mode;
        recalculateFrameRect(this.mAnimationDurationMillis);
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        if (ratioX == 0 || ratioY == 0) {
            return;
        }
        this.mCropMode = CropMode.CUSTOM;
        this.mCustomRatio = new PointF(ratioX, ratioY);
        recalculateFrameRect(this.mAnimationDurationMillis);
    }

    public void setGuideShowMode(ShowMode mode) {
        this.mGuideShowMode = mode;
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        this.mHandleShowMode = mode;
        invalidate();
    }

    public void setMinFrameSizeInPx(int minSize) {
        this.mMinFrameSize = minSize;
    }

    public void setHandleSizeInDp(int handleDp) {
        this.mHandleSize = (int) (handleDp * getResources().getDisplayMetrics().density);
    }

    public void setTouchPaddingInDp(int paddingDp) {
        this.mTouchPadding = (int) (paddingDp * getResources().getDisplayMetrics().density);
    }

    public void setOverlayColor(int overlayColor) {
        this.mOverlayColor = overlayColor;
        invalidate();
    }

    public void setFrameColor(int frameColor) {
        this.mFrameColor = frameColor;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        layoutImage();
        recalculateFrameRect(0);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
        recalculateFrameRect(0);
    }

    /** Fits the drawable inside the padded view, centred. */
    private void layoutImage() {
        Drawable drawable = getDrawable();
        float viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 || viewW <= 0 || viewH <= 0) {
            this.mImageRect.setEmpty();
            this.mScale = 1.0f;
            return;
        }
        float imageW = drawable.getIntrinsicWidth();
        float imageH = drawable.getIntrinsicHeight();
        this.mScale = Math.min(viewW / imageW, viewH / imageH);
        float w = imageW * this.mScale;
        float h = imageH * this.mScale;
        float left = getPaddingLeft() + (viewW - w) / 2.0f;
        float top = getPaddingTop() + (viewH - h) / 2.0f;
        this.mImageRect.set(left, top, left + w, top + h);
    }

    /** The width:height the frame keeps, or 0 for FREE (any shape). */
    private float ratio() {
        switch (this.mCropMode) {
            case FIT_IMAGE:
                return this.mImageRect.height() > 0 ? this.mImageRect.width() / this.mImageRect.height() : 1.0f;
            case RATIO_4_3:
                return 4.0f / 3.0f;
            case RATIO_3_4:
                return 3.0f / 4.0f;
            case RATIO_16_9:
                return 16.0f / 9.0f;
            case RATIO_9_16:
                return 9.0f / 16.0f;
            case FREE:
                return 0.0f;
            case CUSTOM:
                return this.mCustomRatio.y != 0 ? this.mCustomRatio.x / this.mCustomRatio.y : 1.0f;
            default:
                return 1.0f;
        }
    }

    /** Puts the largest frame of the mode's ratio in the middle of the image. */
    public void recalculateFrameRect(int durationMillis) {
        if (this.mImageRect.isEmpty()) {
            this.mFrameRect.setEmpty();
            invalidate();
            return;
        }
        float ratio = ratio();
        float w = this.mImageRect.width();
        float h = this.mImageRect.height();
        if (ratio > 0.0f) {
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        float cx = this.mImageRect.centerX();
        float cy = this.mImageRect.centerY();
        this.mFrameRect.set(cx - w / 2.0f, cy - h / 2.0f, cx + w / 2.0f, cy + h / 2.0f);
        invalidate();
    }

    /** The frame in pixels of the image (its drawable's intrinsic size). */
    public RectF getActualCropRect() {
        if (this.mImageRect.isEmpty() || this.mScale <= 0.0f) {
            return new RectF();
        }
        Drawable drawable = getDrawable();
        float imageW = drawable.getIntrinsicWidth();
        float imageH = drawable.getIntrinsicHeight();
        float left = (this.mFrameRect.left - this.mImageRect.left) / this.mScale;
        float top = (this.mFrameRect.top - this.mImageRect.top) / this.mScale;
        float right = (this.mFrameRect.right - this.mImageRect.left) / this.mScale;
        float bottom = (this.mFrameRect.bottom - this.mImageRect.top) / this.mScale;
        return new RectF(Math.max(0.0f, left), Math.max(0.0f, top), Math.min(imageW, right), Math.min(imageH, bottom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.mFrameRect.isEmpty()) {
            return;
        }
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setColor(this.mOverlayColor);
        Path overlay = new Path();
        overlay.addRect(this.mImageRect, Path.Direction.CW);
        overlay.addRect(this.mFrameRect, Path.Direction.CCW);
        canvas.drawPath(overlay, this.mPaint);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setColor(this.mFrameColor);
        this.mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(this.mFrameRect, this.mPaint);
        // Only SHOW_ALWAYS draws guides here, and the handle check below does the same, so
        // SHOW_ON_TOUCH never shows them, even during a drag, unlike the library, which shows them
        // while the frame is touched.
        if (this.mGuideShowMode == ShowMode.SHOW_ALWAYS) {
            this.mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
            float dx = this.mFrameRect.width() / 3.0f;
            float dy = this.mFrameRect.height() / 3.0f;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(this.mFrameRect.left + dx * i, this.mFrameRect.top, this.mFrameRect.left + dx * i, this.mFrameRect.bottom, this.mPaint);
                canvas.drawLine(this.mFrameRect.left, this.mFrameRect.top + dy * i, this.mFrameRect.right, this.mFrameRect.top + dy * i, this.mPaint);
            }
        }
        if (this.mHandleShowMode == ShowMode.SHOW_ALWAYS) {
            this.mPaint.setStyle(Paint.Style.FILL);
            float r = this.mHandleSize / 2.0f;
            canvas.drawCircle(this.mFrameRect.left, this.mFrameRect.top, r, this.mPaint);
            canvas.drawCircle(this.mFrameRect.right, this.mFrameRect.top, r, this.mPaint);
            canvas.drawCircle(this.mFrameRect.left, this.mFrameRect.bottom, r, this.mPaint);
            canvas.drawCircle(this.mFrameRect.right, this.mFrameRect.bottom, r, this.mPaint);
        }
    }

    /** 1..4 a corner (top-left, top-right, bottom-left, bottom-right), 5 inside, 0 none. */
    private int hitTest(float x, float y) {
        float reach = this.mHandleSize + this.mTouchPadding;
        float[][] corners = {{this.mFrameRect.left, this.mFrameRect.top}, {this.mFrameRect.right, this.mFrameRect.top},
                {this.mFrameRect.left, this.mFrameRect.bottom}, {this.mFrameRect.right, this.mFrameRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= reach && Math.abs(y - corners[i][1]) <= reach) {
                return i + 1;
            }
        }
        return this.mFrameRect.contains(x, y) ? 5 : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || this.mFrameRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.mTouchArea = hitTest(x, y);
                this.mLastX = x;
                this.mLastY = y;
                return this.mTouchArea != 0;
            case MotionEvent.ACTION_MOVE:
                if (this.mTouchArea == 5) {
                    moveFrame(x - this.mLastX, y - this.mLastY);
                } else if (this.mTouchArea != 0) {
                    moveCorner(this.mTouchArea, x, y);
                }
                this.mLastX = x;
                this.mLastY = y;
                invalidate();
                return true;
            default:
                this.mTouchArea = 0;
                return true;
        }
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(this.mImageRect.left - this.mFrameRect.left, Math.min(this.mImageRect.right - this.mFrameRect.right, dx));
        dy = Math.max(this.mImageRect.top - this.mFrameRect.top, Math.min(this.mImageRect.bottom - this.mFrameRect.bottom, dy));
        this.mFrameRect.offset(dx, dy);
    }

    /** Drags a corner; the opposite corner stays, the ratio of the mode is kept. */
    private void moveCorner(int corner, float x, float y) {
        float fixedX = (corner == 1 || corner == 3) ? this.mFrameRect.right : this.mFrameRect.left;
        float fixedY = (corner == 1 || corner == 2) ? this.mFrameRect.bottom : this.mFrameRect.top;
        x = Math.max(this.mImageRect.left, Math.min(this.mImageRect.right, x));
        y = Math.max(this.mImageRect.top, Math.min(this.mImageRect.bottom, y));
        float w = Math.max(this.mMinFrameSize, Math.abs(x - fixedX));
        float h = Math.max(this.mMinFrameSize, Math.abs(y - fixedY));
        float ratio = ratio();
        if (ratio > 0.0f) {
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        float left = (corner == 1 || corner == 3) ? fixedX - w : fixedX;
        float top = (corner == 1 || corner == 2) ? fixedY - h : fixedY;
        RectF frame = new RectF(left, top, left + w, top + h);
        if (this.mImageRect.contains(frame)) {
            this.mFrameRect.set(frame);
        }
    }
}
