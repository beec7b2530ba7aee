/*
 * Stand-in for CameraX's LifecycleCameraProviderImpl (camera-lifecycle is served by no registry
 * here), the provider behind the tree's ProcessCameraProvider.
 * The phone camera it binds is the stand-in LifecycleCamera, whose frames come from an image file.
 */
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

public final class LifecycleCameraProviderImpl {
    private final Object lock = new Object();
    private ListenableFuture<Void> initializeFuture;
    private final List<LifecycleCamera> cameras = new ArrayList<>();

    /**
     * Starts CameraX once; later calls get the same future. The stand-in camera needs no start-up,
     * so the future is done at once.
     */
    public ListenableFuture<Void> initAsync(Context context) {
        synchronized (lock) {
            if (initializeFuture == null) {
                ResolvableFuture<Void> future = ResolvableFuture.create();
                future.set(null);
                initializeFuture = future;
            }
            return initializeFuture;
        }
    }

    /**
     * Binds the use cases to the phone's camera for as long as owner's lifecycle is started. The
     * phone has one camera, on its back; a selector that asks for another one finds none.
     */
    public LifecycleCamera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        synchronized (lock) {
            if (initializeFuture == null) {
                throw new IllegalStateException("CameraX not initialized yet.");
            }
            if (selector.lensFacing != null && selector.lensFacing != CameraSelector.LENS_FACING_BACK) {
                throw new IllegalArgumentException("No available camera can be found");
            }
            // Every call makes a new camera, even for an owner already bound; CameraX adds the use
            // cases to that owner's existing camera and throws when a use case is already bound to
            // another owner.
            LifecycleCamera camera = new LifecycleCamera(owner, useCases);
            cameras.add(camera);
            return camera;
        }
    }

    /** Unbinds every use case: the cameras stop and send no more frames. */
    public void unbindAll() {
        synchronized (lock) {
            for (LifecycleCamera camera : cameras) {
                camera.release();
            }
            cameras.clear();
        }
    }
}
