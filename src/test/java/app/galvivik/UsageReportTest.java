/*
 * Drives the top screen through a full sending cycle against a JDK HttpServer on the loopback.
 * System properties point the app's two services at that server. The server records report bodies
 * PUT to a session path, and error-log bodies PUT to upload addresses that it hands out itself.
 * The test first checks the refusal case: nothing is uploaded and the log file stays. It then
 * agrees in the settings screen, connects the ShadowSDK camera by USB so that a report file
 * appears, disconnects, and shows the top screen again so the pending files are sent. Finally it
 * checks the report's XML and its MD5 sum, the uploaded log, and that both files were deleted.
 */
package app.galvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;

import app.camera.AppSettings;
import app.camera.SettingListItem;

import com.fenrovex.eos.ShadowSDK;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingView;
import jp.co.fenrovex.ic.cameraconnect.top.MIXTopActivity;
import jp.co.fenrovex.ic.ctp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3, usage reports and error logs: the reports (files/pesp/tmp) and error logs (files/errorLog)
 * stored at camera connects are sent when the top screen shows, only while the user agrees: the
 * usage reports as the checksummed VendorICP document to the usage-report service, each error log
 * to the upload address that the error-log service hands out (stand-ins on this machine's
 * loopback); a sent file is deleted, one not sent stays. The report comes from connecting the
 * stand-in camera by USB; that camera's model gives no error log, so the test stores one.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageReportTest {

    /**
     * Advances real time and the main looper together in 50 ms steps, so that background threads
     * can finish and the work they post back runs before the caller checks. A total of 120 runs
     * three steps (t = 0, 50, 100), so the wait is rounded up to a multiple of 50, and a total of
     * 0 or less waits not at all.
     */
    private static void settle(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * dir.list() returns null for a folder that does not exist yet, which counts as 0, so polling
     * can start before the app creates the folder.
     */
    private static int count(File dir) {
        String[] names = dir.list();
        return names == null ? 0 : names.length;
    }

    /** Taps the view of the given id in the dialog shown on top. */
    private static void tapInDialog(int id) {
        // Searches from the newest dialog backwards so the one on top wins. getShownDialogs also
        // keeps dialogs that were closed, hence the isShowing check before looking up the view.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (view != null) {
                view.performClick();
                // Runs the work the click posted, such as the next dialog showing, before the
                // caller taps again.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails loudly instead of silently tapping nothing.
        throw new AssertionError("no dialog with view " + id);
    }

    @Test
    public void storedReportsAndErrorLogsAreSentOnlyWithTheUsersAgreement() throws Exception {
        // The handlers run on the server's threads while the test reads on its own thread, so
        // these lists are copy-on-write lists that are safe for that.
        List<String> reports = new CopyOnWriteArrayList<>();
        List<String> logs = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Every request under /pesp/ gets a 200. A POST gets the body "session-1", and only a PUT
        // to /pesp/session/session-1/log is recorded, so a report counts only if the app sent it
        // to the path built from that session id.
        server.createContext("/pesp/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = exchange.getRequestMethod().equals("POST") ? "session-1".getBytes(StandardCharsets.UTF_8) : new byte[0];
            if (exchange.getRequestMethod().equals("PUT") && exchange.getRequestURI().getPath().equals("/pesp/session/session-1/log")) {
                reports.add(body);
            }
            // A length of -1 means no body; with an empty answer the write below writes nothing.
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        // the error-log service: a GET hands out an upload address, the PUT there stores the log
        server.createContext("/errorlog", exchange -> {
            // The upload address ends with the hash code of the request's query, so different
            // queries get different paths under /upload/. getRawQuery returns null when there is
            // no query, so the app's GET must carry a query string.
            byte[] answer = ("{\"url\":\"" + base + "/upload/" + exchange.getRequestURI().getRawQuery().hashCode() + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.createContext("/upload/", exchange -> {
            // Each upload is recorded as its body, a space, and the value of one request header;
            // if that header is missing, getFirst returns null and "null" is appended.
            logs.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    + " " + exchange.getRequestHeaders().getFirst("x-amz-meta-20210720"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // Both properties are cleared in finally, so later tests do not see this server's
            // address.
            System.setProperty("ctp.pesp.url", base + "/pesp/");
            System.setProperty("ctp.errorlog.url", base + "/errorlog");
            File files = RuntimeEnvironment.getApplication().getFilesDir();
            // Written before the top screen starts, so the log is already pending when the screen
            // first shows.
            File log = new File(files, "errorLog/err_80000450_012345678901_1.0.0_17.bin");
            log.getParentFile().mkdirs();
            Files.write(log.toPath(), "error log".getBytes(StandardCharsets.UTF_8));
            // A user who accepted the licence and did not agree to sending usage data.
            AppSettings.INSTANCE.setAppPreScreenEulaShown(true);
            AppSettings.INSTANCE.setAnalyticsLicenseShownVer(1);

            ActivityController<MIXTopActivity> top = Robolectric.buildActivity(MIXTopActivity.class).setup();
            // These two taps close the dialogs of the first show. After a second of settling there
            // must be no upload and the log must still exist, which is the refusal case.
            tapInDialog(R.id.message_about_restore_sas_plan_button);
            tapInDialog(android.R.id.button1);
            settle(1000);
            assertTrue(logs.isEmpty());
            assertTrue(log.exists());

            // App settings -> Send usage data -> Agree, then back to the top screen
            top.pause().stop();
            // Opened as its own activity while the top screen is stopped, as it would be when
            // navigating there.
            ActivityController<MIXAppSettingActivity> settings = Robolectric.buildActivity(MIXAppSettingActivity.class).setup();
            MIXAppSettingView list = settings.get().settingView;
            // Finds the row by its English text, so this depends on the default locale. The row
            // view is built through the adapter, and clicking its item area opens the agreement
            // dialog.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if ("Send usage data".equals(((SettingListItem) list.getAdapter().getItem(i)).text)) {
                    list.getAdapter().getView(i, null, list).findViewById(R.id.setting_list_item_area).performClick();
                }
            }
            ShadowLooper.idleMainLooper();
            tapInDialog(R.id.message_agreement_yes);
            // Destroying the settings screen and restarting the top screen makes the top screen's
            // resume run again, now with agreement given.
            settings.pause().stop().destroy();
            top.restart().resume();
            // The camera plugged in by USB: its connect writes a usage report, sent when the top
            // screen shows again with no camera connected (Camera -> Disconnect -> OK).
            File reportDir = new File(files, "pesp/tmp");
            // Delivers the attach intent, carrying the device that ShadowSDK plugs in, to the top
            // screen that is already running.
            top.newIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, ShadowSDK.plugIn(top.get())));
            // Polls up to 200 rounds of 50 ms, about ten seconds, for the connect to write its
            // report.
            for (int i = 0; i < 200 && count(reportDir) == 0; i++) {
                settle(50);
            }
            assertEquals(1, count(reportDir));
            top.get().findViewById(R.id.top_camera_menu_button).performClick();
            top.get().findViewById(R.id.menu_camera_disconnect_btn).performClick();
            ShadowLooper.idleMainLooper();
            tapInDialog(android.R.id.button1);
            // Waits until the camera connection has really ended, because sending happens only on
            // a show with no camera connected.
            for (int i = 0; i < 200 && MIXTopActivity.isCameraConnected(); i++) {
                settle(50);
            }
            // The loop ends once the report folder is empty and the log is gone, or after about
            // ten seconds; the asserts below show which case happened.
            top.pause().stop().restart().resume();
            for (int i = 0; i < 200 && (count(reportDir) > 0 || log.exists()); i++) {
                settle(50);
            }

            assertEquals(1, reports.size());
            String xml = reports.get(0);
            // The first "\">" in the body ends the opening VendorICP tag, because the XML
            // declaration ends in "\"?>". So inner is exactly the content between the opening and
            // closing VendorICP tags, which is the part the SUM covers.
            String inner = xml.substring(xml.indexOf("\">") + 2, xml.lastIndexOf("</VendorICP>"));
            assertTrue(inner.contains("<OSVersion>Android 15</OSVersion>"));
            assertTrue(inner.contains("<Encrypted C=\"N\"><Application Name=\"Camera\"><ProgressDays>90</ProgressDays><DevID>80000421</DevID>"
                    + "<ModelName>Stand-in Camera</ModelName><ModelID>80000421</ModelID><UUID>Stand-in Camera</UUID><SerialNumber>000000013040</SerialNumber>"));
            // BigInteger with signum 1 reads the MD5 digest as unsigned, and %032X pads it to 32
            // uppercase hex digits. A digest starting with byte 0x0A therefore gives "0A…" and
            // does not lose the leading zero.
            String sum = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(inner.getBytes(StandardCharsets.UTF_8))));
            assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><VendorICP SUM=\"" + sum + "\">"));
            // getUrlEncoder pads its output, so a 32-byte digest becomes 44 characters ending in
            // "=".
            String hash = java.util.Base64.getUrlEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest("error log".getBytes(StandardCharsets.UTF_8)));
            assertEquals(List.of("error log " + hash), logs);
            // A sent file is deleted: the report folder is empty and the log file is gone.
            assertEquals(0, count(reportDir));
            assertFalse(log.exists());
        } finally {
            System.clearProperty("ctp.pesp.url");
            System.clearProperty("ctp.errorlog.url");
            // stop(0) closes the server at once, without waiting for exchanges still open.
            server.stop(0);
        }
    }
}
