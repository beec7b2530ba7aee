/*
 * Bundles four callback roles in one object. The method the caller invokes picks the role, and
 * kind picks the branch inside onFailure and onSuccess. onCancel ends an animator. onFailure and
 * onSuccess handle future results: closing a capture device after its last session, releasing a
 * surface and its texture, or checking a surface request result. onApplyInsets turns window insets
 * into padding and margins on a view and copies some inset values onto a BottomSheetBehavior. objA
 * and objB are cast to whatever the invoked role expects, so an instance built with other objects
 * fails with ClassCastException.
 */
package app.database;

import android.animation.Animator;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.j0_2;
import androidx.fragment.app.t0_2;

import app.capture.CaptureCamera;
import app.capture.ImportVideoCardSlot;
import app.capture.LayoutModes;
import app.geometry.InsetValues;
import app.insets.InsetsImpl;
import app.insets.WindowInsetsState;
import app.layout.InitialPadding;
import app.preview.TextureSurfaceListener;
import app.preview.TextureViewPreview;
import app.surface.SurfaceResult;
import app.task.DateFormatter;

import com.google.android.gms.internal.measurement.ImportStartCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Objects;

/**
 * The library roles that R8 merged into CallbackDispatcher and that no app code builds: the
 * fragment animator's cancel listener (onCancel), CameraX future callbacks (onFailure, onSuccess:
 * session release, surface texture release, surface request result) and the insets listener of
 * Material's bottom sheet (onApplyInsets). They read library internals that are not part of this
 * project, so they are kept apart here, word for word, and stay out of the build (README).
 */
final class CallbackDispatcherLibraryRoles {

    /**
     * Read only by onFailure and onSuccess. onCancel and onApplyInsets ignore it.
     */
    public final int kind;

    // objA and objB: reused across cases; meaning depends on `kind`
    public Object objA;
    public Object objB;

    /**
     * The argument order is objB, kind, objA, so the first argument ends up in objB.
     */
    public CallbackDispatcherLibraryRoles(Object objB, int kind, Object objA) {
        this.kind = kind;
        this.objA = objA;
        this.objB = objB;
    }

    @Override
    public void onCancel() {
        ((Animator) objB).end();
        // The string is built only when that log level is enabled, and its result is discarded.
        if (j0_2.D(2)) {
            Objects.toString((t0_2) objA);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // Kind 15 swallows the error. Kind 16 and every other kind rethrow it, wrapped in an
        // IllegalStateException with their own message.
        switch (kind) {
            case 15:
                break;
            case 16:
                throw new IllegalStateException(
                    "Future should never fail. Did it get completed by GC?", error);
            default:
                throw new IllegalStateException("SurfaceReleaseFuture did not complete nicely.", error);
        }
    }

    @Override
    public WindowInsetsState onApplyInsets(View view, WindowInsetsState windowInsets) {
        // The inset is always added to these starting values, never to the view's current padding,
        // so repeated calls do not pile insets on top of each other.
        InitialPadding initialState = (InitialPadding) objA;
        int leftInset = initialState.start;
        int rightInset = initialState.end;
        int bottomInset = initialState.bottom;
        InsetsImpl insets = windowInsets.impl;
        InsetValues systemBarsInsets = insets.getInsets(7);
        InsetValues imeInsets = insets.getInsets(32);
        ImportStartCallback bottomSheetManager = (ImportStartCallback) objB;
        BottomSheetBehavior bottomSheet = (BottomSheetBehavior) bottomSheetManager.r;
        bottomSheet.w = systemBarsInsets.top;

        int layoutDirection = view.getLayoutDirection();
        boolean isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingBottom = view.getPaddingBottom();

        if (bottomSheet.o) {
            bottomSheet.v = windowInsets.bottomInset();
            // The bottom padding is the starting bottom plus windowInsets.bottomInset(). For
            // example, a starting bottom of 12 and an inset of 48 give 60.
            paddingBottom = bottomSheet.v + bottomInset;
        }

        if (bottomSheet.p) {
            // Start and end swap under RTL. For example, in RTL with start 16, end 8 and a left
            // system-bar inset of 24, paddingLeft becomes 8 + 24 = 32.
            int insetToApply = isRtl ? rightInset : leftInset;
            paddingLeft = insetToApply + systemBarsInsets.left;
        }

        if (bottomSheet.q) {
            int insetToApply = isRtl ? leftInset : rightInset;
            paddingRight = insetToApply + systemBarsInsets.right;
        }

        // Despite its name, this flag tracks any change to the left, right or top margin.
        // setLayoutParams is called only when a margin actually changed.
        boolean paddingLeftChanged = false;

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // A margin is written only when it differs, so a pass with unchanged insets does not
        // request a new layout.
        if (bottomSheet.s && mlp.leftMargin != systemBarsInsets.left) {
            mlp.leftMargin = systemBarsInsets.left;
            paddingLeftChanged = true;
        }

        if (bottomSheet.t && mlp.rightMargin != systemBarsInsets.right) {
            mlp.rightMargin = systemBarsInsets.right;
            paddingLeftChanged = true;
        }

        if (bottomSheet.u && mlp.topMargin != systemBarsInsets.top) {
            mlp.topMargin = systemBarsInsets.top;
            paddingLeftChanged = true;
        }

        if (paddingLeftChanged) {
            view.setLayoutParams(mlp);
        }

        // The top padding is kept as it is. Only left, right and bottom follow the insets.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);

        if (bottomSheetManager.b) {
            bottomSheet.m = imeInsets.bottom;
        }

        // Calls I() only when the bottom or IME insets were applied.
        if (bottomSheet.o || bottomSheetManager.b) {
            bottomSheet.I();
        }

        // The insets are returned unchanged, so child views still receive them.
        return windowInsets;
    }

    @Override
    public void onSuccess(Object value) {
        switch (kind) {
            // The finished session is removed first, so the emptiness check below counts only the
            // sessions still open.
            case 15:
                ((CaptureCamera) objA).activeSessions.remove((ImportVideoCardSlot) objB);
                int layoutMode = LayoutModes.ordinalOf(((CaptureCamera) objA).state);
                // Layout modes 1 and 5 always go on to the device check. Mode 6, and mode 7 with a
                // non-zero errorCode, also continue. All other modes stop here.
                if (layoutMode != 1 && layoutMode != 5) {
                    if (layoutMode != 6 && (layoutMode != 7 || ((CaptureCamera) objA).errorCode == 0)) {
                        break;
                    }
                    ((CaptureCamera) objA).toString();
                }
                // The device is closed only after its last session has been removed, and the field
                // is cleared so it is not closed twice.
                if (((CaptureCamera) objA).activeSessions.isEmpty() && ((CaptureCamera) objA).device != null) {
                    ((CaptureCamera) objA).toString();
                    ((CaptureCamera) objA).device.close();
                    ((CaptureCamera) objA).device = null;
                }
                break;
            case 16:
                ((Surface) objB).release();
                ((SurfaceTexture) objA).release();
                break;
            default:
                // A result code of 3 fails the check, meaning the surface was provided twice.
                DateFormatter.checkState(
                    "Unexpected result from SurfaceRequest. Surface was provided twice.",
                    ((SurfaceResult) value).code != 3);
                ((SurfaceTexture) objB).release();
                // After the texture is released, the owning preview drops its pendingRelease
                // reference.
                TextureViewPreview preview = ((TextureSurfaceListener) objA).owner;
                if (preview.pendingRelease != null) {
                    preview.pendingRelease = null;
                }
                break;
        }
    }}
