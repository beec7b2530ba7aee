/*
 * Uploads a byte body with a PUT to a URL, using request headers the caller supplies, and ends
 * through finishWith, which cancels the shared DigestAuth's activeCall. The url, body and headers
 * fields are set before the task runs, and afterwards uploaded tells whether the server answered
 * 200.
 */
package app.galvivik;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.camera.ActionEvent;
import app.task.AsyncTaskBase;

public final class UploadTask extends AsyncTaskBase {
    public final DigestAuth manager;
    public String url = null;
    public byte[] body = null;
    public HashMap headers = null;
    public boolean uploaded = false;

    public UploadTask(DigestAuth digestAuth) {
        this.manager = digestAuth;
    }

    @Override
    public final Object doInBackground(Object param) {
        // A missing URL or body ends with code 2 without opening a connection.
        if (this.url == null || this.body == null) {
            finishWith(ActionEvent.fromCode(2));
        } else {
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("PUT");
                // Redirects are not followed, so only a direct 200 answer sets uploaded; every
                // other status ends with code 133, as does any exception.
                httpURLConnection.setInstanceFollowRedirects(false);
                HashMap hashMap = this.headers;
                for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                    httpURLConnection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
                }
                httpURLConnection.connect();
                // The body is written and flushed after connect, and getResponseCode then waits
                // for the server's answer.
                OutputStream outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                outputStream.write(this.body);
                outputStream.flush();
                if (httpURLConnection.getResponseCode() == 200) {
                    this.uploaded = true;
                    finishWith(ActionEvent.SUCCESS);
                } else {
                    httpURLConnection.getResponseCode();
                    finishWith(ActionEvent.fromCode(133));
                }
            } catch (Exception e) {
                e.toString();
                finishWith(ActionEvent.fromCode(133));
            }
        }
        return null;
    }

    /**
     * Clears activeCall before cancelling it, in the same order as DownloadTask.finishWith; the
     * event argument is not read.
     */
    public final void finishWith(ActionEvent actionEvent) {
        DigestAuth digestAuth = this.manager;
        SemaphoreReleaser iptcEntry = digestAuth.activeCall;
        if (iptcEntry != null) {
            digestAuth.activeCall = null;
            iptcEntry.cancel();
        }
    }
}
