/*
 * Stand-in for CameraX's PreviewView (camera-view is served by no registry here): a FrameLayout
 * whose surface provider takes the frames of the stand-in phone camera and shows each one in an
 * ImageView child, scaled to fill the view as PreviewView's default FILL_CENTER does.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.Preview;

public final class PreviewView extends FrameLayout {
    /** How the preview is drawn; the stand-in draws both the same way. */
    public enum ImplementationMode { PERFORMANCE, COMPATIBLE }

    private final ImageView frameView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImplementationMode implementationMode = ImplementationMode.PERFORMANCE;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImplementationMode(ImplementationMode mode) {
        this.implementationMode = mode;
    }

    public ImplementationMode getImplementationMode() {
        return implementationMode;
    }

    /** Takes a surface request of a Preview and shows its frames on the main thread. */
    public Preview.SurfaceProvider getSurfaceProvider() {
        // Frames are shown as they come, unrotated, whatever the Preview's target rotation;
        // CameraX's PreviewView transforms its output to match the display.
        return request -> request.provideFrameSink(frame -> mainHandler.post(() -> showFrame(frame)));
    }

    private void showFrame(Bitmap frame) {
        frameView.setImageBitmap(frame);
    }
}
