/*
 * Runnable that pushes an import-queue mode and remaining count into the BrowseCameraView of its
 * owning ImportStatusListener. The mode's ordinal picks the importing state (1 on, 0 or 2 off,
 * others unchanged), and the count text is set in every case; since it updates views it has to run
 * on the UI thread.
 */
package app.gallery;

import app.util.LayoutModes;

public final class CountUpdateTask implements Runnable {
	public final ImportStatusListener owner;

	public final int mode;

	public final int count;

	public CountUpdateTask(ImportStatusListener listener, int mode, int count) {
		owner = listener;
		this.mode = mode;
		this.count = count;
	}

	@Override
	public final void run() {
		BrowseCameraView browseCameraView = owner.browseView;

		int currentValue = LayoutModes.ordinalOf(mode);
		if (currentValue == 1) {
			// applyImporting is called only on an actual change, so repeated updates with the same
			// mode do no redundant view work.
			if (!browseCameraView.isImporting) {
				BrowseCameraView.applyImporting(browseCameraView, true);
			}
		} else if (currentValue == 0 || currentValue == 2) {
			if (browseCameraView.isImporting) {
				BrowseCameraView.applyImporting(browseCameraView, false);
			}
		}

		// For example, count 5 is shown as the text "5".
		String value = String.valueOf(count);

		browseCameraView.importingRemainText.setText(value);
	}
}
