/*
 * Each timer tick posts a runnable built from this task onto the owning view's activity UI thread.
 */
package melvador;

import java.util.TimerTask;

public final class ElapsedTimerTask extends TimerTask{

	public final MemoUiTask outer;

	public ElapsedTimerTask(MemoUiTask outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		// UIスレッドで処理する
		outer.owner.activity.runOnUiThread(new androidx.fragment.app.f_2(27, this));
	}
}
