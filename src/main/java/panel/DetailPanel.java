/*
 * Wraps the image info area and its IPTC detail view so the single image screen can show or hide
 * them together.
 */
package panel;

import android.view.View;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageInfoAreaView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXIptcDetailInfoView;

/**
 * The detail panel of the single image view: the image info area with its IPTC detail view.
 */
public final class DetailPanel {
    public final MIXImageInfoAreaView areaView;
    public final MIXIptcDetailInfoView detailInfoView;

    public DetailPanel(MIXImageInfoAreaView areaView) {
        this.areaView = areaView;
        // The detail view is read once here; a null area leaves both fields null.
        this.detailInfoView = areaView != null ? areaView.iptcDetailInfoView : null;
    }

    public final void setShown(boolean shown) {
        if (this.areaView != null) {
            // Uses GONE rather than INVISIBLE, so a hidden area takes no layout space; with no
            // area this does nothing.
            this.areaView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
