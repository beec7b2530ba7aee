/*
 * Starts the import of the stored file list on a new thread when it is told that earlier work is
 * done.
 */
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

import app.importer.DoneCallback;
import app.transfer.FileActionTask;

/**
 * The app's own callback that the obfuscator merged into a library package: told when the camera
 * has stopped its other transfers (CameraDownloadManager.stopTransfer), it starts the import of
 * the files that ImageBrowser.importItems was given, on a thread of its own (FileActionTask mode
 * 1: the files' missing info is asked for, then they are queued; upload = selection import).
 */
public final class ImportStartCallback implements DoneCallback {
    public final Object owner;
    public final ArrayList files;
    public final boolean upload;

    public ImportStartCallback(Object owner, ArrayList files, boolean upload) {
        this.owner = owner;
        this.files = files;
        this.upload = upload;
    }

    @Override
    public final void onDone() {
        // A new thread starts on every call, so onDone running twice starts two imports of the
        // same list; the caller's thread is not held by the import, and the callback itself is the
        // task's first argument.
        new Thread(new FileActionTask(this, this.files, this.upload)).start();
    }
}
