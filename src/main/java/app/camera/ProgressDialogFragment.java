/*
 * Full-screen processing dialog. showLoginCheck stores the activity, message and close action and
 * shows the fragment, and onCreateDialog builds the Dialog from that state. When the layout has a
 * close button and an action is set, a CallbackTask is posted one second later and the button gets
 * a click listener. A BackKeyListener is attached whenever the button exists. dismiss clears the
 * references and removes any pending timeout before closing.
 */
package app.camera;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.meltefen.mix.ClickListener;
import app.tasks.CallbackTask;
import jp.co.fenrovex.ic.ctp.R;

/**
 * 処理中ダイアログ表示用フラグメントクラス
 */
public class ProgressDialogFragment extends DialogFragment {

	/** 呼び出し元Activityの参照 */
	public WeakReference activityRef = null;
	/** 表示メッセージ */
	public String message = "";
	/** 閉じる操作時に実行する処理 */
	public Runnable dismissAction = null;
	/** ダイアログ */
	public Dialog progressDialog = null;

	// メインハンドラ
	public final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Kept so dismiss can remove the delayed callback from handler before it runs.
	 */
	public CallbackTask timeoutTask = null;

	/**
	 * 初期化
	 */
	public ProgressDialogFragment() {
		super();
	}

	/**
	 * ダイアログ表示
	 * @param currentActivity アクティビティーインスタンス
	 * @param message 表示メッセージ
	 * @param fm フラグメントマネージャ
	 * @param task 閉じる操作時の処理
	 */
	public final void showLoginCheck(Activity currentActivity,
										 String message,
										 FragmentManager fm,
										 CallbackTask task) {
		// Held weakly so the fragment does not keep the activity alive; onCreateDialog reads it
		// back as the dialog context.
		activityRef = new WeakReference(currentActivity);
		this.message = message;
		dismissAction = task;
		super.show(fm, "TAG_LOGIN_CHECK_DIALOG");
	}

	/**
	 * ダイアログ非表示
	 */
	@Override
	public final void dismiss() {
		// The references are cleared before super.dismiss, so a later onCreateDialog sees a null
		// activityRef and shows nothing.
		progressDialog = null;
		activityRef = null;
		if (timeoutTask != null) {
			handler.removeCallbacks(timeoutTask);
			timeoutTask = null;
		}
		super.dismiss();
	}

	/**
	 * ダイアログ生成
	 */
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// When activityRef is null (e.g. recreated after dismiss or restored by the system) no
		// task waits on this dialog any more, so none is shown and null is returned.
		if (activityRef == null) {
			setShowsDialog(false);
		}
		if (activityRef != null) {
			WeakReference actRef = activityRef;
			// ダイアログ生成
			progressDialog = new Dialog((Context) actRef.get(), R.style.CCStyleNoTitleNoBackDialogStyle);
			// ダイアログにタイトルを非表示にする
			progressDialog.requestWindowFeature(1);
			// xmlの画面をセットする
			progressDialog.setContentView(R.layout.common_processing_progress_view);
			Window window = progressDialog.getWindow();
			if (window != null) {
				// -1 is MATCH_PARENT for both width and height, so the dialog fills the window.
				window.setLayout(-1, -1);
			}
			// キャンセル不可にする
			progressDialog.setCancelable(false);
			ImageButton closeButton = progressDialog.findViewById(R.id.common_processing_close_button);
			if (closeButton != null) {
				if (dismissAction != null) {
					timeoutTask = new CallbackTask(5, (View) closeButton);
					// Runs 1000 ms after the dialog is created unless dismiss removes it first.
					handler.postDelayed(timeoutTask, 1000);
					closeButton.setOnClickListener(new ClickListener(13, this));
				}
				// ダイアログ閉じるキー押下リスナ登録
				progressDialog.setOnKeyListener(new BackKeyListener(this));
			}

			// A null message keeps the layout's own text.
			if (message != null) {
				// メッセージをセットする
				TextView messageTextView = progressDialog.findViewById(R.id.common_processing_progress_text_view);
				messageTextView.setText(message);
			}
		}
		return progressDialog;
	}
}
