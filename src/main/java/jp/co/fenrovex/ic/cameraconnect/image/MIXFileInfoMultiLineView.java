/*
 * Multi-line file entry view. It inflates its own layout into itself and points the item fields
 * inherited from FileItemView at the views in that layout. The base class can then fill in the
 * name, date, size, duration and the imported and uploaded status icons.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import app.gallery.FileItemView;

import jp.co.fenrovex.ic.ctp.R;

/**
 * ファイル情報ビュー（複数行）
 */
public class MIXFileInfoMultiLineView extends FileItemView {

    /**
     * コンストラクタ
     * @param context   コンテキスト
     * @param attrs     アトリビュート
     */
    public MIXFileInfoMultiLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Because this view is passed as the root, inflate attaches the layout to it and returns
        // the root, so the lookups below search this view's children.
        View file_info_view = inflater.inflate(R.layout.file_info_multi_line_view, this);

        nameText = file_info_view.findViewById(R.id.file_info_multi_line_file_name_text);
        dateText = file_info_view.findViewById(R.id.file_info_multi_line_file_date_text);
        sizeText = file_info_view.findViewById(R.id.file_info_multi_line_file_size_text);
        // The duration area and duration text go into the generic infoLayout and detailText
        // fields. The imported and uploaded status views go into lockIcon and statusIcon. An id
        // missing from the layout leaves its field null.
        infoLayout = file_info_view.findViewById(R.id.file_info_multi_line_file_duration_area);
        detailText = file_info_view.findViewById(R.id.file_info_multi_line_file_duration_text);
        lockIcon = file_info_view.findViewById(R.id.file_info_multi_line_imported_status_view);
        statusIcon = file_info_view.findViewById(R.id.file_info_multi_line_uploaded_status_view);
    }
}
