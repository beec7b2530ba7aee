/*
 * Builds an HTTP Digest Authorization header for a request that was answered with a
 * WWW-Authenticate challenge, and opens a new connection that carries it. A single shared
 * instance, created in the static block, holds three things: the nonce counter that each accepted
 * challenge advances, the prefix a challenge must start with, and the activeCall that the download
 * and upload tasks clear and cancel when they finish. md5Hex hashes the digest parts, and unquote
 * strips the quotes from challenge values.
 */
package app.galvivik;

import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import app.scene.SceneUtils;

public final class DigestAuth {
    public static final DigestAuth INSTANCE;
    /**
     * The tasks' finishWith methods take this value, set the field to null and call cancel on the
     * value they took; null means there is nothing to cancel.
     */
    public SemaphoreReleaser activeCall;
    public String authPrefix;
    /**
     * DownloadTask stores here the "url" string from the JSON body it fetches; it starts out
     * empty.
     */
    public String lastRealm;
    /**
     * Starts at 0 and rises by one for each accepted challenge, so the first header sends
     * nc=00000001.
     */
    public int nonceCount;
    /**
     * Both semaphores start with zero permits, so an acquire blocks until some release is made.
     */
    public Semaphore requestLock;
    public Semaphore responseLock;

    static {
        DigestAuth digestAuth = new DigestAuth();
        digestAuth.requestLock = new Semaphore(0);
        digestAuth.responseLock = new Semaphore(0);
        digestAuth.lastRealm = "";
        digestAuth.authPrefix = "Digest ";
        digestAuth.nonceCount = 0;
        digestAuth.activeCall = null;
        INSTANCE = digestAuth;
    }

    public static HttpURLConnection createAuthorizedConnection(DigestAuth digestAuth, HttpURLConnection httpURLConnection) {
        String headerField = httpURLConnection.getHeaderField("WWW-Authenticate");
        String prefix = digestAuth.authPrefix;
        if (!headerField.startsWith(prefix)) {
            return null;
        }
        // The counter rises only after the challenge is accepted as Digest; a header with any
        // other scheme leaves it unchanged. Example: after two earlier calls it becomes 3 and is
        // sent as "00000003".
        int count = digestAuth.nonceCount + 1;
        digestAuth.nonceCount = count;
        String nonceCountText = String.format("%08d", Integer.valueOf(count));
        char[] charArray = "0123456789abcdef".toCharArray();
        StringBuilder sb = new StringBuilder(16);
        // The client nonce is 16 characters, each drawn by SecureRandom from the 16 hex digits.
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 16; i++) {
            sb.append(charArray[random.nextInt(16)]);
        }
        String cnonce = sb.toString();
        String[] parts = headerField.substring(prefix.length(), headerField.length()).split(",");
        HashMap params = new HashMap();
        for (String part : parts) {
            // Challenge parameters are split on commas and on the first "=". A quoted value that
            // contains a comma is cut at it, and the pieces without "=" are skipped. The raw values
            // keep their quotes.
            if (part.indexOf("=") < 0) {
                continue;
            }
            params.put(part.substring(0, part.indexOf("=")).trim(), part.substring(part.indexOf("=") + 1, part.length()));
        }
        // The hashes use the unquoted realm and nonce, while the header below sends the raw quoted
        // values from params, so the quotes are not doubled.
        String realm = unquote((String) params.get("realm"));
        String nonce = unquote((String) params.get("nonce"));
        // The header answers qop=auth, so the hash uses "auth" whatever list the challenge offers.
        String qop = "auth";
        String path = httpURLConnection.getURL().getPath();
        String query = httpURLConnection.getURL().getQuery();
        // HA1 covers the fixed credential strings and the realm, and HA2 covers the GET method
        // with the path and query. The response hashes HA1:nonce:nc:cnonce:qop:HA2, each part as
        // lowercase hex.
        String ha1 = md5Hex(("DIGEST_USERNAME:" + realm + ":" + "DIGEST_PASSWORD"));
        String ha2 = md5Hex(("GET:" + path + "?" + query));
        String response = md5Hex(SceneUtils.concatToBuilder(ha1, ":").append(nonce).append(":").append(nonceCountText).append(":").append(cnonce).append(":").append(qop).append(":").append(ha2).toString());
        // md5Hex returns null when hashing fails, and any null ends the call with a null result
        // instead of a partial header.
        if (ha1 != null && ha2 != null && response != null) {
            StringBuilder header = SceneUtils.concatToBuilder(prefix, "username=\"DIGEST_USERNAME\", realm=");
            header.append((String) params.get("realm"));
            header.append(", nonce=");
            header.append((String) params.get("nonce"));
            header.append(", uri=\"");
            header.append(httpURLConnection.getURL().getPath());
            header.append("?");
            header.append(httpURLConnection.getURL().getQuery());
            header.append("\", algorithm=MD5, response=\"");
            header.append(response);
            header.append("\", qop=auth, nc=");
            header.append(nonceCountText);
            header.append(", cnonce=\"");
            header.append(cnonce);
            header.append("\"");
            String authorization = header.toString();
            try {
                // A new connection to the same URL is opened instead of reusing the answered one,
                // and the caller must connect it. Any exception while opening returns null.
                HttpURLConnection authorizedConnection = (HttpURLConnection) httpURLConnection.getURL().openConnection();
                authorizedConnection.addRequestProperty("Authorization", authorization);
                return authorizedConnection;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Encodes the string as UTF-8, hashes it with MD5 and writes the 16 digest bytes as 32
     * lowercase hex digits. "%02x" prints a Byte as unsigned, so -1 becomes "ff" and 10 becomes
     * "0a". Returns null if any step throws.
     */
    public static String md5Hex(String str) {
        try {
            StringBuilder sb = new StringBuilder();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
            for (byte b : messageDigest.digest()) {
                sb.append(String.format("%02x", Byte.valueOf(b)));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Strips one pair of surrounding double quotes: "\"abc\"" gives abc, while abc, or a value
     * quoted on one side only, comes back unchanged.
     */
    public static String unquote(String str) {
        return (str.charAt(0) == '\"' && str.charAt(str.length() - 1) == '\"') ? str.substring(1, str.length() - 1) : str;
    }
}
