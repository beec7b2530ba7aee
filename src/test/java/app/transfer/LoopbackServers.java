/*
 * Starts three real servers on the loopback address for upload tests: plain FTP and explicit-TLS
 * FTPS with Apache FtpServer, and SFTP with Apache SSHD. Each server has its own home folder under
 * root, created in the constructor. start picks the ports and uses keytool to create a PKCS12 key
 * store and an exported PEM certificate for FTPS. It also records the SFTP host key in known_hosts
 * form. Callers read the ports, certificate and host key line from the public fields after start,
 * and call stop afterwards, which also works after a partial start.
 */
package app.transfer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Collections;
import java.util.List;

/**
 * FTP, FTPS (explicit TLS) and SFTP servers on this machine's loopback for the upload tests, each
 * with one user and its own folder.
 */
public final class LoopbackServers {
    public static final String USER = "camera";
    public static final String PASSWORD = "secret";
    /**
     * The numeric loopback address, used for binding, in the certificate's SAN and in the
     * known_hosts line.
     */
    public static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

    public final File root;
    public final File ftpHome;
    public final File ftpsHome;
    public final File sftpHome;
    public final File rootCertificate;
    /**
     * The ports and the host key line stay unset until start runs.
     */
    public int ftpPort;
    public int ftpsPort;
    public int sftpPort;
    public String sftpHostKeyLine;
    private FtpServer ftp;
    private FtpServer ftps;
    private SshServer sftp;

    /**
     * All three home folders are created here, before any server starts serving from them.
     */
    public LoopbackServers(File root) {
        this.root = root;
        this.ftpHome = new File(root, "ftp");
        this.ftpsHome = new File(root, "ftps");
        this.sftpHome = new File(root, "sftp");
        this.rootCertificate = new File(root, "server.pem");
        ftpHome.mkdirs();
        ftpsHome.mkdirs();
        sftpHome.mkdirs();
    }

    /**
     * Binds port 0 so the OS picks a free port, reads it, and closes the socket so the server can
     * bind that port next.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * Runs the keytool of the JVM running the tests, found under java.home, with the given
     * arguments.
     */
    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reads all output so the process cannot block on a full pipe before it exits.
        process.getInputStream().readAllBytes();
        // A non-zero exit status fails the whole start.
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
    }

    private FtpServer startFtp(File home, int port, File keyStore) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HOST);
        listener.setPort(port);
        // A null key store gives plain FTP; with a key store, TLS is offered on the same port.
        if (keyStore != null) {
            SslConfigurationFactory ssl = new SslConfigurationFactory();
            ssl.setKeystoreFile(keyStore);
            ssl.setKeystorePassword(PASSWORD);
            ssl.setKeystoreType("PKCS12");
            listener.setSslConfiguration(ssl.createSslConfiguration());
            // Explicit mode: clients connect in plain text and switch to TLS with AUTH.
            listener.setImplicitSsl(false);
        }
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(home.getAbsolutePath());
        // A single WritePermission authority lets the user upload into the home folder.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        users.save(user);
        factory.setUserManager(users);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    public void start() throws Exception {
        ftpPort = freePort();
        ftp = startFtp(ftpHome, ftpPort, null);

        // The key store holds a 2048-bit RSA key valid for two days, with SAN entries for the
        // loopback IP and localhost so hostname checks pass for either.
        File keyStore = new File(root, "server.p12");
        keytool("-genkeypair", "-alias", "ftps", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost", "-ext", "SAN=ip:" + HOST + ",dns:localhost", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        // Exports the certificate as PEM into rootCertificate, the file clients are given to
        // trust.
        keytool("-exportcert", "-rfc", "-alias", "ftps", "-keystore", keyStore.getPath(), "-storepass", PASSWORD,
                "-file", rootCertificate.getPath());
        ftpsPort = freePort();
        ftps = startFtp(ftpsHome, ftpsPort, keyStore);

        sftp = SshServer.setUpDefaultServer();
        sftp.setHost(HOST);
        // Port 0 lets SSHD choose; the bound port is read back after start.
        sftp.setPort(0);
        // The host key is generated on first use and kept in hostkey.ser under root.
        SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider(new File(root, "hostkey.ser").toPath());
        sftp.setKeyPairProvider(keys);
        // Accepts only the one configured user and password.
        sftp.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
        sftp.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        // The SFTP file system is rooted at sftpHome, so paths the client sees start there.
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(sftpHome.toPath()));
        sftp.start();
        sftpPort = sftp.getPort();
        // loadKeys(null) returns the provider's keys; the public part of the first one is the host
        // key clients are shown.
        KeyPair pair = keys.loadKeys(null).iterator().next();
        // Uses the bracketed host and port form of OpenSSH known_hosts, which marks a server on a
        // port other than 22.
        sftpHostKeyLine = "[" + HOST + "]:" + sftpPort + " " + PublicKeyEntry.toString(pair.getPublic());
    }

    /**
     * Lets the app trust the SFTP server's host key, as a confirmed connection test leaves it.
     */
    public void trustSftpHost(File filesDir) throws Exception {
        // The file is opened in append mode, so entries already in it are kept.
        try (FileOutputStream out = new FileOutputStream(new File(filesDir, "sftp_known_hosts"), true)) {
            out.write((sftpHostKeyLine + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    public void stop() throws Exception {
        if (ftp != null) ftp.stop();
        if (ftps != null) ftps.stop();
        // stop(true) shuts the SSH server down at once rather than waiting for open sessions.
        if (sftp != null) sftp.stop(true);
    }
}
