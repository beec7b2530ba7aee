/*
 * Tracks which screen (scene) the app is on and uses it to drive USB connection handling,
 * auto-suspend and analytics. Lifecycle codes arrive through onLifecycleEvent. When a recognized
 * activity brings a different scene, the tracker records it, registers itself for core and camera
 * events until the first event arrives, applies the scene's connection action and logs analytics.
 * onVisibilityChanged and camera events apply the current scene's action again, or pause both when
 * the app is in the background. All of this state lives in the single INSTANCE and is shared
 * across these calls.
 */
package app.scene;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import app.camera.CameraModels;
import app.galvivik.AnalyticsTracker;

import models.ModelConstants;

import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.CameraEventListener;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EventDispatcher;
import com.fenrovex.eos.EosEventType;

import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingView;

import app.camera2.ConnectionManager;

import app.util.LayoutModes;

public final class SceneTracker implements CameraEventListener {

    public static final SceneTracker INSTANCE = new SceneTracker();

    /**
     * Starts at 1, which getSceneOf never returns, so the first recognized activity always counts
     * as a scene change.
     */
    public int currentScene = 1;
    /**
     * Set for every handled event from a recognized activity, even when the scene is unchanged;
     * applySceneAction reads it in mode 2.
     */
    public Activity currentActivity = null;
    /**
     * Set by the first dispatched event; until then each scene change registers this tracker with
     * the dispatcher again.
     */
    public boolean eventReceived;
    public AppVisibility appVisibility = AppVisibility.FOREGROUND;

    /**
     * Stores the new visibility. Foreground applies the current scene's action again; background
     * pauses USB and auto-suspend whatever the scene.
     */
    public void onVisibilityChanged(AppVisibility change, Activity liveActivity) {
        this.appVisibility = change;
        if (change == AppVisibility.FOREGROUND) {
            applySceneAction(currentScene);
            if (liveActivity != null) {
                Configuration config = liveActivity.getResources().getConfiguration();
                int smallestWidth = config.smallestScreenWidthDp;
            }
        } else if (change == AppVisibility.BACKGROUND) {
            ConnectionManager mgr = ConnectionManager.instance;
            mgr.pauseUsb();
            mgr.pauseAutoSuspend();
        }
    }

    public void applySceneAction(int scene) {
        EOSCamera cam = EOSCore.sharedInstance.connectedCamera;
        int layoutMode;
        // An open camera session overrides the scene: USB and auto-suspend are paused and nothing
        // else runs.
        if (cam != null && cam.sessionOpen) {
            ConnectionManager mgr = ConnectionManager.instance;
            mgr.pauseUsb();
            mgr.pauseAutoSuspend();
            return;
        }

        layoutMode = LayoutModes.ordinalOf(scene);
        // Modes 3, 5, 6 and 7 pause both. Mode 4 enables and then resumes both. Mode 2 depends on
        // the settings screen, and any other mode leaves the connection manager untouched.
        switch (layoutMode) {
            case 3:
            case 5:
            case 6:
            case 7:
                ConnectionManager mgr = ConnectionManager.instance;
                mgr.pauseUsb();
                mgr.pauseAutoSuspend();
                return;
            case 4:
                ConnectionManager connMgr = ConnectionManager.instance;
                connMgr.enableUsbConnection();
                connMgr.enableAutoSuspend();
                connMgr.resumeUsb();
                connMgr.resumeAutoSuspend();
                return;
            case 2:
                Activity activity = this.currentActivity;
                // On the settings screen, USB and auto-suspend run only while its camera import
                // view exists and is visible. If the current activity is something else, or the
                // view is null, hidden or gone, both are paused.
                if (activity instanceof MIXAppSettingActivity) {
                    MIXAppSettingActivity appSettingActivity = (MIXAppSettingActivity) activity;
                    MIXAppSettingView settingView = appSettingActivity.settingView;
                    View importView = null;
                    if (settingView != null) {
                        importView = settingView.getCameraImportSettingViw();
                    }
                    if (importView != null && importView.getVisibility() == View.VISIBLE) {
                        ConnectionManager connMgr2 = ConnectionManager.instance;
                        connMgr2.enableUsbConnection();
                        connMgr2.enableAutoSuspend();
                        connMgr2.resumeUsb();
                        connMgr2.resumeAutoSuspend();
                        return;
                    }
                }
                ConnectionManager mgr2 = ConnectionManager.instance;
                mgr2.pauseUsb();
                mgr2.pauseAutoSuspend();
                return;
        }
    }

    public void onLifecycleEvent(int lifecycle, Activity activity) {
        // Only modes 1 and 2 of the lifecycle code are handled; any other code leaves the state as
        // it is.
        int layoutMode = LayoutModes.ordinalOf(lifecycle);
        if (layoutMode == 1 || layoutMode == 2) {
            // getSceneOf gives 0 for activities it does not know, and those are ignored, so
            // currentActivity keeps pointing at the last recognized one.
            int scene = getSceneOf(activity);
            if (scene != 0) {
                this.currentActivity = activity;
                if (this.currentScene != scene) {
                    String sceneName;
                    // The name only feeds the formatted banner. getSceneOf returns only 2, 3, 5, 7
                    // or 8, so the throwing default is not reached on this path.
                    switch (scene) {
                        case 1:  sceneName = "SCENE_INIT";         break;
                        case 2:  sceneName = "SCENE_TOP";          break;
                        case 3:  sceneName = "SCENE_APP_SET";      break;
                        case 4:  sceneName = "SCENE_IMAGE";        break;
                        case 5:  sceneName = "SCENE_IMAGE_LOCAL";  break;
                        case 6:  sceneName = "SCENE_SHOOT_AUTO";   break;
                        case 7:  sceneName = "SCENE_HISTORY";      break;
                        case 8:  sceneName = "SCENE_MAC_ADDR_QR";  break;
                        default: throw new NullPointerException();
                    }
                    String.format("================== [ Changed AppScene >>> %-15s] ==================", sceneName);

                    EOSCore core = EOSCore.sharedInstance;
                    // Removing before adding drops any earlier registration of this tracker. The
                    // block stops running once onEvent has set eventReceived.
                    if (core.initialized && !this.eventReceived) {
                        EventDispatcher disp = EventDispatcher.instance;
                        disp.removeListener(this);
                        disp.addListener(EosEventType.EOS_CORE_EVENT, this);
                        disp.addListener(EosEventType.EOS_CAMERA_EVENT, this);
                    }

                    // Runs before currentScene is updated but after currentActivity was set above,
                    // which the mode 2 branch reads.
                    applySceneAction(scene);

                    Configuration cfg = activity.getResources().getConfiguration();
                    int smallestWidth = cfg.smallestScreenWidthDp;

                    AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
                    // Runs only when analytics is enabled, and depends on the mode of the new
                    // scene. Mode 5 with a connected camera logs an automatic-transfer event with
                    // its product id, and mode 4 logs a smartphone-selection event. Mode 3 with a
                    // connected camera logs a camera-selection event with its product id.
                    if (analytics.mEnabled) {
                        EOSCamera cam = core.connectedCamera;
                        int layoutForScene = LayoutModes.ordinalOf(scene);
                        if (layoutForScene == 5) {
                            if (cam != null) {
                                int code = cam.modelCode;
                                EOSCamera wellKnown = CameraModels.nsCam;
                                int productId;

                                // Codes outside this list take their product id from
                                // getUsbProductId on a camera built with a null argument.
                                switch (code) {
                                    // For model codes in this list, the product id comes from the
                                    // ModelConstants table. If no entry matches, productId stays 0 and
                                    // is logged as "0x0".
                                    case 53870592:
                                    case 54001664:
                                    case 54042624:
                                    case 54067200:
                                    case 54525952:
                                    case 54657024:
                                    case 54788096:
                                    case 54919168:
                                    case 54984704:
                                    case 55115776:
                                    case 55836672:
                                    case 55902208:
                                    case 56098816:
                                    case 56164352:
                                    case 56623104:
                                    case 56688640:
                                    case 56885248:
                                    case 57016320:
                                    case 57081856:
                                    case 57671680:
                                    case 57999360:
                                    case 58195968:
                                    case 58261504:
                                    case 58720256:
                                    case 58851328:
                                    case 58916864:
                                    case 59047936:
                                    case 59244544:
                                    case 59965440:
                                    case 60096512:
                                        productId = 0;
                                        int[] modes = LayoutModes.values(31);
                                        // The first mode whose ModelConstants code equals the
                                        // camera's code supplies the product id; any later matches
                                        // are ignored.
                                        for (int mode : modes) {
                                            if (ModelConstants.codeOf(mode) == code) {
                                                productId = ModelConstants.productIdOf(mode);
                                                break;
                                            }
                                        }
                                        break;
                                    default:
                                        EOSCamera physicalCam = new EOSCamera(null);
                                        productId = physicalCam.getUsbProductId(code);
                                        break;
                                }
                                // The id is written in lower-case hex without padding, so 4660
                                // becomes "0x1234". It is stored on AnalyticsTracker before the
                                // event is logged.
                                String productIdHex = String.format("0x%x", productId);
                                analytics.productId = productIdHex;
                                if (analytics.mEnabled) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("product_id", productIdHex);
                                    analytics.mFirebaseAnalytics.logEvent("ctp_scene_autotrans", bundle);
                                }
                            }
                        } else if (layoutForScene == 4) {
                            analytics.logEvent("ctp_scene_seltrans_smartphone");
                        } else if (layoutForScene == 3 && cam != null) {
                            // Same product id lookup as the automatic-transfer branch, logged
                            // under the camera-selection event name.
                            int code = cam.modelCode;
                            EOSCamera wellKnown = CameraModels.nsCam;
                            int productId;

                            switch (code) {
                                case 53870592:
                                case 54001664:
                                case 54042624:
                                case 54067200:
                                case 54525952:
                                case 54657024:
                                case 54788096:
                                case 54919168:
                                case 54984704:
                                case 55115776:
                                case 55836672:
                                case 55902208:
                                case 56098816:
                                case 56164352:
                                case 56623104:
                                case 56688640:
                                case 56885248:
                                case 57016320:
                                case 57081856:
                                case 57671680:
                                case 57999360:
                                case 58195968:
                                case 58261504:
                                case 58720256:
                                case 58851328:
                                case 58916864:
                                case 59047936:
                                case 59244544:
                                case 59965440:
                                case 60096512:
                                    productId = 0;
                                    int[] modes = LayoutModes.values(31);
                                    for (int mode : modes) {
                                        if (ModelConstants.codeOf(mode) == code) {
                                            productId = ModelConstants.productIdOf(mode);
                                            break;
                                        }
                                    }
                                    break;
                                default:
                                    EOSCamera physicalCam = new EOSCamera(null);
                                    productId = physicalCam.getUsbProductId(code);
                                    break;
                            }
                            String productIdHex = String.format("0x%x", productId);
                            analytics.productId = productIdHex;
                            if (analytics.mEnabled) {
                                Bundle bundle = new Bundle();
                                bundle.putString("product_id", productIdHex);
                                analytics.mFirebaseAnalytics.logEvent("ctp_scene_seltrans_camera", bundle);
                            }
                        }
                    }

                    // Because the scene is recorded last, a repeated event for the same activity
                    // class skips this whole block.
                    this.currentScene = scene;
                }
            }
        }
        getSceneOf(activity);
    }

    /**
     * Maps an activity's simple class name to a scene number. Any unlisted activity returns 0,
     * including a subclass with its own class name.
     */
    public static int getSceneOf(Activity activity) {
        String name = activity.getClass().getSimpleName();
        if ("MIXTopActivity".equals(name))              return 2;
        if ("MIXAppSettingActivity".equals(name))       return 3;
        if ("MIXLocalImageActivity".equals(name))       return 5;
        if ("MIXTransferHistoryActivity".equals(name))  return 7;
        if ("MIXCameraMacAddrQRActivity".equals(name))  return 8;
        return 0;
    }

    @Override
    public void onEvent(CameraEventAction event) {
        // Any event ends the per-scene registration in onLifecycleEvent.
        this.eventReceived = true;
        int eventValue = event.param;
        // Parameters 2 and 3 apply the stored visibility again, so a foreground app repeats its
        // scene action and a background app stays paused. Other values change nothing beyond the
        // flag.
        if (eventValue == 2) {
            onVisibilityChanged(this.appVisibility, null);
        } else if (eventValue == 3) {
            onVisibilityChanged(this.appVisibility, null);
        }
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        EventDispatcher.instance.removeListener(this);
    }
}
