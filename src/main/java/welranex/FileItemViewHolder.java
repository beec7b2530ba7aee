/*
 * Caches the name text, check icon, check order text and delete button of one row in the word
 * replace file list, looked up by id from the row view handed to the constructor.
 */
package welranex;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.fenrovex.ic.ctp.R;

/** 単語置き換え用ViewHolder */
public class FileItemViewHolder extends RecyclerView.ViewHolder {
    /** ファイル名 */
    public final TextView nameText;
    /** チェックボックス */
    public final ImageView checkIcon;
    /** チェック順番 */
    public final TextView orderText;
    /** 削除ボタン */
    public final ImageView deleteButton;

    /**
     * コンストラクタ
     * @param view 生成したビュー
     */
    public FileItemViewHolder(View view) {
        // The base constructor must run first; each lookup yields null if the row layout lacks
        // that id.
        super(view);
        // ファイル名
        nameText = (TextView)view.findViewById(R.id.word_replace_file_list_name);
        // チェックボックス
        checkIcon = (ImageView)view.findViewById(R.id.word_replace_file_list_check);
        // チェック順番
        orderText = (TextView)view.findViewById(R.id.word_replace_file_list_check_order);
        // 削除ボタン
        deleteButton = (ImageView)view.findViewById(R.id.word_replace_file_list_delete_btn);
    }
}
