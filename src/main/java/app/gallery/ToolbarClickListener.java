/*
 * Handles clicks on the browse view's toolbar buttons, with the action code fixed at construction
 * choosing what happens. Depending on the code, a click toggles a setting or view flag and posts a
 * UiUpdateTask to the activity's UI thread. Other codes open the image filter activity, start an
 * import, go back, or queue a sort-selection message.
 */
package app.gallery;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.camera.AppSettings;
import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterActivity;
import app.util.LayoutModes;
import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessagePriority;
import app.meltefen.mix.MessageBus;
import app.scene.SceneUtils;
import browser.ImageBrowser;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final BrowseCameraView owner;

    public ToolbarClickListener(BrowseCameraView browseCameraView, int i) {
        this.action = i;
        this.owner = browseCameraView;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                BrowseCameraView browseCameraView = this.owner;
                // needsRefresh is flipped and mirrored as the button's selected state before the
                // UI update with code 8 is posted.
                browseCameraView.needsRefresh = !browseCameraView.needsRefresh;
                browseCameraView.contentInfoButton.setSelected(browseCameraView.needsRefresh);
                browseCameraView.activity.runOnUiThread(new UiUpdateTask(browseCameraView, 8));
                return;
            case 1:
                // Back is handled only while the service is not ready; otherwise the click does
                // nothing.
                if (!SceneUtils.isServiceReady()) {
                    this.owner.handleBack();
                    return;
                }
                return;
            case 2:
                this.owner.importSelected();
                return;
            case 3:
                BrowseCameraView browseCameraView2 = this.owner;
                // Actions 3 and 5 both start the filter activity with request code 102, so its
                // result returns to the activity's onActivityResult under that code.
                browseCameraView2.activity.startActivityForResult(new Intent(browseCameraView2.getContext(), (Class<?>) MIXImageFilterActivity.class), 102);
                return;
            case 4:
                if (ImageBrowser.INSTANCE.viewMode == ViewMode2.VIEW_MODE_MULTI) {
                    AppSettings appSettings = AppSettings.INSTANCE;
                    int imageSetMultiViewType = appSettings.getImageSetMultiViewType();
                    // Cycles the stored multi-view type by its ordinal: ordinal 0 stores 2,
                    // ordinal 1 stores 1, and any other ordinal stores the value unchanged. The
                    // new value is saved before the UI update and the grid's column refresh.
                    int layoutMode = LayoutModes.ordinalOf(imageSetMultiViewType);
                    if (layoutMode != 0) {
                        if (layoutMode == 1) {
                            imageSetMultiViewType = 1;
                        }
                    } else {
                        imageSetMultiViewType = 2;
                    }
                    appSettings.setImageSetMultiViewType(imageSetMultiViewType);
                    BrowseCameraView browseCameraView3 = this.owner;
                    browseCameraView3.activity.runOnUiThread(new UiUpdateTask(browseCameraView3, 2));
                    ImageGridView imageGridView = this.owner.imageShowingView.multiView;
                    if (imageGridView != null) {
                        imageGridView.updateColumns(true);
                        return;
                    }
                    return;
                }
                AppSettings appSettings2 = AppSettings.INSTANCE;
                SharedPreferences sharedPreferences = appSettings2.preferences;
                // Outside multi view the detail-info preference is inverted, and it reads as false
                // when there are no preferences. commit writes it synchronously; with no editor
                // nothing is saved, but the UI update still runs.
                boolean showDetail = !(sharedPreferences != null ? sharedPreferences.getBoolean("IMAGE_SET_VISIBLE_DETAIL_INFO_TYPE", false) : false);
                SharedPreferences.Editor editor = appSettings2.editor;
                if (editor != null) {
                    editor.putBoolean("IMAGE_SET_VISIBLE_DETAIL_INFO_TYPE", showDetail);
                    appSettings2.editor.commit();
                }
                BrowseCameraView browseCameraView4 = this.owner;
                browseCameraView4.activity.runOnUiThread(new UiUpdateTask(browseCameraView4, 8));
                return;
            case 5:
                BrowseCameraView browseCameraView5 = this.owner;
                browseCameraView5.activity.startActivityForResult(new Intent(browseCameraView5.getContext(), (Class<?>) MIXImageFilterActivity.class), 102);
                return;
            default:
                // The sort message is posted only when enqueueMessage accepts it with the view's
                // updateHandler; a refused enqueue ends the click with no other effect.
                if (MessageBus.getDefaultInstance().enqueueMessage(MessageId.MSG_ID_IMAGE_SORT_SELECT, MessagePriority.PRIORITY_MID, this.owner.updateHandler)) {
                    MessageArgs messageArgs = new MessageArgs(MessageId.MSG_ID_IMAGE_SORT_SELECT);
                    MessageBus.getDefaultInstance().postMessage(messageArgs, false);
                    return;
                }
                return;
        }
    }
}
