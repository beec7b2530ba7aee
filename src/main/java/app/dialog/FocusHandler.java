/*
 * Tracks which view in the edited list holds focus. Gaining focus records the view and, while the
 * keyboard-state flag is active, scrolls to it. Losing focus clears the record only if that same
 * view was recorded, then runs the owner holder's handler if one is set.
 */
package app.dialog;

import android.view.View;

import app.metadata.FlagProvider;

public final class FocusHandler implements View.OnFocusChangeListener {
    public final EditorViewHolder owner;
    public final IptcEditedView listener;

    public FocusHandler(EditorViewHolder owner, IptcEditedView listener) {
        this.owner = owner;
        this.listener = listener;
    }

	@Override
	public final void onFocusChange(View view, boolean focused) {
		IptcEditedView listener = this.listener;

        if (focused) {
            listener.focusedView = view;

            FlagProvider provider = listener.keyboardStateProvider;
            if ((provider != null) && (provider.isActive())) {

                listener.scrollToFocusedView();
            }
        } else {
            if (listener.focusedView == view) {

                listener.focusedView = null;
            }
            EditorViewHolder holder = this.owner;

            DispatchRunnable handler = holder.handlerRef;
            if (handler != null) {
                handler.run();
            }
        }
    }
}
