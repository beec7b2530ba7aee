/*
 * Holds one LifecycleCameraProviderImpl in a final field. The static instance is built during
 * class initialisation, so every caller shares one provider, and it is built once per class
 * loader.
 */
package androidx.camera.lifecycle;

/**
 * Holds one LifecycleCameraProviderImpl. The static instance is the single shared one, built when the class loads.
 */
public final class ProcessCameraProvider {
    public static final ProcessCameraProvider instance;

    static {
        ProcessCameraProvider defaultsHolder;
        defaultsHolder = new ProcessCameraProvider(new LifecycleCameraProviderImpl());
        instance = defaultsHolder;
    }

    public final LifecycleCameraProviderImpl lifecycleCameraProvider;

    public ProcessCameraProvider(LifecycleCameraProviderImpl defaults) {
        this.lifecycleCameraProvider = defaults;
    }
}
