/*
 * A long-press listener that shows the owner's lockingArea when built with 0 and sets it GONE for
 * any other value. Returning true consumes the long press, so no click follows it.
 */
package app.transfer;

import android.view.View;

// 長押し検知
public final class ToggleVisibilityListener implements View.OnLongClickListener{
    public final int visibility;
    public final TransferSelectStateView owner;

    public ToggleVisibilityListener(TransferSelectStateView view, int visibility) {
        this.visibility = visibility;
        this.owner = view;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch(this.visibility){
            case 0:
                owner.lockingArea.setVisibility(View.VISIBLE);
                break;

            default:
                owner.lockingArea.setVisibility(View.GONE);
                break;
        }
        return true;
    }
}
