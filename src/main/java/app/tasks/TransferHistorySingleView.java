/*
 * Shows one transfer-history entry on a full screen. The constructor inflates the layout, caches
 * its child views, passes the item to the file-info and shooting-info subviews, and routes every
 * button to onClick. bindItem fills in the title, image, notice and send-result rows, then calls
 * applyOrientation, which loads IPTC data for some statuses and recalculates the meta buttons and
 * info visibility. Visibility depends on three things: the item status, the selected state of
 * contentInformationButton, and the current orientation. Preview bitmaps go through the shared
 * ImageUtils.instance, which starts a new PreviewLoadTask only when none is pending and otherwise
 * queues the path on the pending task.
 */
package app.tasks;

import app.dialog.IptcEditedView;
import app.dialog.IptcData;
import app.dialog.JpegIptcEditor;
import app.dialog.MultiCallback;
import app.database.CallbackDispatcher;
import app.gallery.ImageUtils;
import app.gallery.PreviewLoadTask;
import app.metadata.ActionHandler;
import app.metadata.MetadataSettingView;
import app.metadata.MetadataType;
import app.meltefen.mix.MessageBus;
import app.meltefen.mix.MixNewsData;
import app.transfer.TransferHelper;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.iptc.IptcPresetStore;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

import jp.co.fenrovex.ic.cameraconnect.image.MIXFileInfoMultiLineView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXFileInfoSingleLineView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageInfoAreaView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageLabelButton;
import jp.co.fenrovex.ic.cameraconnect.image.MIXIptcDetailInfoView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXShootingInfoMultiLineView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXShootingInfoSingleLineView;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryScalableImageView;
import jp.co.fenrovex.ic.ctp.R;

import app.analytics.SettingType;
import app.util.LayoutModes;

/**
 * A ConstraintLayout that owns the whole single-entry screen and acts as the click listener for
 * its own buttons.
 */
public final class TransferHistorySingleView extends ConstraintLayout implements View.OnClickListener {
    /**
     * May be null, and is used only by the back button to ask the owner to remove this view.
     */
    public final MultiCallback listener;
    public final View detailInfoSeparator;
    public final View detailInfoSpace;
    public final FrameLayout container;
    /**
     * The entry on display. onClick changes its isProtected flag in place, so anyone else holding
     * this object sees the change.
     */
    public final TransferHistoryItem item;
    public final ImageButton contentInformationButton;
    public final ImageButton metaButtonLand;
    public final ImageButton selectButton;
    public final LinearLayout noticeTextArea;

    public final MIXFileInfoMultiLineView fileInfoMultiLine;
    public final MIXFileInfoSingleLineView fileInfoSingleLine;
    public final MIXImageInfoAreaView imageInfoArea;
    public final MIXImageLabelButton metaButton;
    public final MIXShootingInfoMultiLineView shootingInfoMultiLine;
    public final MIXShootingInfoSingleLineView shootingInfoSingleLine;
    public final MIXTransferHistoryScalableImageView imageShowingView;
    public final ConstraintLayout sendResultView;
    public final ConstraintLayout operationView;
    public final Space selectMarginMulti;
    public final Space selectMarginSingle;
    public final TextView noticeText;
    public final View noticeTextSeparator;

    /**
     * Non-null only while an editor overlay sits in container. onClick sets it and
     * clearMetadataView removes it.
     */
    public MetadataSettingView metadataView;

    /**
     * Fills every widget from item. setImage runs first and applyOrientation runs last, so the
     * meta buttons and info areas end up matching the current configuration. item.title and
     * item.metadata must not be null.
     */
    public final void bindItem() {
        ((TextView) findViewById(R.id.transfer_history_single_toolbar_title)).setText(item.title.isEmpty() ? item.path : item.title);
        setImage(item);
        
        // The mapped status picks the notice. Value 3 shows the movie notice, values 4 to 6 show
        // the audio notice, and any other value hides the notice area.
        int status = LayoutModes.ordinalOf(item.status);
        if (status == 3) {
            this.noticeTextArea.setVisibility(VISIBLE);
            this.noticeText.setText(R.string.str_mix_notice_movie);
        } else if (status == 4 || status == 5 || status == 6) {
            this.noticeTextArea.setVisibility(VISIBLE);
            this.noticeText.setText(R.string.str_mix_notice_audio);
        } else {
            this.noticeTextArea.setVisibility(GONE);
        }
        
        TextView textView = (TextView) findViewById(R.id.transfer_history_single_send_result_state_text);
        ImageView imageView = (ImageView) findViewById(R.id.transfer_history_single_send_result_state_icon);
        TextView textView2 = (TextView) findViewById(R.id.transfer_history_single_send_result_date_text);
        TextView textView3 = (TextView) findViewById(R.id.transfer_history_single_send_result_dest_name_text);

        // The mapped type picks the icon and message. For example, 1 gives the success icon and
        // complete text, 4 or 5 give the skip icon with message code 18, 2 or 6 give the error
        // icon with code 2, and every other value, including 0, gives the error icon with code 18.
        switch (LayoutModes.ordinalOf(item.type)) {
            case 3:
                imageView.setImageResource(R.drawable.mark_status_warning);
                textView.setText(TransferHelper.getStatusMessage(18, item.width));
                break;
            case 4:
            case 5:
                imageView.setImageResource(R.drawable.mark_status_skip);
                textView.setText(TransferHelper.getStatusMessage(18, item.width));
                break;
            case 1:
                imageView.setImageResource(R.drawable.mark_status_success);
                textView.setText(R.string.str_transfer_history_detail_info_complete);
                break;
            case 2:
            case 6:
                imageView.setImageResource(R.drawable.mark_status_error);
                textView.setText(TransferHelper.getStatusMessage(2, item.width));
                break;
            default:
                imageView.setImageResource(R.drawable.mark_status_error);
                textView.setText(TransferHelper.getStatusMessage(18, item.width));
                break;
        }
        
        // Builds a new formatter with the pattern year/month/day separated by slashes, using the
        // default locale and time zone.
        textView2.setText(new SimpleDateFormat("yyyy/MM/dd").format(item.modifiedDate));
        textView3.setText(item.metadata.presetName);
        
        updateMetaButtons();
        
        // The select toggle appears only when the item is both locked and new, and its selected
        // state mirrors isProtected. INVISIBLE keeps the toggle's layout space, unlike GONE.
        if (item.isLocked && item.isNew) {
            this.selectButton.setVisibility(VISIBLE);
            this.selectButton.setSelected(item.isProtected);
        } else {
            this.selectButton.setVisibility(INVISIBLE);
        }
        
        // Runs the orientation-dependent layout for the configuration in effect right now.
        applyOrientation(this.getResources().getConfiguration().orientation);
    }
    
    /**
     * Recalculates every detail row from the current state, so it can be called again at any time.
     * Deselecting the info button hides all four rows, whatever the status. When the button is
     * selected, status 2 or 3 shows the image info area and its separator, and any other status
     * shows the notice separator instead.
     */
    public final void updateInfoVisibility() {
        if (this.item.status == 2 || this.item.status == 3) {
             if (contentInformationButton.isSelected()) {
                 sendResultView.setVisibility(VISIBLE);
                 detailInfoSeparator.setVisibility(VISIBLE);
                 imageInfoArea.setVisibility(VISIBLE);
                 noticeTextSeparator.setVisibility(GONE);
             } else {
                 sendResultView.setVisibility(GONE);
                 detailInfoSeparator.setVisibility(GONE);
                 imageInfoArea.setVisibility(GONE);
                 noticeTextSeparator.setVisibility(GONE);
             }
        } else {
             if (contentInformationButton.isSelected()) {
                 sendResultView.setVisibility(VISIBLE);
                 detailInfoSeparator.setVisibility(GONE);
                 imageInfoArea.setVisibility(GONE);
                 noticeTextSeparator.setVisibility(VISIBLE);
             } else {
                 sendResultView.setVisibility(GONE);
                 detailInfoSeparator.setVisibility(GONE);
                 imageInfoArea.setVisibility(GONE);
                 noticeTextSeparator.setVisibility(GONE);
             }
        }
        
        // The file-info variant and the select margins follow orientation only. The shooting-info
        // variant also needs the info button to be selected.
        boolean isPort = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        fileInfoMultiLine.setVisibility(isPort ? VISIBLE : GONE);
        fileInfoSingleLine.setVisibility(isPort ? GONE : VISIBLE);
        selectMarginMulti.setVisibility(isPort ? VISIBLE : GONE);
        selectMarginSingle.setVisibility(isPort ? GONE : VISIBLE);
        
        if (contentInformationButton.isSelected()) {
             shootingInfoMultiLine.setVisibility(isPort ? VISIBLE : GONE);
             shootingInfoSingleLine.setVisibility(isPort ? GONE : VISIBLE);
        } else {
             shootingInfoMultiLine.setVisibility(GONE);
             shootingInfoSingleLine.setVisibility(GONE);
        }
    }

    /**
     * The buttons are enabled for status 2, 3 or 8 and disabled and hidden otherwise. At most one
     * of the pair is visible: metaButton in portrait, metaButtonLand in landscape. For example,
     * status 8 in landscape shows metaButtonLand only. Status 2 with isUnreadable false leaves
     * both buttons enabled but hidden.
     */
    public final void updateMetaButtons() {
        int status = this.item.status;
        boolean enable = status == 2 || status == 3 || status == 8;
        metaButton.setEnabled(enable);
        metaButtonLand.setEnabled(enable);
        
        boolean isPort = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        
        if (enable) {
            if (this.item.status == 2 || this.item.status == 3) {
                 metaButton.setVisibility(this.item.isUnreadable() && isPort ? VISIBLE : GONE);
                 metaButtonLand.setVisibility(this.item.isUnreadable() && !isPort ? VISIBLE : GONE);
            } else {
                 metaButton.setVisibility(isPort ? VISIBLE : GONE);
                 metaButtonLand.setVisibility(!isPort ? VISIBLE : GONE);
            }
        } else {
            metaButton.setVisibility(GONE);
            metaButtonLand.setVisibility(GONE);
        }
    }

    /**
     * Takes the editor overlay out of container and clears the image view's overlay flag, undoing
     * what onClick sets. A second call only repeats the flag reset.
     */
    public final void clearMetadataView() {
        if (metadataView != null) {
            container.removeView(metadataView);
            metadataView = null;
        }
        if (imageShowingView != null) {
            imageShowingView.setIsShowingMetadataView(false);
        }
    }

    /**
     * Takes a Configuration orientation constant, and any value other than portrait is treated as
     * landscape. The item's source file is read through readSegments every time this runs.
     */
    public final void applyOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            detailInfoSpace.setVisibility(VISIBLE);
            operationView.setVisibility(VISIBLE);
        } else {
            detailInfoSpace.setVisibility(GONE);
            operationView.setVisibility(GONE);
        }
        
        // Only IPTC capable items get their IPTC data shown in the info area
        int status = item.status;
        IptcData iptcData;
        if (status == 2 || status == 3) {
            JpegIptcEditor editor = new JpegIptcEditor();
            try {
                // A false result from readSegments, a false result from parse, or any exception
                // all leave iptcData null, which clears the detail view instead of showing stale
                // data.
                if (editor.readSegments(item.getSourcePath())) {
                    iptcData = new IptcData();
                    if (!iptcData.parse(editor.xmpContent)) {
                        iptcData = null;
                    }
                } else {
                    iptcData = null;
                }
            } catch (Exception e) {
                iptcData = null;
            }
        } else {
            iptcData = null;
        }
        if (iptcData != null) {
            MIXIptcDetailInfoView detailInfoView = imageInfoArea.iptcDetailInfoView;
            // The item is assigned to the detail view before showIptcData is called.
            detailInfoView.transferHistoryItem = item;
            detailInfoView.showIptcData(iptcData);
        } else {
            imageInfoArea.iptcDetailInfoView.clearIptcData();
        }
        // Recalculated last, after the orientation-dependent rows above have been set.
        updateMetaButtons();
        updateInfoVisibility();
    }

    /**
     * Branches on the mapped status. Value 0 shows a bundled question-mark image, values other
     * than 1 and 2 show the item's icon directly, and 1 or 2 show the icon at once and then
     * request a preview if the source file exists on disk.
     */
    private void setImage(TransferHistoryItem item) {
        imageShowingView.setTransferHistoryItem(item);
        int status = LayoutModes.ordinalOf(item.status);
        if (status == 0) {
            ImageUtils.initialize();
            imageShowingView.setImageBitmap(ImageUtils.drawableToBitmap(getContext(), R.drawable.image_question));
        } else if (status != 1 && status != 2) {
            imageShowingView.setImageBitmap(this.item.getIcon());
        } else {
            Bitmap icon = item.getIcon();
            // The display type records whether an icon was present: NONE when it is null,
            // THUMBNAIL otherwise.
            imageShowingView.dispImageType = icon == null ? ImageDisplayType.NONE : ImageDisplayType.THUMBNAIL;
            imageShowingView.setImageBitmap(icon);
            
            String path = this.item.getSourcePath();
            if (path != null && new File(path).exists()) {
                ImageUtils.initialize();
                ImageUtils imageUtils = ImageUtils.instance;
                // A weak reference, so the queued preview request does not keep this image view
                // reachable.
                WeakReference weakReference = new WeakReference(imageShowingView);
                // The callback on the shared ImageUtils is overwritten on every call, so the most
                // recent caller's callback is the one in effect.
                imageUtils.callback = new SettingType(12); 
                 PreviewLoadTask previewLoadTask = imageUtils.pending;
                // Only one task is kept pending. A new task is created and executed when none
                // exists; otherwise the path is added to the running task's queue.
                if (previewLoadTask == null) {
                    PreviewLoadTask task = new PreviewLoadTask(imageUtils, path, weakReference);
                    imageUtils.pending = task;
                    task.execute(null);
                } else {
                    previewLoadTask.enqueueFilePath(path, weakReference);
                }
            }
        }
    }

    /**
     * Inflating with attachToRoot true puts the layout's children under this view, so the
     * findViewById calls that follow resolve against this view. Every final view field must be
     * assigned here.
     */
    public TransferHistorySingleView(Context context, TransferHistoryItem item, MultiCallback listener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.transfer_history_single_view, this, true);
        this.listener = listener;
        this.item = item;
        
        container = findViewById(R.id.transfer_history_single_view);
        selectButton = findViewById(R.id.transfer_history_single_detail_select_btn);
        metaButton = findViewById(R.id.transfer_history_single_meta_btn);
        metaButtonLand = findViewById(R.id.transfer_history_single_meta_btn_land);
        noticeText = findViewById(R.id.transfer_history_single_notice_text);
        noticeTextArea = findViewById(R.id.transfer_history_single_notice_text_area);
        noticeTextSeparator = findViewById(R.id.transfer_history_single_notice_text_separator);
        detailInfoSpace = findViewById(R.id.transfer_history_single_detail_info_space);
        imageInfoArea = findViewById(R.id.transfer_history_single_image_info_area);
        sendResultView = findViewById(R.id.transfer_history_single_send_result_view);
        operationView = findViewById(R.id.transfer_history_single_operation_view);
        imageShowingView = findViewById(R.id.transfer_history_single_image_showing_view);
        // MATRIX makes drawing follow the view's image matrix instead of a built-in fit rule.
        imageShowingView.setScaleType(ImageView.ScaleType.MATRIX);
        detailInfoSeparator = findViewById(R.id.transfer_history_single_detail_info_separator);
        contentInformationButton = findViewById(R.id.transfer_history_single_content_information_btn);
        
        fileInfoMultiLine = findViewById(R.id.transfer_history_single_file_info_multi_line_port);
        fileInfoSingleLine = findViewById(R.id.transfer_history_single_file_info_single_line_single_land);
        selectMarginMulti = findViewById(R.id.transfer_history_single_detail_select_margin_multi);
        selectMarginSingle = findViewById(R.id.transfer_history_single_detail_select_margin_single);
        shootingInfoMultiLine = findViewById(R.id.transfer_history_single_shooting_info_multi_view);
        shootingInfoSingleLine = findViewById(R.id.transfer_history_single_shooting_info_single_view);
        
        // All four info variants receive the item now; the visibility methods later decide which
        // of them show.
        fileInfoMultiLine.setItem(item);
        fileInfoSingleLine.setItem(item);
        shootingInfoMultiLine.setItem(item);
        shootingInfoSingleLine.setItem(item);

        // A clickable container consumes touches, so they do not reach views beneath it.
        container.setClickable(true);
        findViewById(R.id.transfer_history_single_toolbar_back_btn).setOnClickListener(this);
        contentInformationButton.setOnClickListener(this);
        // The info button starts selected, so the detail rows are shown on first bind.
        contentInformationButton.setSelected(true);
        selectButton.setOnClickListener(this);
        metaButton.setOnClickListener(this);
        metaButton.setOrientation(LinearLayout.HORIZONTAL);
        metaButtonLand.setOnClickListener(this);
    }

    /**
     * Handles four buttons: the protect toggle, the info toggle, either meta button, and back. Ids
     * not listed here are ignored.
     */
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.transfer_history_single_detail_select_btn) {
            // Flips the protection flag on the shared item and keeps the button state in step with
            // it.
            item.isProtected = !item.isProtected;
            selectButton.setSelected(item.isProtected);
        } else if (id == R.id.transfer_history_single_content_information_btn) {
            // Flips the toggle first so that updateInfoVisibility reads the new state.
            contentInformationButton.setSelected(!contentInformationButton.isSelected());
            updateInfoVisibility();
        } else if (id == R.id.transfer_history_single_meta_btn || id == R.id.transfer_history_single_meta_btn_land) {
            int status = item.status;
            // Statuses 2 and 3 fall through to the IPTC editor below; status 8 opens the MelteFen
            // editor; any other status does nothing.
            if (status != 2 && status != 3) {
                if (status == 8) {
                    // MelteFen metadata editor
                    container.addView(metadataView = new MetadataSettingView(getContext(), MetadataType.MELTEFEN, 1, null,
                            new ContextActivityProvider(this, 0), new ContextActivityProvider(this, 1), null, true));

                    metadataView.sourceNameText.setText(item.path);
                    metadataView.sourceNameText.requestLayout();
                    metadataView.sourceNameIcon.setVisibility(VISIBLE);

                    IptcPresetStore.getInstance();
                    MixNewsData newsData = new MixNewsData();
                    // Parses the source as XML. If parsing fails, newsData becomes null and the
                    // overlay shows the fetch-failure message.
                    if (!newsData.parseXml(item.getSourcePath())) {
                        newsData = null;
                    }
                    if (newsData != null) {
                        // The original copy is set before the message bus is reset and before the
                        // working copy is set, and the method returns once the data is loaded.
                        metadataView.setOriginalMelteFenData(newsData);
                        MessageBus.getDefaultInstance().reset();
                        metadataView.setMelteFenData(newsData);
                        return;
                    }
                    metadataView.showMessage(
                            metadataView.getResources().getString(R.string.str_mix_metadata_setting_view_fail_get_metadata),
                            new ActionHandler(metadataView, 3));
                }
                // Every status other than 2 and 3 ends here, whether or not an editor was opened.
                return;
            }

            // Statuses 2 and 3 open an IPTC editor overlay in container.
            container.addView(metadataView = new MetadataSettingView(getContext(), MetadataType.IPTC, 1, null, 
                    new ContextActivityProvider(this, 0), new ContextActivityProvider(this, 2), null, true));
            
            metadataView.sourceNameText.setText(item.path);
            metadataView.sourceNameText.requestLayout();
            metadataView.sourceNameIcon.setVisibility(VISIBLE);
            
            IptcData iptcData;
            try {
                JpegIptcEditor editor = new JpegIptcEditor();
                if (editor.readSegments(item.getSourcePath())) {
                    iptcData = new IptcData();
                    String iptcText = editor.xmpContent;

                    // A null XMP content is replaced with an empty string before parsing.
                    iptcData.parse(iptcText == null ? "" : iptcText);
                } else {
                    iptcData = null;
                }
            } catch (IOException e) {
                iptcData = null;
            }
            // The same object is passed as both the original and the working data. When no data
            // could be read, the editor is told to finish instead.
            if (iptcData != null) {
                metadataView.setOriginalIptcData(iptcData);
                metadataView.setIptcData(iptcData);
            } else {
                metadataView.finishEditing();
            }
            
            // A preview is requested only while the current edit view is an IptcEditedView. A
            // non-null path queues a load that reports through a CallbackDispatcher bound to the
            // overlay, with no image-view reference. Otherwise an available icon becomes the
            // placeholder; with no path and no icon, nothing is set.
            if (metadataView.currentEditView instanceof IptcEditedView) {
                String path = item.getSourcePath();
                Bitmap icon = item.getIcon();
                if (item.status == 8) {
                     ImageUtils.initialize();
                      metadataView.placeholderBitmap =
                            ImageUtils.drawableToBitmap(metadataView.getContext(), R.drawable.image_xml_meta);
                    metadataView.hideProgress();
                } else if (path != null) {
                    ImageUtils.initialize();
                    ImageUtils imageUtils = ImageUtils.instance;
                    imageUtils.callback = new CallbackDispatcher(metadataView, item, 18, false);
                    PreviewLoadTask previewLoadTask = imageUtils.pending;
                    if (previewLoadTask == null) {
                        PreviewLoadTask task = new PreviewLoadTask(imageUtils, path, null);
                        imageUtils.pending = task;
                        task.execute(null);
                    } else {
                        previewLoadTask.enqueueFilePath(path, null);
                    }
                } else if (icon != null) {
                     metadataView.placeholderBitmap = icon;
                    metadataView.hideProgress();
                }
            }
            // Marks the image view as covered by the overlay. clearMetadataView resets this mark.
            MIXTransferHistoryScalableImageView mIXTransferHistoryScalableImageView = imageShowingView;
            if (mIXTransferHistoryScalableImageView != null) {
                mIXTransferHistoryScalableImageView.setIsShowingMetadataView(true);
            }
        } else if (id == R.id.transfer_history_single_toolbar_back_btn) {
            // Removal of this view is left to the listener; with no listener, back does nothing.
            if (listener != null) {
                listener.removeHistoryView();
            }
        }
    }
}
