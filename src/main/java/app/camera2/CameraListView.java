/*
 * Shows detected cameras under a title and message and keeps one connection state that decides
 * which rows appear and when the listener is told. The constructor inflates the layout, attaches a
 * ListItemAdapter that reads rows back through peekCameraList, and subscribes to core events.
 * onEvent redraws rows or advances the state, and notifyListener hands the listener to a delayed
 * task once. Detaching from the window unsubscribes.
 */
package app.camera2;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.CameraEventListener;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EosEventType;
import com.fenrovex.eos.EventDispatcher;

import app.camera.CameraModels;
import app.task.TaskRunnable;
import app.ui.controls.ItemClickListener;
import app.ui.DeferredSectionUpdate;
import jp.co.fenrovex.ic.ctp.R;
import app.util.LayoutModes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CameraListView extends FrameLayout implements CameraEventListener {
    public ListItemAdapter adapter = null;
    public ListView cameraListView = null;
    public final Handler handler = new Handler();
    public CameraListListener listener = null;
    public TextView messageText = null;
    /**
     * State 1 lists every connected camera; any other value narrows the list to selectedCamera,
     * and onEvent sets 3 once the connected camera's MAC matches it.
     */
    public int state;
    public Map<String, Object> selectedCamera = null;
    /**
     * The only constructor sets this true, so notifyListener always takes its retry branch.
     */
    public final boolean retryEnabled;
    public TextView titleText = null;

    public CameraListView(Context context, String title, String message) {
        super(context);
        this.retryEnabled = true;
        this.state = 1;
        LayoutInflater.from(context).inflate(R.layout.connection_camera_list_view, this);
        ListView listView = (ListView) findViewById(R.id.detect_camera_list_view);
        this.cameraListView = listView;
        listView.setOnItemClickListener(new ItemClickListener(3, this));
        TextView titleView = (TextView) findViewById(R.id.camera_list_title_text);
        this.titleText = titleView;
        titleView.setText(title);
        // GONE: an empty title or message takes no space.
        if (title == null || "".equals(title)) {
            this.titleText.setVisibility(View.GONE);
        }
        TextView messageView = (TextView) findViewById(R.id.camera_list_message_text);
        this.messageText = messageView;
        messageView.setText(message);
        if (message == null || "".equals(message)) {
            this.messageText.setVisibility(View.GONE);
        }
        ListItemAdapter listItemAdapter = new ListItemAdapter(this);
        this.adapter = listItemAdapter;
        this.cameraListView.setAdapter(listItemAdapter);
        // This subscription is undone only in finalize, which onDetachedFromWindow calls.
        EventDispatcher.instance.addListener(EosEventType.EOS_CORE_EVENT, this);
    }

    /**
     * Static accessor that lets ListItemAdapter read the live list on every call instead of
     * holding its own copy.
     */
    public static List peekCameraList(CameraListView cameraListView) {
        return cameraListView.getCameraList();
    }

    /**
     * Outside state 1 this is a one-element list, which holds a null entry when no camera has been
     * selected.
     */
    private List<Map<String, Object>> getCameraList() {
        if (this.state == 1) {
            return CameraModels.getConnectedCameras();
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.selectedCamera);
        return arrayList;
    }

    /**
     * Clears the field before posting, so each listener is posted at most once and later calls
     * return false until setCameraListListener runs again. Delay: immediately gives 0 ms, state 1
     * gives 1000 ms, state 2 gives 0 ms and state 3 gives 1000 ms. Any other state posts nothing.
     * Example: state 3 with immediately false posts after 1000 ms.
     */
    public final boolean notifyListener(boolean immediately) {
        CameraListListener cameraListListener = this.listener;
        if (cameraListListener == null) {
            return false;
        }
        int delay = 1000;
        boolean notify = true;
        if (immediately) {
            delay = 0;
        } else {
            int currentState = this.state;
            if (currentState != 1) {
                if (this.retryEnabled) {
                    if (currentState == 2) {
                        delay = 0;
                    } else if (currentState != 3) {
                        delay = 0;
                        notify = false;
                    }
                } else {
                    delay = 0;
                    notify = false;
                }
            }
        }
        if (!notify) {
            return false;
        }
        this.listener = null;
        this.handler.postDelayed(new TaskRunnable(this, cameraListListener, 19, false), delay);
        return true;
    }

    @Override // com.fenrovex.eos.CameraEventListener
    public final void onEvent(CameraEventAction action) {
        // Event kinds: 0 rebuilds the list, 1 checks whether the selection became the connected
        // camera, 2 only redraws rows, and any other kind is ignored.
        int eventKind = LayoutModes.ordinalOf(action.param);
        if (eventKind != 0) {
            if (eventKind == 1) {
                Map<String, Object> selected = this.selectedCamera;
                if (selected != null) {
                    EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                    if (camera != null) {
                        String cameraMacAddress = camera.macAddress;
                        String macAddress = (String) selected.get("EOS_DETECT_CAMERA_MAC_ADDRESS");
                        // Both MACs must be non-null and equal before the state moves to 3, which
                        // narrows getCameraList to the selection.
                        if (cameraMacAddress != null && macAddress != null && cameraMacAddress.equals(macAddress)) {
                            this.state = 3;
                        }
                    }
                }
                this.adapter.notifyDataSetChanged();
                // The listener is skipped when notifyListener already cleared it or none was set.
                CameraListListener currentListener = this.listener;
                if (currentListener != null) {
                    // onSelect(1) is reported whether or not the MAC matched.
                    currentListener.onSelect(1);
                }
                return;
            }
            if (eventKind != 2) {
                return;
            }
            this.adapter.notifyDataSetChanged();
            return;
        }
        List<Map<String, Object>> cameraList = getCameraList();
        if (cameraList == null) {
            return;
        }
        // An empty list notifies the listener, with the state-based delay of 1000 ms in state 1,
        // before the rows are redrawn.
        if (cameraList.size() == 0) {
            notifyListener(false);
        }
        // Posted rather than run inline, so the update runs on the handler's looper after this
        // event returns.
        this.handler.post(new DeferredSectionUpdate(1, this));
    }

    /**
     * Also invoked explicitly on detach, so it can run more than once.
     */
    @Override
    public final void finalize() {
        EventDispatcher.instance.removeListener(this);
    }

    public Map<String, Object> getSelectCamera() {
        return this.selectedCamera;
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        finalize();
    }

    /**
     * Replaces any earlier listener and re-arms notifyListener after it cleared the field.
     */
    public void setCameraListListener(CameraListListener cameraListListener) {
        this.listener = cameraListListener;
    }
}
