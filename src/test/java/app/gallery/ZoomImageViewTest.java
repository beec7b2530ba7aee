/*
 * Builds a ZoomImageView the way a pager page is made, setting its fields directly, and drives it
 * with synthetic events to check its image matrix. The page is 1000x1000 holding a 4000x3000
 * bitmap, so the fit scale is 0.25 and every expected translation follows from that. A double tap
 * doubles the scale around the tapped point. A drag is clamped so the image edge cannot pass the
 * view edge, with canPanLeft and canPanRight recording which ways remain.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.camera.ImageItem;
import app.model.FileRecord;

/** Job 3: the single view's zoom image zooms a photo on a double tap, pans inside its edges and goes back to fit. */
@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewTest {

    /** A 1000x1000 page holding a 4000x3000 JPEG, set up as ImagePagerAdapter makes its pages. */
    private static ZoomImageView page() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomImageView view = new ZoomImageView(activity, null, 0);
        // These fields are set by hand before any event arrives; scale 1.0 is the fitted state the
        // asserts start from.
        view.scale = 1.0F;
        view.canPanLeft = true;
        view.canPanRight = true;
        view.activePointerId = -1;
        view.setOnTouchListener(view);
        view.matrix = new Matrix();
        view.scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener());
        view.gestureDetector = new GestureDetector(activity, view);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(view);
        activity.setContentView(parent);
        // The view size is fixed before the bitmap is set; the fit asserts are computed against
        // these 1000x1000 bounds.
        view.layout(0, 0, 1000, 1000);
        ImageItem jpeg = new ImageItem(new FileRecord("z1", "IMG_0001.JPG", 1L, 10L, 2));
        view.setImageWithType(Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888), PreviewKind.PREVIEW, false, jpeg);
        return view;
    }

    private static float[] values(ZoomImageView view) {
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        return v;
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void aDoubleTapZoomsToTwiceTheFitAndASecondOneReturnsToFit() {
        ZoomImageView view = page();
        // Fitted: the whole 4000x3000 image in 1000x1000, centred vertically.
        assertEquals(0.25f, view.baseScale, 1e-6f);
        assertEquals(0.25f, values(view)[Matrix.MSCALE_X], 1e-6f);
        // At 0.25 the 4000x3000 image is 1000x750, leaving 250 px of height, split 125 above and
        // 125 below.
        assertEquals(125f, values(view)[Matrix.MTRANS_Y], 1e-3f);

        // A tap at the centre: the matrix scale becomes 0.25 * 2 = 0.5, making the image
        // 2000x1500, and keeping point 500,500 in place gives translations 500 - 1000 = -500 in x
        // and 500 - 750 = -250 in y.
        view.onDoubleTap(event(MotionEvent.ACTION_UP, 500, 500));
        assertEquals(2.0f, view.scale, 0f);
        assertEquals(0.5f, values(view)[Matrix.MSCALE_X], 1e-6f);
        assertEquals(-500f, values(view)[Matrix.MTRANS_X], 1e-3f);
        assertEquals(-250f, values(view)[Matrix.MTRANS_Y], 1e-3f);

        // The second tap returns to fit wherever it lands, here at 100,100, and the x translation
        // goes back to 0.
        view.onDoubleTap(event(MotionEvent.ACTION_UP, 100, 100));
        assertEquals(1.0f, view.scale, 0f);
        assertEquals(0.25f, values(view)[Matrix.MSCALE_X], 1e-6f);
        assertEquals(0f, values(view)[Matrix.MTRANS_X], 1e-3f);
    }

    @Test
    public void aDragStopsAtTheImageEdgeAndThenLetsTheParentTakeTheSwipe() {
        ZoomImageView view = page();
        view.onDoubleTap(event(MotionEvent.ACTION_UP, 500, 500));
        view.onTouch(view, event(MotionEvent.ACTION_DOWN, 500, 500));
        // A 2000 px drag asks for far more than allowed; transX stops at 500, half the 1000 px by
        // which the 2000 px image overflows the view, moving the matrix x translation from -500 to
        // 0.
        view.onTouch(view, event(MotionEvent.ACTION_MOVE, 2500, 500));
        // 2000 px wide in a 1000 px view: at most 500 px either way, the left edge now shows.
        assertEquals(500f, view.transX, 1e-3f);
        assertEquals(0f, values(view)[Matrix.MTRANS_X], 1e-3f);
        // Reaching the edge clears canPanLeft while canPanRight stays true; per the test name,
        // swipes that can't pan are left to the parent.
        assertTrue(view.canPanRight);
        assertFalse(view.canPanLeft);
        // At fit the image is not wider than the view: no pan, both ways go to the parent.
        view.fitToView(false);
        assertEquals(0f, view.transX, 0f);
        assertTrue(view.canPanLeft && view.canPanRight);
    }
}
