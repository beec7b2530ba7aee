/*
 * Handles three clicks on a LogPanelView, chosen by mode: 0 closes the panel, 1 clears the log
 * list and deletes the transfer log files, and any other mode hides the panel's container.
 */
package app.transfer;

import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import app.callback.SettingDialogCallbacks;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.ctp.R;

public final class LogPanelClickListener implements View.OnClickListener {
    public final int mode;
    public final LogPanelView panel;

    public LogPanelClickListener(LogPanelView panel, int mode) {
        this.mode = mode;
        this.panel = panel;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        int mode = this.mode;
        LogPanelView panel = this.panel;
        switch (mode) {
            case 0:{
                // With no close callback the panel removes itself from its parent. Otherwise the
                // callback must be a SettingDialogCallbacks, or the cast fails; its setting
                // activity then removes and forgets its log list view and clears the scene-open
                // flag.
                TransferStateListener callback = panel.closeCallback;
                if(callback == null) {
                    ((ViewGroup)panel.getParent()).removeView(panel);
                } else {
                    MIXAppSettingActivity activity = ((SettingDialogCallbacks) callback).activity;
                    ((ViewGroup) activity.findViewById(R.id.setting_activity_frame)).removeView(activity.logListView);
                    activity.logListView = null;
                    activity.isSettingSceneOpen = false;
                }

                return;
            }
            case 1:{
                // The list is emptied and redrawn before any file is deleted, so it shows nothing
                // even if some deletes do not succeed.
                panel.adapter.clear();
                panel.adapter.notifyDataSetChanged();
                // getTransferLogDir creates TransferHistory/TransferLog when they are absent, so
                // the folders may be made here only to be removed just after.
                File logDir = TransferHelper.getTransferLogDir();
                if(logDir.exists()) {
                    TransferHelper.deleteRecursively(logDir);
                }

                // The parent folder is removed as well, but only when deleting the log folder has
                // left it empty; when list() returns null the folder is kept.
                File parentDir = logDir.getParentFile();
                if(parentDir != null && parentDir.isDirectory()) {
                    String[] names = parentDir.list();
                    if(names != null && names.length == 0) {
                        TransferHelper.deleteRecursively(parentDir);
                    }
                }

                return;
            }
            default:{
                panel.container.setVisibility(View.GONE);
                return;
            }
        }
    }
}
