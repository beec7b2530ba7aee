package com.fenrovex.eos;

/**
 * Tells the listeners how far a wireless camera's transcode has come: the event carries the item
 * that ProgressCallback holds (complete once its percent reaches 100). kind tells which command
 * posted it.
 */
public final class TranscodeProgressNotifier implements Runnable {
    public final CameraTaskBase command;
    public final ProgressCallback progress;
    public final int kind;

    public TranscodeProgressNotifier(CameraTaskBase command, ProgressCallback progress, int kind) {
        this.command = command;
        this.progress = progress;
        this.kind = kind;
    }

    @Override
    public void run() {
        EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, this.command.camera,
                new CameraEventAction(61, 1, this.progress.target));
    }
}
