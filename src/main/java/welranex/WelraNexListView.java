/*
 * A ConstraintLayout that serves two screens chosen by constructor. Built with the settings
 * activity it is the list screen: it loads the stored settings, fills missing orders, shows them
 * through a MultiModeListAdapter over items and hosts the add screen as an overlay in settingView.
 * Built with a plain Context it becomes the add screen, whose fields WelraNexClickListener fills
 * with the other meanings the field comments give. reload, updateSaveButton and onDelimiterChanged
 * run on the add screen, while renumberEnabled and assignMissingOrder keep enabledOrder consistent
 * for enabled settings.
 */
package welranex;

import app.camera.AlertDialogHelper;
import app.dialog.ActionClickListener;
import app.metadata.preset.EmptyViewUpdater;
import app.metadata.preset.MultiModeListAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Comparator;

import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.ctp.R;

import androidx.recyclerview.widget.SimpleItemAnimator;

/** 単語置き換え */
public class WelraNexListView extends ConstraintLayout implements DelimiterListener {
    /** アダプタ、設定画面では設定内容 */
    public Object adapter;
    /** リスト表示用データ、設定画面では区切り文字入力欄 */
    public Object items;
    /** 空のときに表示するビュー、設定画面の選択ボタン */
    public View emptyView;
    /** 設定ビュー、設定画面では保存ボタン */
    public View settingView;
    /** コンストラクタ種類ID */
    public final int id;
    /** 閉じるときのコールバック、設定画面ではファイル選択コールバック */
    public Object callback;

    /** コンストラクタ */
    public WelraNexListView(MIXAppSettingActivity context) {
        super(context);
        // id 0 marks the list screen, for which dispatchTouchEvent only passes events on.
        id = 0;
        callback = null;
        items = new ArrayList();
        // settingView starts null because no add screen is open yet.
        settingView = null;

        // ビューレイアウトを指定する
        LayoutInflater.from(this.getContext()).inflate(R.layout.word_replace_file_list_view, this);

        // 戻るボタン
        ((ImageView)this.findViewById(R.id.word_replace_file_list_view_back_btn)).setOnClickListener(new WelraNexClickListener(this, 0));
        // 追加ボタン
        ((ImageView)this.findViewById(R.id.word_replace_file_list_view_add_btn)).setOnClickListener(new WelraNexClickListener(this, 1));
        // ヘルプボタン
        String resId1 = this.getResources().getString(R.string.str_help_word_replace_file_creation_method);
        String resId2 = this.getResources().getString(R.string.str_help_word_replace_file_tsv_txt_description);
        String resId3 = this.getResources().getString(R.string.str_help_word_replace_example_single_line);
        // The help examples are fixed text: a tab-separated line, a line with a third column, and
        // delimited input such as /C1/ or /C1#2/, the same word#index shape that
        // ReplaceKey.toKeyString builds.
        String format1 = String.format(resId3, "C1", "EOS R1");
        String resId4 = this.getResources().getString(R.string.str_help_word_replace_multiple_replacements);
        String resId5 = this.getResources().getString(R.string.str_help_word_replace_method);
        String resId6 = this.getResources().getString(R.string.str_help_word_replace_apply_screen_description);
        String resId7 = this.getResources().getString(R.string.str_help_word_replace_delimited_input_example);
        String format2 = String.format(resId7, "C1", "/");
        String resId8 = this.getResources().getString(R.string.str_help_word_replace_second_replacement_example);
        String helpText = "< " + resId1 + " >\n\n"
                + resId2 + "\n"
                + format1 + "\n\n"
                + "   C1 [tab] EOS R1\n\n"
                + resId4 + "\n\n"
                + "   C1 [tab] EOS R1 [tab] Acme EOS R1 \n\n"
                + "< " + resId5 + " >\n\n"
                + resId6 + "\n"
                + format2 + "\n\n"
                + "   /C1/\n\n"
                + resId8 + "\n\n"
                + "   /C1#2/";
        this.findViewById(R.id.word_replace_file_list_view_help_btn).setOnClickListener(new ActionClickListener(this, 10, helpText));
        // 空リストメッセージ
        this.emptyView = (TextView)this.findViewById(R.id.word_replace_file_list_view_empty_txt);

        // 設定を読み込み
        SettingStore storage = SettingStore.INSTANCE;
        // Load, fill missing orders and write back before display, so no enabled entry shown has a
        // negative order; save also reloads the store's own list.
        ArrayList<WelraNexSetting> settingList = storage.copySettings();
        // 補完
        assignMissingOrder(settingList);
        // 保存
        storage.save(settingList);
        // リストに設定
        ((ArrayList)items).addAll(settingList);

        // RecyclerViewにアダプタを登録
        this.adapter = new MultiModeListAdapter(this, (ArrayList)items);
        RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.word_replace_file_list_view_recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter((MultiModeListAdapter)adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // リスト更新時のアニメーション実行可否を設定
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // With change animations off, item change notifications redraw rows in place instead of
        // cross-fading.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
        }
        ((MultiModeListAdapter)adapter).registerAdapterDataObserver(new EmptyViewUpdater(this));
    }

    public final static int MODE_NONE = 0;
    /** コンストラクタ */
    public WelraNexListView(Context context) {
        // Used for the add screen: no layout is inflated, and the remaining fields stay null until
        // WelraNexClickListener sets them.
        super(context);
        id = 1;
    }

    /** 有効アイテムの順番を振り直す
     * @param view 自身
     * @param items アイテムリスト
     */
    public static void renumberEnabled(WelraNexListView view, ArrayList items) {
        // 有効アイテムのみ抽出
        ArrayList<WelraNexSetting> enabledItems = new ArrayList<>();
        // Only enabled settings are renumbered; disabled ones keep their enabledOrder.
        for (Object obj : (ArrayList<WelraNexSetting>)items) {
            WelraNexSetting setting = (WelraNexSetting)obj;
            if (setting.enabled) {
                enabledItems.add(setting);
            }
        }
        // 順番でソート
        enabledItems.sort(Comparator.comparingInt(new OrderKeyExtractor()));
        // 1から順に付与
        int order = 1;
        // Stable sort then renumbering closes gaps: enabled orders 3, 7, 5 become 1, 3, 2 on the
        // same items, and ties keep list order.
        for (WelraNexSetting setting : enabledItems) {
            setting.enabledOrder = order;
            order++;
        }
    }

    /** enabledOrderが負のアイテムに対して順番を補完する
     * @param items アイテムリスト
     */
    public static void assignMissingOrder(ArrayList items) {
        ArrayList<WelraNexSetting> settings = (ArrayList<WelraNexSetting>)items;
        // Start from 0 so that with no positive order the first missing one gets 1.
        int maxOrder = 0;
        // 最大順番取得
        for (WelraNexSetting setting : settings) {
            if (setting.enabled) {
                maxOrder = Math.max(maxOrder, setting.enabledOrder);
            }
        }
        // 未設定(負)に対して順番を付与
        for (WelraNexSetting setting : settings) {
            // Missing orders follow the highest one in list order: enabled orders 2, -1, 5, -1
            // become 2, 6, 5, 7; disabled settings are skipped.
            if (setting.enabled && setting.enabledOrder < 0) {
                maxOrder++;
                setting.enabledOrder = maxOrder;
            }
        }
    }

    /** タッチイベントのフォーカス解除（設定画面のみ） */
    public boolean dispatchTouchEvent(MotionEvent motion) {
        // Only on the add screen and on ACTION_DOWN, whose value is 0.
        if (id == 1 && motion.getAction() == 0) {
            View focusView = this.findFocus();
            if (focusView instanceof EditText) {
                // タッチ位置がフォーカスビュー外なら
                Rect rect = new Rect();
                focusView.getGlobalVisibleRect(rect);
                // A touch outside the focused field's visible bounds drops its focus and hides the
                // soft keyboard; the event is still passed on below.
                if (!rect.contains((int)motion.getRawX(), (int)motion.getRawY())) {
                    // フォーカス解除
                    focusView.clearFocus();
                    // ソフトキーボード非表示
                    ((InputMethodManager)this.getContext().getSystemService("input_method")).hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(motion);
    }

    /**
     * リストをリロード
     * @param save false_設定画面削除のみ true_リスト更新
     */
    public void reload(boolean save) {
        // Must be called on the add screen, whose callback is the FileSelectCallback wrapping the
        // list screen.
        WelraNexListView parent = (WelraNexListView) ((FileSelectCallback) callback).listView;
        ArrayList items = (ArrayList)parent.items;
        // Reloading refills missing orders, so a just-saved draft with -1 gets the next number;
        // the list is then saved again and redrawn as a whole.
        if (save) {
            // 設定を読み込み
            items.clear();
            SettingStore storage = SettingStore.INSTANCE;
            ArrayList<WelraNexSetting> settingList = storage.copySettings();
            // 補完
            assignMissingOrder(settingList);
            storage.save(settingList);
            // リストに設定
            items.addAll((ArrayList<WelraNexSetting>)settingList);
            // アダプタ更新
            ((MultiModeListAdapter)parent.adapter).notifyDataSetChanged();
        }
        if (parent.settingView != null) {
            // ビューを削除
            ((ConstraintLayout) parent.findViewById(R.id.word_replace_file_list_view)).removeView((View)parent.settingView);
            // Clearing the field lets the back button run the close callback next time.
            parent.settingView = null;
        }

    }

    /**
     * メッセージ表示
     * @param msg メッセージ
     */
    public void showMessage(String msg) {
        AlertDialogHelper dialog = new AlertDialogHelper(null);
        dialog.show(this.getContext(), 1, (View)null, (String)null, msg, R.string.str_common_ok, 0, true, false);
        dialog.showDialog();
    }

    /**
     * テキスト入力欄の色を設定
     * @param editText 入力欄
     * @param edited true_入力中または値あり
     */
    public void applyTextColor(EditText editText, boolean edited) {
        // edited takes precedence over the enabled state when choosing the colour.
        if (edited) {
            // 入力時テキストカラー
            editText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.base_controlparts_editable_text_selected_text));
        } else if (editText.isEnabled()) {
            // 通常時テキストカラー
            editText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.base_controlparts_editable_text_normal_text));
        } else {
            // 無効化時テキストカラー
            editText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.base_controlparts_editable_text_disabled_text));
        }
        // テキスト入力欄の下線を削除
        editText.setBackgroundTintList(ColorStateList.valueOf(0));
    }

    /**
     * 保存ボタンの有効 / 無効を再判定して設定
     * ファイル名、区切り文字のいずれかが未入力の場合は無効化し、それ以外は有効化する
     */
    public void updateSaveButton() {
        boolean insertState = false;
        // Only for the add screen, where settingView is the save button and adapter is the draft,
        // whose fileName and delimiter must be non-null.
        View button = (Button)settingView;
        WelraNexSetting setting = (WelraNexSetting)adapter;
        // Both must be non-empty: a chosen file with an empty delimiter leaves save disabled.
        if (setting != null && !setting.fileName.isEmpty() && !((WelraNexSetting)adapter).delimiter.isEmpty()) {
            insertState = true;
        } else {
            insertState = false;
        }
        button.setEnabled(insertState);
    }

    /** The add screen's delimiter field changed: the draft setting takes it (see updateSaveButton). */
    @Override
    public void onDelimiterChanged(String delimiter) {
        ((WelraNexSetting) adapter).delimiter = delimiter;
        // Re-checking on each change disables save as soon as the field is cleared.
        updateSaveButton();
    }
}
