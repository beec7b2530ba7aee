/*
 * Runs one copy as a chain of checks, each of which may set a status code, and reports to the
 * listeners in two passes: the size taken at construction first, then the final status. A null
 * path or missing source gives -202, a cancelled shared state gives -100, an empty path or no
 * usable name gives -1, and a destination folder that can't be made gives -20. A failed or partial
 * copy gives -203, and passing every check gives 0. In the second pass each listener gets result 0
 * when the status is 0 and 16777221 otherwise.
 */
package app.transfer;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Iterator;

import app.ftp.Protocol;
import app.ftp.TransferManager;
import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * Copies one local file into external CTP_TEST and reports progress and the result to every
 * TransferManager in PhoneCopyState.activeTasks.
 */
public final class FileCopyTask implements Runnable {
    /**
     * Kept unchanged from construction; it must be non-null for the result pass to report
     * anything.
     */
    public final String fallbackName;
    public final PhoneCopyState taskState;
    public final String path;

    /**
     * Starts as the given name and is replaced by the source file's own name when that is null or
     * empty.
     */
    public String fileName;
    /**
     * Read once at construction, so it is the size the first pass reports even if the file changes
     * before the copy; File.length() gives 0 for a missing file.
     */
    public final long fileSize;
    public final String taskId;

    public FileCopyTask(PhoneCopyState taskState, String taskId, String path, String name) {
        this.taskState = taskState;
        this.taskId = taskId;
        this.path = path;
        this.fallbackName = name;
        this.fileName = name;
        this.fileSize = new File(path).length();
    }

    @Override
    public void run() {
        PhoneCopyState state = this.taskState;
        String taskId = this.taskId;
        String path = this.path;

        Iterator iter = state.activeTasks.iterator();
        while (iter.hasNext()) {
            TransferManager manager = (TransferManager) iter.next();
            // A listener is told about the bytes only when there is a task id and a non-empty
            // path.
            if (taskId != null && path != null && !path.isEmpty()) {
                manager.reportBytes(taskId, path, this.fileSize, Protocol.Smartphone);
            }
        }

        // Starts at -202 so that a null path ends with this code and no further checks.
        int status = -202;
        if (path != null) {
            // Cancellation is checked before the file system is touched at all.
            if (state.cancelled) {
                status = -100;
            } else {
                // -1 stays when the path is empty or no non-empty name can be found.
                status = -1;
                if (path.length() != 0) {
                    File srcFile = new File(path);
                    if (srcFile.exists()) {
                        String name = this.fileName;
                        // Example: name "" with path /a/b.jpg makes fileName b.jpg.
                        if (name == null || name.length() == 0) {
                            this.fileName = srcFile.getName();
                        }

                        if (this.fileName.length() != 0) {
                            status = 0;
                        }
                    } else {
                        status = -202;
                    }

                    if (status == 0) {
                        Context appCtx = MIXApp.getInstance().getApplicationContext();
                        File destDir = null;
                        // getExternalFilesDir can return null when external storage is
                        // unavailable; destDir then stays null and the status becomes -20.
                        File extDir = appCtx.getExternalFilesDir(null);
                        if (extDir != null) {
                            try {
                                String basePath = extDir.getCanonicalPath();
                                File testDir = new File(basePath, "CTP_TEST");
                                // mkdirs is tried only when the folder is absent; if it returns
                                // false, destDir stays null.
                                if (testDir.exists() || testDir.mkdirs()) {
                                    destDir = testDir;
                                }
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }

                        if (destDir == null) {
                            status = -20;
                        } else {
                            File sourceFile = new File(path);
                            File targetFile = new File(destDir, this.fileName);
                            if (sourceFile.exists()) {
                                if (targetFile.exists()) {
                                    targetFile.delete();
                                }

                                // -203 is set before copying, so any exit short of a full copy
                                // reports it: an IOException, or a zero-byte source, since success
                                // also needs size > 0.
                                status = -203;
                                try (FileInputStream input = new FileInputStream(sourceFile);
                                     FileOutputStream output = new FileOutputStream(targetFile)) {
                                    FileChannel inChannel = input.getChannel();
                                    FileChannel outChannel = output.getChannel();
                                    // A single transferTo call may copy fewer bytes than size(),
                                    // so it is repeated until every byte has been copied.
                                    long size = inChannel.size();
                                    long pos = 0L;
                                    while (pos < size) {
                                        long n = inChannel.transferTo(pos, size - pos, outChannel);
                                        // A zero return ends the loop instead of retrying forever;
                                        // pos then stays below size and the status stays -203.
                                        if (n <= 0L) {
                                            break;
                                        }
                                        pos += n;
                                    }
                                    if (size > 0L && pos == size) {
                                        status = 0;
                                    }
                                } catch (IOException ex) {
                                    // A partly written target is removed so no truncated copy is
                                    // left behind.
                                    if (targetFile.exists()) {
                                        targetFile.delete();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        String name = this.fileName;
        for (Object listener : state.activeTasks) {
            TransferManager manager = (TransferManager) listener;
            // The result pass also needs fallbackName to be non-null, so a task built with a null
            // name sends no result even when fileName was taken from the source.
            if (taskId != null && path != null && !path.isEmpty() && this.fallbackName != null) {
                new File(path).getName();
                int result;
                // Example: status -20 gives result 16777221 with status -20; status 0 gives result
                // 0.
                if (status != 0) {
                    result = 16777221;
                } else {
                    result = 0;
                }
                manager.reportResult(taskId, result, status, path, name, Protocol.Smartphone);
            }
        }
    }
}
