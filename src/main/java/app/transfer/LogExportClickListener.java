/*
 * Handles two buttons by mode. Mode 0 copies every file in the transfer log folder into a folder
 * of the same name under the app's external files directory, and does the copying on the click
 * thread. Any other mode sets stopRequested on e4_2.getInstance() and shuts down
 * e4_2.shareExecutor.
 */
package app.transfer;

import android.content.Context;
import android.view.View;

import com.google.android.gms.internal.measurement.e4_2;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

import app.media.MediaFileUtils;
import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

public final class LogExportClickListener implements View.OnClickListener {
    public final int mode;

    public LogExportClickListener(int mode) {
        this.mode = mode;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        switch (this.mode) {
            case 0:{
                File logDir = TransferHelper.getTransferLogDir();
                // getTransferLogDir creates the folder when it is missing, so this check fails
                // only when that creation did not work.
                if(logDir.exists()) {
                    Context context = MIXApp.getInstance().getApplicationContext();
                    File exportDir = null;
                    File externalDir = context.getExternalFilesDir(null);
                    if(externalDir != null) {
                        try {
                            String canonicalPath = externalDir.getCanonicalPath();
                            exportDir = new File(canonicalPath, logDir.getName());
                            if(!exportDir.exists()) {
                                exportDir.mkdirs();
                            }
                        }
                        catch(IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The copy is skipped when the export folder could not be resolved or has the
                    // same path as the log folder, ignoring case, so no file is copied onto
                    // itself.
                    if(exportDir != null && logDir.getPath().compareToIgnoreCase(exportDir.getPath()) != 0) {
                        File[] logFiles = logDir.listFiles();
                        int count = logFiles.length;
                        int index;
                        for(index = 0; index < count; ++index) {
                            File source = logFiles[index];
                            File target = new File(exportDir, source.getName());
                            // An existing target is deleted first, so each export holds a fresh
                            // copy of every log file.
                            if(target.exists()) {
                                target.delete();
                            }

                            MediaFileUtils.copyFile(source, target);
                        }
                    }
                }

                return;
            }
            default:{
                // The flag is set even when there is no executor to shut down.
                e4_2.getInstance().stopRequested = true;
                ExecutorService executor = e4_2.shareExecutor;
                // shutdownNow is called only on an executor that exists and has not yet
                // terminated.
                if(executor != null && !executor.isTerminated()) {
                    e4_2.shareExecutor.shutdownNow();
                }

                return;
            }
        }
    }
}
