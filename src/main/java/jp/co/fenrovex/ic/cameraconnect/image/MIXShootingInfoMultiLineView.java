/*
 * Inflates the multi-line shooting info layout into this item view and binds its icons and texts
 * to fields that are assigned here but declared in ItemView.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import app.gallery.ItemView;

import jp.co.fenrovex.ic.ctp.R;

public class MIXShootingInfoMultiLineView extends ItemView {

    /**
     * @param context コンテキスト
     * @param attrs   属性一覧
     */
    public MIXShootingInfoMultiLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the views first, so each findViewById below finds
        // them.
        LayoutInflater.from(context).inflate(R.layout.shooting_info_multi_line_view, this);
        
        titleIcon = findViewById(R.id.shooting_info_multi_line_tv_image);
        titleText = findViewById(R.id.shooting_info_multi_line_tv_text);
        
        fNumberIcon = findViewById(R.id.shooting_info_multi_line_av_image);
        fNumberText = findViewById(R.id.shooting_info_multi_line_av_text);
        
        // The iso views go to extraIcon2/extraText2, and the comp views go to
        // extraIcon1/extraText1.
        extraIcon2 = findViewById(R.id.shooting_info_multi_line_iso_image);
        extraText2 = findViewById(R.id.shooting_info_multi_line_iso_text);
        extraIcon1 = findViewById(R.id.shooting_info_multi_line_comp_image);
        extraText1 = findViewById(R.id.shooting_info_multi_line_comp_text);

        infoIcon = findViewById(R.id.shooting_info_multi_line_movie_audio_ch_image);
        infoText = findViewById(R.id.shooting_info_multi_line_movie_audio_ch_text);   // 音声の詳細を表示

        // The movie format binds only a text view, with no icon.
        extraText = findViewById(R.id.shooting_info_multi_line_movie_format_text);

        // typeIcon receives the rating image.
        typeIcon = findViewById(R.id.shooting_info_multi_line_rating_image);
        lockIcon = findViewById(R.id.shooting_info_multi_line_protect_view);
        badgeIcon = findViewById(R.id.shooting_info_multi_line_image_edited_view);

        // rawBadge and jpegBadge receive the meta and meta-edited views; the next two fields
        // receive the movie proxy and chunk views.
        rawBadge = findViewById(R.id.shooting_info_multi_line_meta_view);
        jpegBadge = findViewById(R.id.shooting_info_multi_line_meta_edited_view);

        hdrBadge = findViewById(R.id.shooting_info_multi_line_movie_proxy_view);
        ppBadge = findViewById(R.id.shooting_info_multi_line_movie_chunk_view);

        // H.264 対応
        avcBadge = findViewById(R.id.shooting_info_multi_line_movie_codec_h264_view);

        // HEVC 対応
        hevcBadge = findViewById(R.id.shooting_info_multi_line_movie_codec_hevc_view);
        // The xf_avc and xf_hevc codec views go to the fields named for HDR.
        avcHdrBadge = findViewById(R.id.shooting_info_multi_line_movie_codec_xf_avc_view);
        hevcHdrBadge = findViewById(R.id.shooting_info_multi_line_movie_codec_xf_hevc_view);

        // badgeTwo receives the record-camera view, and badgeOne receives the record-smartphone
        // view.
        badgeTwo = findViewById(R.id.shooting_info_multi_line_record_camera_view);
        badgeOne = findViewById(R.id.shooting_info_multi_line_record_smartphone_view);
    }
}
