/*
 * Reacts to a view's layout change by refreshing the PreviewView passed as target, unless the
 * view's width and height are both unchanged.
 */
package app.carousel;

import android.view.View;

import androidx.camera.view.PreviewView;

import com.google.android.gms.internal.measurement.v3_2;

/**
 * Library role of LayoutChangeListener moved here word for word (stays out of the build): kind 1 is
 * CameraX's PreviewView layout listener (R8 merged it into the app's listener); no app code builds
 * it, and it calls PreviewView internals that the CameraX stand-in does not have.
 */
final class LayoutChangeListenerLibraryRoles {
    public final void onLayoutChange(View v, int l, int t, int r, int b, int oL, int oT, int oR, int oB, Object target)
    {
        switch (1) {
            case 1: {
                PreviewView previewView = (PreviewView) target;
                int start = PreviewView.o0;
                // Same size check as case 0.
                if (r - l == oR - oL && b - t == oB - oT) {
                    break;
                }
                // A move that keeps the size skips the refresh. From 0,0,100,50 to 10,10,110,60
                // the view is 100 by 50 both times.
                previewView.a();
                v3_2.g();
                previewView.getViewPort();
                break;
            }
        }
    }
}
