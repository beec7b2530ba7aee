/*
 * Serves MIXLocalImageShowingView as both an import-setting dismiss listener and an activity
 * provider. onDismiss detaches the metadata view and clears the field. getActivity returns the
 * showing view's activity for every mode.
 */
package app.gallery;

import android.app.Activity;
import android.view.ViewGroup;

import app.callback.ImportSettingListener;
import app.metadata.ActivityProvider;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageShowingView;

public final class ShowingViewCallback implements ImportSettingListener, ActivityProvider {
    public final int mode;

    public final MIXLocalImageShowingView showingView;

    public ShowingViewCallback(MIXLocalImageShowingView mIXLocalImageShowingView, int i3) {
        this.mode = i3;
        this.showingView = mIXLocalImageShowingView;
    }

    @Override
    public final void onDismiss() {
        MIXLocalImageShowingView mIXLocalImageShowingView = this.showingView;
        // metadataView must be non-null here, because getParent is called on it without a check. A
        // second onDismiss before a new view is assigned would throw.
        ViewGroup viewGroup = (ViewGroup) mIXLocalImageShowingView.metadataView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mIXLocalImageShowingView.metadataView);
        }
        // Clearing the field after removal drops the showing view's reference to the detached
        // metadata view.
        mIXLocalImageShowingView.metadataView = null;
    }

    @Override
    public final Activity getActivity() {
        // Both branches fall through to the same return, so mode does not change the result.
        switch (this.mode) {
            case 1:
                break;
            default:
                break;
        }
        return this.showingView.activity;
    }
}
