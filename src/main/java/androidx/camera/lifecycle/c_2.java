/*
 * Multi-role callback whose kind decides which interface method acts. Every other method returns
 * without effect for a kind it does not serve. The (holder, item) constructor sets kind to -1,
 * which only onResult answers, and no method reads item. onStateChanged holds the filter logic,
 * setting and clearing bit values before asking the view to refresh. provide returns the target
 * itself for kind 17 and throws for any other kind.
 */
package androidx.camera.lifecycle;

import app.meltefen.mix.MessageBus;

import component.ConfigProvider;

/**
 * Callback that the obfuscator merged from many small ones: kind picks the role and target is
 * what it works on. Each role's method acts only for its kinds.
 * <ul>
 *   <li>4: the metadata settings page of the app settings list (MIXAppSettingView target) was
 *       closed with its back button: the page leaves and the list goes back one page</li>
 *   <li>6: the transfer history settings shown in the history tab of the transfer settings
 *       (TransferSettingView target) were closed: they leave and the settings tab shows</li>
 *   <li>10: the DialogHandler behind a PermissionIntroDialog (holder only; read as target)</li>
 *   <li>11: the "all" switch of the transfer history filter (MIXTransferHistoryFilterActivity
 *       target, app.gallery.OnStateChangedListener): toggles the "all" bit</li>

 *   <li>17: makes an app component that is the given value itself (target)</li>
 *   <li>18: the aspect list listener of the ImageEditView in target (app.gallery.AspectSelectedListener)</li>
 *   <li>19, 20: the rating switch of the camera image filter's still image (ImageFilterView) and
 *       movie (FilterSettingView) settings (app.gallery.OnStateChangedListener): on, the rating
 *       stars filter the type (its "all" flags go); off, every rating passes again</li>
 *   <li>(holder, item): the stop command's callback of CameraDownloadManager.cancelCurrentItem:
 *       when the camera answers, the holder's ImportCanceller cancels all and is cleared</li>
 * </ul>
 */
public final class c_2 implements ConfigProvider, app.gallery.AspectSelectedListener, com.fenrovex.eos.ErrorCallback, app.callback.ImportSettingListener, app.tasks.SettingCallback, app.gallery.OnStateChangedListener {
    /**
     * -1 marks the (holder, item) form. All positive kinds come from the (kind, target)
     * constructor.
     */
    public final int kind;
    public final Object target;
    /** The import item of the (holder, item) form. */
    public final Object item;

    public c_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.item = null;
    }

    /**
     * Kind -1 makes onResult the only method that acts on instances built this way.
     */
    public c_2(Object holder, Object item) {
        this.kind = -1;
        this.target = holder;
        this.item = item;
    }

    @Override
    public final void onResult(com.fenrovex.eos.CameraResult result) {
        if (kind != -1) {
            return;
        }
        // The holder's primary is cleared after cancelAll, so a later result finds null and
        // cancels nothing more.
        app.database.DialogCancelListener holder = (app.database.DialogCancelListener) target;
        app.importer.ImportCanceller canceller = (app.importer.ImportCanceller) holder.primary;
        if (canceller != null) {
            canceller.cancelAll();
            holder.primary = null;
        }
    }

    @Override
    public final void onDismiss() {
        if (kind == 4) {
            ((jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingView) target).removeMetadataView();
        }
    }

    @Override
    public final void onSettingClosed(boolean changed) {
        // The changed flag is not read, so the help is hidden whether or not the settings changed.
        if (kind == 6) {
            ((app.callback.TransferSettingView) target).hideUploadOptionHelp(true);
        }
    }

    @Override
    public final void onStateChanged(boolean state) {
        if (kind == 11) {
            // The "all" switch of the transfer history filter; ignored while the filter screen
            // sets its views itself (reset).
            jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryFilterActivity activity =
                    (jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryFilterActivity) target;
            // The state argument is not read here. Each event passes 1L to toggleFilter while
            // filterEnabled is true, and does nothing otherwise.
            if (activity.filterEnabled) {
                activity.toggleFilter(1L);
            }
        } else if (kind == 19) {

            app.gallery.ImageFilterView view = (app.gallery.ImageFilterView) target;
            // The view records the switch state before its filter bits change, so
            // refreshFilterState sees both updated together.
            view.showingAll = state;
            if (state) {
                view.fileTypeFilter.remove(18L);
                // Turning on removes 18L and then adds back the view's pending bits, so any
                // pending bits that overlap 18L stay set.
                view.fileTypeFilter.add(view.pendingFilter.bits);
            } else {
                view.fileTypeFilter.add(16L);
                view.fileTypeFilter.remove(1984L);
                // 12L is 4L plus 8L. If the filter holds neither, 2L is added, so switching off
                // always leaves at least one of 2L, 4L and 8L set.
                if (view.fileTypeFilter.intersect(12L).isEmpty()) {
                    view.fileTypeFilter.add(2L);
                }
            }
            view.refreshFilterState();
        } else if (kind == 20) {
            app.gallery.FilterSettingView view = (app.gallery.FilterSettingView) target;
            view.expanded = state;
            if (state) {
                view.fileTypeFilter.remove(35651584L);
                view.fileTypeFilter.add(view.currentFilter.bits);
            } else {
                view.fileTypeFilter.add(33554432L);
                view.fileTypeFilter.remove(4160749568L);
                // 29360128L is the sum of 4194304L, 8388608L and 16777216L. If none of them is
                // set, 2097152L is added, which mirrors the kind 19 logic with this view's bit
                // values.
                if (view.fileTypeFilter.intersect(29360128L).isEmpty()) {
                    view.fileTypeFilter.add(2097152L);
                }
            }
            view.refreshCheckIcons();
        }
    }

    @Override
    public final Object provide(MessageBus container) {
        switch (kind) {
            case 17:
                return target;
            default:
                // Any kind but 17 throws, so only kind 17 instances can serve where a component is
                // provided.
                throw new IllegalStateException("c_2 kind " + kind + " makes no component");
        }
    }
}
