/*
 * Pads the bottom of an editor's scrollable area by the height the soft keyboard covers, on every
 * global layout pass of the view it is registered on. Each kind reads the window's visible frame
 * and takes the part of the root view below that frame as hidden. That part counts as keyboard
 * only when it is more than a sixth of the root height. Kind 1 does the same for the caption
 * template editor.
 */
package app.metadata.preset;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import app.ftp.FtpSettingView;

/**
 * Layout listener of a view with text fields, made as (view, kind). Kinds 0 (IptcPresetEditView)
 * and 2 (FtpSettingView) give
 * the settings area a bottom padding as high as the soft keyboard, so that every field can still
 * be scrolled into sight while the keyboard is shown.
 */
public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Object owner;
    public final int kind;

    public KeyboardVisibilityListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onGlobalLayout() {
        switch (kind) {
            case 2: {
                FtpSettingView view = (FtpSettingView) owner;
                View area = view.settingView;
                // With no area this pass is skipped, and no padding is changed.
                if (area == null) {
                    return;
                }
                Rect visible = new Rect();
                view.getWindowVisibleDisplayFrame(visible);
                // Example: a root height of 2400 and a visible bottom of 1500 give 900 hidden,
                // which is above 400, so the padding is 900. A visible bottom of 2300 gives 100
                // hidden, which is not above 400, so the padding goes back to 0.
                int hidden = view.getRootView().getHeight() - visible.bottom;
                // Less than a sixth of the screen covered is taken as no keyboard.
                int padding = hidden > view.getRootView().getHeight() / 6 ? hidden : 0;
                // Padding is set only when it differs, so repeated layout passes with the same
                // keyboard height leave the area untouched. The left, top and right paddings are
                // kept.
                if (area.getPaddingBottom() != padding) {
                    area.setPadding(area.getPaddingLeft(), area.getPaddingTop(), area.getPaddingRight(), padding);
                }
                return;
            }
            case 0: {
                // The preset editor: its editing area gets a bottom padding as high as the
                // keyboard, the same way as the FTP settings of kind 2.
                IptcPresetEditView view = (IptcPresetEditView) owner;
                View area = view.presetBaseLayout;
                if (area == null) {
                    return;
                }
                Rect visible = new Rect();
                view.getWindowVisibleDisplayFrame(visible);
                int hidden = view.getRootView().getHeight() - visible.bottom;
                int padding = hidden > view.getRootView().getHeight() / 6 ? hidden : 0;
                if (area.getPaddingBottom() != padding) {
                    area.setPadding(area.getPaddingLeft(), area.getPaddingTop(), area.getPaddingRight(), padding);
                }
                return;
            }
            case 1: {
                // The caption template editor: its editing area, the same way.
                app.selvivel.SelviVelEditView view = (app.selvivel.SelviVelEditView) owner;
                View area = view.itemEditView;
                if (area == null) {
                    return;
                }
                Rect visible = new Rect();
                view.getWindowVisibleDisplayFrame(visible);
                int hidden = view.getRootView().getHeight() - visible.bottom;
                int padding = hidden > view.getRootView().getHeight() / 6 ? hidden : 0;
                if (area.getPaddingBottom() != padding) {
                    area.setPadding(area.getPaddingLeft(), area.getPaddingTop(), area.getPaddingRight(), padding);
                }
                return;
            }
            // Kinds other than 0, 1 and 2 leave every padding unchanged.
            default:
                return;
        }
    }
}
