/*
 * Shows one local image for cropping and straightening. loadBitmaps decodes the file at full size
 * and at half size, each turned by the image's orientation. setupCropView places a transparent
 * bitmap of the preview's size in the crop view so the frame works in preview pixels, shows the
 * real preview in rotateImageView, and builds the tick lists for the rotation scales. The rotation
 * angle comes from ±0.2° step buttons (rotateStep) or from scale scrolling that snaps to ticks
 * (snapRotation); both go through setRotate, which rotates and enlarges the preview with
 * zero-length animations. CropOverlayView sits just below the crop view and is kept in step by
 * updateRotateOverlay and updateCropOverlay. loadBitmaps must run before setupCropView, and
 * setupCropView before resetEdit, rotateStep or snapRotation, because those use the preview, the
 * scale views and the tick lists.
 */
package app.gallery;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import app.meltefen.mix.MessageBus;
import app.camera.AppSettings;
import app.camera.ImageItem;
import app.importer.ImportListener;
import app.camera2.CommandHandler;
import app.dialog.DialogHandler;
import jp.co.fenrovex.ic.cameraconnect.common.MIXGradientView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageEditAspectListView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageShowingView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXScaleHorizontalScrollView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXScaleVerticalScrollView;
import jp.co.fenrovex.ic.ctp.R;
import app.scene.AppLaunchHelper;
import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessagePriority;
import touch.EditTouchListener;
import importer.ImportStateUiUpdater;

/**
 * Keeps all edit state in public fields. The static helpers below take the view as an argument and
 * change those same fields, so instance and static methods share one set of state.
 */
public final class ImageEditView extends RelativeLayout implements ImageEditCallback {
    /**
     * Upper bound on the angle's magnitude in degrees. setRotate and setDegreeText check it, and
     * it matches the scale range of ±225 ticks at five ticks per degree.
     */
    private static final float DEGREE_VALUE_MAX = 45.0f;
    /**
     * Below this magnitude the label reads "0.00", so a leftover such as -0.001 after many ±0.2
     * steps does not print as "-0.00".
     */
    private static final float DEGREE_VALUE_ZERO = 0.01f;
    /**
     * Full-resolution decode, already turned by the image orientation; saveImage replaces it with
     * its scaled and turned-back result.
     */
    public Bitmap originalBitmap;
    /**
     * Decoded with inSampleSize 2, so each side is about half of originalBitmap. Crop rectangles
     * are in this bitmap's pixels: updateCropOverlay divides by its size and getEditedImageSize
     * doubles them.
     */
    public Bitmap previewBitmap;
    /**
     * Tick labels -225..225 for the horizontal scale. Index i in this list, landscapeTickValues
     * and tickOffsets all refer to the same tick.
     */
    public ArrayList<Integer> tickValues;
    /**
     * The same ticks negated, so the vertical scale counts in the opposite direction.
     */
    public ArrayList<Integer> landscapeTickValues;
    /**
     * Scroll position of each tick: i * degreeSpacing, starting at 0.
     */
    public ArrayList<Float> tickOffsets;
    /**
     * Pixel gap between neighbouring ticks, which is the scale length divided by 450 gaps.
     */
    public float degreeSpacing;
    /**
     * Target size for the scaling in saveImage; it must be set whenever needsResize is true.
     */
    public Size editSize;
    public MIXScaleVerticalScrollView verticalScaleView;
    public MIXScaleHorizontalScrollView horizontalScaleView;
    /**
     * Created once by showProgress; null means no dialog has been made yet.
     */
    public Dialog progressDialog = null;
    public LinearLayout rotatePortraitLayout = null;
    public LinearLayout rotateLandscapeLayout = null;
    public MIXImageEditAspectListView aspectListPortrait = null;
    public MIXImageEditAspectListView aspectListLandscape = null;
    public final DelayedHideTask progressCloser = new DelayedHideTask(this, 1);
    public boolean isReleased;
    /**
     * When set, resetEdit returns at once.
     */
    public boolean isClosing;
    /**
     * Baseline crop; saveEdit and getEditedImageSize compare against it to decide whether the crop
     * changed.
     */
    public Rect originalCropRect;
    /**
     * Current crop in previewBitmap pixels, stored by updateCropOverlay.
     */
    public Rect cropRect;
    /**
     * Last displayed-image rectangle from updateRotateOverlay; updateCropOverlay falls back to it
     * when the crop view has no usable image bounds.
     */
    public Rect imageRect;
    /**
     * Degrees, positive or negative. setRotate only stores values within ±DEGREE_VALUE_MAX.
     */
    public float rotateAngle;
    /**
     * Zoom of the last ScaleAnimation. The next animation starts from it, so each change continues
     * from what is on screen.
     */
    public float rotateScale;
    public boolean needsResize;
    public boolean keepAspectRatio;
    public ImageButton rotateMinusHorizontalButton;
    public ImageButton rotatePlusPortraitButton;
    public Button rotateMinusVerticalButton;
    public Button rotatePlusVerticalButton;
    /**
     * closeEditor casts this to CommandHandler and reads its target as a WeakReference to the
     * MIXLocalImageActivity, so it must be that kind of object.
     */
    public ImportListener viewRemoveCallback;
    public final DialogHandler editCallback;
    public final EditDialogHandler portraitCallback;
    public final EditDialogHandler landscapeCallback;
    /**
     * Passed to MessageBus with MSG_ID_IMAGE_EDIT_FINISH by saveEdit.
     */
    public final EditDialogHandler finishCallback;
    public final MIXLocalImageActivity hostActivity;
    /**
     * In this class it is read only by getMinCropSize, to get the Display.
     */
    public final MIXLocalImageActivity displayContext;
    /**
     * Created here; setupCropView inserts it into cropContainer directly before cropImageView.
     */
    public final CropOverlayView rotateOverlay;
    public final ImageItem imageData;
    public final ConstraintLayout cropContainer;
    /**
     * Shows a fully transparent bitmap, so only its frame, handles and guides are visible.
     */
    public final CropImageView cropImageView;
    /**
     * Shows the real preview. setRotate rotates and scales it through animations.
     */
    public final ImageView rotateImageView;
    public final RelativeLayout portraitRotateController;
    public final RelativeLayout landscapeRotateController;
    public final ImageButton undoButton;
    public final ImageButton resetButton;
    public final Button saveButton;
    public final Button closeButton;
    public final LinearLayout aspectAreaPortrait;
    public final LinearLayout aspectAreaLandscape;
    public final TextView horizontalDegreeText;
    public final TextView verticalDegreeText;
    public final View verticalDegreeSpace;
    public final MIXGradientView horizontalGradientView;
    public final MIXGradientView verticalGradientView;
    /**
     * Bottom margin of cropContainer as inflated. updateOrientation restores it in portrait and
     * uses 0 in landscape.
     */
    public int bottomMargin;
    /**
     * A Configuration orientation constant, kept up to date by updateOrientation.
     */
    public int orientation;

    /**
     * Builds and wires the view but loads no image. Call loadBitmaps and then setupCropView before
     * any rotation or reset.
     */
    public ImageEditView(MIXLocalImageActivity activity, MIXLocalImageActivity displayContext, ImageItem imageItem) {
        super(activity);

        this.isReleased = false;
        this.isClosing = false;
        this.originalCropRect = new Rect();
        this.cropRect = new Rect();
        this.imageRect = new Rect();
        this.rotateAngle = 0.0f;
        this.rotateScale = 1.0f;
        this.needsResize = false;
        this.keepAspectRatio = false;
        this.rotateMinusHorizontalButton = null;
        this.rotatePlusPortraitButton = null;
        this.rotateMinusVerticalButton = null;
        this.rotatePlusVerticalButton = null;
        this.viewRemoveCallback = null;

        // Attached to cropImageView further down.
        EditTouchListener touchListener = new EditTouchListener(1, this);
        this.editCallback = new DialogHandler((KeyEvent.Callback) this, 8);
        this.portraitCallback = new EditDialogHandler(this, 0);
        this.landscapeCallback = new EditDialogHandler(this, 1);
        this.finishCallback = new EditDialogHandler(this, 2);

        // Must come before every findViewById below, or they would return null.
        inflate(activity, R.layout.image_edit_view, this);
        this.hostActivity = activity;
        this.displayContext = displayContext;
        this.rotateOverlay = new CropOverlayView(this.hostActivity);
        this.imageData = imageItem;
        this.cropContainer = findViewById(R.id.image_edit_crop_view);
        this.cropImageView = findViewById(R.id.image_edit_crop_image_view);
        this.rotateImageView = findViewById(R.id.image_edit_rotate_image_view);
        this.portraitRotateController = findViewById(R.id.image_edit_rotate_controller_portrait);
        this.landscapeRotateController = findViewById(R.id.image_edit_rotate_controller_landscape);
        this.rotatePortraitLayout = findViewById(R.id.image_edit_rotate_layout_portrait);
        this.rotateLandscapeLayout = findViewById(R.id.image_editl_rotate_layout_landscape);
        this.aspectListPortrait = findViewById(R.id.image_edit_aspect_list_port);
        this.aspectListLandscape = findViewById(R.id.image_edit_aspect_list_land);
        // Both aspect lists start hidden.
        this.aspectListPortrait.setVisibility(View.GONE);
        this.aspectListLandscape.setVisibility(View.GONE);
        this.undoButton = findViewById(R.id.image_edit_undo_btn);
        this.resetButton = findViewById(R.id.image_edit_reset_btn);
        this.saveButton = findViewById(R.id.image_edit_save_btn);
        this.closeButton = findViewById(R.id.image_edit_close_btn);
        this.aspectAreaPortrait = findViewById(R.id.image_edit_aspect_area_portrait);
        this.aspectAreaLandscape = findViewById(R.id.image_edit_aspect_area_landscape);
        this.horizontalDegreeText = findViewById(R.id.image_edit_current_degree_text);
        this.verticalDegreeText = findViewById(R.id.image_edit_vertical_current_degree_text);
        this.verticalDegreeSpace = findViewById(R.id.image_edit_vertical_current_degree_space);
        this.horizontalGradientView = findViewById(R.id.image_edit_horizontal_rotate_controller_gradient_portrait);
        this.verticalGradientView = findViewById(R.id.image_edit_vertical_rotate_controller_gradient);

        // The margin is read before updateOrientation runs below. In landscape that call sets it
        // to 0, so reading it later would lose the portrait value.
        final ViewGroup.LayoutParams layoutParams = this.cropContainer.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            this.bottomMargin = ((ConstraintLayout.LayoutParams) layoutParams).bottomMargin;
        }

        this.orientation = this.getContext().getResources().getConfiguration().orientation;

        int temp_screen_padding = 0;
        int temp_image_margin = 0;

        // Portrait pads all four sides the same. Landscape pads only top and bottom, leaving left
        // and right at 0.
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            temp_image_margin = getResources().getDimensionPixelSize(R.dimen.image_edit_image_padding_portrait);
            temp_screen_padding = temp_image_margin;
        } else {
            temp_image_margin = getResources().getDimensionPixelSize(R.dimen.image_edit_image_padding_landscape_vertical);
        }
        // Both image views get identical padding so the two images are laid out in the same area.
        cropImageView.setPadding(temp_screen_padding, temp_image_margin, temp_screen_padding, temp_image_margin);
        rotateImageView.setPadding(temp_screen_padding, temp_image_margin, temp_screen_padding, temp_image_margin);

        // The four rotate buttons must be found before updateOrientation, which sets their
        // visibility; those fields are null until then.
        this.rotatePlusPortraitButton = findViewById(R.id.image_edit_portrait_rotate_plus_btn);
        this.rotatePlusPortraitButton.setOnClickListener(new EditPanelToggleListener(this, 0));

        this.rotateMinusHorizontalButton = findViewById(R.id.image_edit_horizontal_rotate_minus_btn);
        this.rotateMinusHorizontalButton.setOnClickListener(new EditPanelToggleListener(this, 1));

        this.rotatePlusVerticalButton = findViewById(R.id.image_edit_vertical_rotate_plus_btn);
        this.rotatePlusVerticalButton.setOnClickListener(new EditPanelToggleListener(this, 2));

        this.rotateMinusVerticalButton = findViewById(R.id.image_edit_vertical_rotate_minus_btn);
        this.rotateMinusVerticalButton.setOnClickListener(new EditPanelToggleListener(this, 3));

        this.updateOrientation(this.orientation);
        // Undo is hidden until the angle moves away from 0.
        this.undoButton.setVisibility(View.INVISIBLE);

        // With a null item the reset button keeps its inflated visibility.
        if (imageItem != null) {
            boolean resettable = imageItem.resettable;
            this.resetButton.setVisibility(resettable ? View.VISIBLE : View.INVISIBLE);
        }

        this.cropImageView.setOnTouchListener(touchListener);
        // EditActionListener modes 0 to 3 go to save, close, undo and reset; mode 4 is shared by
        // both aspect buttons.
        this.saveButton.setOnClickListener(new EditActionListener(this, 0));
        this.closeButton.setOnClickListener(new EditActionListener(this, 1));
        this.undoButton.setOnClickListener(new EditActionListener(this, 2));
        this.resetButton.setOnClickListener(new EditActionListener(this, 3));

        EditActionListener aspectListener = new EditActionListener(this, 4);
        this.findViewById(R.id.image_edit_aspect_button_portrait).setOnClickListener(aspectListener);
        this.findViewById(R.id.image_edit_aspect_button_landscape).setOnClickListener(aspectListener);

        // One listener object serves both aspect lists.
        androidx.camera.lifecycle.c_2 aspectSelectListener = new androidx.camera.lifecycle.c_2(18, this);
        this.aspectListPortrait.setOnAspectSelectedListener(aspectSelectListener);
        this.aspectListLandscape.setOnAspectSelectedListener(aspectSelectListener);

        // Portrait uses a horizontal scale control, landscape a vertical one.
        this.portraitRotateController.addView(new ScaleSettingView(activity));
        this.landscapeRotateController.addView(new VerticalScaleSettingView(activity));
    }

    /**
     * Sets the crop back to the stored aspect mode and the angle back to 0. It needs setupCropView
     * to have run, since it uses both scale views.
     */
    public static void resetEdit(final ImageEditView imageEditView) {
        if (imageEditView.isClosing) {
            return;
        }
        // Stops any fling in progress so it does not keep moving a scale after it is set back to
        // zero.
        if (!imageEditView.horizontalScaleView.scroller.isFinished()) {
            imageEditView.horizontalScaleView.scroller.forceFinished(true);
        }
        if (!imageEditView.verticalScaleView.scroller.isFinished()) {
            imageEditView.verticalScaleView.scroller.forceFinished(true);
        }

        imageEditView.cropImageView.setEnabled(true);

        // The crop part runs only once a drawable and the preview exist.
        if (imageEditView.cropImageView != null && imageEditView.cropImageView.getDrawable() != null && imageEditView.previewBitmap != null) {
            AppSettings appSettings = AppSettings.INSTANCE;
            final int mode = appSettings.getImageCropAspectMode();
            final CropImageView.CropMode imageCropRatio = appSettings.getImageCropRatio();

            CropImageView cropImageView1 = imageEditView.cropImageView;
            final CropImageView.CropMode fitImage = CropImageView.CropMode.FIT_IMAGE;

            // Chooses a mode that is set before applyAspectMode sets the stored one. For example,
            // a stored FIT_IMAGE gives FREE here, and any other stored mode gives FIT_IMAGE.
            CropImageView.CropMode aspectRatio = CropImageView.CropMode.FREE;
            if (fitImage != imageCropRatio) {
                aspectRatio = fitImage;
            }

            cropImageView1.setCropMode(aspectRatio);

            // applyAspectMode writes the same mode back to settings and returns the mode used for
            // the label.
            aspectRatio = imageEditView.applyAspectMode(mode);

            // Reads the frame back from the library after the mode change and rounds it to whole
            // pixels, then stores it and updates the overlay.
            final Rect cropRect = new Rect();
            imageEditView.cropImageView.getActualCropRect().round(cropRect);

            imageEditView.updateCropOverlay(cropRect);

            imageEditView.updateAspectText(mode, aspectRatio);
        }

        // The angle is zeroed first because setRotate animates from rotateAngle. The call then
        // goes from 0 to 0, and the scale works out to cos 0 + 0 = 1.
        imageEditView.rotateAngle = 0.0f;
        imageEditView.setDegreeText(imageEditView.rotateAngle);
        imageEditView.setRotate(-imageEditView.rotateAngle);

        // Setting the value to 0 and then scrolling to its position centres both scales on the
        // zero tick.
        MIXScaleHorizontalScrollView horizontalScaleView = imageEditView.horizontalScaleView;
        horizontalScaleView.setScrollValue(0);
        int pos = horizontalScaleView.scaleView.getValuePosition();
        horizontalScaleView.scrollTo(pos, 0);

        MIXScaleVerticalScrollView verticalScaleView = imageEditView.verticalScaleView;
        verticalScaleView.setScrollValue(0);
        pos = verticalScaleView.scaleView.getValuePosition();
        verticalScaleView.scrollTo(0, pos);

        imageEditView.undoButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Moves the angle by 0.2° per call, clockwise when true. The bound is checked before the step,
     * so 44.9 can still become 45.1; after that, further steps in that direction are refused and
     * setDegreeText keeps the old label.
     */
    public static void rotateStep(final ImageEditView imageEditView, final boolean clockwise) {
        // Clockwise stops at +45 or more, counter-clockwise at -45 or less.
        if ((!clockwise || !(imageEditView.rotateAngle >= 45.0f))) {
            if (!clockwise) {
                if (imageEditView.rotateAngle <= -45.0f) {
                    return;
                }
            }

            // Stops any fling so it does not move the scales away from the stepped position.
            if (!imageEditView.horizontalScaleView.scroller.isFinished()) {
                imageEditView.horizontalScaleView.scroller.forceFinished(true);
            }

            if (!imageEditView.verticalScaleView.scroller.isFinished()) {
                imageEditView.verticalScaleView.scroller.forceFinished(true);
            }

            float temp = imageEditView.rotateAngle;
            float newAngle;
            if (clockwise) {
                newAngle = 0.2f + temp;
            } else {
                newAngle = temp + -0.2f;
            }

            // rotateAngle is updated before setRotate, so that call both starts and ends at the
            // new angle.
            imageEditView.rotateAngle = newAngle;
            imageEditView.setRotate(newAngle);
            imageEditView.setDegreeText(newAngle);

            // the scale has five ticks per degree
            int scrollPos = (int) (imageEditView.rotateAngle * 5.0f);

            // The cast truncates toward zero, so an accumulated angle such as 1.1999999 maps to
            // tick 5, not 6. getValueForLabel turns the tick label into a scroll position.
            MIXScaleHorizontalScrollView horizontalScaleView = imageEditView.horizontalScaleView;
            int adjustedPos = horizontalScaleView.scaleView.getValueForLabel(scrollPos);
            horizontalScaleView.scrollTo(adjustedPos, 0);

            MIXScaleVerticalScrollView verticalScaleView = imageEditView.verticalScaleView;
            adjustedPos = verticalScaleView.scaleView.getValueForLabel(scrollPos);
            verticalScaleView.scrollTo(0, adjustedPos);

            // Stepping back to exactly 0 leaves the undo button's visibility as it was.
            if (imageEditView.rotateAngle != 0.0f) {
                imageEditView.undoButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Decodes imageData's file twice, full size and half size, and turns both by the image's
     * orientation. With a null item or path, nothing is loaded and both fields keep their earlier
     * values.
     */
    public static void loadBitmaps(ImageEditView imageEditView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        // Uses the same matrix for both decodes, so the two bitmaps keep the same orientation.
        Matrix matrix = new Matrix();
        float orientation = (float) imageEditView.getOrientation();
        matrix.postRotate(orientation);

        ImageItem imageItem = imageEditView.imageData;
        String filePath = null;
        if (imageItem != null) {
            filePath = imageItem.getFilePath();
        }

        if (filePath != null) {
            // decodeFile may return null for an unreadable file. Loading then stops without
            // creating the rotated bitmaps.
            imageEditView.originalBitmap = BitmapFactory.decodeFile(filePath, options);
            if (imageEditView.originalBitmap == null) {
                return;
            }

            Bitmap sourceBitmap = imageEditView.originalBitmap;
            int width = sourceBitmap.getWidth();
            int height = imageEditView.originalBitmap.getHeight();
            // Replaces the upright-decoded bitmap with the turned copy, using filtering.
            imageEditView.originalBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);

            // Halves each side; for example, 4000x3000 decodes to about 2000x1500.
            options.inSampleSize = 2;
            imageEditView.previewBitmap = BitmapFactory.decodeFile(filePath, options);
            // If this decode fails, previewBitmap stays null. resetEdit and updateCropOverlay
            // check for that.
            if (imageEditView.previewBitmap == null) {
                return;
            }

            sourceBitmap = imageEditView.previewBitmap;
            width = sourceBitmap.getWidth();
            height = imageEditView.previewBitmap.getHeight();
            imageEditView.previewBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, width, height, matrix, true);
        }
    }

    /**
     * Needs a non-null previewBitmap. It sets up the crop view, the overlay, both scales and the
     * tick lists, and can run again, since the overlay is removed before it is added back.
     */
    public static void setupCropView(ImageEditView imageEditView) {
        int width = imageEditView.previewBitmap.getWidth();
        int height = imageEditView.previewBitmap.getHeight();
        // Color 0 is fully transparent ARGB. The crop view therefore shows only its frame, while
        // its coordinates match the preview's pixel size.
        Bitmap overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlayBitmap);

        Paint paint = new Paint();
        paint.setColor(0);

        float drawWidth = (float) imageEditView.previewBitmap.getWidth();
        float drawHeight = (float) imageEditView.previewBitmap.getHeight();
        canvas.drawRect(0.0f, 0.0f, drawWidth, drawHeight, paint);

        BitmapDrawable drawable = new BitmapDrawable(imageEditView.hostActivity.getResources(), overlayBitmap);
        imageEditView.cropImageView.setImageDrawable(drawable);
        imageEditView.rotateImageView.setImageBitmap(imageEditView.previewBitmap);

        imageEditView.cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        imageEditView.cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        // The drawable is set before this, because getMinCropSize returns 400 while the crop view
        // has no drawable.
        imageEditView.cropImageView.setMinFrameSizeInPx(imageEditView.getMinCropSize());

        imageEditView.cropImageView.setHandleSizeInDp(12);

        Resources resources = imageEditView.getResources();
        // The same transparent color is used for the background and the outside-of-frame overlay,
        // so neither hides anything.
        int transparentColor1 = resources.getColor(R.color.layout_edit_photo_crop_view_crop_transparent, imageEditView.getContext().getTheme());
        imageEditView.cropImageView.setBackgroundColor(transparentColor1);

        int transparentColor2 = imageEditView.getResources().getColor(R.color.layout_edit_photo_crop_view_crop_transparent, imageEditView.getContext().getTheme());
        imageEditView.cropImageView.setOverlayColor(transparentColor2);

        imageEditView.cropImageView.setTouchPaddingInDp(22);
        // Applies the current angle to the label and the preview.
        imageEditView.cropImageView.setRotation(0.0f);
        imageEditView.setDegreeText(imageEditView.rotateAngle);
        imageEditView.setRotate(-imageEditView.rotateAngle);

        // Clears the old rectangles and detaches the overlay. addView throws if the child already
        // has a parent, so a second call would fail without the removal.
        CropOverlayView overlayView = imageEditView.rotateOverlay;
        overlayView.dimRect = null;
        overlayView.clearRect = null;
        overlayView.frameRect = null;
        overlayView.invalidate();
        imageEditView.cropContainer.removeView(overlayView);
        imageEditView.updateRotateOverlay();

        // Inserting at the crop view's index puts the overlay just before it in drawing order, so
        // the crop frame is drawn on top.
        int cropIndex = imageEditView.cropContainer.indexOfChild(imageEditView.cropImageView);
        imageEditView.cropContainer.addView(overlayView, cropIndex);

        // The scale views are looked up here rather than in the constructor, and this view is
        // registered as their scroll listener.
        MIXScaleHorizontalScrollView horizontalScaleView = imageEditView.findViewById(R.id.scale_scroll_view);
        imageEditView.horizontalScaleView = horizontalScaleView;
        horizontalScaleView.setRotateScrollViewListener(imageEditView);

        horizontalScaleView = imageEditView.horizontalScaleView;
        horizontalScaleView.setScrollValue(0);
        horizontalScaleView.scrollTo(horizontalScaleView.scaleView.getValuePosition(), 0);

        MIXScaleVerticalScrollView verticalScaleView = imageEditView.findViewById(R.id.vertical_scale_scroll_view);
        imageEditView.verticalScaleView = verticalScaleView;
        verticalScaleView.setRotateScrollViewListener(imageEditView);

        verticalScaleView = imageEditView.verticalScaleView;
        verticalScaleView.setScrollValue(0);
        verticalScaleView.scrollTo(0, verticalScaleView.scaleView.getValuePosition());

        // Uses the scale that is visible in the current orientation. For example, a 900 px scale
        // gives 2 px per tick, or 10 px per degree.
        if (imageEditView.orientation == Configuration.ORIENTATION_PORTRAIT) {
            imageEditView.degreeSpacing = imageEditView.horizontalScaleView.getScaleAreaLength() / 450.0f;
        } else {
            imageEditView.degreeSpacing = imageEditView.verticalScaleView.getScaleAreaLength() / 450.0f;
        }

        imageEditView.tickValues = new ArrayList<>();
        imageEditView.landscapeTickValues = new ArrayList<>();
        imageEditView.tickOffsets = new ArrayList<>();

        // Produces 451 ticks from -225 to 225, which is ±45° at five ticks per degree. The offsets
        // run from 0 to 450 * degreeSpacing.
        float position = 0.0f;
        for (int value = -225; value <= 225; value++) {
            imageEditView.tickValues.add(value);
            imageEditView.landscapeTickValues.add(-value);
            imageEditView.tickOffsets.add(position);
            position += imageEditView.degreeSpacing;
        }
    }

    /**
     * Static entry point for getEditedImageSize.
     */
    public static Size getEditedSizeOf(final ImageEditView imageEditView) {
        return imageEditView.getEditedImageSize();
    }

    /**
     * Maps preview coordinates to full-size ones, since the preview is decoded at half size. For
     * example, (10,20,110,220) becomes (20,40,220,440).
     */
    public static Rect doubleRect(Rect rect) {
        return new Rect(rect.left * 2, rect.top * 2, rect.right * 2, rect.bottom * 2);
    }

    /**
     * Returns originalBitmap's size when the crop view's frame equals originalCropRect. Otherwise
     * it returns the doubled cropRect, with each side at least 400.
     */
    private Size getEditedImageSize() {
        float fWidth = (float) originalBitmap.getWidth();
        float fHeight = (float) originalBitmap.getHeight();

        Rect actualRect = new Rect();
        cropImageView.getActualCropRect().round(actualRect);

        if (!actualRect.equals(originalCropRect)) {
            float cropWidth = (float) Math.max(doubleRect(cropRect).width(), 400);
            float cropHeight = (float) Math.max(doubleRect(cropRect).height(), 400);

            // Keeping the aspect ratio scales the other side from the full image. For example, a
            // 3000x4000 image with a width of 400 gives 4000*400/3000 = 533.33; that is not even,
            // so it becomes 534.33 and is truncated to 534.
            if (keepAspectRatio) {
                if (cropWidth == 400.0f) {
                    fHeight = fHeight * cropWidth / fWidth;
                    if (fHeight % 2.0f != 0.0f) {
                        fHeight += 1.0f;
                    }
                    fWidth = cropWidth;
                } else {
                    // The width is clamped at 400 only when the height is not. If the height is at
                    // 400, the width is derived the same way; otherwise the doubled crop sides are
                    // used as they are.
                    if (cropHeight == 400.0f) {
                        fWidth = fWidth * cropHeight / fHeight;
                        if (fWidth % 2.0f != 0.0f) {
                            fWidth += 1.0f;
                        }
                    } else {
                        fWidth = cropWidth;
                    }
                    fHeight = cropHeight;
                }
            } else {
                fWidth = cropWidth;
                fHeight = cropHeight;
            }
        }

        return new Size((int) fWidth, (int) fHeight);
    }

    /**
     * Bounds of the drawn image in cropContainer coordinates, since the view's left and top are
     * added. Indices 0 and 4 of the matrix are the x and y scales, and the image is centred. For
     * example, a 2000x1500 drawable at 0.5 in a 1080 px view gives a 1000 px width starting 40 px
     * in. Returns null with no view or drawable.
     */
    private Rect getImageRectInsideCropImageView() {
        if (this.cropImageView == null) {
            return null;
        }
        Drawable drawable = this.cropImageView.getDrawable();
        if (drawable == null) {
            return null;
        } else {
            float[] matrix3x3 = new float[9];
            this.cropImageView.getImageMatrix().getValues(matrix3x3);
            float scale = Math.min(matrix3x3[0], matrix3x3[4]);
            int width = Math.round(((float) drawable.getIntrinsicWidth()) * scale);
            int height = Math.round(((float) drawable.getIntrinsicHeight()) * scale);
            Rect rect = new Rect();
            rect.left = this.cropImageView.getLeft();
            rect.left += Math.round(((float) (this.cropImageView.getWidth() - width)) * 0.5f);
            rect.top = this.cropImageView.getTop();
            rect.top += Math.round(((float) (this.cropImageView.getHeight() - height)) * 0.5f);
            rect.right = rect.left + width;
            rect.bottom = rect.top + height;
            return rect;
        }
    }

    /**
     * Same centring as above, but relative to rotateImageView's own top-left and truncating
     * instead of rounding. The view must have a drawable.
     */
    private Rect getImageRectInsideImageView() {
        Rect rect = new Rect();

        float[] matrix3x3 = new float[9];
        this.rotateImageView.getImageMatrix().getValues(matrix3x3);

        float scale = Math.min(matrix3x3[0], matrix3x3[4]);
        int width = Math.round((float) this.rotateImageView.getDrawable().getIntrinsicWidth() * scale);
        int height = Math.round((float) this.rotateImageView.getDrawable().getIntrinsicHeight() * scale);

        rect.left = (int) ((float) (this.rotateImageView.getWidth() - width) * 0.5f);
        rect.top = (int) ((float) (this.rotateImageView.getHeight() - height) * 0.5f);
        rect.right = rect.left + width;
        rect.bottom = rect.top + height;

        return rect;
    }

    /**
     * Minimum crop frame in view pixels: the scale from the half-size bitmap to the screen, times
     * 200 half-size pixels, which is 400 full-size pixels. It returns 400 when there is no
     * drawable or no Display.
     */
    private int getMinCropSize() {
        if (this.cropImageView.getDrawable() == null) {
            return 400;
        }

        AppLaunchHelper appLaunchHelper = AppLaunchHelper.getInstance();
        appLaunchHelper.getClass();

        Display display = null;
        if (this.displayContext != null) {
            // Context.getDisplay throws UnsupportedOperationException for a context that is not
            // tied to a display; that is treated as no display.
            try {
                display = this.displayContext.getDisplay();
            } catch (UnsupportedOperationException e) {
                display = null;
            }
        }

        if (display == null) {
            return 400;
        }

        float viewWidth = (float) this.cropImageView.getWidth();
        float viewHeight = (float) this.cropImageView.getHeight();
        float bitmapWidth = (float) this.originalBitmap.getWidth() / 2.0f;
        float bitmapHeight = (float) this.originalBitmap.getHeight() / 2.0f;

        float viewAspect = viewWidth / viewHeight;
        float bitmapAspect = bitmapWidth / bitmapHeight;

        // An image is portrait here when it is taller than it is wide.
        boolean isPortrait = bitmapAspect < 1.0f;

        float paddingVertical = (float) (this.cropImageView.getPaddingTop() * 2);
        float paddingHorizontal = (float) (this.cropImageView.getPaddingLeft() * 2);

        // scale of the displayed image relative to the half-size bitmap, depending on which side fills the view
        float minLength;
        int rotation = display.getRotation();
        // Rotation 0 or 2, the natural orientation or upside down: the width fits unless the image
        // is portrait and narrower than the view. For example, with a 1080x1500 view, 40 px side
        // padding and a 1500x2000 half bitmap, 0.75 is not below 0.72, so the result is
        // (1080-80)/1500 = 0.667, giving 133.
        if (rotation == 0 || rotation == 2) {
            if (!isPortrait || !(bitmapAspect < viewAspect)) {
                minLength = (viewWidth - paddingHorizontal) / bitmapWidth;
            } else {
                minLength = (viewHeight - paddingVertical) / bitmapHeight;
            }
        } else if (rotation == 1 || rotation == 3) {
            if (!isPortrait && bitmapAspect > viewAspect) {
                minLength = (viewWidth - paddingHorizontal) / bitmapWidth;
            } else {
                minLength = (viewHeight - paddingVertical) / bitmapHeight;
            }
        } else {
            // Any other rotation value gives a scale of 0, and so a minimum of 0.
            minLength = 0.0f;
        }

        return (int) (minLength * 200.0f);
    }

    /**
     * Degrees from the item's orientation value, or 0 with no item. loadBitmaps turns by this
     * amount and saveImage by its negative, so the saved file goes back to the stored orientation.
     */
    private int getOrientation() {
        if (this.imageData != null) {
            return ImageUtils.getRotationDegrees(this.imageData.orientation);
        }
        return 0;
    }

    /**
     * rotateImageView's bounds in its parent's coordinates.
     */
    private Rect getRotateViewRect() {
        return new Rect(
                this.rotateImageView.getLeft(),
                this.rotateImageView.getTop(),
                this.rotateImageView.getRight(),
                this.rotateImageView.getBottom()
        );
    }

    /**
     * Rotates the bitmap, cuts out the largest centred rectangle with the source's aspect ratio,
     * and scales it back to about the source size. It returns null if any step throws.
     */
    public static Bitmap rotateBitmap(final Bitmap sourceBitmap, final float rotationDegrees) {
        try {
            double radians = Math.abs(rotationDegrees) * Math.PI / 180.0;

            float originalWidth = (float) sourceBitmap.getWidth();
            float originalHeight = (float) sourceBitmap.getHeight();

            Matrix rotateMatrix = new Matrix();
            rotateMatrix.setRotate(rotationDegrees);
            Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, (int) originalWidth, (int) originalHeight, rotateMatrix, true);

            float widthForCrop = (float) rotatedBitmap.getWidth();
            float heightForCrop = (float) rotatedBitmap.getHeight();
            float originalAspectRatio = originalWidth / originalHeight;

            // centred crop of the rotated image that keeps the original aspect ratio
            float baseLength = originalAspectRatio < 1.0f ? originalWidth / (widthForCrop / heightForCrop) : originalHeight;
            int targetHeight = (int) (baseLength / (originalAspectRatio * Math.abs(Math.sin(radians)) + Math.abs(Math.cos(radians))));
            float limitedHeight = targetHeight;
            int targetWidth = (int) (originalAspectRatio * limitedHeight);
            int cropLeft = (int) ((widthForCrop - ((float) targetWidth)) * 0.5f);
            int cropTop = (int) ((heightForCrop - limitedHeight) * 0.5f);

            Bitmap croppedBitmap = Bitmap.createBitmap(rotatedBitmap, cropLeft, cropTop, targetWidth, targetHeight);

            int outputWidth = sourceBitmap.getWidth();
            int outputHeight = sourceBitmap.getHeight();
            int croppedWidth = croppedBitmap.getWidth();
            int croppedHeight = croppedBitmap.getHeight();
            // Takes the smaller ratio so neither side goes past the source size.
            float finalScale = Math.min((float) outputWidth / (float) croppedWidth, (float) outputHeight / (float) croppedHeight);

            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(finalScale, finalScale);

            return Bitmap.createBitmap(croppedBitmap, 0, 0, croppedWidth, croppedHeight, scaleMatrix, false);
        } catch (Exception e) {
            e.toString();
            return null;
        }
    }

    /**
     * The rotation scale was scrolled (MIXScaleHorizontalScrollView / MIXScaleVerticalScrollView
     * pass their scroll offset): the angle snaps to the nearest tick.
     */
    public final void onScaleScrolled(int scrollPos) {
        // tickOffsets is null until setupCropView, so scrolling before that is ignored.
        if (this.tickOffsets != null) {
            snapRotation(scrollPos);
        }
    }

    /**
     * Values beyond ±45 leave the current text unchanged.
     */
    private void setDegreeText(final float degrees) {
        if (Math.abs(degrees) > DEGREE_VALUE_MAX) {
            return;
        }

        String text;
        if (Math.abs(degrees) < DEGREE_VALUE_ZERO) {
            text = "0.00";
        } else {
            // Locale.US keeps a dot as the decimal mark; a German locale would give "1,20".
            text = String.format(Locale.US, "%.2f", degrees);
        }

        this.horizontalDegreeText.setText(text);
        this.verticalDegreeText.setText(text);
    }

    /**
     * Rotates and zooms the preview about its centre with zero-length animations, so the new state
     * is applied at once and held by fillAfter. The preview must have a drawable.
     */
    private void setRotate(float rotateValue) {
        // The animation starts from the old rotateAngle, so it must be built before the assignment
        // below.
        RotateAnimation rotateAnimation = new RotateAnimation(
                this.rotateAngle,
                rotateValue,
                this.getImageRectInsideImageView().centerX(),
                this.getImageRectInsideImageView().centerY()
        );

        rotateAnimation.setDuration(0L);
        if (Math.abs(rotateValue) <= DEGREE_VALUE_MAX) {
            this.rotateAngle = rotateValue;
        }

        // The zoom is |cos| + r*|sin|, where r is the long side over the short side; this enlarges
        // the turned image to cover its frame. A 4:3 image at 10° gives 0.985 + 1.333*0.174 =
        // 1.216, and 0° gives 1.
        double abs_angle = rotateValue * Math.PI / 180.0;
        float original_img_width = (float) this.rotateImageView.getDrawable().getIntrinsicWidth();
        float original_img_height = (float) this.rotateImageView.getDrawable().getIntrinsicHeight();
        double width = (Math.max(original_img_width / original_img_height, original_img_height / original_img_width) * Math.abs(Math.sin(abs_angle)));
        float compensatedLong = (float) ((Math.abs(Math.cos(abs_angle)) + width));
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                this.rotateScale,
                compensatedLong,
                this.rotateScale,
                compensatedLong,
                this.getImageRectInsideImageView().centerX(),
                this.getImageRectInsideImageView().centerY()
        );

        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(0L);
        // Stored so the next ScaleAnimation starts from this zoom.
        this.rotateScale = compensatedLong;

        // Both animations share one interpolator and are kept after they end.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(true);

        this.rotateImageView.startAnimation(animationSet);
    }

    /**
     * Stores the aspect mode in settings, then sets the crop mode from the stored ratio and
     * returns the mode to use for the label.
     */
    public final CropImageView.CropMode applyAspectMode(int mode) {
        AppSettings appSettings = AppSettings.INSTANCE;
        String key = "IMAGE_CROP_ASPECT_MODE";

        // commit writes synchronously. With no editor, nothing is stored, and the check below
        // reads the previously stored mode instead of the argument.
        if (appSettings.editor != null) {
            appSettings.editor.putInt(key, mode);
            appSettings.editor.commit();
        }

        CropImageView.CropMode imageCropRatio = appSettings.getImageCropRatio();

        // For CUSTOM, mode 100 gives 3:2, mode 101 gives 2:3, and any other mode falls back to
        // FIT_IMAGE.
        if (imageCropRatio == CropImageView.CropMode.CUSTOM) {
            int mode2 = appSettings.getImageCropAspectMode();
            int[] aspectValue = null;
            if (mode2 != 100) {
                if (mode2 == 101) {
                    int[] intAspect = {2, 3};
                    aspectValue = intAspect;
                }
            } else {
                int[] intAspect = {3, 2};
                aspectValue = intAspect;
            }

            if (aspectValue != null) {
                this.cropImageView.setCropMode(CropImageView.CropMode.CUSTOM);
                int width = aspectValue[0];
                int height = aspectValue[1];
                CropImageView cropImageView2 = this.cropImageView;
                int h1 = cropImageView2.mAnimationDurationMillis;

                if (!(width == 0 || height == 0)) {
                    // Sets the library's mode and ratio fields directly and recalculates the frame
                    // using the view's animation duration.
                    cropImageView2.mCropMode = CropImageView.CropMode.CUSTOM;
                    cropImageView2.mCustomRatio = new PointF(width, height);
                    cropImageView2.recalculateFrameRect(h1);
                }
                return imageCropRatio;
            }

            CropImageView cropImageView2 = this.cropImageView;
            CropImageView.CropMode fitImage = CropImageView.CropMode.FIT_IMAGE;
            cropImageView2.setCropMode(fitImage);
            return fitImage;
        }

        this.cropImageView.setCropMode(imageCropRatio);
        return imageCropRatio;
    }

    /**
     * Works on whatever originalBitmap holds when called. It scales to editSize when needsResize
     * is set, turns it back by the image orientation, and writes a JPEG at quality 95 to the given
     * path.
     */
    public final void saveImage(String filePath) {
        cropRect.equals(originalCropRect);
        if (needsResize) {
            // Filtering is off for this scaling.
            originalBitmap = Bitmap.createScaledBitmap(
                    originalBitmap,
                    editSize.getWidth(),
                    editSize.getHeight(),
                    false
            );
        }

        Matrix matrix = new Matrix();
        // A negative angle undoes the loadBitmaps turn; for example, an image loaded turned 90° is
        // saved turned -90° from that.
        matrix.postRotate((float) (-getOrientation()));

        Bitmap source_bitmap = originalBitmap;
        int x = 0;
        int y = 0;
        int width = source_bitmap.getWidth();
        int height = originalBitmap.getHeight();
        originalBitmap = Bitmap.createBitmap(source_bitmap, x, y, width, height, matrix, true);

        File file = new File(filePath);
        ImageUtils.saveJpeg(originalBitmap, file, 95);
    }

    /**
     * Only the first call creates and shows a dialog, because the field is not reset here. It
     * cannot be cancelled, so Back does not dismiss it.
     */
    public final void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = new Dialog(getContext(), R.style.CCStyleNoTitleNoBackDialogStyle);
            this.progressDialog.setContentView(R.layout.common_processing_progress_view);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    /**
     * Empties this view, schedules a DelayedHideTask for 300 ms later on the main thread, and,
     * through viewRemoveCallback, detaches the editor from the activity and refreshes it.
     */
    public final void closeEditor() {
        ViewGroup viewGroup = new WeakReference<>(this).get();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedHideTask(this, 0), 300L);

            if (viewRemoveCallback != null) {
                MIXLocalImageActivity activity = (MIXLocalImageActivity) ((WeakReference) ((CommandHandler) viewRemoveCallback).target).get();
                if (activity != null) {
                    // Removes the editor from its parent, clears the activity's reference, and
                    // dismisses the edit-state message before refreshing.
                    if (activity.imageEditView != null) {
                        ViewGroup parent = (ViewGroup) activity.imageEditView.getParent();
                        if (parent != null) {
                            parent.removeView(activity.imageEditView);
                        }
                        activity.imageEditView = null;
                        MessageBus messageBus = MessageBus.getDefaultInstance();
                        MessageId messageId = MessageId.MSG_ID_IMAGE_EDIT_STATE;
                        messageBus.dismissMessage(messageId);
                        activity.postRefresh();

                        LocalImageManager imageManager;
                        imageManager = LocalImageManager.INSTANCE;
                        ImageItem imageItem = imageManager.currentImage;

                        // Tells the list view that the current image changed so its display is
                        // updated.
                        MIXLocalImageShowingView showingView = activity.showingView;
                        if (showingView != null) {
                            if (imageItem != null) {
                                showingView.notifyItemChanged(imageItem);
                            }
                        }

                        activity.postRefresh();
                        ViewMode viewMode;
                        viewMode = imageManager.viewMode;
                    }
                    // -1 is SCREEN_ORIENTATION_UNSPECIFIED, which lifts any fixed orientation.
                    activity.setRequestedOrientation(-1);
                }
            }
        }
    }

    /**
     * Posts a high-priority finish message that carries this view when the crop or the angle
     * changed, and closes at once otherwise. If enqueueMessage returns false, nothing is posted
     * and the editor stays open.
     */
    public final void saveEdit() {
        if (!cropRect.equals(originalCropRect) || rotateAngle != 0.0f) {
            MessageBus messageBus = MessageBus.getDefaultInstance();
            MessagePriority messagePriority = MessagePriority.PRIORITY_HIGH;
            MessageId messageId = MessageId.MSG_ID_IMAGE_EDIT_FINISH;
            if (messageBus.enqueueMessage(messageId, messagePriority, finishCallback)) {
                MessageArgs messageArgs = new MessageArgs(messageId);
                messageArgs.setView(this);
                MessageBus.getDefaultInstance().postMessage(messageArgs, false);
            }
        } else {
            closeEditor();
        }
    }

    /**
     * Switches between the portrait and landscape controls and adjusts the crop area's bottom
     * margin.
     */
    public final void updateOrientation(int orientation) {
        int newMargin;

        this.orientation = orientation;

        ViewGroup.LayoutParams layoutParams = this.cropContainer.getLayoutParams();
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
            if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                newMargin = 0;
            } else {
                newMargin = this.bottomMargin;
            }
            // setLayoutParams is called only when the margin actually changes, since it requests a
            // new layout.
            if (marginLayoutParams.bottomMargin != newMargin) {
                marginLayoutParams.bottomMargin = newMargin;
                this.cropContainer.setLayoutParams(marginLayoutParams);
            }
        }

        // 2 and 1 are the landscape and portrait Configuration values. Any other value changes no
        // visibility, though the margin above still uses the portrait value.
        if (orientation == 2) {  /* Configuration.ORIENTATION_LANDSCAPE */
            this.aspectAreaPortrait.setVisibility(View.GONE);
            this.aspectAreaLandscape.setVisibility(View.VISIBLE);
            this.portraitRotateController.setVisibility(View.GONE);
            this.landscapeRotateController.setVisibility(View.VISIBLE);
            this.horizontalDegreeText.setVisibility(View.GONE);
            this.verticalDegreeText.setVisibility(View.VISIBLE);
            this.verticalDegreeSpace.setVisibility(View.VISIBLE);
            this.horizontalGradientView.setVisibility(View.GONE);
            this.verticalGradientView.setVisibility(View.VISIBLE);
            this.rotateMinusHorizontalButton.setVisibility(View.GONE);
            this.rotatePlusPortraitButton.setVisibility(View.GONE);
            this.rotateMinusVerticalButton.setVisibility(View.VISIBLE);
            this.rotatePlusVerticalButton.setVisibility(View.VISIBLE);
        } else if (orientation == 1) { /* Configuration.ORIENTATION_PORTRAIT */
            this.aspectAreaPortrait.setVisibility(View.VISIBLE);
            this.aspectAreaLandscape.setVisibility(View.GONE);
            this.portraitRotateController.setVisibility(View.VISIBLE);
            this.landscapeRotateController.setVisibility(View.GONE);
            this.horizontalDegreeText.setVisibility(View.VISIBLE);
            this.verticalDegreeText.setVisibility(View.GONE);
            this.verticalDegreeSpace.setVisibility(View.GONE);
            this.horizontalGradientView.setVisibility(View.VISIBLE);
            this.verticalGradientView.setVisibility(View.GONE);
            this.rotateMinusHorizontalButton.setVisibility(View.VISIBLE);
            this.rotatePlusPortraitButton.setVisibility(View.VISIBLE);
            this.rotateMinusVerticalButton.setVisibility(View.GONE);
            this.rotatePlusVerticalButton.setVisibility(View.GONE);
        }
    }

    /**
     * Snaps the scroll position to the nearest tick and applies that angle. For example, with a 2
     * px spacing and a scroll of 5: 5 <= 0+1 and 5 <= 2+1 fail, and 5 <= 4+1 matches index 2.
     * Portrait then gives 223/5 = 44.6, so setRotate(-44.6); landscape gives setRotate(44.6).
     */
    public final void snapRotation(final int scrollX) {
        float scrollPosition = scrollX;
        boolean found = false;
        float halfDegree = this.degreeSpacing / 2.0f;

        // pick the first tick whose offset reaches the scroll position, or the last tick
        for (int index = 0; !found && index < this.tickOffsets.size(); index++) {
            if (index == this.tickOffsets.size() - 1 || scrollPosition <= (this.tickOffsets.get(index) + halfDegree)) {
                int degreeValue = 0;
                if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    degreeValue = -(tickValues.get(index));
                } else {
                    degreeValue = -(landscapeTickValues.get(index));
                }
                // Ticks are fifths of a degree, so every result stays within ±45 and setRotate
                // always stores it.
                float angle = degreeValue / 5.0f;
                this.setRotate(-angle);
                this.setDegreeText(this.rotateAngle);

                if (angle != 0.0f) {
                    undoButton.setVisibility(View.VISIBLE);
                }

                found = true;
            }
        }
    }

    /**
     * Lays out the overlay: dimming over the rotate view, with a clear window and a closed frame
     * path around the displayed image. If a crop exists, the window is then narrowed to it.
     */
    public final void updateRotateOverlay() {
        Rect rect = getImageRectInsideImageView();
        Rect rect2 = getRotateViewRect();

        // In landscape, the right edge is pulled in by the distance from the vertical degree
        // text's left edge to the controller's right edge.
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int leftX = this.landscapeRotateController.getRight() - this.verticalDegreeText.getLeft();
            rect2.right -= leftX;
        }

        this.rotateOverlay.dimRect = rect2;
        this.rotateOverlay.clearRect = rect;
        this.rotateOverlay.frameRect = rect;

        this.rotateOverlay.cropPath = new Path();

        this.rotateOverlay.cropPath.moveTo(this.rotateOverlay.frameRect.left, this.rotateOverlay.frameRect.top);
        this.rotateOverlay.cropPath.lineTo(this.rotateOverlay.frameRect.right, this.rotateOverlay.frameRect.top);
        this.rotateOverlay.cropPath.lineTo(this.rotateOverlay.frameRect.right, this.rotateOverlay.frameRect.bottom);
        this.rotateOverlay.cropPath.lineTo(this.rotateOverlay.frameRect.left, this.rotateOverlay.frameRect.bottom);
        this.rotateOverlay.cropPath.lineTo(this.rotateOverlay.frameRect.left, this.rotateOverlay.frameRect.top);

        this.rotateOverlay.invalidate();

        // Kept as the fallback rectangle for updateCropOverlay.
        this.imageRect = rect;
        // Runs after clearRect is set above, so a stored crop replaces the whole-image window.
        if (this.cropRect != null && !this.cropRect.isEmpty()) {
            this.updateCropOverlay(this.cropRect);
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // View positions change on every layout, such as rotation or resize, so the overlay
        // rectangles are recomputed each time.
        this.updateRotateOverlay();
    }

    /**
     * Posts an ImportStateUiUpdater with mode 3 and the flag after one second; the task gets a
     * weak reference to this view rather than the view itself.
     */
    public final void postDelayedRotate(boolean negativeDegrees) {
        WeakReference<ImageEditView> weakReference = new WeakReference<>(this);
        ((ImageEditView) weakReference.get()).postDelayed(new ImportStateUiUpdater(3, negativeDegrees, weakReference), 1000L);
    }

    /**
     * Modes 100 and 101 show 3:2 and 2:3 whatever the ratio is. Otherwise the label comes from the
     * ratio's ordinal, and an ordinal above 6 leaves it empty. Both aspect icons are shown in
     * every case.
     */
    public final void updateAspectText(final int aspectMode, final CropImageView.CropMode aspectRatio) {
        String label;

        TextView aspectTextPortrait = findViewById(R.id.image_edit_aspect_text_portrait);
        TextView aspectTextLandscape = findViewById(R.id.image_edit_aspect_text_landscape);

        if (aspectMode == 100) {
            label = "3:2";
        } else if (aspectMode == 101) {
            label = "2:3";
        } else {
            label = "";

            // Depends on the constant order of CropImageView.CropMode. Reordering that enum changes the labels
            // shown here.
            switch (aspectRatio.ordinal()) {
                case 0:
                    label = "" + getContext().getString(R.string.str_image_edit_aspect_ratio_original);
                    break;
                case 1:
                    label = "4:3";
                    break;
                case 2:
                    label = "3:4";
                    break;
                case 3:
                    label = "1:1";
                    break;
                case 4:
                    label = "16:9";
                    break;
                case 5:
                    label = "9:16";
                    break;
                case 6:
                    label = "" + getContext().getString(R.string.str_image_edit_aspect_ratio_free);
                    break;
                default:
                    break;
            }
        }

        aspectTextPortrait.setText(label);
        aspectTextLandscape.setText(label);

        findViewById(R.id.image_edit_aspect_icon_portrait).setVisibility(View.VISIBLE);
        findViewById(R.id.image_edit_aspect_icon_landscape).setVisibility(View.VISIBLE);
    }

    /**
     * Maps a crop in preview pixels onto the screen and sets it as the overlay's clear window.
     * Nothing happens, and cropRect is not stored, when the crop is null or the preview is missing
     * or has zero size.
     */
    public final void updateCropOverlay(final Rect cropCropRect) {
        if (cropCropRect != null) {
            if (this.previewBitmap != null) {
                if (this.previewBitmap.getWidth() != 0 && previewBitmap.getHeight() != 0) {
                    this.cropRect = cropCropRect;

                    Rect rect = getImageRectInsideCropImageView();
                    if (rect == null || rect.isEmpty()) {
                        rect = this.imageRect;
                    }

                    // The scale is the displayed size over the preview size. For example, a
                    // 2000x1500 preview shown at (40,100)-(1040,850) gives 0.5, so the crop
                    // (200,300,1200,900) becomes (140,250,640,550).
                    float scale_x = ((float) rect.width()) / ((float) previewBitmap.getWidth());
                    float scale_y = ((float) rect.height()) / ((float) previewBitmap.getHeight());

                    Rect displayRect = new Rect(
                            Math.round(((float) cropRect.left) * scale_x) + rect.left,
                            Math.round(((float) cropRect.top) * scale_y) + rect.top,
                            rect.left + Math.round(scale_x * ((float) cropRect.right)),
                            rect.top + Math.round(scale_y * ((float) cropRect.bottom))
                    );

                    // Clamps to the image. A crop that does not overlap it falls back to the whole
                    // image rectangle, and if the image rectangle is empty the mapped crop is used
                    // as it is.
                    if (!rect.isEmpty()) {
                        Rect intersectedRect = new Rect(displayRect);

                        if (!intersectedRect.intersect(rect)) {
                            intersectedRect = new Rect(rect);
                        }
                        displayRect = intersectedRect;
                    }

                    this.rotateOverlay.clearRect = displayRect;
                    this.rotateOverlay.invalidate();
                }
            }
        }
    }

    /**
     * setRotate reads this drawable's intrinsic size for its zoom, so the bitmap's shape affects
     * later rotations.
     */
    public void setThumbnail(final Bitmap bitmap) {
        this.rotateImageView.setImageBitmap(bitmap);
    }

    /**
     * Must be a CommandHandler whose target is a WeakReference to the activity, because
     * closeEditor casts it that way.
     */
    public void setViewRemoveCallback(final ImportListener callback) {
        this.viewRemoveCallback = callback;
    }
}
