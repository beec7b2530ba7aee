/*
 * Pages full-screen images from LocalImageManager's grouped list, one ZoomImageView per page.
 * onBindViewHolder fetches the item for a position, and bindImage shows a thumbnail or
 * placeholder. For media types 2 and 3, bindImage also asks ImageUtils' shared PreviewLoadTask for
 * a preview once scrolling stops on the current image. Each view's tag holds its bound item, which
 * bindImage uses to spot reuse.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import app.camera.ImageItem;
import app.tasks.ZoomScaleListener;
import app.util.LayoutModes;
import jp.co.fenrovex.ic.ctp.R;

public final class ImagePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Bitmap bitmap;
    public ImageItem owner;
    public RecyclerView recyclerView;

    /**
     * Chooses the bitmap by LayoutModes.ordinalOf(fileType): ordinals 0, 3 and 4 get fixed
     * drawables, and the others use the item's own image. An item that is not loaded yet is queued
     * with LocalImageManager, and the view stays unchanged because nothing is set while bitmap is
     * null.
     */
    public static void loadThumbnail(ImageItem item, ZoomImageView view, boolean flagPreviewEvenReuse) {
        Bitmap bitmap = null;
        switch (LayoutModes.ordinalOf(item.fileType)) {
            case 0:
                ImageUtils.initialize();
                bitmap = ImageUtils.drawableToBitmap(view.getContext(), R.drawable.image_question);
                break;
            case 1:
            case 2:
            default:
                if (!item.loaded) {
                    LocalImageManager.INSTANCE.queueLoad(item);
                } else {
                    // Once hasLocalImage is set, the local image wins over the thumbnail. A
                    // fileType 3 item with neither image falls back to the movie drawable.
                    bitmap = item.hasLocalImage ? item.localBitmap : item.thumbnailBitmap;
                    if (bitmap == null && item.fileType == 3) {
                        ImageUtils.initialize();
                        bitmap = ImageUtils.drawableToBitmap(view.getContext(), R.drawable.image_movie);
                    }
                }
                break;
            case 3:
                ImageUtils.initialize();
                bitmap = ImageUtils.drawableToBitmap(view.getContext(), R.drawable.image_wav);
                break;
            case 4:
                ImageUtils.initialize();
                bitmap = ImageUtils.drawableToBitmap(view.getContext(), R.drawable.image_xml_meta);
                break;
        }

        if (bitmap != null) {
            view.setImageWithType(bitmap, PreviewKind.THUMBNAIL, flagPreviewEvenReuse, item);
        }
    }

    @Override
    public final int getItemCount() {
        return LocalImageManager.INSTANCE.getGroupedImages().size();
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so an id names a slot rather than a particular item.
        return (long) position;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView view) {
        this.recyclerView = view;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ContextHolder holder = (ContextHolder) viewHolder;
        ImageItem item = LocalImageManager.INSTANCE.getGroupedImageAt(position);
        ZoomImageView imageView = holder.host;
        this.bindImage(item, imageView);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context;
        // The view acts as its own touch and gesture listener, and scale gestures go to a
        // ZoomScaleListener.
        ZoomImageView imageView = new ZoomImageView(context = parent.getContext(), null, 0);
        imageView.dispImageType = PreviewKind.NONE;
        imageView.transX = 0.0F;
        imageView.transY = 0.0F;
        imageView.scale = 1.0F;
        imageView.canPanLeft = true;
        imageView.canPanRight = true;
        imageView.activePointerId = -1;
        ZoomScaleListener scaleListener = new ZoomScaleListener(imageView, 1);
        imageView.clickListener = null;
        imageView.setOnTouchListener(imageView);
        imageView.matrix = new Matrix();
        imageView.scaleDetector = new ScaleGestureDetector(context, scaleListener);
        imageView.gestureDetector = new GestureDetector(context, imageView);
        // This is the distance a finger must travel before the view treats the touch as a drag.
        imageView.touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // -1 is MATCH_PARENT, so each page fills the list in both directions.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
        return new ContextHolder(imageView);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView view) {
        this.recyclerView = null;
        Bitmap current = this.bitmap;
        // The isRecycled check stops recycle from running twice on the same bitmap.
        if (current != null && !current.isRecycled()) {
            this.bitmap.recycle();
        }

        this.bitmap = null;
        this.owner = null;
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        ZoomImageView imageView = ((ContextHolder) viewHolder).host;
        imageView.fitToView(false);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        ContextHolder holder = (ContextHolder) viewHolder;
        // Clearing the tag makes the next bindImage see no previous item, so it resets
        // dispImageType as it would for a new item.
        holder.host.setImageBitmap(null);
        holder.host.setTag(null);
    }

    public final void bindImage(ImageItem item, ZoomImageView view) {
        // Rebinding the same item passes flagPreviewEvenReuse as true. A different item first
        // marks the display INVALID and passes false.
        ImageItem previousTag = (ImageItem) view.getTag();
        view.setTag(item);
        if (item != null) {
            boolean flagPreviewEvenReuse;
            if (item != previousTag) {
                view.dispImageType = PreviewKind.INVALID;
                flagPreviewEvenReuse = false;
            } else {
                flagPreviewEvenReuse = true;
            }

            int mediaType = item.fileType;
            if (mediaType != 2 && mediaType != 3) {
                loadThumbnail(item, view, flagPreviewEvenReuse);
            } else {
                // Once a preview is shown, the view is left alone, so a thumbnail never replaces
                // it.
                if (view.getDispImageType() != PreviewKind.PREVIEW) {
                // Loads start only when the list is idle (scroll state 0) and the item is the
                // current image, so flinging past pages starts none.
                if (this.recyclerView != null && this.recyclerView.getScrollState() == 0 && item == LocalImageManager.INSTANCE.currentImage) {
                    ImageUtils.initialize();
                    // The weak reference lets a recycled view be collected while its load is still
                    // pending.
                    WeakReference ref = new WeakReference(view);
                    ImageUtils imageUtils = ImageUtils.instance;
                    imageUtils.listener = this;
                    PreviewLoadTask pending = imageUtils.pending;
                    // Only one PreviewLoadTask runs at a time. With none pending, a new one
                    // starts; otherwise the request joins the running task's queue.
                    if (pending == null) {
                        imageUtils.pending = new PreviewLoadTask(item, ref);
                        imageUtils.pending.execute(null);
                    } else {
                        pending.enqueueMedia(item, ref);
                    }
                }

                loadThumbnail(item, view, flagPreviewEvenReuse);
            }} }
        else {
            view.setImageBitmap(null);
        }
    }

}
