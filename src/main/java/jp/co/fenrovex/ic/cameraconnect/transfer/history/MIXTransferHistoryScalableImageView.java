/*
 * An image view that draws its bitmap through its own Matrix, built as a fit-to-view base scale
 * times a zoom factor plus pan offsets from the centred position. setImageBitmap records the image
 * size and fitToView derives baseScale from it, and both fitToView and onTouch end in
 * updateImageMatrix, which clamps the pan to the image's overflow and sets
 * allowPrevPage/allowNextPage. onTouch passes each event to the GestureDetector first (double tap
 * toggles 2x zoom, a confirmed single tap fires the stored click listener), then to the
 * ScaleGestureDetector, then tracks one pointer for panning. It lets the parent intercept a
 * horizontal swipe only while the image sits at that edge. setTransferHistoryItem must precede a
 * non-null setImageBitmap, since that method reads the item's status.
 */
package jp.co.fenrovex.ic.cameraconnect.transfer.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import jp.co.fenrovex.ic.cameraconnect.common.MIXPerforationView;
import jp.co.fenrovex.ic.ctp.R;

import app.tasks.ImageDisplayType;
import app.tasks.TransferHistoryItem;
import app.tasks.ZoomScaleListener;

import androidx.appcompat.widget.AppCompatImageView;

/***********************************************************************
 *** クラス
 ***********************************************************************/
/**
 * 画像を表示するImageView拡張クラス<br>
 * 画像へのタッチを実現するために拡張している
 */
public class MIXTransferHistoryScalableImageView extends AppCompatImageView implements View.OnTouchListener,

        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {

    /*******************************************************************
     * コンストラクタ
     ******************************************************************/
    public MIXTransferHistoryScalableImageView(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr, so no default style attribute is applied on top of the XML
        // attributes.
        super(context, attrs, 0);

        // The view is its own touch listener, so every touch is routed through onTouch below.
        setOnTouchListener(this);

        // 画像表示マトリックスインスタンス化
        imageMatrix = new Matrix();

        // スケールジェスチャーディテクター
        ZoomScaleListener zoomListener = new ZoomScaleListener(this, 0);
        // The listener is built from this view and 0; any effect of pinching on the zoom lives in
        // that class.
        scaleDetector = new ScaleGestureDetector(context, zoomListener);
        // This view also implements OnDoubleTapListener, so GestureDetector uses it for double-tap
        // callbacks as well.
        gestureDetector = new GestureDetector(context, this);
        // Paging slop is the minimum horizontal move in one MOVE event that counts as a page swipe
        // in onTouch.
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    // ----------------------------------------------------------------------
    // メンバ変数
    // ----------------------------------------------------------------------
    // メンバ変数
    public ImageDisplayType dispImageType          = ImageDisplayType.NONE;

    // スケールジェスチャーの変数
    public float   baseScale;
    /**
     * Pan offsets in view pixels, added to the centring offset; updateImageMatrix limits them to
     * ±half the image's overflow.
     */
    public float   translateX = 0;
    public float   translateY = 0;
    /**
     * Multiplier on baseScale; 1 means the image exactly fits the view, and onDoubleTap toggles
     * between 1 and 2.
     */
    public float   zoomScale = 1;

    /**
     * Reused for every update and reset before rebuilding, so scales and translations never
     * accumulate.
     */
    public final Matrix    imageMatrix;
    /**
     * Zero while no bitmap is set, which makes fitToView return without touching the matrix.
     */
    public int     imageWidth;
    public int     imageHeight;
    // 前へ、次へジェスチャー判定用
    public boolean allowPrevPage = true;
    /**
     * True when the image edge on that side is visible, letting a swipe in that direction pass to
     * the parent.
     */
    public boolean allowNextPage = true;

    // マルチタッチ制御用
    public int     activePointerId = -1;
    public float   lastTouchX;
    public float   lastTouchY;

    // イベント変数
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    public final int touchSlop;
    public View.OnClickListener onClickListener = null;

    // 表示している転送履歴アイテム
    public TransferHistoryItem transferHistoryItem;

    // メタデータビューが表示されているか
    public boolean isShowingMetadataView = false;

    // ----------------------------------------------------------------------
    // 各種メソッド
    // ----------------------------------------------------------------------
    /***********************************************************************
     * 外部から設定可能な、クリック時のイベントリスナー
     **********************************************************************/
    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        // The listener is stored instead of registered with View, so it runs from
        // onSingleTapConfirmed and a double tap does not also count as a click.
        onClickListener = listener;
    }

    /***********************************************************************
     * 画像に合わせて画面サイズを調整する
     **********************************************************************/
    public final void fitToView(boolean applyTransform) {
        // 画像サイズが未定の場合は実行しない
        if (imageWidth == 0 || imageHeight == 0)
            return;

        // 転送履歴アイテムが未設定の場合も実行しない
        if (transferHistoryItem == null)
            return;

        // For status 4 the image is drawn unscaled and centred, e.g. view 1080x1920 and image
        // 800x600 give an offset of (140, 660); zoom and pan are ignored.
        if (transferHistoryItem.status == 4) {
            // マルチ画像はマトリックスを変換する
            imageMatrix.reset();
            imageMatrix.postScale(1f, 1f);
            // 初期位置は画面内に納まる位置
            final float drawX = (getWidth() - imageWidth) / 2f;
            final float drawY = (getHeight() - imageHeight) / 2f;
            imageMatrix.postTranslate(drawX, drawY);
            super.setImageMatrix(imageMatrix);
            return;
        }

        // The smaller ratio lets the whole image fit, e.g. view 1080x1920 and image 4000x3000 give
        // 0.27 and 0.64, so baseScale is 0.27.
        final float baseScaleX = (float) getWidth() / imageWidth;
        final float baseScaleY = (float) getHeight() / imageHeight;

        if (baseScaleX < baseScaleY)
            baseScale = baseScaleX;
        else
            baseScale = baseScaleY;

        // The matrix built here is rebuilt by updateImageMatrix, which also clamps the pan and
        // refreshes the page flags.
        if (applyTransform) {
            final float scale = baseScale * zoomScale;

            // 画像表示マトリックス更新
            imageMatrix.reset();
            imageMatrix.postScale(scale, scale);
            final float drawX = (getWidth() - imageWidth * scale) / 2f + translateX;
            final float drawY = (getHeight() - imageHeight * scale) / 2f + translateY;
            imageMatrix.postTranslate(drawX, drawY);
            super.setImageMatrix(imageMatrix);
            updateImageMatrix();
        } else {
            // transformしない場合はzoomScaleとtranslate値をリセット
            zoomScale = 1;
            translateX = 0;
            translateY = 0;
            updateImageMatrix();
        }
    }

    /*******************************************************************
     * 画像のマトリックスを更新する
     ******************************************************************/
    public final void updateImageMatrix() {
        imageMatrix.reset();

        // Example: baseScale 0.27 at zoom 2 gives 0.54, drawing a 4000-pixel-wide image 2160
        // pixels wide.
        final float scale = baseScale * zoomScale;

        // 拡大縮小を適用
        imageMatrix.postScale(scale, scale);

        // 表示した画像の実サイズよりControl（画面）サイズが小さい場合は画像表示位置移動するように設定する
        if (imageWidth * scale - getWidth() > 0) {
            // 移動量が画面サイズの1/2を超えた場合は、ロックする
            if ((translateX > 0) && (translateX >= (imageWidth * scale - getWidth()) / 2)) {
                // Because the image is centred, each side overflows by half the excess: 2160 in a
                // 1080 view limits translateX to ±540; at +540 the left edge shows, so only the
                // previous-page swipe is allowed.
                translateX = (imageWidth * scale - getWidth()) / 2;
                allowNextPage = false;
                allowPrevPage = true;
            }
            else if ((translateX < 0) && (-translateX >= (imageWidth * scale - getWidth()) / 2)) {
                translateX = -(imageWidth * scale - getWidth()) / 2;
                allowNextPage = true;
                allowPrevPage = false;
            }
            else {
                // Between the two edges a horizontal drag only pans, and no page swipe is handed
                // on.
                allowPrevPage = false;
                allowNextPage = false;
            }
        }
        else {
            // An image no wider than the view stays centred and both page directions stay open.
            translateX = 0;
            allowNextPage = true;
            allowPrevPage = true;
        }
        // 表示した画像の実サイズよりControl（画面）サイズが小さい場合は画像表示位置移動するように設定する
        if (imageHeight * scale - getHeight() > 0) {
            // 移動量が画面サイズの1/2を超えた場合は、ロックする
            if ((translateY > 0) && (translateY > (imageHeight * scale - getHeight()) / 2)) {
                // Vertical pan is clamped the same way but does not affect the page flags.
                translateY = (imageHeight * scale - getHeight()) / 2;
            }
            else if ((translateY < 0) && (-translateY > (imageHeight * scale - getHeight()) / 2)) {
                translateY = -(imageHeight * scale - getHeight()) / 2;
            }
        }
        else {
            translateY = 0;
        }

        // Offset = centring offset + pan, e.g. (1080 − 2160)/2 + 540 = 0, putting the image's left
        // edge at the view's left edge.
        final float drawX = (getWidth() - imageWidth * scale) / 2f + translateX;
        final float drawY = (getHeight() - imageHeight * scale) / 2f + translateY;
        imageMatrix.postTranslate(drawX, drawY);

        super.setImageMatrix(imageMatrix);
    }

    /***********************************************************************
     * ImageViewの表示する画像タイプを取得する
     **********************************************************************/
    public ImageDisplayType getDispImageType() {
        return dispImageType;
    }

    // ----------------------------------------------------------------------
    // オーバーライド メソッド
    // ----------------------------------------------------------------------
    /***********************************************************************
     * ビューのサイズが変化した場合に呼ばれる
     **********************************************************************/
    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Recomputes baseScale for the new size while keeping the current zoom and pan.
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // 現在の拡大率と移動量を維持して表示を調整する
        fitToView(true);
    }

    /*******************************************************************
     * タッチ時に呼ばれる
     ******************************************************************/
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // When a gesture callback consumes the event (a handled double tap returns true), scaling
        // and panning are skipped for it.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        // メタデータビューが表示された状態ではスクロール処理を行わない
        if (isShowingMetadataView) {
            return false;
        }

        // The scale detector receives every event that gets here, before the status check below.
        scaleDetector.onTouchEvent(event);
        final int action = event.getActionMasked();
        // 表示中のアイテムがスクロール可能な状態でない場合はスクロール処理は行わない
        if (transferHistoryItem != null
                && ((transferHistoryItem.status != 2)
                && (transferHistoryItem.status != 3))) {
            // With an item whose status is neither 2 nor 3, the event is consumed with no pan and
            // no matrix update; a null item still allows panning.
            return true;
        }
        // マルチタッチ対応
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // Keeps the parent from stealing the drag; only the swipe check below hands control
            // back.
            getParent().requestDisallowInterceptTouchEvent(true);
            // down したときのポインタのインデックス
            final int indexDown = event.getActionIndex();
            // 初期値として
            lastTouchX = event.getX(indexDown);
            lastTouchY = event.getY(indexDown);
            // Only one pointer is down on ACTION_DOWN, so index 0 is the same pointer as
            // indexDown.
            activePointerId = event.getPointerId(0);
            break;
        case MotionEvent.ACTION_MOVE:
            // ActivePointerIdのインデックス番号を探す。
            final int index = event.findPointerIndex(activePointerId);
            // The tracked pointer is no longer in the event, so tracking stops until the next
            // down.
            if (index == -1) {
                activePointerId = -1;
            }
            else {
                final float curX = event.getX(index);
                final float curY = event.getY(index);
                boolean scrollRight = false;
                boolean scrollLeft = false;

                // コントロールがスクロール可能な場合で１本指の場合のみ処理
                if (event.getPointerCount() == 1) {
                    // Deltas are per event, so a slow drag pans the image without ever passing
                    // touchSlop.
                    final float dx = curX - lastTouchX;
                    final float dy = curY - lastTouchY;

                    translateX += dx;
                    translateY += dy;

                    // Example: with a slop of 16, a single move of dx = 20 counts as a right
                    // swipe.
                    if (dx > touchSlop) {
                        scrollRight = true;
                    }
                    else if (dx < -touchSlop) {
                        scrollLeft = true;
                    }
                }

                // A right swipe at the left edge or a left swipe at the right edge lets the parent
                // intercept, so it can change pages.
                if (((scrollRight == true) && allowPrevPage)
                    || ((scrollLeft == true) && allowNextPage)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }

                // Updated even for multi-finger moves, so the next one-finger move does not jump.
                lastTouchX = curX;
                lastTouchY = curY;
            }
            break;
        case MotionEvent.ACTION_UP:
            activePointerId = -1;
            break;
        case MotionEvent.ACTION_CANCEL:
            final int cancelIndex = event.getActionIndex();
            activePointerId = event.getPointerId(cancelIndex);
            break;
        case MotionEvent.ACTION_POINTER_UP:
            final int pointerIndex = event.getActionIndex();
            final int pointerId = event.getPointerId(pointerIndex);
            if (pointerId == activePointerId) {
                // When the tracked finger lifts, another finger takes over, e.g. lifting index 0
                // switches to index 1, and its position becomes the new reference.
                final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                lastTouchX = event.getX(newPointerIndex);
                lastTouchY = event.getY(newPointerIndex);
                activePointerId = event.getPointerId(newPointerIndex);
            }
            break;
        default:
            break;
        }
        // Rebuilt after each handled event, which also re-clamps the pan accumulated above.
        updateImageMatrix();

        return true;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        // メタデータビューが表示された状態ではダブルタップ対応を行わない
        if (isShowingMetadataView) {
            return false;
        }
        // 表示中のアイテムが拡大可能な状態でない場合はイベントを消費して終わりとする
        if (transferHistoryItem != null
                && ((transferHistoryItem.status != 2)
                && (transferHistoryItem.status != 3))) {
            // ダブルタップは何もしない
            return true;
        }

        // Any zoom other than 1 is reset to the fit by a double tap.
        if (zoomScale != 1) {
            fitToView(false);
        }
        else {
            // タップ位置を中心に2倍に拡大する
            zoomScale = 2;
            // Puts the tapped point at the centre: view width 1080 and tap at x = 270 give (540 −
            // 270) × 2 = 540, and updateImageMatrix then clamps it.
            translateX = ((getWidth() / 2 - event.getX()) * 2);
            translateY = ((getHeight() / 2 - event.getY()) * 2);
            updateImageMatrix();
        }
        return true;
    }

    // implements GestureDetector.onGesture Listener
    @Override
    public final boolean onDown(MotionEvent e) {
        // Returning false here and from onScroll and onFling keeps the detector from consuming
        // down and move events, so the manual pan code receives them.
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distX, float distY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // Detected tap event

        // クリック時のイベントが設定されていれば実施
        if (onClickListener != null) {
            // Runs only once the detector has ruled out a double tap.
            onClickListener.onClick(this);
        }
        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    // implements GestureDetector.onDoubleTapEvent Listener
    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    /**
     * 表示する転送履歴アイテムを設定する
     * @param transferHistoryItem
     */
    public void setTransferHistoryItem(TransferHistoryItem transferHistoryItem) {
        this.transferHistoryItem = transferHistoryItem;
    }

    /**
     * メタデータ表示状態（表示中）を設定する
     * @param isShowingMetadataView
     */
    public void setIsShowingMetadataView(boolean isShowingMetadataView) {
        this.isShowingMetadataView = isShowingMetadataView;
    }

    /**
     * イメージビューにBitmapを設定する<br>
     * ImageViewのメソッドをオーバーライド
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // nullが渡された場合
        if (bitmap == null) {
            // Zero sizes make any later fitToView return early.
            imageWidth = 0;
            imageHeight = 0;
            dispImageType = ImageDisplayType.NONE;
        }
        else {
            // For status 4 the bitmap is replaced by one rendered from MIXPerforationView at the
            // large multi-cell dimensions, and imageWidth and imageHeight come from that
            // replacement.
            if (transferHistoryItem.status == 4) {
                // マルチセルの場合パーフォレーションを追加する
                MIXPerforationView perfView = new MIXPerforationView(getContext(),
                        getResources().getDimensionPixelSize(R.dimen.image_multi_cell_large_width),
                        getResources().getDimensionPixelSize(R.dimen.image_multi_cell_large_height));
                perfView.setImage(bitmap);
                bitmap = perfView.getBitmapFromView();
            }
            int dispAreaWidth = getWidth();
            int dispAreaHeight = getHeight();

            // ビットマップがセットされている
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();

            // Before layout the view size is zero; onSizeChanged then runs fitToView once the size
            // is known.
            if ((dispAreaHeight != 0) && (dispAreaWidth != 0)) {
                fitToView(true);
            }
        }

        // The superclass gets the bitmap after the sizes are recorded, including the replaced one
        // for status 4.
        super.setImageBitmap(bitmap);
    }
}
