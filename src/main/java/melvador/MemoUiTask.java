/*
 * Runnable that updates the memo view on the UI thread in one of three modes. Mode 0 is posted on
 * each timer tick and shows the elapsed time as m:ss. Mode 1 switches to the stop icon and starts
 * the one-second timer. Any other mode restores the record icon and, once the limit is reached,
 * hides the button behind the panel.
 */
package melvador;

import android.view.View;

import java.util.Locale;
import java.util.Timer;

import jp.co.fenrovex.ic.ctp.R;

public final class MemoUiTask implements Runnable {
	public final int mode;				// 0:画面更新のみ、1:録音開始時の表示、2:録音停止時の表示
	public final MelvaDorView owner;	// オーディオメモビューの参照

	public MemoUiTask(MelvaDorView owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public void run() {
		switch (mode) {
		case 0:				// Timer用：画面更新のみ
            //経過秒数を分:秒の形式で画面に出力する
			String minutes = String.format(Locale.US, "%d", owner.elapsedSeconds / 60);
			// Seconds are zero-padded and minutes are not, so 125 gives "2:05" and 600 gives
			// "10:00".
			String seconds = String.format(Locale.US, "%02d", owner.elapsedSeconds % 60);
			String duration = minutes + ":" + seconds;
			owner.durationText.setText(duration);
			break;

		case 1:				// 録音開始
			//停止ボタンへ切り替える
			owner.recordButton.setImageResource(R.drawable.capture_rec_stop_btn);

			//タイマースタート
			owner.timer = new Timer();
			// First tick after one second, then every second; each tick posts back to the UI
			// thread through this task's owner.
			owner.timer.scheduleAtFixedRate(new ElapsedTimerTask(this), 1000, 1000);
			break;

		default:		// 録音停止
			// 録音開始ボタンに切り替え
			owner.recordButton.setImageResource(R.drawable.capture_rec_start_btn);
            
            //表示する画像を切り替え
			if (owner.elapsedSeconds < MelvaDorView.AUDIO_MEMO_LIMIT_SECONDS) {
				owner.memoPanel.setVisibility(View.INVISIBLE);	// パネルを消す
				owner.recordButton.setVisibility(View.VISIBLE);
			} else {
				owner.memoPanel.setVisibility(View.VISIBLE);	// パネルを表示する
				owner.recordButton.setVisibility(View.INVISIBLE);
			}
            break;
		}
	}
}
