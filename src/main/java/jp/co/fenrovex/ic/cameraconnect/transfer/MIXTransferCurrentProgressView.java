/*
 * Shows the single item currently being transferred: thumbnail, name, size, progress bar and
 * cancel button, or a finished message when there is no item. setCurrentItem is the entry point,
 * and it records the item's path as jobId. Each public update method returns early unless the
 * given item's path matches jobId, so updates for an item that is no longer current are dropped.
 * An empty jobId switches the visible group from processing to finish.
 */
package jp.co.fenrovex.ic.cameraconnect.transfer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.datepicker.k_2;

import app.util.LayoutModes;

import jobs.CancelCallback;
import app.transfer.MediaItem;

import java.util.Objects;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.common.MIXPerforationView;
import jp.co.fenrovex.ic.ctp.R;

import app.media.MediaFileUtils;

import app.gallery.ImageUtils;

// 転送中アイテムの状態を表すView
public class MIXTransferCurrentProgressView extends ConstraintLayout {

    /**
     * Holds the path of the item on display. The empty string means no item, which selects the
     * finish group.
     */
    public String jobId = "";  // 現在のJob ID
    public final ImageView thumbnailImage;             // サムネイルイメージ
    public final ImageView movieThumbnailImage;        // 映像サムネイルイメージ
    public final MIXPerforationView perforationView;   // 映像サムネイルのフィルムイメージ
    public final TextView itemNameText;                // ファイル名
    public final TextView sizeText;                    // ファイルサイズ
    public final ProgressBar progressBar;              // 進捗プログレスバー
    public final Button cancelButton;                  // キャンセルボタン
    public final TextView finishMessageText;           // 完了メッセージ表示

    public final Group processingGroup;     // 転送中表示エリア用グループ
    public final Group finishGroup;         // 転送完了表示エリア用グループ

    public CancelCallback cancelCallback = null;

    public MIXTransferCurrentProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.transfer_current_item_area, this);

        thumbnailImage = findViewById(R.id.current_thumbnail_img);
        movieThumbnailImage = findViewById(R.id.current_movie_thumbnail_img);
        perforationView = findViewById(R.id.current_perforation_view);
        itemNameText = findViewById(R.id.current_item_name_text);
        progressBar = findViewById(R.id.current_progress);
        sizeText = findViewById(R.id.current_size_text);
        cancelButton = findViewById(R.id.current_cancel_btn);
        cancelButton.setOnClickListener(new k_2(7, this));
        finishMessageText = findViewById(R.id.finish_msg_text);

        processingGroup = findViewById(R.id.processing_group);
        finishGroup = findViewById(R.id.finish_group);

        // Both groups stay hidden until the first setCurrentItem call picks one of them.
        processingGroup.setVisibility(GONE);
        finishGroup.setVisibility(GONE);
    }

    public void setCancelCallback(CancelCallback cl) {
        cancelCallback = cl;
    }

    /**
     * Job ID設定
     * @param jid Job ID
     */
    private void setCurrentJobId(String jid) {
        // The group visibility is derived only from whether the id is empty, so this is the single
        // place where processing and finish are switched.
        jobId = jid;

        // Job IDが無い場合は完了表示
        if (jobId.isEmpty()) {
            processingGroup.setVisibility(GONE);
            finishGroup.setVisibility(VISIBLE);
        } else {
            // Job IDがある場合は進捗表示
            processingGroup.setVisibility(VISIBLE);
            finishGroup.setVisibility(GONE);
        }
    }

    /**
     * Job ID取得
     * @return 現在のJob ID
     */
    public String getCurrentJobId() {
        return jobId;
    }

    /**
     * MediaItem設定
     * @param item MediaItem
     */
    public void setCurrentItem(MediaItem item) {
        // A null item resets every field and shows the finish group with the default thumbnail and
        // a zero progress bar.
        if (item == null) {
            setCurrentJobId("");
            itemNameText.setText("");
            sizeText.setText("");
            thumbnailImage.setImageResource(R.drawable.image_default_thumb);
            movieThumbnailImage.setVisibility(GONE);
            perforationView.setVisibility(GONE);
            progressBar.setProgress(0);

        } else {

            // For the item already on display, the method returns without refreshing anything.
            // Later changes to that item reach the view only through updateSize, updateThumbnail
            // and updateCancelButton.
            if (jobId.equals(item.path))
                return;

            setCurrentJobId(item.path);

            // The label is preferred, and the remote path is used when no label is set.
            String name = item.label != null ? item.label : item.remotePath;
            if (jobId.equals(item.path)) {
                itemNameText.setText(name);
            }

            updateThumbnail(item);

            if (jobId.equals(item.path)) {
                // The progress bar is set from the item's retryCount field.
                progressBar.setProgress(item.retryCount);
            }

            updateSize(item);

            updateCancelButton(item);
        }
    }

    /**
     * 項目サイズ更新
     * @param item MediaItem
     */
    public final void updateSize(MediaItem item) {

        // Objects.equals tolerates a null item path, which never matches a non-null jobId.
        if (!Objects.equals(jobId, item.path)) {
            return;
        }

        //サイズがnullの可能性がある
        if (item.fileSize != null) {
            final String sizeTxt = ImageUtils.formatFileSize(item.fileSize);
            sizeText.setText(sizeTxt);
        } else {
            sizeText.setText("");
        }
    }

    /**
     * サムネイル更新
     * @param item MediaItem
     */
    public final void updateThumbnail(MediaItem item) {
        // Shared by setCurrentItem and outside callers, so the same current-item check guards it.
        if (!jobId.equals(item.path)) {
            return;
        }

        // 動画サムネイル表示
        movieThumbnailImage.setVisibility(item.progress == 4 ? VISIBLE : GONE);

        // 映像サムネイルイメージ非表示
        perforationView.setVisibility(GONE);

        // 種別でサムネイルイメージ差し替えがあるもの
        Bitmap bm = null;
        // Ordinals 4 to 7 of item.progress use fixed drawables. Every other value uses the
        // question image when progress is 1 and a media file is set, and the item's own thumbnail
        // otherwise.
        switch (LayoutModes.ordinalOf(item.progress)) {

            // WAV転送
            case 4:
                ImageUtils.initialize();
                bm = ImageUtils.drawableToBitmap(MIXApp.getInstance().getApplicationContext(), R.drawable.image_wav);
                break;

            // WAV転送保存
            case 5:
                ImageUtils.initialize();
                bm = ImageUtils.drawableToBitmap(MIXApp.getInstance().getApplicationContext(), R.drawable.image_wav_camera);
                break;

            // WAVスマートフォン転送
            case 6:
                ImageUtils.initialize();
                bm = ImageUtils.drawableToBitmap(MIXApp.getInstance().getApplicationContext(), R.drawable.image_wav_smartphone);
                break;

            // XML転送保存
            case 7:
                ImageUtils.initialize();
                bm = ImageUtils.drawableToBitmap(MIXApp.getInstance().getApplicationContext(), R.drawable.image_xml_meta);
                break;

            default:
                //Image転送
                if (item.progress == 1 && item.mediaFile != null) {   // 画像ファイル転送
                    ImageUtils.initialize();
                    bm = ImageUtils.drawableToBitmap(MIXApp.getInstance().getApplicationContext(), R.drawable.image_question);
                } else {

                    // サムネイル未取得の場合はロード
                    if (item.thumbnail == null) {
                        // The thumbnail is loaded only when missing and is then read from the
                        // item. If it is still null, the default images below are used.
                        item.loadThumbnail();
                    }
                    bm = item.thumbnail;
                }
                break;
        }

        if (bm != null) {
            // With a bitmap and progress 4, the image goes into the film strip over the movie
            // background and the separate movie icon is hidden.
            if (item.progress == 4) {
                // 映像サムネイルイメージ表示
                movieThumbnailImage.setVisibility(GONE);
                // 映像サムネイルのフィルムイメージ
                perforationView.setVisibility(VISIBLE);

                perforationView.setImage(bm);
                thumbnailImage.setImageResource(R.drawable.image_movie_thumb_bg);
            } else {
                thumbnailImage.setImageBitmap(bm);
            }
        } else {
            // Without a bitmap, progress 4 gets the movie background and icon, and any other value
            // gets the default thumbnail.
            if (item.progress == 4) {
                thumbnailImage.setImageResource(R.drawable.image_movie_thumb_bg);
                movieThumbnailImage.setImageResource(R.drawable.image_movie);
            } else {
                thumbnailImage.setImageResource(R.drawable.image_default_thumb);
            }
        }
    }

    /**
     * キャンセルボタン表示更新
     * @param item MediaItem
     */
    public final void updateCancelButton(MediaItem item) {

        // The button starts hidden with INVISIBLE, which keeps its layout space. A null item hides
        // it. A mismatched item, or one with neither a media file nor a thumbnail source, returns
        // early and leaves the button as it was.
        boolean isVisible = false;
        if (item != null) {
            if (!jobId.equals(item.path)) {
                return;
            }

            String name;
            if (item.mediaFile != null) {
                name = item.mediaFile.fileName;
            } else if (item.thumbnailSource != null) {
                name = item.thumbnailSource.path;
            } else {
                return;
            }

            boolean isMovieClip = false;
            // 動画の場合
            if (item.progress == 4) {
                // Only progress 4 items are checked against the clip and sequence name patterns.
                // Every other item keeps isMovieClip false.
                isMovieClip = MediaFileUtils.isCanonClipName(name) || MediaFileUtils.isCanonSequenceName(name);
            }

            int mode = LayoutModes.ordinalOf(item.state);
            // Ordinals 0, 3 and 4 show the button only for a progress 4 item whose name is not a
            // clip or sequence name. Raw state 12 shows it for any item that is not such a clip.
            // For example, progress 4 at ordinal 3 with a plain name makes it visible.
            if (mode == 0 || mode == 3 || mode == 4) {
                // 動画かつクリップでない場合のみ表示
                isVisible = item.progress == 4 && !isMovieClip;
            } else if (item.state == 12) {
                isVisible = !isMovieClip;
            }
        }

        cancelButton.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }
}
