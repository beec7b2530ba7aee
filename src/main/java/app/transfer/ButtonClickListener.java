package app.transfer;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {

    // The action to perform when the button is clicked
    public final int action;

    // The view the click action is performed on
    public final TransferSelectStateView owner;

    /**
     * Constructor for the click handler.
     *
     * @param owner  The target object to perform the action on
     * @param action The button function
     */
    public ButtonClickListener(TransferSelectStateView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    /**
     * Dispatches the click event to the corresponding handler based on the configured action.
     *
     * @param v The view that was clicked.
     */
    @Override
    public final void onClick(View v) {
        // Actions 0 and 1 behave the same, as do 2 and 3; any value above 3 asks to abort sending.
        switch (action) {
            case 0:
                owner.selectPreviousPreset();
                break;
            case 1:
                owner.selectPreviousPreset();
                break;
            case 2:
                owner.selectNextPreset();
                break;
            case 3:
                owner.selectNextPreset();
                break;
            default:
                // Called statically with the owner passed in, not on the owner itself.
                TransferSelectStateView.confirmAbortSend(owner);
                break;
        }
    }
}
