/*
 * Stores error logs as .bin files in an errorLog folder under the app's files directory, and
 * uploads them. trimOldLogs keeps at most ten of these files. isEnabled gates the feature on the
 * app's lifecycle state, a stored agreement flag, the current scene and the camera session.
 * uploadPending takes each file through DigestAuth in two blocking steps: a DownloadTask fetches a
 * presigned URL, which is then read from lastRealm, while the caller waits on requestLock; then an
 * UploadTask sends the file while the caller waits on responseLock. The SemaphoreReleaser stored
 * in activeCall before each step releases the matching lock when its cancel runs.
 */
package app.galvivik;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import app.storage.AppPaths;

import app.camera.AppSettings;

import app.scene.SceneTracker;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

public final class AnalyticsManager
{
  /**
   * Built in the static block, so the log folder is resolved and created when the class first
   * loads.
   */
  public static final AnalyticsManager INSTANCE;

  /**
   * Stays null when there is no MIXApp instance or no application context; listLogFiles then
   * returns an empty list, and uploadPending and trimOldLogs do nothing.
   */
  public File mLogDir;
  public boolean mUploading = false;
  public final Object mLockObj = new Object();

  public AnalyticsManager()
  {
    final Context context = MIXApp.getInstance();
    if (context != null) {
      Context appContext = context.getApplicationContext();
      if (appContext != null) {
        File baseDir = appContext.getFilesDir();
        mLogDir = new File(baseDir + "/errorLog");
        // mkdirs returns false when the folder already exists, and that result is ignored.
        mLogDir.mkdirs();
      }
    }
  }

  /**
   * True only when all of these hold: the lifecycle ordinal is above 0, the agreement preference
   * is true (missing preferences count as not agreed), the scene is 2, and either no camera is
   * connected or its session is not open.
   */
  public static boolean isEnabled()
  {
    if (MIXApp.getInstance().lifecycleState.ordinal() > 0) {
      SharedPreferences prefs = AppSettings.INSTANCE.preferences;
      if (prefs != null ? prefs.getBoolean("ANALYTICS_SET_AGREE_ERROR_LOG", false) : false) {
        if (SceneTracker.INSTANCE.currentScene == 2) {
          EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
          return camera == null || !camera.sessionOpen;
        }
        return false;
      }
      return false;
    }
    return false;
  }

  /**
   * Deletes depth first, removing children before their folder, because a folder is removed only
   * once it is empty. A null, missing or non-directory argument, or an unlistable folder, is left
   * untouched. Any exception ends the walk silently.
   */
  public static void deleteRecursively(File dir)
  {
    try
    {
      if ((dir == null) || (!dir.exists()) || (!dir.isDirectory())) {
        return;
      }
      File[] files = dir.listFiles();
      if (files == null) {
        return;
      }
      for (File file : files) {
        if (file.isDirectory()) {
          deleteRecursively(file);
        } else {
          file.delete();
        }
      }
      dir.delete();
    }
    catch (Exception e) {}
  }

  /**
   * Collects only files whose extension after the last dot is .bin, so "a.b.bin" counts and
   * "x.bin.tmp" does not. The list is sorted by File's natural path order, and trimOldLogs deletes
   * from the front of that order.
   */
  public final ArrayList<File> listLogFiles()
  {
    ArrayList<File> list = new ArrayList<>();
    if (mLogDir == null) {
      return list;
    }
    File[] files = new File(mLogDir.getPath()).listFiles();
    if (files != null) {
      for (File file : files) {
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf("."));
        if (ext.equals(".bin")) {
          list.add(file);
        }
      }
    }
    Collections.sort(list);
    return list;
  }

  /**
   * Deletes from the front of the sorted list until ten remain; for example, with 13 files the
   * first 3 go. Each entry is removed from the list even when its delete fails, so the loop always
   * ends.
   */
  public static void trimOldLogs(AnalyticsManager manager)
  {
    ArrayList<File> logs = manager.listLogFiles();
    while (logs.size() > 10) {
      File target = logs.get(0);
      try {
        target.delete();
        target.getName();
      }
      catch (Exception e) {
        target.getName();
      }
      logs.remove(target);
    }
  }

  // For each log file: requests a presigned URL, uploads the file there and deletes it once uploaded.
  public static void uploadPending(AnalyticsManager manager)
  {
    ArrayList<File> logs = manager.listLogFiles();
    if (logs.isEmpty()) {
      return;
    }
    for (File target : logs) {
      boolean result;
      DigestAuth digestAuth = DigestAuth.INSTANCE;
      digestAuth.getClass();
      // The 16-character salt is drawn from the 62 letters and digits. It is sent as hash_salt and
      // mixed into hash_value, so the server can recompute that value.
      StringBuilder saltBuilder = new StringBuilder(16);
      char[] seed = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
      int n = seed.length;
      Random rand = new Random();
      for (int i = 0; i < 16; i++) {
        saltBuilder.append(seed[rand.nextInt(n)]);
      }
      byte[] fileData = null;
      String salt = saltBuilder.toString();
      String filePath = target.getPath();
      // The length is cast to int and the whole file is read into memory with one read call, whose
      // returned count is not checked.
      int size = (int)new File(filePath).length();
      String file_hash = "";
      try {
        FileInputStream stream = new FileInputStream(filePath);
        fileData = new byte[size];
        stream.read(fileData, 0, size);
        MessageDigest digest;
        // If SHA-256 is unavailable, the hash stays empty and an empty digest is encoded.
        byte[] hashData = new byte[0];
        try {
          digest = MessageDigest.getInstance("SHA-256");
          hashData = digest.digest(fileData);
        }
        catch (NoSuchAlgorithmException exception) {
          exception.toString();
        }
        // Flag 8 is Base64.URL_SAFE, which still wraps lines. A 32-byte digest encodes to 44
        // characters plus "\n", and cutting at the last "\n" keeps those 44. On an IOException,
        // file_hash stays "".
        String base64Code = new String(Base64.encode(hashData, 8));
        int e = base64Code.lastIndexOf("\n");
        file_hash = base64Code.substring(0, e);
      }
      catch (IOException exception) {
        exception.toString();
      }
      String file_name_body = target.getPath();
      String file_name = new File(file_name_body).getName();
      // The file name without its extension must split on "_" into exactly five parts. For
      // example, "log_M_S_F_E.bin" gives model M, serial S, firmware F and error E, and part 0 is
      // unused. Any other count skips the URL request.
      String[] name_parts = file_name.substring(0, file_name.lastIndexOf(".")).split("_");
      if (name_parts.length == 5) {
        // The base URL can be overridden with the system property ctp.errorlog.url; otherwise the
        // built-in default is used.
        StringBuilder stringBuilder = new StringBuilder(System.getProperty("ctp.errorlog.url", "https://files.service.example/clr.presigned.url") + "?model_id=");
        stringBuilder.append(name_parts[1]);
        stringBuilder.append("&serial_no=");
        stringBuilder.append(name_parts[2]);
        stringBuilder.append("&firm_ver=");
        stringBuilder.append(name_parts[3]);
        stringBuilder.append("&");
        StringBuilder tmpBuf = new StringBuilder("error_no=");
        stringBuilder.append(AppPaths.appendToString(tmpBuf, name_parts[4], "&"));
        stringBuilder.append("base64_code=");
        stringBuilder.append(file_hash);
        stringBuilder.append("&hash_salt=");
        stringBuilder.append(salt);
        String desUrl = stringBuilder.toString();
        // The type-0 releaser is set before execute so that its cancel releases requestLock, which
        // the acquire below blocks on until then.
        digestAuth.activeCall = new SemaphoreReleaser(digestAuth, 0);
        DownloadTask request = new DownloadTask(digestAuth);
        request.argument = desUrl;
        request.execute(null);
        try {
          digestAuth.requestLock.acquire();
        }
        catch (Exception exception) {
          exception.toString();
        }
      }
      // The presigned URL is read from lastRealm and then cleared, so the next file cannot reuse
      // this file's URL.
      String presignedUrl = digestAuth.lastRealm;
      digestAuth.lastRealm = "";
      result = false;
      if ((presignedUrl != null) && (!presignedUrl.isEmpty())) {
        String file_path = target.getPath();
        // The file is read again for the request body, in the same single-read way as for the
        // hash.
        int length = (int)new File(file_path).length();
        byte[] upload_bin = null;
        try {
          FileInputStream stream = new FileInputStream(file_path);
          upload_bin = new byte[length];
          stream.read(upload_bin, 0, length);
        } catch (Exception exception) {
          exception.toString();
        }
        // hash_value is SHA-256 applied 20 times to file_hash plus salt, then encoded with the
        // same flag as above, its line end dropped as above (a header value holds no line end).
        String hash_src = file_hash + salt;
        // getBytes uses the platform default charset.
        byte[] hashData = hash_src.getBytes();
        String hash_value;
        if (hashData != null) {
          for (int i = 0; i < 20; i++) {
            MessageDigest digest;
            byte[] hashBytes = new byte[0];
            try {
              digest = MessageDigest.getInstance("SHA-256");
              hashData = digest.digest(hashData);
            }
            catch (NoSuchAlgorithmException exception) {
              exception.toString();
              hashData = hashBytes;
            }
          }
          hash_value = new String(Base64.encode(hashData, 8)).trim();
        } else {
          hash_value = "";
        }
        // Both values are sent as object metadata headers: hash_value is the salted, repeatedly
        // hashed value, and the second header is the plain file hash.
        HashMap params = new HashMap();
        params.put("x-amz-meta-hash-value", hash_value);
        params.put("x-amz-meta-20210720", file_hash);
        if (upload_bin != null) {
          // The type-1 releaser releases responseLock, which the acquire below waits on before
          // upload.uploaded is read.
          digestAuth.activeCall = new SemaphoreReleaser(digestAuth, 1);
          UploadTask upload = new UploadTask(digestAuth);
          upload.url = presignedUrl;
          upload.headers = params;
          upload.body = upload_bin;
          upload.execute(null);
          try {
            digestAuth.responseLock.acquire();
          }
          catch (Exception exception) {
            exception.toString();
          }
          result = upload.uploaded;
        }
      }
      // Only files that uploaded successfully are deleted. Failed files stay for the next call and
      // still count toward the limit of ten.
      if (result) {
        target.delete();
      }
    }
  }

  static {
    INSTANCE = new AnalyticsManager();
  }
}
