/*
 * Runs one of three view updates for a BrowseCameraView, chosen by the action given at
 * construction. Action 0 rebuilds the ImageBrowser sections on whatever thread runs it, then posts
 * a new FilterTask with action 2 to the activity's UI thread for the view changes. Action 1 reads
 * ImageBrowser's filter count and view mode and touches views directly, so it must itself run on
 * the UI thread.
 */
package app.gallery;

import android.view.View;
import android.widget.TextView;

import jp.co.fenrovex.ic.ctp.R;
import browser.ImageBrowser;

/**
 * フィルタ状態をUIに反映する。内部 action に応じて以下の処理を実行する。
 * <ul>
 *   <li>0: グループを再構築し、UI スレッドへ処理を post する</li>
 *   <li>1: フィルタボタンの選択状態・メッセージレイアウトの表示を ImportManager の状態に同期する</li>
 *   <li>2: マスクを非表示にし進捗表示を更新する</li>
 * </ul>
 */
public final class FilterTask implements Runnable {
    public final int action;
    public final BrowseCameraView fragment;

    public FilterTask(BrowseCameraView fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                    ImageBrowser.INSTANCE.rebuildSections(true);
                    BrowseCameraView fragment = this.fragment;
                    // The view work is posted only after rebuildSections() returns, so the mask is
                    // hidden after the rebuild is done.
                    FilterTask uiTask = new FilterTask(fragment, 2);
                    fragment.activity.runOnUiThread(uiTask);
                }
                break;
            case 1: {
                    BrowseCameraView fragment = this.fragment;
                    final View lineTop = fragment.findViewById(R.id.browse_camera_filter_line_top);
                    TextView tvTitle = fragment.findViewById(R.id.browse_camera_filter_apply_title);
                    ImageBrowser imgMgr = ImageBrowser.INSTANCE;
                    final int activeFilterCount = imgMgr.countActiveFilters();
                    ViewMode2 mode = imgMgr.viewMode;
                    // The banner, its top line and the button's selected state show only when at
                    // least one filter is active and the view is in multi mode. The title always
                    // shows the count, for example "<title> (2)" with two filters, and "<title>
                    // (0)" when none are active.
                    boolean active = activeFilterCount > 0 && mode == ViewMode2.VIEW_MODE_MULTI;
                    fragment.filterMessageLayout.setVisibility(active ? View.VISIBLE : View.GONE);
                    lineTop.setVisibility(active ? View.VISIBLE : View.GONE);
                    StringBuilder sb = new StringBuilder();
                    sb.append(fragment.getContext().getString(R.string.str_image_filter_apply_title));
                    sb.append(" (");
                    sb.append(activeFilterCount);
                    sb.append(")");
                    tvTitle.setText(sb.toString());
                    fragment.filterButton.setSelected(active);
                }
                break;
            default: {
                    BrowseCameraView fragment = this.fragment;
                    fragment.setMaskVisible(false);
                    fragment.updateProgressView(false);
                }
                break;
        }
    }
}
