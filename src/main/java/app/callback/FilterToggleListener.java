package app.callback;

import app.gallery.OnStateChangedListener;

//Set flags to allow/deny images during import
public final class FilterToggleListener implements OnStateChangedListener {
    /**
     * 0 stands for the movie item, 1 for the audio item, and any other value for the still image item.
     */
    public final int type;
    public final ImageFilterFlagsView owner;

    @Override
    public void onStateChanged(boolean isChecked) {
        ImageFilterFlagsView flagsView;
        switch (this.type) {
            case 0:
                flagsView = this.owner;
                // Each masked bit is paired with one filter item. The three masks together make
                // 0x40100001, the set that updateFilterFlag checks.
                flagsView.updateFilterFlag(1048576L, flagsView.movieItem, isChecked);
                break;
            case 1:
                flagsView = this.owner;
                flagsView.updateFilterFlag(1073741824L, flagsView.audioItem, isChecked);
                break;
            default:
                flagsView = this.owner;
                flagsView.updateFilterFlag(1L, flagsView.stillImageItem, isChecked);
        }

    }

    public FilterToggleListener(ImageFilterFlagsView owner, int type) {
        this.type = type;
        this.owner = owner;
    }
}
