/*
 * Adapts a CameraLinkageSelectionView to three listener interfaces, passing each callback on to
 * the owner view's linkage state, its activity or its metadata setting view.
 */
package app.callback;

import android.app.Activity;

import app.camera.ActionEvent;
import app.metadata.ActivityProvider;
import app.metadata.DeviceKind;
import app.metadata.MetadataExchangeListener;

public final class CameraSettingCallbacks implements ImportSettingListener,ActivityProvider,MetadataExchangeListener {

    public final CameraLinkageSelectionView owner;

    public CameraSettingCallbacks(CameraLinkageSelectionView n)
    {
        this.owner = n;
    }


    @Override
    public void onDismiss() {
        CameraLinkageSelectionView.clearLinkageState(this.owner);
    }

    @Override
    public Activity getActivity() {
        return this.owner.activity;
    }

    @Override
    public void onEvent(ActionEvent e) {
        // Only event code 1 loads the preset from the camera; every other code is ignored.
        if (e.code == 1) {
            this.owner.metadataSettingView.setPresetFromDevice(DeviceKind.CAMERA);
        }
    }


}
