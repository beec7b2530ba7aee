/*
 * Orders gallery entries by date for sorting. Mode 0 compares image items by the date chosen by
 * the manager's group mode, and any other mode compares filter groups by a date parsed from their
 * search text. Both results are reversed when the manager's sort order is descending.
 */
package app.gallery;

import java.util.Comparator;
import java.util.Date;

import app.camera.ImageItem;

/**
 * マルチビューのアイテムをソートする
 */
public final class SortComparator implements Comparator {
    
    /**
     * 0 casts both arguments to ImageItem and anything else casts them to ImageFilterState, so the
     * list being sorted must hold the matching type.
     */
    public final int   n_Index;
    public final LocalImageManager mgr;

    /**
     * Constructor
     */
    public SortComparator(LocalImageManager mgr, int nIndex) {
            n_Index = nIndex;
            this.mgr = mgr;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {

            int ret = 0;

            switch (n_Index) {
                    case 0:
                            ImageItem item_lhs = (ImageItem) lhs;
                            ImageItem item_rhs = (ImageItem) rhs;
                            
                    		// Missing dates stay at epoch zero, so undated items sort as oldest. A
                    		// group mode other than the two handled leaves both dates at zero, and
                    		// every pair then compares equal.
                    		Date d1 = new Date(0);
                    		Date d2 = new Date(0);
                    		
                            
                            // Shooting date is preferred and file date is the fallback;
                            // imported-date mode has no fallback.
                            if(mgr.groupMode == ImageDateSort.SHOOTING_DATE){
                            	if(item_lhs.shootingDate != null)
                            		d1 = item_lhs.shootingDate;
                            	else if(item_lhs.fileDate != null) {
                            		d1 = item_lhs.fileDate;
                            	}
                            	if(item_rhs.shootingDate != null)
                            		d2 = item_rhs.shootingDate;
                            	else if(item_rhs.fileDate != null) {
    								d2 = item_rhs.fileDate;
                            	}
                            }
                            else if(mgr.groupMode == ImageDateSort.IMPORTED_DATE){
                            	if(item_lhs.importedDate != null)
                            		d1 = item_lhs.importedDate;
                            	if(item_rhs.importedDate != null)
                            		d2 = item_rhs.importedDate;
                            }

                            int dateCompare = d1.compareTo(d2);
                            // Descending negates the result: a dated item against an undated one
                            // compares positive in ascending order and negative in descending, so
                            // it comes first.
                            ret = mgr.sortOrder == LocalImageOrderType.DESCENDING ? (dateCompare * -1) : dateCompare;
                            break;

                    default:
                            ImageFilterState filter_lhs = (ImageFilterState) lhs;
                            ImageFilterState filter_rhs = (ImageFilterState) rhs;
                            Date df1 = new Date(0);
                            Date df2 = new Date(0);
                            // A null search text keeps epoch zero, the same as a missing item
                            // date, so such groups sort as oldest.
                            if(filter_lhs.searchText != null){
                            	df1 = LocalImageManager.parseDate(filter_lhs.searchText);
                            }
                            if(filter_rhs.searchText != null){
                            	df2 = LocalImageManager.parseDate(filter_rhs.searchText);
                            }
                            int dateCompare2 = df1.compareTo(df2);
                            ret = mgr.sortOrder == LocalImageOrderType.DESCENDING ? (dateCompare2 * -1) : dateCompare2;
                            break;
            }

            return ret;
    }
}
