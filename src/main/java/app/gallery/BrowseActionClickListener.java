/*
 * Shared click handler for the browse screen's toolbar buttons, one instance per button. Every
 * branch works through the owning BrowseCameraView: the picker reads its storage anchor and
 * storage type and keeps the popup in its popupWindow field. The check toggle changes the
 * ImageBrowser singleton's selection and then asks the view to redraw. Nothing is stored in this
 * listener beyond the owner and the mode.
 */
package app.gallery;

import android.view.View;
import android.widget.ListPopupWindow;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.VolumeHandle;

import java.util.ArrayList;
import java.util.Iterator;

import app.camera.CameraModels;
import app.camera2.ListItemAdapter;
import app.ui.controls.ItemClickListener;
import browser.ImageBrowser;

/**
 * Each mode picks one toolbar action: 0 opens the storage picker, 1 imports the selection, and any
 * other value toggles the check on the current item.
 */
public final class BrowseActionClickListener implements View.OnClickListener {
    public final BrowseCameraView owner;
    /**
     * Fixed at construction; values other than 0 and 1 all fall to the check toggle.
     */
    public final int mode;

    public BrowseActionClickListener(BrowseCameraView owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        BrowseCameraView browseCameraView = this.owner;
        switch (i) {
            case 0:
                View anchor = browseCameraView.storageAnchor;
                // Each entry is cast to VolumeHandle in the loop below, so the list must hold only
                // those.
                ArrayList cameras = CameraModels.getConnectedCameras();
                // The picker only opens when exactly two entries come back.
                if (cameras.size() != 2) {
                    return;
                }
                EOSCamera eosCamera = EOSCore.sharedInstance.connectedCamera;
                // Both a connected camera and an open session are needed; otherwise the click does
                // nothing.
                if (eosCamera == null || !eosCamera.sessionOpen) {
                    return;
                }
                ArrayList items = new ArrayList();
                Iterator it = cameras.iterator();
                while (it.hasNext()) {
                    VolumeHandle volumeHandle = (VolumeHandle) it.next();
                    // access 3 and 1 count as usable storage
                    items.add(new ItemSelection(volumeHandle.storage, browseCameraView.storageType == volumeHandle.storage, volumeHandle.access == 3 || volumeHandle.access == 1));
                }
                ListItemAdapter listItemAdapter = new ListItemAdapter(items);
                ListPopupWindow listPopupWindow = browseCameraView.popupWindow;
                // An open popup is dismissed first so that only one picker is ever showing.
                if (listPopupWindow != null) {
                    listPopupWindow.dismiss();
                    browseCameraView.popupWindow = null;
                }
                ListPopupWindow popup = new ListPopupWindow(browseCameraView.getContext());
                browseCameraView.popupWindow = popup;
                popup.setAdapter(listItemAdapter);
                // Picks go to an ItemClickListener of kind 4 that holds the same owner, not to
                // this listener.
                browseCameraView.popupWindow.setOnItemClickListener(new ItemClickListener(4, browseCameraView));
                browseCameraView.popupWindow.setAnchorView(anchor);
                // Modal, so touches outside dismiss the popup instead of reaching the views below.
                browseCameraView.popupWindow.setModal(true);
                browseCameraView.popupWindow.show();
                return;
            case 1:
                browseCameraView.importSelected();
                return;
            default:
                ImageBrowser importManager = ImageBrowser.INSTANCE;
                EosItem eosItem = importManager.currentItem;
                // Outside display mode 2 this always checks the item, because the current state is
                // then treated as unchecked.
                importManager.select(eosItem, !(importManager.selectMode == 2 ? importManager.isSelected(eosItem) : false));
                // Example in mode 2: a checked item gets select(item, false) and becomes
                // unchecked; the views are redrawn only after the change so the new check shows.
                browseCameraView.refreshAllViews();
                return;
        }
    }
}
