/*
 * Supplies the pages of an image pager over ImageBrowser's preview items, with each page a
 * ZoomableImageView. onBindViewHolder() passes the item at a position to bindImage(), which
 * chooses the image source. The source is a cached 1280-pixel JPEG made from a local file, a
 * thumbnail plus an asynchronous preview request through ImageUtils, or a transfer through
 * CameraDownloadManager. Finished previews come back through onResult() and are held in
 * previewBitmap and previewImage until a page with that item shows them. Each view's tag holds its
 * bound item, so late results can tell whether the view still shows the same item.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera2.CommandHandler;
import app.importer.CameraDownloadManager;
import app.importer.DownloadQueue;
import app.importer.ImportItem;
import app.recycler.AdapterRefresher;
import app.recycler.BaseViewHolder;
import androidx.recyclerview.widget.RecyclerView.LayoutParams;
import app.storage.AppPaths;
import app.tasks.ZoomScaleListener;
import app.util.DispatchRunnable;
import browser.ImageBrowser;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageShowingView;
import jp.co.fenrovex.ic.ctp.R;

/**
 * 画像ビューアアダプタクラス
 */
public final class ImageTrayAdapter extends AdapterRefresher implements CacheEntryCallback {

    /**
     * Preview decoded by the loader but not yet shown. It is cleared once drawn, and recycled when
     * the adapter is detached from its RecyclerView.
     */
    public Bitmap previewBitmap;
    /**
     * Item that previewBitmap belongs to. bindImage() compares its object id to reuse the held
     * bitmap when that item's page binds.
     */
    public EosItem previewImage;
    public final com.google.android.material.datepicker.k_2 clickListener;
    /**
     * Set only while the adapter is attached. requestPreview() and the transfer check in
     * bindImage() do nothing while it is null.
     */
    public RecyclerView recyclerView;
    public final ImageRecyclerView owner;

    /**
     * Stable ids come from getItemId(), so the RecyclerView matches pages by object id across data
     * changes.
     */
    public ImageTrayAdapter(ImageRecyclerView owner) {
        super();
        this.recyclerView = null;
        this.clickListener = new com.google.android.material.datepicker.k_2(10, this);
        this.owner = owner;
        this.previewBitmap = null;
        this.previewImage = null;
        this.setHasStableIds(true);
    }

    /**
     * Uses the given bitmap, or else the thumbnail cache keyed by the item's current object id. On
     * a cache miss it queues a thumbnail and leaves the view as it is. loadPreview is passed
     * through to setImage().
     */
    public static void loadThumbnail(
            EosItem item,
            Bitmap preloadedBitmap,
            ZoomableImageView imageView,
            boolean loadPreview)
    {
        Bitmap bitmap = preloadedBitmap;
        if (bitmap == null) {
            ImageBrowser mgr = ImageBrowser.INSTANCE;
            CommandHandler cache = mgr.thumbnailCacheHolder;
            if (cache != null) {
                Integer id = item.getCurrentObjectId();
                bitmap = (Bitmap) ((BitmapLruCache) cache.target).get(id);
            } else {
                bitmap = null;
            }
            if (bitmap == null) {
                mgr.queueThumbnail(item);
            }
        }
        if (bitmap != null) {
            imageView.setImage(bitmap, PreviewKind.THUMBNAIL, loadPreview, item);
        }
    }

    /**
     * Pages exist only in preview mode; any other mode reports zero items, so the pager is empty.
     */
    @Override
    public final int getItemCount() {
        ImageBrowser mgr = ImageBrowser.INSTANCE;
        if (mgr.viewMode == ViewMode2.VIEW_MODE_PREVIEW) {
            return mgr.itemCount;
        }
        else {
            return 0;
        }
    }

    /**
     * Stores every non-null result, then draws it at once only if its view still exists and its
     * tag is the same item. Otherwise the bitmap is kept for bindImage() to pick up by object id.
     */
    @Override
    public final void onResult(CacheEntry result) {
        if (result.bitmap != null) {
            this.previewBitmap = result.bitmap;
            this.previewImage = result.image;
            EosItem tag = this.previewImage;
            String fileName = tag.fileName;
            if (result.viewRef != null){
                final ZoomableImageView imageView = (ZoomableImageView)result.viewRef.get();
                if (imageView != null && tag == imageView.getTag()) {
                    Bitmap previewBitmap = this.previewBitmap;
                    final EosItem previewImage = this.previewImage;
                    imageView.setImage(previewBitmap, PreviewKind.PREVIEW, true, previewImage);
                    ImageBrowser imgMgr = ImageBrowser.INSTANCE;
                    imgMgr.getClass();
                    // Clearing after drawing keeps bindImage() from reusing a bitmap that is
                    // already on screen.
                    this.previewBitmap = null;
                    this.previewImage = null;
                }
            }
        }
    }

    /**
     * Returns -1 for a position without an item, and the item's current object id as a long
     * otherwise.
     */
    @Override
    public final long getItemId(int position) {
        EosItem item = ImageBrowser.INSTANCE.getPreviewItem(position);
        if (item != null) {
            return item.getCurrentObjectId();
        }
        return -1L;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recycler) {
        this.recyclerView = recycler;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        PageViewHolder pageHolder = (PageViewHolder) holder;
        ImageBrowser mgr = ImageBrowser.INSTANCE;
        EosItem item = mgr.getPreviewItem(position);

        // No preloaded bitmap is passed, so thumbnails come from the cache or are queued.
        bindImage(item, null, pageHolder.imageView);
    }

    /**
     * Each page is a match-parent ZoomableImageView that starts unzoomed (scale 1, no pan) with
     * matrix scaling. It has its own scale and gesture detectors and the paging touch slop, and it
     * is its own touch and gesture listener.
     */
    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ZoomableImageView imageView;
        {
            Context ctx = parent.getContext();
            imageView = new ZoomableImageView(ctx, null, 0);
            imageView.dispImageType = PreviewKind.NONE ;
            imageView.panX = 0.0f;
            imageView.panY = 0.0f;
            imageView.scale = 1.0f;
            imageView.canScrollLeft = true;
            imageView.canScrollRight = true;
            // -1 marks that no pointer is being tracked yet.
            imageView.activePointerId = -1;

            ZoomScaleListener scaleListener = new ZoomScaleListener(imageView, 2);

            {
                imageView.setOnTouchListener(imageView);

                imageView.imageMatrix = new Matrix();
                imageView.scaleDetector = new ScaleGestureDetector(ctx, scaleListener);
                imageView.gestureDetector = new GestureDetector(ctx, imageView);
                int touchSlop = ViewConfiguration.get(ctx).getScaledPagingTouchSlop();
                imageView.touchSlop = touchSlop;
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setLayoutParams(new LayoutParams(-1, -1));
            }
        }
        PageViewHolder holder = new PageViewHolder(imageView);
        {
            holder.imageView.setOnClickListener(this.clickListener);
        }
        return holder;
    }

    /**
     * Recycles the held preview bitmap, since no page can show it once the adapter is detached.
     * The isRecycled() check avoids recycling it twice.
     */
    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
        Bitmap bmp = this.previewBitmap;
        if (bmp != null && !bmp.isRecycled()) {
            this.previewBitmap.recycle();
        }
        this.previewBitmap = null;
        this.previewImage = null;
    }

    @Override
    public final void onViewDetachedFromWindow(BaseViewHolder holder) {
        PageViewHolder pageHolder = (PageViewHolder) holder;
        pageHolder.imageView.applyFit(false);
    }

    /**
     * Clearing the tag makes the next bind treat any item as new, so the earlier preview state of
     * the view is not reused.
     */
    @Override
    public final void onViewRecycled(BaseViewHolder holder) {
        PageViewHolder pageHolder = (PageViewHolder) holder;
        pageHolder.imageView.setImageBitmap(null);
        pageHolder.imageView.setTag(null);
    }

    /**
     * Asks ImageUtils for a preview of the current item only, and only while the list is idle
     * (scroll state 0). The path is the item's name, or else its alternate name. Unless
     * isCurrentImage is true, a request for the item ImageUtils already holds is dropped.
     * Otherwise a new PreviewLoadTask starts when none is pending, or the request joins the
     * pending one. Results reach onResult() through utils.callback.
     */
    public final void requestPreview(EosItem item, boolean isCurrentImage, View userData) {
        final RecyclerView recycler = this.recyclerView;
        if (recycler == null) {
            return;
        }
        if (recycler.getScrollState() == 0) {
            String imagePath = null;
            if (item == ImageBrowser.INSTANCE.currentItem) {
                if (item.getName() != null) {
                    imagePath = item.getName();
                } else if (item.getAlternateName() != null) {
                    imagePath = item.getAlternateName();
                } else
                    imagePath = null;
                if (imagePath != null) {
                    if (!isCurrentImage) {
                        ImageUtils.initialize();
                        if (item == ImageUtils.instance.currentItem) {
                            return;
                        }
                    }
                    ImageUtils.initialize();
                    ImageUtils utils = ImageUtils.instance;
                    int orientation = item.getOrientation();
                    // The view is held weakly so a pending load does not keep a recycled page
                    // alive; onResult() checks the reference for null.
                    WeakReference<View> ref = new WeakReference<View>(userData);
                    utils.callback = this;

                    PreviewLoadTask task = utils.pending;
                    if (task == null) {
                        utils.pending = new PreviewLoadTask(imagePath, item, orientation, ref);
                        task = utils.pending;
                        task.execute(null);
                    }
                    else {
                        task.enqueueCameraImage(imagePath, item, orientation, ref);
                    }
                }
            }
        }
    }

    /**
     * Hands the items to CameraDownloadManager with the fixed arguments 7 and 2, and a
     * ResultCallbackAdapter holding this adapter, the list and the view. items must not be empty,
     * because get(0) throws otherwise.
     */
    public final void loadImageBatch(ArrayList<EosItem> items, View view) {
        items.size();
        {
            EosItem head = items.get(0);
            String imagePath = head.fileName;
        }

        CameraDownloadManager.getInstance().enqueueItems(items, 7, 2, new ResultCallbackAdapter(this, items, view), new RecordHolder(2, this));
    }

    /**
     * Binds one item to a page view, first swapping the view's tag so late results for the old
     * item are ignored. The flag bits in unusedIndex are consumed and reset to 0. In preview mode,
     * with a local file and no open camera session, it shows a cached resized copy. Otherwise,
     * convertible items get a thumbnail plus a preview, and items with an existing extra file get
     * a thumbnail and possibly a transfer. Items with neither get an icon or a thumbnail request.
     */
    public final void bindImage(
            EosItem item,
            Bitmap preloadedBitmap,
            ZoomableImageView imageView)
    {
        PreviewKind invalid = PreviewKind.INVALID;
        PreviewKind thumbnail = PreviewKind.THUMBNAIL;
        String imagePath = null;

        EosItem oldItem = (EosItem) imageView.getTag();
        imageView.setTag(item);
        if (item != null) {
            boolean sameItem;
            boolean forcePreview;

            // The same object with the same id means a rebind. Bit 0x1 invalidates a view showing
            // kind ordinal 1, and bit 0x2 invalidates one showing ordinal 0 and forces a new
            // preview request. A different item always invalidates the view.
            if (item == oldItem && item.getCurrentObjectId() == oldItem.getCurrentObjectId()) {
                sameItem = true;
                forcePreview = false;
                int flags = item.unusedIndex;
                if (flags != 0) {
                    int ordinal = imageView.getPreviewKind().ordinal();
                    if (ordinal != 0) {
                        if (ordinal == 1 && (flags & 0x1) != 0) {
                            imageView.dispImageType = invalid;
                        }
                    } else if ((flags & 0x2) != 0) {
                        imageView.dispImageType = invalid;
                        forcePreview = true;
                    }
                }
            }
            else {
                imageView.dispImageType = invalid;
                sameItem = false;
                forcePreview = false;
            }

            item.unusedIndex = 0;
            ImageBrowser mgr = ImageBrowser.INSTANCE;
            ViewMode2 mode = mgr.viewMode;

            // The local path is read only in preview mode. In other modes imagePath stays null,
            // and the branch for items without a local file runs.
            if (mode == ViewMode2.VIEW_MODE_PREVIEW) {
                imagePath = item.getName();
            }

            if (imagePath != null && new File(imagePath).exists()) {
                EOSCore core = EOSCore.sharedInstance;
                EOSCamera connectedCamera = core.connectedCamera;
                // The local cache path is used only when no camera is connected or its session is
                // closed.
                if (connectedCamera == null || !connectedCamera.sessionOpen) {
                    if (imageView.getPreviewKind() != thumbnail) {
                        loadThumbnail(item, preloadedBitmap, imageView, sameItem);
                    }
                    SelectTrayCache.instance.getClass();
                    File rootPath = AppPaths.getCacheDir();
                    File dir = new File(rootPath, "SelectTrayItemCache");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File previewDir = new File(dir, "PreviewImage");
                    if (!previewDir.exists()) {
                        previewDir.mkdirs();
                    }
                    // The cache file is named after item.fileName, so two items with the same file
                    // name share one cached preview.
                    File cacheEntry = new File(previewDir, item.fileName);
                    String cachePath = cacheEntry.getAbsolutePath();
                    File existing = new File(cachePath);
                    if (!existing.exists()) {
                        // 長辺 1280px に縮小したプレビュー画像をキャッシュに作成する
                        int orientationVal = item.getOrientation();
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath, opts);
                        ImageUtils.initialize();
                        int degrees = ImageUtils.getRotationDegrees(orientationVal);
                        {
                            int targetWidth, targetHeight;
                            int width = opts.outWidth;
                            int height = opts.outHeight;
                            final int targetSize = 1280;
                            // Example: a 6000×4000 landscape image gives 1280×853 (853.33
                            // truncated), and a 4000×6000 portrait image gives 853×1280. The
                            // unrotated bounds are scaled, and the rotation degrees are passed to
                            // resizeJpeg().
                            if (width > height) {
                                targetHeight = (int)((float)(height) / (float)(width) * targetSize);
                                targetWidth = targetSize;
                            }
                            else {
                                targetWidth = (int)((float)(width) / (float)(height) * targetSize);
                                targetHeight = targetSize;
                            }
                            ImageUtils.initialize();
                            ImageUtils utils = ImageUtils.instance;
                            ImageUtils.resizeJpeg(imagePath, targetWidth, cachePath, targetHeight, degrees);
                        }
                    }
                    // The cached copy is decoded on the binding thread. A failed decode returns
                    // null and clears the image.
                    imageView.setImageBitmap(BitmapFactory.decodeFile(cachePath));
                } else if (ImageBrowser.isConvertible(item)) {
                    // A view already showing a preview is left as it is. Otherwise a held preview
                    // with the same object id is shown and released at once. If there is none, a
                    // thumbnail is shown first and a preview load is requested.
                    if (imageView.getPreviewKind() != PreviewKind.PREVIEW) {
                        EosItem previewItem = this.previewImage;
                        if (previewItem != null && item.getCurrentObjectId() == previewItem.getCurrentObjectId())
                        {
                            item.getCurrentObjectId();
                            item.getOrientation();
                            imageView.setImage(this.previewBitmap, PreviewKind.PREVIEW, sameItem, this.previewImage);
                            item.unusedIndex = 0;
                            this.previewImage = null;
                            this.previewBitmap = null;
                        }
                        else {
                            if (imageView.getPreviewKind() != thumbnail) {
                                loadThumbnail(item, preloadedBitmap, imageView, sameItem);
                            }
                            item.getOrientation();
                            requestPreview(item, forcePreview, imageView);
                        }
                    }
                } else if (item.itemKind == 3 && item.getExtraInfo() != null) {
                    String extra = item.getExtraInfo();
                    File extraFile = new File(extra);
                    if (extraFile.exists() && imageView.getPreviewKind() != thumbnail) {
                        loadThumbnail(item, preloadedBitmap, imageView, sameItem);
                    }
                }
            } else {
                boolean needsThumb = true;
                if (item.getExtraInfo() != null) {
                    String extra = item.getExtraInfo();
                    File extraFile = new File(extra);
                    if (extraFile.exists()) {
                        PreviewKind type = imageView.getPreviewKind();
                        if (type != thumbnail) {
                            loadThumbnail(item, preloadedBitmap, imageView, sameItem);
                        }
                        EosItem curr = mgr.currentItem;
                        if (item == curr) {
                            RecyclerView recycler = this.recyclerView;
                            // A transfer is considered only for the current item, while the list
                            // is idle, the item is convertible and importing is allowed.
                            if (recycler != null && recycler.getScrollState() == 0
                                    && ImageBrowser.isConvertible(item) && mgr.canImport) {
                                // 取得済みの画像は優先度が 3 のときだけ転送を行う
                                boolean transferReady = true;
                                // Items with a name transfer only at priority 3, which is read
                                // under the item's monitor. Items without a name always qualify.
                                if (item.getName() != null) {
                                    int priority;
                                    synchronized (item) {
                                        priority = item.priority;
                                    }
                                    if (priority != 3) {
                                        transferReady = false;
                                    }
                                }

                                if (transferReady && ImageBrowser.isConvertible(item)) {
                                    if (item != mgr.currentItem) {
                                        Marker marker = this.owner.singleImageCallback;
                                        if (marker != null) {
                                            MIXImageShowingView display = (MIXImageShowingView) marker;
                                            display.completeProgress();
                                        }
                                    } else {
                                        ArrayList<EosItem> itemList = new ArrayList<>(1);
                                        itemList.add(item);
                                        DownloadQueue queue = CameraDownloadManager.getInstance().pendingQueue;
                                        ImportItem current;
                                        if (queue != null) {
                                            current = queue.currentItem;
                                        } else {
                                            current = null;
                                        }
                                        EosItem file = null;
                                        if (current != null) {
                                            file = current.file;
                                        }
                                        // If the download queue's current item already has this
                                        // object id, loadImageBatch() is called directly.
                                        // Otherwise the running transfer is stopped, and a
                                        // DispatchRunnable (code 5) holding the list and view is
                                        // passed as the stop callback.
                                        if (file != null && file.currentObjectId == item.currentObjectId) {
                                            this.loadImageBatch(itemList, imageView);
                                        } else {
                                            DispatchRunnable callback = new DispatchRunnable(this, itemList, imageView, 5);
                                            CameraDownloadManager.getInstance().stopTransfer(false, callback);
                                        }
                                    }
                                }
                            }
                        }
                        // An existing extra file counts as handled even when no transfer started.
                        needsThumb = false;
                    }
                }
                if (needsThumb) {
                    // Media type 2 and item kind 4 get fixed placeholder drawables. Anything else
                    // is cleared and queued for a thumbnail, and in preview mode the progress view
                    // is hidden.
                    if (item.getMediaType() == 2) {
                        imageView.setThumbnail(R.drawable.image_question, item);
                    }
                    else if (item.itemKind == 4) {
                        imageView.setThumbnail(R.drawable.image_wav, item);
                    }
                    else {
                        imageView.setImageBitmap(null);

                        if (mgr.viewMode == ViewMode2.VIEW_MODE_PREVIEW)
                        {
                            Marker marker = this.owner.singleImageCallback;
                            if (marker != null)
                            {
                                MIXImageShowingView display = (MIXImageShowingView)marker;
                                display.progressView.setVisibility(View.GONE);
                            }
                        }

                        mgr.requestThumbnail(0, item);
                    }
                }
            }
        }
        else {
            // A null item only clears the image; the tag was already set to null above.
            imageView.setImageBitmap(null);
        }
        if (item != null) {
            item.getExtraInfo();
        }
    }
}
