/*
 * Switch listener bound to one SettingListItem. When settingView.activeInstance is present, it
 * maps item.value through LayoutModes.ordinalOf. For codes 41 and 37 it stores the new checked
 * state under a preference key and commits. Every change, handled or not, then asks the adapter to
 * refresh the list.
 */
package app.camera;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.util.LayoutModes;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingView;

/**
 * 設定一覧のswitchのリスナ
 */
public final class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
	
	public final SettingListAdapter adapter;
	public final SettingListItem item;
    /**
     * SettingListAdapter passes itself for both adapter fields. adapter supplies the settings
     * view, and listAdapter is the one refreshed.
     */
    public final SettingListAdapter listAdapter;


	/**
	 * コンストラクタ
	 *
	 * @param item
	 */
	public SettingSwitchListener(SettingListAdapter outerLocal, SettingListItem item, SettingListAdapter local) {
    	this.adapter = outerLocal;
		this.item = item;
        this.listAdapter = local;
	}

	/**
	 * チェックが変わることへの対応
	 *
	 * @param buttonView ボタン
	 * @param isChecked チェック状態
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		MIXAppSettingView appView = adapter.settingView.activeInstance;
		if (appView == null) {
            // notifyDataSetChangedに末尾で進めるため、ここでは何もしない
		}
        else {
            // item.valueに応じて処理
            int layoutCode = LayoutModes.ordinalOf(item.value);
            // Codes other than 41 and 37 write nothing and only trigger the refresh below.
            switch (layoutCode) {
                case 41:
                {
                    // サブスクテスト用のスイッチ
                    AppSettings settings = AppSettings.INSTANCE;
                    SharedPreferences.Editor editor = settings.editor;
                    if (editor != null) {
                        editor.putBoolean("DEBUG_SUBSCRIPTION_TEST", isChecked);
                        // commit writes synchronously, so the flag is stored before the list
                        // rebinds.
                        settings.editor.commit();
                    }
                }
                    break;

                case 37:
                {
                    // ログ出力のスイッチ
                    AppSettings settings = AppSettings.INSTANCE;
                    SharedPreferences.Editor editor = settings.editor;
                    if (editor != null) {
                        editor.putBoolean("DEBUG_LOG_OUTPUT", isChecked);
                        settings.editor.commit();
                    }
                }
                    break;

                default:
                    break;
            }
        }

        // Runs even with no active view, so every toggle makes the list rebind and re-read the
        // switch states.
        listAdapter.notifyDataSetChanged();

	}
}
