/*
 * Carries one load request: the info and item, a name, an index and a weak reference to the target
 * view.
 */
package app.gallery;

import java.lang.ref.WeakReference;

import app.camera.ImageItem;
import com.fenrovex.eos.EosItem;

public final class LoadRequest {

    public ImageItem info;
    public EosItem item;
    public String name;
    public int index;
    public WeakReference viewRef;

    public LoadRequest() {
        this.info = null;
        this.item = null;
        this.name = null;
        this.viewRef = null;
    }
}
