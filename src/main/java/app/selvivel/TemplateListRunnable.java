/*
 * Opens the template editor from a list row, reaching the list view through the adapter's owner.
 * Mode 0 opens it as a new copy of the row's template, but shows an alert instead when the list
 * already holds 1000 templates. Any other mode edits the template in place.
 */
package app.selvivel;

import app.metadata.preset.MultiModeListAdapter;

import java.util.Locale;

import app.camera.AlertDialogHelper;

import jp.co.fenrovex.ic.ctp.R;

public final class TemplateListRunnable implements Runnable
{
    public final int mode;
    public final MultiModeListAdapter adapter;
    public final SelviVel template;

    public TemplateListRunnable(MultiModeListAdapter adapter, SelviVel template, int mode)
    {
        super();
        this.mode = mode;
        this.adapter = adapter;
        this.template = template;
    }

    @Override
    public final void run()
    {
        switch(this.mode)
        {
            case 0:
            {
                SelviVelListView listView = (SelviVelListView)this.adapter.owner;

                // The same limit as the add button: 1000 or more templates blocks the copy.
                if(listView.templates.size() + 1 > 1000)
                {
                    String message = listView.getResources().getString(R.string.str_caption_template_max_list_error);
                    int maxTemplates = 1000;
                    message = String.format(Locale.US, message, maxTemplates);

                    AlertDialogHelper dialog = new AlertDialogHelper(null);
                    int type = 1;

                    dialog.show
                    (
                        listView.getContext(),
                        type,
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
                    SelviVelListView.openEditor(listView, template, true, listView.templates);

                break;
            }
            default:
            {
                SelviVelListView listView = (SelviVelListView)this.adapter.owner;
                // isNew false shows the template unchanged and saves it back to its own filePath.
                SelviVelListView.openEditor(listView, template, false, listView.templates);

                break;
            }
        }
    }
}
