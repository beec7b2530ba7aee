/*
 * Builds the token refresh POST and applies its answer to the shared AuthSession. The inFlight
 * flag links the two methods. createRequest claims the flag and returns null while an earlier
 * request is pending, so requestActivation sends nothing. handleResponse releases the flag after
 * updating the tokens.
 */
package auth;

import app.meltefen.mix.MessageBus;
import app.scene.SceneUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 토큰 갱신 API({@code POST /v1/api/token}) 를 호출하는 클라이언트.
 */
public final class TokenClient extends SessionClient
{
    /** 요청이 진행 중이면 true. 중복 요청을 막는다. */
    public static final AtomicBoolean inFlight = new AtomicBoolean();

    @Override
    public final MessageBus createRequest(String accessToken, String refreshToken) {
        // compareAndSet sets the flag atomically, so of two concurrent callers only one gets a
        // request.
        if (!inFlight.compareAndSet(false, true))
            return null;

        AuthSession u = AuthSession.instance;
        String host = AuthSession.getApiHost();
        String url = SceneUtils.concatThree("https://", host, "/v1/api/token");

        // The refresh token travels as the request's auth token, and the access token goes into
        // the body. For example, access token abc gives {"accessToken":"abc"}.
        final String authToken = refreshToken;
        String method = "POST";
        String contentType = "application/json;charset=utf-8";

        final String body = SceneUtils.concatThree("{\"accessToken\":\"", accessToken, "\"}");

        return new MessageBus(url, method, authToken, contentType, body);
    }

    @Override
    public final void handleResponse(int statusCode, String body) {
        try {
            AuthSession session2 = AuthSession.instance;
            // A 200 replaces both tokens, while 400, 401 and 403 clear them. Any other status
            // keeps the current tokens but still saves them.
            if (statusCode == 200) {
                JSONObject json = new JSONObject(body);
                String accessToken = json.getString("accessToken");
                String refreshToken = json.getString("refreshToken");

                session2.accessToken = accessToken;
                session2.refreshToken = refreshToken;
            } else if (statusCode == 400 ||
                    statusCode == 401 ||
                    statusCode == 403) {
                session2.accessToken = "";
                session2.refreshToken = "";
            }
            saveSession();
        }
        catch (JSONException e) {
            // A body lacking either token leaves the session untouched until this point. Both
            // tokens are then cleared in memory only, because saveSession is skipped.
            final AuthSession session2 = AuthSession.instance;
            session2.accessToken = "";
            session2.refreshToken = "";
        }
        // This runs after both the normal and the JSON-failure paths, so a later createRequest can
        // send again.
        inFlight.set(false);
    }
}
