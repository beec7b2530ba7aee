package androidx.camera.lifecycle;

import adapter.SurfaceReleaser;

import android.graphics.SurfaceTexture;
import android.view.Surface;




import connection.MIXCameraSocketConnectionInterface;

import events.ButtonClickListener;
import events.CameraEventListener;
import androidx.camera.core.Preview;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;

import java.util.Objects;

import mapping.ActionHandler;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.apache.commons.net.ftp.FTPFileFilters;
import org.apache.commons.net.imap.IMAP;


import androidx.camera.core.SurfaceRequest;
import androidx.arch.core.util.Function;


/**
 * One class serving several interfaces, with kind picking the behavior. Each method uses only
 * some values of kind and sends every other value to its default.
 */
public final class i implements ActionHandler, MIXCameraSocketConnectionInterface,
        Preview.SurfaceProvider, Function, FTPFileFilter, IMAP.IMAPChunkListener {
    public final int kind;

    public i(int kind) {
        this.kind = kind;
    }

    @Override
    public void onEvent(CameraEventListener listener, ButtonClickListener button) {
        // Any kind outside 4 to 7 calls onCancel.
        switch (kind) {
            case 4:
                listener.onClick(button);
                break;
            case 5:
                listener.onLongClick(button);
                break;
            case 6:
                listener.onPress(button);
                break;
            case 7:
                listener.onRelease();
                return;
            default:
                listener.onCancel();
                break;
        }
    }

    @Override
    public boolean accept(FTPFile file) {
        // 15 accepts any non-null file. Every kind other than 14 and 15 uses FTPFileFilters.DIRECTORIES.
        switch (kind) {
            case 14:
                return FTPFileFilters.ALL.accept(file);
            case 15:
                return Objects.nonNull(file);
            default:
                return FTPFileFilters.DIRECTORIES.accept(file);
        }
    }

    @Override
    public Object apply(Object input) {
        // 0 returns the shared ProcessCameraProvider instance. Every other kind returns the input unchanged.
        switch (kind) {
            case 0:
                input = (Void) input;
                return ProcessCameraProvider.instance;
            default:
                return input;
        }
    }

    @Override
    public boolean chunkReceived(IMAP imap) {
        // Does not depend on kind.
        return IMAP.TRUE_CHUNK_LISTENER.chunkReceived(imap);
    }

    @Override
    public void onSurfaceRequested(SurfaceRequest request) {
        // The texture is sized to the requested resolution. It is then detached from the GL
        // context, so it is not tied to the calling thread's context.
        SurfaceTexture texture = new SurfaceTexture(0);
        int width = request.getResolution().getWidth();
        int height = request.getResolution().getHeight();
        texture.setDefaultBufferSize(width, height);
        texture.detachFromGLContext();
        Surface surface = new Surface(texture);
        // The releaser receives both the surface and the texture it wraps.
        request.provideSurface(surface, CameraXExecutors.directExecutor(), new SurfaceReleaser(surface, 0, texture));
    }

    /**
     * The handler is ignored, and kind is fixed at 0.
     */
    public i(h handler) {
        kind = 0;
    }
}
