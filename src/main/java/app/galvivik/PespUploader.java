/*
 * Packages locally written report files into a checksummed XML envelope and uploads each one,
 * deleting a file only after its upload succeeds. sendFiles first checks isReportingEnabled, then
 * for each file pulls the lines between the ICP and App markers, wraps them with a version and a
 * timestamp, hashes that body with MD5, and sends the result through a ServiceClient session. The
 * shared instance's xmlBuffer is the scratch space for every stage, so each stage clears it before
 * and after use.
 */
package app.galvivik;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.camera.AppSettings;
import app.scene.AppLaunchHelper;
import app.scene.SceneTracker;
import app.service.DateFormats;
import app.service.ServiceClient;
import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

public final class PespUploader {
    public static final PespUploader instance;

    static {
        instance = new PespUploader();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    }

    /**
     * The constructor sets this to the files dir plus /pesp/tmp when an application context is
     * available; otherwise it stays null. Only the path is built, and nothing is created on disk.
     */
    public File tmpDir = null;

    public static final SimpleDateFormat dateFormat;
    public static final SimpleDateFormat timeFormat;

    public final StringBuilder xmlBuffer = new StringBuilder();
    public final Object lock = new Object();
    public boolean busy = false;

    public PespUploader() {
        final Context context = MIXApp.getInstance();
        if (context != null) {
            final Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                String tmpPath = applicationContext.getFilesDir() + "/pesp/tmp";
                tmpDir = new File(tmpPath);

                applicationContext.getExternalFilesDir(null);
            }
        }
    }

    /**
     * Each file is handled on its own. A file that cannot be read or hashed is skipped and kept,
     * and a file that uploads successfully is deleted.
     */
    public static void sendFiles(PespUploader self, File [] files){
        if (!isReportingEnabled()) {
            // 送信せずに終了
            return;
        }

        // Each file gets a timestamp one second after the previous one, starting one second after
        // the call. For example, three files get now+1s, now+2s and now+3s, so no two files share
        // a Date.
        long t0 = System.currentTimeMillis();
        for (File src : files) {
            t0 += 1000L;
            Date date = new Date(t0);
            Calendar calendar = Calendar.getInstance();
            // %1Tz yields the current zone offset such as +0900. Splitting it after the sign and
            // hours turns it into +09:00, which is appended to the date and time joined by T.
            String tz = String.format(Locale.ENGLISH, "%1Tz",calendar);
            String timestamp = dateFormat.format(date) + "T" + timeFormat.format(date) + tz.substring(0,3) + ":" + tz.substring(3);

            ArrayList<String> icpTags = new ArrayList<String>();
            ArrayList<String> appTags = new ArrayList<String>();
            boolean isAppTag = false;
            boolean isIcpTag = false;
            final String xml;
            String line;
            try {
                BufferedReader reader = new BufferedReader(new FileReader(src));
                // A marker must match a whole line exactly, with no surrounding spaces. Lines
                // between <ICPTags> and </ICPTags> go to icpTags. After <AppTags>, every line goes
                // to appTags until </AppTags> ends the read, so nothing after that marker is
                // looked at and ICP markers inside the app block are kept as plain lines.
                for (line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (isAppTag) {
                        // APP タグの終端で読み込みを終える
                        if ( line.equals("</AppTags>")) {
                            break;
                        }
                        appTags.add(line);
                    } else {
                        if (isIcpTag) {
                            if (line.equals("</ICPTags>")) {
                                isIcpTag = false;
                                continue;
                            }
                            icpTags.add(line);
                        } else if (line.equals("<ICPTags>")){
                            isIcpTag = true;
                        } else if (line.equals("<AppTags>")) {
                            isAppTag = true;
                        }
                    }
                }
                reader.close();

                // Lines are appended without newlines, so the body is one continuous string. It is
                // built first on its own because its exact bytes are what the checksum covers.
                self.xmlBuffer.setLength(0);

                // バージョン
                self.xmlBuffer.append("<Version>");
                self.xmlBuffer.append("19400");
                self.xmlBuffer.append("</Version>");

                // タイムスタンプ
                self.xmlBuffer.append("<Date>");
                self.xmlBuffer.append(timestamp);
                self.xmlBuffer.append("</Date>");

                // ICP タグ
                for (String s : icpTags) {
                    self.xmlBuffer.append(s);
                }

                self.xmlBuffer.append("<Encrypted C=\"N\">");
                self.xmlBuffer.append("<Application Name=\"Camera\">");

                // APP タグ
                for (String s : appTags) {
                    self.xmlBuffer.append(s);
                }

                self.xmlBuffer.append("</Application>");
                self.xmlBuffer.append("</Encrypted>");

                String For_SUM = self.xmlBuffer.toString();
                String SUM;
                self.xmlBuffer.setLength(0);

                // The MD5 of the body's UTF-8 bytes is written as uppercase hex, two digits per
                // byte, which gives a 32-character SUM. If the digest cannot be made, this file is
                // skipped and kept.
                try {
                    MessageDigest md  = MessageDigest.getInstance("MD5");
                    md.update(For_SUM.getBytes( "UTF-8" ));
                    byte [] Bytes = md.digest();
                    for ( byte b : Bytes) {
                        self.xmlBuffer.append(String.format("%02X", b));
                    }
                    SUM = self.xmlBuffer.toString();
                } catch (Exception e1) {
                    continue;
                }
                self.xmlBuffer.setLength(0);

                // The envelope puts the unchanged body inside a VendorICP root whose SUM attribute
                // holds the hash computed above.
                self.xmlBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                self.xmlBuffer.append("<VendorICP SUM=\"");
                self.xmlBuffer.append(SUM);
                self.xmlBuffer.append("\">");
                self.xmlBuffer.append(For_SUM);
                self.xmlBuffer.append("</VendorICP>");

                xml = self.xmlBuffer.toString();
                self.xmlBuffer.setLength(0);
            } catch ( Exception e2 ) {
                System.out.println( e2 );
                continue;
            }

            boolean result = false;

            if (xml != null) {
                ServiceClient client = new ServiceClient();
                boolean putResult = false;
                if (timestamp == null) {
                    throw new IllegalArgumentException();
                }
                client.version = "19400";
                // Locking on the ServiceClient class keeps this session, upload and cancel
                // sequence from overlapping with other code that locks on the same class.
                synchronized (ServiceClient.class) {
                    Date date1 = null;
                    String formatted = null;
                    try {
                        // The timestamp is parsed back with DateFormats.DATE_TIME_FORMAT and
                        // reformatted with ServiceClient.DATE_FORMAT. If parsing fails, formatted
                        // stays null and no upload is attempted for this file.
                        date1 = DateFormats.DATE_TIME_FORMAT.parse(timestamp);
                    } catch (ParseException e) {}

                    if (date1 != null) {
                        formatted = ServiceClient.DATE_FORMAT.format(date1);
                    }

                    if (formatted != null) {
                        // The base URL comes from the ctp.pesp.url system property when it is set,
                        // and from the built-in default otherwise.
                        client.baseUrl = System.getProperty("ctp.pesp.url", "https://pesp-upload.example/pesp/");
                        // Nothing is uploaded without a session id. Once one is obtained, the
                        // session is cancelled after putLogFile whatever the put returned.
                        String session = client.getAvailableVersionId();
                        if (session != null) {
                            putResult = client.putLogFile(xml, formatted, session);
                            client.cancelSession(session);
                        }
                    }
                }
                result = putResult;
            }

            // Only a successful put deletes the source file, so failed files remain for a later
            // call.
            if (result) {
                try {
                    src.delete();
                    SharedPreferences prefs = AppSettings.INSTANCE.preferences;
                    if (prefs != null) {
                        prefs.getBoolean("DEBUG_PESP_FILE_OUTPUT", false);
                    }
                } catch (Exception e) {
                    e.toString();
                }
            }
        }
    }

    /**
     * Appends one tag line to the shared buffer. For example, tag A with value 1 appends <A>1</A>
     * followed by a newline, with both parts inserted as given.
     */
    public static void appendTag(PespUploader self, String tag, String value) {
        if (self.xmlBuffer != null) {
            self.xmlBuffer.append("<").append(tag).append(">").append(value).append("</").append(tag).append(">\n");
        }
    }

    /**
     * Returns language_country, for example en_US when the language resource is en and the default
     * locale's country is US. An empty country becomes UNKNOWN. The result is null when there is
     * no context or resources, or when AppLaunchHelper has no instance, because the country is
     * only read in that case.
     */
    public static String getLocaleCode(PespUploader self){
        Context context = MIXApp.getInstance();
        String language = null;
        String country  = null;

        // Language code
        if ( context != null && context.getResources() != null) {
            language = context.getResources().getString(R.string.str_language_code);
        }

        // Country code
        AppLaunchHelper helper = AppLaunchHelper.getInstance();
        if (helper != null) {
            country  = Locale.getDefault().getCountry();
            if (country == null || country.isEmpty()) {
                country = "UNKNOWN";
            }
        }

        // Build locale code
        if (language != null && country != null) {
            return language + "_" + country;
        }
        return null;
    }

    /**
     * For negative input, toHexString gives the 32-bit two's-complement digits, and parsing those
     * as a long gives d plus 2^32. For example, -1 becomes ffffffff and then 4294967295, while
     * values of zero or more print unchanged.
     */
    public static String toUnsignedString(PespUploader self, int d)
    {
        if (d >= 0) {
            return Integer.toString(d);
        }
        long ul = Long.parseLong(Integer.toHexString(d), 16);
        return Long.valueOf(ul).toString();
    }

    /**
     * 配下に何かあるかもしれないディレクトリのファイルをすべて再帰的に削除する
     */
    public static void deleteRecursively(File dir) {
        // Files are deleted and subdirectories emptied by recursion before the directory itself is
        // removed, because a non-empty directory cannot be deleted. A null, missing or
        // non-directory argument does nothing, and any exception ends the walk silently.
        try {
            if (dir != null && dir.exists() && dir.isDirectory()) {
                File [] files = dir.listFiles();
                for ( File child : files) {
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                        continue;
                    }
                    child.delete();
                }
                dir.delete();
            }
        } catch (Exception e) {}
    }

    /**
     * 使用状況レポートを有効にするかの確認を行う
     */
    public static boolean isReportingEnabled() {
        // All conditions must hold: the lifecycle state is past its first constant,
        // ANALYTICS_SET_AGREE_PESP is true, scene 2 is current, and there is either no connected
        // camera or one whose session is not open. A missing preferences object counts as not
        // agreed.
        if (MIXApp.getInstance().lifecycleState.ordinal() > 0) {
            SharedPreferences prefs = AppSettings.INSTANCE.preferences;
            boolean agreed = prefs != null ? prefs.getBoolean("ANALYTICS_SET_AGREE_PESP", false) : false;
            if (agreed && SceneTracker.INSTANCE.currentScene == 2) {
                EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                if (camera == null || !camera.sessionOpen) {
                    return true;
                }
            }
        }
        return false;
    }


}
