/*
 * Gives each thread its own first value, chosen by kind.
 */
package app.random;

import android.os.Handler;
import android.os.Looper;

import app.camera.size.HandlerWrappers;

import java.util.Random;

import threading.HandlerWrapper;

// 種別に応じた初期値を返すThreadLocal。
public final class KindedThreadLocal extends ThreadLocal {
    public final int kind;

    public KindedThreadLocal(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.ThreadLocal
    public final Object initialValue() {
        // Kind 0 gives a new Random. Kind 1 gives a handler wrapper for the calling thread's
        // looper: the shared main-looper wrapper on the UI thread, a new one on other looper
        // threads, and null where there is no looper. Any other kind gives 0L.
        switch (this.kind) {
            case 0:
                return new Random();
            case 1:
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    return HandlerWrappers.forMainLooper();
                }
                if (Looper.myLooper() != null) {
                    return new HandlerWrapper(new Handler(Looper.myLooper()));
                }
                return null;
            default:
                return 0L;
        }
    }
}
