/*
 * Refreshes the local image screen's views from the shared LocalImageManager and AppSettings
 * singletons; mode picks which part is refreshed. Mode 0 fans out: it queues mode 1 (counts, empty
 * text, layout groups), mode 7 (action buttons), mode 2 (filter header) and mode 3 (view-type
 * icon) on the activity's UI thread, and reloads the image list between them. Mode 4 lays out the
 * single-image info panels, mode 5 closes the progress dialog and mode 6 opens the audio memo
 * overlay. Every mode other than 0 touches views directly, so it has to run on the UI thread,
 * which is how mode 0 schedules them.
 */
package app.gallery;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import melvador.MelvaDorItem;
import melvador.MelvaDorManager;
import melvador.MelvaDorView;
import melvador.MemoClickListener;
import melvador.MemoUiTask;
import app.camera.ActionEvent;
import app.camera.AppSettings;
import app.camera.ImageItem;
import app.camera2.CommandHandler;
import app.dialog.IptcData;
import app.dialog.IptcWriter;
import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessagePriority;
import app.meltefen.mix.MessageBus;
import app.scene.AppLaunchHelper;
import app.transfer.TransferState;
import app.util.LayoutModes;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageInfoAreaView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

// LocalImageのComponentを更新する
public final class LocalImageUpdater implements Runnable {
    /**
     * Screen whose view fields and flags each mode reads and updates.
     */
    public final MIXLocalImageActivity activity;
    /**
     * Picks the refresh: 0 to 6 as in the switch. Any other value, such as the 7 that mode 0
     * queues, refreshes the action buttons.
     */
    public final int mode;

    public LocalImageUpdater(MIXLocalImageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Dialog dialog;
        boolean shouldUpdateSelectButton;
        int groupedCount;
        ImageItem currentImage;

        // Each case ends in return, so one call performs exactly one refresh.
        switch (this.mode) {
            case 0:
                // 各表示の更新をUIスレッドで順次実行
                int[] blockerIds = MIXLocalImageActivity.LOCAL_IMAGE_BLOCKER_IDS;
                // Activity.runOnUiThread runs the task at once when called on the UI thread and
                // posts it otherwise. Called from the UI thread, modes 1 and 7 therefore run
                // before updateImageList and modes 2 and 3 after it.
                activity.runOnUiThread(new LocalImageUpdater(activity, 1));
                activity.runOnUiThread(new LocalImageUpdater(activity, 7));
                activity.updateImageList();
                activity.runOnUiThread(new LocalImageUpdater(activity, 2));
                activity.runOnUiThread(new LocalImageUpdater(activity, 3));
                return;
            case 1:
                // 設定ボタンバッジ
                View badge = activity.findViewById(R.id.local_image_setting_btn_badge);
                AppSettings settings = AppSettings.INSTANCE;
                // A null preferences object counts as every help flag being unshown.
                boolean helpImportMode = settings.preferences != null
                        ? settings.preferences.getBoolean("IS_SHOWN_HELP_IMPORT_MODE", false)
                        : false;
                boolean helpImportTarget = true;
                // The badge goes away only when all three help flags are true. Any unseen help or
                // missing preferences keeps it visible (8 is View.GONE, 0 is View.VISIBLE).
                if (helpImportMode) {
                    if (settings.preferences != null) {
                        helpImportTarget = settings.preferences.getBoolean("IS_SHOWN_HELP_IMPORT_TARGET", false);
                    }
                    if (helpImportTarget) {
                        boolean helpUploadOption = settings.preferences != null
                                ? settings.preferences.getBoolean("IS_SHOWN_HELP_UPLOAD_OPTION", false)
                                : false;
                        badge.setVisibility(helpUploadOption ? 8 : 0);
                    } else {
                        badge.setVisibility(View.VISIBLE);
                    }
                } else {
                    badge.setVisibility(View.VISIBLE);
                }

                LocalImageManager imageManager = LocalImageManager.INSTANCE;
                // Live list reference, read below only for its size.
                ArrayList<ImageItem> selectedList = imageManager.selectedList;
                boolean selectMode = imageManager.enabled;
                // True when currentOrientation is 1; chooses between the bottom bar and the side
                // tool area, and later between port and land panels.
                shouldUpdateSelectButton = activity.currentOrientation == 1;
                // Grouped image count; drives the empty text, the select button and the count
                // labels.
                groupedCount = imageManager.getGroupedImages().size();
                imageManager.getGroupedImages().size();

                // 空メッセージの表示切り替え
                TextView noItemsText = activity.noImageText;
                // An empty allImages picks the no-imported-files text; otherwise the filtered
                // variant is used. Either text is visible only when groupedCount is 0.
                int msgId = imageManager.allImages.isEmpty()
                        ? R.string.str_home_no_imported_files
                        : R.string.str_home_no_filtered_imported_files;
                noItemsText.setText(activity.getString(msgId));
                activity.noImageText.setVisibility(groupedCount > 0 ? 8 : 0);

                // 表示モードに応じた表示制御
                ViewMode viewMode = imageManager.viewMode;
                // Ordinal 0 shows the multi-image groups and ordinal 1 the single-image group. Any
                // other view mode returns without touching the layout, so only ordinal 0 reaches
                // the count labels below.
                if (viewMode.ordinal() != 0) {
                    if (viewMode.ordinal() != 1) {
                        return;
                    }

                    // Single layout: hide both multi groups, show the single group, then return
                    // before any count update.
                    activity.multiOutsideContentGroup.setVisibility(View.GONE);
                    activity.multiInsideContentGroup.setVisibility(View.GONE);
                    activity.singleInsideContentGroup.setVisibility(View.VISIBLE);

                    // 編集モード切り替えボタン
                    activity.switchMetaEditButton.setImageResource(
                            settings.isMetaEditDispEnabled()
                                    ? R.drawable.common_edit_mode_btn_on
                                    : R.drawable.common_edit_mode_btn_off);

                    // 情報表示ボタンの選択状態
                    View selectButton = activity.switchInfoButton;
                    // Mirrors the detail-info flag onto the info button's selected state.
                    boolean isAllSelected = activity.isDetailInfoVisible;
                    selectButton.setSelected(isAllSelected);

                    // 画面の向きに応じたメニュー
                    activity.bottomBarBase.setVisibility(shouldUpdateSelectButton ? 0 : 8);
                    // With currentOrientation 1 the bottom bar shows and the side tool area hides;
                    // otherwise the reverse.
                    activity.toolAreaLandForSingle.setVisibility(shouldUpdateSelectButton ? 8 : 0);
                    return;
                } else {
                    // Multi layout: show both multi groups and hide the single group.
                    activity.multiOutsideContentGroup.setVisibility(View.VISIBLE);
                    activity.multiInsideContentGroup.setVisibility(View.VISIBLE);
                    activity.singleInsideContentGroup.setVisibility(View.GONE);

                    // 選択モードの切り替え
                    if (selectMode) {
                        // 選択モード
                        activity.importNumArea.setVisibility(View.GONE);
                        // Selection mode swaps the import count, select button and variable
                        // operation area for the per-selection area, the back button and the
                        // select-all button; normal mode is the exact mirror.
                        activity.importPerSelectArea.setVisibility(View.VISIBLE);
                        activity.backButton.setVisibility(View.VISIBLE);
                        activity.selectButton.setVisibility(View.GONE);
                        activity.operationBarVariableArea.setVisibility(View.GONE);
                        activity.allSelectButton.setVisibility(View.VISIBLE);
                    } else {
                        // 通常モード
                        activity.importNumArea.setVisibility(View.VISIBLE);
                        activity.importPerSelectArea.setVisibility(View.GONE);
                        activity.backButton.setVisibility(View.GONE);
                        activity.selectButton.setVisibility(View.VISIBLE);
                        activity.operationBarVariableArea.setVisibility(View.VISIBLE);
                        activity.allSelectButton.setVisibility(View.GONE);
                    }
                }

                // 件数表示の更新（9999件を超える場合は上限表示）
                activity.findViewById(R.id.local_image_select_mode_blocker).setVisibility(selectMode ? 0 : 8);
                // The select button is enabled only when at least one grouped image exists; the
                // blocker above is visible only in selection mode.
                activity.selectButton.setEnabled(groupedCount > 0);
                // Counts are capped at four digits. For example, 12000 images show 9999 with the
                // plus label visible, while 9999 or fewer show the exact number and hide the
                // label.
                if (groupedCount > 9999) {
                    activity.importNumText.setText(String.valueOf(9999));
                    activity.importNumPlusText.setVisibility(View.VISIBLE);
                } else {
                    activity.importNumText.setText(String.valueOf(groupedCount));
                    activity.importNumPlusText.setVisibility(View.GONE);
                }

                // The selected count follows the same 9999 cap, using its own plus label.
                int selectedCount = selectedList.size();
                if (selectedCount > 9999) {
                    activity.selectedNumText.setText(String.valueOf(9999));
                    activity.selectedNumPlusText.setVisibility(View.VISIBLE);
                } else {
                    activity.selectedNumText.setText(String.valueOf(selectedCount));
                    activity.selectedNumPlusText.setVisibility(View.GONE);
                }

                // The per-selection area repeats the grouped total with the same cap.
                if (groupedCount > 9999) {
                    activity.perImportNumText.setText(String.valueOf(9999));
                    activity.perImportPlusText.setVisibility(View.VISIBLE);
                } else {
                    activity.perImportNumText.setText(String.valueOf(groupedCount));
                    activity.perImportPlusText.setVisibility(View.GONE);
                }
                return;
            case 2:
                // フィルターボタンの更新
                LocalImageManager imageManager2 = LocalImageManager.INSTANCE;
                // The filter header is handled only for ordinal 0. Ordinal 1 hides its base, and
                // other modes change nothing.
                ViewMode currentViewMode = imageManager2.viewMode;
                if (currentViewMode.ordinal() == 0) {
                    // フィルター数カウント
                    int filterCount = 0;

                    // All four transfer bits (0xF), all three file-type bits (7) and no full date
                    // range are treated as no filter, which leaves the count at 0. Otherwise the
                    // count is the number of set bits plus one for a full range. For example,
                    // transferFilter 5, fileTypeFilter 7 and no dates give 2 + 3 = 5.
                    if (imageManager2.transferFilter != 0xFL ||
                        imageManager2.fileTypeFilter != 7L ||
                        (imageManager2.startDate != null && imageManager2.endDate != null)) {

                        if ((imageManager2.transferFilter & 1L) != 0) {
                            filterCount++;
                        }
                        if ((imageManager2.transferFilter & 2L) != 0) {
                            filterCount++;
                        }
                        if ((imageManager2.transferFilter & 4L) != 0) {
                            filterCount++;
                        }
                        if ((imageManager2.transferFilter & 8L) != 0) {
                            filterCount++;
                        }

                        if ((imageManager2.fileTypeFilter & 1L) != 0) {
                            filterCount++;
                        }
                        if ((imageManager2.fileTypeFilter & 2L) != 0) {
                            filterCount++;
                        }
                        if ((imageManager2.fileTypeFilter & 4L) != 0) {
                            filterCount++;
                        }

                        // A range counts only when both ends are set; a lone start or end date
                        // adds nothing.
                        if (imageManager2.startDate != null && imageManager2.endDate != null) {
                            filterCount++;
                        }
                    }

                    // A count of 0, including filters with no bits set at all, hides the header,
                    // its base and its blocker together.
                    if (filterCount <= 0) {
                        activity.filterHeaderBase.setVisibility(View.GONE);
                        activity.filterHeader.setVisibility(View.GONE);
                        activity.filterHeaderBlocker.setVisibility(View.GONE);
                        return;
                    }

                    activity.filterHeaderBase.setVisibility(View.VISIBLE);
                    activity.filterHeader.setVisibility(View.VISIBLE);

                    // フィルター適用ボタンの更新
                    String filterText = activity.getString(R.string.str_image_filter_apply_title) + " (" + filterCount + ")";
                    // The title is the apply-filter string followed by the count in parentheses; a
                    // count of 5 gives "<title> (5)".
                    activity.filterHeaderText.setText(filterText);

                    // While selection mode is on, the blocker covers the header and the header is
                    // disabled and unclickable. Both revert once selection mode is off.
                    activity.filterHeaderBlocker.setVisibility(imageManager2.enabled ? 0 : 8);

                    // フィルターボタン自体の有効/無効制御
                    View filterBtn = activity.filterHeader;
                    boolean filterEnabled = !imageManager2.enabled;
                    filterBtn.setEnabled(filterEnabled);
                    filterBtn.setClickable(filterEnabled);
                    return;
                } else {
                    if (currentViewMode.ordinal() != 1) {
                        return;
                    }
                    activity.filterHeaderBase.setVisibility(View.GONE);
                    return;
                }
            case 3:
                // ファイルビュー表示切り替えボタンの更新
                if (activity.viewChangeButton != null) {
                    // Layout type ordinal 0 gets the block icon and 1 the list icon; any other
                    // value passes resource id 0.
                    int iconResId = 0;
                    int multiViewType = LayoutModes.ordinalOf(AppSettings.INSTANCE.getImageSetMultiViewType());
                    if (multiViewType == 0) {
                        iconResId = R.drawable.common_fileview_btn_block;
                    } else if (multiViewType == 1) {
                        iconResId = R.drawable.common_fileview_btn_list;
                    }
                    activity.viewChangeButton.setImageResource(iconResId);
                    return;
                }
                // With no view-change button there is nothing to update.
                return;
            case 4:
                // シングルビューのコンポーネント更新
                LocalImageManager manager2 = LocalImageManager.INSTANCE;
                // The current image may be null. The layout is still applied, but no panel
                // receives an item.
                currentImage = manager2.currentImage;
                shouldUpdateSelectButton = activity.currentOrientation == 1;
                boolean isMetaEditEnabled = AppSettings.INSTANCE.isMetaEditDispEnabled();
                viewMode = manager2.viewMode;
                int singleModeOrdinal = ViewMode.VIEW_MODE_SINGLE.ordinal();

                // Three layouts: single view with meta editing, single view without it, and any
                // other mode, which hides every info panel and closes the detail panel.
                if (viewMode.ordinal() == singleModeOrdinal && isMetaEditEnabled) {
                    // 編集モード
                    View previousButton = activity.fileInfoBaseArea;
                    int headerVisibility;
                    // With currentOrientation 1, the file info base and the multi-line port panels
                    // show; otherwise the meta-mode land panel replaces them. The single-line land
                    // panels stay hidden in this layout.
                    if (shouldUpdateSelectButton) {
                        headerVisibility = 0;
                    } else {
                        headerVisibility = 8;
                    }
                    previousButton.setVisibility(headerVisibility);

                    activity.fileInfoMultiLinePort.setVisibility(shouldUpdateSelectButton ? 0 : 8);
                    activity.fileInfoSingleLineLand.setVisibility(View.GONE);
                    activity.fileInfoMetaModeLand.setVisibility(shouldUpdateSelectButton ? 8 : 0);

                    // Shooting info panels also need the detail flag; with it off, none of them
                    // show.
                    boolean showNextButton = activity.isDetailInfoVisible && shouldUpdateSelectButton;
                    activity.shootingInfoBaseArea.setVisibility(showNextButton ? 0 : 8);

                    boolean showNextButton2 = activity.isDetailInfoVisible && shouldUpdateSelectButton;
                    activity.shootingInfoMultiLinePort.setVisibility(showNextButton2 ? 0 : 8);
                    activity.shootingInfoSingleLineLand.setVisibility(View.GONE);

                    boolean showNextButton3 = activity.isDetailInfoVisible && !shouldUpdateSelectButton;
                    activity.shootingInfoMetaModeLand.setVisibility(showNextButton3 ? 0 : 8);

                    if (currentImage != null) {
                        activity.fileInfoMultiLinePort.setItem(currentImage);
                        activity.fileInfoMetaModeLand.setItem(currentImage);
                        activity.shootingInfoMultiLinePort.setItem(currentImage);
                        activity.shootingInfoMetaModeLand.setItem(currentImage);
                    }

                    // Meta editing never shows the image info area.
                    activity.imageInfoArea.setVisibility(View.GONE);
                    if (currentImage != null) {
                        int fileType = currentImage.fileType;
                        // File type 2 gets no notice. For other types, LayoutModes.ordinalOf picks
                        // the notice: 2 shows the movie text, 3 the audio text, and anything else
                        // hides both. Only one copy, port or land, shows depending on
                        // currentOrientation.
                        if (fileType == 2) {
                            activity.metaNoticeTextPort.setVisibility(View.GONE);
                            activity.metaNoticeTextLand.setVisibility(View.GONE);
                        } else {
                            int someMode = LayoutModes.ordinalOf(fileType);
                            if (someMode == 2) {
                                int visibility = shouldUpdateSelectButton ? 0 : 8;
                                activity.metaNoticeTextPort.setVisibility(visibility);
                                int visibility2 = shouldUpdateSelectButton ? 8 : 0;
                                activity.metaNoticeTextLand.setVisibility(visibility2);
                                activity.metaNoticeTextPort.setText(R.string.str_mix_notice_movie);
                                activity.metaNoticeTextLand.setText(R.string.str_mix_notice_movie);
                            } else if (someMode != 3) {
                                activity.metaNoticeTextPort.setVisibility(View.GONE);
                                activity.metaNoticeTextLand.setVisibility(View.GONE);
                            } else {
                                int visibility = shouldUpdateSelectButton ? 0 : 8;
                                activity.metaNoticeTextPort.setVisibility(visibility);
                                int visibility2 = shouldUpdateSelectButton ? 8 : 0;
                                activity.metaNoticeTextLand.setVisibility(visibility2);
                                activity.metaNoticeTextPort.setText(R.string.str_mix_notice_audio);
                                activity.metaNoticeTextLand.setText(R.string.str_mix_notice_audio);
                            }
                        }

                        // The single-view notice is used only by the non-editing layout, so it
                        // stays hidden here.
                        activity.singleNoticeText.setVisibility(View.GONE);
                    }
                    return;
                } else if (viewMode.ordinal() == singleModeOrdinal && !isMetaEditEnabled) {
                    // メタ情報編集表示が無効な場合
                    activity.fileInfoBaseArea.setVisibility(View.VISIBLE);
                    // Without meta editing, both base areas stay visible, and the single-line land
                    // panels replace the meta-mode ones when currentOrientation isn't 1. The
                    // shooting rows still depend on the detail flag.
                    activity.fileInfoMultiLinePort.setVisibility(shouldUpdateSelectButton ? 0 : 8);
                    activity.fileInfoSingleLineLand.setVisibility(shouldUpdateSelectButton ? 8 : 0);
                    activity.fileInfoMetaModeLand.setVisibility(View.GONE);
                    activity.shootingInfoBaseArea.setVisibility(View.VISIBLE);

                    boolean showControls = activity.isDetailInfoVisible && shouldUpdateSelectButton;
                    activity.shootingInfoMultiLinePort.setVisibility(showControls ? 0 : 8);

                    boolean showControls2 = activity.isDetailInfoVisible && !shouldUpdateSelectButton;
                    activity.shootingInfoSingleLineLand.setVisibility(showControls2 ? 0 : 8);
                    activity.shootingInfoMetaModeLand.setVisibility(View.GONE);

                    if (currentImage != null) {
                        activity.fileInfoMultiLinePort.setItem(currentImage);
                        activity.fileInfoSingleLineLand.setItem(currentImage);
                        activity.shootingInfoMultiLinePort.setItem(currentImage);
                        activity.shootingInfoSingleLineLand.setItem(currentImage);
                    }

                    // The info area follows the detail flag, but it is hidden again below for any
                    // file type other than 2.
                    activity.imageInfoArea.setVisibility(activity.isDetailInfoVisible ? 0 : 8);
                    if (currentImage != null) {
                        if (currentImage.fileType == 2) {
                            MIXImageInfoAreaView infoView = activity.imageInfoArea;
                            IptcWriter.INSTANCE.getClass();
                            IptcData data = IptcWriter.loadIptc(currentImage);
                            // A null IPTC result clears the view instead of leaving the previous
                            // image's data on screen.
                            if (data != null) {
                                infoView.iptcDetailInfoView.showIptcData(data);
                            } else {
                                infoView.iptcDetailInfoView.clearIptcData();
                            }

                            activity.singleNoticeText.setVisibility(View.GONE);
                        } else {
                            // Files other than type 2 get no info area. The single notice shows
                            // the movie or audio text by the same ordinalOf rule used in meta
                            // mode.
                            activity.imageInfoArea.setVisibility(View.GONE);
                            int someMode = LayoutModes.ordinalOf(currentImage.fileType);
                            if (someMode == 2) {
                                activity.singleNoticeText.setVisibility(View.VISIBLE);
                                activity.singleNoticeText.setText(R.string.str_mix_notice_movie);
                            } else if (someMode != 3) {
                                activity.singleNoticeText.setVisibility(View.GONE);
                            } else {
                                activity.singleNoticeText.setVisibility(View.VISIBLE);
                                activity.singleNoticeText.setText(R.string.str_mix_notice_audio);
                            }
                        }
                    }

                    // Meta-edit notices are used only by the editing layout and are always hidden
                    // here.
                    activity.metaNoticeTextPort.setVisibility(View.GONE);
                    activity.metaNoticeTextLand.setVisibility(View.GONE);
                    return;
                } else {
                    // その他（非表示）
                    activity.fileInfoBaseArea.setVisibility(View.GONE);
                    // Neither single-view layout applies, so every panel set above is hidden and
                    // the detail panel is closed.
                    activity.fileInfoMultiLinePort.setVisibility(View.GONE);
                    activity.fileInfoSingleLineLand.setVisibility(View.GONE);
                    activity.fileInfoMetaModeLand.setVisibility(View.GONE);
                    activity.shootingInfoBaseArea.setVisibility(View.GONE);
                    activity.shootingInfoMultiLinePort.setVisibility(View.GONE);
                    activity.shootingInfoSingleLineLand.setVisibility(View.GONE);
                    activity.shootingInfoMetaModeLand.setVisibility(View.GONE);
                    activity.imageInfoArea.setVisibility(View.GONE);
                    activity.singleNoticeText.setVisibility(View.GONE);
                    activity.metaNoticeTextPort.setVisibility(View.GONE);
                    activity.metaNoticeTextLand.setVisibility(View.GONE);

                    activity.detailPanel.setShown(false);
                    return;
                }
            case 5:
                // 表示中のダイアログを閉じる
                dialog = activity.progressDialog;
                // Clearing the reference after dismissing makes a repeated mode 5 do nothing.
                if (dialog != null) {
                    dialog.dismiss();
                    activity.progressDialog = null;
                }

                return;
            case 6:
                // AudioMemo表示の初期化
                ImageItem currentImg = LocalImageManager.INSTANCE.currentImage;
                // Without a current image there is nothing to attach a memo to.
                if (currentImg == null) {
                    return;
                }

                int fileId = currentImg.imageId;
                FrameLayout contentLayout = (FrameLayout) activity.findViewById(R.id.local_image_base_view);
                View focusedView = contentLayout.getFocusedChild();

                // If the existing overlay is already the focused child, no second overlay is
                // stacked. The null check keeps a null overlay from matching a null focused child.
                if (focusedView == activity.overlayView && focusedView != null) {
                    // 既に表示中
                    return;
                }

                // A fresh memo view has its timer, item, memo and elapsed time reset before the
                // layout is inflated into it.
                MelvaDorView melvaDorView = new MelvaDorView(activity, null, 0);
                melvaDorView.timer = null;
                melvaDorView.imageItem = null;
                melvaDorView.currentMemo = null;
                melvaDorView.elapsedSeconds = 0;

                // ビューを初期化
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Passing the view as root attaches the inflated children to it, so the
                // findViewById calls below resolve inside it.
                inflater.inflate(R.layout.audio_progress_view, melvaDorView);

                melvaDorView.recordButton = (ImageButton) melvaDorView.findViewById(R.id.btnMelvaDorProgressStart);
                ImageButton stopButton = (ImageButton) melvaDorView.findViewById(R.id.btnMelvaDorProgressClose);
                melvaDorView.durationText = (TextView) melvaDorView.findViewById(R.id.txtMelvaDorTotalTime);
                melvaDorView.memoPanel = (TextView) melvaDorView.findViewById(R.id.txtMelvaDorCantRecording);
                melvaDorView.activity = activity;

                AppLaunchHelper.getInstance().getClass();
                // Turns on keep-screen-on for the activity as the overlay opens.
                AppLaunchHelper.setKeepScreenOn(activity, true);

                // 各ボタンのリスナーを登録
                melvaDorView.recordButton.setOnClickListener(new MemoClickListener(melvaDorView, 0));
                // The start and close buttons share one listener class, told apart by modes 0 and
                // 1.
                stopButton.setOnClickListener(new MemoClickListener(melvaDorView, 1));

                // The same view is stored as the overlay checked above for duplicates and as the
                // activity's memo view.
                activity.overlayView = activity.melvaDorView = melvaDorView;

                // メッセージを登録
                MessageBus messageBus = MessageBus.getDefaultInstance();
                MessageId messageId = MessageId.MSG_ID_IMAGE_AUDIO_MEMO_STATE;
                // The state message is posted only if the activity's callback was registered at
                // low priority.
                if (messageBus.enqueueMessage(messageId, MessagePriority.PRIORITY_LOW, activity.imageEditStateCallback)) {
                    MessageArgs args = new MessageArgs(messageId);
                    MessageBus.getDefaultInstance().postMessage(args, false);
                }

                // -1 by -1 is MATCH_PARENT in both directions, so the overlay covers the whole
                // base view.
                contentLayout.addView(activity.overlayView, new FrameLayout.LayoutParams(-1, -1));

                CommandHandler mixContext = new CommandHandler(29, this);
                melvaDorView.mixContext = mixContext;
                melvaDorView.imageItem = currentImg;

                MelvaDorManager memoManager = MelvaDorManager.INSTANCE;
                memoManager.getClass();
                // A non-null memo keeps its stored duration; null falls through to building a new
                // memo entry.
                MelvaDorItem currentMemo = MelvaDorManager.createMemo(currentImg, true);
                melvaDorView.currentMemo = currentMemo;

                if (currentMemo != null) {
                    // 0～600秒の範囲に収める
                    int duration = MelvaDorManager.getDurationSeconds(currentMemo);
                    // The duration is clamped to 0..600 seconds: -3 becomes 0 and 750 becomes 600.
                    melvaDorView.elapsedSeconds = duration;
                    if (duration < 0) {
                        melvaDorView.elapsedSeconds = 0;
                    }
                    if (melvaDorView.elapsedSeconds > 600) {
                        melvaDorView.elapsedSeconds = 600;
                    }
                } else {
                    // メモファイルのパスを作成
                    File melvaDorDir = MelvaDorManager.getCacheDir();
                    File inDeviceDir = new File(melvaDorDir, "InDevice");

                    MelvaDorItem newMemo = null;
                    // The InDevice folder under the memo cache is created on demand. If it neither
                    // exists nor can be made, the memo stays null.
                    if (inDeviceDir.exists() || inDeviceDir.mkdirs()) {
                        String memoFileName = currentImg.fileName;
                        // Only the last extension is replaced with .WAV, and only when the dot
                        // isn't the first character: "IMG_0001.JPG" becomes "IMG_0001.WAV", while
                        // ".hidden" and "NOEXT" stay unchanged.
                        int extensionIdx = memoFileName.lastIndexOf('.');
                        if (extensionIdx > 0) {
                            memoFileName = memoFileName.substring(0, extensionIdx) + ".WAV";
                        }

                        // The image id prefix keeps the file names apart; id 42 gives
                        // "42_IMG_0001.WAV". The item also stores the device id and the bare WAV
                        // name.
                        File memoFile = new File(inDeviceDir, fileId + "_" + memoFileName);
                        newMemo = new MelvaDorItem(currentImg.deviceId, fileId, memoFile.getAbsolutePath(), memoFileName);
                    }

                    currentMemo = newMemo;
                    melvaDorView.currentMemo = currentMemo;
                    melvaDorView.elapsedSeconds = 0;
                }
                // 時間表示を更新
                melvaDorView.activity.runOnUiThread(new MemoUiTask(melvaDorView, 0));

                View btn = melvaDorView.recordButton;
                View panel = melvaDorView.memoPanel;
                int maxDuration = melvaDorView.elapsedSeconds;
                // At 600 seconds the record button hides and the cannot-record text shows; below
                // that it is the reverse. INVISIBLE keeps each view's space in the layout.
                if (maxDuration < 600) {
                    panel.setVisibility(View.INVISIBLE);
                    btn.setVisibility(View.VISIBLE);
                } else {
                    panel.setVisibility(View.VISIBLE);
                    btn.setVisibility(View.INVISIBLE);
                }
                return;
            default:
                // アクティビティのボタンの更新
                LocalImageManager manager = LocalImageManager.INSTANCE;
                // Copies the selection so that the scan below works on a fixed snapshot of the
                // manager's list.
                ArrayList<ImageItem> selectedList2 = new ArrayList(manager.selectedList);

                shouldUpdateSelectButton = activity.currentOrientation == 1;
                ViewMode currentViewMode3 = manager.viewMode;

                // Ordinal 1 sets up the single-image toolbar and 0 the multi-image bar; other view
                // modes leave all buttons untouched.
                if (currentViewMode3.ordinal() == 1) {
                    activity.bottomBarBase.setVisibility(shouldUpdateSelectButton ? 0 : 8);
                    activity.toolAreaLandForSingle.setVisibility(shouldUpdateSelectButton ? 8 : 0);
                    // The single view swaps the bulk meta slot for the edit slot and shows every
                    // other slot.
                    activity.metaBulkSlot.setVisibility(View.GONE);
                    activity.editSlot.setVisibility(View.VISIBLE);
                    activity.shareSlot.setVisibility(View.VISIBLE);
                    activity.transferSlot.setVisibility(View.VISIBLE);
                    activity.deleteSlot.setVisibility(View.VISIBLE);
                    activity.otherSlot.setVisibility(View.VISIBLE);

                    ImageItem preivewImg = manager.currentImage;
                    // With no current image the slots are laid out, but every button keeps its
                    // previous enabled state.
                    if (preivewImg != null) {
                        // 状態が正常でない場合、編集などのボタンを無効にする
                        ActionEvent state = com.google.android.gms.internal.measurement.c5_2.storageEvent(preivewImg.fileType);
                        // A storageEvent result other than SUCCESS turns off edit, share and
                        // transfer only; delete and other keep their earlier state.
                        if (state != ActionEvent.SUCCESS) {
                            activity.editButton.setEnabled(false);
                            activity.toolAreaEditButton.setEnabled(false);
                            activity.shareButton.setEnabled(false);
                            activity.toolAreaShareButton.setEnabled(false);
                            activity.transferButton.setEnabled(false);
                            activity.toolAreaUploadButton.setEnabled(false);
                            return;
                        } else {
                            // 転送待ち・転送中の場合、すべてのボタンを無効にする
                            TransferState resolvedState = LocalImageManager.resolveTransferState(preivewImg, false);
                            // An image that is waiting or running in a transfer gets every action
                            // button turned off, delete and other included.
                            if (resolvedState == TransferState.WAITING || resolvedState == TransferState.RUNNING) {
                                activity.editButton.setEnabled(false);
                                activity.toolAreaEditButton.setEnabled(false);
                                activity.deleteButton.setEnabled(false);
                                activity.toolAreaDeleteButton.setEnabled(false);
                                activity.shareButton.setEnabled(false);
                                activity.toolAreaShareButton.setEnabled(false);
                                activity.transferButton.setEnabled(false);
                                activity.toolAreaUploadButton.setEnabled(false);
                                activity.otherButton.setEnabled(false);
                                activity.toolAreaOtherButton.setEnabled(false);
                                return;
                            } else {
                                // 編集ボタン（ファイルが存在し、400x400以上の場合のみ有効）
                                int fileTypeJpeg = preivewImg.fileType;
                                // Only type 2 can be edited, and only when its path exists and
                                // both sides are at least 400: 400x400 enables edit, 400x399 does
                                // not. Types 3, 5 and all other types are disabled.
                                if (fileTypeJpeg == 2) {
                                    String path = preivewImg.filePath;
                                    if (path != null && new File(path).exists()) {
                                        boolean editable = preivewImg.imageWidth >= 400 && preivewImg.imageHeight >= 400;
                                        activity.editButton.setEnabled(editable);
                                        activity.toolAreaEditButton.setEnabled(editable);
                                    } else {
                                        activity.editButton.setEnabled(false);
                                        activity.toolAreaEditButton.setEnabled(false);
                                    }
                                } else if (fileTypeJpeg == 3) {
                                    activity.editButton.setEnabled(false);
                                    activity.toolAreaEditButton.setEnabled(false);
                                } else if (fileTypeJpeg == 5) {
                                    activity.editButton.setEnabled(false);
                                    activity.toolAreaEditButton.setEnabled(false);
                                } else {
                                    activity.editButton.setEnabled(false);
                                    activity.toolAreaEditButton.setEnabled(false);
                                }

                                // その他のボタン
                                activity.deleteButton.setEnabled(true);
                                activity.toolAreaDeleteButton.setEnabled(true);
                                activity.shareButton.setEnabled(true);
                                activity.toolAreaShareButton.setEnabled(true);
                                activity.transferButton.setEnabled(true);
                                activity.toolAreaUploadButton.setEnabled(true);

                                // Other is enabled only when the manager reports a single-view
                                // video.
                                activity.otherButton.setEnabled(manager.isSingleViewVideo());
                                activity.toolAreaOtherButton.setEnabled(manager.isSingleViewVideo());

                                return;
                            }
                        }
                    }
                } else if (currentViewMode3.ordinal() == 0) {
                    // In the multi view the bottom bar appears only while selection mode is on.
                    if (manager.enabled) {
                        activity.bottomBarBase.setVisibility(View.VISIBLE);
                    } else {
                        activity.bottomBarBase.setVisibility(View.GONE);
                    }

                    // Multi-view slots are bulk meta, share, transfer and delete; edit and other
                    // exist only in the single view.
                    activity.toolAreaLandForSingle.setVisibility(View.GONE);
                    activity.metaBulkSlot.setVisibility(View.VISIBLE);
                    activity.editSlot.setVisibility(View.GONE);
                    activity.shareSlot.setVisibility(View.VISIBLE);
                    activity.transferSlot.setVisibility(View.VISIBLE);
                    activity.deleteSlot.setVisibility(View.VISIBLE);
                    activity.otherSlot.setVisibility(View.GONE);

                    // 選択画像に種別2のファイルが含まれるか
                    boolean hasStillImage = false;
                    // Stops at the first selected item of type 2. An empty selection leaves the
                    // flag false.
                    Iterator<ImageItem> selectedIterator = selectedList2.iterator();
                    while (true) {
                        if (!selectedIterator.hasNext()) {
                            break;
                        }
                        ImageItem selectedImg = selectedIterator.next();
                        if (selectedImg.fileType == 2) {
                            hasStillImage = true;
                            break;
                        }
                    }

                    // Bulk meta needs a type-2 item; share, transfer and delete need any selection
                    // at all.
                    activity.metaBulkButton.setEnabled(hasStillImage);
                    activity.shareButton.setEnabled(!selectedList2.isEmpty());
                    activity.transferButton.setEnabled(!selectedList2.isEmpty());
                    activity.deleteButton.setEnabled(!selectedList2.isEmpty());
                    return;
                }
                return;
        }
    }
}
