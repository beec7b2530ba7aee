/*
 * Pairs one camera item with its thumbnail bitmap; both are set once by the constructor.
 */
package com.fenrovex.eos;

import android.graphics.Bitmap;

public final class ItemThumbnail
{
    public final EosItem item;
    public final Bitmap thumbnail;
    
    public ItemThumbnail(final EosItem item, final Bitmap thumbnail) {
        this.item = item;
        this.thumbnail = thumbnail;
    }
}
