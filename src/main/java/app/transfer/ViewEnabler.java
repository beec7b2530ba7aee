package app.transfer;

import android.view.View;

import java.util.function.Consumer;

public final class ViewEnabler implements Consumer {

    // Selected state applied to the view
    public final boolean selected;

    /**
     * The view is always enabled; this flag sets only the selected state.
     */
    public ViewEnabler(boolean selected) {
        this.selected = selected;
    }

    @Override
    public final void accept(Object view) {
        // Set the selected state and enable the view
        View view1 = (View) view;
        view1.setSelected(selected);
        // Undoes mode 0 of ScreenStateConsumer, which disables views.
        view1.setEnabled(true);
    }

}
