/*
 * Handles the add screen's buttons by id: 0 closes it without saving, 1 appends the draft setting
 * to a copy of the stored list, saves that list and reloads the list screen, and any other id
 * starts file selection whose result goes to a FileSelectCallback.
 */
package welranex;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import app.media.MediaScanner;

/** 単語置き換えアクションリスナー */
public class WelraNexActionListener implements View.OnClickListener {
    /** アクション種類ID */
    public final int id;
    /** 親ビュー */
    public final WelraNexListView listView;

    /** コンストラクタ */
    public WelraNexActionListener(WelraNexListView view, int actionID) {
        id = actionID;
        listView = view;
    }

    @Override
    public void onClick(View view) {
        switch (id) {
            case 0:
                // 閉じるボタン

                // 設定ビューを閉じる
                listView.reload(false);
                break;
            case 1:
                // 保存ボタン

                SettingStore storage = SettingStore.INSTANCE;
                WelraNexListView layoutView = listView;
                WelraNexSetting setting = (WelraNexSetting)layoutView.adapter;
                // The draft joins at the end with enabledOrder -1; reload(true) then assigns it
                // the next free number.
                ArrayList list = storage.copySettings();
                list.add(setting);
                // 設定を保存
                storage.save(list);

                // リストをリロード
                layoutView.reload(true);
                break;
            default:
                // ファイル選択ボタン

                // ファイル選択ダイアログを開く
                MediaScanner mediaScanner = MediaScanner.instance;
                // The view's context must be an Activity; the same code 11 goes to both calls.
                Activity activity = (Activity)listView.getContext();
                mediaScanner.attach(activity, 11, new FileSelectCallback(listView));
                MediaScanner.notifyStoragePermissionResult(listView.getContext().getApplicationContext(), 11);
                break;
        }
    }
}
