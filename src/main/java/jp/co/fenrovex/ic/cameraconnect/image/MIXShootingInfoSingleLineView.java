package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.fenrovex.ic.ctp.R;

import app.gallery.ItemView;

/**
 * Row view showing one line of shooting info: exposure values, movie audio and format, rating,
 * protect/edit/metadata marks, codec and recording-device icons.
 */
public class MIXShootingInfoSingleLineView extends ItemView {
    public MIXShootingInfoSingleLineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflating with this view as the root must come before the lookups below, because every
        // findViewById searches the children this inflate adds.
        LayoutInflater.from(context).inflate(R.layout.shooting_info_single_line_view, this);
        // Each field is bound once here and never looked up again; if the layout drops an id, the
        // matching field is null and any later use of it fails.
        this.tvImage = (ImageView) findViewById(R.id.shooting_info_single_line_tv_image);
        this.tvText = (TextView) findViewById(R.id.shooting_info_single_line_tv_text);
        this.avImage = (ImageView) findViewById(R.id.shooting_info_single_line_av_image);
        this.avText = (TextView) findViewById(R.id.shooting_info_single_line_av_text);
        this.isoImage = (ImageView) findViewById(R.id.shooting_info_single_line_iso_image);
        this.isoText = (TextView) findViewById(R.id.shooting_info_single_line_iso_text);
        this.compImage = (ImageView) findViewById(R.id.shooting_info_single_line_comp_image);
        this.compText = (TextView) findViewById(R.id.shooting_info_single_line_comp_text);
        this.movieAudioChImage = (ImageView) findViewById(R.id.shooting_info_single_line_movie_audio_ch_image);
        this.movieAudioChText = (TextView) findViewById(R.id.shooting_info_single_line_movie_audio_ch_text);
        this.movieFormatText = (TextView) findViewById(R.id.shooting_info_single_line_movie_format_text);
        this.ratingImage = (ImageView) findViewById(R.id.shooting_info_single_line_rating_image);
        this.protectView = (ImageView) findViewById(R.id.shooting_info_single_line_protect_view);
        this.imageEditedView = (ImageView) findViewById(R.id.shooting_info_single_line_image_edited_view);
        this.metaView = (ImageView) findViewById(R.id.shooting_info_single_line_meta_view);
        this.metaEditedView = (ImageView) findViewById(R.id.shooting_info_single_line_meta_edited_view);
        this.movieProxyView = (ImageView) findViewById(R.id.shooting_info_single_line_movie_proxy_view);
        this.movieChunkView = (ImageView) findViewById(R.id.shooting_info_single_line_movie_chunk_view);
        this.codecH264View = (ImageView) findViewById(R.id.shooting_info_single_line_movie_codec_h264_view);
        this.codecHevcView = (ImageView) findViewById(R.id.shooting_info_single_line_movie_codec_hevc_view);
        this.codecXfAvcView = (ImageView) findViewById(R.id.shooting_info_single_line_movie_codec_xf_avc_view);
        this.codecXfHevcView = (ImageView) findViewById(R.id.shooting_info_single_line_movie_codec_xf_hevc_view);
        this.recordCameraView = (ImageView) findViewById(R.id.shooting_info_single_line_record_camera_view);
        this.recordSmartphoneView = (ImageView) findViewById(R.id.shooting_info_single_line_record_smartphone_view);
    }
}
