/*
 * Hosts the app settings screen: a MIXAppSettingView inside the setting_activity_frame layout,
 * with sub-screens added over it as full-frame children. These sub-screens include upload
 * destination, transfer settings and the word replacement overlay. Intent extras decide whether
 * one of them opens at once. onResume attaches the view listener and the camera event registration
 * that onPause removes, and it re-applies the current orientation. Back key releases go through
 * handleBackPressed, which closes the topmost known screen in a fixed priority order.
 * onActivityResult passes returned data to the MediaScanner handler or the ImageCache listener and
 * clears them, so each serves one result.
 */
package jp.co.fenrovex.ic.cameraconnect.setting;

import app.dialog.DialogHandler;
import app.dialog.DispatchRunnable;
import app.dialog.IptcDisplayEditingView;
import app.dialog.MultiCallback;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.activity.ScreenBackInvokedCallback;

import app.common.PagePosition;

import app.metadata.preset.IptcPresetEditView;
import app.metadata.preset.IptcPresetView;
import app.metadata.preset.PresetSelectionListener;

import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.EosEventType;
import com.fenrovex.eos.EventDispatcher;
import com.fenrovex.eos.CameraEventListener;

import app.selvivel.SelviVelCallback;
import app.selvivel.SelviVelEditView;
import app.selvivel.SelviVelListView;

import app.callback.ActivityClickListener;
import app.callback.CameraConnectionCallback;
import app.callback.CameraImportSettingView;
import app.callback.SettingActivityRef;
import app.callback.TransferSettingView;
import app.callback.UploadDestinationSettingView;
import app.callback.ViewRemover;

import app.transfer.LogPanelView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.fenrovex.ic.ctp.R;

import app.camera.AlertDialogHelper;
import app.camera.BaseActivity;

import app.metadata.ActionListener;
import app.metadata.ImageCache;
import app.metadata.MetadataSettingView;

import welranex.WelraNexListView;

import app.media.IntentHandler;
import app.media.MediaScanner;

import app.message.MessageId;

import app.meltefen.mix.MessageBus;

import app.camera2.ConnectionManager;

import auth.AuthSession;
import auth.SessionClient;

public class MIXAppSettingActivity extends BaseActivity implements CameraEventListener, SettingActivityRef {

    public View licenseView = null;	    // ライセンス画面
    public LogPanelView logListView = null;        // ログリスト画面
    public View helpDialogView;   // the metadata help text shown over the list
    public AlertDialogHelper cameraPermissionCallback = null;
    /**
     * Dialog waiting on a permission grant. onRequestPermissionsResult dismisses it once the grant
     * arrives and MessageBus confirms the permission.
     */
    public AlertDialogHelper pendingCallback = null;
    public MIXAppSettingView settingView = null;
    public TransferSettingView transferSettingView = null;
    public UploadDestinationSettingView uploadDestinationSettingView = null;  // アップロード先設定画面
    public boolean isUploadDestinationScene;  // アップロード先設定シーンフラグ
    /**
     * Read from the isTransferSettingScene extra; when true, the transfer screen replaces the main
     * view at startup.
     */
    public boolean isTransferSettingScene;
    public View attachedView;
    /**
     * Word replacement overlay created by addOverlayView. While it is visible, handleBackPressed
     * sends back presses to it instead of to the other screens.
     */
    public WelraNexListView overlayView = null;
    /**
     * onConfigurationChanged compares this copy with the incoming configuration to detect an
     * orientation change; both onResume and onConfigurationChanged refresh it.
     */
    public final Configuration lastConfiguration = new Configuration();  // 前回のコンフィグレーションを覚えておく
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Cleared again in onActivityResult when a launched screen returns result code 0 for an
     * unmatched request code.
     */
    public boolean isSettingSceneOpen = false; // 設定シーンを開いているかフラグ

    public static final int RESULT_NONE = 0;

    public final DialogHandler
            uploadDestinationBackListener =
            new DialogHandler(this,1);
    public final DialogHandler
            transferBackListener =
            new DialogHandler(this,2);
    public AlertDialogHelper messageDialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_activity);

        // The layout must contain a MIXAppSettingView with this id, because onPause uses
        // settingView without a null check.
        MIXAppSettingView view = (MIXAppSettingView) findViewById(R.id.setting_view);
        settingView = view;

        ImageButton homeBackButton = (ImageButton) findViewById(R.id.setting_toolbar_home_back);
        // This button's listener is also the last fallback of handleBackPressed, which clicks it
        // when nothing else is open.
        homeBackButton.setOnClickListener(new ActivityClickListener(
                this,0));

        // 設定シーンフラグの初期化
        isSettingSceneOpen = false;

        // Analytics利用許諾ダイアログオブジェクトの取得
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            final String AnalyticsDialogName = "ANALYTICS_AGREEMENT_DIALOG";

            // A dialog fragment found under this tag, such as one the fragment manager restored,
            // is dismissed together with its MessageBus message.
            DialogFragment existingDialog =
                    (DialogFragment) manager.findFragmentByTag(AnalyticsDialogName);
            if (existingDialog != null) {
                existingDialog.dismiss();

                MessageBus instance = MessageBus.getDefaultInstance();
                instance.dismissMessage(MessageId.MSG_ID_ANALYTICS_AGREEMENT_VIEW);
            }
        }

        Intent intent = getIntent();

        isUploadDestinationScene = intent.getBooleanExtra("isUploadDestinationSettingScene", false); // アップロード先設定シーンの取得
        // The main settings view is hidden so the upload destination screen fills the frame alone.
        if (isUploadDestinationScene) {
            settingView.setVisibility(View.GONE);

            int calculatedEosItemId = intent.getIntExtra("transferJpegSettingCalculatedEosItemId", 0); // 転送するJPEGの設定値計算用IDの取得
            int calculatedLocalItemId = intent.getIntExtra("transferJpegSettingCalculatedLocalItemId", 0); // 転送するJPEGの設定値計算用IDの取得
            // Both IDs fall back to 0 when the extras are missing.
            final PagePosition pagePosition = new PagePosition(calculatedEosItemId, calculatedLocalItemId, 2);

            // The flag was reset to false just above, so this block always runs during onCreate.
            if (isSettingSceneOpen == false) {
                isSettingSceneOpen = true;  // 設定シーンフラグを利用中に変更

                ViewGroup viewGroup = (ViewGroup) this.findViewById(R.id.setting_activity_frame);
                // Any earlier upload destination view is detached first, so only one instance sits
                // in the frame.
                View removeView = uploadDestinationSettingView;
                if ((removeView) != null) {
                    if ((removeView.getParent()) != null) {
                        viewGroup.removeView(removeView);
                    }
                    uploadDestinationSettingView = null;
                }

                uploadDestinationSettingView = new UploadDestinationSettingView(this, pagePosition);
                uploadDestinationSettingView.setOnClickBackListener(new MultiCallback(this, 6, viewGroup));
                viewGroup.addView(uploadDestinationSettingView);
            }

        }

        isTransferSettingScene =
                intent.getBooleanExtra("isTransferSettingScene", false); // 転送設定シーンの取得
        // Same pattern as the upload destination scene, but with no scene-open guard. The view is
        // added with MATCH_PARENT (-1) for width and height.
        if (isTransferSettingScene) {
            settingView.setVisibility(View.GONE);

            ViewGroup viewGroup =
                    (ViewGroup) this.findViewById(R.id.setting_activity_frame);
            TransferSettingView removeView = transferSettingView;
            if (removeView != null) {
                if (removeView.getParent() != null) {
                    viewGroup.removeView(removeView);
                }
                transferSettingView = null;
            }

            transferSettingView = new TransferSettingView(this);
            transferSettingView.onCloseListener =
                    new ViewRemover(this, viewGroup, 0);
            viewGroup.addView(transferSettingView,
                    new FrameLayout.LayoutParams(-1, -1));
        }

        // PredictiveBackGesture
        this.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(0,
                new ScreenBackInvokedCallback(2, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(new ScreenBackInvokedCallback(2, this));
    }

    @Override public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ((intent.getDataString()) != null) {
            String intentString =
                    intent.getDataString();
        }
    }

    @Override public final void onPause() {
        super.onPause();
        // Undoes the listener and event registration made in onResume, so the paused screen gets
        // no view callbacks or camera events.
        this.settingView.setAppSettingViewListener(null);
        EventDispatcher instance = EventDispatcher.instance;
        instance.removeListener(this);
    }

    @Override public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        AlertDialogHelper callback = pendingCallback;
        // The pending dialog is dismissed only if it is showing, the matching request was granted,
        // and MessageBus also reports the permission. A denial leaves it open.
        if (callback != null && callback.isShowing() && requestCode == 0x1000fff1 &&
                grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MessageBus instance = MessageBus.getDefaultInstance();
            if ((instance.hasPermission(this))) {
                 pendingCallback.dismissDialog();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1001 is forwarded to the camera import screen; every other code stops
        // after the dialog check.
        if (requestCode != 1001) {
            return;
        }

        // An empty grant array, which an interrupted request can return, counts as not granted.
        boolean granted =
                (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED);

        ViewGroup rootView = (ViewGroup) findViewById(R.id.setting_activity_frame);
        if (rootView == null) {
            return;
        }

        // Only the first CameraImportSettingView child is told. The loop stops there even when
        // that child has no permission callback.
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View childView = rootView.getChildAt(i);
            if (childView instanceof CameraImportSettingView) {
                CameraImportSettingView csview = (CameraImportSettingView) childView;
                CameraConnectionCallback permissionCallback =
                        (CameraConnectionCallback) csview.getCameraPermissionCallback();
                if (permissionCallback != null) {
                    permissionCallback.onMacQrRequested(granted);
                }
                break;
            }
        }
    }

    @Override public final void onRestart() {
        super.onRestart();
        // A retry count of exactly 2 wipes the stored session, saves it, and returns result code
        // 104 to the caller with SAS_LOGOUT set to true.
        if (SessionClient.retryCount == 2) {
            AuthSession session =
                    AuthSession.instance;
            session.accessToken = "";
            session.refreshToken = "";
            session.expirationDate = "";
            session.status = "";

            SessionClient.saveSession();

            // Moving the count to 3 keeps a later restart from repeating this logout.
            SessionClient.retryCount = 3;
            Intent returnIntent = new Intent();
            returnIntent.putExtra("SAS_LOGOUT", true);
            setResult(104, returnIntent);

            finish();
        }
    }

    @Override public final void onResume() {
        super.onResume();

        // コンフィグレーションの適用
        Configuration newConfig = getResources().getConfiguration();
        // The stored copy is refreshed here, so the next onConfigurationChanged compares against
        // the configuration the screen last showed.
        lastConfiguration.setTo(newConfig);
        int orientation =
                getResources().getConfiguration().orientation;

        MIXAppSettingView mixAppSettingView = this.settingView;
        if (mixAppSettingView != null) {
            CameraImportSettingView csview =
                    mixAppSettingView.cameraImportSettingView;
            if (csview != null) {
                // Lays out the help overlay again and gives the metadata screen the current
                // orientation, the same steps onConfigurationChanged takes when the orientation
                // changes.
                View helpView = csview.helpDialogView;
                if(helpView != null) {
                    helpView.requestLayout();
                }

                if (csview.getMetadataSettingView() != null) {
                    MetadataSettingView metadataSettingView = csview.getMetadataSettingView();
                    metadataSettingView.setOrientation(orientation);
                }
            }
        }

        if(this.settingView != null){
            settingView.setAppSettingViewListener(this);

            CameraImportSettingView cameraImportSettingView =
                    this.settingView.getCameraImportSettingViw();
            // USB connection and auto suspend are switched on only when the camera import screen
            // is showing at resume time.
            if(cameraImportSettingView != null
                    && cameraImportSettingView.getVisibility() == View.VISIBLE) {
                ConnectionManager connectionManager =
                        ConnectionManager.instance;
                connectionManager.enableUsbConnection();
                connectionManager.enableAutoSuspend();
            }
        }

        EventDispatcher instance = EventDispatcher.instance;
        // Any earlier registration is removed before this activity registers for core and camera
        // events, matching the removal in onPause.
        instance.removeListener(this);
        instance.addListener(EosEventType.EOS_CORE_EVENT, this);
        instance.addListener(EosEventType.EOS_CAMERA_EVENT, this);
    }

    @Override public final void onConfigurationChanged(Configuration newConfig) {
        int diff = lastConfiguration.diff(newConfig);
        // 0x80 is the orientation bit of the diff mask, so the layout updates run only when the
        // orientation differs from the stored configuration. For example, turning from portrait to
        // landscape sets the bit, while a locale change alone does not.
        if ((diff & 0x80) != 0) {
            int orientation = newConfig.orientation;

            MIXAppSettingView mixAppSettingView = this.settingView;
            if (mixAppSettingView != null) {
                CameraImportSettingView csview =
                        mixAppSettingView.cameraImportSettingView;
                if (csview != null) {
                    View helpView = csview.helpDialogView;
                    if(helpView != null) {
                        helpView.requestLayout();
                    }

                    if (csview.getMetadataSettingView() != null) {
                        MetadataSettingView metadataSettingView = csview.getMetadataSettingView();
                        metadataSettingView.setOrientation(orientation);
                    }
                }
            }
        }

        super.onConfigurationChanged(newConfig);

        // Stored after super, so the next diff compares against this configuration.
        lastConfiguration.setTo(newConfig);
    }

    @Override public final boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        // Back is handled on key release only. The matching key-down goes to super, and returning
        // true consumes the release.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_UP) {
            handleBackPressed();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Closes exactly one screen per call, checked in this order: license, log list, upload
     * destination, transfer settings. After those comes either the word replacement overlay or the
     * frame's sub-screens, then the main view's scene stack, and finally the home back button.
     */
    public final void handleBackPressed() {
        // A synthesized back-key release (action 1, key code 4), offered to the upload destination
        // view so it can handle back itself.
        final KeyEvent event = new KeyEvent(1, 4);
        View view = this.licenseView;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            View backButton =
                    this.licenseView.findViewById(R.id.license_back_btn);
            backButton.performClick();
            return;
        }

        View logView = logListView;
        if (logView != null && logView.getVisibility() == View.VISIBLE) {
            logView =
                    this.logListView.findViewById(R.id.log_list_back_btn);
            logView.performClick();
            return;
        }

        View usdView = uploadDestinationSettingView;
        if (usdView != null && usdView.getVisibility() == View.VISIBLE) {
            // If that view consumes the event, nothing else happens; otherwise its back button is
            // clicked. Either way the search ends here.
            boolean processedByViewEvent =
                    this.uploadDestinationSettingView.dispatchKeyEvent(event);
            if (processedByViewEvent == false){
                View backButton =
                    uploadDestinationSettingView.findViewById(
                    R.id.upload_destination_setting_back_btn);
                backButton.performClick();
                return;
            }
            return;
        }

        View tsView = transferSettingView;
        if (tsView != null && tsView.getVisibility() == View.VISIBLE) {
            View backButton =
                    transferSettingView.findViewById(R.id.transfer_setting_back_btn);
            backButton.performClick();
            return;
        }

        View owView = overlayView;
        // When the word replacement overlay is absent or hidden, the frame's children are
        // searched; otherwise the overlay handles back alone.
        if (owView == null || owView.getVisibility() != View.VISIBLE) {
            ViewGroup viewGroup =
                    (ViewGroup) findViewById(R.id.setting_activity_frame);
            if (viewGroup != null) {
                // Children are checked from index 0 upward, and the first visible one of a known
                // type that acts ends the search. A visible child that finds nothing to do lets
                // the loop go on.
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View childView = viewGroup.getChildAt(i);
                    if (childView instanceof CameraImportSettingView) {
                        CameraImportSettingView importSettingView = (CameraImportSettingView) childView;

                        if (importSettingView.getVisibility() == View.VISIBLE) {
                            importSettingView.handleBack();
                            return;
                        }
                    } else if (childView instanceof TransferSettingView) {
                        TransferSettingView transferSettingView = (TransferSettingView) childView;

                        if (transferSettingView.getVisibility() == View.VISIBLE) {
                            transferSettingView.handleBack();
                            return;
                        }
                    } else if (childView instanceof MetadataSettingView) {
                        MetadataSettingView mdSettingView = (MetadataSettingView) childView;

                        if (mdSettingView.getVisibility() == View.VISIBLE) {
                            if (mdSettingView.getVisibility() == View.VISIBLE) {
                                View focus =
                                        mdSettingView.findFocus();
                                // Focus is cleared from a text field before the metadata screen
                                // closes.
                                if (focus instanceof EditText) {
                                    focus.clearFocus();
                                }
                                mdSettingView.handleBack();
                                return;
                            }
                        }
                    } else if (childView instanceof IptcPresetView) {
                        IptcPresetView presetListView = (IptcPresetView) childView;

                        if (presetListView.getVisibility() == View.VISIBLE) {
                            View visibleView = presetListView;
                            if (visibleView.getVisibility() == View.VISIBLE) {
                                // For the preset list, an open detail view closes first, then a
                                // pending selection is cleared. Only after that is the list itself
                                // closed through its listener.
                                View detailView = presetListView.detailView;
                                if(detailView != null && detailView.getVisibility() == View.VISIBLE) {
                                    visibleView =
                                            presetListView.detailView;
                                    if (visibleView.getVisibility() == View.VISIBLE) {
                                        View backButton =
                                                visibleView.findViewById(R.id.iptc_preset_edit_view_back_btn);
                                        if (backButton != null) {
                                            backButton.performClick();
                                            return;
                                        }
                                    }
                                }

                                View pendingView = presetListView.pendingView;
                                if (pendingView != null && pendingView.getParent() != null) {
                                    presetListView.clearSelection();
                                    return;
                                }

                                PresetSelectionListener listener =
                                        presetListView.listener;
                                if (listener != null) {
                                    listener.onPresetListClosed();
                                    return;
                                }
                            }
                        }
                    } else if (childView instanceof IptcDisplayEditingView) {
                        IptcDisplayEditingView editingView = (IptcDisplayEditingView) childView;

                        if (editingView.getVisibility() == View.VISIBLE) {
                            if (editingView.getVisibility() == View.VISIBLE) {
                                Handler handler =
                                        new Handler(Looper.getMainLooper());
                                // Executed after 300ms
                                handler.postDelayed(new DispatchRunnable(0, editingView), 300L);

                                // handleBackButton runs at once; the DispatchRunnable posted above
                                // fires on the main thread 300 ms later.
                                editingView.handleBackButton();
                                return;
                            }
                        }
                    } else if (childView instanceof IptcPresetEditView) {
                        IptcPresetEditView editView = (IptcPresetEditView) childView;

                        if (editView.getVisibility() == View.VISIBLE) {
                            if (editView.getVisibility() == View.VISIBLE) {
                                View backButton =
                                        editView.findViewById(R.id.iptc_preset_edit_view_back_btn);
                                if (backButton != null) {
                                    backButton.performClick();
                                    return;
                                }
                            }
                        }
                    } else if (childView instanceof SelviVelEditView) {
                        SelviVelEditView editView = (SelviVelEditView) childView;

                        if (editView.getVisibility() == View.VISIBLE) {
                            if (editView.getVisibility() == View.VISIBLE) {
                                View cancelButton =
                                        editView.findViewById(R.id.caption_template_edit_view_cancel_btn);
                                if (cancelButton != null) {
                                    cancelButton.performClick();
                                    return;
                                }
                            }
                        }
                    } else if (childView instanceof SelviVelListView) {
                        SelviVelListView templateView = (SelviVelListView) childView;

                        if (templateView.getVisibility() == View.VISIBLE) {
                            if (templateView.getVisibility() == View.VISIBLE) {
                                // The template list closes through its back image; the listener
                                // closes it only if that image is missing.
                                View backView = (ImageView) templateView.findViewById(R.id.caption_template_view_back_image);
                                if (backView != null) {
                                    backView.performClick();
                                    return;
                                }
                                SelviVelCallback listener =
                                        templateView.listener;
                                if (listener != null) {
                                    listener.onPresetListClosed();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            MIXAppSettingView scSettingView = this.settingView;
            // A stack larger than one means a nested scene is open, so that scene is popped; the
            // root scene is never popped here.
            if (scSettingView != null && scSettingView.sceneStack.size() > 1) {
                scSettingView.popScene();
                return;
            }
            View backButton =
                    this.findViewById(R.id.setting_toolbar_home_back);
            // With nothing else to close, the toolbar home button's own click handler decides how
            // the screen exits.
            backButton.performClick();

        } else {
            owView =
                    (WelraNexListView) this.overlayView.settingView;
            // Inside the overlay, a visible nested list view is reloaded instead of closed.
            // Otherwise the overlay's ViewRemover callback, set in addOverlayView, runs to close
            // it.
            if ((owView != null) && (owView.getVisibility() == View.VISIBLE)) {
                // 単語置換リストでの処理
                WelraNexListView welraNexListView =
                        ((WelraNexListView) this.overlayView.settingView);
                welraNexListView.reload(false);
            } else {
                // 単語置換設定での処理
                WelraNexListView welraNexView =
                        this.overlayView;
                ViewRemover welraNexClose =
                        (ViewRemover) welraNexView.callback;
                if (welraNexClose != null) {
                    welraNexClose.run();
                }
            }
        }
    }

    @Override public final void onEvent(CameraEventAction cameraEventAction) {
        // Only events whose param equals 3 refresh the main settings list; all others are ignored.
        if (3 == cameraEventAction.param) {
            MIXAppSettingView settingView = this.settingView;
            if (settingView != null) {
                settingView.refreshAdapter();
            }
        }
    }

    /**
     * Replaces any existing word replacement overlay with a new one that fills the frame, so at
     * most one is attached. Its callback is a ViewRemover on the same frame, which
     * handleBackPressed runs to close it.
     */
    public final void addOverlayView() {
        ViewGroup groupView = (ViewGroup) this.findViewById(R.id.setting_activity_frame);

        WelraNexListView welraNexView = this.overlayView;
        if(welraNexView != null) {
            if(welraNexView.getParent() != null) {
                groupView.removeView(overlayView);
            }
            overlayView = null;
        }

        welraNexView = new WelraNexListView(this);
        overlayView = welraNexView;
        welraNexView.callback =
                new ViewRemover(this, groupView, 1);

        groupView.addView(welraNexView,
                new FrameLayout.LayoutParams(-1, -1));
    }

    @Override public final void finish() {
        // Every finish path, including the logout in onRestart, clears pending MessageBus messages
        // first.
        MessageBus instance = MessageBus.getDefaultInstance();
        instance.clearMessages();

        super.finish();
    }

    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 1, 2, 3, 5 and 6 pass the data to the MediaScanner handler whatever the result
        // code, then clear the handler.
        if(requestCode == 2 || requestCode == 3 ||
                requestCode == 5 || requestCode == 6 || requestCode == 1) {
            MediaScanner instance = MediaScanner.instance;
            IntentHandler intentHandler = instance.handler;
            if(intentHandler != null) {
                intentHandler.onIntentReceived(data);
                instance.handler = null;
            }
        }
        else if(requestCode == 1001) {
            // For 1001 and 1002, the chosen preset or template name reaches the ImageCache
            // listener only on RESULT_OK with data. The listener is cleared in every case, so a
            // cancel also ends the wait.
            if(data != null && resultCode == RESULT_OK) {
                String provtemp =
                        data.getStringExtra("INTENT_RESULT_KEY_IPTC_PRESET_NAME");
                ImageCache instance = ImageCache.INSTANCE;
                ActionListener listener = instance.listener;
                if(listener != null) {
                    listener.onSelected(provtemp);
                }
            }
            ImageCache instance = ImageCache.INSTANCE;
            instance.listener = null;
        }
        else if(requestCode == 1002) {
            if(data != null && resultCode == RESULT_OK) {
                String provtemp =
                        data.getStringExtra("INTENT_RESULT_KEY_CAPTION_TEMPLATE_NAME");
                ImageCache instance = ImageCache.INSTANCE;
                ActionListener listener = instance.listener;
                if(listener != null) {
                    listener.onSelected(provtemp);
                }
            }
            ImageCache instance = ImageCache.INSTANCE;
            instance.listener = null;
        }
        else if(resultCode == RESULT_OK) {
            // Code 17 reaches the handler only on RESULT_OK; the handler is cleared at the end of
            // the method.
            if(requestCode == 17) {
                MediaScanner instance = MediaScanner.instance;
                IntentHandler intentHandler = instance.handler;
                if(intentHandler != null) {
                    intentHandler.onIntentReceived(data);
                }
            }
        }
        else if(resultCode == RESULT_NONE) {
            // Reached only for request codes the branches above did not match, with result 0, and
            // marks the setting scene as closed.
            this.isSettingSceneOpen = false;
        }

        // 0x10 is 16. For 2, 3, 5 and 6 the first branch has already set the handler to null, so
        // only 7, 8, 9 and 16 deliver here. For example, code 7 with result 0 first clears
        // isSettingSceneOpen, then passes the data to the handler.
        if( requestCode == 0x2 || requestCode == 0x3 || requestCode == 0x5 ||
                requestCode == 0x6 || requestCode == 0x7 || requestCode == 0x8 ||
                requestCode == 0x9 || requestCode == 0x10) {

            MediaScanner instance = MediaScanner.instance;
            IntentHandler intentHandler = instance.handler;
            if (intentHandler != null) {
                intentHandler.onIntentReceived(data);
            }
        }

        MediaScanner instance = MediaScanner.instance;
        // The handler is always cleared, whatever code arrived, so a registered handler never sees
        // a second result.
        instance.handler = null;
    }
}
