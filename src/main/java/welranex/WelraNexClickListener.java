/*
 * Handles the list screen's back and add buttons, picked by id. Back closes the add screen when it
 * is visible, otherwise runs the list's close callback. Add refuses once 50 entries exist;
 * otherwise it builds an add screen from a second WelraNexListView whose fields take other roles:
 * adapter holds the draft setting, items the delimiter field, emptyView the file button,
 * settingView the save button and callback a FileSelectCallback pointing back at the list. The add
 * screen is then laid over the list at full size and kept in the list's settingView.
 */
package welranex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog.EditorActionHandler;
import app.metadata.preset.TextInputWatcher;
import app.meltefen.mix.FocusChangeListener;

import java.util.ArrayList;

import jp.co.fenrovex.ic.cameraconnect.common.MIXSelectionLayoutItem;
import jp.co.fenrovex.ic.ctp.R;

/** 単語置き換えクリックリスナー */
public class WelraNexClickListener implements View.OnClickListener {
    /** クリック種類ID */
    public final int id;
    /** 親ビュー */
    public final WelraNexListView listView;

    /** コンストラクタ */
    public WelraNexClickListener(WelraNexListView view, int clickId) {
        id = clickId;
        listView = view;
    }

    @Override
    public void onClick(View view) {
        switch (id) {
            // reload(false) on the add screen reaches this list through its callback and removes
            // the overlay without reloading.
            case 0:
                // 戻るボタン

                // 設定ビュー表示中の場合は設定ビューを閉じる
                if (listView.settingView != null && listView.settingView.getVisibility() == View.VISIBLE) {
                    ((WelraNexListView)listView.settingView).reload(false);
                }
                // ビューを閉じる
                else if (listView.callback != null) {
                    ((Runnable)listView.callback).run();
                }
                break;

            default:
                // 追加ボタン

                if (((ArrayList)listView.items).size() >= 50) {
                    // The count is taken before saving, so with 49 entries one more may be added,
                    // giving 50.
                    String msg = listView.getContext().getString(R.string.str_msg_word_replace_file_registration_limit, 50);
                    listView.showMessage(msg);
                    return;
                }

                // 設定ビューを生成
                Context context = listView.getContext();
                // Unlike the FileSelectCallback made for file results, this one wraps the list
                // screen, and reload uses it only to find that parent.
                FileSelectCallback callback = new FileSelectCallback(listView);
                // The Context constructor sets id 1, which turns on focus clearing on touch, and
                // leaves the other fields for the lines below.
                WelraNexListView settingView = new WelraNexListView(context);
                settingView.callback = callback;

                // 追加ビューセットアップ
                LayoutInflater.from(settingView.getContext()).inflate(R.layout.word_replace_setting_view, settingView, true);
                // 閉じるボタン
                TextView closeBtn = (TextView)settingView.findViewById(R.id.word_replace_setting_close_btn);
                closeBtn.setOnClickListener(new WelraNexActionListener(settingView, 0));
                // 保存ボタン
                settingView.settingView = (Button)settingView.findViewById(R.id.word_replace_setting_save_btn);
                settingView.settingView.setOnClickListener(new WelraNexActionListener(settingView, 1));

                // 設定内容初期化
                WelraNexSetting setting = new WelraNexSetting();
                // Empty strings rather than null, because updateSaveButton calls isEmpty on
                // fileName and delimiter; enabledOrder -1 marks the order as unassigned, so with
                // enabled orders 1 and 2 stored, reload gives this entry 3.
                setting.fileName = "";
                setting.text = "";
                setting.delimiter = "";
                setting.enabled = true;
                setting.enabledOrder = -1;
                setting.options = null;
                settingView.adapter = setting;

                // ファイル選択ボタン
                settingView.emptyView = (MIXSelectionLayoutItem)settingView.findViewById(R.id.word_replace_setting_file);
                ((MIXSelectionLayoutItem)settingView.emptyView).setContentText((CharSequence)"");
                // Id 2 falls to the default branch of WelraNexActionListener, which opens file
                // selection.
                settingView.emptyView.setOnClickListener(new WelraNexActionListener(settingView, 2));

                // 区切り文字入力欄
                settingView.items = (EditText)settingView.findViewById(R.id.word_replace_setting_delimiter);
                ((EditText)settingView.items).setText((CharSequence)"");
                settingView.applyTextColor((EditText)settingView.items, false);
                ((EditText)settingView.items).setOnFocusChangeListener(new FocusChangeListener(5, settingView));
                ((EditText)settingView.items).setOnEditorActionListener(new EditorActionHandler(settingView, 3));
                ((EditText)settingView.items).addTextChangedListener(new TextInputWatcher(settingView, 2));

                // 保存ボタンの有効 / 無効を判定
                settingView.updateSaveButton();

                // 追加ビュー表示
                listView.settingView = settingView;
                ((ConstraintLayout) listView.findViewById(R.id.word_replace_file_list_view)).addView(listView.settingView, new FrameLayout.LayoutParams(-1, -1));
                break;
        }
    }
}
