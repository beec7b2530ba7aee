/*
 * Top-screen panel that reports the camera connection state. The constructor registers the view
 * with the shared EventDispatcher for core and camera events, and onDetachedFromWindow removes it
 * again. Events and setCameraIp call scheduleRefresh, which posts work for this view to the main
 * looper. refreshState reads the connected camera from EOSCore, sets wifiConnected and
 * usbConnected, and then uses those flags, the wireless-mode setting and the tethering target
 * address held in WifiConnector to fill the info text, camera name, status image, icons and action
 * button.
 */
package jp.co.fenrovex.ic.cameraconnect.top;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.f_2;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.EosEventType;
import com.fenrovex.eos.EventDispatcher;
import com.fenrovex.eos.CameraEventListener;
import com.google.android.material.datepicker.k_2;

import app.top.listener.TopCallback;

import jp.co.fenrovex.ic.ctp.R;

import app.camera.DeviceType;
import app.camera.AppSettings;
import app.camera.CameraModels;

import app.camera2.ConnectionManager;
import app.camera2.WifiConnector;

import app.gallery.ImageUtils;

public class MIXTopConnectStateView extends FrameLayout implements CameraEventListener {
    public final Context context;
    /**
     * Both flags stay false until the first refreshState, which recomputes them from EOSCore.
     */
    public boolean wifiConnected = false;
    public boolean usbConnected = false;

    public static final int DEFAULT_STATE = 0;
    public static int displayTime = 5000;

    public TopCallback connectStateCallback = null;

    public MIXTopConnectStateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.top_mft_connect_state_view, this);
        this.context = context;

        Button button = findViewById(R.id.top_wifi_input_ip_address_btn);
        button.setOnClickListener(new k_2(6, this));

        EventDispatcher dispatcher = EventDispatcher.instance;
        dispatcher.addListener(EosEventType.EOS_CORE_EVENT, this);
        // Registration happens only here, so a view that is detached and then attached again no
        // longer receives events.
        dispatcher.addListener(EosEventType.EOS_CAMERA_EVENT, this);
    }

    /**
     * Sets the camera address of the tethering connection (null clears it) and shows it.
     */
    public void setCameraIp(String address) {
        // The address is kept in the shared WifiConnector rather than in this view, so
        // refreshState reads the same value; null means there is no tethering target.
        WifiConnector.getInstance().targetAddress = address;
        scheduleRefresh();
    }

    public void setTopConnectStateCallback(TopCallback callback){
        this.connectStateCallback = callback;
    }

    /**
     *
     * 画面状態を更新する.
     */
    public static void refreshState(MIXTopConnectStateView view) {
        String connectText = null;
        String searchedCameraText = null;

        // カメラに接続しているか取得する
        EOSCore core = EOSCore.sharedInstance;
        EOSCamera camera = core.connectedCamera;
        // Both flags require an open session. A camera with a custom name counts as USB and any
        // other counts as Wi-Fi, so at most one flag is true.
        view.wifiConnected = camera != null && camera.sessionOpen && !camera.hasCustomName();
        view.usbConnected = camera != null && camera.sessionOpen && camera.hasCustomName();

        TextView connectInfoText = view.findViewById(R.id.top_connect_info_text);
        TextView cameraText = view.findViewById(R.id.top_connect_camera_text);
        LinearLayout connectionImage = view.findViewById(R.id.top_connection_image);
        
        // The info text is made visible first; only the tethering branch can hide it again.
        connectInfoText.setVisibility(VISIBLE);

        if (view.usbConnected) {
            connectInfoText.setText(view.getResources().getString(R.string.str_top_connect_status_usb_connected));
            connectionImage.setVisibility(VISIBLE);
        } else {
            if (AppSettings.INSTANCE.isWirelessConnectionMode()) {
                ConnectionManager conMan = ConnectionManager.instance;
                WifiConnector connector = conMan.wifiConnector;
                String regText = null;

                // Wi-Fi に接続しているか判定する
                WifiManager manager = (WifiManager) view.context.getSystemService(Context.WIFI_SERVICE);
                String bssid = manager.getConnectionInfo().getBSSID();
                WifiInfo connectionInfo = null;
                // In wireless mode, a network counts as joined only if the system reports a BSSID
                // other than OTHER_MAC_ADDRESS and a non-null SSID, and the connector's
                // WifiManager has Wi-Fi on. An IP address of zero below also counts as not joined.
                if (bssid != null && !OTHER_MAC_ADDRESS.equals(bssid)
                        && manager.getConnectionInfo().getSSID() != null && connector.wifiManager.isWifiEnabled()) {
                    connectionInfo = connector.wifiManager.getConnectionInfo();
                }

                if (connectionInfo != null && connectionInfo.getIpAddress() != 0) {
                    String ssidStr = view.getSsidStr();
                    // An empty SSID string, which getSsidStr returns for a null or one-character
                    // SSID, is shown as unconnected and hides the connection image.
                    if (ssidStr.isEmpty()) {
                        regText = view.getResources().getString(R.string.str_top_connect_status_wifi_unconnected);
                        connectionImage.setVisibility(INVISIBLE);
                    } else {
                        regText = view.getResources().getString(R.string.str_connect_wifi_ssid) + " : " + ssidStr;
                        connectionImage.setVisibility(VISIBLE);
                    }
                } else {
                    regText = view.getResources().getString(R.string.str_top_connect_status_wifi_unconnected);
                    connectionImage.setVisibility(INVISIBLE);
                }
                connectInfoText.setText(regText);
            } else {
                // In tethering mode the info line appears only for a Wi-Fi camera and shows the
                // target address after the prefix text.
                if (!view.wifiConnected) {
                    connectInfoText.setVisibility(GONE);
                } else {
                    connectInfoText.setVisibility(VISIBLE);
                    connectText = view.getResources().getString(R.string.str_top_connection_ip_text_prefix)
                            + " : " + WifiConnector.getInstance().targetAddress;
                    connectInfoText.setText(connectText);
                }
            }
        }

        // カメラ名の文字設定
        if (!view.wifiConnected && !view.usbConnected) {
            if (AppSettings.INSTANCE.isWirelessConnectionMode()) {
                searchedCameraText = view.getResources().getString(R.string.str_top_connect_state_no_connected_camera);
            } else {
                String cameraAddress = WifiConnector.getInstance().targetAddress;
                if (cameraAddress == null) {
                    // Tetheringモード開始時
                    searchedCameraText = view.getResources().getString(R.string.str_appset_connection_mode_dialog_item_tethering);
                } else {
                    // Tetheringモード接続時
                    searchedCameraText = view.getResources().getString(R.string.str_connection_tethering_ip_connecting, WifiConnector.getInstance().targetAddress);
                }
            }
        } else {
            camera = core.connectedCamera;
            String name = camera.modelName;
            String deviceNameKey = camera.deviceNameKey;
            if (deviceNameKey != null && !deviceNameKey.isEmpty()) {
                // For model M and key K the line reads "M : K"; a null or empty key leaves just
                // the model name.
                name += " : " + deviceNameKey;
            }
            searchedCameraText = name;
        }

        cameraText.setText(searchedCameraText);

        // カメラステータスビューを更新
        ImageView cameraStatusView = view.findViewById(R.id.top_camera_image_view);
        ImageView wifiIconView = view.findViewById(R.id.top_wifi_icon_view);
        ImageView usbIconView = view.findViewById(R.id.top_usb_icon_view);

        Bitmap bitmap = null;
        ImageUtils.initialize();
        ImageUtils image = ImageUtils.instance;
        // The image comes from getCameraStatusDrawableId, which reads the flags set above, so this
        // step must come after them.
        bitmap = ImageUtils.drawableToBitmap(view.context, view.getCameraStatusDrawableId());

        cameraStatusView.setImageBitmap(bitmap);

        // USB shows only the USB icon and Wi-Fi shows only the Wi-Fi icon. With no connection, the
        // Wi-Fi icon stays visible and enabled while the USB icon is hidden.
        if (view.usbConnected) {
            wifiIconView.setEnabled(false);
            wifiIconView.setVisibility(GONE);
            usbIconView.setEnabled(true);
            usbIconView.setVisibility(VISIBLE);
        } else if (view.wifiConnected) {
            wifiIconView.setEnabled(true);
            wifiIconView.setVisibility(VISIBLE);
            usbIconView.setEnabled(false);
            usbIconView.setVisibility(GONE);
        } else {
            wifiIconView.setEnabled(true);
            wifiIconView.setVisibility(VISIBLE);
            usbIconView.setVisibility(GONE);
        }

        Button button = view.findViewById(R.id.top_wifi_input_ip_address_btn);

        // A Wi-Fi connection shows the disconnect label, while USB, or wireless mode with no
        // connection, hides the button. Tethering mode with no connection shows start until a
        // target address is set and abort after that.
        if (view.wifiConnected) {
            // WiFi接続時
            button.setVisibility(VISIBLE);
            view.setButtonText(view.context.getString(R.string.str_disconnect_camera));
        } else {
            if (view.usbConnected) {
                // USB接続時
                button.setVisibility(GONE);
            } else {
                if (AppSettings.INSTANCE.isWirelessConnectionMode()) {
                    button.setVisibility(GONE);
                } else {
                    button.setVisibility(VISIBLE);
                    if (WifiConnector.getInstance().targetAddress == null) {
                        // まだTeatheringモード開始時
                        view.setButtonText(view.context.getString(R.string.str_top_connection_tethering_mode_btn_start));
                    } else {
                        // Tetheringモード接続時
                        view.setButtonText(view.context.getString(R.string.str_top_connection_tethering_mode_btn_abort));
                    }
                }
            }
        }
    }

    private String getSsidStr() {
        ConnectionManager conMan = ConnectionManager.instance;
        String ssidStr = null;
        Context context = this.context;
        WifiConnector connector = conMan.wifiConnector;

        String macAddress = null;
        // Wi-Fi のmacアドレス取得する
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        macAddress = manager.getConnectionInfo().getBSSID();
        // A missing BSSID, or one equal to OTHER_MAC_ADDRESS, returns the disconnected message
        // instead of an SSID.
        if(macAddress == null || OTHER_MAC_ADDRESS.equals(macAddress)){
            return context.getString(R.string.str_connect_state_wifi_disconnected);
        }

        String ssid = manager.getConnectionInfo().getSSID();
        // Leading and trailing IS_SUBSCRIBER_ID characters are removed only when both ends have
        // one and the string has at least two characters, so a quoted Home becomes Home; an SSID
        // without them is returned unchanged.
        if (ssid != null && ssid.length() >= 2) {
            String head = ssid.substring(0, 1);
            String tail = ssid.substring(ssid.length() - 1, ssid.length());
            if (head.equals(IS_SUBSCRIBER_ID) && tail.equals(IS_SUBSCRIBER_ID)) {
                ssidStr = ssid.substring(1, ssid.length() - 1);
            } else {
                ssidStr = ssid;
            }
        } else {
            ssidStr = "";
        }

        return ssidStr;
    }

    public final void setButtonText(String text) {
        Button button = findViewById(R.id.top_wifi_input_ip_address_btn);
        button.setText(text);
        // Every call re-enables the button and resets its text color to white, whatever its state
        // was before.
        button.setEnabled(true);
        button.setTextColor(Color.WHITE);
    }

    /**
     *
     * EOS のイベントを処理する
     *
     * @param event イベント
     */
    @Override
    public final void onEvent(CameraEventAction event) {
        int type = event.param;
        // Param 2 only refreshes. Param 3 first clears the tethering target address, so the
        // refresh shows the texts for tethering that has not yet connected.
        if (type == 2) {
            scheduleRefresh();
        }
        else if (type == 3){
            // Tethelingモード接続先の IPアドレスをクリア
            WifiConnector.getInstance().targetAddress = null;
            scheduleRefresh();
        }
    }

    private final static String IS_SUBSCRIBER_ID = "\"";
    private final static String OTHER_MAC_ADDRESS = "00:00:00:00:00:00";


    public int getCameraStatusDrawableId() {
        // カメラステータスアイコンを取得する
        int iconImage = 0;
        // Uses the flags from the last refreshState. A connected camera gets the movie or still
        // icon according to CameraModels.isMovieMode; otherwise the default import device type
        // selects the video or general disconnected icon.
        if (usbConnected || wifiConnected) {
            if (CameraModels.isMovieMode()) {
                iconImage = R.drawable.camera_status_connected_dv;
            } else {
                iconImage = R.drawable.camera_status_connected_dilc;
            }
        } else {
            // 未接続
            if (AppSettings.INSTANCE.getImportDefaultDeviceType() == DeviceType.VIDEO_DEVICE) {
                iconImage = R.drawable.home_dv_camera_status_unconnect;
            } else {
                iconImage = R.drawable.camera_status_disconnected;
            }
        }
        return iconImage;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Unregistering before super.onDetachedFromWindow stops the dispatcher from calling back
        // into a view that has left the window.
        EventDispatcher.instance.removeListener(this);
        super.onDetachedFromWindow();
    }

    public final void scheduleRefresh() {
        // A zero delay still queues the work on the main thread rather than running it inline, so
        // callers on any thread hand the update to the UI thread, and it runs after the current
        // call returns.
        new Handler(Looper.getMainLooper()).postDelayed(new f_2(17, this), 0);
    }
}
