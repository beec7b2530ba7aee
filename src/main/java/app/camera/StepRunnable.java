/*
 * UI-thread half of BackgroundTask. Step 0 runs onPreExecute and then sets ready, which releases
 * the worker thread's wait. Any other step hands result to onPostExecute.
 */
package app.camera;

/**
 * BackgroundTaskのUIスレッド側処理
 */
public final class StepRunnable implements Runnable
{
    public final int step;

    public final BackgroundTask task;

    /**
     * コンストラクタ
     * @param outerLocal 対象タスク
     * @param step 0:事前処理 / それ以外:事後処理
     */
    public StepRunnable(BackgroundTask outerLocal, int step) {
        this.step = step;
        this.task = outerLocal;
    }

    /**
     * stepに応じた処理を実行する
     */
    @Override
    public final void run() {
        int stepIndex = this.step;
        final BackgroundTask localOuter = this.task;
        if (stepIndex == 0) {
            localOuter.worker.onPreExecute();            // 初期化と準備
            // Set only after onPreExecute returns, so doInBackground cannot start before
            // preparation ends.
            localOuter.ready = true;
        }
        else {
            localOuter.worker.onPostExecute(localOuter.result);            // UI スレッドの処理を実行
            // Cleared after delivery so the task no longer holds the result.
            localOuter.result = null;
        }

    }
}
