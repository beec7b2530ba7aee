/*
 * Forwards each scroll of the agreement text to its dialog. It first checks whether the end was
 * reached and then refreshes the buttons from that result.
 */
package app.message;

import android.view.View;

public final class DialogScrollListener implements View.OnScrollChangeListener {
    public final AgreementDialog dialog;

    public DialogScrollListener(AgreementDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.dialog.checkScrollEnd(scrollY);
        this.dialog.updateButtons();
    }
}
