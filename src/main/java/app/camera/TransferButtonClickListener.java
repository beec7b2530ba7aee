/*
 * Forwards clicks to whatever detailButtonClickListener the button holds at click time, so a
 * listener replaced later still gets the event. Both kind branches behave the same, and a null
 * listener means the click does nothing.
 */
package app.camera;

import android.view.View;

import jp.co.fenrovex.ic.cameraconnect.common.MIXTransferToSettingViewButton;

public final class TransferButtonClickListener implements View.OnClickListener {
	public final MIXTransferToSettingViewButton button;
	public final int kind;

	public TransferButtonClickListener(MIXTransferToSettingViewButton mIXTransferToSettingViewButton, int i) {
		this.kind = i;
		this.button = mIXTransferToSettingViewButton;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0:
				View.OnClickListener onClickListener = this.button.detailButtonClickListener;
				if (onClickListener != null) {
					onClickListener.onClick(view);
				}
				return;

			default:
				View.OnClickListener onClickListener2 = this.button.detailButtonClickListener;
				if (onClickListener2 != null) {
					onClickListener2.onClick(view);
				}
				return;
		}
	}
}
