package auth;

import app.meltefen.mix.MessageBus;
import app.scene.SceneUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서비스 액티베이션 API({@code GET /v1/api/activation}) 를 호출하는 클라이언트.
 * <p>성공 시 응답의 서비스 상태·만료 일시를 세션({@link AuthSession})에 반영한다.
 */
public class ActivationClient extends SessionClient
{
    /**
     * 액티베이션 상태 조회용 HTTP {@code GET} 요청을 만든다. 액세스 토큰을 사용한다.
     *
     * @param accessToken   요청에 실을 액세스 토큰
     * @param refreshToken  사용하지 않는다
     * @return 빌드한 {@link MessageBus}
     */
    @Override
    public final MessageBus createRequest(String accessToken, String refreshToken) {
        AuthSession session = AuthSession.instance;
        String host = AuthSession.getApiHost();
        final String path = "/v1/api/activation";
        final String query = "serviceId=" + "YOUR_SERVICE_ID";
        AuthSession session3 = AuthSession.instance;
        String url = SceneUtils.concatThree("https://", host, path + "?" + query);

        String method = "GET";
        final String contentType = "";
        final String body = "";

        return new MessageBus(url, method, accessToken, contentType, body);
    }

    /**
     * 액티베이션 API 응답을 처리한다.
     * <p>{@code 200} 은 {@code serviceId} / {@code status} / {@code expirationDateTime} 을 추출해 유효 세션을 세트한다.
     * {@code 401 / 403} 은 비활성으로 표시한다. 그 밖의 코드는 상태를 비우고 비활성으로 표시한다.
     * 그 뒤 {@link #saveSession()} 으로 디스크에 보존한다. JSON 파싱에 실패하면 상태만 비운다.
     *
     * @param responseCode  HTTP 응답 코드
     * @param responseBody  응답 본문(JSON)
     */
    @Override
    public void handleResponse(int responseCode, String responseBody) {
        try {
            final AuthSession session = AuthSession.instance;
            if(responseCode == 200) {
                JSONObject json = new JSONObject(responseBody);
                // The value is not used, but the call makes a response without serviceId fail as a
                // parse error.
                json.getString("serviceId");
                String status = json.getString("status");
                String expirationDate = json.getString("expirationDateTime");

                session.status = status;
                session.expirationDate = expirationDate;
                session.deactivated = false;
            }
            else if(responseCode == 401 || responseCode == 403) {
                // On 401 or 403 the previous status and expiry are kept and only the flag is set.
                session.deactivated = true;
            }
            else {
                session.status = "";
                session.expirationDate = "";
                session.deactivated = true;
            }
            saveSession();
        }
        catch (JSONException json) {
            final AuthSession session = AuthSession.instance;
            session.status = "";
            session.expirationDate = "";
        }
    }
}
