/*
 * Orders sizes by pixel area, ascending or, when descending is set, largest first.
 */
package app.camera.size;

import android.util.Size;

import java.util.Comparator;

public final class SizeComparator implements Comparator {
    public final boolean descending;

    public SizeComparator(boolean descending) {
        this.descending = descending;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Size size = (Size) obj;
        Size size2 = (Size) obj2;
        // Areas are multiplied as long so that large width-height products cannot overflow int.
        int signum = Long.signum(((long) size.getWidth() * size.getHeight()) - ((long) size2.getWidth() * size2.getHeight()));
        return this.descending ? signum * (-1) : signum;
    }
}
