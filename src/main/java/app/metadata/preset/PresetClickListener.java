/*
 * Serves as one click listener for several screens, with action choosing the handler and host and
 * data cast to match. Actions 0 and 1 handle taps on preset and template rows of a
 * MultiModeListAdapter: they either open the editor or pass the name to the owner's listener.
 * Action 2 closes a help view on a CameraLinkageSelectionView. Action 3 shows a transfer row's
 * status message in a fading indicator. Action 4, and any other value, turns a dialog button press
 * into an AlertDialogHelper result and asks a callback whether to dismiss.
 */
package app.metadata.preset;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

import app.camera.AlertDialogHelper;
import app.camera.DialogResult;
import app.camera.ExtendedDialogCallback;
import app.selvivel.SelviVel;
import app.selvivel.SelviVelListView;
import app.callback.CameraLinkageSelectionView;
import app.scene.SceneUtils;
import app.transfer.MediaItem;
import app.transfer.TransferCellHolder;
import app.transfer.TransferHelper;
import app.transfer.TransferListAdapter;
import app.transfer.TransferSelectStateView;
import app.transfer.TransferTask;

import app.util.LayoutModes;

/**
 * Click listener shared by several lists and dialogs; the action selects the handling.<br>
 * 複数のリストやダイアログで共用するクリックリスナー。アクションにより処理を選択。<br>
 */
public final class PresetClickListener implements View.OnClickListener {
    /**
     * Values outside 0 to 3 are handled the same as 4.
     */
    public final int action;
    public final Object host;
    public final Object data;
    public PresetClickListener(Object host, int action, Object data) {
        super();
        this.action = action;
        this.host = host;
        this.data = data;
    }
    @Override
    public void onClick(View v) {
        switch(action){
            case 1:
                final SelviVel clickedTemplate = (SelviVel) this.data;
                // Get the parent view (SelviVelListView)
                final SelviVelListView selviVelListView = (SelviVelListView) ((MultiModeListAdapter) this.host).owner;
                // With no listener set, the row tap does nothing in both list actions.
                if (selviVelListView.listener != null) {
                    // The tests run in opposite directions: here mode 2 selects and other modes
                    // edit, while action 0 edits only when layoutMode is 1.
                    if (selviVelListView.mode == 2) {
                        // Selection mode: notify listener via callback
                        selviVelListView.listener.onPresetSelected(clickedTemplate.name);
                    } else {
                        // Open the template in the editor
                        SelviVelListView.openEditor(selviVelListView, clickedTemplate, false, selviVelListView.templates);
                    }
                }
                break;
            case 2:
                View helpContentView = (View)data;
                ViewParent parent = helpContentView.getParent();
                // A null parent fails instanceof, so a view already removed is skipped and only
                // the reference below is cleared.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(helpContentView);
                }
                // Reset the reference
                CameraLinkageSelectionView clickedView = (CameraLinkageSelectionView)this.host;
                // The field is cleared only if it still points at this view, so a newer help view
                // stays referenced.
                if (clickedView.helpDialogView == helpContentView) {
                    clickedView.helpDialogView = null;
                }
                break;
            case 3:
                final TransferListAdapter adapter = (TransferListAdapter)this.host;
                TransferCellHolder holder = (TransferCellHolder)data;
                int position = holder.getAdapterPosition();
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a holder that is
                // not bound to a position, and then nothing happens.
                if (position < 0) {
                    return;
                }
                MediaItem item = (MediaItem) adapter.dataHelper.currentList.get(position);
                TransferTask task = item.task;
                // A row with no task, or a resultCode of 0, shows no message.
                if (task == null || task.resultCode == 0){
                    return;
                }
                String message = null;
                // State ordinals 7, 9 and 10 look up category 18 and ordinal 13 looks up category
                // 2; any other state returns without showing anything.
                switch (LayoutModes.ordinalOf(item.state)) {
                    case 7:
                        message = TransferHelper.getStatusMessage(18, task.resultCode);
                        break;
                    case 9:
                    case 10:
                        message = TransferHelper.getStatusMessage(18, task.resultCode);
                        break;
                    case 13:
                        message = TransferHelper.getStatusMessage(2, task.resultCode);
                        break;
                    default:
                        return;
                }
                // Append the detail code in parentheses
                message = SceneUtils.concatToBuilder(message, "(").append(task.flags).append(")").toString();
                // Set the title for the indicator
                TransferSelectStateView.sIndicatorTitle.setText(message);
                // Animation sequence: fade in indicator -> wait -> fade out
                AlphaAnimation fadeOutAnimation = SceneUtils.setVisibilityAndFade(TransferSelectStateView.sIndicatorTitle, View.VISIBLE, 1.0f, 0.0f);
                // The indicator shows the message with task.flags in parentheses after it, so a
                // message "M" with flags 5 reads "M(5)". The fade-out lasts 1000 ms.
                fadeOutAnimation.setDuration(1000);
                // The 3500 ms offset keeps the text visible before the fade-out begins.
                fadeOutAnimation.setStartOffset(3500);
                fadeOutAnimation.setAnimationListener(new AnimationEndHandler(10, adapter));
                AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                fadeInAnimation.setDuration(1000);
                // fillAfter keeps the indicator fully opaque once the fade-in has finished.
                fadeInAnimation.setFillAfter(true);
                fadeInAnimation.setAnimationListener(new AnimationEndHandler(11, fadeOutAnimation));
                // Start the fade-in animation
                TransferSelectStateView.sIndicatorTitle.startAnimation(fadeInAnimation);
                break;
            case 0:
                PresetItem clickedPreset = (PresetItem) this.data;
                // Get the parent view (IptcPresetView)
                IptcPresetView presetView = (IptcPresetView)((MultiModeListAdapter) this.host).owner;
                if (presetView.listener != null) {
                    if (presetView.layoutMode == 1) {
                        // Open the preset detail
                        IptcPresetView.showDetail(presetView, clickedPreset, false, presetView.presets);
                    } else {
                        // Preset selection mode: notify listener via callback
                        presetView.listener.onPresetSelected(clickedPreset.name);
                    }
                }
                break;
            case 4:
            default:
                // 押されたボタンからダイアログの結果を決める
                AlertDialogHelper alertDialog = (AlertDialogHelper)this.host;
                if (!alertDialog.resultDecided) {
                    alertDialog.resultDecided = true;
                    // 選択されたボタンの判断
                    final Button positiveBtn = alertDialog.dialog.getButton(-1);
                    if (positiveBtn != null) {
                        if (positiveBtn == v) {
                            alertDialog.result = DialogResult.OK;
                        }
                    }
                    final Button negativeBtn = alertDialog.dialog.getButton(-2);
                    if (negativeBtn != null) {
                        if (negativeBtn == v) {
                            alertDialog.result = DialogResult.CANCEL;
                        }
                    }
                    // When the callback returns false, the dialog stays open and the flag is
                    // reset, so another press is handled.
                    if (((ExtendedDialogCallback)this.data).onConfirm(alertDialog.result)) {
                        alertDialog.dismissDialog();
                    } else {
                        alertDialog.resultDecided = false;
                    }
                }
                break;
        }
    }
}
