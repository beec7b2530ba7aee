/*
 * Keeps an owner list's empty-message text in step with its adapter. An instance is registered as
 * an adapter data observer, and a full change, insertion, removal or range change calls onChanged,
 * which picks one update method by kind. Each typed constructor sets kind, stores the owner and
 * runs its update once, so the text is right before any notification arrives; the (ViewGroup, int)
 * constructor skips that first update. Every update method casts owner to the class its kind
 * implies, does nothing while the owner's adapter or empty text is null, and otherwise shows the
 * text only when the list has no real rows.
 */
package app.metadata.preset;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.UploadDestinationSettingView;
import app.selvivel.SelviVelListView;
import app.transfer.TransferStateView;

import java.util.ArrayList;

import welranex.WelraNexListView;

public final class EmptyViewUpdater extends RecyclerView.AdapterDataObserver {
    /**
     * Chooses the update method in onChanged: 0 preset, 1 caption, 2 upload, 4 transfer, 6
     * WelraNex; any other value, such as 3 or 5, makes onChanged do nothing.
     */
    public final int kind;
    /**
     * The list view whose empty text is updated; it must be of the class that kind selects, or the
     * cast in the update method throws ClassCastException.
     */
    public final ViewGroup owner;

    private final void onDetached() {
    }

    /** Any change of the owner's list shows or hides its empty text. */
    @Override
    public final void onChanged() {
        switch (this.kind) {
            case 0:
                updatePresetEmptyView();
                break;
            case 1:
                updateCaptionEmptyView();
                break;
            case 2:
                updateUploadEmptyView();
                break;
            case 4:
                updateTransferEmptyView();
                break;
            case 6:
                updateWelraNexEmptyView();
                break;
            default:
                break;
        }
    }

    /**
     * Range changes, insertions and removals all re-run the same whole-list emptiness check and
     * ignore the positions they are given.
     */
    @Override
    public final void onItemRangeChanged(int i, int i2, Object obj) {
        onChanged();
    }

    @Override
    public final void onItemRangeInserted(int i, int i2) {
        onChanged();
    }

    public final void onItemRangeMoved(int i, int i2, Object obj) {
    }

    @Override
    public final void onItemRangeRemoved(int i, int i2) {
        onChanged();
    }

    /**
     * Reads the row count straight from the adapter's items, cast to ArrayList, so it relies on
     * the WelraNex adapter holding a plain list, which its constructor stores.
     */
    public void updateWelraNexEmptyView() {
        WelraNexListView welraNexListView = (WelraNexListView) this.owner;
        MultiModeListAdapter multiModeListAdapter = (MultiModeListAdapter) welraNexListView.adapter;
        if (multiModeListAdapter != null) {
            TextView textView = (TextView) welraNexListView.emptyView;
            if (textView != null) {
                // Example: with 0 settings the text is VISIBLE; adding one fires
                // onItemRangeInserted and sets it GONE, so it also stops taking layout space.
                if (((ArrayList) multiModeListAdapter.items).size() == 0) {
                    ((TextView) welraNexListView.emptyView).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) welraNexListView.emptyView).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Generic constructor: it stores kind and owner only, so the empty text keeps its current
     * visibility until the first data notification.
     */
    public EmptyViewUpdater(ViewGroup viewGroup, int i) {
        this.kind = i;
        this.owner = viewGroup;
    }

    public EmptyViewUpdater(IptcPresetView iptcPresetView) {
        this.kind = 0;
        this.owner = iptcPresetView;
        // First check, so the text matches the presets that were loaded before this observer was
        // registered.
        updatePresetEmptyView();
    }

    public void updatePresetEmptyView() {
        IptcPresetView iptcPresetView = (IptcPresetView) this.owner;
        // With either the adapter or the empty text still null, the visibility is left unchanged
        // rather than failing.
        if (iptcPresetView.adapter != null) {
            TextView textView = iptcPresetView.emptyText;
            if (textView != null) {
                if (((ArrayList) iptcPresetView.adapter.items).size() == 0) {
                    iptcPresetView.emptyText.setVisibility(View.VISIBLE);
                } else {
                    iptcPresetView.emptyText.setVisibility(View.GONE);
                }
            }
        }
    }

    public EmptyViewUpdater(SelviVelListView selviVelListView) {
        this.kind = 1;
        this.owner = selviVelListView;
        updateCaptionEmptyView();
    }

    public void updateCaptionEmptyView() {
        SelviVelListView selviVelListView = (SelviVelListView) this.owner;
        if (selviVelListView.adapter != null) {
            TextView textView = selviVelListView.emptyText;
            if (textView != null) {
                if (((ArrayList) selviVelListView.adapter.items).size() == 0) {
                    selviVelListView.emptyText.setVisibility(View.VISIBLE);
                } else {
                    selviVelListView.emptyText.setVisibility(View.GONE);
                }
            }
        }
    }

    public EmptyViewUpdater(UploadDestinationSettingView uploadDestinationSettingView) {
        this.kind = 2;
        this.owner = uploadDestinationSettingView;
        updateUploadEmptyView();
    }

    public void updateUploadEmptyView() {
        UploadDestinationSettingView uploadDestinationSettingView = (UploadDestinationSettingView) this.owner;
        // Counts through getItemCount because this adapter keeps its list behind a WeakReference;
        // example: rows [padding] give 1 and show the text, while [padding, server] give 2 and
        // hide it.
        if (uploadDestinationSettingView.serverAdapter != null) {
            TextView textView = uploadDestinationSettingView.emptyText;
            if (textView != null) {
                // The list always holds one padding row, so one item still counts as empty.
                if (uploadDestinationSettingView.serverAdapter.getItemCount() <= 1) {
                    uploadDestinationSettingView.emptyText.setVisibility(View.VISIBLE);
                } else {
                    uploadDestinationSettingView.emptyText.setVisibility(View.GONE);
                }
            }
        }
    }

    public EmptyViewUpdater(TransferStateView transferStateView) {
        this.kind = 4;
        this.owner = transferStateView;
        updateTransferEmptyView();
    }

    public void updateTransferEmptyView() {
        TransferStateView transferStateView = (TransferStateView) this.owner;
        if (transferStateView.adapter != null) {
            TextView textView = transferStateView.emptyText;
            if (textView != null) {
                // Also counts through getItemCount, since the transfer adapter holds a
                // WeakReference; here no row is reserved, so only zero rows shows the text.
                if (transferStateView.adapter.getItemCount() <= 0) {
                    transferStateView.emptyText.setVisibility(View.VISIBLE);
                } else {
                    transferStateView.emptyText.setVisibility(View.GONE);
                }
            }
        }
    }

    public EmptyViewUpdater(WelraNexListView welraNexListView) {
        this.kind = 6;
        this.owner = welraNexListView;
        updateWelraNexEmptyView();
    }
}
