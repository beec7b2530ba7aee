/*
 * Camera task that removes a list of items from CommandQueue.INSTANCE. The constructor takes its
 * camera, handler, item list and mode from a DownloadResizeCallback. execute runs the
 * BackgroundTask either on a new single-thread executor or on the calling thread, depending on
 * async. Failures in runSync are stored in result instead of being thrown.
 */
package com.fenrovex.eos;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ItemListTask extends CameraTaskBase
{
    public final BackgroundTask task;
    public final ArrayList items;

    public ItemListTask(final DownloadResizeCallback downloadResizeCallback) {
        super(downloadResizeCallback.camera);
        this.handler = (Handler)downloadResizeCallback.command;
        this.task = new BackgroundTask(5, this);
        this.items = (ArrayList)downloadResizeCallback.callback;
        // async is the inverse of overwrite and is fixed here.
        this.async.set(!downloadResizeCallback.overwrite);
    }    

    @Override
    public final void runSync() {
        try {
            CommandQueue.INSTANCE.removeCommands(this.items);
        }
        catch (SdkException ex2) {
            // An SdkException keeps its own error; any other exception is recorded as
            // ERROR_UNKNOWN.
            this.result = ex2.error;
        }
        catch (Exception ex) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
    
    
    @Override
    public final void setAsync(final boolean b) {
    }
    
    @Override
    public final void execute() {
        if (this.async.get()) {
            // A new executor is made on each call. Calling shutdown right after submitting lets
            // the task finish and then lets the thread end.
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(this.task);
            executor.shutdown();
        }
        else {
            this.task.run();
        }
    }
}
