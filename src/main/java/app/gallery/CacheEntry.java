/*
 * Holds one cached image: its item and info, the decoded bitmap, a loaded flag and a weak
 * reference to a view, all empty when constructed.
 */
package app.gallery;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

import app.camera.ImageItem;
import com.fenrovex.eos.EosItem;

public final class CacheEntry {

    public EosItem image;
    public ImageItem info;
    public Bitmap bitmap;
    public boolean loaded;
    public WeakReference viewRef;

    public CacheEntry() {
        this.image = null;
        this.info = null;
        this.bitmap = null;
        this.loaded = false;
        this.viewRef = null;
    }
}
