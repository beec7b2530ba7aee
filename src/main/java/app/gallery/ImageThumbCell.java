/*
 * Builds a reusable grid or list cell that inflates one layout once, caches its child views, and
 * is then rebound to either a remote camera item through bindItem or a local item through
 * setCellInfo. Both bind paths wrap the item in an ImageInfo held in cellInfo, fill the shared
 * texts through setInfoContents, set the thumbnail and selection indicators from the ImageBrowser
 * or LocalImageManager singletons, refresh the order badge and finally run the static
 * bindCallback. The static size and view mode are shared by every cell, so configure should run
 * before cells are bound and measured. Taps and long presses reach the showing views through
 * weakly held grid callbacks, and the camera branch is always tried before the local one.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.ImageItem;
import app.camera2.CommandHandler;
import app.ui.DeferredSectionUpdate;
import app.importer.CameraDownloadManager;
import app.dialog.IptcData;
import app.dialog.IptcWriter;
import app.transfer.AnimationRestarter;
import app.transfer.ScreenStateConsumer;
import app.transfer.TransferState;
import app.util.LayoutModes;

import browser.ImageBrowser;

import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.FileFormat;
import com.fenrovex.eos.RatingValue;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import jp.co.fenrovex.ic.cameraconnect.common.MIXCircleProgressView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageShowingView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXIptcPrimaryInfoView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageShowingView;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Thumbnail grid cell.
 *
 * <p>Shows either a camera item ({@link EosItem}) or a local item
 * ({@link ImageItem}) with its thumbnail, info texts, selection state and
 * transfer status, and forwards taps and long presses to weakly referenced
 * callbacks.
 */
public final class ImageThumbCell extends ConstraintLayout implements View.OnClickListener, View.OnLongClickListener {

    /** Counter for auto-incrementing create IDs on new cell instances */
    public static int createCount;
    /** Unique create ID for this cell instance */
    public int createId;
    /** Width applied to the thumbnail file block */
    public static int cellWidth;
    /** Height applied to the thumbnail file block */
    public static int cellHeight;
    /** Current view mode (1 = list, 2 = tile) used to determine layout configuration */
    public static int viewMode = 1;

    /** Base layout container holding the entire cell */
    public final ConstraintLayout baseLayout;
    /** Spacer sized to the configured cell dimensions */
    public final Space fileBlock;
    /** Thumbnail image view displaying the media preview */
    public final ImageView thumbnailImage;
    /** Perforation frame shown around movie thumbnails */
    public final ConstraintLayout perforationView;
    /** Image view for movie thumbnails */
    public final ImageView movieThumbnailImage;
    /** Circular progress indicator */
    public final MIXCircleProgressView circleProgress;
    /** Selection area that also receives taps */
    public final View selectBaseView;
    /** Selection indicator image */
    public final ImageView selectImg;
    /** Text view for multi-select order number display */
    public final TextView selectCount;
    /** Layout shown instead of the order number when it exceeds 99 */
    public final LinearLayout selectCount99Plus;
    /** Multi-select indicator view */
    public final View selectMultiImg;
    /** Status icon showing transfer state */
    public final ImageView statusImg;
    /** Imported-state icon */
    public final ImageView importedImg;
    /** Protect-state icon */
    public final ImageView protectImg;
    /** Rating icon */
    public final ImageView ratingImg;
    /** Metadata icon */
    public final ImageView metaImg;
    /** Edited-metadata icon */
    public final ImageView editedMetaImg;
    /** Camera audio icon */
    public final ImageView audioCameraImg;
    /** Smartphone audio icon */
    public final ImageView audioSmartphoneImg;
    /** Icon for H.264 codec */
    public final ImageView codecH264Img;
    /** Icon for HEVC codec */
    public final ImageView codecHevcImg;
    /** Icon for XF-AVC codec */
    public final ImageView codecXfAvcImg;
    /** Icon for XF-HEVC codec */
    public final ImageView codecXfHevcImg;
    /** Proxy icon */
    public final ImageView proxyImg;
    /** Chunk icon */
    public final ImageView chunkImg;
    /** Edit icon */
    public final ImageView editImg;
    /** Primary IPTC info view for tile mode display */
    public MIXIptcPrimaryInfoView tileImageInfo = null;
    /** Movie info overlay container for tile mode display */
    public final ConstraintLayout tileMovieInfo;
    /** Movie duration icon for tile mode display */
    public final ImageView tileMovieDurationIcon;
    /** Movie duration text for tile mode display */
    public final TextView tileMovieDurationText;
    /** Audio icon for the movie info overlay in tile mode */
    public final ImageView tileMovieAudioIcon;
    /** Audio text for the movie info overlay in tile mode */
    public final TextView tileMovieAudioText;
    /** Movie info text for the movie info overlay in tile mode */
    public final TextView tileMovieInfoText;
    /** List info container holding name, date, size */
    public final ConstraintLayout listInfo;
    /** Primary IPTC info view of the list mode row */
    public MIXIptcPrimaryInfoView listIptcInfo = null;
    /** File name text view */
    public final TextView listNameText;
    /** File date text view */
    public final TextView listDateText;
    /** File size text view */
    public final TextView listSizeText;
    /** Movie duration icon for list mode display */
    public final ImageView listMovieDurationIcon;
    /** Movie duration text for list mode display */
    public final TextView listMovieDurationText;
    /** Audio icon for the movie info overlay in list mode */
    public final ImageView listMovieAudioIcon;
    /** Audio text for the movie info overlay in list mode */
    public final TextView listMovieAudioText;
    /** Movie format text for list mode display */
    public final TextView listMovieFormatText;
    /** Metadata icon (list) */
    public final ImageView listMetaImg;
    /** Edited-metadata icon (list) */
    public final ImageView listEditedMetaImg;
    /** Codec icon (list) */
    public final ImageView listCodecImg;
    /** Recording format icon (list) */
    public final ImageView listRecFormatImg;
    /** Record icon (list) */
    public final ImageView listRecordImg;
    /** Edited icon (list) */
    public final ImageView listEditedImg;
    /** Rating icon (list) */
    public final ImageView listRatingImg;
    /** Protected icon (list) */
    public final ImageView listProtectedImg;

    /** Selection drawable for single selection */
    public final Drawable selectDrawable;
    /** Selection drawable for ordered multi selection */
    public final Drawable selectOrderDrawable;

    /** Current data item linked to this cell */
    public EosItem item = null;
    /** Local media data linked to this cell (for local image browser) */
    public ImageItem localItem = null;
    /**
     * Wrapper around the bound item: bindItem stores a CameraItemInfo and setCellInfo a
     * CommandHandler built with 25. onMeasure and refreshCellState read its status code, so a bind
     * has to run before either of them.
     */
    public ImageInfo cellInfo = null;
    /** Position of this cell in the container */
    public int position = -1;

    /**
     * Lookup from rating value to rating drawable resource id, declared raw so keys and values are
     * plain Objects.
     */
    public final androidx.collection.ArrayMap ratingIcons;

    {
        // Instance initializer: it runs for every new cell after the superclass constructor and
        // before the constructor body, so the map is complete before any bind.
        ratingIcons = new androidx.collection.ArrayMap();
        // One entry per rating value from 1 to 5; any other rating value has no key here.
        ratingIcons.put(RatingValue.EOS_RATING_VALUE_1, R.drawable.image_property_rating_1);
        ratingIcons.put(RatingValue.EOS_RATING_VALUE_2, R.drawable.image_property_rating_2);
        ratingIcons.put(RatingValue.EOS_RATING_VALUE_3, R.drawable.image_property_rating_3);
        ratingIcons.put(RatingValue.EOS_RATING_VALUE_4, R.drawable.image_property_rating_4);
        ratingIcons.put(RatingValue.EOS_RATING_VALUE_5, R.drawable.image_property_rating_5);
    }

    /** Consumer applied to the cell after each bind; chosen by configure(). */
    public static Consumer bindCallback;

    /** Weak reference to the remote cell tap callback */
    public WeakReference itemTapCallbackRef = null;

    /** Weak reference to the local cell tap callback */
    public WeakReference localItemTapCallbackRef = null;

    /** Background colours by status code */
    public final List colorRules = List.of(
        new IntIntegerPair(1, Integer.valueOf(R.color.base_background_color_bg_0)),
        new IntIntegerPair(2, Integer.valueOf(R.color.downloaded_on_thumb_background)),
        new IntIntegerPair(3, Integer.valueOf(R.color.uploaded_success_on_thumb_background)),
        new IntIntegerPair(4, Integer.valueOf(R.color.uploaded_failure_on_thumb_background)),
        new IntIntegerPair(5, Integer.valueOf(R.color.uploaded_skip_on_thumb_background))
    );

    /**
     * Configures the static cell dimensions and view mode for all cells.
     *
     * @param mode   the current view mode (1 = list, 2 = tile)
     * @param height cell height
     * @param width  cell width
     */
    public static void configure(int mode, int height, int width) {
        // These statics are shared by every cell. Cells already on screen take the new size only
        // when they are measured again, and the new mode only on their next bind.
        cellHeight = height;
        cellWidth = width;
        viewMode = mode;

        // LayoutModes turns the mode into an ordinal. Only ordinals 0 and 1 assign a consumer, so
        // any other ordinal leaves the previous bindCallback in place, including null if none was
        // ever set.
        int modeIndex = LayoutModes.ordinalOf(mode);

        switch (modeIndex) {
            case 0: // list mode
                // Ordinal 0 builds the consumer with 1 and ordinal 1 below builds it with 2;
                // bindItem and setCellInfo apply it to the cell as the last step of a bind.
                bindCallback = new ScreenStateConsumer(1);
                break;
            case 1: // tile mode
                bindCallback = new ScreenStateConsumer(2);
                break;
        }
    }

    /**
     * Constructs a new ImageThumbCell.
     *
     * @param context the context used for view creation
     * @param width   not used by the cell
     */
    public ImageThumbCell(Context context, int width) {
        // No attribute set and a default style of 0 are passed to the ConstraintLayout
        // constructor.
        super(context, null, 0);

        // Each cell takes the counter's current value before the counter is incremented, so the
        // first cell built gets 0, the second 1, and so on.
        createId = createCount;

        createCount++;

        // Both selection drawables are loaded once per cell; each bind puts one of them on
        // selectImg depending on whether the browser or the local manager is in multi view mode.
        selectDrawable = ContextCompat.getDrawable(context, R.drawable.selector_image_thumb_select);
        selectOrderDrawable = ContextCompat.getDrawable(context, R.drawable.selector_image_thumb_select_order);

        // Inflating with this cell as the root attaches the layout's children to it, so every
        // findViewById below must come after this call or it would find nothing.
        LayoutInflater.from(context).inflate(R.layout.image_thumb_cell, this);

        baseLayout = findViewById(R.id.image_thumb_base_layout);
        fileBlock = findViewById(R.id.image_thumb_file_block);
        thumbnailImage = findViewById(R.id.image_thumbnail_image);
        perforationView = findViewById(R.id.image_thumbnail_perforation_view);
        movieThumbnailImage = findViewById(R.id.movie_thumbnail_imageview);
        circleProgress = findViewById(R.id.image_thumbnail_circle_progress);
        selectBaseView = findViewById(R.id.image_thumbnail_select_base_view);
        selectImg = findViewById(R.id.image_thumbnail_select_img);
        selectCount = findViewById(R.id.image_thumbnail_select_count);
        selectCount99Plus = findViewById(R.id.image_thumbnail_select_count_99_plus);
        selectMultiImg = findViewById(R.id.image_thumbnail_select_multi_img);
        statusImg = findViewById(R.id.image_thumbnail_status_img);
        importedImg = findViewById(R.id.image_thumbnail_imported_img);
        protectImg = findViewById(R.id.image_thumbnail_protect_img);
        ratingImg = findViewById(R.id.image_thumbnail_rating_img);
        metaImg = findViewById(R.id.image_thumbnail_meta_img);
        editedMetaImg = findViewById(R.id.image_thumbnail_edited_meta_img);
        audioCameraImg = findViewById(R.id.image_thumbnail_audio_camera_img);
        audioSmartphoneImg = findViewById(R.id.image_thumbnail_audio_smartphone_img);
        codecH264Img = findViewById(R.id.image_thumbnail_codec_h264_img);
        codecHevcImg = findViewById(R.id.image_thumbnail_codec_hevc_img);
        codecXfAvcImg = findViewById(R.id.image_thumbnail_codec_xf_avc_img);
        codecXfHevcImg = findViewById(R.id.image_thumbnail_codec_xf_hevc_img);
        proxyImg = findViewById(R.id.image_thumbnail_proxy_img);
        chunkImg = findViewById(R.id.image_thumbnail_chunk_img);
        editImg = findViewById(R.id.image_thumbnail_edit_img);

        // Tile overlays: bindItem hides both of them, while setCellInfo in tile mode shows one
        // according to the local file type.
        tileImageInfo = findViewById(R.id.image_thumb_tile_image_info);
        tileMovieInfo = findViewById(R.id.image_thumb_tile_movie_info);
        tileMovieDurationIcon = findViewById(R.id.image_thumb_tile_movie_duration_icon);
        tileMovieDurationText = findViewById(R.id.image_thumb_tile_movie_duration_text);
        tileMovieAudioIcon = findViewById(R.id.image_thumb_tile_movie_audio_icon);
        tileMovieAudioText = findViewById(R.id.image_thumb_tile_movie_audio_text);
        tileMovieInfoText = findViewById(R.id.image_thumb_tile_movie_info_text);

        // List row views; the binds show listInfo only when viewMode is 1.
        listInfo = findViewById(R.id.image_thumb_list_info);
        listIptcInfo = findViewById(R.id.image_thumb_list_iptc_primary_info_area);
        listNameText = findViewById(R.id.image_thumb_list_info_name_text);
        listDateText = findViewById(R.id.image_thumb_list_info_date_text);
        listSizeText = findViewById(R.id.image_thumb_list_info_size_text);

        listMovieDurationIcon = findViewById(R.id.image_thumb_list_movie_duration_icon);
        listMovieDurationText = findViewById(R.id.image_thumb_list_movie_duration_text);
        listMovieAudioIcon = findViewById(R.id.image_thumb_list_movie_audio_icon);
        listMovieAudioText = findViewById(R.id.image_thumb_list_movie_audio_text);
        listMovieFormatText = findViewById(R.id.image_thumb_list_movie_format_text);

        listMetaImg = findViewById(R.id.image_thumb_list_icon_meta_img);
        listEditedMetaImg = findViewById(R.id.image_thumb_list_icon_edited_meta_img);
        listCodecImg = findViewById(R.id.image_thumb_list_icon_codec_img);
        listRecFormatImg = findViewById(R.id.image_thumb_list_rec_format_img);
        listRecordImg = findViewById(R.id.image_thumb_list_record_img);
        listEditedImg = findViewById(R.id.image_thumb_list_edited_img);
        listRatingImg = findViewById(R.id.image_thumb_list_rating_img);
        listProtectedImg = findViewById(R.id.image_thumb_list_protected_img);

        // The whole cell and the selection area share the same two handlers; onClick tells them
        // apart by comparing the view with baseLayout and selectBaseView, while onLongClick treats
        // both alike.
        baseLayout.setOnClickListener(this);
        baseLayout.setOnLongClickListener(this);
        selectBaseView.setOnClickListener(this);
        selectBaseView.setOnLongClickListener(this);
    }

    /**
     * Returns the unique create ID for this instance.
     *
     * @return the create ID
     */
    public int getCreateId() { return createId; }

    /**
     * Accessors for the bound data: item and localItem stay null until the matching bind runs, and
     * position stays -1 until setPosition is called.
     */
    public EosItem getItem() { return item; }
    public ImageItem getLocalItem() { return localItem; }
    public int getPosition() { return position; }

    /**
     * Binds a EosItem to this cell for remote camera browsing.
     *
     * @param item             the EosItem to display
     * @param requestThumbnail whether to request the thumbnail when none is available
     */
    public final void bindItem(EosItem item, boolean requestThumbnail) {
        // The item and its wrapper are stored before the null check, so binding null still
        // replaces cellInfo with a wrapper around null while every view keeps whatever the
        // previous bind showed.
        this.item = item;
        app.gallery.CameraItemInfo info = new app.gallery.CameraItemInfo();
        info.item = item;
        this.cellInfo = info;

        if (item == null) {
            return;
        }

        // Texts are filled first; for camera items both tile overlays are then hidden in every
        // mode.
        this.setInfoContents(info);
        this.tileImageInfo.setVisibility(GONE);
        this.tileMovieInfo.setVisibility(GONE);

        // Only modes 1 and 2 change the list row; any other viewMode leaves its visibility as it
        // was.
        switch (viewMode) {
            case 1: {
                listInfo.setVisibility(VISIBLE);
                break;
            }
            case 2: {
                listInfo.setVisibility(GONE);
                break;
            }
        }

        // A WAV item whose recording time text is still null triggers an info request with FALSE
        // and null as the extra arguments, unless unusedIndex is 8 or 4.
        if (item.format == FileFormat.EOS_FORMAT_WAV && item.getRecordingTimeText() == null) {
            if (item.unusedIndex != 8 && item.unusedIndex != 4) {
                ImageBrowser.INSTANCE.requestWavInfo(item, Boolean.FALSE, null);
            }
        }

        // Views a recycled cell may still show from its previous item are reset before the new
        // thumbnail is chosen.
        circleProgress.setVisibility(GONE);
        perforationView.setVisibility(GONE);
        movieThumbnailImage.setImageBitmap(null);

        // Tag the thumbnail view with the item's object id
        Integer expectedId = item.getCurrentObjectId();
        // The thumbnail view is tagged with the item's current object id; each bind overwrites the
        // tag.
        thumbnailImage.setTag(expectedId);

        // Three cases: media type 2 gets a fixed question-mark drawable without any cache lookup,
        // an item with extra info is looked up in the cache, and any other item falls through to
        // the kind switch below.
        if (item.getMediaType() == 2) {
            thumbnailImage.setImageResource(R.drawable.image_question);
        } else if (item.getExtraInfo() != null) {
            ImageBrowser browser = ImageBrowser.INSTANCE;
            Bitmap thumbnail = null;

            CommandHandler cacheHolder = browser.thumbnailCacheHolder;
            if (cacheHolder != null) {
                // The cache is keyed by object id. When there is no cache holder or the lookup
                // misses, thumbnail stays null, the item is queued below and no bitmap is set in
                // this pass.
                thumbnail = (Bitmap) ((BitmapLruCache) cacheHolder.target).get(item.getCurrentObjectId());
            }

            if (thumbnail == null) {
                browser.queueThumbnail(item);
            }

            if (thumbnail != null) {
                // Item kind 3 draws into the movie view and shows the perforation frame; every
                // other kind uses the plain thumbnail view.
                if (item.itemKind == 3) {
                    movieThumbnailImage.setImageBitmap(thumbnail);
                    perforationView.setVisibility(VISIBLE);
                } else {
                    thumbnailImage.setImageBitmap(thumbnail);
                }
            }
        } else {
            // Without extra info, kind 4 gets the WAV drawable and kind 1 the question mark; any
            // other kind clears the image and asks the browser for a thumbnail with first argument
            // 0, but only when requestThumbnail is true.
            switch (item.itemKind) {
                case 4:
                    thumbnailImage.setImageResource(R.drawable.image_wav);
                    break;
                case 1:
                    thumbnailImage.setImageResource(R.drawable.image_question);
                    break;
                default:
                    thumbnailImage.setImageBitmap(null);
                    if (requestThumbnail) {
                        ImageBrowser.INSTANCE.requestThumbnail(0, item);
                    }
                    break;
            }
        }

        // The cell itself is clickable only when the item has extra info or is media type 2; the
        // child views keep their own listeners from the constructor.
        setClickable(item.getExtraInfo() != null || item.getMediaType() == 2);

        ImageBrowser browser = ImageBrowser.INSTANCE;

        // The ordered drawable is used in multi view mode and the plain one otherwise; setSelected
        // below only toggles the drawable's state.
        if (browser.viewMode == ViewMode2.VIEW_MODE_MULTI) {
            selectImg.setImageDrawable(selectOrderDrawable);
        } else {
            selectImg.setImageDrawable(selectDrawable);
        }

        // Attribute 6 shows the indicator selected. For the range anchor item, whose object id
        // equals rangeAnchorId, a locked selection shows selectImg, while an unlocked one hides it
        // with INVISIBLE and shows the multi indicator instead.
        if (browser.hasAttribute(6, item)) {
            if (browser.rangeAnchorId == item.getCurrentObjectId()) {
                if (browser.selectionLocked) {
                    selectImg.setSelected(true);
                    selectImg.setVisibility(VISIBLE);
                    selectMultiImg.setVisibility(INVISIBLE);
                } else {
                    selectImg.setSelected(true);
                    selectImg.setVisibility(INVISIBLE);
                    selectMultiImg.setVisibility(VISIBLE);
                }
            } else {
                selectImg.setSelected(true);
                selectImg.setVisibility(VISIBLE);
                selectMultiImg.setVisibility(INVISIBLE);
            }
        } else if (browser.hasAttribute(7, item)) {
            // Attribute 7 on the anchor item follows selectImg.isEnabled: enabled gives an
            // unselected indicator, disabled a selected one. Every other item with attribute 7 is
            // shown unselected.
            if (browser.rangeAnchorId == item.getCurrentObjectId()) {
                if (selectImg.isEnabled()) {
                    selectImg.setSelected(false);
                    selectImg.setVisibility(VISIBLE);
                    selectMultiImg.setVisibility(INVISIBLE);
                } else {
                    selectImg.setSelected(true);
                    selectImg.setVisibility(VISIBLE);
                    selectMultiImg.setVisibility(INVISIBLE);
                }
            } else {
                selectImg.setSelected(false);
                selectImg.setVisibility(VISIBLE);
                selectMultiImg.setVisibility(INVISIBLE);
            }
        } else {
            // With neither attribute both indicators are GONE, which frees their space, unlike the
            // INVISIBLE used above.
            selectImg.setVisibility(GONE);
            selectMultiImg.setVisibility(GONE);
        }

        // The order badge is refreshed after the indicator, so both read the same selection state.
        updateItemSelectCount();

        // Notify the bind callback
        if (bindCallback != null) {
            // This runs last so the consumer sees the fully bound cell; it is skipped while
            // configure has not assigned one.
            bindCallback.accept(this);
        }
    }

    /**
     * Updates the selection count display based on the item's position in the checked list.
     */
    public final void updateItemSelectCount() {
        // Both flags start false, so any path that never reaches the list lookup hides both
        // badges.
        boolean show = false;
        boolean show99Plus = false;

        int orderPosition = -1;

        if (item != null && ImageBrowser.INSTANCE.hasAttribute(8, item)) {
            // indexOf gives a 0-based order and the badge shows it plus one. Example: index 0
            // shows 1 and index 98 shows 99, index 99 or more shows the 99+ layout instead, and -1
            // (not in the list) shows nothing.
            orderPosition = ImageBrowser.INSTANCE.selectedItems.indexOf(item);
            if (orderPosition >= 0 && orderPosition < 99) { // show at most two digits
                // Locale.ENGLISH keeps plain ASCII digits whatever the device locale is.
                selectCount.setText(String.format(Locale.ENGLISH, "%d", orderPosition + 1));
                show = true;
            } else if (99 <= orderPosition) {
                show99Plus = true;
            }
        }

        selectCount.setVisibility(show ? VISIBLE : GONE);
        selectCount99Plus.setVisibility(show99Plus ? VISIBLE : GONE);
    }

    /**
     * Forwards click events to the remote or local tap handling based on which sub-view was tapped.
     *
     * @param view the tapped view
     */
    @Override
    public final void onClick(View view) {
        // Fields are copied into locals. The camera branch is tried first and returns whenever it
        // is entered, so the local branch runs only when there is no camera item or no camera
        // callback reference.
        EosItem item = this.item;
        View viewBase = selectBaseView;
        View baseView = baseLayout;

        // Once entered, this branch always returns, even when the referent has been collected or
        // the position is negative.
        if (item != null && itemTapCallbackRef != null) {
            ItemTapCallback callback = (ItemTapCallback) itemTapCallbackRef.get();
            int position = this.position;

            // A negative position, such as the default -1, means the cell has no valid slot, and
            // the tap is ignored.
            if (callback != null && position >= 0) {
                int action = 0;

                // A tap on the whole cell maps to action 9 and one on the selection area to 19;
                // any other view leaves 0 and nothing is done.
                if (view == baseView) {
                    action = 9;
                } else if (view == viewBase) {
                    action = 19;
                }

                if (action != 0) {
                    EosItem tappedItem = this.item;
                    // The callback is used as an ImageGridView, whose action callback leads
                    // through the showing view's listener to the activity handle and its screen.
                    ImageGridView gridView = (ImageGridView) callback;

                    if (tappedItem != null) {
                        ViewMarker showingCallback = gridView.actionCallback;

                        if (showingCallback != null) {
                            SelectionListener listener = ((MIXImageShowingView) showingCallback).callback;

                            if (listener != null) {
                                ActivityHandle handler = (ActivityHandle) listener;
                                BrowseCameraView screen = handler.activity;
                                // The download manager singleton's state decides whether the tap
                                // is handled at once or deferred.
                                CameraDownloadManager session = CameraDownloadManager.getInstance();

                                // A camera transfer is queued or being stopped: it is stopped first (processing
                                // dialog), then the tap is handled (CameraTask mode 0, callbacks.ConnectCallback)
                                if (session.state != 1) {
                                    // The preview is cleared with null before the background task
                                    // starts.
                                    screen.loadPreview(null);
                                    // A new single-thread executor runs the task with the handle,
                                    // item, position, action and mode 0; the return then skips the
                                    // direct selectCell below.
                                    Executors.newSingleThreadExecutor().execute(new CameraTask(handler, tappedItem, position, action, 0));
                                    return;
                                }

                                // State 1: the action and item go straight to the screen's showing
                                // view.
                                screen.imageShowingView.selectCell(action, tappedItem);
                            }
                        }
                    }
                }
            }

            // Returning here keeps a cell that has both a camera item and a camera callback from
            // also running the local branch.
            return;
        }

        // The local path uses the same guards as the camera path, but both sub-views map to the
        // single action 21.
        if (localItem != null && localItemTapCallbackRef != null) {
            ViewCallback callback = (ViewCallback) localItemTapCallbackRef.get();

            if (callback != null && position >= 0) {
                int action = 0;

                if (view == baseView || view == viewBase) {
                    action = 21;
                }

                ImageItem localItem = this.localItem;

                if (action != 0) {
                    MediaGridView gridView = (MediaGridView) callback;

                    // This block runs only for actions 17 or 18: it finds the item's section in
                    // the grid's current view mode and refreshes the headers that show that
                    // section.
                    if (localItem != null && (action == 17 || action == 18)) {
                        LocalImageManager manager = LocalImageManager.INSTANCE;
                        int index = manager.findPosition(localItem);

                        if (index >= 0) {
                            // getPosition is called with true and only its sectionIndex is used; a
                            // negative index or section skips every refresh.
                            int sectionNo = manager.getPosition(index, gridView.viewMode, true).sectionIndex;

                            if (sectionNo >= 0) {
                                SectionHeaderView pinnedHeader = gridView.headerView;
                                // The pinned header is refreshed only when it currently shows this
                                // section.
                                if (pinnedHeader != null && pinnedHeader.getSectionNo() == sectionNo) {
                                    gridView.headerView.refresh();
                                }

                                LinearLayoutManager layoutManager = gridView.layoutManager;
                                if (layoutManager != null && gridView.recyclerView != null) {
                                    int first = layoutManager.findFirstVisibleItemPosition();
                                    int last = gridView.layoutManager.findLastVisibleItemPosition();

                                    // findFirst and findLastVisibleItemPosition return -1 when
                                    // nothing is laid out, and then the scan is skipped; otherwise
                                    // the visible positions are walked and the first header of
                                    // this section found is refreshed, which ends the loop.
                                    if (first != -1 && last != -1) {
                                        for (; first <= last; first++) {
                                            RecyclerView.ViewHolder holder = gridView.recyclerView.findViewHolderForAdapterPosition(first);
                                            if (holder instanceof HeaderViewHolder) {
                                                View itemView = holder.itemView;
                                                if (itemView instanceof SectionHeaderView) {
                                                    SectionHeaderView header = (SectionHeaderView) itemView;
                                                    if (header.getSectionNo() == sectionNo) {
                                                        header.refresh();
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // With manager.enabled true, the tap edits the selection and returns; with it
                    // false, the tap opens the item in the single item view further down.
                    if (localItem != null) {
                        ActionMarker showingCallback = gridView.actionCallback;

                        if (showingCallback != null) {
                            MIXLocalImageShowingView showingView = (MIXLocalImageShowingView) showingCallback;
                            LocalImageManager manager = LocalImageManager.INSTANCE;

                            if (manager.enabled) {
                                // With an anchor set, the tap ends a range at this image id. The
                                // anchor is cleared only when pending is also true, then the view
                                // state is refreshed with false and the method returns without
                                // toggling.
                                if (manager.hasAnchor) {
                                    showingView.setSelectItemRange(localItem.imageId);
                                    if (manager.hasAnchor && manager.pending) {
                                        manager.hasAnchor = false;
                                        manager.anchorId = -1;
                                    }
                                    showingView.updateViewState(false);
                                    return;
                                }

                                // The tap toggles membership: a selected item is removed and an
                                // unselected one added, then the multi view scrolls to the item.
                                boolean contains = manager.selectedList.contains(localItem);
                                manager.updateSelection(localItem, !contains);
                                showingView.multiView.scrollToMedia(localItem);

                                // Removing a selection renumbers the order badges of the visible cells
                                if (contains) {
                                    MediaGridView grid = showingView.multiView;
                                    RecyclerView recyclerView = grid.recyclerView;

                                    // Renumbering is skipped when the list is detached or the
                                    // adapter's mHasSel flag is set, and it is done only for a
                                    // GridLayoutManager.
                                    if (recyclerView != null && recyclerView.isAttachedToWindow()) {
                                        SectionGridAdapter adapter = grid.adapter;

                                        if (adapter != null && !adapter.mHasSel) {
                                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                                            if (layoutManager instanceof GridLayoutManager) {
                                                LinearLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                                                int first = gridLayoutManager.findFirstVisibleItemPosition();
                                                int last = gridLayoutManager.findLastVisibleItemPosition();

                                                for (; first <= last; first++) {
                                                    RecyclerView.ViewHolder holder = grid.recyclerView.findViewHolderForAdapterPosition(first);
                                                    // Holders of view type 1 are cast to ImageThumbCell,
                                                    // and each one recomputes its badge from the updated
                                                    // selectedList. Example: with A, B and C selected,
                                                    // removing A makes B show 1 and C show 2.
                                                    if (holder != null && holder.getItemViewType() == 1) {
                                                        View itemView = holder.itemView;
                                                        if (itemView != null) {
                                                            ((ImageThumbCell) itemView).updateLocalSelectCount();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // After the selection changes, the activity reached through the
                                // metadata info updates its selection UI.
                                MIXLocalImageActivity activity = showingView.metadataInfo.activity;
                                activity.updateSelectionUi();
                                return;
                            }

                            // Outside of selection editing, a mode other than single is recorded
                            // on viewModeStack and switched to single before the item is shown.
                            ViewMode mode = manager.viewMode;
                            ViewMode singleMode = ViewMode.VIEW_MODE_SINGLE;
                            if (mode != singleMode) {
                                manager.viewModeStack.add(singleMode);
                                manager.setViewMode(singleMode);
                                // The section update with code 14 is handed to a new single-thread
                                // executor after the mode switch.
                                Executors.newSingleThreadExecutor().execute(new DeferredSectionUpdate(14, showingView));
                            }

                            // The item is shown and the metadata view set up whether or not the
                            // mode changed.
                            showingView.showItemView(localItem);
                            showingView.metadataInfo.setupMetadataView();
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards long presses to the remote or local showing view.
     */
    @Override
    public final boolean onLongClick(View view) {
        // A long press always reports itself handled by returning true, whichever branch runs or
        // when none does.
        EosItem item = this.item;

        // The camera branch is checked first and returns, in the same way as onClick.
        if (item != null && itemTapCallbackRef != null) {
            ItemTapCallback callback = (ItemTapCallback) itemTapCallbackRef.get();

            // A live callback and a non-negative position are both required before a selection
            // starts at this position with this item.
            if (callback != null && item != null && position >= 0) {
                ViewMarker showingCallback = ((ImageGridView) callback).actionCallback;

                if (showingCallback != null) {
                    ((MIXImageShowingView) showingCallback).beginSelection(position, item);
                }
            }

            return true;
        }

        // A local long press passes the item to onItemTapped on the local showing view; a null or
        // collected callback does nothing.
        if (localItem != null && localItemTapCallbackRef != null) {
            ViewCallback callback = (ViewCallback) localItemTapCallbackRef.get();

            if (callback != null && position >= 0) {
                ImageItem localItem = this.localItem;

                if (localItem != null) {
                    ActionMarker showingCallback = ((MediaGridView) callback).actionCallback;

                    if (showingCallback != null) {
                        ((MIXLocalImageShowingView) showingCallback).onItemTapped(localItem);
                    }
                }
            }
        }

        return true;
    }

    /**
     * On every measure pass the shared size is applied to the file block and a background is
     * picked, then ConstraintLayout measures as usual.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width or height of zero or less skips both steps, so cells keep the layout's own sizes
        // until configure sets positive values.
        if (cellWidth > 0 && cellHeight > 0) {
            if (fileBlock != null) {
                // Width and height are written into the spacer's params before the super call
                // measures the children, so the spacer is measured at the shared cell size.
                ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) fileBlock.getLayoutParams();
                layoutParams.width = cellWidth;
                layoutParams.height = cellHeight;
                fileBlock.setLayoutParams(layoutParams);
            }

            if (baseLayout != null) {
                int status = cellInfo.getStatusCode();
                // The first rule that IdMatchPredicate accepts for this status, built with
                // argument 0, supplies the background; with no match the background is left as it
                // was.
                Optional pair = colorRules.stream().filter(new IdMatchPredicate(status, 0)).findFirst();
                IntIntegerPair rule = (IntIntegerPair) pair.orElse(null);
                if (rule != null) {
                    // The rule's second value holds an Integer colour resource id and is unboxed
                    // through Number.
                    baseLayout.setBackgroundResource(((Number)rule.second).intValue());
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Updates the multi-select order display for a local image cell.
     */
    public final void updateLocalSelectCount() {
        // Same badge rules as updateItemSelectCount, but for local items: gated on matchesFilter
        // with 20 and indexed in LocalImageManager.selectedList.
        boolean show = false;
        boolean show99Plus = false;

        ImageItem localItem = this.localItem;

        if (localItem != null && LocalImageManager.INSTANCE.matchesFilter(localItem, 20)) {
            // Example: an item third in selectedList has index 2 and shows 3; index 99 and above
            // shows the 99+ layout.
            int orderPosition = LocalImageManager.INSTANCE.selectedList.indexOf(localItem);
            if (orderPosition >= 0 && orderPosition < 99) { // show at most two digits
                selectCount.setText(String.format(Locale.ENGLISH, "%d", orderPosition + 1));
                show = true;
            } else if (99 <= orderPosition) {
                show99Plus = true;
            }
        }

        selectCount.setVisibility(show ? VISIBLE : GONE);
        selectCount99Plus.setVisibility(show99Plus ? VISIBLE : GONE);
    }

    /**
     * Refreshes the cell background and the IPTC info views.
     */
    public final void refreshCellState() {
        // Unlike onMeasure, this builds the predicate with 1 and paints both the base layout and
        // the list row; with no match, both are reset to the base background colour, which
        // replaces any colour left from an earlier status.
        int statusCode = this.cellInfo.getStatusCode();
        Optional pair = colorRules.stream().filter(new IdMatchPredicate(statusCode, 1)).findFirst();
        IntIntegerPair rule = (IntIntegerPair) pair.orElse(null);
        if (rule != null) {
            Object colorValue = rule.second;
            baseLayout.setBackgroundResource(((Number)colorValue).intValue());
            listInfo.setBackgroundResource(((Number)colorValue).intValue());
        } else {
            int color = R.color.base_background_color_bg_0;
            baseLayout.setBackgroundResource(color);
            listInfo.setBackgroundResource(color);
        }

        // Show or hide the list IPTC info
        EosItem item = this.item;

        // The list IPTC info is shown only in list mode, viewMode 1, and only for item kind or
        // file type 2; in any other mode its visibility is untouched.
        if (item != null) {
            switch (viewMode) {
                case 1: {
                    listIptcInfo.setVisibility(item.itemKind == 2 ? VISIBLE : GONE);
                    break;
                }
            }
        } else if (localItem != null) {
            switch (viewMode) {
                case 1: {
                    listIptcInfo.setVisibility(localItem.fileType == 2 ? VISIBLE : GONE);
                    break;
                }
            }

            // IPTC data is loaded only for local items of file type 2 and fills both the tile and
            // the list info views; a null result leaves them as they are, and camera items load
            // nothing here.
            ImageItem item2 = this.localItem;

            if (item2.fileType == 2) {
                IptcData iptc = IptcWriter.loadIptc(item2);

                if (iptc != null) {
                    tileImageInfo.showPrimaryInfo(iptc);
                    listIptcInfo.showPrimaryInfo(iptc);
                }
            }
        }
    }

    /**
     * Binds a local item to this cell.
     *
     * <p>Sets up thumbnail/movie display, selection state and the transfer status icon,
     * and queues a load if no thumbnail exists.
     *
     * @param localItem the local item to display
     */
    public void setCellInfo(ImageItem localItem) {
        // The item and its wrapper are stored before the null check, so null still replaces
        // cellInfo while every view keeps what the previous bind showed.
        this.localItem = localItem;
        CommandHandler info = new CommandHandler(25);
        info.target = localItem;
        this.cellInfo = info;

        if (localItem != null) {
            this.setInfoContents(info);

            // List mode hides both tile overlays; tile mode hides the list row and shows the movie
            // overlay for types 3 and 4 and the image info for any other type.
            switch (viewMode) {
                case 1: {
                    listInfo.setVisibility(VISIBLE);
                    tileImageInfo.setVisibility(GONE);
                    tileMovieInfo.setVisibility(GONE);
                    break;
                }
                case 2: {
                    listInfo.setVisibility(GONE);

                    int kind = localItem.fileType;
                    if (kind == 2) {
                        tileImageInfo.setVisibility(VISIBLE);
                        tileMovieInfo.setVisibility(GONE);
                    } else if (kind == 3 || kind == 4) {
                        tileImageInfo.setVisibility(GONE);
                        tileMovieInfo.setVisibility(VISIBLE);
                    } else {
                        tileImageInfo.setVisibility(VISIBLE);
                        tileMovieInfo.setVisibility(GONE);
                    }
                    break;
                }
            }

            // The progress ring and the perforation frame from a previous bind are hidden before
            // the new bitmap is set.
            circleProgress.setVisibility(GONE);
            perforationView.setVisibility(GONE);

            Bitmap thumbnail;

            // The bitmap is chosen by the ordinal of the file type: ordinals 0, 3 and 4 get fixed
            // drawables converted to bitmaps, and every other ordinal uses the movie or plain
            // thumbnail when one exists, or null otherwise.
            switch (LayoutModes.ordinalOf(localItem.fileType)) {
                case 0: {
                    // initialize is called before each drawableToBitmap call in this switch.
                    ImageUtils.initialize();
                    thumbnail = ImageUtils.drawableToBitmap(getContext(), R.drawable.image_question);
                    break;
                }
                case 3: {
                    ImageUtils.initialize();
                    thumbnail = ImageUtils.drawableToBitmap(getContext(), R.drawable.image_wav);
                    break;
                }
                case 4: {
                    ImageUtils.initialize();
                    thumbnail = ImageUtils.drawableToBitmap(getContext(), R.drawable.image_xml_meta);
                    break;
                }
                default: {
                    if (localItem.hasThumbnail) {
                        if (localItem.useMovieThumbnail) {
                            thumbnail = localItem.movieThumbnail;
                        } else {
                            thumbnail = localItem.thumbnailBitmap;
                        }
                    } else {
                        thumbnail = null;
                    }
                    break;
                }
            }

            ImageItem localItem2 = this.localItem;

            // A missing thumbnail is queued for loading with the local manager; this pass shows
            // only what was chosen above.
            if (!localItem2.hasThumbnail) {
                LocalImageManager.INSTANCE.queueLoad(localItem2);
            }

            // File type 3 uses the movie view with the perforation frame and falls back to a movie
            // drawable when no bitmap exists; every other type goes to the plain view, which is
            // also made visible.
            if (localItem.fileType == 3) {
                if (thumbnail == null) {
                    ImageUtils.initialize();
                    thumbnail = ImageUtils.drawableToBitmap(getContext(), R.drawable.image_movie);
                }

                movieThumbnailImage.setImageBitmap(thumbnail);
                perforationView.setVisibility(VISIBLE);
            } else {
                thumbnailImage.setImageBitmap(thumbnail);
                thumbnailImage.setVisibility(VISIBLE);
            }

            LocalImageManager manager = LocalImageManager.INSTANCE;

            // The ordered drawable is used in multi view mode and the plain one otherwise.
            if (manager.viewMode == ViewMode.VIEW_MODE_MULTI) {
                selectImg.setImageDrawable(selectOrderDrawable);
            } else {
                selectImg.setImageDrawable(selectDrawable);
            }

            // Filter 17 shows a selected indicator; for the anchor image, pending shows selectImg
            // and not pending shows the multi indicator. Filter 18 shows an unselected indicator
            // only when manager.enabled, otherwise GONE. With neither, both are INVISIBLE.
            if (manager.matchesFilter(localItem, 17)) {
                if (manager.anchorId == localItem.imageId) {
                    if (manager.pending) {
                        selectImg.setVisibility(VISIBLE);
                        selectImg.setSelected(true);
                        selectMultiImg.setVisibility(INVISIBLE);
                    } else {
                        selectImg.setVisibility(INVISIBLE);
                        selectImg.setSelected(true);
                        selectMultiImg.setVisibility(VISIBLE);
                    }
                } else {
                    selectImg.setVisibility(VISIBLE);
                    selectImg.setSelected(true);
                    selectMultiImg.setVisibility(INVISIBLE);
                }
            } else if (manager.matchesFilter(localItem, 18)) {
                if (manager.enabled) {
                    selectImg.setVisibility(VISIBLE);
                } else {
                    selectImg.setVisibility(View.GONE);
                }

                selectImg.setSelected(false);
                selectMultiImg.setVisibility(INVISIBLE);
            } else {
                selectImg.setVisibility(INVISIBLE);
                selectMultiImg.setVisibility(INVISIBLE);
            }

            // The badge refresh and the bind callback run in the same order as in bindItem.
            updateLocalSelectCount();

            if (bindCallback != null) {
                bindCallback.accept(this);
            }

            // The transfer status is read only when statusImg is visible at this point, after the
            // bind callback has run.
            if (statusImg.getVisibility() == VISIBLE) {
                TransferState state = LocalImageManager.resolveTransferState(localItem, false);
                Integer iconRes = null;
                if (state != null) {
                    // Ordinal 0, any unknown ordinal and a null state hide the icon; ordinals 1 to
                    // 5 pick the waiting, running, success, warning and skip drawables.
                    switch (state.ordinal()) {
                        case 0:
                            statusImg.setVisibility(INVISIBLE);
                            break;
                        case 1:
                            iconRes = R.drawable.send_status_waiting;
                            break;
                        case 2:
                            iconRes = R.drawable.send_status_running_anim;
                            break;
                        case 3:
                            iconRes = R.drawable.send_status_success;
                            break;
                        case 4:
                            iconRes = R.drawable.send_status_warning;
                            break;
                        case 5:
                            iconRes = R.drawable.send_status_skip;
                            break;
                        default:
                            statusImg.setVisibility(INVISIBLE);
                            break;
                    }
                } else {
                    statusImg.setVisibility(INVISIBLE);
                }

                if (iconRes != null) {
                    statusImg.setImageResource(iconRes);
                    // Posts an AnimationRestarter built with 4 to the view's message queue, so it
                    // runs after this bind returns.
                    statusImg.post(new AnimationRestarter(statusImg, 4));
                }
            }
        }
    }

    /**
     * Fills the name, date, size and movie info texts from the given info.
     */
    private void setInfoContents(ImageInfo item) {
        // The name is always shown; every other field depends on isRecording.
        listNameText.setVisibility(VISIBLE);
        listNameText.setText(item.getPath());

        // While recording, all detail texts and list icons are hidden: INVISIBLE keeps their
        // space, while the edited-meta, codec and rec-format icons use GONE and free it.
        if (item.isRecording()) {
            listDateText.setVisibility(INVISIBLE);
            listSizeText.setVisibility(INVISIBLE);
            listMovieDurationIcon.setVisibility(INVISIBLE);
            tileMovieDurationIcon.setVisibility(INVISIBLE);
            listMovieDurationText.setVisibility(INVISIBLE);
            tileMovieDurationText.setVisibility(INVISIBLE);
            listMovieAudioIcon.setVisibility(INVISIBLE);
            tileMovieAudioIcon.setVisibility(INVISIBLE);
            listMovieAudioText.setVisibility(INVISIBLE);
            tileMovieAudioText.setVisibility(INVISIBLE);
            listMovieFormatText.setVisibility(INVISIBLE);
            tileMovieInfoText.setVisibility(INVISIBLE);
            listRatingImg.setVisibility(INVISIBLE);
            listProtectedImg.setVisibility(INVISIBLE);
            listMetaImg.setVisibility(INVISIBLE);
            listEditedMetaImg.setVisibility(GONE);
            listCodecImg.setVisibility(GONE);
            listRecFormatImg.setVisibility(GONE);
            listRecordImg.setVisibility(INVISIBLE);
            listEditedImg.setVisibility(INVISIBLE);
        } else {
            // When not recording, the date comes from getDisplayTitle and the size from
            // getDescription; the list icons are not changed on this path.
            listDateText.setVisibility(VISIBLE);
            listDateText.setText(item.getDisplayTitle());
            listSizeText.setVisibility(VISIBLE);
            listSizeText.setText(item.getDescription());

            String duration = item.getLabel();

            // Both empty and null hide the duration views; the audio and subtitle fields below
            // hide only on null, so an empty string there is shown as empty text.
            if (duration == null || duration.isEmpty()) {
                listMovieDurationIcon.setVisibility(INVISIBLE);
                tileMovieDurationIcon.setVisibility(INVISIBLE);
                listMovieDurationText.setVisibility(INVISIBLE);
                tileMovieDurationText.setVisibility(INVISIBLE);
            } else {
                listMovieDurationIcon.setVisibility(VISIBLE);
                tileMovieDurationIcon.setVisibility(VISIBLE);
                listMovieDurationText.setVisibility(VISIBLE);
                listMovieDurationText.setText(duration);
                tileMovieDurationText.setVisibility(VISIBLE);
                tileMovieDurationText.setText(duration);
            }

            // The same string fills the list and tile audio texts, and their icons follow its
            // visibility.
            String audioType = item.getTitle();

            if (audioType == null) {
                listMovieAudioIcon.setVisibility(INVISIBLE);
                tileMovieAudioIcon.setVisibility(INVISIBLE);
                listMovieAudioText.setVisibility(INVISIBLE);
                tileMovieAudioText.setVisibility(INVISIBLE);
            } else {
                listMovieAudioIcon.setVisibility(VISIBLE);
                tileMovieAudioIcon.setVisibility(VISIBLE);
                listMovieAudioText.setVisibility(VISIBLE);
                listMovieAudioText.setText(audioType);
                tileMovieAudioText.setVisibility(VISIBLE);
                tileMovieAudioText.setText(audioType);
            }

            // The subtitle fills both the list format text and the tile movie info text.
            String audioLabel = item.getSubtitle();

            if (audioLabel == null) {
                listMovieFormatText.setVisibility(INVISIBLE);
                tileMovieInfoText.setVisibility(INVISIBLE);
            } else {
                listMovieFormatText.setVisibility(VISIBLE);
                listMovieFormatText.setText(audioLabel);
                tileMovieInfoText.setVisibility(VISIBLE);
                tileMovieInfoText.setText(audioLabel);
            }
        }
    }

    /**
     * Sets the weak reference to the remote item tap callback.
     *
     * @param callback the callback (may be null to clear)
     */
    public void setItemTappedCallbackRef(ItemTapCallback callback) {
        // The cell holds the grid only weakly, so it does not keep it reachable; once the referent
        // is collected, onClick and onLongClick do nothing beyond returning.
        if (callback != null) {
            itemTapCallbackRef = new WeakReference(callback);
        } else {
            itemTapCallbackRef = null;
        }
    }

    /**
     * Sets the weak reference to the local item tap callback.
     *
     * @param callback the local view callback (may be null to clear)
     */
    public void setLocalItemTappedCallbackRef(ViewCallback callback) {
        // Passing null clears the reference, which makes onClick and onLongClick skip the local
        // branch.
        if (callback != null) {
            localItemTapCallbackRef = new WeakReference(callback);
        } else {
            localItemTapCallbackRef = null;
        }
    }

    /**
     * Sets the position of this cell in the container.
     *
     * @param position the position index (0-based), or -1 for invalid position
     */
    public void setPosition(int position) {
        // Taps and long presses act only for a non-negative position; -1 disables them.
        this.position = position;
    }
}
