/*
 * Header row for one grid section that shows a title with an item count, an open/closed indicator
 * and a select-all button. Clicks are forwarded with the section number to a SectionHeaderCallback
 * held weakly. refresh rebuilds all three parts from shared state. It uses ImageBrowser sections
 * and selection in browser mode, or LocalImageManager groups in home mode, and reads each shared
 * list under its own lock.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.camera.ImageItem;
import browser.ImageBrowser;
import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

public final class SectionHeaderView extends FrameLayout {
    public WeakReference callbackRef;
    /**
     * The value -1 means no section is bound, and refresh then does nothing.
     */
    public int sectionNo = -1;
    public final boolean homeMode;
    public final TextView titleText;
    public final ImageView openImage;
    public final ImageView selectButton;

    public SectionHeaderView(Context context, boolean homeMode) {
        super(context);
        this.homeMode = homeMode;
        LayoutInflater.from(context).inflate(R.layout.image_header_view, this);
        this.titleText = (TextView) this.findViewById(R.id.image_section_text);
        this.openImage = (ImageView) this.findViewById(R.id.image_section_open_img);
        this.selectButton = (ImageView) this.findViewById(R.id.image_section_select_btn);
        this.setClickable(true);
        // The whole header, the open icon and the select button each get a HeaderClickListener,
        // with codes 0, 1 and 2.
        this.setOnClickListener(new HeaderClickListener(this, 0));
        this.openImage.setClickable(true);
        this.openImage.setOnClickListener(new HeaderClickListener(this, 1));
        this.selectButton.setClickable(true);
        this.selectButton.setOnClickListener(new HeaderClickListener(this, 2));
    }

    public final void onHeaderClicked(View view) {
        // Nothing happens when no callback was set or the callback has been collected.
        WeakReference callbackRef = this.callbackRef;
        if (callbackRef != null) {
            SectionHeaderCallback callback = (SectionHeaderCallback) callbackRef.get();
            if (callback != null) {
                // The select button maps to action 2, while the header body and the open icon both
                // map to 1.
                int action = view.equals(this.selectButton) ? 2 : 1;
                callback.onHeaderAction(action, this.sectionNo, this);
            }
        }

    }

    public final void refresh() {
        int sectionNo = this.sectionNo;
        if (sectionNo != -1) {
            ImageBrowser importManager = ImageBrowser.INSTANCE;
            ArrayList groups = importManager.sections;
            String homeText = null;
            int allSelected = 0;
            String message;
            int items;
            // A stale section number throws IndexOutOfBoundsException inside the lock and leaves a
            // null title with a count of 0.
            if (groups != null) {
                synchronized (groups) {
                    message = null;
                    try {
                        ImageListState state = (ImageListState) importManager.sections.get(sectionNo);
                        message = state.message;
                        items = state.items.size();
                    } catch (IndexOutOfBoundsException e) {
                        items = 0;
                    }
                }
            } else {
                message = null;
                items = 0;
            }

            // The count is appended only to a non-null title with at least one item, for example
            // "Trip (12)".
            if (message != null && items > 0) {
                message = message + " (" + items + ")";
            }

            boolean isOpen = importManager.isSectionExpanded(this.sectionNo);
            // Select-all is offered unless the browser's selectMode is 1.
            boolean isAllSelectable = importManager.selectMode != 1;

            // Home mode overwrites the title, open state and select-all visibility computed above
            // with values taken from the LocalImageManager groups.
            if (this.homeMode) {
                LocalImageManager localImageManager = LocalImageManager.INSTANCE;
                int section = this.sectionNo;
                int fileCount;
                synchronized (localImageManager.groups) {
                    if (!localImageManager.groups.isEmpty()) {
                        try {
                            ImageFilterState group = (ImageFilterState) localImageManager.groups.get(section);
                            // With IMPORTED_DATE grouping the search text is inserted into the
                            // localized imported-on string; otherwise it is shown as it is.
                            homeText = localImageManager.groupMode == ImageDateSort.IMPORTED_DATE
                                    ? String.format(MIXApp.getInstance().getApplicationContext()
                                    .getString(R.string.str_home_section_imported_on), group.searchText) : group.searchText;
                            fileCount = group.files.size();
                        } catch (IndexOutOfBoundsException e) {
                            fileCount = 0;
                        }
                    } else {
                        fileCount = 0;
                    }
                }

                if (homeText != null && fileCount > 0) {
                    message = homeText + " (" + fileCount + ")";
                } else {
                    message = homeText;
                }

                // The lock is taken a second time, so the groups may change between reading the
                // title and reading the open state. A missing section reads as closed.
                synchronized (localImageManager.groups) {
                    isOpen = false;
                    try {
                        isOpen = ((ImageFilterState) localImageManager.groups.get(section)).ascending;
                    } catch (IndexOutOfBoundsException e) {
                        // section no longer exists: shown as closed
                    }
                }
                // Home mode always offers select-all.
                isAllSelectable = true;
            }

            this.setText(message);
            this.setOpenImg(isOpen);
            this.setSelectAllVisible(isAllSelectable);

            // the select-all button is "on" only when every item of the section is selected
            if (isAllSelectable) {
                int section = this.sectionNo;
                if (section >= 0) {
                    if (this.homeMode) {
                        // A null or empty group leaves the button off, and a single item that
                        // fails matchesFilter with code 17 turns it off.
                        List list = LocalImageManager.INSTANCE.getGroup(section);
                        if (list != null && !list.isEmpty()) {
                            allSelected = 1;
                            for (Object item : list) {
                                if (!LocalImageManager.INSTANCE.matchesFilter((ImageItem) item, 17)) {
                                    allSelected = 0;
                                    break;
                                }
                            }
                        }
                    } else {
                        ImageBrowser manager = ImageBrowser.INSTANCE;
                        List list = manager.getSectionItems(section);
                        if (list != null && !list.isEmpty()) {
                            // The section items are copied, and the selection is copied into a
                            // HashSet under the selectedItems lock. Each lookup is then constant
                            // time against one fixed snapshot.
                            ArrayList groupItems = new ArrayList<>(list);
                            synchronized (manager.selectedItems) {
                                HashSet checkedItems = new HashSet<>(manager.selectedItems);
                                allSelected = 1;
                                for (int index = 0; index < groupItems.size(); index++) {
                                    if (!checkedItems.contains(groupItems.get(index))) {
                                        allSelected = 0;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            ImageView selectButton = this.selectButton;
            if (selectButton != null) {
                // The "on" image appears only when the check above set allSelected to 1.
                selectButton.setImageResource(allSelected != 0 ? R.drawable.common_list_header_all_btn_on : R.drawable.common_list_header_all_btn);
            }
        }
    }

    public int getSectionNo() {
        return this.sectionNo;
    }

    /**
     * Returns null when the title view is missing.
     */
    public CharSequence getText() {
        TextView titleText = this.titleText;
        if (titleText != null) {
            return titleText.getText();
        }
        return null;
    }

    /**
     * The callback is stored weakly so the header does not keep it alive, and passing null clears
     * it.
     */
    public void setHeaderActionCallbackRef(SectionHeaderCallback callback) {
        if (callback != null) {
            this.callbackRef = new WeakReference<>(callback);
            return;
        }
        this.callbackRef = null;
    }

    /**
     * The icon's selected state is what shows the section as open or closed.
     */
    public void setOpenImg(boolean isOpen) {
        ImageView openImage = this.openImage;
        if (openImage != null) {
            openImage.setSelected(isOpen);
        }
    }

    public void setSectionNo(int number) {
        this.sectionNo = number;
    }

    public void setSelectAllVisible(boolean isVisible) {
        ImageView selectButton = this.selectButton;
        if (selectButton != null) {
            if (isVisible) {
                selectButton.setVisibility(View.VISIBLE);
                return;
            }
            // INVISIBLE keeps the button's space, so the title does not shift when select-all is
            // hidden.
            selectButton.setVisibility(View.INVISIBLE);
        }
    }

    public void setText(CharSequence text) {
        TextView titleText = this.titleText;
        if (titleText != null) {
            titleText.setText(text);
        }
    }
}
