/*
 * AppCompatActivity counterpart of BaseActivity with the same lifecycle pairing. Resuming installs
 * a DispatchConsumer on TransferQueue.INSTANCE and clears keep-screen-on once all transfers have
 * finished. Pausing sets the listener back to null.
 */
package app.camera;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.SettingType;
import app.scene.AppLaunchHelper;
import app.share.DispatchConsumer;
import app.transfer.TransferQueue;

/**
 * 各AcitivtyのCompatBaseクラス
 * 汎用機能を継承で提供する
 */
public abstract class BaseCompatActivity extends AppCompatActivity {

    /**
     * 内部オブジェクト参照
     */
    public final SettingType helper;

    /**
     * コンストラクタ
     */
    public BaseCompatActivity() {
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
		// Cleared unconditionally, even if a different activity installed the current listener.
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
        // Overwrites whatever listener was registered before, so the last resumed activity wins.
        manager.listener = new DispatchConsumer(4, this);

		// 全転送終了しているときのみ
		if (manager.allFinished())
		{
			// スクリーンオン解除
			AppLaunchHelper helper = AppLaunchHelper.getInstance();
			// Keep-screen-on is only released here when nothing is left to transfer.
			helper.setKeepScreenOn(this, false);
		}
    }
}
