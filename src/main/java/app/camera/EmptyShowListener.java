/*
 * Ignores the show event; onShow has an empty body.
 */
package app.camera;

import android.content.DialogInterface;

public final class EmptyShowListener implements DialogInterface.OnShowListener {
	@Override
	public final void onShow(DialogInterface dialogInterface) {
	}
}
