package app.galvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.camera.AppSettings;
import app.scene.SceneTracker;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3, usage reports: a stored report is sent (as the checksummed VendorICP document) to the
 * usage-report service the setting names, a stand-in on this machine's loopback, only while the
 * user agrees; a sent report is deleted, one not sent stays.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageReportTest {

    @Test
    public void storedReportIsSentOnlyWithTheUsersAgreement() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pesp/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = exchange.getRequestMethod().equals("POST") ? "session-1".getBytes(StandardCharsets.UTF_8) : new byte[0];
            if (exchange.getRequestMethod().equals("PUT") && exchange.getRequestURI().getPath().equals("/pesp/session/session-1/log")) {
                received.add(body);
            }
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            System.setProperty("ctp.pesp.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/pesp/");
            PespUploader uploader = PespUploader.instance;
            uploader.tmpDir.mkdirs();
            File report = new File(uploader.tmpDir, "20240101_120000_m00000001.xml");
            Files.write(report.toPath(), ("<Data>\n<FormatVersion>1</FormatVersion>\n<ICPTags>\n<OSVersion>Android 15</OSVersion>\n</ICPTags>\n"
                    + "<AppTags>\n<DevID>00000001</DevID>\n</AppTags>\n</Data>").getBytes(StandardCharsets.UTF_8));
            SceneTracker.INSTANCE.currentScene = 2;

            AppSettings.INSTANCE.editor.putBoolean("ANALYTICS_SET_AGREE_PESP", false).commit();
            new ReportWriter(uploader, 2).run();
            assertTrue(received.isEmpty());
            assertTrue(report.exists());

            AppSettings.INSTANCE.editor.putBoolean("ANALYTICS_SET_AGREE_PESP", true).commit();
            new ReportWriter(uploader, 2).run();
            assertEquals(1, received.size());
            String xml = received.get(0);
            String inner = xml.substring(xml.indexOf("\">") + 2, xml.lastIndexOf("</VendorICP>"));
            assertTrue(inner.contains("<OSVersion>Android 15</OSVersion><Encrypted C=\"N\"><Application Name=\"Camera\"><DevID>00000001</DevID>"));
            String sum = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(inner.getBytes(StandardCharsets.UTF_8))));
            assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><VendorICP SUM=\"" + sum + "\">"));
            assertFalse(report.exists());
        } finally {
            System.clearProperty("ctp.pesp.url");
            server.stop(0);
        }
    }
}
