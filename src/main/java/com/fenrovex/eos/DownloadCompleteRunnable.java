/*
 * Runnable that reports progress for one index to a download command's context, used as a
 * DownloadProgressHandler. Mode 0 reads the context as given, and mode 1 reads it through an
 * IMLDownloadImageCommand cast. Any other mode needs an IMLObjectPushDownloadImageCommand and
 * sleeps 100 ms before reporting. A null context skips the report in every mode.
 */
package com.fenrovex.eos;

import download.DownloadProgressHandler;

public final class DownloadCompleteRunnable implements Runnable
{
    public final EOSDownloadImageCommand command;

    public final int index;
    public final int mode;

    public DownloadCompleteRunnable(final EOSDownloadImageCommand command, final int index, final int mode) {
        this.mode = mode;
        this.command = command;
        this.index = index;
    }
    
    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                final DownloadContext context = this.command.context;
                if (context != null) {
                    ((DownloadProgressHandler) context).onProgress(this.index);
                }
                break;
            }

            case 1: {
                final DownloadContext context2 = ((IMLDownloadImageCommand)this.command).context;
                if (context2 != null) {
                    ((DownloadProgressHandler) context2).onProgress(this.index);
                }
                break;
            }

            default: {
                final EOSDownloadImageCommand command = (IMLObjectPushDownloadImageCommand)this.command;
                if (command.context != null) {
                    try {
                        Thread.sleep(100L);
                    }
                    catch (InterruptedException ex) {}
                    final DownloadContext context3 = command.context;
                    ((DownloadProgressHandler) context3).onProgress(this.index);
                }
                break;
            }
        }
    }
}
