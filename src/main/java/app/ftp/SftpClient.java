/*
 * Holds the connection settings, the shared JSch instance, the current session and SFTP channel,
 * and the flags and key sets that SftpTask reads and updates while connecting and uploading. The
 * constructor fills in defaults and loads the stored known host keys into JSch. disconnect closes
 * the channel before the session, clears both and releases closeLatch; isConnected looks only at
 * the channel.
 */
package app.ftp;

import android.content.Context;

import app.camera2.CommandHandler;
import app.dialog.MultiCallback;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

public final class SftpClient {

    /**
     * Passed to Session.setServerAliveInterval after each successful connect, in milliseconds.
     */
    public final int aliveIntervalMs;

    public ScheduledExecutorService scheduler;
    public boolean cancelled;

    public final HashSet tasks;
    /**
     * Request keys that make an upload stop with -100; rejectedNames is checked first and gives
     * -102 instead.
     */
    public final HashSet failedNames;

    public final HashSet rejectedNames;
    public int progress;

    /**
     * Maps a request's remotePath to the last name uploaded for it under OTHER_NAME, so a paired
     * file can reuse that name.
     */
    public final HashMap renameMap;
    public JSch jsch;

    /**
     * Counted down on every disconnect call, whether or not anything was connected.
     */
    public CountDownLatch closeLatch;
    public SftpTask currentTask;

    public final CommandHandler knownHostsStore;
    public boolean aborted;

    public String host;
    public String user;

    public String password;
    public String keyPath;
    public boolean useKey;
    public int port;

    public String remoteDir;
    public boolean createDirs;

    public Session session;
    public ChannelSftp sftpChannel;
    public MultiCallback listener;

    public OverwriteOption nameRule;

    public Session knownHostSession;

    public int timeoutMs;
    public int retryCount;
    public boolean canRetry;

    /**
     * Defaults are port 22, a 10000 ms read timeout and keep-alive interval, five upload attempts
     * and retries allowed. MIXApp must already supply an application context, because the
     * known-hosts store is built from it here.
     */
    public SftpClient() {
        host = null;
        user = null;
        password = null;
        keyPath = null;
        session = null;
        cancelled = false;
        sftpChannel = null;
        rejectedNames = new HashSet<>();
        scheduler = null;

        closeLatch = null;
        failedNames = new HashSet<>();

        listener = null;
        aborted = false;
        useKey = false;

        aliveIntervalMs = 10000;
        jsch = null;
        tasks = new HashSet<>();
        port = 22;
        createDirs = false;
        remoteDir = null;
        progress = 0;
        timeoutMs = 10000;
        canRetry = true;
        retryCount = 5;
        jsch = new JSch();
        Context appContext = MIXApp.getInstance().getApplicationContext();
        knownHostsStore = new CommandHandler(appContext);
        renameMap = new HashMap<>();
        loadKnownHosts();

    }

    /**
     * Feeds the whole file behind knownHostsStore.target to JSch only when it exists and is a
     * regular file. Any exception is swallowed, so connecting goes on with whatever keys JSch
     * already has.
     */
    public synchronized void loadKnownHosts() {

        if (knownHostsStore == null) return;

        try {
            File file = (File) knownHostsStore.target;
            boolean exists = file.exists() && file.isFile();

            if (exists) {
                CommandHandler commandHandler = knownHostsStore;
                byte[] bytes = commandHandler.readAllBytes();
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                jsch.setKnownHosts(byteArrayInputStream);
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }


    public void disconnect() {
        Channel channel = sftpChannel;
        if (channel != null && channel.isConnected()) {
            sftpChannel.disconnect();
        }

        Session session = this.session;
        if (session != null && session.isConnected()) {
            this.session.disconnect();
        }
        sftpChannel = null;
        this.session = null;
        CountDownLatch countDownLatch = closeLatch;
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
    }

    /**
     * A session with no channel counts as disconnected.
     */
    public boolean isConnected() {
        if (session != null) {
            Channel channel = sftpChannel;
            if (channel != null) {
                return channel.isConnected();
            }
        }
        return false;
    }


}
