/*
 * Handles clicks on the transfer settings view: closing it, switching between tabs 1 and 2, or
 * laying an IPTC output mode panel over the whole view.
 */
package app.callback;

import android.view.View;
import android.view.ViewGroup;

import jp.co.fenrovex.ic.ctp.R;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ViewModeClickListener implements View.OnClickListener {
    public final int actionType;
    public final TransferSettingView owner;

    public ViewModeClickListener(TransferSettingView view, int n) {
        this.actionType = n;
        this.owner = view;
    }

    @Override
    public void onClick(View view) {
        switch (this.actionType) {
            case 0:
                this.owner.hideUploadOptionHelp(false);
                // hostActivity is cleared before the close listener runs; the default case below
                // needs it still set to build the panel.
                this.owner.hostActivity = null;

                if (this.owner.onCloseListener != null) {
                    this.owner.onCloseListener.run();
                }
                break;
            case 1:
                // showTab is only called when a different tab is chosen, so tapping the current
                // tab does nothing.
                if (owner.currentTab != 1) {
                    owner.showTab(1);
                }
                break;
            case 2:
                if (owner.currentTab != 2) {
                    owner.showTab(2);
                }
                break;
            default:
                ViewGroup root = (ViewGroup) owner.findViewById(R.id.transfer_setting_base);
                // The panel gets a ViewRemovalAction of kind 1 on the same root and is kept in
                // uploadOption; -1 for both sizes is MATCH_PARENT, so it covers the whole base
                // layout.
                IptcOutputModeView presetView = new IptcOutputModeView(owner.hostActivity, new ViewRemovalAction(owner, root, 1));
                owner.uploadOption = presetView;
                root.addView(presetView, new ConstraintLayout.LayoutParams(-1, -1));
        }
    }
}
