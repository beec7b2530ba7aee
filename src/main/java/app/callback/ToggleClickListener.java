/*
 * Click listener for the two mode buttons of WifiConnectionView. Index 0 turns apModeEnabled off
 * and any other index turns it on; both then call updateModeSelection to redraw the choice.
 */
package app.callback;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final int index;
    public final WifiConnectionView owner;

    public ToggleClickListener(WifiConnectionView v, int id) {
        index = id;
        owner = v;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                owner.apModeEnabled = false;
                owner.updateModeSelection();
                break;
            default:
                owner.apModeEnabled = true;
                owner.updateModeSelection();
                break;
        }
    }
}
