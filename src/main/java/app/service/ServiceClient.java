/*
 * Every call goes through request, which opens one connection, writes the body if there is one,
 * and returns text only for a 2xx status. Success therefore shows as non-null and any failure as
 * null. baseUrl and version must be set before the first call. baseUrl is joined to the path with
 * no separator, so it needs its own trailing slash.
 */
package app.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The usage-report (PESP) upload client that PespUploader drives: it opens an upload session for
 * the report format version (getAvailableVersionId), puts one report into it (putLogFile) and
 * closes the session (cancelSession). Requests go to baseUrl:
 * POST {baseUrl}session?version=V -> 200 with the session id as the body;
 * PUT {baseUrl}session/{id}/log?date=D with the report XML -> 200 when stored;
 * DELETE {baseUrl}session/{id}.
 */
public final class ServiceClient {
    /** The date form the service takes for a report (UTC). */
    public static final SimpleDateFormat DATE_FORMAT;

    static {
        // The Z is a quoted literal and is not computed from a zone, so the formatter must really
        // run in UTC, which the next line sets.
        DATE_FORMAT = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.ENGLISH);
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public String baseUrl;
    public String version;

    /** The id of a new upload session, or null when the server gives none. */
    public String getAvailableVersionId() {
        String body = request("POST", "session?version=" + encode(version), null);
        // Trimming drops any surrounding whitespace or newline from the id; a blank body counts as
        // no session.
        return body == null || body.trim().isEmpty() ? null : body.trim();
    }

    public boolean putLogFile(String xml, String date, String session) {
        // The answer's body is ignored: any 2xx gives true, even with an empty body.
        return request("PUT", "session/" + encode(session) + "/log?date=" + encode(date), xml) != null;
    }

    public void cancelSession(String session) {
        // The status and any failure are ignored.
        request("DELETE", "session/" + encode(session), null);
    }

    private static String encode(String value) {
        try {
            // null becomes the empty string; URLEncoder uses form encoding, so a space becomes +.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The response body of a 2xx answer, else null (also on any I/O failure). */
    private String request(String method, String path, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            // Blocking I/O with 10-second connect and read limits, so these calls must not run on
            // the main thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if (body != null) {
                // Encoded as UTF-8 to match the charset named in the header.
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/xml; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            // Sends the request if it has not gone yet and waits for the status line.
            int code = connection.getResponseCode();
            // E.g. 204 passes, while 304 or 404 give null.
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the response declares.
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            // Any exception, a malformed baseUrl included, ends as null, the same as a non-2xx
            // status.
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, the early returns and failures included.
                connection.disconnect();
            }
        }
    }
}
