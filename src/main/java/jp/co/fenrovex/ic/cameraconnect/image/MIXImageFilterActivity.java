/*
 * Lets the user edit gallery filter settings in a window sized to 95% of the screen height. The
 * state being edited is one BitFlags value, fileTypeFilter, plus a not-imported-only flag and an
 * optional start and end date, all copied from ImageBrowser.INSTANCE in onCreate. Three file-type
 * sections (still image, record camera, audio) each own a portrait and a landscape
 * ThumbnailAdapter. populateFilterItems turns a section's set bits into icon resource IDs, and
 * applyAdapterOrder orders them for each grid. The screen closes when dragged down half its
 * height, or on certain camera events received while resumed; both paths call
 * ImageBrowser.INSTANCE.loadFilterSettings() before finish().
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import app.metadata.preset.AnimationEndHandler;
import app.metadata.preset.PresetAnimationEndListener;

import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.CameraEventListener;
import com.fenrovex.eos.EosEventType;
import com.fenrovex.eos.EventDispatcher;
import com.fenrovex.eos.Response;


import app.callback.GridLayoutManagerFactory;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import jp.co.fenrovex.ic.ctp.R;

import app.scene.SceneUtils;

import app.tasks.OutsideTouchFinishListener;

import app.camera.BaseActivity;

import app.gallery.BitFlags;
import app.gallery.DateFilterCallback;
import app.gallery.DatePickerClickListener;
import app.gallery.DismissClickListener;
import app.gallery.CameraFilterClickListener;
import app.gallery.FilterSettingView;
import browser.ImageBrowser;
import app.gallery.ImageFilterSettingView;
import app.gallery.ImageFilterTouchListener;
import app.gallery.ImageFilterView;
import app.gallery.ThumbnailAdapter;

/**
 * Receives camera events through CameraEventListener, but only between onResume and onPause, where
 * it is added to and removed from EventDispatcher.instance.
 */
public class MIXImageFilterActivity extends BaseActivity implements CameraEventListener {

    /**
     * Result code used when the screen is closed by dragging or by the param 38 response; the
     * other handled camera events close with 102 instead.
     */
    public static final int defaultResultCode = 0;

    // Bitの初期値
    public BitFlags fileTypeFilter;
    // 未取込ファイルのみ（初期値）
    public boolean periodSwitchOn;

    // 日付（from）  デフォルトは null
    public Date startDate;
    // 日付（to）  デフォルトは null
    public Date endDate;

    /**
     * allFilterItem and notImportedOnlyItem show opposite end check marks, both driven by
     * periodSwitchOn. specifyPeriodItem's switch is on only when both startDate and endDate are
     * set.
     */
    public MIXImageFilterSectionItem allFilterItem;            // 「すべて」
    public MIXImageFilterSectionItem notImportedOnlyItem;      // 「未取込ファイルのみ」
    public MIXImageFilterSectionItem specifyPeriodItem;        // 「期間を指定」

    /**
     * Each file-type row holds a start check icon, a more button, an "all" label and a portrait
     * and a landscape grid. populateFilterItems decides which of these are shown.
     */
    public MIXImageFilterFileTypeSectionItem stillImageItem;     // 静止画のファイル種別
    public MIXImageFilterFileTypeSectionItem recordCameraItem;   // 記録カメラのファイル種別
    public MIXImageFilterFileTypeSectionItem audioItem;          // 記録音声のファイル種別

    // 日付選択の横レイアウト
    public ConstraintLayout dateLayout;

    /**
     * clearSelectedFilter checks these three in this order and handles only the first non-null
     * one, then sets it back to null.
     */
    public ImageFilterView stillImageFilterView;       // 静止画のフィルター設定
    public FilterSettingView recordCameraFilterView;   // 記録カメラのフィルター設定
    public ImageFilterSettingView audioFilterView;     // 記録音声のフィルター設定


    // from
    public TextView startDateView;
    // to
    public TextView endDateView;

    // 静止画
    public MIXImageFilterFileTypeSectionLayout stillImageSectionLayout;
    // 記録カメラ
    public MIXImageFilterFileTypeSectionLayout recordCameraSectionLayout;
    // 記録音声
    public MIXImageFilterFileTypeSectionLayout audioSectionLayout;

    // 日付ピッカー
    public AlertDialog filterDialog = null;
    /**
     * showDatePicker makes a new picker on each call. While filterDialog is non-null, further
     * showDatePicker calls do nothing; in this class it is set back to null only by
     * onConfigurationChanged.
     */
    public DatePicker datePicker = null;

    /**
     * handleFilterToggle fades this notice in and out when a change would leave all three
     * file-type bits set.
     */
    public TextView toastView;

    public ConstraintLayout errorDateMessageArea;

    /**
     * The view that onRootViewTouch moves during a drag, and the parent from which
     * clearSelectedFilter removes an open setting view.
     */
    public ViewGroup filterRootView;
    /**
     * Drag state for onRootViewTouch: raw Y at ACTION_DOWN, raw Y of the last applied move,
     * whether the touch slop has been passed, and the root's Y to snap back to. All four are reset
     * on every ACTION_DOWN.
     */
    public float touchDownY;
    public float lastTouchY;
    public boolean isDragging = false;

    public float originalY; // ドラッグ開始時の画面のY位置

    // 静止画
    public ThumbnailAdapter stillImageAdapter;
    // 記録カメラ
    public ThumbnailAdapter recordCameraAdapter;
    // 記録音声
    public ThumbnailAdapter audioAdapter;

    // 静止画(横画面用)
    public ThumbnailAdapter landscapeStillImageAdapter;
    // 記録カメラ(横画面用)
    public ThumbnailAdapter landscapeRecordCameraAdapter;
    // 記録音声(横画面用)
    public ThumbnailAdapter landscapeAudioAdapter;

    // 戻る操作のコールバック（登録と解除で同じインスタンスを使う）
    private final OnBackInvokedCallback backInvokedCallback = () -> onBackPressed();

    /**
     * Order matters here. The stored filter state is read before any view is configured, because
     * the check icons, the date switch and populateFilterItems all read these fields.
     * updateWindowLayout must come after setContentView, since it looks up
     * mix_setting_filter_root.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_filter_setting_activity);

        filterRootView = findViewById(R.id.mix_setting_filter_root);


        // 保存されている値から設定する(ImageBrowserから)
        // 現在設定されている値から画面を再描画する
        ImageBrowser imageBrowser = ImageBrowser.INSTANCE;
        // 現在設定されているファイル種別を設定
        fileTypeFilter = imageBrowser.transferFilter;
        // 現在設定されているFromの期間（未選択の場合null）
        startDate = imageBrowser.filterStartDate;
        // 現在設定されているToの期間（未選択の場合null）
        endDate = imageBrowser.filterEndDate;
        // 未取込ファイルのみの選択状態
        periodSwitchOn = imageBrowser.notImportedOnly;

        // ウィンドウサイズを設定
        updateWindowLayout();

        // 「すべて」
        allFilterItem = findViewById(R.id.image_filter_all);
        // 「未取込ファイルのみ」
        notImportedOnlyItem = findViewById(R.id.image_filter_not_imported_file_only);
        // 「期間を指定」
        specifyPeriodItem = findViewById(R.id.image_filter_specify_period);

        // 静止画全体
        stillImageItem = findViewById(R.id.image_filter_still_image);
        // 静止画（全体アイコン）
        ImageView stillImageCheckButton = stillImageItem.findViewById(R.id.icon_check_start);

        // 記録カメラ全体
        recordCameraItem = findViewById(R.id.image_filter_record_camera);
        // 記録カメラ（全体アイコン）
        ImageView recordCameraCheckButton = recordCameraItem.findViewById(R.id.icon_check_start);

        // 記録音声全体
        audioItem = findViewById(R.id.image_filter_audio);
        // 記録音声（全体アイコン）
        ImageView audioCheckButton = audioItem.findViewById(R.id.icon_check_start);


        // 期間を指定（全体のレイアウト）
        dateLayout = findViewById(R.id.image_filter_date);

        // リセット
        TextView resetButton = findViewById(R.id.image_filter_reset_btn);
        // 完了
        TextView finishButton = findViewById(R.id.image_filter_finish_btn);

        // 静止画のレイアウト
        stillImageSectionLayout = stillImageItem.findViewById(R.id.content_area);

        // 記録カメラのレイアウト
        recordCameraSectionLayout = recordCameraItem.findViewById(R.id.content_area);

        // 記録音声のレイアウト
        audioSectionLayout = audioItem.findViewById(R.id.content_area);


        // startDate
        startDateView = findViewById(R.id.start_date);
        // endDate
        endDateView = findViewById(R.id.end_date);

        // トーストビュー
        toastView = findViewById(R.id.image_filter_view_toast);

        // 期間指定のエラーメッセージエリア
        errorDateMessageArea = findViewById(R.id.image_filter_error_date_message_area);

        // 静止画のRecyclerView
        RecyclerView stillImageRecyclerView = stillImageItem.findViewById(R.id.filter_section_recycler_view);
        // 記録カメラ部のRecyclerView
        RecyclerView recordCameraRecyclerView = recordCameraItem.findViewById(R.id.filter_section_recycler_view);
        // 音声のRecyclerView
        RecyclerView audioRecyclerView = audioItem.findViewById(R.id.filter_section_recycler_view);

        // 静止画の横画面用RecyclerView
        RecyclerView stillImageLandscapeRecyclerView =
                stillImageItem.findViewById(R.id.filter_section_recycler_view_landscape);
        // 記録カメラの横画面用RecyclerView
        RecyclerView recordCameraLandscapeRecyclerView =
                recordCameraItem.findViewById(R.id.filter_section_recycler_view_landscape);
        // 音声の横画面用RecyclerView
        RecyclerView audioLandscapeRecyclerView =
                audioItem.findViewById(R.id.filter_section_recycler_view_landscape);

        // Column counts come from each section's getColumnCount: false for the portrait grid, true
        // for the landscape one. Each of the six grids gets its own factory with a distinct second
        // argument.
        GridLayoutManagerFactory stillImageManager =
                new GridLayoutManagerFactory(stillImageItem.getColumnCount(false), 10);
        GridLayoutManagerFactory recordCameraManager =
                new GridLayoutManagerFactory(recordCameraItem.getColumnCount(false), 11);
        GridLayoutManagerFactory audioManager =
                new GridLayoutManagerFactory(audioItem.getColumnCount(false), 12);

        // RecyclerViewのレイアウトマネージャーを設定（横画面用）
        GridLayoutManagerFactory stillImageLandscapeManager =
                new GridLayoutManagerFactory(stillImageItem.getColumnCount(true), 13);
        GridLayoutManagerFactory recordCameraLandscapeManager =
                new GridLayoutManagerFactory(recordCameraItem.getColumnCount(true), 14);
        GridLayoutManagerFactory audioLandscapeManager =
                new GridLayoutManagerFactory(audioItem.getColumnCount(true), 15);

        // RecyclerViewにLayoutManagerを設定
        stillImageRecyclerView.setLayoutManager(stillImageManager);

        // RecyclerViewにLayoutManagerを設定
        recordCameraRecyclerView.setLayoutManager(recordCameraManager);

        // RecyclerViewにLayoutManagerを設定
        audioRecyclerView.setLayoutManager(audioManager);


        // RecyclerViewにLayoutManagerを設定（横画面用）
        stillImageLandscapeRecyclerView.setLayoutManager(stillImageLandscapeManager);

        // RecyclerViewにLayoutManagerを設定（横画面用）
        recordCameraLandscapeRecyclerView.setLayoutManager(recordCameraLandscapeManager);

        // RecyclerViewにLayoutManagerを設定（横画面用）
        audioLandscapeRecyclerView.setLayoutManager(audioLandscapeManager);

        // アダプターを作成して設定
        stillImageAdapter = new ThumbnailAdapter();
        recordCameraAdapter = new ThumbnailAdapter();
        audioAdapter = new ThumbnailAdapter();

        // アダプターを作成して設定（横画面用）
        landscapeStillImageAdapter = new ThumbnailAdapter();
        landscapeRecordCameraAdapter = new ThumbnailAdapter();
        landscapeAudioAdapter = new ThumbnailAdapter();

        // Portrait and landscape grids use separate adapters. The same icon list can then be split
        // by each grid's own column count in applyAdapterOrder.
        stillImageRecyclerView.setAdapter(stillImageAdapter);
        recordCameraRecyclerView.setAdapter(recordCameraAdapter);
        audioRecyclerView.setAdapter(audioAdapter);

        stillImageLandscapeRecyclerView.setAdapter(landscapeStillImageAdapter);
        recordCameraLandscapeRecyclerView.setAdapter(landscapeRecordCameraAdapter);
        audioLandscapeRecyclerView.setAdapter(landscapeAudioAdapter);

        // クリックリスナーを初期化
        allFilterItem.setOnClickListener(new CameraFilterClickListener(this, 7));
        // Every control gets a CameraFilterClickListener holding this activity and a distinct int,
        // so one listener class serves all of them.
        notImportedOnlyItem.setOnClickListener(new CameraFilterClickListener(this, 11));
        specifyPeriodItem.setSwitchListener(new DateFilterCallback(this));
        // The period row's own click is turned off, leaving only the switch listener set on the
        // line above.
        specifyPeriodItem.setClickable(false);
        stillImageCheckButton.setOnClickListener(new CameraFilterClickListener(this, 0));
        stillImageSectionLayout.setOnClickListener(new CameraFilterClickListener(this, 1));
        recordCameraCheckButton.setOnClickListener(new CameraFilterClickListener(this, 2));
        recordCameraSectionLayout.setOnClickListener(new CameraFilterClickListener(this, 3));
        audioCheckButton.setOnClickListener(new CameraFilterClickListener(this, 4));
        audioSectionLayout.setOnClickListener(new CameraFilterClickListener(this, 5));
        resetButton.setOnClickListener(new CameraFilterClickListener(this, 6));
        finishButton.setOnClickListener(new CameraFilterClickListener(this, 8));

        // Fromリンクのリスナー
        startDateView.setOnClickListener(new CameraFilterClickListener(this, 9));

        // Toリンクのリスナー
        endDateView.setOnClickListener(new CameraFilterClickListener(this, 10));

        // Bitから画面を再描画する
        boolean stillImageIsCheckAll = !fileTypeFilter.contains(1L);
        // A set bit means the section is unchecked. Bits 0, 20 and 40 (1, 1048576, 1099511627776)
        // gate the still image, record camera and audio sections. These are the same bits
        // handleFilterToggle flips and the same all bits populateFilterItems skips.
        boolean recordCameraIsCheckAll = !fileTypeFilter.contains(1048576L);
        boolean audioIsCheckAll = !fileTypeFilter.contains(1099511627776L);

        // 「すべて」
        allFilterItem.setCheckIconEnd(!periodSwitchOn);
        // 「未取込ファイルのみ」
        notImportedOnlyItem.setCheckIconEnd(periodSwitchOn);

        // 静止画のチェックボックス
        stillImageItem.setCheckIconStart(stillImageIsCheckAll ? R.drawable.common_connect_state_check : R.drawable.common_select_check_off);
        // 記録カメラのチェックボックス
        recordCameraItem.setCheckIconStart(recordCameraIsCheckAll ? R.drawable.common_connect_state_check : R.drawable.common_select_check_off);
        // 記録音声のチェックボックス
        audioItem.setCheckIconStart(audioIsCheckAll ? R.drawable.common_connect_state_check : R.drawable.common_select_check_off);

        // 期間を指定（from・toに値が入っている場合はswitchをONにする、なければOFF）
        specifyPeriodItem.setSwitch((startDate != null) && (endDate != null));

        // fromやtoの表記を日付に応じて変更する
        updateDateLabels();

        // Each section's more button, "all" label, tap area and portrait adapter are enabled only
        // while the section is checked, matching what handleFilterToggle sets when the check
        // changes.
        stillImageItem.setEnableMoreView(stillImageIsCheckAll);
        recordCameraItem.setEnableMoreView(recordCameraIsCheckAll);
        audioItem.setEnableMoreView(audioIsCheckAll);
        stillImageItem.setEnableTextAll(stillImageIsCheckAll);
        recordCameraItem.setEnableTextAll(recordCameraIsCheckAll);
        audioItem.setEnableTextAll(audioIsCheckAll);
        stillImageSectionLayout.setEnabled(stillImageIsCheckAll);
        recordCameraSectionLayout.setEnabled(recordCameraIsCheckAll);
        audioSectionLayout.setEnabled(audioIsCheckAll);
        stillImageAdapter.setEnabledAll(stillImageIsCheckAll);
        recordCameraAdapter.setEnabledAll(recordCameraIsCheckAll);
        audioAdapter.setEnabledAll(audioIsCheckAll);
        // 4-1.「静止画」セクションにアイテムを追加する
        // 4-2.「記録カメラ」セクションにアイテムを追加する
        // 4-3.「記録音声」セクションにアイテムを追加する

        populateFilterItems(stillImageItem, 2L, stillImageAdapter, landscapeStillImageAdapter);
        // The second argument is the bit that makes a section show its "all" label instead of a
        // grid. It is bit 1 (2) for still images, bit 21 (2097152) for record camera and bit 41
        // (2199023255552) for audio.
        populateFilterItems(recordCameraItem, 2097152L, recordCameraAdapter, landscapeRecordCameraAdapter);
        populateFilterItems(audioItem, 2199023255552L, audioAdapter, landscapeAudioAdapter);


        // Touches on the root that no child consumes are delivered to this
        // ImageFilterTouchListener.
        filterRootView.setOnTouchListener(new ImageFilterTouchListener(this, 3));


        // 戻る操作のコールバックを登録
        getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                backInvokedCallback
        );
    }  // [end method] onCreate


    /**
     * Unregistering needs the exact instance registered in onCreate. A different lambda would
     * leave that registration in place after the activity is destroyed.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // 解除
        getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backInvokedCallback);
    }


    /**
     * Event listening is tied to the foreground: core and camera event types are added here, and
     * onPause removes this listener with removeListener(this).
     */
    @Override
    public final void onResume() {
        super.onResume();
        EventDispatcher.instance.addListener(EosEventType.EOS_CORE_EVENT, this);
        EventDispatcher.instance.addListener(EosEventType.EOS_CAMERA_EVENT, this);
    }


    @Override
    public final void onPause() {
        super.onPause();
        EventDispatcher.instance.removeListener(this);
    }


    /**
     * カメラから発生したイベントを受け取る
     *
     * @param event イベント
     */
    @Override
    public final void onEvent(CameraEventAction event) {
        // Each handled event reloads ImageBrowser's filter settings before finishing. Param 38
        // does this only when its Response has kind 1296 and value 4, and then returns
        // defaultResultCode. Params 3 and 52 always finish with 102. Any other param is ignored.
        switch (event.param) {
            case 38: {
                Response response = (Response) event.target;
                // The kind check runs first, so only kind 1296 responses are cast. For that kind,
                // getValue() must return an Integer or the cast throws ClassCastException.
                if (response.kind == 1296 && ((Integer) response.getValue()).intValue() == 4) {
                    ImageBrowser.INSTANCE.loadFilterSettings();
                    setResult(defaultResultCode);
                    finish();
                }
                break;
            }
            case 3:
                ImageBrowser.INSTANCE.loadFilterSettings();
                setResult(102);
                finish();
                break;
            case 52:
                ImageBrowser.INSTANCE.loadFilterSettings();
                setResult(102);
                finish();
                break;
        }
    }  // [end method] onEvent

    /**
     * 表示中のフィルター設定ビューの内容を反映して閉じる
     */
    public final void clearSelectedFilter() {
        // 静止画ビューが表示されている場合
        if (stillImageFilterView != null) {
            // カテゴリ全体のフィルターを削除し、ビューの現在のフィルターを追加
            fileTypeFilter.remove(2015L);
            // The still-image mask 2015 (bits 0-4 and 6-10) is removed before the view's bits are
            // added. This is the same mask populateFilterItems uses, and it rebuilds the
            // still-image grid right after from the updated fileTypeFilter.
            fileTypeFilter.add(stillImageFilterView.getFileTypeFilter().bits);
            // アイテムを再構成
            populateFilterItems(stillImageItem, 2L, stillImageAdapter, landscapeStillImageAdapter);
            // ルートのレイアウトからビューを削除
            filterRootView.removeView(stillImageFilterView);
            // Nulling the field after removing the view means a later back press no longer takes
            // this branch and moves on to the next check.
            stillImageFilterView = null;
        }
        // 記録カメラ設定ビューが表示されている場合
        else if (recordCameraFilterView != null) {
            // The record camera mask 4226809856 is bits 20-25 and 27-31, the same mask
            // populateFilterItems uses for this section.
            fileTypeFilter.remove(4226809856L);
            fileTypeFilter.add(recordCameraFilterView.getFileTypeFilter().bits);
            populateFilterItems(recordCameraItem, 2097152L, recordCameraAdapter, landscapeRecordCameraAdapter);
            filterRootView.removeView(recordCameraFilterView);
            recordCameraFilterView = null;
        }
        // 音声ビューが表示されている場合
        else if (audioFilterView != null) {
            // The audio mask 16492674416640 is bits 40-43, again the mask populateFilterItems uses
            // for audio.
            fileTypeFilter.remove(16492674416640L);
            fileTypeFilter.add(audioFilterView.getFileTypeFilter().bits);
            populateFilterItems(audioItem, 2199023255552L, audioAdapter, landscapeAudioAdapter);
            filterRootView.removeView(audioFilterView);
            audioFilterView = null;
        }
    }  // [end method] clearSelectedFilter

    /**
     * セクションにフィルター項目を設定する
     *
     * @param sectionItem            対象のセクション
     * @param fileTypeFilter         セクションの「すべて」を表すビット
     * @param thumbnailAdapter       アイテムをセクションに追加するためのアダプター
     * @param landscapeThumbnailAdapter 横画面用アイテムをセクションに追加するためのアダプター
     */
    public final void populateFilterItems(
            MIXImageFilterFileTypeSectionItem sectionItem,
            long fileTypeFilter,
            ThumbnailAdapter thumbnailAdapter,
            ThumbnailAdapter landscapeThumbnailAdapter
    ) {
        // アイテム種別判定
        boolean isStillImage = sectionItem == stillImageItem;
        // Sections are told apart by identity with the activity's own fields. Any item that is
        // neither still image nor record camera takes the audio branch below.
        boolean isRecordCamera = sectionItem == recordCameraItem;

        // 「すべて」が選択されているかどうか
        boolean isChecked = this.fileTypeFilter.contains(fileTypeFilter);

        // When the section bit is present, setTextAll(true) shows the "all" label and hides both
        // grids. The adapters then keep their old items; only the false case rebuilds them.
        sectionItem.setTextAll(isChecked);

        if (!isChecked) {
            // フィルター種類に応じて初期化
            BitFlags bitFlags;
            BitFlags excludeFlags;
            long groupFlagBit;
            long allFlagBit;
            // Each branch picks four values: the section's icon bits, the bits cleared when the
            // group bit is set, the group bit, and the all bit. Still image uses mask 2015 (bits
            // 0-4, 6-10), exclude 1984 (bits 6-10), group bit 4 and all bit 0. Record camera uses
            // bits 20-25 and 27-31, exclude bits 27-31, group bit 25 and all bit 20.
            if (isStillImage) {
                bitFlags = new BitFlags(2015L);
                excludeFlags = new BitFlags(1984L);
                groupFlagBit = 16L;
                allFlagBit = 1L;
            } else if (isRecordCamera) {
                bitFlags = new BitFlags(4226809856L);
                excludeFlags = new BitFlags(4160749568L);
                groupFlagBit = 33554432L;
                allFlagBit = 1048576L;
            } else {
                // Audio uses bits 40-43 with all bit 40 and no exclude mask, so the clearing step
                // below is skipped. Its groupFlagBit of 0 never equals a non-zero value.
                bitFlags = new BitFlags(16492674416640L);
                excludeFlags = null;
                allFlagBit = 1099511627776L;
                groupFlagBit = 0L;
            }

            // groupFlagBitがオンの場合はexcludeFlags分を除く
            long updatedBitFlags = this.fileTypeFilter.bits;
            // This works on a primitive copy of the bits, so this.fileTypeFilter is left
            // unchanged. Example for still images: with bit 4 (16) set, bits 6-10 (64 to 1024) are
            // cleared here, so no rating icons are listed.
            if ((updatedBitFlags & groupFlagBit) != 0 && excludeFlags != null) {
                updatedBitFlags &= ~excludeFlags.bits;
            }

            // リソースIDを格納するリスト
            ArrayList<Integer> resList = new ArrayList<>();

            // オンになっているビットのアイコンをリストに追加
            for (int i = 0; i <= 43; i++) {
                // Isolates bit i at its own position; for example, i = 6 with that bit set gives
                // 64. The range 0-43 covers every mask used above, whose highest bit is 2^43.
                long value = (updatedBitFlags >> i & 1L) << i;

                // A bit is kept only if it is in the section mask and is not the section bit
                // passed in, the group bit or the all bit. That leaves bits 2, 3 and 6-10 for
                // still images, bits 22-24 and 27-31 for record camera, and bits 42-43 for audio.
                // Icons are collected in ascending bit order.
                if (value != 0L && bitFlags.contains(value)
                        && value != fileTypeFilter && value != groupFlagBit && value != allFlagBit) {
                    // Every bit that can reach this line has a match in getFilterResourceId, so no
                    // 0 resource is added for these masks.
                    resList.add(getFilterResourceId(value));
                }
            }

            // thumbnailAdapterに設定
            int column = sectionItem.getColumnCount(false);
            // The same list goes to both adapters, each split by its own grid's column count, so
            // the hidden grid is already filled when the orientation changes.
            applyAdapterOrder(resList, column, thumbnailAdapter);
            // landscapeThumbnailAdapterに設定
            int landscapeColumn = sectionItem.getColumnCount(true);
            applyAdapterOrder(resList, landscapeColumn, landscapeThumbnailAdapter);
        }
    }  // [end method] populateFilterItems

    /**
     * フィルターの値に対応するリソースIDを取得
     *
     * @param value フィルターの値
     * @return リソースID
     */
    private int getFilterResourceId(long value) {
        // Maps one isolated bit to a drawable. Pairs such as 64 and 134217728 (bits 6 and 27)
        // share a drawable across sections. A value with no match returns 0.
        int res = 0;
        if (value == 64L || value == 134217728L) {
            res = R.drawable.image_property_rating_1;
        } else if (value == 128L || value == 268435456L) {
            res = R.drawable.image_property_rating_2;
        } else if (value == 256L || value == 536870912L) {
            res = R.drawable.image_property_rating_3;
        } else if (value == 512L || value == 1073741824L) {
            res = R.drawable.image_property_rating_4;
        } else if (value == 1024L || value == 2147483648L) {
            res = R.drawable.image_property_rating_5;
        } else if (value == 4L) {
            res = R.drawable.image_property_protect;
        } else if (value == 8L) {
            res = R.drawable.image_property_record_camera;
        } else if (value == 4194304L || value == 4398046511104L) {
            res = R.drawable.image_property_main;
        } else if (value == 8388608L || value == 8796093022208L) {
            res = R.drawable.image_property_proxy;
        } else if (value == 16777216L) {
            res = R.drawable.image_property_chunk;
        }
        return res;
    }  // [end method] getFilterResourceId


    /** adapterへの設定処理 */
    public static void applyAdapterOrder(ArrayList<Integer> resList,
                                         int column,
                                         ThumbnailAdapter adapter) {
        // 前半（index < column）を逆順に
        ArrayList<Integer> firstHalf = new ArrayList<>();
        ArrayList<Integer> lastHalf = new ArrayList<>();
        ArrayList<Integer> slidedList = new ArrayList<>();
        // Reverses the first column entries and, separately, the remaining ones. Example:
        // [A,B,C,D,E] with column 3 gives [C,B,A,E,D]. With column 5 or more the else branch gives
        // [E,D,C,B,A]. Column 0 also ends up fully reversed, since the first loop adds nothing.
        if (resList.size() > column) {
            for (int i = column - 1; i >= 0; i--) {
                firstHalf.add(resList.get(i));
            }

            // 後半も逆順に
            for (int i = resList.size()-1; i >= column; i--) {
                lastHalf.add(resList.get(i));
            }

            Collections.addAll(slidedList, firstHalf.toArray(new Integer[]{}));
            Collections.addAll(slidedList, lastHalf.toArray(new Integer[]{}));

            adapter.setItems(slidedList);
        } else {
            // An empty resList still reaches setItems, as an empty list, so a section with no icon
            // bits clears its grid.
            ArrayList<Integer> reversedList = new ArrayList<>();
            Collections.addAll(reversedList, resList.toArray(new Integer[]{}));
            Collections.reverse(reversedList);
            adapter.setItems(reversedList);
        }
    }  //applyAdapterOrder


    /**
     * 日付選択ダイアログを表示する
     *
     * @param option 日付選択オプション
     * @param currentDate 現在の選択日付
     */
    public final void showDatePicker(int option, Date currentDate) {
        // すでに表示中の場合は2回表示させない
        if (filterDialog == null) {
            // 1. Calendarインスタンスを取得し、現在の日付を設定
            Calendar calendar = Calendar.getInstance();
            // currentDate must not be null, because setTime reads it. Calendar.MONTH is
            // zero-based, as DatePicker.init expects, so the month passes through without
            // adjustment.
            calendar.setTime(currentDate);

            // 2. DatePickerの準備
            datePicker = new DatePicker(this);

            // PickerのUI上の初期値をセット
            datePicker.init(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    null // リスナーはnull (OKボタンでまとめて処理するため)
            );

            // 3. アラートダイアログのビルダー作成
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CCAlertDialog);

            // 4. Pickerをダイアログのビューに設定
            AlertDialog.Builder params = builder;
            params.setView(datePicker);
            params.setTitle(null);

            // OKボタンリスナーを設定
            DatePickerClickListener okListener = new DatePickerClickListener(this, option);
            // The OK listener receives this activity and the caller's option. The picked date is
            // not read in this method.
            params.setPositiveButton(R.string.str_common_ok, okListener);

            DismissClickListener cancelListener = new DismissClickListener(this);
            params.setNegativeButton(R.string.str_common_cancel, cancelListener);

            // ダイアログ作成と表示
            filterDialog = builder.create();
            // 外側タッチで閉じないようにする
            filterDialog.setCanceledOnTouchOutside(false);
            // Together with setCanceledOnTouchOutside(false), this leaves the two buttons as the
            // user's only way to close the dialog; back and outside taps do not cancel it.
            filterDialog.setCancelable(false);
            filterDialog.show();
        }
    }  // [end method] showDatePicker


    /**
     * ルートビューのドラッグ操作（下方向へのドラッグで画面を閉じる）
     *
     * @param event タッチイベント
     */
    public final void onRootViewTouch(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are used because the view itself moves during the drag, which
            // would shift any view-relative Y.
            lastTouchY = touchDownY = event.getRawY();
            originalY = filterRootView.getY();
            isDragging = false;
        } else if (action == MotionEvent.ACTION_UP) {
            // The dismiss threshold is half the root's height, measured from the down point. With
            // a 1000 px root, releasing 500 px or more below where the finger went down closes the
            // screen; a shorter drag animates back to originalY over 200 ms.
            if (isDragging) {
                // 画面の高さの半分以上ドラッグした場合は閉じる
                if (event.getRawY() - touchDownY >= filterRootView.getHeight() * 0.5F) {
                    ImageBrowser.INSTANCE.loadFilterSettings();
                    setResult(defaultResultCode);
                    finish();
                    return;
                }
                // 元の位置に戻す
                filterRootView.animate().y(originalY).setDuration(200L).start();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // lastTouchY stays at the down point until dragging starts, so before that deltaY is
            // the total distance moved. Dragging begins only once that exceeds the scaled touch
            // slop downwards; upward motion never starts it.
            float deltaY = event.getRawY() - lastTouchY;
            ViewConfiguration configuration = ViewConfiguration.get(getApplicationContext());
            if (!isDragging && deltaY > configuration.getScaledTouchSlop()) {
                isDragging = true;
            }
            if (isDragging) {
                // Positions above originalY are not applied. lastTouchY is still updated, so the
                // next move is measured from where the finger is now.
                float newY = filterRootView.getY() + deltaY;
                // 元の位置より上には動かさない
                if (newY >= originalY) {
                    filterRootView.setY(newY);
                }
                lastTouchY = event.getRawY();
            }
        }
    }  // [end method] onRootViewTouch


    /**
     * 日付ラベル更新
     */
    public final void updateDateLabels() {

        // Dates use the default locale's SHORT date format. A null date shows a fixed placeholder
        // instead.
        if (startDate != null) {
            startDateView.setText(DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(startDate.getTime()));
        } else {
            startDateView.setText("======");
        }

        if (endDate != null) {
            endDateView.setText(DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(endDate.getTime()));
        } else {
            endDateView.setText("======");
        }
    }  // [end method] updateDateLabels

    /**
     * 各セクションのフィルター切り替え処理を共通化
     *
     * @param filterFlag         bit変更に使用するフラグ
     * @param filterSection      フィルター対象のセクションアイテム
     * @param filterSectionLayout セクションのレイアウト
     * @param thumbnailAdapter   フィルター項目を再構成するアダプター
     * @param landScapeThumbnailAdapter 横画面用のアダプター
     */
    public final void handleFilterToggle(
            long filterFlag,
            MIXImageFilterFileTypeSectionItem filterSection,
            MIXImageFilterFileTypeSectionLayout filterSectionLayout,
            ThumbnailAdapter thumbnailAdapter,
            ThumbnailAdapter landScapeThumbnailAdapter) {

        // Here a set bit means the section is currently off. So isCheckAll being true means the
        // section is being turned on: its icon becomes the check mark, its controls are enabled,
        // and the bit is removed. When false, the reverse happens and the bit is added.
        boolean isCheckAll = fileTypeFilter.contains(filterFlag);
        // 自身以外の各ファイル種別のフラグ
        long otherTypeFlags = 0x10000100001L & ~filterFlag;

        // 他の種別がすべてオフの場合はオフにできないことを通知する
        if (!isCheckAll && (fileTypeFilter.bits & otherTypeFlags) == otherTypeFlags) {
            // Reached when the section is on and both other type bits are already set. Example:
            // filterFlag 1 gives otherTypeFlags 0x10000100000 (bits 20 and 40). If both are set,
            // adding bit 0 would set all three, so nothing changes and only the notice is shown.
            toastView.setText(R.string.str_transfer_file_filter_view_filter_check_any_item);
            // フェードアウト処理
            AlphaAnimation toastFadeOut = SceneUtils.setVisibilityAndFade(toastView, View.VISIBLE, 1.0f, 0.0f);

            // The fade-out starts 3500 ms after it begins and lasts 1000 ms. It is handed,
            // together with this activity, to the fade-in's end listener.
            toastFadeOut.setDuration(1000L);
            toastFadeOut.setStartOffset(3500L);
            toastFadeOut.setAnimationListener(new AnimationEndHandler(15, this));

            // フェードイン処理
            Animation toastFadeIn = new AlphaAnimation(0f, 1f);
            toastFadeIn.setDuration(1000L);
            // setFillAfter keeps the notice fully opaque after the 1000 ms fade-in, instead of
            // reverting to its starting alpha.
            toastFadeIn.setFillAfter(true);
            toastFadeIn.setAnimationListener(new PresetAnimationEndListener(this, toastFadeOut, 13));
            toastView.startAnimation(toastFadeIn);
            return;
        }

        // 3-2. 全体アイコンをチェック状態に変化させる
        filterSection.setCheckIconStart(isCheckAll ? R.drawable.common_connect_state_check : R.drawable.common_select_check_off);

        // 3-3. "MoreView" のタッチ処理を有効化/無効化
        filterSection.setEnableMoreView(isCheckAll);

        // 3-4. 全体のタッチ処理を有効化/無効化
        filterSection.setEnableTextAll(isCheckAll);

        // 3-6. 項目別タッチ処理を有効化/無効化
        thumbnailAdapter.setEnabledAll(isCheckAll);
        // 4-5. 横画面用の項目別タッチ処理を有効化/無効化
        landScapeThumbnailAdapter.setEnabledAll(isCheckAll);

        // 3-5. セクション全体のタッチ処理を有効化/無効化
        filterSectionLayout.setEnabled(isCheckAll);

        // 3-7. bit制御
        if (isCheckAll) {
            // フラグを削除する
            fileTypeFilter.remove(filterFlag);
        } else {
            // フラグを追加する
            fileTypeFilter.add(filterFlag);
        }
    }  // [end method] handleFilterToggle


    /**
     * オリエンテーションを変更した時の画面設定
     *
     * @param newConfig オリエンテーション
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Sections are rebuilt because setTextAll picks the portrait or landscape grid from the
        // current orientation, and getColumnCount depends on it as well. An open date dialog is
        // cancelled and the field nulled, so showDatePicker can open a fresh one.
        super.onConfigurationChanged(newConfig);

        // 1. ウィンドウレイアウトを再設定
        updateWindowLayout();

        // 2.「静止画」セクションの項目を再構築
        populateFilterItems(stillImageItem, 2L, stillImageAdapter, landscapeStillImageAdapter);

        // 3.「記録カメラ」セクションの項目を再構築
        populateFilterItems(recordCameraItem, 2097152L, recordCameraAdapter, landscapeRecordCameraAdapter);

        // 4.「記録音声」セクションの項目を再構築
        populateFilterItems(audioItem, 2199023255552L, audioAdapter, landscapeAudioAdapter);

        // 5. filterDialogをnull参照にする
        if (filterDialog != null && filterDialog.isShowing()) {
            filterDialog.cancel(); // 表示中のダイアログを破棄
            filterDialog = null;
        }

    }
    // [end method] onConfigurationChanged


    //Back
    @Override
    public final void onBackPressed() {
        // Both the back callback registered in onCreate and a direct back press end here. super is
        // not called, so with no setting view open, back does nothing in this class.
        clearSelectedFilter();
    }

    public final void updateWindowLayout() {
        // Window height is 95% of the window bounds minus the bottom system-bar inset, in integer
        // math with the multiply first. For bounds of 2400 px and an inset of 120 px, this gives
        // (2400 - 120) * 95 / 100 = 2166.
        WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
        Insets insets = windowMetrics.getWindowInsets()
                .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

        int height = (windowMetrics.getBounds().height() - insets.bottom) * 95 / 100;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);

        // ===== ルートビューのタッチリスナーを設定 =====
        View decor = getWindow().getDecorView();
        View rootView = decor.getRootView();
        // Looked up by ID on every call, so setContentView must already have run.
        ConstraintLayout rootLayout = findViewById(R.id.mix_setting_filter_root);


        // フィルター画面の開始・終了座標（レイアウト完了後に取得）
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs once per updateWindowLayout call.
                // It is needed because real position and size exist only after layout.
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                rootLayout.getLocationOnScreen(location);
                int leftStartX = location[0];
                // getLocationOnScreen gives the top-left corner. The four values passed on are
                // therefore the left, right, top and bottom edges, with leftBottomY holding the
                // top edge.
                int leftBottomY = location[1];
                int rightEndX = rootLayout.getWidth() + leftStartX;
                int rightBottomY = rootLayout.getHeight() + leftBottomY;

                // Set on the decor's root view, replacing the listener from any earlier call, such
                // as the one made before a rotation.
                rootView.setOnTouchListener(new OutsideTouchFinishListener(
                        MIXImageFilterActivity.this,
                        leftStartX, rightEndX, leftBottomY, rightBottomY,
                        1)
                );
            }
        });

    }  // [end method] updateWindowLayout

}
