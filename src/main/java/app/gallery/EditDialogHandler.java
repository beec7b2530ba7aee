/*
 * Builds and answers the alert dialogs of the image edit screen, with the mode given at
 * construction choosing one of three dialogs. create() shows the dialog for the view carried in
 * the message arguments and stores that view in dialogView. handleResult() later reads dialogView
 * and the owning ImageEditView to act on the user's answer. Mode 0 shows the
 * str_image_edit_cancel_original text and, on OK, starts a ProtectImageTask on a new thread. Mode
 * 1 shows a detail text, then closes the editor and logs the kind of edit, and other modes show
 * the str_image_edit_finish text. create() must run before handleResult() for dialogView to be
 * set.
 */
package app.gallery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.io.File;

import app.galvivik.AnalyticsTracker;
import app.camera.AlertDialogHelper;
import app.camera.DialogResult;
import app.camera.ImageItem;
import app.message.BaseMessage;
import app.message.MessageArgs;
import app.share.DispatchConsumer;
import jp.co.fenrovex.ic.ctp.R;

/**
 * 画像編集画面用のアラートハンドラ
 */
public final class EditDialogHandler extends BaseMessage {

    /**
     * View the last dialog was shown for. create() sets it only when the arguments carry a view,
     * and it is null until then, so handleResult() checks it before closing the editor.
     */
    public ImageEditView dialogView;
    /**
     * Fixed at construction: 0 and 1 pick their own dialogs, and any other value picks the third
     * variant in both create() and handleResult().
     */
    public final int mode;
    /**
     * Edit view that owns this handler. It supplies the resources for the message text and the
     * image, crop and rotation state read in handleResult().
     */
    public final ImageEditView owner;

    public EditDialogHandler(ImageEditView imageview, int mode1) {
        super();
        this.mode = mode1;
        this.owner = imageview;
        dialogView = null;
    }

    /**
     * Acts on the user's answer for the current mode. Modes 0 and 1 always return true, and the
     * default branch always returns false.
     */
    @Override
    public final boolean handleResult(MessageArgs args) {
        switch (mode) {
            case 0: {
                ImageEditView view = owner;
                ImageItem item = view.imageData;
                // Work starts only for an OK answer with a loaded image. Any other answer, or a
                // null imageData, just returns true.
                if (args.getResult() == DialogResult.OK && item != null) {
                    view.showProgress();
                    LocalImageManager imgMgr = LocalImageManager.INSTANCE;
                    // Wraps this handler with the tag 6; it is passed to the task as its consumer.
                    DispatchConsumer consumer = new DispatchConsumer(6, this);
                    imgMgr.getClass();
                    // The size comes from the file on disk when the item has a path, and from the
                    // recorded fileSize otherwise. File.length() gives 0 for a missing file.
                    final long size;
                    {
                        String path = item.filePath;
                        if (path != null) {
                            File file = new File(path);
                            size = file.length();
                        }
                        else {
                            size = item.fileSize;
                        }
                    }
                    // The task runs on a new plain thread, so handleResult() returns without
                    // waiting for it.
                    ProtectImageTask task = new ProtectImageTask(item, size, consumer);
                    {
                        Thread thread = new Thread(task);
                        {
                            thread.start();
                        }
                    }
                }
                return true;
            }
            case 1: {
                ImageEditView editView = dialogView;
                // Nothing is closed or logged if create() never stored a view.
                if (editView != null) {
                    editView.closeEditor();

                    AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
                    ImageEditView ownerView = owner;
                    boolean needsResize = ownerView.needsResize;
                    // The crop counts as unchanged when the current rectangle equals the original
                    // one. Any nonzero rotateAngle counts as rotated.
                    boolean hasNoCrop = ownerView.cropRect.equals(ownerView.originalCropRect);
                    boolean hasRotate = ownerView.rotateAngle != 0.0f;

                    if (analytics.mEnabled) {
                        final String resizeStr = needsResize ? "RESIZE" : "NOT_RESIZE";
                        final String KEY_EDIT_TYPE = "edit_type";
                        // Example: a changed crop with angle 90 gives CROP_ROTATE, a changed crop
                        // with angle 0 gives CROP, and an unchanged crop with angle 0 gives
                        // NOT_EDIT.
                        String editType = !hasNoCrop && hasRotate ? "CROP_ROTATE"
                                : !hasNoCrop ? "CROP"
                                : hasRotate ? "ROTATE"
                                : "NOT_EDIT";
                        Bundle bundle = new Bundle();
                        bundle.putString(KEY_EDIT_TYPE, editType);
                        bundle.putString("resize", resizeStr);
                        analytics.mFirebaseAnalytics.logEvent("ctp_single_edit_image", bundle);
                    }
                }
                return true;
            }
            default: {
                // Branches on the DialogResult ordinal. Ordinal 1 closes the editor, ordinals 0
                // and 2 fall through to clear owner.isReleased, and any other ordinal does
                // nothing.
                int ordinal = args.getResult().ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        ImageEditView editView = dialogView;
                        if (editView != null) {
                            editView.closeEditor();
                        }
                        return false;
                    }
                    if (ordinal != 2) {
                        return false;
                    }
                }
                owner.isReleased = false;
                return false;
            }
        }
    }

    /**
     * Every mode builds a new AlertDialogHelper and returns it even when no view is supplied. In
     * that case the dialog is not shown and dialogView keeps its earlier value.
     */
    @Override
    public final Object create(MessageArgs args) {
        switch (mode) {
            case 0: {
                    AlertDialogHelper dialog = new AlertDialogHelper(null);
                    View view = args.getView();
                    if (view != null) {
                        // The cast requires the supplied view to be an ImageEditView; another view
                        // type throws ClassCastException.
                        dialogView = (ImageEditView) view;
                        Context context = dialogView.getContext();
                        String message = owner.getResources().getString(R.string.str_image_edit_cancel_original);
                        dialog.show(context, 1, null, null, message, R.string.str_common_yes, R.string.str_common_no, true, false);
                    }
                    return dialog;
                }
            case 1: {
                    AlertDialogHelper dialog = new AlertDialogHelper(null);
                    View view = args.getView();
                    if (view != null) {
                        dialogView = (ImageEditView) view;
                        Context context = dialogView.getContext();
                        String detail = args.getDetail();
                        // Shows the caller's detail text with a single OK button; 0 is passed for
                        // the second button.
                        dialog.show(context, 1, null, null, detail, R.string.str_common_ok, 0, true, false);
                    }
                    return dialog;
                }
            default: {
                    AlertDialogHelper dialog = new AlertDialogHelper(null);
                    View view = args.getView();
                    if (view != null) {
                        dialogView = (ImageEditView) view;
                        Context context = dialogView.getContext();
                        String message = owner.getResources().getString(R.string.str_image_edit_finish);
                        dialog.show(context, 1, null, null, message, R.string.str_common_yes, R.string.str_common_no, true, false);
                    }
                    return dialog;
                }
        }
    }
}
