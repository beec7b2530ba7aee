/*
 * Routes a list-item tap to one of three behaviours, chosen by the kind fixed at construction, and
 * casts target to the view type that behaviour expects. Kind 1 fills a log panel with a debug
 * timeline for a transfer group. Kind 3 connects to a paired camera picked from a list. Any other
 * kind switches the browse view's storage. The target and the tapped item must match the kind, or
 * the casts throw ClassCastException on tap. Each branch reads and writes public fields of its
 * target view directly, so the shared state lives in those views.
 */
package app.ui.controls;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.StorageType;
import com.fenrovex.eos.VolumeHandle;

import app.camera.CameraModels;
import app.camera2.CameraListView;
import app.camera2.CommandHandler;
import app.camera2.ConnectionManager;
import app.dialog.ActionRunnable;
import app.gallery.BrowseCameraView;
import browser.ImageBrowser;
import app.gallery.ItemSelection;
import app.scene.SceneUtils;
import app.transfer.ItemGroup;
import app.transfer.LogPanelView;
import app.transfer.TransferTask;
import app.storage.AppPaths;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.fenrovex.ic.ctp.R;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Picks the branch in onItemClick: 1 and 3 are handled explicitly, and every other value falls
     * through to the storage-picker branch.
     */
    public final int kind;
    public final Object target;

    public ItemClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View itemView, int position, long id) {
        switch (this.kind) {
            case 1:
                LogPanelView logView = (LogPanelView) this.target;
                ItemGroup group = (ItemGroup) parent.getItemAtPosition(position);
                // The header starts with a debug marker and the group's name; each later step
                // appends one labelled line ending in a newline.
                String log = AppPaths.appendToString(new StringBuilder("<デバック用>\nID : "), group.name, "\n");
                ArrayList items = group.items;
                String targetDirLog;
                // An empty group has no first or last task, so only the header is kept and the
                // timeline loop below adds nothing.
                if (!items.isEmpty()) {
                    TransferTask first = (TransferTask) items.get(0);
                    StringBuilder cleanLog = SceneUtils.concatToBuilder(log, "ファイル名 : ");
                    String localPath = first.localPath;
                    // Missing or empty values print as "??" so the labelled line still appears;
                    // the target directory below gets the same treatment.
                    if (localPath == null || localPath.isEmpty()) {
                        localPath = "??";
                    }
                    StringBuilder localPathLog = SceneUtils.concatToBuilder(AppPaths.appendToString(cleanLog, localPath, "\n"), "カメラ名 : ");
                    String targetDir = first.targetDir;
                    targetDirLog = AppPaths.appendToString(localPathLog, (targetDir == null || targetDir.isEmpty()) ? "??" : targetDir, "\n");
                    TransferTask last = (TransferTask) SceneUtils.getFromEnd(1, items);
                    // The saved-name line is added only when the last task has attempt count 18
                    // and result 0; a failed or unfinished last entry omits it.
                    if (last.attemptCount == 18 && last.resultCode == 0) {
                        StringBuilder savedLog = SceneUtils.concatToBuilder(targetDirLog, "保存ファイル名 : ");
                        String hash = last.hash;
                        if (hash == null || hash.isEmpty()) {
                            hash = "??";
                        }
                        targetDirLog = AppPaths.appendToString(savedLog, hash, "\n");
                    }
                } else {
                    targetDirLog = log;
                }
                String text = AppPaths.concat(targetDirLog, "\n\n時間 :\n");
                int size = items.size();
                // Each task adds one timeline line: a label picked by its attemptCount (1, 2, 17
                // or 18; any other value gets no label), then its timestamp, then an OK or error
                // suffix.
                for (int i = 0; i < size; i++) {
                    Object obj = items.get(i);
                    TransferTask task = (TransferTask) obj;
                    int attemptCount = task.attemptCount;
                    if (attemptCount != 1) {
                        if (attemptCount != 2) {
                            if (attemptCount != 17) {
                                if (attemptCount == 18) {
                                    text = AppPaths.concat(text, "送信終了 : ");
                                }
                            } else {
                                text = AppPaths.concat(text, "送信開始 : ");
                            }
                        } else {
                            text = AppPaths.concat(text, "受信終了 : ");
                        }
                    } else {
                        text = AppPaths.concat(text, "受信開始 : ");
                    }
                    // A createdAt of 0 yields a null String, which StringBuilder appends as the
                    // text "null"; any other value is formatted to milliseconds in the default
                    // locale.
                    String clean = AppPaths.newBuilder(text)
                            .append(task.createdAt == 0 ? null : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(task.createdAt))).toString();
                    // Nonzero codes print as eight hex digits, e.g. resultCode 255 becomes "
                    // (Error:0x000000ff)", and a negative code such as -1 prints as 0xffffffff.
                    if (task.resultCode != 0) {
                        StringBuilder errorLog = SceneUtils.concatToBuilder(clean, " (Error:");
                        text = errorLog.append(String.format("0x%08x", Integer.valueOf(task.resultCode)))
                                .append(")\n")
                                .toString();
                    } else {
                        text = AppPaths.concat(clean, " (OK)\n");
                    }
                }
                // The panel is shown only after its whole text has been built.
                logView.titleView.setText(text);
                logView.container.setVisibility(View.VISIBLE);
                return;
            case 3:
                CameraListView listView = (CameraListView) this.target;
                // The tap position indexes the paired-camera list directly, so the list's rows
                // must follow that list's order.
                listView.selectedCamera = (Map) ConnectionManager.getPairedCameras().get(position);
                // Redraws the rows so the new selection shows before any connection attempt.
                listView.adapter.notifyDataSetChanged();
                if (listView.selectedCamera != null && listView.listener != null) {
                    // Unboxing needs an Integer under the model-id key; if the entry is missing,
                    // this line throws NullPointerException.
                    int modelId = new EOSCamera(null).modelCode = (Integer) listView.selectedCamera.get("EOS_DETECT_CAMERA_MODEL_ID");
                    EOSCamera model = CameraModels.nsCam;
                    // Only these camera models can be connected from this list
                    switch (modelId) {
                        case -2147482840:
                        case -2147482591:
                        case -2147482584:
                        case -2147482544:
                        case -2147482541:
                        case -2147482495:
                        case -2147482475:
                        case -2147482474:
                        case -2147482345:
                        case -2147482344:
                        case 1073742356:
                        case 1073742360:
                        case 1073742372:
                        case 1073742374:
                        case 1073742375:
                            // The connect call gets a CommandHandler bound to this list view;
                            // state, title and listener are updated right after it returns,
                            // whatever the result.
                            CameraResult result = EOSCore.sharedInstance.connectDevice((String) listView.selectedCamera.get("EOS_DETECT_CAMERA_MAC_ADDRESS"), new CommandHandler(0, listView));
                            listView.state = 2;
                            listView.titleText.setText(listView.getResources().getText(R.string.str_connect_operate_camera_to_connect));
                            listView.listener.onSelect(2);
                            if (result != null) {
                                int errorId = result.code;
                                if (errorId != 0) {
                                    // The error text is built but not reported anywhere
                                    String.format("ERROR:connectParingCameraSync ErrorId:%x Type:%s", Integer.valueOf(errorId), AppPaths.describe(result.category));
                                }
                            }
                            break;
                        default:
                            // An unlisted model only changes the title: state stays the same and
                            // the listener is not notified.
                            listView.titleText.setText(R.string.str_common_not_support_camera);
                            break;
                    }
                }
                return;
            default:
                BrowseCameraView browseView = (BrowseCameraView) this.target;
                // Selection, view mode and mask are reset before any storage change, whatever item
                // was tapped.
                ImageBrowser.INSTANCE.clearSelection();
                browseView.resetViewMode();
                browseView.refreshAllViews();
                browseView.setMaskVisible(false);
                Object item = parent.getItemAtPosition(position);
                // Items of any other type skip the storage change but still close the popup below.
                if (item instanceof ItemSelection) {
                    StorageType storage = ((ItemSelection) item).item;
                    browseView.storageType = storage;
                    EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                    // With no connected camera, or with its session closed, only the stored type
                    // and the label change.
                    if (camera != null && camera.sessionOpen) {
                        for (VolumeHandle vol : (List<VolumeHandle>) camera.volumes) {
                            // Only volumes on the chosen storage that are not already backing the
                            // active item database cause a reload; each match clears the preview
                            // and starts its own thread running an ActionRunnable built with 15.
                            if (vol.storage == storage && vol != camera.getActiveItemDatabase().volume) {
                                browseView.loadPreview(null);
                                new Thread(new ActionRunnable(browseView, camera, vol, 15)).start();
                            }
                        }
                    }
                    BrowseCameraView.updateStorageLabel(browseView);
                }
                ListPopupWindow window = browseView.popupWindow;
                // Clearing the field after dismissing means a later tap finds no popup and does
                // not dismiss it again.
                if (window != null) {
                    window.dismiss();
                    browseView.popupWindow = null;
                    return;
                }
                return;
        }
    }
}
