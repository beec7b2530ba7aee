/*
 * Shows the saved caption templates in a vertical RecyclerView and hosts one template editor at a
 * time above the list. The constructor loads the templates through templateStore, hands them to
 * the adapter, and sets the header for its mode. Mode 1 shows a back icon and a visible add
 * button; other modes show a close icon with the add button hidden, and mode 2 alone gets its own
 * empty-list message. The header and the row runnables open an editor through openEditor.
 * clearSelection removes any pending sub-menu and unmarks row option images; it runs when the
 * screen orientation changes.
 */
package app.selvivel;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.camera.SubMenuView;
import app.metadata.preset.EmptyViewUpdater;
import app.metadata.preset.MultiModeListAdapter;

import java.util.ArrayList;

import jp.co.fenrovex.ic.ctp.R;

import app.versioninfo.ParentPanel;

public final class SelviVelListView extends ConstraintLayout
{
    public final ParentPanel templateStore = new ParentPanel(17);
    public int mode = 1;
    /**
     * Passed to the adapter at construction; the add limit and the editor's name checks use this
     * list.
     */
    public ArrayList templates = new ArrayList();
    public final SelviVelCallback listener;
    public final Context context;
    public final MultiModeListAdapter adapter;
    /**
     * The editor currently shown, or null; openEditor replaces it.
     */
    public SelviVelEditView editor = null;
    /**
     * A sub-menu view that clearSelection detaches from its parent and then clears.
     */
    public SubMenuView pendingView = null;
    /**
     * The last configuration seen, diffed in onConfigurationChanged to detect orientation changes.
     */
    public final Configuration configuration;
    public final TextView emptyText;

    public SelviVelListView
    (
        final Context context,
        final int mode,
        final SelviVelCallback callback)
    {
        super(context);
        this.configuration = new Configuration();
        LayoutInflater.from(context).inflate(R.layout.caption_template_list_view, this);
        this.mode = mode;
        this.context = context;
        ImageView closeButton = (ImageView)this.findViewById(R.id.caption_template_view_back_image);
        int zero = 0;
        int resource;

        resource = mode == 1 ? R.drawable.common_back_btn : R.drawable.common_close_btn;
        closeButton.setImageResource(resource);
        closeButton.setOnClickListener(new ListButtonClickListener(this, zero));
        ImageView addButton = (ImageView)this.findViewById(R.id.caption_template_view_add_image);
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so outside mode 1 the add button keeps its
        // space but cannot be seen.
        zero = mode == 1 ? zero : 4;
        addButton.setVisibility(zero);
        addButton.setOnClickListener(new ListButtonClickListener(this, 1));
        this.emptyText = (TextView)this.findViewById(R.id.caption_template_view_empty_txt);
        Resources listNoPreset = this.getResources();
        resource = R.string.str_iptc_tool_no_list;
        // A message resource formatted with the template button's label as its argument; it is
        // used only in mode 2.
        String str = listNoPreset.getString(resource, new Object[] {listNoPreset.getString(R.string.str_caption_template_template_button)});
        listNoPreset = this.getResources();
        resource = R.string.str_transfer_server_list_no_preset;
        String listNoTemplates = listNoPreset.getString(resource);
        CharSequence text = mode != 2 ?
            listNoTemplates :
            str;
        this.emptyText.setText(text);
        this.templates = this.templateStore.loadCaptionTemplates();
        this.adapter = new MultiModeListAdapter(this, this.templates);
        RecyclerView list = (RecyclerView)this.findViewById(R.id.caption_template_view_recyclerView);
        RecyclerView.LayoutManager layout;
        RecyclerView.ItemAnimator itemAnimator;
        list.setHasFixedSize(true);
        list.setAdapter(this.adapter);
        // 1 is the vertical orientation, and the final false means the layout is not reversed.
        int orientation = 1;
        layout = new LinearLayoutManager(context, orientation, false);
        list.setLayoutManager(layout);
        itemAnimator = list.getItemAnimator();
        // Turning off change animations stops rows from cross-fading when an item is updated in
        // place.
        if(itemAnimator instanceof SimpleItemAnimator)
        {
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }
        // Later changes to the adapter's data are reported to this EmptyViewUpdater.
        this.adapter.registerAdapterDataObserver(new EmptyViewUpdater(this));
        // The baseline for the first diff in onConfigurationChanged.
        this.configuration.setTo(this.getResources().getConfiguration());
        this.listener = callback;
    }

    public static void openEditor
    (
        SelviVelListView view,
        SelviVel template,
        boolean isNew,
        ArrayList templates
    )
    {
        // The editor is added to this inner group, not to the list view itself.
        ViewGroup templateListView = (ViewGroup)view.findViewById(R.id.caption_template_list_view);

        // Only one editor is shown at a time
        if(view.editor != null)
        {
            View editorView = view.editor;
            ViewParent viewParent = editorView.getParent();
            if(viewParent != null)
            {
                templateListView.removeView(view.editor);
            }
            view.editor = null;
        }

        // The dismiss listener is a ParentPanel built with this list view, so save and cancel
        // report back through it instead of removing the editor from its parent.
        SelviVelEditView templateEditor = new SelviVelEditView(view.context, template, isNew, templates, new ParentPanel(16, view));
        view.editor = templateEditor;
        templateListView.addView(view.editor);
    }

    public final void clearSelection()
    {
        // The field is cleared even when the sub-menu has already left its parent.
        if(this.pendingView != null)
        {
            ViewGroup group = (ViewGroup)this.pendingView.getParent();
            if(group != null)
                group.removeView(this.pendingView);
            this.pendingView = null;
        }

        RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.caption_template_view_recyclerView);

        if(recyclerView != null)
        {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if(layoutManager instanceof LinearLayoutManager)
            {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
                int first = linearLayoutManager.findFirstVisibleItemPosition();
                int last = linearLayoutManager.findLastVisibleItemPosition();

                // Only rows between the first and last visible positions are visited.
                for(int i = first; i <= last; i++)
                {
                    // The cast assumes every row holder is a SelviVelViewHolder.
                    SelviVelViewHolder captionViewHolder = (SelviVelViewHolder)recyclerView.findViewHolderForAdapterPosition(i);
                    
                    if(captionViewHolder != null)
                        captionViewHolder.optionImage.setSelected(false);
                }
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        Configuration configDiff = this.configuration;
        int icicle = configDiff.diff(newConfig);
        // 0x80 is the orientation change bit
        boolean flag = (icicle & 0x80) != 0;

        // The selection is cleared before super runs and before the stored configuration is
        // updated.
        if(flag)
            this.clearSelection();

        super.onConfigurationChanged(newConfig);

        Configuration configSetTo = this.configuration;
        // Stored after handling, so the next call diffs against this configuration.
        configSetTo.setTo(newConfig);
    }
}
