/*
 * Keeps bitmaps in an LruCache whose budget is counted in kilobytes, so the size given to the
 * constructor is a limit in KB; bitmapSource is only stored here.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.util.LruCache;

import app.camera2.CommandHandler;

public final class BitmapLruCache extends LruCache {
    public final CommandHandler bitmapSource;

    public BitmapLruCache(CommandHandler src, int size) {
        super(size);
        this.bitmapSource = src;
    }

    @Override
    public final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        super.entryRemoved(evicted, (Integer) key, (Bitmap) oldValue, (Bitmap) newValue);
    }

    /**
     * Null or recycled bitmaps weigh 0. For example, a 1000x1000 ARGB_8888 bitmap of 4,000,000
     * bytes counts as 3906.
     */
    @Override
    public final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        if (bitmap != null && !bitmap.isRecycled()) {
            // size in kilobytes
            return bitmap.getByteCount() / 1024;
        }
        return 0;
    }
}
