/*
 * Stand-in for CameraX's ImageAnalysis (camera-core is served by no registry here). While it is
 * bound and its owner is started, the stand-in camera (androidx.camera.lifecycle.LifecycleCamera)
 * hands each frame to the analyzer on the analyzer's executor. With STRATEGY_KEEP_ONLY_LATEST, as
 * in CameraX, no new frame is handed on until the analyzer has closed the one it holds.
 * Only the RGBA_8888 output that the app asks for is made.
 */
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;
    public static final int OUTPUT_IMAGE_FORMAT_YUV_420_888 = 1;
    public static final int OUTPUT_IMAGE_FORMAT_RGBA_8888 = 2;

    public final Size targetResolution;
    public final int backpressureStrategy;
    public final int outputImageFormat;
    /** Camera2 capture request settings given through Camera2Interop.Extender (a file camera has no use for them). */
    public final java.util.Map<Object, Object> captureRequestOptions;
    private Executor analyzerExecutor;
    private Analyzer analyzer;

    ImageAnalysis(Builder builder) {
        this.targetResolution = builder.targetResolution;
        this.backpressureStrategy = builder.backpressureStrategy;
        this.outputImageFormat = builder.outputImageFormat;
        this.captureRequestOptions = builder.captureRequestOptions;
    }

    /** Looks at frames of the camera; it must close each frame when done with it. */
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        synchronized (this) {
            this.analyzerExecutor = executor;
            this.analyzer = analyzer;
        }
    }

    public void clearAnalyzer() {
        synchronized (this) {
            this.analyzerExecutor = null;
            this.analyzer = null;
        }
    }

    /** Used by the stand-in camera: the analyzer and its executor, or null when there is none. */
    public synchronized Object[] analyzerAndExecutor() {
        return analyzer == null ? null : new Object[]{analyzer, analyzerExecutor};
    }

    public static final class Builder {
        private Size targetResolution;
        private int backpressureStrategy = STRATEGY_KEEP_ONLY_LATEST;
        private int outputImageFormat = OUTPUT_IMAGE_FORMAT_YUV_420_888;
        public final java.util.Map<Object, Object> captureRequestOptions = new java.util.LinkedHashMap<>();

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            this.backpressureStrategy = strategy;
            return this;
        }

        public Builder setOutputImageFormat(int format) {
            this.outputImageFormat = format;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(this);
        }
    }
}
