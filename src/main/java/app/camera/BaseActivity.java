/*
 * Base activity that holds the shared TransferQueue listener while it is in the foreground.
 * onResume installs a DispatchConsumer bound to this activity, and turns keep-screen-on off once
 * every transfer has finished. onPause clears the listener again.
 */
package app.camera;

import android.app.Activity;

import app.analytics.SettingType;
import app.scene.AppLaunchHelper;
import app.share.DispatchConsumer;
import app.transfer.TransferQueue;

/**
 * 各AcitivtyのBaseクラス
 * 汎用機能を継承で提供する
 * Activityクラスのサブクラスであるとする
 */
public abstract class BaseActivity extends Activity {

    /**
     * 内部オブジェクト参照
     */
    public final SettingType helper;

    /**
     * コンストラクタ
     */
    public BaseActivity() {
        helper = new SettingType(13);
    }

    /**
     * ポーズ時処理
     * トランスファーモードリスナ登録解除
     */
	@Override
    public void onPause()
    {
        super.onPause();

		final SettingType h = helper;
		h.getClass(); // null check

        // トランスファーモードリスナ登録解除
        TransferQueue manager = TransferQueue.INSTANCE;
		// Cleared unconditionally, whichever activity set the current listener.
		manager.listener = null;

    }
    /**
     * レジューム時処理
     * トランスファーモードリスナ登録
     */
	@Override
    public void onResume()
    {
        super.onResume();

        // トランスファーモードリスナ登録
		final SettingType h = helper;
		h.getClass();
        TransferQueue manager = TransferQueue.INSTANCE;
        // Replaces any listener another activity installed, so the most recently resumed activity
        // holds the slot.
        manager.listener = new DispatchConsumer(4, this);

		// 全転送終了しているときのみ
		if (manager.allFinished())
		{
			// スクリーンオン解除
			AppLaunchHelper helper = AppLaunchHelper.getInstance();
			// Only reached when allFinished() is true; while transfers remain, the screen flag is
			// left as it is.
			helper.setKeepScreenOn(this, false);
		}
    }
}
