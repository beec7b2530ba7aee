/*
 * Holds the views and state that LogPanelClickListener acts on: the list and its adapter, the
 * container its default mode hides, and the optional close callback that decides how the panel is
 * removed.
 */
package app.transfer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class LogPanelView extends RelativeLayout {
    public TextView titleView;
    public RelativeLayout container;
    public ListView listView;
    public View footerView;
    public View emptyView;
    public TransferStateListener closeCallback;

    public LogListAdapter adapter;

    public LogPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCloseCallback(TransferStateListener callback) {
        this.closeCallback = callback;
    }
}
