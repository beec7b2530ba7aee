package animation;

/**
 * 애니메이션의 세 단계(시작·진행·종료) 이벤트를 받는 콜백 인터페이스.
 */
public interface AnimationCallback {
    /** 애니메이션이 막 시작되었을 때 호출된다. */
    void onStart();

    /** 애니메이션이 진행될 때마다 호출된다.
     *
     * @param f  애니메이션 진행 비율
     */
    void onProgress(float f);

    /** 애니메이션이 끝났을 때(또는 취소됐을 때) 호출된다. */
    void onEnd();
}
