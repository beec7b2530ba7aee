/*
 * An editor panel for one caption template, with name and text fields, plus copy, paste, save and
 * cancel buttons wired to the listener classes here. The constructor fills the fields: an existing
 * template shows as it is, a new copy gets a free "(n)" name among the existing templates, and no
 * template gives empty fields. The save and cancel listeners read and change its public state
 * (template, isNew, existingTemplates, isBusy, context). They close it through its parent or its
 * dismiss listener.
 */
package app.selvivel;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import app.metadata.preset.KeyboardVisibilityListener;
import app.metadata.preset.TextInputWatcher;

import sorting.SortComparator;

import app.versioninfo.ParentPanel;

import jp.co.fenrovex.ic.ctp.R;

public final class SelviVelEditView extends RelativeLayout
{
    public final EditText nameEdit;
    public final EditText descriptionEdit;
    public final View itemEditView;
    public ClipboardManager clipboardManager;
    public final KeyboardVisibilityListener layoutListener;
    public final ParentPanel onDismissListener;
    public TextView toastView;
    /**
     * Used by the save listener to write templates to disk.
     */
    public final ParentPanel callbacks = new ParentPanel(17);
    /**
     * Set while a save or cancel tap is handled, so repeated taps are ignored.
     */
    public boolean isBusy;
    /**
     * Separate from getContext(): the save and cancel listeners set it to null when the editor
     * closes.
     */
    public Context context;
    /**
     * The template that cancel compares the fields against and whose file save overwrites; null
     * for a blank new template.
     */
    public SelviVel template;
    public boolean isNew;
    /**
     * The editor's own copy of the list passed in, used for name checks.
     */
    public ArrayList existingTemplates;

    public SelviVelEditView
    (
        final Context context,
        final SelviVel template,
        final boolean isNew,
        final ArrayList templates,
        final ParentPanel onDismissListener
    )
    {
        super(context, null, 0);

        this.template = null;
        this.isNew = false;
        this.existingTemplates = new ArrayList();
        this.clipboardManager = null;
        this.isBusy = false;
        this.context = context;
        this.template = template;
        this.isNew = isNew;
        this.onDismissListener = onDismissListener;
        // A new list, so later adds or removals in the caller's list do not change the name checks
        // here.
        this.existingTemplates = new ArrayList(templates);
        LayoutInflater.from(context).inflate(R.layout.caption_template_edit_view, this);
        this.clipboardManager = (ClipboardManager)this.getContext().getSystemService("clipboard");
        this.nameEdit = (EditText)this.findViewById(R.id.caption_template_edit_view_template_name);
        this.descriptionEdit = (EditText)this.findViewById(R.id.caption_template_edit_view_description);
        this.descriptionEdit.addTextChangedListener(new TextInputWatcher(this, 1));
        this.findViewById(R.id.caption_template_edit_view_cancel_btn).setOnClickListener(new SaveCancelClickListener(this, 0));
        this.findViewById(R.id.caption_template_edit_view_save_btn).setOnClickListener(new SaveCancelClickListener(this, 1));
        this.findViewById(R.id.caption_template_edit_view_copy_btn).setOnClickListener(new CopyPasteClickListener(this, 0));
        this.findViewById(R.id.caption_template_edit_view_paste_btn).setOnClickListener(new CopyPasteClickListener(this, 1));
        this.itemEditView = this.findViewById(R.id.caption_template_item_edit_view);
        this.layoutListener = new KeyboardVisibilityListener(this, 1);
        // Registered on the view tree observer, so it is called whenever the tree's global layout
        // changes while attached.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        
        if(template != null)
        {
            if(!isNew)
            {
                this.setTemplate(template);
            }
            else
            {
                // Gathers every existing template that shares the copied template's base name,
                // such as "Trip", "Trip(1)" and "Trip(4)" for a copy of "Trip(1)".
                ArrayList items = new ArrayList();

                for(Object element : this.existingTemplates)
                {
                    SelviVel item = (SelviVel)element;

                    if(item.getBaseName()
                        .equals(template.getBaseName()))
                    {
                        items.add(item);
                    }
                }

                int copyIndex = -1;
                String filename = template.getBaseName();

                // A copy gets the next free "(n)" suffix when the base name is taken
                for(Object element : items)
                {
                    SelviVel item = (SelviVel)element;

                    // Renaming happens only when some template holds the bare base name. Otherwise
                    // the copy just takes the base name, so copying "Trip(2)" after "Trip" is gone
                    // yields "Trip".
                    if(template.getBaseName().equals(item.name))
                    {
                        ArrayList items2 = new ArrayList(items);

                        // Sorts a second list and leaves items in gathered order;
                        // SortComparator(7) decides the order walked below.
                        Collections.sort(items2, new SortComparator(7));

                        for(Object element2 : items2)
                        {
                            SelviVel item2 = (SelviVel)element2;

                            // An item counts only when its index is exactly one above the current
                            // value, so the result depends on the sorted order. With "Trip",
                            // "Trip(1)", "Trip(2)" in that order, copyIndex goes -1, 0, 1, 2 and
                            // the copy is named "Trip(3)".
                            if(copyIndex + 1 == item2.getCopyIndex())
                            {
                                copyIndex = item2.getCopyIndex();
                            }
                        }

                        if(copyIndex != -1)
                            filename = this.template.getBaseName() + "(" + (copyIndex + 1) + ")";

                        break;
                    }
                }

                // The copy becomes a fresh SelviVel with an empty filePath and a new timestamp. It
                // is kept in this.template so cancel compares against the generated name.
                this.setTemplate(this.template = new SelviVel(filename, template.data));
            }
        }
        else
            this.setTemplate(new SelviVel("", ""));
    }

    /**
     * Fills only the two fields and does not change this.template.
     */
    public final void setTemplate(SelviVel template)
    {
        if(template == null)
            template = new SelviVel("", "");

        this.nameEdit.setText(template.name);
        this.descriptionEdit.setText(template.data);
    }
}
