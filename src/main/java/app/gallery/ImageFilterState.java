/*
 * Mutable holder of gallery listing settings, ascending by shooting date unless changed.
 */
package app.gallery;

import java.util.ArrayList;

public final class ImageFilterState {
    public ArrayList files;
    public boolean ascending = true;
    public ImageDateSort dateType = ImageDateSort.SHOOTING_DATE;
    public String searchText;
    public int sortMode;
}
