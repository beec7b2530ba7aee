/*
 * Refreshes one area of a BrowseCameraView, chosen by the task code given at construction, from
 * the shared ImageBrowser state and the connected camera's session. Each run reads the current
 * state rather than values captured at posting, so a task queued earlier still shows the latest
 * selection and mode. Camera-dependent branches mostly leave the view alone while no session is
 * open; the operation-info task instead hides its controls. TASK_TOOLBAR also queues
 * TASK_VIEW_CHANGE_BUTTON, and an unknown code acts as TASK_INFO_AREA. Because views are changed
 * directly, tasks must run on the UI thread.
 */
package app.gallery;

import android.view.View;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EOSItemDatabase;
import com.fenrovex.eos.EosItem;

import app.camera.AppSettings;
import app.util.LayoutModes;
import app.importer.ImportManager;
import jp.co.fenrovex.ic.ctp.R;
import browser.ImageBrowser;

/**
 * UI刷新タイミング管理
 */
public final class UiUpdateTask implements Runnable {

    static final int TASK_STOP_IMPORT_PROGRESS = 1;
    static final int TASK_START_IMPORT_PROGRESS = 0;
    static final int TASK_VIEW_CHANGE_BUTTON = 2;
    static final int TASK_OPERATION_INFO = 3;
    static final int TASK_STORAGE_INFO = 4;
    static final int TASK_IMPORT_BUTTON = 5;
    static final int TASK_TOOLBAR = 6;
    static final int TASK_DETAIL = 7;
    static final int TASK_INFO_AREA = 8;

    public final int target;
    /**
     * Every branch reads or writes this view's fields, so it is state shared with any other code
     * updating the same view.
     */
    public final BrowseCameraView mView;

    /**
     * コンストラクタ.
     */
    public UiUpdateTask(final BrowseCameraView view, final int id) {
        target = id;
        mView = view;
    }

    @Override
    public void run() {
        switch (target) {
            case TASK_START_IMPORT_PROGRESS:
                if (mView.progressLayout != null) {
                    mView.progressLayout.setVisibility(View.VISIBLE);
                    // The remaining count is read when the task runs, not when it was posted.
                    String importCountText = String.valueOf ( ImportManager.instance.getItemCount());
                    mView.importingRemainText.setText(importCountText);
                }
                break;

            case TASK_STOP_IMPORT_PROGRESS:
                if (mView.progressLayout != null) {
                    mView.progressLayout.setVisibility(View.GONE);
                }
                break;
            case TASK_VIEW_CHANGE_BUTTON:
                // Drawable 0 clears the button image; this happens outside multi view, or when the
                // layout type maps to neither 0 nor 1.
                int drawableId = 0;
                if (ImageBrowser.INSTANCE.viewMode == ViewMode2.VIEW_MODE_MULTI) {
                    int mode = LayoutModes.ordinalOf(AppSettings.INSTANCE.getImageSetMultiViewType());
                    if (mode == 0) {
                        drawableId = R.drawable.common_fileview_btn_block;
                    } else if (mode == 1) {
                        drawableId = R.drawable.common_fileview_btn_list;
                    }
                }
                mView.viewChangeButton.setImageResource(drawableId);
                break;

            case TASK_OPERATION_INFO: {
                EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                if(camera != null && camera.sessionOpen) {
                    ImageBrowser mgr = ImageBrowser.INSTANCE;
                    boolean hasSelected = mgr.getSelectedCount() > 0;
                    int count = mgr.getSelectedCount();
                    // The count is capped for display: 999 shows "999", and 1000 or more shows
                    // "999+".
                    mView.selectNumberText.setText(count < 1000 ? String.valueOf(count) : "999+");
                    // An orientation value of 1 sets isLand, which each branch uses to pick
                    // between its landscape and portrait views.
                    boolean isLand = mView.orientation == 1;

                    switch (mgr.viewMode) {
                        case VIEW_MODE_MULTI:
                            mView.operationView.setVisibility(isLand ? View.VISIBLE : View.GONE);
                            mView.selectNumberArea.setVisibility(View.VISIBLE);
                            mView.importButton.setVisibility(View.VISIBLE);
                            // The import button shows in multi view but is enabled only when at
                            // least one item is selected.
                            mView.importButton.setEnabled(hasSelected);
                            break;
                        case VIEW_MODE_PREVIEW:
                            mView.operationView.setVisibility(View.GONE);
                            mView.selectNumberArea.setVisibility(View.GONE);
                            mView.importButton.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    // Without a session, only the operation view and import button are hidden; the
                    // selection number area keeps its previous state.
                    mView.operationView.setVisibility(View.GONE);
                    mView.importButton.setVisibility(View.GONE);
                }
                break;
            }
            case TASK_STORAGE_INFO:
                EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                if(camera != null && camera.sessionOpen) {
                    if (ImageBrowser.INSTANCE.viewMode != ViewMode2.VIEW_MODE_MULTI) {
                        mView.storageArea.setVisibility(View.GONE);
                    } else {
                        // The storage area shows only with exactly two volumes; any other count
                        // makes it INVISIBLE, so it still takes up layout space. Without a
                        // session, nothing here changes.
                        if (camera.volumes.size() == 2) {
                            mView.storageArea.setVisibility(View.VISIBLE);
                            final EOSItemDatabase db = camera.getActiveItemDatabase();
                            // With no active database or volume, the pull-down icon is hidden but
                            // the area stays; otherwise the volume's storage type is stored on the
                            // view and the label is then updated.
                            if (db == null) {
                                mView.storagePullDownIcon.setVisibility(View.INVISIBLE);
                            } else {
                                if (db.volume == null) {
                                    mView.storagePullDownIcon.setVisibility(View.INVISIBLE);
                                } else {
                                    mView.storageType = db.volume.storage;
                                    mView.updateStorageLabel(mView);
                                }
                            }
                        } else {
                            mView.storageArea.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;
            case TASK_IMPORT_BUTTON:
                ImageBrowser manager = ImageBrowser.INSTANCE;
                // The no-image text is hidden when the card's list has items. When auto recording is
                // set, it stays as it is and the flag is consumed once.
                if (manager.itemCount > 0) {
                    mView.findViewById(R.id.browse_camera_no_image_text).setVisibility(View.GONE);
                } else if(!manager.movieRecorded){
                    mView.findViewById(R.id.browse_camera_no_image_text).setVisibility(View.VISIBLE);
                } else {
                    manager.movieRecorded = false;
                }
                break;
            case TASK_TOOLBAR:
                //ビューモードに応じて表示に関するレイアウト変更
                mView.activity.runOnUiThread(new UiUpdateTask(mView,TASK_VIEW_CHANGE_BUTTON));
                ImageBrowser mgr = ImageBrowser.INSTANCE;
                switch (mgr.viewMode) {
                    case VIEW_MODE_MULTI: {

                        final BrowseCameraView thiz = mView;
                        camera = EOSCore.sharedInstance.connectedCamera;
                        if(camera != null && camera.sessionOpen) {
                            boolean isLand = thiz.orientation == 1;

                            // Download is enabled only while at least one item is selected.
                            boolean downloadButtonEnabled = mgr.getSelectedCount() > 0;

                            thiz.backButtonPreview.setVisibility(View.GONE);
                            thiz.statusViewPreview.setVisibility(View.GONE);
                            thiz.contentInfoButton.setVisibility(View.GONE);

                            thiz.leftSpacePreview.setVisibility(View.GONE);
                            thiz.rightSpacePreview.setVisibility(View.GONE);

                            thiz.fileInfoMultiView.setVisibility(View.GONE);
                            thiz.fileInfoSingleView.setVisibility(View.GONE);

                            thiz.backButton.setVisibility(View.VISIBLE);
                            thiz.viewChangeButton.setVisibility(View.VISIBLE);
                            thiz.sortButton.setVisibility(View.VISIBLE);
                            thiz.filterButton.setVisibility(View.VISIBLE);

                            // In landscape the right spacer shows and the second operation group
                            // hides; in portrait it is the reverse.
                            thiz.rightSpaceMulti.setVisibility(isLand ? View.VISIBLE : View.GONE);
                            thiz.statusViewMulti.setVisibility(View.VISIBLE);
                            thiz.secondOpGroupLandMulti.setVisibility(isLand ? View.GONE : View.VISIBLE);

                            thiz.downloadButtonLandMulti.setEnabled(downloadButtonEnabled);
                            int checkedCount = mgr.getSelectedCount();
                            thiz.selectNumberLandMulti.setText(checkedCount < 1000 ? String.valueOf(checkedCount) : "999+");

                            thiz.findViewById(R.id.browse_camera_toolbar_test_image_view).setVisibility(View.GONE);
                        }
                        break;
                    }

                    case VIEW_MODE_PREVIEW:
                        BrowseCameraView thiz = mView;
                        camera = EOSCore.sharedInstance.connectedCamera;
                        if(camera != null && camera.sessionOpen) {
                            boolean isLand = thiz.orientation == 1;

                            thiz.backButton.setVisibility(View.GONE);
                            thiz.storageArea.setVisibility(View.GONE);
                            thiz.viewChangeButton.setVisibility(View.GONE);
                            thiz.sortButton.setVisibility(View.GONE);
                            thiz.filterButton.setVisibility(View.GONE);

                            thiz.rightSpaceMulti.setVisibility(View.GONE);
                            thiz.statusViewMulti.setVisibility(View.GONE);
                            thiz.secondOpGroupLandMulti.setVisibility(View.GONE);

                            thiz.backButtonPreview.setVisibility(View.VISIBLE);
                            thiz.statusViewPreview.setVisibility(View.VISIBLE);
                            thiz.contentInfoButton.setVisibility(View.VISIBLE);
                            // The selected state mirrors needsRefresh, the same flag
                            // TASK_INFO_AREA uses to show the shooting info panels.
                            thiz.contentInfoButton.setSelected(thiz.needsRefresh);

                            thiz.leftSpacePreview.setVisibility(View.VISIBLE);
                            thiz.rightSpacePreview.setVisibility(View.VISIBLE);

                            // File info uses the multi view in landscape and the single view in
                            // portrait.
                            thiz.fileInfoMultiView.setVisibility(isLand ? View.VISIBLE : View.GONE);
                            thiz.fileInfoSingleView.setVisibility(isLand ? View.GONE : View.VISIBLE);

                            thiz.findViewById(R.id.browse_camera_toolbar_test_image_view).setVisibility(View.GONE);
                        }
                        break;
                }
                break;
            case TASK_DETAIL: {
                final BrowseCameraView thiz = mView;
                ImageBrowser mgr2 = ImageBrowser.INSTANCE;
                // Outside preview mode, the margins, select button and counters are all hidden.
                if (mgr2.viewMode == ViewMode2.VIEW_MODE_PREVIEW) {
                    boolean isLand = thiz.orientation == 1;
                    EosItem item = mgr2.currentItem;

                    // マージン表示切替
                    thiz.detailMarginMulti.setVisibility(isLand ? View.VISIBLE : View.GONE);
                    thiz.detailMarginSingle.setVisibility(isLand ? View.GONE : View.VISIBLE);

                    boolean numberSelection = false;
                    boolean overflowSelection = false;
                    if (item != null) {
                        // Attribute 6 shows the button as selected, attribute 7 shows it
                        // unselected, and neither makes it invisible.
                        if (mgr2.hasAttribute(6, item)) {
                            thiz.detailSelectButton.setSelected(true);
                            thiz.detailSelectButton.setVisibility(View.VISIBLE);

                            int checkedItemIndex = mgr2.selectedItems.indexOf((EosItem) item);
                            // The position in the selected list becomes a 1-based number: index 0
                            // shows "1" and 98 shows "99"; 99 or more uses the overflow layout; -1
                            // (not in the list) shows neither.
                            if (checkedItemIndex >= 0 && checkedItemIndex < 99) {
                                numberSelection = true;
                                thiz.selectCountText.setText(String.valueOf(checkedItemIndex + 1));
                            } else if (99 > checkedItemIndex) {
                                numberSelection = false;
                            } else {
                                // 99 件目以降は「99+」表示
                                overflowSelection = true;
                            }
                        } else if (mgr2.hasAttribute(7, item)) {
                            thiz.detailSelectButton.setSelected(false);
                            thiz.detailSelectButton.setVisibility(View.VISIBLE);
                        } else {
                            thiz.detailSelectButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    // With a null item, both flags stay false, so both counters hide while the
                    // select button keeps its previous state.
                    thiz.selectCountText.setVisibility(numberSelection ? View.VISIBLE : View.GONE);
                    thiz.selectCount99PlusLayout.setVisibility(overflowSelection ? View.VISIBLE : View.GONE);
                } else {
                    thiz.detailMarginMulti.setVisibility(View.INVISIBLE);
                    thiz.detailMarginSingle.setVisibility(View.INVISIBLE);
                    thiz.detailSelectButton.setVisibility(View.INVISIBLE);
                    thiz.selectCountText.setVisibility(View.GONE);
                    thiz.selectCount99PlusLayout.setVisibility(View.GONE);
                }
                break;
            }


            // Any unmatched code falls through to the info-area refresh.
            default:
            case TASK_INFO_AREA:
                final BrowseCameraView thiz = mView;

                //ビューモードに応じて表示に関するレイアウト変更
                mgr = ImageBrowser.INSTANCE;
                if (mgr.viewMode == ViewMode2.VIEW_MODE_PREVIEW) {
                    boolean isLand = thiz.orientation == 1;
                    EosItem item = mgr.currentItem;

                    // needsRefresh alone decides whether the shooting info panels show in preview;
                    // file info visibility is left to the toolbar task, and only its item is set
                    // here.
                    if (thiz.needsRefresh) {
                        thiz.shootingInfoMultiView.setVisibility(isLand ? View.VISIBLE : View.GONE);
                        thiz.shootingInfoSingleView.setVisibility(isLand ? View.GONE : View.VISIBLE);
                    } else {
                        thiz.shootingInfoMultiView.setVisibility(View.GONE);
                        thiz.shootingInfoSingleView.setVisibility(View.GONE);
                    }

                    if (item != null) {
                        thiz.fileInfoMultiView.setItem(item);
                        thiz.fileInfoSingleView.setItem(item);
                        thiz.shootingInfoMultiView.setItem(item);
                        thiz.shootingInfoSingleView.setItem(item);

                        // The kind's ordinal picks the notice: 2 shows the movie notice and 3 the
                        // audio notice, and any other kind hides it. With a null item, the notice
                        // keeps its previous state.
                        switch (LayoutModes.ordinalOf(item.itemKind)) {
                            case 3:
                                thiz.noticeTextArea.setVisibility(View.VISIBLE);
                                thiz.noticeText.setText(R.string.str_mix_notice_audio);
                                break;

                            case 2:
                                thiz.noticeTextArea.setVisibility(View.VISIBLE);
                                thiz.noticeText.setText(R.string.str_mix_notice_movie);
                                break;

                            default: {
                                thiz.noticeTextArea.setVisibility(View.GONE);
                                break;
                            }
                        }

                    }

                } else {
                    // Outside preview, the shooting info panels and notice are hidden, while file
                    // info panels are left to the toolbar task.
                    thiz.shootingInfoMultiView.setVisibility(View.GONE);
                    thiz.shootingInfoSingleView.setVisibility(View.GONE);
                    thiz.noticeTextArea.setVisibility(View.GONE);
                }

                break;
        }
    }
}
