/*
 * Process-wide registry and event hub for file transfers, holding FTP/FTPS sessions and SFTP
 * clients keyed by preset name. configure copies a preset's connection settings into the matching
 * registered session, and closeSession removes and disconnects it. Progress, result and byte-count
 * events become TransferTask records tagged 19, 18 or 17 and are fanned out to every registered
 * TaskExecutor through enqueueLog or runSerial. When the app setting selects Smartphone, configure
 * only sets restartPending, and closeSession then cancels the phone copy and flushes on a new
 * thread instead of reporting a close result. reset clears the shared restartPending and
 * currentName state.
 */
package app.ftp;

import androidx.activity.TransferStateRunnable;

import app.camera.AppSettings;
import app.camera.TransferProtocol;
import app.transfer.RequestHandler;
import app.transfer.TaskExecutor;
import app.transfer.TaskCompletion;
import app.transfer.PhoneCopyState;
import app.transfer.TransferTask;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public final class TransferManager implements TransferListener, TransferListenerBase, RequestHandler {
    /**
     * Shared instance; the constructor is public, so other instances can still be created.
     */
    public static final TransferManager INSTANCE = new TransferManager();

    /**
     * Receivers of all report events; a plain HashSet, not synchronized.
     */
    public final HashSet<TaskExecutor> listeners = new HashSet();
    /**
     * Set by configure in Smartphone mode; it makes closeSession return true and start a flush
     * thread.
     */
    public boolean restartPending = false;
    /**
     * Server name from the last FTP/FTPS/SFTP configure call; cleared by reset.
     */
    public String currentName = null;

    /**
     * Raw maps keyed by preset name, with FtpSession values here and SftpClient values in
     * secureSessions; configure and ConnectTask look entries up, closeSession removes them.
     */
    public final HashMap sessions;
    public final HashMap secureSessions;

    public TransferManager() {
        sessions = new HashMap();
        secureSessions = new HashMap();
    }

    /**
     * Blocks the caller until the disconnect task has run on the session's executor. Returns true
     * for a successful close or in Smartphone mode; on false it also resets the shared state.
     */
    public final boolean closeSession(final SendPreset preset) {
        int closeResult = 0;
        boolean closed;
        switch (preset.protocol) {
            case FTP:
            case FTPS: {
                FtpSession ftp = (FtpSession) sessions.remove(preset.presetName);
                if (ftp != null) {
                    if (ftp.isConnected()) {
                        // The cancel flag is set before the disconnect is queued, so work already
                        // queued on the single-thread executor runs with it set and ahead of the
                        // disconnect.
                        ftp.cancelled = true;
                        if (ftp.isConnected()) {
                            ExecutorService executor = ftp.scheduler;
                            if (executor != null && !executor.isTerminated() && !ftp.scheduler.isShutdown()) {
                                // Mode 2 task; f.get() waits for it to finish, and any exception
                                // it raises is swallowed.
                                Future f = ftp.scheduler.submit(new FtpTransferTask(ftp, 2));
                                try {
                                    f.get();
                                } catch (Exception e) {
                                    e.toString();
                                }
                            } else {
                                // the session's executor can no longer run the disconnect
                                closeResult = -39;
                            }
                        }
                        // closeResult is 0 after a completed disconnect or -39 when the executor
                        // was unusable; a code that isFatalReply rejects gives 1, otherwise 0. A
                        // session that was not connected keeps 0.
                        closeResult = !FtpSession.isFatalReply(closeResult) ? 1 : 0;
                    }
                    // This manager stops receiving progress from the session even when it was not
                    // connected.
                    ftp.uploadedFiles.remove(this);
                }

                break;
            }
            case SFTP: {
                SftpClient sftp = (SftpClient) secureSessions.remove(preset.presetName);
                if (sftp != null) {
                    if (sftp.isConnected()) {
                        sftp.cancelled = true;
                        if (sftp.scheduler != null && !sftp.scheduler.isTerminated() && !sftp.scheduler.isShutdown()) {
                            if (sftp.isConnected()) {
                                // SFTP completion is signalled through a latch rather than a
                                // Future; await blocks this thread until the latch is counted
                                // down.
                                sftp.closeLatch = new CountDownLatch(1);
                                SftpTask t = new SftpTask(sftp, 2);
                                sftp.scheduler.submit(t);
                                try {
                                    sftp.closeLatch.await();
                                    // After an interruption the latch is left in place and
                                    // closeResult still becomes 1.
                                    sftp.closeLatch = null;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Success only requires a usable executor, whether or not the client
                            // was still connected at the inner check.
                            closeResult = 1;
                        }
                    }
                    sftp.tasks.remove(this);
                }

                break;
            }
            default:
                break;
        }

        // In Smartphone mode the protocol outcome is ignored: the phone copy is cancelled,
        // listeners are flushed off this thread, and true is returned.
        if (restartPending) {
            PhoneCopyState.INSTANCE.cancelled = true;
            Thread thread = new Thread(new ListenerTask(this, 0));
            thread.start();
            closed = true;
        } else {
            closed = closeResult != 0;
        }

        // Example: closing an FTP preset whose session was not connected leaves closeResult 0, so
        // closed is false and reset runs.
        if (!closed) {
            reset();
        }

        return closed;
    }

    public final void flush() {
        // Calls getClass on each listener, which has no effect on the listeners themselves.
        for (TaskExecutor taskExecutor : (HashSet<TaskExecutor>) listeners) {
            taskExecutor.getClass();
        }
    }

    /**
     * Records the file's base name with code 18 and queues it to each listener's log; the
     * attemptCount argument is stored as resultCode. A null path reports nothing.
     */
    public final void reportResult(String listName, int attemptCount, int flags, String filePath, String hash, Protocol transferType) {
        if (filePath != null) {
            String fileName = new File(filePath).getName();
            TransferTask task = new TransferTask(listName, fileName);
            task.attemptCount = 18;
            task.hash = hash;
            task.resultCode = attemptCount;
            task.flags = flags;
            task.transferType = transferType;

            for (TaskExecutor next : (HashSet<TaskExecutor>) listeners) {
                next.enqueueLog(task);
            }
        }

    }

    /**
     * Code 19 record; each listener runs a TransferStateRunnable carrying the percent on its
     * serial queue. Only the base name is kept, so /sd/DCIM/a.jpg becomes a.jpg.
     */
    public final void reportStatus(String listName, String filePath, String hash, int progressPercent, Protocol transferType) {
        if (filePath != null) {
            String fileName = new File(filePath).getName();
            TransferTask task = new TransferTask(listName, fileName);
            task.attemptCount = 19;
            task.resultCode = 0;
            task.transferType = transferType;
            task.hash = hash;
            for (TaskExecutor taskExecutor : (HashSet<TaskExecutor>) listeners) {
                TaskExecutor executor = taskExecutor;

                executor.runSerial(new TransferStateRunnable(executor, task, progressPercent, 3));
            }

        }
    }

    /**
     * Code 17 record carrying the count in bytesDone, sent to each listener as a TaskCompletion on
     * its serial queue.
     */
    public final void reportBytes(String listName, String filePath, long resultCode, Protocol transferType) {
        if (filePath != null) {
            String  fileName = new File(filePath).getName();
            TransferTask task = new TransferTask(listName, fileName);
            task.attemptCount = 17;
            task.resultCode = 0;
            task.bytesDone = resultCode;
            task.transferType = transferType;

            for (TaskExecutor next : (HashSet<TaskExecutor>) listeners) {
                next.runSerial(new TaskCompletion(next, task, 1));
            }
        }

    }

    public final void reset() {
        restartPending = false;
        currentName = null;
    }

    /**
     * Copies a preset's settings into its already registered session. Returns false when no
     * session exists for the preset name, or when the server name or user name is empty. In
     * Smartphone mode it returns true without touching any session.
     */
    public final boolean configure(SendPreset request) {
        reset();
        TransferProtocol mode = AppSettings.INSTANCE.getTransferProtocol();
        // The global app setting, not the preset's protocol, decides Smartphone mode.
        if (mode == TransferProtocol.Smartphone) {
            restartPending = true;
            PhoneCopyState.INSTANCE.cancelled = false;
            return true;
        }
        restartPending = false;

        boolean useTls = false;
        switch (request.protocol) {
            // These cases fall through to the final return false.
            case Smartphone:
            case UNKNOWN:
                break;

            case FTPS:
                // FTPS only turns TLS on and then shares the FTP code below.
                useTls = true;
                // fall through

            case FTP: {
                FtpSession session = (FtpSession) sessions.get(request.presetName);
                if (session != null) {
                    currentName = request.serverName;
                    if (currentName != null && !currentName.isEmpty()) {
                        int port;
                        String username;
                        String password;

                        // Default ports: FTPS with implicit TLS gives 990, and plain FTP or
                        // explicit FTPS gives 21.
                        if (!request.serverPortIsDefault) {
                            port = request.serverPort;
                        } else {
                            port = useTls && request.implicitTls ? 990 : 21;
                        }

                        // Anonymous login applies only to plain FTP; FTPS always uses the preset's
                        // credentials.
                        if (!useTls && request.anonymous) {
                            username = "anonymous";
                            password = "";
                        } else {
                            username = request.userName;
                            password = request.password;
                        }

                        if (username != null && !username.isEmpty()) {
                            session.retryOnFailure = useTls;
                            if (useTls) {
                                session.keepAlive = request.trustServerForTest;
                                // A disabled root certificate or a null path is stored as an empty
                                // path.
                                String caPath = request.rootCertificateEnabled ? request.rootCertificatePath : "";
                                if (caPath == null) caPath = "";
                                session.certificatePath = caPath;
                            }
                            // Values are stored in these fields: port in lastReplyCode, username
                            // in remotePath, password in localPath, serverPath in userName.
                            session.host = currentName;
                            session.userName = request.serverPath;
                            session.connectedOnce = request.createPath;
                            session.lastReplyCode = port;
                            session.remotePath = username;
                            session.localPath = password;
                            session.overwriteOption = request.overwriteOption;
                            session.useSsl = request.passiveMode;
                            session.passive = request.retryEnabled;
                            if (useTls) {
                                session.verbose = request.implicitTls;
                            }
                            // Five attempts when retry is enabled, otherwise one; the timeout is
                            // fixed at 10000 ms.
                            session.retryCount = request.retryEnabled ? 5 : 1;
                            session.timeoutMillis = 10000;
                            return true;
                        } else {
                                return false;
                        }

                    } else {
                            return false;
                    }

                } else {
                        return false;
                }
            }

            case SFTP: {
                String caPath;
                SftpClient sessionSftp = (SftpClient) secureSessions.get(request.presetName);
                if (sessionSftp != null) {
                    currentName = request.serverName;
                    if (currentName != null && !currentName.isEmpty()) {
                        // SFTP uses port 22 when the preset keeps the default.
                        int port = request.serverPortIsDefault ? 22 : request.serverPort;
                        String username = request.userName;
                        String password = request.password;
                        if (username != null && !username.isEmpty()) {
                            // The key path is stored even when the user certificate is disabled;
                            // useKey carries that flag.
                            caPath = request.userCertificatePath;
                            sessionSftp.useKey = request.userCertificateEnabled;
                            sessionSftp.keyPath = caPath;
                            sessionSftp.host = currentName;
                            sessionSftp.remoteDir = request.serverPath;
                            sessionSftp.createDirs = request.createPath;
                            sessionSftp.port = port;
                            sessionSftp.user = username;
                            sessionSftp.password = password;
                            sessionSftp.nameRule = request.overwriteOption;
                            sessionSftp.retryCount = request.retryEnabled ? 5 : 1;
                            sessionSftp.timeoutMs = 10000;
                            return true;
                        } else {
                            return false;
                        }

                    } else {
                        return false;
                    }

                } else {
                    return false;
                }
            }

            default:
                return false;
        }

        // Reached only from the Smartphone and UNKNOWN protocol cases.
        return false;
    }
}
