/*
 * Builds a help text chosen by type and shows it through the owner view's help dialog. Type 0
 * lists the model names of two groups, under the IPTC and newsmeta sub-titles. Type 1 starts with
 * the date-time auto-sync explanation, and any other type starts with the MAC-address QR
 * explanation. Each of those two is followed by the information title and a preformatted message
 * list.
 */
package app.callback;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.camera.CameraModels;
import jp.co.fenrovex.ic.ctp.R;

public final class HelpTextClickListener implements View.OnClickListener {
    public final int type ;

    public final CameraLinkageSelectionView owner;

    public final Context ctx ;

    public HelpTextClickListener(CameraLinkageSelectionView owner, Context context, int n) {
        this.type = n;
        this.owner = owner;
        this.ctx = context;
    }

    @Override
    public void onClick(View p0) {

        String msg;

        switch (this.type) {
            case 0:

                // sb is declared under case 0 but shares the whole switch block's scope, so the
                // later cases reuse the name and assign a fresh buffer before appending.
                StringBuffer sb = new StringBuffer();
                sb.append(owner.getResources().getString(R.string.str_metadata_preset_edit_information_title)).append("\n");
                StringBuilder sb2 = new StringBuilder();
                ArrayList<String> modelList = CameraModels.getModelNamesFor(1);

                sb2.append(owner.getResources().getString(R.string.str_metadata_preset_edit_information_sub_title_iptc));
                // Each model becomes its own indented line starting with a dash; an empty list
                // leaves the sub-title alone on its line.
                for (String model : modelList) {
                    sb2.append("\n").append("\t - ").append(model);
                }

                ArrayList<String> modelList1 = CameraModels.getModelNamesFor(2);
                // A blank line separates the second group's sub-title from the first group's last
                // model.
                sb2.append("\n\n").append(owner.getResources().getString(R.string.str_metadata_preset_edit_information_sub_title_newsmeta));

                for (String model : modelList1) {
                    sb2.append("\n").append("\t - ").append(model);
                }

                sb.append(sb2.toString()).append("\n\n");
                msg = sb.toString();

                break;

            case 1:
                sb = new StringBuffer();
                sb.append(owner.getResources().getString(R.string.str_camera_setting_auto_sync_datetime_explanation)).append("\n\n");

                // formatMessageList is asked for 3 here and for 4 in the default case; its text
                // follows the information title and ends with a blank line.
                String s = CameraLinkageSelectionView.formatMessageList(3);
                sb.append(owner.getResources().getString(R.string.str_metadata_preset_edit_information_title)).append("\n");
                sb.append(s).append("\n\n");

                msg = sb.toString();

                break;

            default:
                sb = new StringBuffer();
                sb.append(owner.getResources().getString(R.string.str_camera_setting_camera_mac_addr_qr_explanation)).append("\n\n");

                String s1 = CameraLinkageSelectionView.formatMessageList(4);
                sb.append(owner.getResources().getString(R.string.str_metadata_preset_edit_information_title)).append("\n");
                sb.append(s1).append("\n\n");

                msg = sb.toString();

                break;
        }

        this.owner.showHelpDialog(this.ctx, msg);
    }
}
