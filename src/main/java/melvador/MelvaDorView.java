/*
 * Custom layout for recording an audio memo on the displayed image. It holds the image item, memo,
 * widgets, activity, elapsed-second counter and timer, which MemoClickListener, MemoUiTask and
 * ElapsedTimerTask read and change. stopMelvaDor stops the manager's recording with a completion
 * callback, cancels the tick timer and posts the stopped-state UI update. closeMelvaDor does the
 * same, then turns keep-screen-on off. When a command handler is set, it also removes the local
 * image activity's overlay and dismisses the audio memo state message.
 */
package melvador;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.AgreementCallback;
import app.camera.ImageItem;
import app.camera2.CommandHandler;
import app.gallery.LocalImageUpdater;
import app.message.MessageId;
import app.meltefen.mix.MessageBus;
import app.scene.AppLaunchHelper;
import app.concurrent.ActionRunnable;

import java.util.Timer;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;

public final class MelvaDorView extends RelativeLayout {

	//コンストラクタ
	public MelvaDorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * MemoUiTask compares elapsedSeconds to this value; at 600 or more the limit panel replaces
	 * the record button.
	 */
	protected final static int AUDIO_MEMO_LIMIT_SECONDS = 600;  //10分(10分未満の録音ができる秒数)

	public ImageItem imageItem;				// 表示中の画像アイテム(オーディオメモに使用する)
	public MelvaDorItem currentMemo;		// 画像アイテムに対応する音声メモ情報

	public CommandHandler mixContext;		// 更新時に呼出すコントロール

	public ImageButton recordButton;		// 録音ボタン
	public TextView memoPanel;				// 録音時間が上限に達した時に表示するパネル
	public TextView durationText;			// 音声メモ記録時の経過時間テキスト

	public Activity activity;
	/**
	 * Read by MemoUiTask for the m:ss text and the limit check.
	 */
	public int elapsedSeconds;				// カウント用の変数
	/**
	 * Created and started by MemoUiTask mode 1, and cancelled and cleared in stopMelvaDor.
	 */
	public Timer timer;

	//=========================================================================
	//close Audio memo
	//=========================================================================
	public void closeMelvaDor() {
		// 音声メモ停止
		stopMelvaDor();

		// スリープモード設定
		AppLaunchHelper.getInstance().setKeepScreenOn(activity, false);
		
		// オーバレイビューを削除
		if (mixContext != null) {
			// The handler's target must be a LocalImageUpdater; anything else throws
			// ClassCastException here.
			MIXLocalImageActivity local = ((LocalImageUpdater) mixContext.target).activity;

			if (local.overlayView != null) {
				// update中モーダルビューを削除
				FrameLayout baseView = (FrameLayout) local.findViewById(R.id.local_image_base_view);
				// The overlay is removed from the base view only when it is the topmost child.
				if (baseView.getChildAt(baseView.getChildCount() - 1) == local.overlayView) {
					local.runOnUiThread(new ActionRunnable(local, baseView, 22, false));
				}
				local.clearOverlay();
				// Cleared so a later close skips this block.
				local.overlayView = null;
			}

			// 音声メモ状態変更メッセージの送信
			MessageBus.getDefaultInstance().dismissMessage(MessageId.MSG_ID_IMAGE_AUDIO_MEMO_STATE);
		}
	}
	
	//=========================================================================
	// [public]	stopMelvaDor:	録音停止する
	//=========================================================================
	public void stopMelvaDor() {
		// 録音完了時の処理を設定
		AgreementCallback callback = new AgreementCallback(24, this);

		MelvaDorManager melvaDorMng = MelvaDorManager.INSTANCE;
		// If nothing is recording, this call does nothing, but the timer is still cancelled and
		// the UI is reset below.
		melvaDorMng.stopRecording(callback);

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		//レコード用のIconに変更する
    	activity.runOnUiThread(new MemoUiTask(MelvaDorView.this, 2));
	}
}
