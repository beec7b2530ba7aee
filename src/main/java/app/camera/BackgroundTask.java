/*
 * Runs an AsyncTaskBase worker in three phases. run() posts StepRunnable step 0 to the main looper
 * so onPreExecute runs on the UI thread, then spins on the volatile ready flag until that step
 * sets it. It then calls doInBackground on the calling thread and posts step 1, so onPostExecute
 * gets the result on the UI thread.
 */
package app.camera;

import android.os.Handler;
import android.os.Looper;

import app.task.AsyncTaskBase;

/**
 * スレッドとハンドラの連携によるシンプルなタスク実装
 * 事前処理・事後処理はUIスレッドで、本処理は実行スレッドで行う
 */
public final class BackgroundTask implements Runnable
{
    /**
     * シーケンス処理関数
     */
    public final AsyncTaskBase worker;

    /**
     * シーケンス待ち制御
     */
    public volatile boolean ready;

    /**
     * 処理実行用入力
     */
    public Object input;

    /**
     * 結果受け渡し
     */
    public Object result;

    /**
     * コンストラクタ
     * @param in Processに渡す入力
     */
    public BackgroundTask(AsyncTaskBase aTask, Object in) {
        this.worker = aTask;
        ready = false;
        input = in;
    }

    /**
     * Processに起動シーケンスを実行させる
     */
    @Override
    public final void run() {
        // メインハンドラ登録
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new StepRunnable(this, 0));
        // 初期処理が終わるまで待つ
        while (!ready) {
        }

        // バックグラウンド処理実行
        result = worker.doInBackground(input);
        // Dropping the input after use means the task no longer holds it while the post step is
        // pending.
        input = null;

        // UIスレッドにコールバック
        handler.post(new StepRunnable(this, 1));
    }
}
