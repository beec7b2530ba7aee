/*
 * Shows the saved IPTC presets in a RecyclerView with a back or close button, an add button and an
 * empty-list message, and can open a preset editor on top of the list. The constructor loads
 * presets from IptcPresetStore, gives them to a MultiModeListAdapter in its preset mode, and
 * registers an EmptyViewUpdater so that the message follows the list size. layoutMode, taken from
 * the constructor argument, decides the button images, whether adding is offered, which message is
 * shown and, in the adapter, whether each row shows its option image. clearSelection resets the
 * pending submenu view and the rows' selected option images, and it runs whenever the orientation
 * changes.
 */
package app.metadata.preset;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.camera.SubMenuView;

import app.versioninfo.ParentPanel;

import app.iptc.IptcPresetStore;

import java.util.ArrayList;

import jp.co.fenrovex.ic.ctp.R;

public final class IptcPresetView extends ConstraintLayout {
    /**
     * Holds its own copy of the loaded presets, so presets and the adapter's items are separate
     * lists.
     */
    public final MultiModeListAdapter adapter;
    public final Context context;
    public IptcPresetEditView detailView;
    public final TextView emptyText;
    /**
     * Last applied configuration, diffed in onConfigurationChanged; it is updated in place with
     * setTo, so the field can stay final.
     */
    public final Configuration lastConfiguration;
    /**
     * 1 shows the back image, the add button and each row's option image; other values show close
     * and hide add, and 2 also picks the formatted no-list message.
     */
    public int layoutMode;
    public final PresetSelectionListener listener;
    public ArrayList presets;
    public final IptcPresetStore presetStore;
    /**
     * A submenu view tracked here only so that clearSelection can detach it from whatever parent
     * holds it.
     */
    public SubMenuView pendingView = null;

    public IptcPresetView(Context context, int i, PresetSelectionListener presetSelectionListener) {
        super(context);
        this.presetStore = new IptcPresetStore(4);
        this.layoutMode = 1;
        this.detailView = null;
        this.presets = new ArrayList();
        this.lastConfiguration = new Configuration();
        // Inflates into this view itself, so the findViewById calls below find the layout's
        // children.
        LayoutInflater.from(context).inflate(R.layout.iptc_preset_list_view, this);
        this.layoutMode = i;
        this.context = context;
        ImageView imageView = (ImageView) findViewById(R.id.iptc_preset_view_back_image);
        // Mode 1 gets a back image and the other modes get a close image; both use the same
        // listener with action 0.
        imageView.setImageResource(i == 1 ? R.drawable.common_back_btn : R.drawable.common_close_btn);
        imageView.setOnClickListener(new ButtonClickListener(this, 0));
        ImageView imageView2 = (ImageView) findViewById(R.id.iptc_preset_view_add_image);
        // 0 is VISIBLE and 4 is INVISIBLE, so outside mode 1 the add image keeps its space but
        // cannot be seen or tapped.
        imageView2.setVisibility(i == 1 ? 0 : 4);
        imageView2.setOnClickListener(new ButtonClickListener(this, 1));
        this.emptyText = (TextView) findViewById(R.id.iptc_preset_view_empty_txt);
        // The preset label fills the placeholder of the generic no-list text; only mode 2 uses it,
        // and the other modes take the fixed no-preset text.
        String string = getResources().getString(R.string.str_iptc_tool_no_list, getResources().getString(R.string.str_send_setting_preset));
        String string2 = getResources().getString(R.string.str_transfer_server_list_no_preset);
        TextView textView = this.emptyText;
        if (i != 2) {
            string = string2;
        }
        textView.setText(string);
        ArrayList loadedPresets = IptcPresetStore.loadIptcPresets();
        this.presets = loadedPresets;
        MultiModeListAdapter multiModeListAdapter = new MultiModeListAdapter(this, loadedPresets);
        this.adapter = multiModeListAdapter;
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.iptc_preset_view_recyclerView);
        // Fixed size lets the RecyclerView skip measuring itself again when rows change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(multiModeListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // With change animations off, a row that is bound again, such as after
        // notifyItemRangeChanged, is redrawn without a cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Registered after the adapter is set; the updater checks the list at once and again on
        // every data change.
        multiModeListAdapter.registerAdapterDataObserver(new EmptyViewUpdater(this));
        this.lastConfiguration.setTo(getResources().getConfiguration());
        this.listener = presetSelectionListener;
    }

    /**
     * Detaches any pending view, then unselects the option image of each visible row; rows off
     * screen are reset anyway, since binding sets selected to false.
     */
    public final void clearSelection() {
        View view = this.pendingView;
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(this.pendingView);
            }
            this.pendingView = null;
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.iptc_preset_view_recyclerView);
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
        for (int position = linearLayoutManager.findFirstVisibleItemPosition(); position <= lastPosition; position++) {
            // Holders for positions that are not laid out come back null and are skipped.
            IptcPresetViewHolder iptcPresetViewHolder = (IptcPresetViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (iptcPresetViewHolder != null) {
                iptcPresetViewHolder.optionImage.setSelected(false);
            }
        }
    }

    @Override // android.view.View
    public final void onConfigurationChanged(Configuration configuration) {
        // Bit 128 is Configuration.CONFIG_ORIENTATION, so the selection is cleared only when the
        // orientation differs from the last one seen.
        if ((this.lastConfiguration.diff(configuration) & 128) != 0) {
            clearSelection();
        }
        super.onConfigurationChanged(configuration);
        // Recorded after handling so that the next call diffs against this configuration.
        this.lastConfiguration.setTo(configuration);
    }

    /**
     * Removes any editor opened earlier, then adds a new IptcPresetEditView for the given preset
     * over the list container, so this method keeps at most one editor attached.
     */
    public static void showDetail(IptcPresetView iptcPresetView, PresetItem presetItem, boolean z, ArrayList arrayList) {
        ViewGroup viewGroup = (ViewGroup) iptcPresetView.findViewById(R.id.iptc_preset_list_view);
        if (iptcPresetView.detailView != null) {
            if (iptcPresetView.detailView.getParent() != null) {
                viewGroup.removeView(iptcPresetView.detailView);
            }
            iptcPresetView.detailView = null;
        }
        IptcPresetEditView iptcPresetEditView = new IptcPresetEditView(iptcPresetView.context, presetItem, z, arrayList, new ParentPanel(12, iptcPresetView));
        iptcPresetView.detailView = iptcPresetEditView;
        viewGroup.addView(iptcPresetEditView);
    }
}
