/*
 * A FrameLayout that adds nothing but the one-argument constructor, so it is only a typed holder
 * for inflated content.
 */
package app.preference;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The content of the transfer priority dialog: the priority radios are inflated into it
 * (setting_transfer_priority_setting_view) by DialogHandler.
 */
public final class TransferPriorityView extends FrameLayout {
    public TransferPriorityView(Context context) {
        super(context);
    }
}
