/*
 * Drives the server-upload status area: a server status icon, AUTO, MANUAL, paused and sending
 * images, a toggle button, and up to three destination rows. refreshState is the single rebuild
 * routine. It reads the configured destination list, shows as many rows as there are entries,
 * fills each row with updateDestination, and then hands the top part to either updateRunningState
 * or showError, depending on whether any row came back normal. The constructor registers the view
 * as an observer of the shared TransferQueue singleton. Every listener callback that reacts does
 * so by calling refreshState, so the display is recomputed from a fresh snapshot of the queue
 * rather than patched piece by piece.
 */
package jp.co.fenrovex.ic.cameraconnect.transfer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.AccountManager;

import app.callback.FileEntry;

import app.util.LayoutModes;

import app.metadata.preset.FilterPredicate;

import app.transfer.AnimationRestarter;
import app.transfer.MediaItem;
import app.transfer.TransferListener;
import app.transfer.TransferQueue;
import app.transfer.TransferTask;
import app.transfer.UploadAreaClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import jp.co.fenrovex.ic.ctp.R;

import app.camera.AppSettings;

import app.gallery.ViewClickListener;

/**
 * Implements TransferListener so the queue can notify it. All child views are final and looked up
 * once, so every public method assumes the constructor has already inflated the layout.
 */
public class MIXServerUploadAreaView extends LinearLayout implements TransferListener {

    public final ImageButton serverIcon;             // サーバーアイコン

    public final ImageView autoImage;             // UPLOAD AUTO表示用イメージ
    public final ImageView runningImage;          // SEND表示用アニメーションイメージ
    public final ImageView uploadingImage;        // "SENDING"テキストイメージ
    public final ImageView manualImage;           // UPLOAD MANUAL表示用イメージ
    public final ImageView pauseImage;            // アップロード一時停止中表示用イメージ
    public final TextView infoLabel;
    public final TextView errorLabel;

    /**
     * Shown only while jobs are running or waiting. Its selected flag is kept as the inverse of
     * whether anything is running, so it is selected when transfers are paused.
     */
    public final ImageButton toggleButton;
    public ViewClickListener selectListener = null;
    public ViewClickListener toggleListener = null;

    // 転送先エリア
    public final View destinationSpace;      // 転送先エリア全体
    public final View destination1View;      // 転送先1エリア
    public final View destination2View;      // 転送先2エリア
    public final View destination3View;      // 転送先3エリア
    public final ImageView destination1NumIcon;          // 転送先1通し番号アイコン
    public final TextView destination1Label;             // 転送先1名称(開始名)
    public final ImageView destination1WarningIcon;      // 転送先1警告アイコン
    public final TextView destination1RemainingCountLabel;   // 転送先1残数ラベル
    public final TextView destination1CountPlus;         // 転送先1残数プラス表示
    public final ImageView destination1ErrorIcon;        // 転送先1エラーアイコン
    public final TextView destination1ErrorLabel;        // 転送先1エラーラベル
    public final ImageView destination2NumIcon;          // 転送先2通し番号アイコン
    public final TextView destination2Label;             // 転送先2名称(開始名)
    public final ImageView destination2WarningIcon;      // 転送先2警告アイコン
    public final TextView destination2RemainingCountLabel;   // 転送先2残数ラベル
    public final TextView destination2CountPlus;         // 転送先2残数プラス表示
    public final ImageView destination2ErrorIcon;        // 転送先2エラーアイコン
    public final TextView destination2ErrorLabel;        // 転送先2エラーラベル
    public final ImageView destination3NumIcon;          // 転送先3通し番号アイコン
    public final TextView destination3Label;             // 転送先3名称(開始名)
    public final ImageView destination3WarningIcon;      // 転送先3警告アイコン
    public final TextView destination3RemainingCountLabel;   // 転送先3残数ラベル
    public final TextView destination3CountPlus;         // 転送先3残数プラス表示
    public final ImageView destination3ErrorIcon;        // 転送先3エラーアイコン
    public final TextView destination3ErrorLabel;        // 転送先3エラーラベル

    /**
     * Inflates the layout into this LinearLayout itself, so the findViewById calls below search
     * the inflated children. After the lookups, the constructor wires three click targets with the
     * tags 0, 1 and 2, runs refreshState once to paint the initial state, and only then subscribes
     * to the queue. Every field must be assigned before that first refreshState, because it
     * touches most of them.
     */
    public MIXServerUploadAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The root is passed as the parent with attach enabled, so the layout's views become
        // direct children of this view.
        inflater.inflate(R.layout.server_upload_area_view, this);

        // サーバーアイコン
        serverIcon = findViewById(R.id.server_upload_area_server_icon);

        // イメージ
        autoImage = findViewById(R.id.server_upload_area_auto_image);
        runningImage = findViewById(R.id.server_upload_area_running_image);
        uploadingImage = findViewById(R.id.server_upload_area_uploading_image);
        manualImage = findViewById(R.id.server_upload_area_manual_image);
        pauseImage = findViewById(R.id.server_upload_area_pause_image);

        // テキストラベル
        infoLabel = findViewById(R.id.server_upload_area_info_label);
        errorLabel = findViewById(R.id.server_upload_area_error_label);


        // トグルボタン
        toggleButton = findViewById(R.id.server_upload_area_toggle_btn);

        // 転送先エリア
        destinationSpace = findViewById(R.id.server_upload_area_destination_space);
        // The container views and the per-row widgets are kept separately so that a row's
        // visibility can be set on the row and on each child at once.
        destination1View = findViewById(R.id.server_upload_area_destination_1);
        destination2View = findViewById(R.id.server_upload_area_destination_2);
        destination3View = findViewById(R.id.server_upload_area_destination_3);
        destination1NumIcon = findViewById(R.id.server_upload_area_destination_1_num_icon);
        destination1Label = findViewById(R.id.server_upload_area_destination_1_label);
        destination1WarningIcon = findViewById(R.id.server_upload_area_destination_1_warning_icon);
        destination1RemainingCountLabel = findViewById(R.id.server_upload_area_destination_1_remaining_count_label);
        destination1CountPlus = findViewById(R.id.server_upload_area_destination_1_count_plus);
        destination1ErrorIcon = findViewById(R.id.server_upload_area_destination_1_error_icon);
        destination1ErrorLabel = findViewById(R.id.server_upload_area_destination_1_error_label);
        destination2NumIcon = findViewById(R.id.server_upload_area_destination_2_num_icon);
        destination2Label = findViewById(R.id.server_upload_area_destination_2_label);
        destination2WarningIcon = findViewById(R.id.server_upload_area_destination_2_warning_icon);
        destination2RemainingCountLabel = findViewById(R.id.server_upload_area_destination_2_remaining_count_label);
        destination2CountPlus = findViewById(R.id.server_upload_area_destination_2_count_plus);
        destination2ErrorIcon = findViewById(R.id.server_upload_area_destination_2_error_icon);
        destination2ErrorLabel = findViewById(R.id.server_upload_area_destination_2_error_label);
        destination3NumIcon = findViewById(R.id.server_upload_area_destination_3_num_icon);
        destination3Label = findViewById(R.id.server_upload_area_destination_3_label);
        destination3WarningIcon = findViewById(R.id.server_upload_area_destination_3_warning_icon);
        destination3RemainingCountLabel = findViewById(R.id.server_upload_area_destination_3_remaining_count_label);
        destination3CountPlus = findViewById(R.id.server_upload_area_destination_3_count_plus);
        destination3ErrorIcon = findViewById(R.id.server_upload_area_destination_3_error_icon);
        destination3ErrorLabel = findViewById(R.id.server_upload_area_destination_3_error_label);

        // サーバーアイコン クリックリスナー
        serverIcon.setOnClickListener(new UploadAreaClickListener(this, 0));

        // 転送先エリア クリックリスナー
        destinationSpace.setOnClickListener(new UploadAreaClickListener(this, 1));

        // トグルボタン クリックリスナー
        toggleButton.setOnClickListener(new UploadAreaClickListener(this, 2));

        // 転送データ実行状態に合わせた表示の更新
        refreshState();

        // Job状態変化の通知
        TransferQueue.INSTANCE.addObserver(this);
    }

    /**
     * Layout ids of the whole destination area followed by rows 1 to 3. Entry i+1 therefore
     * matches the row that updateDestination fills for index i.
     */
    public static final int[] destinationIds = {
            R.id.server_upload_area_destination_space,
            R.id.server_upload_area_destination_1,
            R.id.server_upload_area_destination_2,
            R.id.server_upload_area_destination_3
    };

    /**
     * Every reacting notification rebuilds the whole area from the queue. The item or values
     * passed in are not used to patch the display directly.
     */
    @Override
    public final void onReset() {
        refreshState();
    }

    @Override
    public final void onRefresh() {
        refreshState();
    }

    /**
     * The changed item is ignored, and the rows are recounted from the full queue instead.
     */
    @Override
    public final void onJobChanged(MediaItem mediaItem) {
        refreshState();
    }

    /**
     * Only some states cause a rebuild: states 4, 6, 8, 10, 11, 12, 14 and 15, plus state 5 when
     * total is 0. Any other combination leaves the display as it is, for example state 5 with
     * total 3. The progress and UIupdate values are not read here.
     */
    @Override
    public final void onUpdate(MediaItem mediaItem, int progress, int state, int total, boolean UIupdate) {
        //
        // 対象Stateに関しては更新時に再度refreshState()を呼び出す
        //

        if ((state == 4) || (state == 5 && total == 0)) {
            refreshState();
            return;
        }

        // State 4 and the zero-total case of state 5 were handled above and returned early. This
        // switch lists the remaining states that trigger a rebuild.
        switch (state) {
            case 6:
            case 8:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
                refreshState();
                break;
        }
    }

    /**
     * アップロード中アニメーション開始・停止
     *
     * @param animation true=開始 false=停止
     */
    public final void setUploadingAnimation(boolean animation) {
        // Starting shows both images and posts the restart to the view's message queue. The
        // restart therefore runs on the UI thread after this call returns, once the visibility
        // change has been applied.
        if (animation) {
            runningImage.setVisibility(VISIBLE);
            runningImage.post(new AnimationRestarter(runningImage, 0));

            uploadingImage.setVisibility(VISIBLE);
        } else {
            // Stopping only applies when the drawable is an AnimationDrawable. Any other drawable
            // is simply hidden, so a static image never causes a cast failure.
            Drawable runningDrawable = runningImage.getDrawable();
            if (runningDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) runningDrawable).stop();
            }
            runningImage.setVisibility(GONE);
            uploadingImage.setVisibility(GONE);
        }
    }

    /**
     * 状態表示更新:データ転送 選択中・エラー
     */
    public final void showError() {
        // Switches the area to its error look: the error icon on an enabled server icon, all mode
        // and progress images hidden, and the error label shown. refreshState calls this when no
        // destination row returned normal.
        serverIcon.setVisibility(VISIBLE);
        serverIcon.setImageResource(R.drawable.home_ftpserver_status_error);
        serverIcon.setEnabled(true);

        autoImage.setVisibility(View.GONE);

        // アニメーション有効時は停止
        Drawable runningDrawable = runningImage.getDrawable();
        if (runningDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) runningDrawable).stop();
        }
        runningImage.setVisibility(View.GONE);
        uploadingImage.setVisibility(View.GONE);
        manualImage.setVisibility(View.GONE);
        pauseImage.setVisibility(View.GONE);
        infoLabel.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the toggle's space in the layout, so the other views do
        // not shift while the error is shown.
        toggleButton.setVisibility(INVISIBLE);
        errorLabel.setVisibility(VISIBLE);
    }

    /**
     * 転送先表示更新
     *
     * @param idx:         転送先インデックス
     * @param destination: 転送先出力名
     * @return true=成功 false=失敗
     */
    public final boolean updateDestination(int idx, String destination) {
        // The queue's list is copied into a new ArrayList first, so the stream below runs on a
        // snapshot. Changes made to the queue during filtering do not affect it.
        List<MediaItem> mediaItems = new ArrayList<>(TransferQueue.INSTANCE.getTransfers());
        // Keeps the items that FilterPredicate accepts for this destination. The stream is ordered
        // and Collectors.toList preserves encounter order even in parallel, so the last element is
        // the last matching item in queue order.
        List<MediaItem> mediaItemList = (List) mediaItems.parallelStream().filter(new FilterPredicate(destination, 2)).collect(Collectors.toList());
        // These defaults mean that an empty match list yields a normal row showing a dash and no
        // warning.
        boolean isNormal = true;
        int remaining = 0;
        int warnNum = 0;

        if (!mediaItemList.isEmpty()) {
            // リスト最終の結果コードを最新のエラーとする
            TransferTask lastTask = mediaItemList.get(mediaItemList.size() - 1).task;
            // Only the last matching item's result code is checked. If it is one of these three
            // codes the row is not normal, the counting loop is skipped, and remaining and warnNum
            // stay 0.
            if (lastTask != null && (lastTask.resultCode == 33554434 ||
                    lastTask.resultCode == 33554448 ||
                    lastTask.resultCode == 33554435)) {
                isNormal = false;
            } else {
                for (MediaItem mediaItem : mediaItemList) {
                    // Counting uses the ordinal from LayoutModes.ordinalOf, not the raw state.
                    // Ordinals 3, 4, 8 and 11 count as remaining and ordinal 7 counts as a
                    // warning. For example, items with ordinals 3, 7, 7 and 11 give remaining 2
                    // and warnNum 2.
                    int mode = LayoutModes.ordinalOf(mediaItem.state);

                    if ((mode == 3) || (mode == 4) || (mode == 8) || (mode == 11)) {
                        remaining++;
                    }

                    if (mode == 7) {
                        warnNum++;
                    }
                }
            }
        }

        // 転送先1の場合
        if (idx == 0) {
            // Rows 0, 1 and 2 repeat the same steps on their own widgets. An idx outside 0 to 2
            // changes no view and just returns isNormal.
            destination1NumIcon.setVisibility(VISIBLE);
            destination1Label.setVisibility(VISIBLE);
            destination1Label.setText(destination);

            // 正常
            if (isNormal) {
                destination1RemainingCountLabel.setVisibility(VISIBLE);

                // A dash stands for nothing remaining. Otherwise updateRemainingCount writes the
                // number, capped at its threshold, and toggles the plus mark.
                if (mediaItemList.isEmpty() || remaining == 0) {
                    destination1RemainingCountLabel.setText("-");
                    destination1CountPlus.setVisibility(GONE);
                } else {
                    updateRemainingCount(remaining, 0);
                }

                if (warnNum > 0) {
                    destination1WarningIcon.setVisibility(VISIBLE);
                } else {
                    destination1WarningIcon.setVisibility(GONE);
                }

                destination1ErrorIcon.setVisibility(GONE);
                destination1ErrorLabel.setVisibility(GONE);
                // The background is reset on every normal pass, so a row that was shown in error
                // returns to transparent once its last item no longer carries an error code.
                destination1View.setBackgroundResource(R.color.background_transparent);
                return true;
            } else {
                // 認証エラー
                destination1RemainingCountLabel.setVisibility(GONE);
                destination1CountPlus.setVisibility(GONE);
                destination1WarningIcon.setVisibility(GONE);
                destination1ErrorIcon.setVisibility(VISIBLE);
                destination1ErrorLabel.setVisibility(VISIBLE);
                destination1View.setBackgroundResource(R.color.base_color_color_error_bg);
                return false;
            }
        }

        // 転送先2の場合
        if (idx == 1) {
            destination2NumIcon.setVisibility(VISIBLE);
            destination2Label.setVisibility(VISIBLE);
            destination2Label.setText(destination);

            // 正常
            if (isNormal) {
                destination2RemainingCountLabel.setVisibility(VISIBLE);

                if (mediaItemList.isEmpty() || remaining == 0) {
                    destination2RemainingCountLabel.setText("-");
                    destination2CountPlus.setVisibility(GONE);
                } else {
                    updateRemainingCount(remaining, 1);
                }


                if (warnNum > 0) {
                    destination2WarningIcon.setVisibility(VISIBLE);
                } else {
                    destination2WarningIcon.setVisibility(GONE);
                }

                destination2ErrorIcon.setVisibility(GONE);
                destination2ErrorLabel.setVisibility(GONE);
                destination2View.setBackgroundResource(R.color.background_transparent);
                return true;
            } else {
                // 認証エラー
                destination2RemainingCountLabel.setVisibility(GONE);
                destination2CountPlus.setVisibility(GONE);
                destination2WarningIcon.setVisibility(GONE);
                destination2ErrorIcon.setVisibility(VISIBLE);
                destination2ErrorLabel.setVisibility(VISIBLE);
                destination2View.setBackgroundResource(R.color.base_color_color_error_bg);
                return false;
            }
        }

        // 転送先3の場合
        if (idx == 2) {
            destination3NumIcon.setVisibility(VISIBLE);
            destination3Label.setVisibility(VISIBLE);
            destination3Label.setText(destination);

            // 正常
            if (isNormal) {
                destination3RemainingCountLabel.setVisibility(VISIBLE);

                if (mediaItemList.isEmpty() || remaining == 0) {
                    destination3RemainingCountLabel.setText("-");
                    destination3CountPlus.setVisibility(GONE);
                } else {
                    updateRemainingCount(remaining, 2);
                }


                if (warnNum > 0) {
                    destination3WarningIcon.setVisibility(VISIBLE);
                } else {
                    destination3WarningIcon.setVisibility(GONE);
                }

                destination3ErrorIcon.setVisibility(GONE);
                destination3ErrorLabel.setVisibility(GONE);
                destination3View.setBackgroundResource(R.color.background_transparent);
                return true;
            } else {
                // 認証エラー
                destination3RemainingCountLabel.setVisibility(GONE);
                destination3CountPlus.setVisibility(GONE);
                destination3WarningIcon.setVisibility(GONE);
                destination3ErrorIcon.setVisibility(VISIBLE);
                destination3ErrorLabel.setVisibility(VISIBLE);
                destination3View.setBackgroundResource(R.color.base_color_color_error_bg);
            }
        }
        // For rows 0 and 1 this is reached only when idx is outside 0 to 2. Row 2 reaches it in
        // both branches, and isNormal already holds its outcome.
        return isNormal;
    }

    /**
     * Counts raw item states from a fresh queue snapshot: states 4, 5 and 9 count as running and
     * state 12 as waiting. Any other state counts as neither.
     */
    public final void updateRunningState() {
        // キューから直接実行中のアイテムを検索
        List<MediaItem> mediaItems = new ArrayList<>(TransferQueue.INSTANCE.getTransfers());
        long runningNum = 0;
        long waitingNum = 0;
        for (MediaItem mediaItem : mediaItems) {
            switch (mediaItem.state) {
                case 4:
                case 5:
                case 9:
                    runningNum++;
                    break;
                case 12:
                    waitingNum++;
                    break;
            }
        }

        //1つも実行中/待機中 がなければスタンドバイ状態
        if(runningNum + waitingNum == 0) {
            // With nothing running or waiting the area shows standby. Exactly one of the AUTO and
            // MANUAL images is visible, chosen by the current AppSettings flag.
            serverIcon.setVisibility(VISIBLE);
            serverIcon.setImageResource(R.drawable.home_ftpserver_status_standby);
            serverIcon.setEnabled(true);

            boolean enableAutoUpload = AppSettings.INSTANCE.isAutoUploadEnabled();
            autoImage.setVisibility(enableAutoUpload ? VISIBLE : GONE);
            manualImage.setVisibility(enableAutoUpload ? GONE : VISIBLE);

            // Stopping the animation here clears a sending display left over from an earlier pass
            // in which items were still running.
            setUploadingAnimation(false);
            pauseImage.setVisibility(View.GONE);

            toggleButton.setVisibility(View.INVISIBLE);
        } else {
            // The server icon is disabled while jobs exist, so tapping it does nothing until the
            // queue is idle again.
            serverIcon.setEnabled(false);
            autoImage.setVisibility(View.GONE);
            manualImage.setVisibility(View.GONE);

            toggleButton.setVisibility(VISIBLE);
            boolean selected = runningNum > 0;

            // Re-enables the toggle only when its selected flag is about to flip. For example, if
            // something is running (selected true) and the button is currently selected, it
            // becomes unselected below and is enabled. If the flag does not change, the enabled
            // state is left untouched.
            if (toggleButton.isSelected() == selected) {
                toggleButton.setEnabled(true);
            }

            toggleButton.setSelected(!selected);
            // Something running: the sending animation replaces the server icon and the pause
            // image is hidden. Only waiting items: the pause image and the standby icon are shown
            // instead.
            pauseImage.setVisibility(selected ? GONE : VISIBLE);

            setUploadingAnimation(selected);
            serverIcon.setVisibility(selected ? GONE : VISIBLE);
            if(selected == false) {
                serverIcon.setImageResource(R.drawable.home_ftpserver_status_standby);
            }
        }
    }

    /**
     * 転送データ実行状態に合わせた表示の更新
     */
    public final void refreshState() {

        // 転送先取得
        final List<FileEntry> dstList = AccountManager.getInstance().getSettingsList(true);

        // 転送先が1つも無い
        if (dstList.isEmpty()) {
            // No destination is configured: the not-set icon and the info label are shown, and
            // every progress image, the toggle, the error label and all rows are hidden. The
            // method returns early without reading the queue.
            serverIcon.setVisibility(VISIBLE);
            serverIcon.setImageResource(R.drawable.home_ftpserver_status_notset);

            autoImage.setVisibility(View.GONE);

            // アニメーション有効時は停止
            Drawable runningDrawable = runningImage.getDrawable();
            if (runningDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) runningDrawable).stop();
            }
            runningImage.setVisibility(View.GONE);
            uploadingImage.setVisibility(View.GONE);
            manualImage.setVisibility(View.GONE);
            pauseImage.setVisibility(View.GONE);

            infoLabel.setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.INVISIBLE);
            errorLabel.setVisibility(View.GONE);

            // 転送先エリア
            destinationSpace.setVisibility(GONE);
            // Dst1
            setDestination1Visibility(GONE);
            // Dst2
            setDestination2Visibility(GONE);
            // Dst3
            setDestination3Visibility(GONE);
            return;
        }

        // 転送先が1つ
        if (dstList.size() == 1) {
            // Each non-empty branch first sets the shared widgets to their defaults and shows
            // exactly as many rows as there are destinations. It then fills the rows in list
            // order, using each entry's path as the destination key for updateDestination.
            serverIcon.setVisibility(VISIBLE);
            serverIcon.setImageResource(R.drawable.home_ftpserver_status_standby);
            infoLabel.setVisibility(View.GONE);
            toggleButton.setVisibility(VISIBLE);
            errorLabel.setVisibility(View.GONE);

            // 転送先エリア
            destinationSpace.setVisibility(VISIBLE);
            // Dst1
            setDestination1Visibility(VISIBLE);
            // Dst2
            setDestination2Visibility(GONE);
            // Dst3
            setDestination3Visibility(GONE);

            FileEntry fileEntry0 = dstList.get(0);
            // The later call to updateRunningState or showError overrides the icon and toggle
            // defaults set at the top of this branch, so those calls must stay last.
            boolean dst1Result = updateDestination(0, fileEntry0.path);

            // With a single destination, that row's result alone chooses between the running
            // display and the error display.
            if (dst1Result) {
                updateRunningState();
            } else {
                showError();
            }
            return;
        }

        // 転送先が2つ
        if (dstList.size() == 2) {
            serverIcon.setVisibility(VISIBLE);
            serverIcon.setImageResource(R.drawable.home_ftpserver_status_standby);
            infoLabel.setVisibility(View.GONE);
            toggleButton.setVisibility(VISIBLE);
            errorLabel.setVisibility(View.GONE);

            // 転送先エリア
            destinationSpace.setVisibility(VISIBLE);
            // Dst1
            setDestination1Visibility(VISIBLE);
            // Dst2
            setDestination2Visibility(VISIBLE);
            // Dst3
            setDestination3Visibility(GONE);

            // 順番に設定
            FileEntry fileEntry0 = dstList.get(0);
            FileEntry fileEntry1 = dstList.get(1);

            // Both rows are updated before their results are combined, so each row shows its own
            // state even when the other one failed.
            boolean dst1Result = updateDestination(0, fileEntry0.path);
            boolean dst2Result = updateDestination(1, fileEntry1.path);

            // 1つでも正常な転送先あり
            if (dst1Result || dst2Result) {
                updateRunningState();
            } else {
                // 全てで認証エラーあり
                showError();
            }
            return;
        }

        // 転送先が3つ
        if (dstList.size() == 3) {
            // A list with more than three entries matches none of these branches and leaves the
            // display as it was.
            serverIcon.setVisibility(VISIBLE);
            serverIcon.setImageResource(R.drawable.home_ftpserver_status_standby);
            infoLabel.setVisibility(View.GONE);
            toggleButton.setVisibility(VISIBLE);
            errorLabel.setVisibility(View.GONE);

            // 転送先エリア
            destinationSpace.setVisibility(VISIBLE);
            // Dst1
            setDestination1Visibility(VISIBLE);
            // Dst2
            setDestination2Visibility(VISIBLE);
            // Dst3
            setDestination3Visibility(VISIBLE);

            // 順番に設定
            FileEntry fileEntry0 = dstList.get(0);
            FileEntry fileEntry1 = dstList.get(1);
            FileEntry fileEntry2 = dstList.get(2);

            // The area falls back to showError only when all three rows report an error. One
            // normal row is enough for the running display.
            boolean dst1Result = updateDestination(0, fileEntry0.path);
            boolean dst2Result = updateDestination(1, fileEntry1.path);
            boolean dst3Result = updateDestination(2, fileEntry2.path);

            // 1つでも正常な転送先あり
            if (dst1Result || dst2Result || dst3Result) {
                updateRunningState();
            } else {
                // 全てで認証エラーあり
                showError();
            }
        }
    }

    /**
     * 転送先1の表示の可視状態設定
     *
     * @param visibility 可視状態
     */
    public final void setDestination1Visibility(int visibility) {
        // Applies one visibility to the row and to every child. When showing a row,
        // updateDestination then hides the parts that do not apply, so this call must run before
        // it.
        destination1View.setVisibility(visibility);
        destination1NumIcon.setVisibility(visibility);
        destination1Label.setVisibility(visibility);
        destination1WarningIcon.setVisibility(visibility);
        destination1RemainingCountLabel.setVisibility(visibility);
        destination1CountPlus.setVisibility(visibility);
        destination1ErrorIcon.setVisibility(visibility);
        destination1ErrorLabel.setVisibility(visibility);
    }

    /**
     * 転送先2の表示の可視状態設定
     *
     * @param visibility 可視状態
     */
    public final void setDestination2Visibility(int visibility) {
        // Same as row 1, applied to the second row's container and children.
        destination2View.setVisibility(visibility);
        destination2NumIcon.setVisibility(visibility);
        destination2Label.setVisibility(visibility);
        destination2WarningIcon.setVisibility(visibility);
        destination2RemainingCountLabel.setVisibility(visibility);
        destination2CountPlus.setVisibility(visibility);
        destination2ErrorIcon.setVisibility(visibility);
        destination2ErrorLabel.setVisibility(visibility);
    }

    /**
     * 転送先3の表示の可視状態設定
     *
     * @param visibility 可視状態
     */
    public final void setDestination3Visibility(int visibility) {
        // Same as row 1, applied to the third row's container and children.
        destination3View.setVisibility(visibility);
        destination3NumIcon.setVisibility(visibility);
        destination3Label.setVisibility(visibility);
        destination3WarningIcon.setVisibility(visibility);
        destination3RemainingCountLabel.setVisibility(visibility);
        destination3CountPlus.setVisibility(visibility);
        destination3ErrorIcon.setVisibility(visibility);
        destination3ErrorLabel.setVisibility(visibility);
    }

    /**
     * 残数を画面に表示
     *
     * @param remaining 残数
     * @param idx       転送先インデックス
     */
    public final void updateRemainingCount(int remaining, int idx) {

        //転送先が1つかどうか
        boolean isOnceDestination = AccountManager.getInstance().getSettingsList(true).size() == 1;

        //この値を超えると残数＋を表示する
        int disperseRemaining;

        //横画面or転送先1つなら3桁
        if (( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) || isOnceDestination) {
            // Landscape or a single destination allows three digits, otherwise two. For example,
            // remaining 150 in portrait with two destinations shows "99" plus the plus mark, while
            // in landscape it shows "150" without the mark.
            disperseRemaining = 999;
        } else {
            disperseRemaining = 99;
        }

        //出力先インデックスから残数＋のテキスト取得
        TextView remainingCountText = null;
        View remainingCountPlus = null;
        if (idx == 0) {
            remainingCountText = destination1RemainingCountLabel;
            remainingCountPlus = destination1CountPlus;
        } else if (idx == 1) {
            remainingCountText = destination2RemainingCountLabel;
            remainingCountPlus = destination2CountPlus;
        } else if (idx == 2) {
            remainingCountText = destination3RemainingCountLabel;
            remainingCountPlus = destination3CountPlus;
        }

        // An idx outside 0 to 2 leaves both views null, and nothing is written.
        if (remainingCountText != null && remainingCountPlus != null) {

            //閾値超過なら＋表示
            if (remaining > disperseRemaining) {
                remainingCountText.setText(String.valueOf(disperseRemaining));
                remainingCountPlus.setVisibility(VISIBLE);
            }
            //閾値以下なら残数表示
            else {
                remainingCountText.setText(String.valueOf(remaining));
                remainingCountPlus.setVisibility(GONE);
            }
        }
    }
}
