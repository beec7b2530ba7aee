package auth;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import app.camera.AppSettings;
import app.scene.AppLaunchHelper;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;

/**
 * 서비스 인증 세션의 상태를 싱글톤으로 보관하는 클래스.
 * <p>싱글톤의 가변 상태:
 * {@code accessToken} / {@code refreshToken} / {@code status} / {@code expirationDate}.
 * <p>{@code getApiHost()} 는 설치 환경과 지역에 따라 서비스 호스트를 결정한다.
 */
public final class AuthSession
{
    /** 액세스 토큰. */
    public String accessToken;
    /** 리프레시 토큰. */
    public String refreshToken;
    /** 조회한 서비스 상태("activate" 등). */
    public String status;
    /** 액티베이션 만료 일시(UTC, {@code yyyy-MM-dd'T'HH:mm:ss.SSS'Z'} 형식). */
    public String expirationDate;
    /** 마지막 액티베이션 조회 결과가 비활성인지 여부. */
    public boolean deactivated;

    /** 세션 저장용 SharedPreferences. */
    public SharedPreferences prefs;

    /** 싱글톤 인스턴스. */
    public static AuthSession instance = new AuthSession();

    /** 초기 상태로 세션을 생성한다(문자열은 모두 빈 문자열). */
    private AuthSession() {
        // Empty strings rather than null keep equals checks and JSON bodies built from these
        // fields free of null handling.
        accessToken = "";
        refreshToken = "";
        status = "";
        expirationDate = "";
        prefs = null;
        deactivated = false;
    }

    /**
     * API 호스트를 결정한다. 테스트용 패키지가 설치되어 있으면 스테이징 호스트를 사용한다.
     * @return API 호스트 이름
     */
    public static String getApiHost() {
        String host;
        // A run or a test points the service at a host of this machine (e.g. "localhost:8443").
        String configuredHost = System.getProperty("ctp.sas.host");
        if (configuredHost != null && !configuredHost.isEmpty()) {
            return configuredHost;
        }
        AppLaunchHelper.getInstance();
        PackageManager manager = MIXApp.getInstance().getPackageManager();
        boolean isStaging = false;
        if(manager != null) {
            try {
                // Only the presence of this package matters; its info is discarded and a missing
                // package leaves the production host selected.
                manager.getPackageInfo("jp.co.fenrovex.ic.mft.dummy.sas.test",
                        PackageManager.GET_ACTIVITIES);
                isStaging = true;
            }
            catch(PackageManager.NameNotFoundException e) {
                // 테스트용 패키지가 없으면 운영 호스트를 사용한다.
            }
        }

        if(isChinaRegion()) {
            host = isStaging ? "staging-cn.service.example" : "cn.service.example";
        }
        else {
            host = isStaging ? "staging.service.example" : "api.service.example";
        }
        return host;
    }

    /** 중국 지역 대상인지 판단한다. 설정이 "NONE" 이면 단말 설정을 따른다. */
    public static boolean isChinaRegion() {
        AppSettings setting = AppSettings.INSTANCE;
        // A locale of "NONE" defers to the device locale; any value other than "CHINA" otherwise
        // selects the global host.
        if(setting.getSasLocale().equals("NONE")) {
            return AppLaunchHelper.getInstance().isChinaLocale();
        }

        return setting.getSasLocale().equals("CHINA");
    }
}
