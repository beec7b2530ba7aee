/*
 * Forwards a click on a popup list row to the control that owns the popup, with kind picking the
 * control type and target holding it. For kind 0, a combo box takes the clicked item's text,
 * passes the click on to its own listener and closes its dropdown. For kind 2, a popup dialog
 * selects the row, replays the click on its list and closes. Both handled kinds end by dismissing
 * the popup, so a handled click always closes it.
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
import app.gallery.ImportManager;
import app.gallery.ItemSelection;
import app.scene.SceneUtils;
import app.transfer.ItemGroup;
import app.transfer.LogPanelView;
import app.transfer.TransferTask;
import app.ui.DropdownPopup;
import app.ui.PopupDialog;
import app.storage.AppPaths;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.fenrovex.ic.ctp.R;

/**
 * The library roles of app.ui.controls.ItemClickListener, moved here word for word: kinds that R8
 * merged into it from material (the exposed dropdown menu of MaterialAutoCompleteTextView) and
 * appcompat (list popup). No app code builds these kinds; the file stays out of the build, since it
 * reaches into internals of those libraries.
 */
public final class ItemClickListenerLibraryRoles implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ItemClickListenerLibraryRoles(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView parent, View itemView, int position, long id) {
        // The switch has no default, so kind 1 and any other kind leave the popup untouched.
        switch (this.kind) {
            case 0:
                ComboBoxView comboBox = (ComboBoxView) this.target;
                DropdownPopup dropdown = comboBox.dropdown;
                // A negative position means the click came from no adapter row. The text then
                // comes from the dropdown's selected item, or is null if the popup is already
                // closed.
                comboBox.setText(ComboBoxView.itemToText(comboBox, position < 0 ? !dropdown.popupWindow.isShowing() ? null : dropdown.list.getSelectedItem() : comboBox.getAdapter().getItem(position)), false);
                AdapterView.OnItemClickListener listener = comboBox.getOnItemClickListener();
                if (listener != null) {
                    // The forwarded click gets the dropdown's current selection, or -1 and
                    // Long.MIN_VALUE when the popup is no longer showing.
                    if (itemView == null || position < 0) {
                        itemView = !dropdown.popupWindow.isShowing() ? null : dropdown.list.getSelectedView();
                        position = !dropdown.popupWindow.isShowing() ? -1 : dropdown.list.getSelectedItemPosition();
                        id = !dropdown.popupWindow.isShowing() ? Long.MIN_VALUE : dropdown.list.getSelectedItemId();
                    }
                    // The forwarded click names the dropdown's list as its parent, not the
                    // AdapterView this method received.
                    listener.onItemClick(dropdown.list, itemView, position, id);
                }
                // Dismissed only after the listener has run, so the listener still sees the open
                // popup's selection.
                dropdown.dismiss();
                return;
            case 2:
                PopupDialog dialog = (PopupDialog) this.target;
                AdapterView list = dialog.list;
                // The selection is set before forwarding the click, so the list's state matches
                // the clicked row. The click is forwarded only if the list has its own listener.
                list.setSelection(position);
                if (list.getOnItemClickListener() != null) {
                    // The id comes from the dialog's adapter, not from the id argument, so the
                    // replayed click carries the adapter's own id for that row.
                    list.performItemClick(itemView, position, dialog.adapter.getItemId(position));
                }
                // Dismissed whether or not the list had a listener, so a click with no listener
                // still closes the dialog.
                dialog.dismiss();
                return;
        }
    }
}
