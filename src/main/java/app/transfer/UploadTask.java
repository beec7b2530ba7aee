/*
 * Prepares one file for upload to a send preset and queues it on that preset's FTP or SFTP worker.
 * The source depends on which constructor was used: a camera ImageItem, a MelvaDorItem memo, or a
 * TransferHistoryItem being resent. Each source is checked against the executor's pending names,
 * active transfers and selected presets, then copied through f4.copyToWorkDir. Images may be
 * JPEG-compressed and have their IPTC and XMP data checked, and news XML gets a sent timestamp,
 * before the file is wrapped in a TransferRequest. processRequest repeats the duplicate checks,
 * makes sure TransferManager holds a session for the preset, and submits the job. Rejections are
 * reported as TransferTask entries passed to enqueueLog, not thrown.
 */
package app.transfer;

import com.google.android.gms.internal.measurement.f4;

import melvador.MelvaDorItem;
import app.camera.ActionEvent;
import app.camera.ImageItem;
import app.ftp.FtpSession;
import app.ftp.FtpTransferTask;
import app.ftp.Protocol;
import app.ftp.SendPreset;
import app.ftp.SftpClient;
import app.ftp.SftpTask;
import app.ftp.TransferManager;
import app.tasks.TransferHistoryItem;
import app.task.DateFormatter;
import app.dialog.IptcWriter;
import app.dialog.JpegIptcEditor;
import app.media.MediaFileUtils;
import app.meltefen.mix.MixNewsData;
import app.metadata.preset.FilterPredicate;
import app.callback.UploadSettingValues;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public final class UploadTask implements Runnable {
    /**
     * Shared executor: its pendingNames, selectedKeys and active-transfer set gate each request,
     * and it receives every TransferTask log entry.
     */
    public final TaskExecutor manager;
    public final ImageItem fileItem;
    public final MelvaDorItem mediaItem;
    /**
     * Transfer key: used in the duplicate checks, as the TransferTask name, as the work-dir file
     * name for copies, and as TransferRequest.key.
     */
    public final String fileName;
    /**
     * Set only by the history constructor; there its metadata field supplies the preset, because
     * target is null in that case.
     */
    public final TransferHistoryItem request;
    public final SendPreset target;
    /**
     * Read only in the ImageItem branch; the history branch takes its settings from previewData
     * instead.
     */
    public final UploadSettingValues options;
    /**
     * Set only by the history constructor, and forwarded only there, as TransferRequest.thumbPath.
     */
    public final String label;

    @Override
    public final void run() {
        // Only one source is used, checked in this order: fileItem if non-null, else mediaItem,
        // else request; if all three are null, run does nothing.
        TaskExecutor exec = this.manager;
        HashSet<SendPreset> selectedKeys = exec.selectedKeys;
        HashSet<String> pendingNames = exec.pendingNames;
        String fileName = this.fileName;
        // Stays empty unless a copy into the work directory returns a path; an empty value later
        // means there is no usable copy.
        String uniqueLocalPath = "";
        // Starts as 16777217, so a missing or empty source path is logged with that code; a low
        // f4.usableSpace() result sets 16777219, and only an existing file sets 0.
        int condition = 16777217;
        SendPreset target = this.target;
        ImageItem fileItem = this.fileItem;

        if (fileItem != null) {
            // The ImageItem's fileName is used as the request's mimeType and as the first argument
            // to lookup.
            String mimeType = fileItem.fileName;
            Objects.toString(fileItem);
            String localPath;
            // refuse to copy when less than 100 MiB of storage is free
            if (f4.usableSpace() < 104857600L) {
                // Logs the entry and sets condition so the block below skips the upload; no copy
                // is attempted.
                TransferTask p = new TransferTask(fileName);
                p.attemptCount = 20;
                p.resultCode = 16777219;
                exec.enqueueLog(p);
                condition = 16777219;
                localPath = null;
            } else {
                File file = new File(fileItem.getFilePath());
                // Requires both a non-empty path and an existing file; otherwise condition keeps
                // its initial 16777217, which is the code logged here.
                if (!fileItem.getFilePath().isEmpty() && file.exists()) {
                    localPath = fileItem.getFilePath();
                    condition = 0;
                } else {
                    TransferTask p = new TransferTask(fileName);
                    p.attemptCount = 20;
                    p.resultCode = 16777217;
                    exec.enqueueLog(p);
                    localPath = null;
                }
            }

            if (condition != 0) {
                String.valueOf(condition);
            } else if (localPath != null) {
                // The duplicate checks run in a fixed order, so a name that is both pending and
                // active is reported with 4, not 1; code 3 means the target preset is already in
                // selectedKeys.
                if (pendingNames.contains(fileName)) {
                    TransferTask p = new TransferTask(fileName);
                    p.attemptCount = 20;
                    p.resultCode = 4;
                    exec.enqueueLog(p);
                } else if (TaskExecutor.containsActive(exec, fileName)) {
                    TransferTask p = new TransferTask(fileName);
                    p.attemptCount = 20;
                    p.resultCode = 1;
                    exec.enqueueLog(p);
                } else if (selectedKeys.contains(target)) {
                    TransferTask p = new TransferTask(fileName);
                    p.attemptCount = 20;
                    p.resultCode = 3;
                    exec.enqueueLog(p);
                } else {
                    // copy the source into the transfer folder unless it already sits there
                    if (!new File(f4.transferWorkDir(), fileName).getPath().equals(localPath)) {
                        // A null result leaves uniqueLocalPath empty, which the next check turns
                        // into the 33554439 log entry.
                        String copiedPath = f4.copyToWorkDir(localPath, fileName);
                        if (copiedPath != null) {
                            uniqueLocalPath = copiedPath;
                        }
                    }
                    if (uniqueLocalPath.isEmpty()) {
                        TransferTask p = new TransferTask(fileName);
                        p.attemptCount = 20;
                        p.resultCode = 33554439;
                        exec.enqueueLog(p);
                    } else {
                        // Items with fileType 2 go through the JPEG steps: optional compression of
                        // the copy, an IPTC read check and the XMP size limit. Any failure logs an
                        // entry and returns before a request is built.
                        if (fileItem.fileType == 2) {
                            UploadSettingValues options = this.options;
                            if (options != null && options.jpegEnabled) {
                                fileItem.loadMetadata();
                                // Compression is attempted only when isWithinSizeLimit accepts the
                                // item; if it does not, compression is skipped and processing goes
                                // on. A false return from compressJpegInPlace is logged as
                                // 16777232.
                                if (DateFormatter.isWithinSizeLimit(fileItem)
                                        && !DateFormatter.compressJpegInPlace(fileItem, uniqueLocalPath, fileItem.imageWidth, fileItem.imageHeight, options)) {
                                    TransferTask p = new TransferTask(fileName);
                                    p.attemptCount = 20;
                                    p.resultCode = 16777232;
                                    exec.enqueueLog(p);
                                    return;
                                }
                            }
                            // lookup returns the IPTC read result for the copied file; any code
                            // other than 1 stops the upload with 16777224.
                            if (UploadTask.lookup(mimeType, uniqueLocalPath).code != 1) {
                                TransferTask p = new TransferTask(fileName);
                                p.attemptCount = 20;
                                p.resultCode = 16777224;
                                exec.enqueueLog(p);
                                return;
                            }
                            JpegIptcEditor jpegIptcEditor = new JpegIptcEditor();
                            boolean sizeOk = true;
                            try {
                                // A JPEG marker segment's length field is 16 bits, so an XMP
                                // length of 65536 or more is rejected; an IOException while
                                // reading it is rejected the same way.
                                if (jpegIptcEditor.getXmpSegmentLength(uniqueLocalPath) >= 65536) {
                                    sizeOk = false;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                sizeOk = false;
                            }
                            if (!sizeOk) {
                                TransferTask p = new TransferTask(fileName);
                                p.attemptCount = 20;
                                p.resultCode = 16777224;
                                // Setting IptcWriter.ERROR_CODE in flags separates this failure
                                // from the lookup failure above, which logs the same resultCode
                                // without flags.
                                p.flags = IptcWriter.ERROR_CODE;
                                exec.enqueueLog(p);
                                return;
                            }
                        }
                        // Items with fileType 5 are parsed as news XML and rewritten in place with
                        // a sent timestamp; a parse or save failure logs 16777233 with
                        // attemptCount 18.
                        if (fileItem.fileType == 5) {
                            MixNewsData mixNewsData = new MixNewsData();
                            boolean flag;
                            if (mixNewsData.parseXml(uniqueLocalPath)) {
                                // The quoted 'Z' is literal text, so the GMT zone must be set
                                // explicitly for the stamp to be UTC; Locale.US keeps the digits
                                // ASCII.
                                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                mixNewsData.sent = dateFormat.format(new Date());
                                flag = mixNewsData.saveToFile(uniqueLocalPath, false);
                            } else {
                                flag = false;
                            }
                            if (!flag) {
                                TransferTask p = new TransferTask(fileName);
                                p.attemptCount = 18;
                                p.resultCode = 16777233;
                                exec.enqueueLog(p);
                                return;
                            }
                        }
                        long length;
                        try {
                            // The length is read after any rewrite, so the request carries the
                            // final size; an exception here ends run with no log entry.
                            length = new File(uniqueLocalPath).length();
                        } catch (Exception unused) {
                            return;
                        }
                        TransferRequest req = new TransferRequest();
                        String remotePath = fileItem.fileName;
                        req.key = fileName;
                        req.displayName = fileName;
                        req.localPath = uniqueLocalPath;
                        req.mimeType = mimeType;
                        req.length = length;
                        req.remotePath = remotePath;
                        req.thumbPath = null;
                        // Passing uniqueName true makes processRequest copy localPath into the
                        // work directory once more under fileName.
                        this.processRequest(req, true, target);
                    }
                }
            }
        } else {
            MelvaDorItem memo = this.mediaItem;
            if (memo != null) {
                Objects.toString(memo);
                // For a memo, ownersImage becomes the mimeType and is tested for an XML name,
                // filePath is the source, and memoId becomes remotePath.
                String memoName = memo.ownersImage;
                String memoPath = memo.filePath;
                String remotePath = memo.memoId;
                // Here the duplicate checks come before the storage check, the reverse of the
                // ImageItem branch, so a duplicate is reported even when f4.usableSpace() is low.
                if (pendingNames.contains(fileName)) {
                    TransferTask p = new TransferTask(fileName);
                    p.attemptCount = 20;
                    p.resultCode = 4;
                    exec.enqueueLog(p);
                } else if (TaskExecutor.containsActive(exec, fileName)) {
                    TransferTask p = new TransferTask(fileName);
                    p.attemptCount = 20;
                    p.resultCode = 1;
                    exec.enqueueLog(p);
                } else if (selectedKeys.contains(target)) {
                    TransferTask p = new TransferTask(fileName);
                    p.attemptCount = 20;
                    p.resultCode = 3;
                    exec.enqueueLog(p);
                } else if (f4.usableSpace() < 104857600L) {
                    TransferTask p = new TransferTask(fileName);
                    p.attemptCount = 20;
                    p.resultCode = 16777219;
                    exec.enqueueLog(p);
                } else {
                    File file = new File(f4.transferWorkDir(), fileName);
                    // With an empty filePath the source is looked up at the work-dir path for
                    // fileName. If that file exists, the paths compare equal below and 16777220 is
                    // logged.
                    if (memoPath.isEmpty()) {
                        memoPath = file.getPath();
                    }
                    File sourceFile = new File(memoPath);
                    if (!sourceFile.exists()) {
                        TransferTask p = new TransferTask(fileName);
                        p.attemptCount = 20;
                        p.resultCode = 16777217;
                        exec.enqueueLog(p);
                    } else {
                        int result;
                        // A source that already is the work-dir file gives 16777220, a null or
                        // empty copy result gives 16777221, and only a fresh copy gives 0 and
                        // continues.
                        if (file.getPath().equals(sourceFile.getPath())) {
                            result = 16777220;
                        } else {
                            String copiedPath = f4.copyToWorkDir(sourceFile.getAbsolutePath(), fileName);
                            if (copiedPath != null && !copiedPath.isEmpty()) {
                                memoPath = copiedPath;
                                result = 0;
                            } else {
                                result = 16777221;
                            }
                        }
                        if (result == 0) {
                            // The pattern accepts any name containing .xml in any letter case, for
                            // example a.XML or notes.xml.bak, not only names that end with it.
                            if (memoName.matches(".*\\.[xX][mM][lL].*")) {
                                MixNewsData mixNewsData = new MixNewsData();
                                boolean flag;
                                if (mixNewsData.parseXml(memoPath)) {
                                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    mixNewsData.sent = dateFormat.format(new Date());
                                    flag = mixNewsData.saveToFile(memoPath, false);
                                } else {
                                    flag = false;
                                }
                                if (!flag) {
                                    TransferTask p = new TransferTask(fileName);
                                    p.attemptCount = 18;
                                    p.resultCode = 16777233;
                                    exec.enqueueLog(p);
                                    return;
                                }
                            }
                            long length;
                            try {
                                length = new File(memoPath).length();
                            } catch (Exception unused) {
                                return;
                            }
                            TransferRequest req = new TransferRequest();
                            req.key = fileName;
                            req.displayName = fileName;
                            req.localPath = memoPath;
                            req.mimeType = memoName;
                            req.length = length;
                            req.remotePath = remotePath;
                            req.thumbPath = null;
                            this.processRequest(req, true, target);
                        } else {
                            TransferTask p = new TransferTask(fileName);
                            p.attemptCount = 20;
                            p.resultCode = result;
                            exec.enqueueLog(p);
                        }
                    }
                }
            } else {
                // Resend path: previewData supplies the upload options, status the file kind, and
                // metadata the preset, so no constructor field besides label is used.
                TransferHistoryItem historyItem = this.request;
                if (historyItem != null) {
                    String sourcePath = historyItem.getSourcePath();
                    String title = historyItem.title;
                    String path = historyItem.path;
                    UploadSettingValues options = historyItem.previewData;
                    int status = historyItem.status;
                    SendPreset historyTarget = historyItem.metadata;

                    String sourceLocalPath;
                    if (sourcePath != null) {
                        sourceLocalPath = historyItem.getSourcePath();
                    } else {
                        sourceLocalPath = "";
                    }

                    // A null item, an empty source path or a missing source file all fall through
                    // to the 16777221 entry at the end of this branch.
                    ImageItem imageItem = historyItem.findFileItem();
                    // A missing preset is checked before the duplicate checks and is logged with
                    // 16777220.
                    if (historyTarget == null) {
                        TransferTask p = new TransferTask(fileName, historyItem.getDisplayName());
                        p.attemptCount = 20;
                        p.resultCode = 16777220;
                        exec.enqueueLog(p);
                    } else if (pendingNames.contains(fileName)) {
                        TransferTask p = new TransferTask(fileName, historyItem.getDisplayName());
                        p.attemptCount = 20;
                        p.resultCode = 4;
                        exec.enqueueLog(p);
                    } else if (TaskExecutor.containsActive(exec, fileName)) {
                        TransferTask p = new TransferTask(fileName, historyItem.getDisplayName());
                        p.attemptCount = 20;
                        p.resultCode = 1;
                        exec.enqueueLog(p);
                    } else if (selectedKeys.contains(historyTarget)) {
                        TransferTask p = new TransferTask(fileName, historyItem.getDisplayName());
                        p.attemptCount = 20;
                        p.resultCode = 3;
                        exec.enqueueLog(p);
                    } else {
                        if (imageItem != null && !sourceLocalPath.isEmpty()) {
                            if (new File(sourceLocalPath).exists()) {
                                // The copy is named by the history item's display name rather than
                                // by fileName, unlike the other two branches.
                                if (!new File(f4.transferWorkDir(), historyItem.getDisplayName()).getPath().equals(sourceLocalPath)) {
                                    String copiedPath = f4.copyToWorkDir(sourceLocalPath, historyItem.getDisplayName());
                                    if (copiedPath != null) {
                                        uniqueLocalPath = copiedPath;
                                    }
                                }
                                if (uniqueLocalPath.isEmpty()) {
                                    TransferTask p = new TransferTask(fileName, historyItem.getDisplayName());
                                    p.attemptCount = 20;
                                    p.resultCode = 33554439;
                                    exec.enqueueLog(p);
                                    return;
                                }
                                // Status 2 and 3 both take the JPEG path and status 8 takes the
                                // news-XML path, matching fileType 2 and 5 in the ImageItem
                                // branch.
                                if (status == 2 || status == 3) {
                                    if (options != null && options.jpegEnabled) {
                                        imageItem.loadMetadata();
                                        if (DateFormatter.isWithinSizeLimit(imageItem)
                                                && !DateFormatter.compressJpegInPlace(imageItem, uniqueLocalPath, imageItem.imageWidth, imageItem.imageHeight, options)) {
                                            TransferTask p = new TransferTask(fileName, historyItem.getDisplayName());
                                            p.attemptCount = 20;
                                            p.resultCode = 16777232;
                                            exec.enqueueLog(p);
                                            return;
                                        }
                                    }
                                    ActionEvent exif = UploadTask.lookup(path, uniqueLocalPath);
                                    boolean statusIgnore = true;
                                    if (exif.code != 1) {
                                        TransferTask p = new TransferTask(fileName, historyItem.getDisplayName());
                                        p.attemptCount = 20;
                                        p.resultCode = 16777224;
                                        exec.enqueueLog(p);
                                        return;
                                    }
                                    JpegIptcEditor jpegIptcEditor = new JpegIptcEditor();
                                    try {
                                        if (jpegIptcEditor.getXmpSegmentLength(uniqueLocalPath) >= 65536) {
                                            statusIgnore = false;
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        statusIgnore = false;
                                    }
                                    if (!statusIgnore) {
                                        TransferTask p = new TransferTask(fileName, historyItem.getDisplayName());
                                        p.attemptCount = 20;
                                        p.resultCode = 16777224;
                                        p.flags = IptcWriter.ERROR_CODE;
                                        exec.enqueueLog(p);
                                        return;
                                    }
                                }
                                if (status == 8) {
                                    MixNewsData mixNewsData = new MixNewsData();
                                    boolean mblit;
                                    if (mixNewsData.parseXml(uniqueLocalPath)) {
                                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                                        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                        mixNewsData.sent = dateFormat.format(new Date());
                                        mblit = mixNewsData.saveToFile(uniqueLocalPath, false);
                                    } else {
                                        mblit = false;
                                    }
                                    if (!mblit) {
                                        TransferTask p = new TransferTask(fileName);
                                        p.attemptCount = 18;
                                        p.resultCode = 16777233;
                                        exec.enqueueLog(p);
                                        return;
                                    }
                                }
                                long length;
                                try {
                                    length = new File(uniqueLocalPath).length();
                                } catch (Exception unused) {
                                    return;
                                }

                                TransferRequest req = new TransferRequest();
                                String sourceURI = historyItem.getDisplayName();
                                // An empty title is replaced by path, and an empty display name by
                                // fileName, before they fill mimeType and displayName.
                                if (title.isEmpty()) {
                                    title = path;
                                }
                                String comment = historyItem.extension;

                                req.key = fileName;
                                if (sourceURI.isEmpty()) {
                                    sourceURI = fileName;
                                }
                                req.displayName = sourceURI;
                                req.localPath = uniqueLocalPath;
                                req.mimeType = title;
                                req.length = length;
                                req.remotePath = comment;
                                // uniqueName is false here, so processRequest sends
                                // uniqueLocalPath as it is instead of copying it again.
                                req.thumbPath = this.label;

                                this.processRequest(req, false, historyTarget);
                                return;
                            }
                        }
                        // Reached only when imageItem is null, sourceLocalPath is empty, or the
                        // source file does not exist.
                        TransferTask p = new TransferTask(fileName, historyItem.getDisplayName());
                        p.attemptCount = 20;
                        p.resultCode = 16777221;
                        exec.enqueueLog(p);
                    }
                }
            }
        }
    }

    /**
     * Repeats the duplicate checks with attemptCount 18, optionally copies localPath under
     * req.key, and registers a session for target.presetName in TransferManager if none exists. It
     * then submits the upload to that session's scheduler, and removes a session again when
     * nothing was queued. target must be non-null, since its protocol is read without a check.
     */
    public final void processRequest(TransferRequest req, boolean uniqueName, SendPreset target) {
        String keyName = req.key;
        TaskExecutor exec = this.manager;
        if (exec.pendingNames.contains(keyName)) {
            TransferTask task = new TransferTask(req.key, req.displayName);
            task.attemptCount = 18;
            task.resultCode = 4;
            exec.enqueueLog(task);
            return;
        }
        boolean active = TaskExecutor.containsActive(exec, req.key);
        // Stays true unless a route below fails; it decides whether the preset's session is
        // removed at the end.
        boolean enqueued = true;
        if (active) {
            TransferTask task = new TransferTask(req.key, req.displayName);
            task.attemptCount = 18;
            task.resultCode = 1;
            exec.enqueueLog(task);
            return;
        }
        if (exec.selectedKeys.contains(target)) {
            TransferTask task = new TransferTask(req.key, req.displayName);
            task.attemptCount = 18;
            task.resultCode = 3;
            exec.enqueueLog(task);
            return;
        }
        if (uniqueName) {
            String proposedPath = req.localPath;
            String updatedPath = f4.copyToWorkDir(proposedPath, req.key);
            // A null source or a null copy result logs 16777219 with flags 136 and returns before
            // any session is created.
            if (proposedPath == null || updatedPath == null) {
                TransferTask taskx = new TransferTask(req.key, req.displayName);
                taskx.attemptCount = 18;
                taskx.resultCode = 16777219;
                taskx.flags = 136;
                exec.enqueueLog(taskx);
                return;
            }
            req.localPath = updatedPath;
        }

        TransferManager transM = TransferManager.INSTANCE;
        HashMap<String, FtpSession> ftpSessions = transM.sessions;
        HashMap<String, SftpClient> sshClients = transM.secureSessions;

        target.protocol.toString();
        Protocol protocol = target.protocol;
        // create a session for the preset when none is registered yet
        if (protocol != Protocol.FTP && protocol != Protocol.FTPS) {
            // Only SFTP gets a client here; a protocol other than FTP, FTPS or SFTP registers
            // nothing.
            if (protocol == Protocol.SFTP && sshClients.get(target.presetName) == null) {
                SftpClient client = new SftpClient();
                // transM is linked into the client's tasks, and into the FTP session's
                // uploadedFiles below, and the cleanup at the end unlinks it again.
                client.tasks.add(transM);
                sshClients.put(target.presetName, client);
            }
        } else if (ftpSessions.get(target.presetName) == null) {
            FtpSession session = new FtpSession();
            session.uploadedFiles.add(transM);
            ftpSessions.put(target.presetName, session);
        }

        // If configure returns false, enqueued becomes false, so a session just created for this
        // preset is discarded at the end.
        boolean jOk = transM.configure(target);
        if (jOk) {
            // While restartPending is set, the file goes to PhoneCopyState's scheduler as a
            // FileCopyTask instead of to any session; enqueued stays true, so the session is kept.
            if (transM.restartPending) {
                PhoneCopyState transState = PhoneCopyState.INSTANCE;
                String fileName = req.key;
                String localPath = req.localPath;
                String mimeType = req.mimeType;
                // The shared scheduler is created on first use and replaced once it has
                // terminated.
                if (transState.scheduler == null || transState.scheduler.isTerminated()) {
                    transState.scheduler = Executors.newSingleThreadScheduledExecutor();
                }
                transState.scheduler.submit(new FileCopyTask(transState, fileName, localPath, mimeType));
            } else {
                // Routing uses the protocol ordinal: 2 goes to the SFTP client, 1 and 3 to the FTP
                // session. Any other ordinal queues nothing but leaves enqueued true.
                int order = target.protocol.ordinal();
                int fr = 0;
                if (order == 2) {
                    SftpClient client = sshClients.get(target.presetName);
                    // Both localPath and mimeType must be non-empty; otherwise nothing is
                    // submitted and enqueued becomes false.
                    if (client != null && req.localPath != null && req.mimeType != null
                            && !req.localPath.isEmpty() && !req.mimeType.isEmpty()) {
                        // A single-thread scheduled executor runs this preset's jobs one at a time
                        // in submission order; it is recreated when it is null or has been shut
                        // down.
                        if (client.scheduler == null || client.scheduler.isShutdown()) {
                            client.scheduler = Executors.newSingleThreadScheduledExecutor();
                        }
                        client.scheduler.submit(new SftpTask(client, req));
                    } else {
                        enqueued = false;
                    }
                } else if (order == 1 || order == 3) {
                    FtpSession session = ftpSessions.get(target.presetName);
                    if (session != null) {
                        if (req.localPath != null && req.mimeType != null && !req.localPath.isEmpty() && !req.mimeType.isEmpty()) {
                            if (session.scheduler == null || session.scheduler.isShutdown()) {
                                session.scheduler = Executors.newSingleThreadScheduledExecutor();
                            }
                            session.scheduler.submit(new FtpTransferTask(session, req));
                        } else {
                            // With empty fields fr becomes -1, and FtpSession.isFatalReply then
                            // decides whether the session still counts as used; with the fields
                            // present, fr stays 0.
                            fr = -1;
                        }
                        enqueued = !FtpSession.isFatalReply(fr);
                    } else {
                        enqueued = false;
                    }
                }
            }
        } else {
            enqueued = false;
        }

        // drop the session again when nothing could be queued on it
        if (!enqueued) {
            // Removing the session from the map and unlinking transM means the next request for
            // this preset finds no entry and builds a fresh session.
            if (target.protocol == Protocol.FTP || target.protocol == Protocol.FTPS) {
                FtpSession session = ftpSessions.remove(target.presetName);
                if (session != null) {
                    session.uploadedFiles.remove(transM);
                }
            } else if (target.protocol == Protocol.SFTP) {
                SftpClient client = sshClients.remove(target.presetName);
                if (client != null) {
                    client.tasks.remove(transM);
                }
            }
        }
    }

    /**
     * Resend constructor: only request and label are set, and target and options are null because
     * the history item carries both.
     */
    public UploadTask(TaskExecutor taskExecutor, String auStr, TransferHistoryItem history, String tabType) {
        this.manager = taskExecutor;
        this.fileItem = null;
        this.mediaItem = null;
        this.fileName = auStr;
        this.request = history;
        this.target = null;
        this.options = null;
        this.label = tabType;
    }

    /**
     * Memo constructor: options stay null, since the memo branch never compresses.
     */
    public UploadTask(TaskExecutor exe, String taskSID, MelvaDorItem memo, SendPreset preset) {
        this.manager = exe;
        this.fileItem = null;
        this.request = null;
        this.label = null;
        this.fileName = taskSID;
        this.mediaItem = memo;
        this.target = preset;
        this.options = null;
    }

    /**
     * Image constructor: the only one that takes UploadSettingValues, which run uses for optional
     * JPEG compression.
     */
    public UploadTask(TaskExecutor taskManager, String mediaPath, ImageItem mediaItem, SendPreset preset, UploadSettingValues settings) {
        this.manager = taskManager;
        this.mediaItem = null;
        this.request = null;
        this.label = null;
        this.fileName = mediaPath;
        this.fileItem = mediaItem;
        this.target = preset;
        this.options = settings;
    }

    /**
     * The stream result is discarded. Only the metadata read of the local file, tgOff, is
     * returned.
     */
    public static ActionEvent lookup(String tgMat, String tgOff) {
        IptcWriter.INSTANCE.items.stream().anyMatch(new FilterPredicate(tgMat, 6));
        // readIptc is given the copied file's path; callers treat a code of 1 as success.
        return IptcWriter.readIptc(tgOff);
    }
}
