/*
 * Runs one FTP or FTPS operation against a shared FtpSession as a Callable: opening a connection,
 * closing it, testing whether a connection succeeds, or uploading one TransferRequest.
 * openConnection builds the client and picks its trust manager. It then connects with retries,
 * logs in, sets protection and binary mode, and moves into or creates the working directory,
 * returning 0, a negative code or an FTP reply code. call dispatches on the operation kind and
 * reports outcomes to every TransferManager in session.uploadedFiles. The client, the abort and
 * cancel flags and the per-key cancel and skip sets all live on the session, so the upload path
 * re-reads them between steps to stop promptly.
 */
package app.ftp;

import app.callback.CallbackWrapper;

import app.transfer.TaskExecutor;
import app.transfer.TransferHelper;
import app.transfer.TransferRequest;

import app.util.LayoutModes;

import app.media.MediaFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.io.CopyStreamException;
import org.apache.commons.net.util.TrustManagerUtils;

public final class FtpTransferTask implements Callable {
    /**
     * Selects the branch in call through LayoutModes.ordinalOf; the item constructor always sets
     * it to 4.
     */
    public final int opType;
    public final TransferRequest item;
    public final FtpSession session;
    /**
     * Holds the local file's length, set just before each upload attempt; the ProgressReporter
     * created for that attempt is given this task.
     */
    public long bytesDone = 0L;

    /**
     * Leaves item null, so it suits only the branches of call that never read item; the upload
     * branch dereferences item at once.
     */
    public FtpTransferTask(FtpSession session, int opType) {
        this.session = session;
        this.opType = opType;
        this.item = null;
    }

    public FtpTransferTask(FtpSession session, TransferRequest item) {
        this.session = session;
        this.opType = 4;
        this.item = item;
    }

    /**
     * Tests existence with the MDTM command: a null or empty modification time, or any
     * IOException, counts as absent. A server that does not answer MDTM therefore makes every file
     * look absent, which turns off the SKIP and rename checks that use this method.
     */
    public final boolean remoteExists(String remotePath) {
        if (remotePath == null) {
            return false;
        }
        try {
            // Needs a connected client on the session; callers only reach this after a non-fatal
            // connection result.
            String modified = this.session.client.getModificationTime(remotePath);
            return modified != null && !modified.isEmpty();
        } catch (IOException e) {
            e.toString();
            return false;
        }
    }

    /**
     * Loads a trust manager from the configured certificate file, or returns null
     * if the file is missing, not accepted or cannot be read.
     */
    private X509TrustManager loadCustomTrustManager() {
        String path = this.session.certificatePath;
        if (path == null || path.isEmpty()) {
            return null;
        }
        File certFile = new File(this.session.certificatePath);
        if (!certFile.exists() || !certFile.isFile()) {
            return null;
        }
        // Matching is case-insensitive because the name is lowered first; only the first four
        // entries of CERTIFICATE_EXTENSIONS are tried.
        String lowerName = certFile.getName().toLowerCase(Locale.ROOT);
        // Every branch inside the loop body returns, so at most one extension is ever acted on; if
        // none matches, control falls to the final return null.
        for (int i = 0; i < 4; i++) {
            if (!lowerName.endsWith(FtpSession.CERTIFICATE_EXTENSIONS[i])) {
                continue;
            }
            try (FileInputStream stream = new FileInputStream(certFile)) {
                // Files over 1048576 bytes (1 MiB) are refused before any parsing.
                if (certFile.length() > 1048576L) {
                    certFile.getName();
                    return null;
                }
                // Only the first 64 bytes are inspected, so a PEM file whose BEGIN CERTIFICATE
                // line starts later than that is refused.
                byte[] header = new byte[64];
                int read = stream.read(header);
                if (read <= 0) {
                    return null;
                }
                // "PK" signature: an archive, not a certificate
                if (read >= 2 && header[0] == 80 && header[1] == 75) {
                    certFile.getName();
                    return null;
                }
                if (lowerName.endsWith(".pem") && !new String(header, 0, read,
                        StandardCharsets.US_ASCII).contains("BEGIN CERTIFICATE")) {
                    certFile.getName();
                    return null;
                }
            } catch (IOException e) {
                e.getMessage();
                return null;
            }
            // The file is opened a second time so that parsing starts from byte zero; the header
            // check already consumed part of the first stream.
            try (FileInputStream stream = new FileInputStream(certFile)) {
                X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(stream);
                // The key store exists only in memory and holds just this one certificate under
                // the alias root, so the resulting trust manager accepts only chains that lead to
                // it.
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);
                keyStore.setCertificateEntry("root", certificate);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
                return null;
            } catch (Exception e) {
                e.getMessage();
                return null;
            }
        }
        certFile.getName();
        return null;
    }

    public final int openConnection() {
        // Order of the early checks: an aborted session gives -300 before anything else, and an
        // already connected session gives -14 without replacing its client.
        if (this.session.aborted) {
            return -300;
        }
        if (this.session.isConnected()) {
            return -14;
        }
        // retryOnFailure decides the client type: an FTPSClient when set, a plain FTPClient
        // otherwise. Later casts to FTPSClient rely on this same flag.
        if (this.session.retryOnFailure) {
            FTPSClient client = new FTPSClient(this.session.verbose);
            this.session.client = client;
            X509TrustManager trustManager = null;
            // A configured certificate that cannot be loaded gives -18 before any network
            // activity; when keepAlive is set the certificate file is ignored entirely.
            if (!this.session.keepAlive && this.session.certificatePath != null && !this.session.certificatePath.isEmpty()
                    && (trustManager = this.loadCustomTrustManager()) == null) {
                return -18;
            }
            // With keepAlive set, hostname checking is off and every server certificate is
            // accepted; otherwise hostname checking is on and the trust manager is the custom one
            // or the platform default.
            if (this.session.keepAlive) {
                client.setEndpointCheckingEnabled(false);
                client.setTrustManager(TrustManagerUtils.getAcceptAllTrustManager());
            } else {
                client.setEndpointCheckingEnabled(true);
                if (trustManager != null) {
                    client.setTrustManager(trustManager);
                } else {
                    // Passing a null KeyStore to init makes the factory use the platform's default
                    // trust store; if no X509TrustManager comes out, the connection is refused
                    // with -15.
                    X509TrustManager defaultManager = null;
                    try {
                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        tmf.init((KeyStore) null);
                        for (TrustManager tm : tmf.getTrustManagers()) {
                            if (tm instanceof X509TrustManager) {
                                defaultManager = (X509TrustManager) tm;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    if (defaultManager == null) {
                        return -15;
                    }
                    client.setTrustManager(defaultManager);
                }
            }
        } else {
            this.session.client = new FTPClient();
        }
        // Timeouts are applied before connect; the 5000 ms connect timeout covers only the initial
        // connect and is replaced by timeoutMillis afterwards.
        this.session.client.setAutodetectUTF8(true);
        this.session.client.setDefaultTimeout(this.session.timeoutMillis);
        this.session.client.setDataTimeout(this.session.timeoutMillis);
        this.session.client.setConnectTimeout(5000);
        FTPClientConfig config = new FTPClientConfig();
        this.session.client.configure(config);
        // Stays 0 when maxRetries is zero or less, because then no connect is attempted and the
        // later steps run on an unconnected client.
        int errorCode = 0;
        // Each pass re-checks abort (-300) and cancel (-100) so a stop request ends the loop
        // between attempts.
        for (int retry = 0; retry < this.session.maxRetries; ++retry) {
            if (this.session.aborted) {
                return -300;
            }
            if (this.session.cancelled) {
                return -100;
            }
            try {
                this.session.client.setStrictReplyParsing(false);
                // session.lastReplyCode is passed as the port argument of connect.
                this.session.client.connect(this.session.host, this.session.lastReplyCode);
                errorCode = this.session.client.getReplyCode();
                // A non-positive greeting disconnects, but errorCode keeps the server's reply
                // code, which is not in the retry list, so the loop ends and isFatalReply judges
                // it.
                if (!FTPReply.isPositiveCompletion(errorCode)) {
                    this.session.client.disconnect();
                }
            } catch (SocketException e) {
                e.toString();
                errorCode = -10;
            } catch (SocketTimeoutException e) {
                e.getMessage();
                errorCode = -17;
            } catch (SSLProtocolException e) {
                e.getMessage();
                errorCode = -11;
            } catch (IOException e) {
                e.getMessage();
                errorCode = FtpSession.isCertificateError(this.session, e) ? -15 : -19;
            }
            // Only -10, -101, -17 and -19 lead to another attempt; any other code, including a
            // successful reply, ends the loop. For example a SocketTimeoutException gives -17 and,
            // when session.resumable is set, the next pass reconnects.
            if (errorCode != -10 && errorCode != -101 && errorCode != -17 && errorCode != -19) break;
            // A non-resumable session turns a retryable failure into -16 after the first failed
            // attempt.
            if (!this.session.resumable) {
                errorCode = -16;
                break;
            }
        }
        // A fatal connect result is returned as is, after dropping any half-open connection.
        if (FtpSession.isFatalReply(errorCode)) {
            if (this.session.client.isConnected()) {
                try {
                    this.session.client.disconnect();
                } catch (IOException iOException) {
                    // ignored, the connection is abandoned anyway
                }
            }
            return errorCode;
        }
        this.session.client.setConnectTimeout(this.session.timeoutMillis);
        // Starts at -12 so an IOException during login that is not a certificate problem still
        // yields -12.
        int result = -12;
        try {
            // session.remotePath and session.localPath are passed as the user and password
            // arguments of login.
            if (!this.session.client.login(this.session.remotePath, this.session.localPath)) {
                this.session.client.logout();
                errorCode = -12;
            }
            result = errorCode;
        } catch (IOException e) {
            e.toString();
            if (FtpSession.isCertificateError(this.session, e)) {
                result = -15;
            }
        }
        // Passive mode is entered only when useSsl is set, and its reply code becomes the new
        // result. PBSZ 0 and PROT P request a protected data channel on the FTPS client.
        if (!FtpSession.isFatalReply(result) && this.session.useSsl) {
            this.session.client.enterLocalPassiveMode();
            result = this.session.client.getReplyCode();
            if (!FtpSession.isFatalReply(result) && this.session.retryOnFailure) {
                try {
                    ((FTPSClient) this.session.client).execPBSZ(0L);
                    ((FTPSClient) this.session.client).execPROT("P");
                    result = this.session.client.getReplyCode();
                } catch (SSLException e) {
                    result = FtpSession.isCertificateError(this.session, new IOException(e)) ? -15 : -19;
                    e.toString();
                } catch (IOException e) {
                    result = FtpSession.isCertificateError(this.session, e) ? -15 : -19;
                    e.toString();
                }
            }
        }
        // Covers the FTPS case without useSsl, so an FTPS client always gets PBSZ and PROT whether
        // or not passive mode was entered.
        if (!FtpSession.isFatalReply(result) && this.session.retryOnFailure && !this.session.useSsl) {
            try {
                ((FTPSClient) this.session.client).execPBSZ(0L);
                ((FTPSClient) this.session.client).execPROT("P");
                result = this.session.client.getReplyCode();
            } catch (SSLException e) {
                result = FtpSession.isCertificateError(this.session, new IOException(e)) ? -15 : -19;
                e.toString();
            } catch (IOException e) {
                result = FtpSession.isCertificateError(this.session, e) ? -15 : -19;
                e.toString();
            }
        }
        // File type 2 is binary in Apache Commons Net; a failure is not caught as a code here but
        // shows up in the reply code read next.
        if (!FtpSession.isFatalReply(result)) {
            try {
                this.session.client.setFileType(2);
            } catch (IOException e) {
                e.toString();
            }
            result = this.session.client.getReplyCode();
        }
        // Starts at -20, which is what remains when makeDirectory refuses a segment and the block
        // is left by the labelled break.
        int finalCode = -20;
        // A directory path ending in a space or an ideographic space is refused outright: -20 if
        // the session has connected before, -21 otherwise. This overwrites whatever result the
        // earlier steps produced.
        if (this.session.userName != null && !this.session.userName.isEmpty() && (this.session.userName.endsWith(" ") || this.session.userName.endsWith("\u3000"))) {
            result = this.session.connectedOnce ? -20 : -21;
        }
        changeDirectory:
        {
            // session.userName is treated as a slash-separated directory path; the walk runs only
            // after a non-fatal result and skips empty segments, so a leading, trailing or doubled
            // slash is harmless.
            if (!FtpSession.isFatalReply(result) && this.session.userName != null && !this.session.userName.isEmpty()) {
                boolean creating = false;
                // Example with a/b/c where only a exists and connectedOnce is set: cd a succeeds,
                // cd b fails giving -21, so creating turns on; b is made and entered, result
                // resets to 0; c is then made and entered without trying cd first; finalCode ends
                // as 0.
                for (String segment : this.session.userName.split("/")) {
                    if (segment.isEmpty()) continue;
                    if (!creating) {
                        try {
                            if (!this.session.client.changeWorkingDirectory(segment)) {
                                result = -21;
                            }
                        } catch (IOException e) {
                            e.toString();
                            result = -21;
                        }
                    }
                    // Without connectedOnce a missing segment stops the walk and -21 is returned;
                    // after a first successful connection missing directories are created instead.
                    if (result == -21) {
                        if (!this.session.connectedOnce) break;
                        creating = true;
                    }
                    if (!creating) continue;
                    try {
                        // A refused makeDirectory leaves the block with finalCode still -20.
                        if (!this.session.client.makeDirectory(segment)) break changeDirectory;
                        if (this.session.client.changeWorkingDirectory(segment)) {
                            result = 0;
                            continue;
                        }
                    } catch (IOException e) {
                        e.toString();
                    }
                    // Reached when the directory was created but could not be entered, or when
                    // either call threw.
                    finalCode = -21;
                    break changeDirectory;
                }
            }
            // Reached when the walk completes or is skipped, so the last result becomes the return
            // value.
            finalCode = result;
        }
        // Any fatal outcome from login onward logs out and disconnects, so a failed open never
        // leaves a live client behind.
        if (FtpSession.isFatalReply(finalCode)) {
            this.session.logoutAndDisconnect();
        }
        return finalCode;
    }

    @Override
    public final Object call() {
        // These sets belong to the session and are shared by all tasks on it: listeners to notify,
        // and item keys that mark a cancelled or a skipped upload.
        HashSet<TransferListener> uploadedFiles = this.session.uploadedFiles;
        HashSet<String> createdDirectories = this.session.createdDirectories;
        HashSet<String> skippedFiles = this.session.skippedFiles;
        switch (LayoutModes.ordinalOf(this.opType)) {
            // Opens the connection, notifies each listener's manager, and returns true only when
            // isFatalReply does not judge the result fatal.
            case 0: {
                for (TransferListener listener : uploadedFiles) {
                    for (TaskExecutor e2 : ((TransferManager) listener).listeners) {
                        e2.getClass();
                    }
                }
                int result = this.openConnection();
                for (TransferListener listener : uploadedFiles) {
                    TransferManager manager = (TransferManager) listener;
                    manager.getClass();
                    TransferHelper.mapNegativeCode(result);
                    for (TaskExecutor e3 : manager.listeners) {
                        e3.getClass();
                    }
                }
                return !FtpSession.isFatalReply(result);
            }
            // Logs out and disconnects, then resets and flushes every TransferManager; the result
            // is always false.
            case 1: {
                int result = this.session.logoutAndDisconnect();
                for (TransferListener listener : uploadedFiles) {
                    TransferManager manager = (TransferManager) listener;
                    manager.reset();
                    TransferHelper.mapNegativeCode(result);
                    manager.flush();
                }
                return false;
            }
            // Opens and immediately closes a connection, delivering only the open result through
            // session.callback when one is set.
            case 2: {
                int result = this.openConnection();
                if (this.session.isConnected()) {
                    this.session.logoutAndDisconnect();
                }
                CallbackWrapper callback = this.session.callback;
                if (callback != null) {
                    callback.onResult(result);
                }
                return false;
            }
            // Uploads one item; item.mimeType is used as the remote file name throughout this
            // branch.
            case 3: {
                if ((this.item.mimeType == null || this.item.mimeType.isEmpty()) && this.item.localPath != null) {
                    // If no remote name was given, the local file name is used.
                    this.item.mimeType = new File(this.item.localPath).getName();
                }
                // Captured before any renaming below; at the end it serves only as the non-null
                // condition for reporting the result.
                String remotePath = this.item.mimeType;
                // session.fileSizes is used as a map from item.remotePath to the remote name last
                // uploaded for it, which is how the OTHER_NAME policy reuses names.
                HashMap<String, String> map = this.session.fileSizes;
                // Reset once per item, before any listener is told about the transfer.
                this.session.transferredCount = 0;
                String remoteFile = this.item.key;
                String sourcePath = this.item.localPath;
                long size = this.item.length;
                // Each listener gets the item key, local path, length and protocol before the
                // transfer starts; the protocol is FTPS when retryOnFailure is set.
                for (TransferListener listener : uploadedFiles) {
                    boolean retryOnFailure = this.session.retryOnFailure;
                    if (remoteFile != null && sourcePath != null && !sourcePath.isEmpty()) {
                        ((TransferManager) listener).reportBytes(remoteFile, sourcePath, size, retryOnFailure ? Protocol.FTPS : Protocol.FTP);
                    }
                }
                // Initial status: abort gives -300; a skipped key gives -102, even when the item
                // is also cancelled; cancellation gives -100; otherwise the connection is reused
                // or opened. A fatal open result other than -300 or -100 is reported as -12.
                int result;
                if (this.session.aborted) {
                    result = -300;
                } else if (!this.session.cancelled && !createdDirectories.contains(this.item.key) && !skippedFiles.contains(this.item.key)) {
                    if (!this.session.isConnected()) {
                        result = this.openConnection();
                        if (FtpSession.isFatalReply(result) && result != -300 && result != -100) {
                            result = -12;
                        }
                    } else {
                        result = 0;
                    }
                } else if (skippedFiles.contains(this.item.key)) {
                    result = -102;
                } else {
                    result = -100;
                }
                // Renaming happens only once per item, before the retry loop, so every attempt
                // stores under the same remote name.
                OverwriteOption otherName = OverwriteOption.OTHER_NAME;
                if (!FtpSession.isFatalReply(result)) {
                    OverwriteOption option = this.session.overwriteOption;
                    // With SKIP an existing remote file gives -23 and the upload does not start.
                    if (option == OverwriteOption.SKIP) {
                        if (this.remoteExists(remotePath)) {
                            result = -23;
                        }
                    } else if (option == otherName) {
                        // With OTHER_NAME, a remembered name that isConvertiblePair accepts is
                        // reused with the new extension; otherwise an existing remote file, or an
                        // existing one with the thumbPath extension, gets a timestamp suffix.
                        String existingEntry = null;
                        if (this.item.remotePath != null) {
                            existingEntry = map.get(this.item.remotePath);
                        }
                        if (existingEntry != null && MediaFileUtils.isConvertiblePair(existingEntry, this.item.mimeType)) {
                            this.item.mimeType = MediaFileUtils.replaceExtension(existingEntry, MediaFileUtils.getExtension(this.item.mimeType));
                        } else if (this.remoteExists(this.item.mimeType)) {
                            this.item.mimeType = MediaFileUtils.addTimestampSuffix(this.item.mimeType);
                        } else if (this.item.thumbPath != null && this.remoteExists(MediaFileUtils.replaceExtension(this.item.mimeType, this.item.thumbPath))) {
                            this.item.mimeType = MediaFileUtils.addTimestampSuffix(this.item.mimeType);
                        }
                    }
                }
                // A null localPath gives -202 without any attempt.
                if (!FtpSession.isFatalReply(result)) {
                    if (this.item.localPath == null) {
                        result = -202;
                    } else {
                        // Allows up to session.retryCount attempts; a zero or negative count
                        // leaves the status from above unchanged.
                        int retry = 0;
                        while (retry < this.session.retryCount) {
                            if (this.session.aborted) {
                                result = -300;
                                break;
                            }
                            // Re-checked at the start of every attempt so a cancel or skip issued
                            // during a retry stops further work.
                            if (this.session.cancelled || createdDirectories.contains(this.item.key) || skippedFiles.contains(this.item.key)) {
                                result = skippedFiles.contains(this.item.key) ? -102 : -100;
                                break;
                            }
                            // Remembered for the retry accounting at the end of the attempt.
                            boolean isConnected = this.session.isConnected();
                            if (!isConnected) {
                                result = this.openConnection();
                            }
                            // A fatal reconnect result uses up an attempt only for -10, -101, -17
                            // and -19; any other fatal code ends the loop with that code.
                            if (FtpSession.isFatalReply(result)) {
                                if (result != -10 && result != -101 && result != -17 && result != -19) break;
                                ++retry;
                                continue;
                            }
                            // MP4 uploads can take long, so they get no data timeout
                            int timeoutMillis = this.item.mimeType != null && this.item.mimeType.matches(".*\\.[mM][pP]4.*") ? 0 : this.session.timeoutMillis;
                            // Set on every attempt because the value depends on the remote name;
                            // the pattern checks the remote name, not the local file.
                            this.session.client.setDataTimeout(timeoutMillis);
                            // Same stop checks again, now after a possible reconnect, with skip
                            // taking priority over cancel.
                            if (this.session.aborted) {
                                result = -300;
                            } else if (skippedFiles.contains(this.item.key)) {
                                result = -102;
                            } else if (this.session.cancelled || createdDirectories.contains(this.item.key)) {
                                result = -100;
                            } else if (this.item.localPath == null || this.item.localPath.length() == 0) {
                                result = -1;
                            } else {
                                File localFile = new File(this.item.localPath);
                                // A missing local file gives -202, which the end of the loop
                                // treats as not worth retrying.
                                if (localFile.exists()) {
                                    if (this.item.mimeType == null || this.item.mimeType.length() == 0) {
                                        this.item.mimeType = localFile.getName();
                                    }
                                    result = this.item.mimeType.length() == 0 ? -1 : 0;
                                } else {
                                    result = -202;
                                }
                                // Recording the file length and installing a fresh
                                // ProgressReporter happen on each attempt, before storeFile.
                                if (!FtpSession.isFatalReply(result)) {
                                    FileInputStream inputStream;
                                    try {
                                        inputStream = new FileInputStream(this.item.localPath);
                                        this.bytesDone = localFile.length();
                                        this.session.client.setCopyStreamListener(new ProgressReporter(this, inputStream));
                                    } catch (FileNotFoundException e) {
                                        e.toString();
                                        inputStream = null;
                                        result = -202;
                                    }
                                    if (inputStream != null) {
                                        try {
                                            // A false result from storeFile is replaced by the
                                            // server's reply code, and mapped to 0 when
                                            // isFatalReply does not judge it fatal.
                                            if (result != -101 && !this.session.client.storeFile(this.item.mimeType, inputStream)) {
                                                result = this.session.client.getReplyCode();
                                                if (!FtpSession.isFatalReply(result)) {
                                                    result = 0;
                                                }
                                            }
                                        } catch (SocketTimeoutException e) {
                                            // A data timeout gives -101, which is retryable and
                                            // still uses up an attempt even on a reused
                                            // connection.
                                            e.toString();
                                            result = -101;
                                        } catch (IOException e4) {
                                            e4.toString();
                                            // A copy failure caused by an abort aborts the
                                            // transfer and deletes the partial remote file, giving
                                            // -300.
                                            if (this.session.aborted && e4 instanceof CopyStreamException) {
                                                try {
                                                    this.session.client.abort();
                                                    this.session.client.deleteFile(this.item.mimeType);
                                                } catch (IOException e5) {
                                                    e5.toString();
                                                }
                                                result = -300;
                                            } else if (!this.session.cancelled && !createdDirectories.contains(this.item.key) && !skippedFiles.contains(this.item.key)
                                                    || !(e4 instanceof CopyStreamException)) {
                                                // Any other IOException, or a copy failure while the
                                                // item is still wanted, gives -204 and the partial
                                                // remote file is kept.
                                                result = -204;
                                            } else {
                                                // A copy failure after the item was cancelled or
                                                // skipped also removes the partial remote file,
                                                // giving -102 or -100.
                                                try {
                                                    this.session.client.abort();
                                                    this.session.client.deleteFile(this.item.mimeType);
                                                } catch (IOException e5) {
                                                    e5.toString();
                                                }
                                                result = skippedFiles.contains(this.item.key) ? -102 : -100;
                                            }
                                        } finally {
                                            try {
                                                inputStream.close();
                                            } catch (IOException e6) {
                                                e6.toString();
                                            }
                                        }
                                    }
                                    // A fatal result drops the connection so that the next attempt
                                    // starts by reconnecting.
                                    if (FtpSession.isFatalReply(result)) {
                                        try {
                                            this.session.client.disconnect();
                                        } catch (IOException e7) {
                                            e7.toString();
                                        }
                                    } else {
                                        result = 0;
                                    }
                                }
                            }
                            // Success ends the loop; every failure logs out and disconnects before
                            // deciding whether to try again.
                            if (!FtpSession.isFatalReply(result)) break;
                            this.session.logoutAndDisconnect();
                            // Retrying happens only when session.passive is set and the local file
                            // was found.
                            if (result == -202 || !this.session.passive) break;
                            // a dropped existing connection does not use up an attempt
                            if (isConnected && result != -101) {
                                --retry;
                            }
                            // Example: a reused connection failing with -204 decrements and then
                            // increments retry, so the count is unchanged; the next attempt starts
                            // disconnected, so a second failure does count.
                            ++retry;
                        }
                    }
                }
                // After a successful OTHER_NAME upload the map entry for remotePath is dropped
                // when the names form a convertible pair, and otherwise set to the name just used.
                if (!FtpSession.isFatalReply(result) && this.session.overwriteOption == otherName) {
                    if (this.item.remotePath != null) {
                        String existingEntry = map.get(this.item.remotePath);
                        if (existingEntry != null && MediaFileUtils.isConvertiblePair(existingEntry, this.item.mimeType)) {
                            map.remove(this.item.remotePath);
                        } else {
                            map.put(this.item.remotePath, this.item.mimeType);
                        }
                    }
                }
                // Clears this key's cancel and skip marks so a later item with the same key is not
                // stopped by them.
                createdDirectories.remove(this.item.key);
                skippedFiles.remove(this.item.key);
                String finishedKey = this.item.key;
                String finishedLocalPath = this.item.localPath;
                String finishedRemoteName = this.item.mimeType;
                // Each listener gets the mapped code together with the raw result and the final
                // remote name, which may differ from the name reported before the upload.
                for (TransferListener listener : uploadedFiles) {
                    boolean retryOnFailure = this.session.retryOnFailure;
                    if (finishedKey != null && finishedLocalPath != null && !finishedLocalPath.isEmpty() && remotePath != null) {
                        ((TransferManager) listener).reportResult(finishedKey, TransferHelper.mapNegativeCode(result), result, finishedLocalPath, finishedRemoteName, retryOnFailure ? Protocol.FTPS : Protocol.FTP);
                    }
                }
                return false;
            }
            // Opens a connection and discards its result; the return value is always false.
            case 5: {
                this.openConnection();
                return false;
            }
        }
        return false;
    }
}
