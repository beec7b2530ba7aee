/*
 * Inflates the single-line shooting-info layout into this view and binds each image and text child
 * to a field inherited from ItemView. Whatever fills those fields therefore fills this one-line
 * row.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.fenrovex.ic.ctp.R;

import app.gallery.ItemView;

public class MIXShootingInfoSingleLineView extends ItemView {
    public MIXShootingInfoSingleLineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // With this as the root, the layout's children are attached directly under this view. The
        // findViewById calls below depend on that, so they must run after the inflate.
        LayoutInflater.from(context).inflate(R.layout.shooting_info_single_line_view, this);
        this.titleIcon = (ImageView) findViewById(R.id.shooting_info_single_line_tv_image);
        this.titleText = (TextView) findViewById(R.id.shooting_info_single_line_tv_text);
        this.fNumberIcon = (ImageView) findViewById(R.id.shooting_info_single_line_av_image);
        this.fNumberText = (TextView) findViewById(R.id.shooting_info_single_line_av_text);
        // The ISO image and text go into the extra2 fields and the compensation pair into the
        // extra1 fields, so the slot numbers follow this mapping.
        this.extraIcon2 = (ImageView) findViewById(R.id.shooting_info_single_line_iso_image);
        this.extraText2 = (TextView) findViewById(R.id.shooting_info_single_line_iso_text);
        this.extraIcon1 = (ImageView) findViewById(R.id.shooting_info_single_line_comp_image);
        this.extraText1 = (TextView) findViewById(R.id.shooting_info_single_line_comp_text);
        this.infoIcon = (ImageView) findViewById(R.id.shooting_info_single_line_movie_audio_ch_image);
        this.infoText = (TextView) findViewById(R.id.shooting_info_single_line_movie_audio_ch_text);
        // The movie format slot binds only a text field here, with no icon.
        this.extraText = (TextView) findViewById(R.id.shooting_info_single_line_movie_format_text);
        // From here on only images are bound: rating, protect and edit markers, then metadata,
        // movie proxy, chunk and codec markers, then the two recording-device markers.
        this.typeIcon = (ImageView) findViewById(R.id.shooting_info_single_line_rating_image);
        this.lockIcon = (ImageView) findViewById(R.id.shooting_info_single_line_protect_view);
        this.badgeIcon = (ImageView) findViewById(R.id.shooting_info_single_line_image_edited_view);
        this.rawBadge = (ImageView) findViewById(R.id.shooting_info_single_line_meta_view);
        this.jpegBadge = (ImageView) findViewById(R.id.shooting_info_single_line_meta_edited_view);
        this.hdrBadge = (ImageView) findViewById(R.id.shooting_info_single_line_movie_proxy_view);
        this.ppBadge = (ImageView) findViewById(R.id.shooting_info_single_line_movie_chunk_view);
        this.avcBadge = (ImageView) findViewById(R.id.shooting_info_single_line_movie_codec_h264_view);
        this.hevcBadge = (ImageView) findViewById(R.id.shooting_info_single_line_movie_codec_hevc_view);
        this.avcHdrBadge = (ImageView) findViewById(R.id.shooting_info_single_line_movie_codec_xf_avc_view);
        this.hevcHdrBadge = (ImageView) findViewById(R.id.shooting_info_single_line_movie_codec_xf_hevc_view);
        this.badgeTwo = (ImageView) findViewById(R.id.shooting_info_single_line_record_camera_view);
        this.badgeOne = (ImageView) findViewById(R.id.shooting_info_single_line_record_smartphone_view);
    }
}
