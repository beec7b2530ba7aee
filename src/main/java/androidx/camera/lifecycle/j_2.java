package androidx.camera.lifecycle;

/**
 * Holds one LifecycleCameraProviderImpl. The static b is a single shared instance built when the class loads.
 */
public final class j_2 {
    public static final j_2 b;

    static {
        j_2 defaultsHolder;
        defaultsHolder = new j_2(new LifecycleCameraProviderImpl());
        b = defaultsHolder;
    }

    public final LifecycleCameraProviderImpl a;

    public j_2(LifecycleCameraProviderImpl defaults) {
        this.a = defaults;
    }
}
