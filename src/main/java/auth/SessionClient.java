package auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import app.dialog.ActionRunnable;
import app.meltefen.mix.MessageBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * 서비스의 토큰 및 액티베이션 API 를 HTTP로 호출하는 공통 기능을 제공한다.
 * <p>공통 기능: 네트워크 활성 확인, 백그라운드 전송(
 * {@code Executors.newSingleThreadExecutor()}), 세션 판정 및 디스크 저장.
 * <p>구체적인 요청은 하위 클래스가 {@code createRequest} / {@code handleResponse} 로 구현한다.
 */
public abstract class SessionClient
{
    /**
     * 전송할 요청을 만든다. {@code null} 이면 요청하지 않는다.
     *
     * @param accessToken   액세스 토큰 문자열
     * @param refreshToken  리프레시 토큰 문자열
     * @return 실행할 {@link MessageBus}
     */
    public abstract MessageBus createRequest(String accessToken, String refreshToken);

    /**
     * HTTP 응답을 처리한다.
     * @param responseCode  HTTP 응답 코드
     * @param responseBody  응답 본문
     */
    public abstract void handleResponse(int responseCode, String responseBody);

    /**
     * 세션의 토큰으로 요청을 만들어 단일 스레드 실행기에서 비동기로 보낸다.
     * 응답은 메인 루퍼의 {@link Handler} 와 함께 {@code handleResponse(code, body)} 로 전달된다.
     */
    public void requestActivation() {
        // Tokens are read from the singleton at call time, so a refresh that finishes later is not
        // seen by this request.
        AuthSession session = AuthSession.instance;
        MessageBus request = createRequest(session.accessToken,
                session.refreshToken);
        if(request != null) {
            Looper looper = Looper.getMainLooper();
            Handler handler = new Handler(looper);
            ActionRunnable task = new ActionRunnable(this, handler, request, 2);
            // A new single-thread executor is created on every call and never shut down.
            ExecutorService thread = Executors.newSingleThreadExecutor();
            thread.submit(task);
        }
    }

    /**
     * These counters and flags are shared across all clients.
     */
    public static int retryCount = 3;
    public static boolean loggedIn = false;
    public static boolean checking = false;
    /** 잠금 객체. */
    public static final Object lock = new Object();

    /** 세션의 현재 상태를 저장한다. */
    public static void saveSession() {
        AuthSession session = AuthSession.instance;
        SharedPreferences prefs = session.prefs;
        if(prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("accessToken", AuthSession.instance.accessToken);
            editor.putString("refreshToken", AuthSession.instance.refreshToken);
            editor.putString("status", AuthSession.instance.status);
            editor.putString("expirationDate", AuthSession.instance.expirationDate);
            // apply writes asynchronously; the in-memory singleton remains the source of truth.
            editor.apply();
            AuthSession session2 = AuthSession.instance;

            final String accessToken = session2.accessToken,
                    refreshToken = session2.refreshToken,
                    status = session2.status,
                    expirationDate = session2.expirationDate;
        }
    }

    /**
     * 세션이 활성 상태이고 만료되지 않았는가.
     */
    public static boolean isSessionActive() {
        AuthSession session = AuthSession.instance;
        String status = session.status;
        boolean isExpired = false;

        if("activate".equals(status)) {
            AuthSession session2 = AuthSession.instance;
            String expirationDate = session2.expirationDate;
            // A missing expiry counts as expired, so an "activate" status alone is not enough.
            if(expirationDate == null || expirationDate.isEmpty()) {
                isExpired = true;
            }
            else {
                try {
                    DateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                    format.setLenient(false);
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = format.parse(expirationDate);
                    if(date != null) {
                        Date now = new Date();
                        // Expiry equal to now counts as expired.
                        isExpired = !now.before(date);
                    }
                    else {
                        isExpired = true;
                    }
                }
                catch(ParseException e) {
                    isExpired = true;
                }
            }

            if(isExpired) {
                return false;
            }

            AuthSession session3 = AuthSession.instance;
            session3.deactivated = false;
            return true;
        }
        else if("deactivate".equals(status)) {
            AuthSession session3 = AuthSession.instance;
            session3.deactivated = true;
        }
        return false;
    }

    /** 현재 기기가 Wi-Fi·모바일·이더넷 네트워크에 접속되어 있는가. */
    public static boolean isNetworkAvailable() {
        Context hostContext = MIXApp.getInstance();
        ConnectivityManager cm = (ConnectivityManager) hostContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = cm.getActiveNetwork();
        if(activeNetwork != null) {
            NetworkCapabilities cap = cm.getNetworkCapabilities(activeNetwork);
            // Other transports, such as VPN-only or Bluetooth, count as unavailable.
            if(cap != null && (cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    cap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))) {
                return true;
            }
        }
        return false;
    }
}
