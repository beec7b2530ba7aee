/*
 * Forwards switch changes on the movie import target page back to that page, with the id choosing
 * the switch. Id 0 and every id above 1 go to static handlers on the page, and id 1 updates its
 * flag here.
 */
package app.callback;

import app.gallery.OnStateChangedListener;

public final class SwitchStateListener implements OnStateChangedListener {

	public final int id;
	public final MovieImportTargetView owner;

	public SwitchStateListener(MovieImportTargetView movieImportTargetView, int i) {
		this.id = i;
		this.owner = movieImportTargetView;
	}

	@Override // app.gallery.OnStateChangedListener
	public final void onStateChanged(boolean z) {
		switch (this.id) {
			case 0:
				MovieImportTargetView.onImportTargetToggled(this.owner, z);
				return;
			case 1:
				MovieImportTargetView movieImportTargetView = this.owner;
				if (z) {
					movieImportTargetView.fileTypeFilter.addFlags(4194304L);
					return;
				} else if (movieImportTargetView.ratingEnabled) {
					movieImportTargetView.fileTypeFilter.removeFlags(4194304L);
					return;
				} else {
					movieImportTargetView.protectItem.setSwitch(true);
					movieImportTargetView.showCheckAnyItemToast();
					return;
				}
			default:
				MovieImportTargetView.onRatingSwitched(this.owner, z);
				return;
		}
	}

}
