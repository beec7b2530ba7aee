/*
 * Runs the edit view's cancel (mode 0) and save (mode 1) buttons. Both first check and set the
 * view's isBusy flag so extra taps are ignored, and hide the soft keyboard while the view still
 * has a context. Cancel closes at once when the fields match what the editor started from, and
 * otherwise asks for confirmation through a dialog whose listener is built with this object. Save
 * validates the name and text against the other templates, writes the template through the view's
 * callbacks and closes the editor; on a validation error it posts a message and leaves the editor
 * open. Closing either removes the view from its parent or, when a dismiss listener exists, hands
 * the close to it with true for cancel and false for save.
 */
package app.selvivel;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.ArrayList;

import app.camera.AlertDialogHelper;

import jp.co.fenrovex.ic.ctp.R;

import app.versioninfo.ParentPanel;
import app.storage.AppPaths;
import app.concurrent.ActionRunnable;

public final class SaveCancelClickListener implements View.OnClickListener
{
    /**
     * 0 is cancel and any other value is save, matching how the edit view wires its buttons.
     */
    public final int mode;
    public final SelviVelEditView editView;

    public SaveCancelClickListener(SelviVelEditView editView, int mode)
    {
        super();
        this.mode = mode;
        this.editView = editView;
    }

    @Override
    public final void onClick(View v)
    {
        switch(this.mode)
        {
            case 0:
            {
                if(!this.editView.isBusy)
                {
                    // Set before any work, so repeated taps are ignored until the flag is cleared.
                    this.editView.isBusy = true;

                    if(this.editView.context != null)
                    {
                        InputMethodManager inputMethodManager = (InputMethodManager)this.editView.context.getSystemService("input_method");

                        IBinder windowToken = this.editView.getWindowToken();
                        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard the user
                        // opened explicitly stays open.
                        inputMethodManager.hideSoftInputFromWindow(windowToken, 2);
                    }

                    Editable editable = this.editView.nameEdit.getText();
                    Editable editable1 = this.editView.descriptionEdit.getText();
                    // For a blank new editor (template null), unchanged means both fields are
                    // empty. Otherwise it means the name and text equal the template's exactly, so
                    // a copy whose generated name was left alone also counts as unchanged.
                    boolean flag = false;

                    // Nothing was edited: close without asking
                    if(this.editView.template == null ?
                    (editable != null && editable1 != null && editable.toString().isEmpty() && editable1.toString().isEmpty()) :
                    (editable != null && editable1 != null && this.editView.template.name.equals(editable.toString()) && this.editView.template.data.equals(editable1.toString())))
                    {
                        flag = true;
                    }

                    if(flag)
                    {
                        // Without a dismiss listener the view removes itself from its parent, and
                        // the cast assumes that parent is a ViewGroup.
                        if(this.editView.onDismissListener == null)
                            ((ViewGroup)this.editView.getParent()).removeView(this.editView);
                        else
                            this.editView.onDismissListener.refreshCaptionTemplates(true);

                        // Dropped once the editor closes; the keyboard step is skipped while it is
                        // null.
                        this.editView.context = null;
                    }
                    else
                    {
                        byte b = 1;
                        int positiveButton = R.string.str_common_ok;
                        int negativeButton = R.string.str_common_cancel;

                        String message = this.editView.context.getString(R.string.str_send_setting_msg_cancel_edit);
                        
                        // The dialog's answer goes to this ParentPanel, which is built with this
                        // listener.
                        AlertDialogHelper dialog = new AlertDialogHelper(new ParentPanel(15, this));

                        dialog.show
                        (
                            this.editView.context,
                            b, null, null,
                            message,
                            positiveButton,
                            negativeButton,
                            true,
                            false
                        );

                        dialog.showDialog();
                    }
                }

                break;
            }
            default:
            {
                if(!this.editView.isBusy)
                {
                    this.editView.isBusy = true;

                    if(this.editView.context != null)
                    {
                        InputMethodManager inputMethodManager = (InputMethodManager)this.editView.context.getSystemService("input_method");

                        IBinder windowToken = this.editView.getWindowToken();
                        inputMethodManager.hideSoftInputFromWindow(windowToken, 2);
                    }

                    // Name and text are taken exactly as typed, without trimming.
                    String name = this.editView.nameEdit.getText().toString();
                    String description = this.editView.descriptionEdit.getText().toString();
                    // A fresh object, so its filePath is empty and its timestamp is the save time;
                    // the branches below choose the file.
                    SelviVel template = new SelviVel(name, description);

                    boolean isNameMatch = false;
                    
                    if(this.editView.template != null && this.editView.template.name.equals(name))
                        isNameMatch = true;

                    // The other templates whose names this save may not reuse.
                    ArrayList reference = this.editView.existingTemplates;

                    // Editing a template without renaming it is no duplicate
                    if(!this.editView.isNew)
                        if(isNameMatch)
                            reference = null;

                    // The first failing check wins, in the order empty name, duplicate name
                    // (ignoring case), empty text; 0 means all checks passed.
                    int resourceId = 0;
                    if(name.isEmpty())
                        resourceId = R.string.str_caption_template_no_template_name;
                    else
                    {
                        if(reference != null)
                            for(Object element : reference)
                            {
                                SelviVel template1 = (SelviVel)element;

                                // Case is ignored, so an existing "Trip" blocks a new template
                                // named "trip".
                                if(template1.name.equalsIgnoreCase(name))
                                {
                                    resourceId = R.string.str_caption_template_error_duplicated_name;
                                    break;
                                }
                            }

                        if(resourceId == 0)
                            if(template.data == null || template.data.isEmpty())
                                resourceId = R.string.mix_caption_template_no_template_data;
                    }

                    if(resourceId == 0)
                    {
                        File templateFile;

                        if(this.editView.isNew)
                        {
                            // New templates go into the selviVelCache folder under the app cache
                            // directory, each named by the current time in milliseconds.
                            File baseDir = AppPaths.getCacheDir();
                            templateFile = new File(baseDir, "selviVelCache");

                            // mkdirs also creates any missing parent folders.
                            if(!templateFile.exists())
                                templateFile.mkdirs();
                            
                            String filename = String.valueOf(System.currentTimeMillis());

                            File templatePath = new File(templateFile, filename);
                            this.editView.callbacks.writeSelviVel(template, templatePath);
                        }
                        else if(this.editView.template != null)
                        {
                            // An edited template overwrites its own file in place.
                            templateFile = new File(this.editView.template.filePath);
                            this.editView.callbacks.writeSelviVel(template, templateFile);
                        }

                        // The same close path as cancel, but the listener is told false.
                        if(this.editView.onDismissListener == null)
                            ((ViewGroup)this.editView.getParent()).removeView(this.editView);
                        else
                            this.editView.onDismissListener.refreshCaptionTemplates(false);

                        this.editView.context = null;
                    }
                    else
                    {
                        String message = this.editView.context.getString(resourceId);

                        // Posting to the main looper runs the ActionRunnable on the UI thread
                        // after this handler returns.
                        Handler handler = new Handler(Looper.getMainLooper());
                        Runnable runnable = new ActionRunnable(this.editView, message, 3, false);
                        handler.post(runnable);
                    }

                    // On save the flag is cleared after both success and error, so the user can
                    // fix the fields and tap again.
                    this.editView.isBusy = false;
                }

                break;
            }
        }
    }
}
