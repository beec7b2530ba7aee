/*
 * Handles the two buttons of the template list header. Mode 0 (the close or back button) tells the
 * list's callback that the list was closed. Mode 1 (the add button) opens a blank editor, unless
 * the list already holds the limit of 1000 templates, in which case an alert states the limit.
 */
package app.selvivel;

import android.view.View;

import java.util.Locale;

import app.camera.AlertDialogHelper;

import jp.co.fenrovex.ic.ctp.R;

public final class ListButtonClickListener implements View.OnClickListener
{
    public final int mode;
    public final SelviVelListView listView;

    public ListButtonClickListener(SelviVelListView listView, int mode)
    {
        super();
        this.mode = mode;
        this.listView = listView;
    }

    @Override
    public final void onClick(View v)
    {
        switch(this.mode)
        {
            case 0:
            {
                // The callback may be null, and then closing does nothing here.
                SelviVelCallback callback = this.listView.listener;

                if(callback != null)
                    callback.onPresetListClosed();

                break;
            }
            default:
            {
                // Blocks once the list holds 1000 or more templates: with 999 templates, 999 + 1 =
                // 1000 is not over the limit and the editor opens.
                if(this.listView.templates.size() + 1 > 1000)
                {
                    String message = this.listView.getResources().getString(R.string.str_caption_template_max_list_error);
                    // Locale.US keeps the number's formatting independent of the device locale.
                    message = String.format(Locale.US, message, 1000);
                    AlertDialogHelper dialog = new AlertDialogHelper(null);

                    dialog.show
                    (
                        this.listView.getContext(),
                        1,
                        null,
                        null,
                        message,
                        R.string.str_common_ok,
                        0,
                        true,
                        false
                    );

                    dialog.showDialog();
                }
                else
                    SelviVelListView.openEditor(this.listView, null, true, this.listView.templates);

                break;
            }
        }
    }
}
