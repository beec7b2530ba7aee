/*
 * Runs one SFTP job against the shared SftpClient as a Callable: a plain connect, a connect that
 * is closed again at once, a disconnect that also resets the listeners, or the upload of one
 * TransferRequest. call picks the job from LayoutModes.ordinalOf(mode). The upload path announces
 * the byte count, checks the abort, cancel and reject state, connects through connect and settles
 * the remote name with fileExists and the client's nameRule. It then tries the put up to
 * retryCount times and reports a code to every listener. All state lives on the client, so each
 * task sees the session, channel, flags and key sets left by earlier ones.
 */
package app.ftp;

import app.analytics.ProgressReporter;
import app.dialog.MultiCallback;
import app.media.MediaFileUtils;
import app.transfer.TransferHelper;
import app.transfer.TransferRequest;
import app.util.LayoutModes;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.Callable;

public final class SftpTask implements Callable<Boolean> {

    //init--------------------------------------------------------------------------------------------------------------------------------


    public SftpTask(SftpClient sftpClient, int mode) {
        // Tasks built this way carry no TransferRequest.
        client = sftpClient;
        fileSize = 0;

        this.mode = mode;
        request = null;
    }

    public SftpTask(SftpClient sftpClient, TransferRequest transferRequest) {
        client = sftpClient;
        fileSize = 0;

        // Upload tasks always store mode 4; call maps it through LayoutModes.ordinalOf before
        // choosing a branch.
        mode = 4;
        request = transferRequest;
    }







    //call--------------------------------------------------------------------------------------------------------------------------------


    @Override
    public Boolean call() {
        // Every element of tasks is cast to TransferManager below, so any other kind of element
        // makes call throw ClassCastException.
        SftpClient sftpClient = client;
        HashSet<TransferListenerBase> hashSet = sftpClient.tasks;
        HashSet hashSet2 = sftpClient.failedNames;
        HashSet hashSet3 = sftpClient.rejectedNames;
        int mode = LayoutModes.ordinalOf(this.mode);
        boolean flag = false;
        // Only this branch can return true; both connect's 0 and its -14 (channel already up)
        // count as success.
        if (mode == 0) {
            int iConnect2 = connect();
            flag = iConnect2 == 0 || iConnect2 == -14;

        } else if (mode != 1) {
            // Connects, always closes the connection again and hands connect's code to the
            // listener, so nothing stays open.
            if (mode == 2) {
                int iConnect22 = connect();
                if (client.isConnected()) {
                    client.disconnect();
                }
                MultiCallback multiCallback = client.listener;
                if (multiCallback != null) {
                    multiCallback.handleErrorCode(iConnect22);
                }

            } else if (mode == 3) {
                TransferRequest transferRequest = request;
                String str3 = transferRequest.mimeType;
                HashMap<String, String> hashMap = client.renameMap;
                // Progress is reset for each upload. The byte count reaches every listener only
                // when the key is non-null and the local path is non-null and non-empty.
                client.progress = 0;

                String str4 = transferRequest.key;
                String str5 = transferRequest.localPath;
                long j = transferRequest.length;
                for (TransferListenerBase remove2 : hashSet) {
                    final TransferManager transferManager3 = (TransferManager) remove2;
                    if (str4 != null && str5 != null) {
                        if (!str5.isEmpty()) {
                            transferManager3.reportBytes(str4, str5, j, Protocol.SFTP);
                        }
                    }
                }

                // Prechecks run in priority order: abort gives -300, a rejected key -102, a cancel
                // or failed key -100, and only then is a connection made when none is up. Any
                // connect failure other than -300, -100 or -16 is reported as -12.
                int iConnect23 = 0;
                if (client.aborted) {
                    iConnect23 = -300;
                } else if (hashSet3.contains(transferRequest.key)) {
                    iConnect23 = -102;
                } else if (client.cancelled || hashSet2.contains(transferRequest.key)) {
                    iConnect23 = -100;
                } else if (!client.isConnected() && (iConnect23 = connect()) != 0) {
                    if (iConnect23 != -300) {
                        if (iConnect23 != -100) {
                            if (iConnect23 != -16) {
                                iConnect23 = -12;
                            }
                        }
                    }
                }

                // request.mimeType holds the remote file name: it is filled from the local file's
                // name when empty, and it is the destination passed to put.
                OverwriteOption overwriteOption = OverwriteOption.OTHER_NAME;
                if (iConnect23 == 0) {
                    if ((request.mimeType == null || request.mimeType.isEmpty()) && request.localPath != null) {
                        request.mimeType = new File(request.localPath).getName();
                    }
                    OverwriteOption overwriteOption2 = client.nameRule;
                    // With SKIP, a remote file of the same name (compared case-insensitively by
                    // fileExists) ends the job with -23 before any transfer.
                    if (overwriteOption2 == OverwriteOption.SKIP) {
                        if (fileExists(request.mimeType)) {
                            iConnect23 = -23;
                        }
                    } else if (overwriteOption2 == overwriteOption && overwriteOption2 == overwriteOption) {
                        // If renameMap holds a name for this remotePath that
                        // MediaFileUtils.isConvertiblePair accepts with the current name, that
                        // stored name is reused with the current extension. Otherwise a timestamp
                        // suffix is added when the name already exists, or when the name that
                        // MediaFileUtils.replaceExtension builds from it and thumbPath exists.
                        String str6 = request.remotePath;
                        String str7 = str6 != null ? (String) hashMap.get(str6) : null;
                        if (str7 == null || !MediaFileUtils.isConvertiblePair(str7, request.mimeType)) {
                            if (fileExists(request.mimeType)) {
                                request.mimeType = MediaFileUtils.addTimestampSuffix(
                                        request.mimeType);
                            } else {
                                String str8 = request.thumbPath;
                                if (str8 != null && fileExists(
                                        MediaFileUtils.replaceExtension(request.mimeType, str8))) {
                                    request.mimeType = MediaFileUtils.addTimestampSuffix(
                                            request.mimeType);
                                }
                            }
                        } else {
                            request.mimeType = MediaFileUtils.replaceExtension(str7,
                                    MediaFileUtils.getExtension(request.mimeType));
                        }
                    }
                }

                if (iConnect23 == 0) {
                    if (request.localPath != null) {
                        // Each pass is one attempt, up to client.retryCount. A cancelled, failed
                        // or rejected key ends the loop with -100 or -102, and an abort ends it
                        // with -300. Connect failures are retried only for -10, -101, -17 and -19,
                        // and a pass where the client is already connected skips connect.
                        int retryCount = 0;
                        while (retryCount < client.retryCount) {
                            if (client.aborted) {
                                iConnect23 = -300;
                                break;
                            }
                            if (!client.cancelled && !hashSet2.contains(
                                    request.key) && !hashSet3.contains(
                                    request.key)) {
                                if (!client.isConnected()) {
                                    iConnect23 = connect();
                                }
                                if (iConnect23 != 0 && iConnect23 != -14) {
                                    // only connection errors are retried
                                    if (iConnect23 != -10 && iConnect23 != -101 && iConnect23 != -17 && iConnect23 != -19) {
                                        break;
                                    }
                                } else {
                                    if (client.aborted) {
                                        iConnect23 = -300;
                                    } else if (client.cancelled || hashSet2.contains(
                                            request.key) || hashSet3.contains(request.key)) {
                                        iConnect23 = hashSet3.contains(request.key) ? -102 : -100;
                                    } else {
                                        String str9 = request.localPath;
                                        // A null or empty local path gives -1 and a missing local
                                        // file gives -202; -202 also stops the retries below.
                                        if (str9 == null || str9.isEmpty()) {
                                            iConnect23 = -1;
                                        } else {
                                            File file = new File(request.localPath);
                                            iConnect23 = file.exists() ? 0 : -202;
                                            if (iConnect23 == 0) {
                                                String str10 = request.mimeType;
                                                if (str10 == null || str10.isEmpty()) {
                                                    request.mimeType = file.getName();
                                                }
                                                if (request.mimeType.isEmpty()) {
                                                    iConnect23 = -1;
                                                }
                                            }

                                            if (iConnect23 == 0) {
                                                // fileSize is taken from the local file before each
                                                // put, and the ProgressReporter is given this task.
                                                fileSize = file.length();
                                                ProgressReporter progressMonitor = new ProgressReporter(
                                                        this);
                                                try {
                                                    // .mp4 uploads run without a read timeout
                                                    int timeout = request.mimeType.matches(
                                                            ".*\\.[mM][pP]4.*") ? 0 : client.timeoutMs;
                                                    // The pattern matches .mp4 in any letter case
                                                    // anywhere in the name, so both clip.MP4 and
                                                    // clip.mp4.part get 0. This timeout stays on the
                                                    // shared session after put until the next connect.
                                                    client.session.setTimeout(timeout);
                                                    // Transfer mode 0 is ChannelSftp.OVERWRITE, so a
                                                    // remote file of this name is replaced. An
                                                    // SftpException's id becomes the result, and any
                                                    // JSchException gives -999.
                                                    client.sftpChannel.put(request.localPath,
                                                            request.mimeType,
                                                            progressMonitor, 0);
                                                } catch (SftpException e) {
                                                    e.getMessage();
                                                    iConnect23 = e.id;
                                                } catch (JSchException e) {
                                                    e.getMessage();
                                                    iConnect23 = -999;
                                                }

                                                // A flag raised during put removes the remote file:
                                                // abort yields -300, cancel -100 and a rejected key
                                                // -102. If rm itself fails, its SftpException id
                                                // replaces the code.
                                                if (client.aborted) {
                                                    try {
                                                        client.sftpChannel.rm(
                                                                request.mimeType);
                                                        iConnect23 = -300;
                                                    } catch (SftpException e2) {
                                                        e2.getMessage();
                                                        iConnect23 = e2.id;
                                                    }
                                                } else if (client.cancelled || hashSet2.contains(
                                                        request.key) || hashSet3.contains(
                                                        request.key)) {
                                                    iConnect23 = hashSet3.contains(
                                                            request.key) ? -102 : -100;
                                                    try {
                                                        client.sftpChannel.rm(
                                                                request.mimeType);
                                                    } catch (SftpException e3) {
                                                        e3.getMessage();
                                                        iConnect23 = e3.id;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Any failure closes the connection so the next pass
                                    // reconnects; error id 3 and a missing local file (-202) are
                                    // not retried.
                                    if (iConnect23 == 0) {
                                        break;
                                    }
                                    client.disconnect();
                                    if (iConnect23 == 3 || iConnect23 == -202) {
                                        break;
                                    }
                                }
                                retryCount++;
                                continue;
                            }
                            // Reached when the key was cancelled, failed or rejected at the top of
                            // a pass.
                            iConnect23 = hashSet3.contains(request.key) ? -102 : -100;
                            break;
                        }
                    } else {
                        // A request with no local path is reported as -202 without any put.
                        iConnect23 = -202;
                    }
                }

                // After a successful OTHER_NAME upload, the new name replaces the entry for its
                // remotePath. If the stored name and the uploaded one form a convertible pair, the
                // entry is removed instead, so the next upload to that remotePath finds no stored
                // name.
                if (iConnect23 == 0 && client.nameRule == overwriteOption) {
                    String str12 = request.remotePath;
                    if (str12 != null) {
                        String str13 = (String) hashMap.get(str12);
                        if (str13 == null || !MediaFileUtils.isConvertiblePair(str13,
                                request.mimeType)) {
                            hashMap.put(request.remotePath, request.mimeType);
                        } else {
                            hashMap.remove(request.remotePath);
                        }
                    }
                }
                // The key is cleared from both sets on every outcome, so a later request with the
                // same key is not refused by them.
                hashSet2.remove(request.key);
                hashSet3.remove(request.key);

                // Every listener gets the TransferHelper.mapCode value, the raw code and the final
                // remote name. Requests lacking a key or a non-empty local path get no report.
                String str14 = request.key;
                String str15 = request.localPath;
                String str16 = request.mimeType;
                for (TransferListenerBase remove3 : hashSet) {
                    final TransferManager transferManager4 = (TransferManager) remove3;
                    if (str14 != null && str15 != null && !str15.isEmpty()) {
                        // Results are reported whether or not the request came with a remote
                        // name.
                        if (str14 != null) {
                            transferManager4.reportResult(str14, TransferHelper.mapCode(iConnect23),
                                    iConnect23, str15, str16, Protocol.SFTP);
                        }
                    }
                }
            } else if (mode == 5) {
                // Only connects; the code is discarded and the task returns false.
                connect();
            }
            return false;
        } else {
            // The connection is closed first; then each listener is reset and flushed, in that
            // order.
            client.disconnect();
            for (TransferListenerBase remove4 : hashSet) {
                final TransferManager transferManager5 = (TransferManager) remove4;
                transferManager5.reset();
                transferManager5.flush();
            }
        }
        return flag;
    }






    //FUNC--------------------------------------------------------------------------------------------------------------------------------

    public final int connect() {
        // Returns -300 when aborted and -14 when a channel is already up, leaving the session
        // untouched; otherwise it builds a new session.
        JSch jSch = client.jsch;
        if (client.aborted) {
            return -300;
        } else if (client.isConnected()) {
            return -14;
        } else {
            JSch.getConfig("kex");
            JSch.getConfig("cipher.s2c");
            JSch.getConfig("cipher.c2s");
            JSch.getConfig("mac.s2c");
            JSch.getConfig("mac.c2s");
            // JSch.setConfig is static, so these key exchange, cipher and MAC lists apply to every
            // session the process creates from here on. The getConfig results around it are not
            // used.
            String strJoin = String.join(",", "curve25519-sha256",
                    "diffie-hellman-group16-sha512",
                    "diffie-hellman-group18-sha512",
                    "diffie-hellman-group14-sha256",
                    "ecdh-sha2-nistp256");
            String strJoin2 = String.join(",", "aes256-gcm@openssh.com",
                    "aes128-gcm@openssh.com", "chacha20-poly1305@openssh.com",
                    "aes256-ctr");
            String strJoin3 = String.join(",",
                    "hmac-sha2-256-etm@openssh.com",
                    "hmac-sha2-512-etm@openssh.com",
                    "hmac-sha2-256", "hmac-sha2-512");
            Hashtable<String, String> hashtable = new Hashtable<>();
            hashtable.put("kex", strJoin);
            hashtable.put("cipher.s2c", strJoin2);
            hashtable.put("cipher.c2s", strJoin2);
            hashtable.put("mac.s2c", strJoin3);
            hashtable.put("mac.c2s", strJoin3);
            JSch.setConfig(hashtable);
            JSch.getConfig("kex");
            JSch.getConfig("cipher.s2c");
            JSch.getConfig("cipher.c2s");
            JSch.getConfig("mac.s2c");
            JSch.getConfig("mac.c2s");

            int iE;
            // With useKey the password is used as the key's passphrase and is not set on the
            // session. A missing key file gives -999 and a key JSch cannot add gives -1.
            if (client.useKey) {

                if (!new File(client.keyPath).exists()) {
                    iE = -999;
                } else {
                    try {
                        String str = client.password;
                        if (str == null || str.isEmpty()) {
                            jSch.addIdentity(client.keyPath);
                        } else {
                            jSch.addIdentity(client.keyPath, client.password);
                        }
                        iE = 0;
                    } catch (JSchException e) {
                        e.getMessage();
                        iE = -1;
                    }
                }
            } else {
                iE = 0;
            }
            if (iE == 0) {
                int sessionResult = -1;
                try {
                    // Known hosts are reloaded first so the new session is checked against the
                    // current contents of the store; a getSession failure leaves -1.
                    client.loadKnownHosts();
                    SftpClient sftpClient = client;
                    sftpClient.session = jSch.getSession(sftpClient.user, sftpClient.host, sftpClient.port);
                    sessionResult = 0;
                } catch (JSchException e2) {
                    e2.getMessage();
                }
                iE = sessionResult;
            }
            if (iE == 0) {
                // Makes up to five attempts with a 5000 ms connect timeout, checking abort and
                // cancel before each. The exception text picks the code: unknown host key -16,
                // timeout or no route -17, ConnectException -10, authentication failure -12,
                // anything else -19. Only -10, -101, -17 and -19 are tried again; with canRetry
                // false the first such failure becomes -18, and after five failures the last code
                // stands.
                for (int i2 = 0; i2 < 5; i2++) {
                    if (client.aborted) {
                        return -300;
                    }
                    if (client.cancelled) {
                        return -100;
                    }
                    Session session = client.session;
                    if (session == null) {
                        iE = -999;
                    } else {
                        try {
                            if (!client.useKey) {
                                String str2 = client.password;
                                if (str2 != null) {
                                    session.setPassword(str2);
                                }
                            }
                            client.session.connect(5000);
                            // Once connected, the read timeout is set, and a keep-alive every
                            // aliveIntervalMs allows at most three unanswered probes.
                            client.session.setTimeout(client.timeoutMs);
                            client.session.setServerAliveInterval(client.aliveIntervalMs);
                            client.session.setServerAliveCountMax(3);
                            iE = 0;
                        } catch (JSchException e3) {
                            String message2 = e3.getMessage();
                            if (message2.contains("UnknownHostKey:")) {
                                iE = -16;
                            } else if (message2.contains("timeout:")) {
                                iE = -17;
                            } else if (message2.contains("ConnectException")) {
                                iE = -10;
                            } else if (message2.contains("Auth fail") || message2.contains(
                                    "USERAUTH fail")) {
                                iE = -12;
                            } else if (message2.contains("NoRouteToHostException")) {
                                iE = -17;
                            } else {
                                iE = -19;
                            }
                            if (iE != -16) {
                                e3.getMessage();
                            }
                        }
                    }
                    if (iE == -16) {
                        // keep the session so the unknown host key can be confirmed
                        if (client.listener != null) {
                            client.knownHostSession = client.session;
                        }
                        break;
                    }
                    if (iE != -10 && iE != -101 && iE != -17 && iE != -19) {
                        break;
                    }
                    if (!client.canRetry) {
                        iE = -18;
                        break;
                    }
                }
            }
            if (iE == 0) {
                try {
                    Session session2 = client.session;
                    // Failing to open the sftp channel, or to connect it within timeoutMs, gives
                    // -11.
                    client.sftpChannel = (ChannelSftp) session2.openChannel("sftp");
                    client.sftpChannel.connect(client.timeoutMs);
                } catch (JSchException e4) {
                    e4.getMessage();
                    iE = -11;
                }
            }
            // A remoteDir ending in an ASCII or ideographic space overrides the code with -20 when
            // createDirs is set and -21 otherwise, even after a successful connect, so the
            // connection is closed below.
            if (client.remoteDir != null && !client.remoteDir.isEmpty()) {
                if (client.remoteDir.endsWith(" ") || client.remoteDir.endsWith("\u3000")) {
                    iE = client.createDirs ? -20 : -21;
                }
            }
            // result starts at -21, which is what a failed cd into the whole remoteDir leaves when
            // createDirs is off.
            int result = -21;
            if (iE == 0 && client.remoteDir != null && !client.remoteDir.isEmpty()) {
                String[] strArrSplit = client.remoteDir.split("/");
                if (!client.createDirs) {
                    try {
                        client.sftpChannel.cd(client.remoteDir);
                        result = iE;
                    } catch (SftpException e5) {
                        e5.getMessage();
                    }
                } else {
                    // once a directory is missing, every following one is created
                    boolean zA = false;
                    boolean mkdirFailed = false;
                    // Example: remoteDir a/b/c with only a present. cd a succeeds and cd b fails,
                    // then b and c are each made and entered, ending at 0. Empty segments from
                    // leading, trailing or doubled slashes are skipped, and a failed mkdir gives
                    // -20.
                    for (String str3 : strArrSplit) {
                        if (!str3.isEmpty()) {
                            if (!zA) {
                                try {
                                    client.sftpChannel.cd(str3);
                                } catch (SftpException e6) {
                                    e6.getMessage();
                                    zA = true;
                                    iE = e6.id;
                                }
                            }
                            if (zA) {
                                try {
                                    client.sftpChannel.mkdir(str3);
                                    client.sftpChannel.cd(str3);
                                    iE = 0;
                                } catch (SftpException e7) {
                                    e7.getMessage();
                                    mkdirFailed = true;
                                    break;
                                }
                            }
                        }
                    }
                    result = mkdirFailed ? -20 : iE;
                }
            } else {
                // Without a remoteDir, or after an earlier step failed, the code reached so far is
                // returned unchanged.
                result = iE;
            }

            // Any nonzero result, -16 included, closes and clears both channel and session, so the
            // client then reports disconnected.
            if (result != 0) {
                ChannelSftp channelSftp = client.sftpChannel;
                if (channelSftp != null) {
                    channelSftp.disconnect();
                    client.sftpChannel = null;
                }
                Session session3 = client.session;
                if (session3 != null) {
                    session3.disconnect();
                    client.session = null;
                }
            }
            return result;
        }
    }


    /**
     * Lists the channel's current directory and compares names case-insensitively, so Photo.JPG
     * matches photo.jpg. A null name or a listing error gives false, and a connected sftpChannel
     * is required.
     */
    public final boolean fileExists(String fileName) {
        SftpClient sftpClient = client;
        boolean bContains = false;
        if (fileName == null) {
            bContains = false;
        } else {
            try {
                String strPwd = sftpClient.sftpChannel.pwd();
                Vector<ChannelSftp.LsEntry> vectorLs = sftpClient.sftpChannel.ls(strPwd);
                for (int i = 0; i < vectorLs.size(); i++) {
                    if (fileName.equalsIgnoreCase(((ChannelSftp.LsEntry) vectorLs.elementAt(i)).getFilename())) {
                        return true;
                    }
                }
            } catch (SftpException e) {
                e.getMessage();
            }
        }
        return bContains;
    }




    //Data--------------------------------------------------------------------------------------------------------------------------------


    public final SftpClient client;
    /**
     * Null for tasks built with only a mode; only the upload branch of call reads it.
     */
    public final TransferRequest request;
    /**
     * The raw mode value; call routes on LayoutModes.ordinalOf of it, not on this number directly.
     */
    public final int mode;
    /**
     * The local file size in bytes, set just before each put attempt and 0 until then.
     */
    public long fileSize;



}
