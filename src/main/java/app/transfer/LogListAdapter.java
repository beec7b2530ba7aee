/*
 * Shows ItemGroup records as rows that each carry one file name. getView reuses a recycled row
 * when it gets one and labels it with the local path of the record's first TransferTask, or "??"
 * when the record holds no tasks. It reads its own items, inflater and layoutId fields, not the
 * list given to the superclass, so these must be set before the list is shown.
 */
package app.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.fenrovex.ic.ctp.R;

public final class LogListAdapter extends ArrayAdapter {
    public ArrayList items;
    public LayoutInflater inflater;

    public int layoutId;

    public LogListAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = this.inflater.inflate(this.layoutId, null);
        }

        ItemGroup record = (ItemGroup) this.items.get(position);
        String name = !record.items.isEmpty() ? ((TransferTask) record.items.get(0)).localPath : "??";

        ((TextView)convertView.findViewById(R.id.log_list_recode_file_name_txt)).setText(name);
        return convertView;
    }
}
