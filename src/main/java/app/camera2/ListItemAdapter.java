/*
 * Feeds rows to a ListView in one of two modes fixed by the constructor: detected cameras read
 * live from a CameraListView, or storage slots held in an ArrayList of ItemSelection. Camera mode
 * asks the owning view for its list on every call, so counts and rows follow the view's state
 * without copying. Its getView also sets the owner's list enablement and title and triggers the
 * listener notification. Storage mode renders a slot label, a check mark for locked items and a
 * colour that shows whether the item is selectable.
 */
package app.camera2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.StorageType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.camera.CameraModels;
import app.gallery.ItemSelection;
import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;
import app.util.LayoutModes;

public final class ListItemAdapter extends BaseAdapter {
    // 0: detected cameras of a CameraListView, 1: storage slots in an ArrayList
    public final int mode;
    /**
     * Either the owning CameraListView in mode 0 or the item ArrayList in mode 1; every method
     * casts it according to mode.
     */
    public final Object source;

    public ListItemAdapter(CameraListView cameraListView) {
        this.mode = 0;
        this.source = cameraListView;
    }

    public ListItemAdapter(ArrayList items) {
        this.mode = 1;
        this.source = items;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        switch (this.mode) {
            case 0:
                List cameraListPeek = CameraListView.peekCameraList((CameraListView) this.source);
                // A null camera list counts as zero rows, so the ListView shows nothing rather
                // than asking for items.
                if (cameraListPeek != null) {
                    return cameraListPeek.size();
                }
                return 0;
            default:
                return ((ArrayList) this.source).size();
        }
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        switch (this.mode) {
            case 0:
                List cameraListPeek = CameraListView.peekCameraList((CameraListView) this.source);
                // Mirrors getCount: with no list there is no item, and null is returned.
                if (cameraListPeek != null) {
                    return cameraListPeek.get(position);
                }
                return null;
            default:
                return ((ArrayList) this.source).get(position);
        }
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        switch (this.mode) {
            case 0:
                return position;
            default:
                return position;
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.ListAdapter
    public boolean isEnabled(int position) {
        switch (this.mode) {
            case 0:
                return true;
            default:
                return super.isEnabled(position);
        }
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View view, ViewGroup parent) {
        switch (this.mode) {
            case 0: {
                CameraListView owner = (CameraListView) this.source;
                // Reads the row straight from the owner's current list. With a null map, the texts
                // of a reused view are not touched.
                Map map = (Map) CameraListView.peekCameraList(owner).get(position);
                if (view == null) {
                    view = View.inflate(owner.getContext(), R.layout.connection_camera_list_item, null);
                }
                if (map != null) {
                    if (map.containsKey("EOS_DETECT_CAMERA_NAME")) {
                        ((TextView) view.findViewById(R.id.connect_item_camera_text))
                                .setText((String) map.get("EOS_DETECT_CAMERA_NAME"));
                    }
                    // The nickname line is the localized label, one space, then the value; the MAC
                    // line below joins label and value with no space.
                    if (map.containsKey("EOS_DETECT_CAMERA_NICK_NAME")) {
                        ((TextView) view.findViewById(R.id.connect_item_nickname_text))
                                .setText(owner.getResources().getString(R.string.str_connect_nickname) + " "
                                        + (String) map.get("EOS_DETECT_CAMERA_NICK_NAME"));
                    }
                    if (map.containsKey("EOS_DETECT_CAMERA_MAC_ADDRESS")) {
                        ((TextView) view.findViewById(R.id.connect_item_mac_address_text))
                                .setText(owner.getResources().getString(R.string.str_connect_mac_address)
                                        + (String) map.get("EOS_DETECT_CAMERA_MAC_ADDRESS"));
                    }
                }
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.connect_item_progress);
                ImageView checkImage = (ImageView) view.findViewById(R.id.connect_item_check_image);
                // INVISIBLE keeps the row height stable.
                int stateOrdinal = LayoutModes.ordinalOf(owner.state);
                if (stateOrdinal == 0) {
                    owner.cameraListView.setEnabled(true);
                    progressBar.setVisibility(View.INVISIBLE);
                    checkImage.setVisibility(View.INVISIBLE);
                } else if (stateOrdinal == 1) {
                    owner.cameraListView.setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                    checkImage.setVisibility(View.INVISIBLE);
                } else if (stateOrdinal == 2) {
                    // connected: show the check mark and hand over to the listener
                    owner.cameraListView.setEnabled(false);
                    progressBar.setVisibility(View.INVISIBLE);
                    checkImage.setVisibility(View.VISIBLE);
                    owner.titleText.setText(owner.getResources().getText(R.string.str_connect_wifi_connect));
                    // getView runs on every redraw, but notifyListener clears the listener on its
                    // first success, so only the first redraw in this state posts a notification.
                    owner.notifyListener(false);
                } else if (stateOrdinal == 3) {
                    owner.cameraListView.setEnabled(false);
                    progressBar.setVisibility(View.INVISIBLE);
                    checkImage.setVisibility(View.INVISIBLE);
                }
                return view;
            }
            default: {
                if (view == null) {
                    // Inflating against the parent with attachToRoot false takes layout params
                    // from the parent without adding the view to it.
                    view = LayoutInflater.from(MIXApp.getInstance().getApplicationContext())
                            .inflate(R.layout.image_storage_popup_item, parent, false);
                }
                ItemSelection item = (ItemSelection) ((ArrayList) this.source).get(position);
                TextView storageText = (TextView) view.findViewById(R.id.storage_item_text);
                ImageView checkedImage = (ImageView) view.findViewById(R.id.storage_item_checked_img);
                StorageType storageType = item.item;
                // selected decides text colour and clickability, while locked separately decides
                // the check mark.
                boolean enabled = item.selected;
                EOSCamera camera = CameraModels.nsCam;
                String label;
                // Labels follow the StorageType ordinal. Ordinals with no case, such as 4 to 6 and
                // 8, show Unknown.
                switch (storageType.ordinal()) {
                    case 0:
                        label = "SD";
                        break;
                    case 1:
                        // Paired slots are lettered for model group B and numbered otherwise; for
                        // example, ordinal 2 gives SD B or SD 2.
                        label = CameraModels.isModelGroupB() ? "SD A" : "SD 1";
                        break;
                    case 2:
                        label = CameraModels.isModelGroupB() ? "SD B" : "SD 2";
                        break;
                    case 3:
                        label = "CF";
                        break;
                    case 7:
                        label = "CFast";
                        break;
                    case 9:
                        label = "CFexpress";
                        break;
                    case 10:
                        label = "CFexpress 1";
                        break;
                    case 11:
                        label = "CFexpress 2";
                        break;
                    default:
                        label = "Unknown";
                        break;
                }
                storageText.setText(label);
                // 0 and 4 are View.VISIBLE and View.INVISIBLE; INVISIBLE keeps the mark's space so
                // labels stay aligned.
                checkedImage.setVisibility(item.locked ? 0 : 4);
                int colorRes = enabled ? R.color.base_list_item_text : R.color.base_controlparts_editable_text_disabled_text;
                storageText.setTextColor(view.getResources().getColor(colorRes));
                // An unselected row gets the disabled colour and loses its enabled flag and click
                // listener, so it cannot be picked.
                if (!enabled) {
                    view.setEnabled(false);
                    view.setOnClickListener(null);
                }
                return view;
            }
        }
    }
}
