package app.callback;

import android.util.Size;

import java.util.Comparator;
import java.util.Date;

import app.camera.ImageItem;
import app.importer.ImportItem;
import jp.co.fenrovex.ic.ctp.R;

/**
 * A comparator that combines multiple types of comparison rules.
 * Using switch statements, the executed judgment changes depending on the type specified for mode.
 * comparator are used in the following situation.
 * case 0: condition icon drawable ids (protected, movie, rated, then others)
 * case 1: ImportItem Sort by name
 * case 2: ImageItem Sort by date
 * case 3: Size Sort by display area
 * other: byte[] Sort by length, then in byte order
 */

public final class FilterComparator implements Comparator {
    /**
     * The mode fixes the element type that compare casts to. Any other type throws
     * ClassCastException.
     */
    public final int mode;

    //Perform specific comparisons depending on the mode
    public int compare(Object obj1, Object obj2) {
        switch(mode) {
            //Sort by condition icon
            case 0: {
                int id1 = (Integer) obj1;
                // Unknown drawable ids all rank 100, so they come after protected (0), movie (1)
                // and rated (2) and stay equal to each other.
                int num1 = (id1 == R.drawable.common_conditions_protected) ? 0 :
                        (id1 == R.drawable.send_filter_movie) ? 1 :
                        (id1 == R.drawable.common_conditions_rated) ? 2 : 100;
                int id2 = (Integer) obj2;
                int num2 = (id2 == R.drawable.common_conditions_protected) ? 0 :
                        (id2 == R.drawable.send_filter_movie) ? 1 :
                        (id2 == R.drawable.common_conditions_rated) ? 2 : 100;
                return Integer.compare(num1, num2);
            }
            //sort by name
            case 1: {
                return ((ImportItem)obj1).title.compareTo(((ImportItem)obj2).title);
            }
            case 2: {
                // A null date counts as the epoch, so items with no date sort before every dated
                // item.
                Date d1 = ((ImageItem) obj1).date != null ? ((ImageItem) obj1).date : new Date(0);
                Date d2 = ((ImageItem) obj2).date != null ? ((ImageItem) obj2).date : new Date(0);
                return d1.compareTo(d2);
            }
            //sort by display size
            case 3: {
                Size s1 = (Size)obj1;
                Size s2 = (Size)obj2;
                // The areas are multiplied as long so a large product cannot overflow int. For
                // example, 1920x1080 (2073600) against 1280x720 (921600) gives 1.
                return Long.signum((long) s1.getWidth() * s1.getHeight() - (long) s2.getWidth() * s2.getHeight());
            }
            default: {
                byte[] b1 = (byte[])obj1;
                byte[] b2 = (byte[])obj2;
                if (b1.length != b2.length) {
                    // A shorter array always sorts first, whatever its contents.
                    return b1.length - b2.length;
                } else {
                    for(int i = 0; i < b1.length; ++i) {
                        byte ib1 = b1[i];
                        byte ib2 = b2[i];
                        if (ib1 != ib2) {
                            // Bytes are compared as signed values, so 0x80 (-128) sorts before
                            // 0x01.
                            return ib1 - ib2;
                        }
                    }

                    return 0;
                }
            }
        }
    }

    public FilterComparator(int mode) {
        this.mode = mode;
    }

    /**
     * The view argument is ignored, and this always gives the condition icon mode.
     */
    public FilterComparator(CameraImportSettingView view) {
        this.mode = 0;
    }
}
