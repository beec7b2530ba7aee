/*
 * Receives camera frames as a CameraX image analyzer and hands each one to a background thread, as
 * a lazily created singleton. The executor is created on demand in analyze and is shut down and
 * cleared in finalize, so a later analyze call starts a fresh thread. host, reader, timestamp and
 * scanResult are public shared state; ResultUpdateTask reads host and scanResult to update the
 * screen.
 */
package app.macaddr;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.o_2;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.ImageAnalysis.Analyzer;

import app.versioninfo.ParentPanel;

import decoder.Decoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.database.CallbackDispatcher;

// MACアドレスQRコード読み取りの機能を管理するコントローラー。
public final class MacAddrController implements Analyzer {

    // singletonのインスタンス
    public static MacAddrController instance = null;
    // 解析処理用スレッド
    public ExecutorService executor;
    // UIスレッドハンドラ
    public Handler mainHandler;
    // ホスト
    public ParentPanel host;
    public Decoder reader;
    public long timestamp;
    // 結果保持全般のクラス
    public CallbackDispatcher scanResult;

    // singletonのインスタンスを返す。
    public static MacAddrController getInstance() {
        if (instance == null) {
            MacAddrController macAddrController = new MacAddrController();
            // フィールドを初期化。
            macAddrController.executor = null;
            // Bound to the main looper, so anything posted through it runs on the UI thread.
            macAddrController.mainHandler = new Handler(Looper.getMainLooper());
            macAddrController.reader = null;
            macAddrController.timestamp = 0;
            macAddrController.scanResult = null;
            // Later calls return this same object, so every caller shares its executor and result
            // state.
            instance = macAddrController;
        }
        return instance;
    }


    // 受け取ったデータを解析用スレッドで処理する。
    @Override
    public final void analyze(ImageProxy info) {
        ExecutorService current = this.executor;
        // A terminated executor rejects new tasks, so it is replaced; a single thread means frames
        // are processed one at a time, in arrival order.
        if (current == null || current.isTerminated()) {
            this.executor = Executors.newSingleThreadExecutor();
        }
        // The frame is handed off with this controller, and analyze returns without waiting for
        // the work.
        this.executor.execute(new o_2(this, 10, info));
    }

    // 終了処理。
    //
    // このタイミングでExecutorServiceを解放してnullにする。
    @Override
    public final void finalize() {
        ExecutorService current = this.executor;
        if (current != null && !current.isTerminated()) {
            // shutdown lets queued tasks finish but accepts no new ones.
            this.executor.shutdown();
        }
        this.executor = null;
    }
}
