/*
 * Shows one of two help texts through the metadata setting view's help dialog. Mode 0 shows a
 * fixed editing-information string. Mode 1 and every other mode build a longer text with a preset
 * section, a caption template section, and the metadata items the template corresponds to, one
 * line per metadata type.
 */
package app.callback;

import android.content.Context;
import android.view.View;

import java.util.Locale;

import jp.co.fenrovex.ic.ctp.R;

public final class IptcInfoClickListener implements View.OnClickListener {
    public final int mode;

    public final MetadataSettingView owner;

    public final Context ctx;

    public IptcInfoClickListener(MetadataSettingView metadataSettingView, Context context, int m) {
        this.mode = m;
        this.owner = metadataSettingView;
        this.ctx = context;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        MetadataSettingView metadataSettingView;
        String message;
        switch (this.mode) {
            case 0:
                metadataSettingView = this.owner;
                message = metadataSettingView.getResources().getString(R.string.str_iptc_display_editing_information);
                break;
            // Case 1 falls through to default, so any unknown mode also gets the long text.
            case 1:
            default:
                // Each section has an angle-bracketed title, a description, and a max-save-count
                // sentence formatted with the section title and the limit 1000; Locale.US keeps
                // that number in ASCII digits whatever the device locale.
                StringBuffer captionHelp = new StringBuffer()
                        .append("< " + owner.getResources().getString(R.string.str_iptc_preset) + " >").append("\n\n")
                        .append(owner.getResources().getString(R.string.str_iptc_preset_description))
                        .append(String.format(Locale.US,
                                owner.getResources().getString(R.string.str_max_save_count),
                                owner.getResources().getString(R.string.str_iptc_preset),
                                1000))
                        .append("\n\n")
                        // Caption Template
                        .append("< " + owner.getResources().getString(R.string.str_caption_template_view_title) + " >").append("\n\n")
                        .append(owner.getResources().getString(R.string.str_caption_template_description))
                        .append(String.format(Locale.US,
                                owner.getResources().getString(R.string.str_max_save_count),
                                owner.getResources().getString(R.string.str_caption_template_view_title),
                                1000))
                        .append("\n\n")
                        .append(owner.getResources().getString(R.string.str_metadata_setting_caption_template_explanation_corresponding_items))
                        .append("\n")
                        .append(" - " + owner.getResources().getString(R.string.str_metadata_preset_edit_information_sub_title_iptc) + ": " + owner.getResources().getString(R.string.str_iptc_setting_caption)).append("\n")
                        .append(" - " + owner.getResources().getString(R.string.str_metadata_preset_edit_information_sub_title_newsmeta) + ": " + owner.getResources().getString(R.string.str_mix_meltefen_setting_description));
                metadataSettingView = this.owner;
                message = captionHelp.toString();
                break;
        }
        // Both branches set metadataSettingView to the same owner, so the dialog always opens from
        // that view with the stored context.
        metadataSettingView.showHelpDialog(this.ctx, message);
    } // end function onClick
}
