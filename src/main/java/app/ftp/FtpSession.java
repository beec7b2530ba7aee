/*
 * Holds the settings and running state of one FTP transfer session built around an Apache Commons
 * Net FTPClient, with sets and a map for the files and folders it tracks. The static helpers
 * classify failures: isCertificateError looks for certificate problems along an exception's cause
 * chain, and isFatalReply decides from a reply code whether a step should stop.
 * logoutAndDisconnect ends the connection and always drops the client, so isConnected reports
 * false afterwards.
 */
package app.ftp;

import app.callback.CallbackWrapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public final class FtpSession
{

	/**
	 * Certificate file extensions, all lower case and with the leading dot.
	 */
	public static final String[] CERTIFICATE_EXTENSIONS = {
		".cer",
		".crt",
		".pem",
		".der"
	};
	public String host;
	public String userName;
	public String localPath;
	public OverwriteOption overwriteOption;
	public boolean passive;
	public boolean useSsl;
	public String remotePath;
	public final HashSet uploadedFiles = new HashSet();
	public CallbackWrapper callback = null;
	public int lastReplyCode;
	public boolean connectedOnce;
	public boolean retryOnFailure;
	public boolean verbose;
	public boolean keepAlive;
	public String certificatePath;
	public FTPClient client;
	public final int maxRetries;
	public boolean resumable;
	public int timeoutMillis;
	public int retryCount;
	public ScheduledExecutorService scheduler;
	public boolean aborted;
	public final HashSet createdDirectories;
	public final HashSet skippedFiles;
	public int transferredCount;
	public final HashMap fileSizes;
	public boolean cancelled;

	public FtpSession()
	{
		lastReplyCode = -1;
		connectedOnce = false;
		retryOnFailure = false;
		verbose = false;
		keepAlive = false;
		certificatePath = "";
		client = null;
		maxRetries = 5;
		resumable = true;
		timeoutMillis = 10000;
		retryCount = 5;
		scheduler = null;
		aborted = false;
		createdDirectories = new HashSet();
		skippedFiles = new HashSet();
		transferredCount = 0;
		fileSizes = new HashMap();
		cancelled = false;
	}

	/**
	 * Walks the exception and then each cause in turn, matching text in toString(), which holds
	 * the class name and message, so a wrapped SSL or PKIX failure at any depth counts as a
	 * certificate error.
	 */
	public static boolean isCertificateError(FtpSession ftpsession, IOException ioexception)
	{
		for (Throwable throwable = ioexception; throwable != null; throwable = throwable.getCause())
		{
			String s = throwable.toString();
			if (s != null && (s.contains("CertPathValidatorException") || s.contains("Trust anchor for certification path not found") || s.contains("SSLHandshakeException") || s.contains("CertificateException") || s.contains("PKIX")))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Negative codes are fatal except -14, positive codes are fatal unless 2xx and 226 is fatal as
	 * well, and zero returns false; e.g. 550 is not a positive completion so true, while 200 gives
	 * false.
	 */
	public static boolean isFatalReply(int i1)
	{
		if (i1 == -14)
		{
			return false;
		}
		if (i1 < 0)
		{
			return true;
		}
		if (i1 > 0)
		{
			if (!FTPReply.isPositiveCompletion(i1))
			{
				return true;
			}
			if (i1 == 226)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * A client that exists but is not connected also counts as disconnected.
	 */
	public final boolean isConnected()
	{
		return client != null && client.isConnected();
	}

	/**
	 * Returns 0 after logout and disconnect, -201 when nothing was connected, or the client's last
	 * reply code when either call throws; if logout throws, disconnect is not reached, and client
	 * is set to null in every case.
	 */
	public final int logoutAndDisconnect()
	{
		int i1 = 0;
		if (!isConnected())
		{
			i1 = -201;
		} else
		{
			try
			{
				client.logout();
				client.disconnect();
			}
			catch (IOException ioexception)
			{
				ioexception.toString();
				i1 = client.getReplyCode();
			}
		}
		client = null;
		return i1;
	}
}
