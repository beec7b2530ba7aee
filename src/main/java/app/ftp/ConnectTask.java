/*
 * Reconnects one named preset's transfer session from a worker thread. getDatePriority 0 looks up
 * the FTP/FTPS session in the manager's sessions map, and any other value looks up the SFTP client
 * in secureSessions. If no session is registered under the preset name, -19 is reported through a
 * callback that wraps the LogFileWriter. Otherwise an existing connection is dropped, the cancel
 * and abort flags are cleared, a live single-thread executor is ensured, the callback is installed
 * and a mode 3 task is submitted. That task runs later on the session's own executor, not on the
 * thread running this one.
 */
package app.ftp;

import app.callback.CallbackWrapper;
import app.database.LogFileWriter;
import app.dialog.MultiCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ConnectTask implements Runnable {
    public final int getDatePriority;
    public final TransferManager manager;
    public final LogFileWriter getDataForPage;
    public final SendPreset text;

    /**
     * Only stores the arguments; lookups happen in run, so a session registered after construction
     * but before run is still found.
     */
    public ConnectTask(TransferManager manager, LogFileWriter callback, SendPreset req, int priority) {
        this.getDatePriority = priority;
        this.manager = manager;
        this.getDataForPage = callback;
        this.text = req;
    }

    @Override
    public final void run() {
        // 0 connects the FTP/FTPS session of the preset, any other value the SFTP session
        switch (getDatePriority) {
            default:
                TransferManager transferMgr = this.manager;
                LogFileWriter sentListener = this.getDataForPage;
                SendPreset request = this.text;
                // MultiCallback gets the manager, the constant 16 and the writer; it receives -19
                // below or, once installed as listener, the client's later results.
                MultiCallback cb = new MultiCallback(transferMgr, 16, sentListener);
                // A missing entry, whether never registered or already removed by closeSession,
                // gives null here.
                SftpClient sftp = (SftpClient) transferMgr.secureSessions.get(request.presetName);
                if (sftp == null) {
                    cb.handleErrorCode(-19);
                } else {
                    // Disconnecting first lets a connect request on a live client act as a
                    // reconnect.
                    if (sftp.isConnected()) {
                        sftp.disconnect();
                    }
                    // closeSession sets cancelled to true, so without this reset the new task
                    // would run with a stale cancel flag.
                    sftp.cancelled = false;
                    sftp.aborted = false;

                    ExecutorService svc = sftp.scheduler;
                    // An executor that has been shut down cannot accept the connect task, so a fresh
                    // single-thread one is made; single-threaded keeps tasks for one session in
                    // submission order.
                    if (svc == null || svc.isShutdown()) {
                        sftp.scheduler = Executors.newSingleThreadScheduledExecutor();
                    }

                    // Listener and canRetry are set before submit, so they are visible to the task
                    // when it starts on the executor thread.
                    sftp.listener = cb;
                    sftp.canRetry = true;

                    SftpTask t = new SftpTask(sftp, 3);

                    // The client keeps a reference to its queued task; the FTP path below does not
                    // store one.
                    sftp.currentTask = t;
                    sftp.scheduler.submit(t);
                }
                break;

            case 0:
                transferMgr = this.manager;
                sentListener = this.getDataForPage;
                request = this.text;
                CallbackWrapper ftp_menu_3 = new CallbackWrapper(transferMgr, sentListener, request);
                final FtpSession listenerAndLog = (FtpSession) transferMgr.sessions.get(request.presetName);
                if (listenerAndLog == null) {
                    ftp_menu_3.onResult(-19);
                } else {
                    if (listenerAndLog.isConnected()) {
                        listenerAndLog.logoutAndDisconnect();
                    }
                    listenerAndLog.cancelled = false;
                    listenerAndLog.aborted = false;
                    // Only the FTP path sets resumable; the SFTP path sets canRetry instead.
                    listenerAndLog.resumable = true;
                    ExecutorService svc = listenerAndLog.scheduler;
                    if (svc == null || svc.isShutdown()) {
                        listenerAndLog.scheduler = Executors.newSingleThreadScheduledExecutor();
                    }
                    listenerAndLog.callback = ftp_menu_3;

                    listenerAndLog.scheduler.submit(new FtpTransferTask(listenerAndLog, 3));
                }
                break;
        }
    }
}
