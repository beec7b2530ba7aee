/*
 * Sets the shared LiveViewController's state to 1, wakes a waiting thread, then calls updateState
 * outside the lock.
 */
package com.fenrovex.eos;

/**
 * Wakes live view again after the camera said its viewfinder was not running yet.
 */
public final class ResumeTask implements Runnable {
    public final int kind;

    public ResumeTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        LiveViewController controller = LiveViewController.instance;
        synchronized (controller) {
            controller.state = 1;
            // notify needs the monitor to be held; state is written first so the woken thread sees
            // 1.
            controller.notify();
        }
        controller.updateState();
    }
}
