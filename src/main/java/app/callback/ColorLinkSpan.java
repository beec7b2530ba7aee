/*
 * Draws a link in a fixed colour without an underline. When it is tapped inside the settings
 * activity and the service is not yet ready, it opens the camera import scene.
 */
package app.callback;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.scene.SceneUtils;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;

public final class ColorLinkSpan extends ClickableSpan {
    public final int color;

    public ColorLinkSpan(int colorCode) {
        super();
        this.color = colorCode;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View widget) {
        Context context = widget.getContext();
        // A click from any other context, before settingView exists, or once the service is ready
        // does nothing.
        if (context instanceof MIXAppSettingActivity) {
            MIXAppSettingActivity activity = (MIXAppSettingActivity) context;
            if (activity.settingView != null) {
                if (!SceneUtils.isServiceReady()) {
                    activity.settingView.showImportCameraScene();
                    return;
                } else {
                    return;
                }
            }
            return;
        }
    }

    @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
    public void updateDrawState(TextPaint tp) {
        // The base link styling is applied first so the colour and underline settings below
        // override it.
        super.updateDrawState(tp);
        tp.setColor(this.color);
        tp.setUnderlineText(false);
    }
}
