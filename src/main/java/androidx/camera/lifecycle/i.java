package androidx.camera.lifecycle;

import adapter.SurfaceReleaser;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.meltefen.mix.MessageBus;

import com.google.firebase.concurrent.ExecutorsRegistrar;

import component.ConfigProvider;
import component.FilterController;
import component.Registrar;

import connection.MIXCameraSocketConnectionInterface;

import events.ButtonClickListener;
import events.CameraEventListener;
import events.CameraSetup;

import executor.DirectExecutor;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import mapping.ActionHandler;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.apache.commons.net.ftp.FTPFileFilters;
import org.apache.commons.net.imap.IMAP;

import scheduling.Scheduler;

import usecase.EOSGroupFilter;
import usecase.Mapper;

import app.versioninfo.LibraryVersion;
import app.versioninfo.ParentPanel;
import versioninfo.VersionInfoProvider;

/**
 * One class serving several interfaces, with b picking the behavior. Each method uses only some
 * values of b and sends every other value to its default.
 */
public final class i implements ActionHandler, ConfigProvider, MIXCameraSocketConnectionInterface,
        CameraSetup, Mapper, FTPFileFilter, IMAP.IMAPChunkListener {
    public final int b;

    public i(int kind) {
        b = kind;
    }

    @Override
    public void onEvent(CameraEventListener listener, ButtonClickListener button) {
        // Any b outside 4 to 7 calls onCancel.
        switch (b) {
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
        // 15 accepts any non-null file. Every b other than 14 and 15 uses FTPFileFilters.b.
        switch (b) {
            case 14:
                return FTPFileFilters.a(file);
            case 15:
                return Objects.nonNull(file);
            default:
                return FTPFileFilters.b(file);
        }
    }

    @Override
    public Object apply(Object input) {
        // 0 returns the shared j_2 instance. Every other b returns the input unchanged.
        switch (b) {
            case 0:
                input = (Void) input;
                return j_2.b;
            default:
                return input;
        }
    }

    @Override
    public boolean chunkReceived(IMAP imap) {
        // Does not depend on b.
        return IMAP.a(imap);
    }

    @Override
    public Object provide(MessageBus bus) {
        switch (b) {
            case 1:
                Set set = bus.getSetOf(FilterController.of(LibraryVersion.class));
                // The instance is checked a second time inside the class lock, so two threads that
                // both saw null do not each create a ParentPanel.
                ParentPanel panel = ParentPanel.instance;
                if (panel == null) {
                    synchronized (ParentPanel.class) {
                        panel = ParentPanel.instance;
                        if (panel == null) {
                            panel = new ParentPanel(0);
                            ParentPanel.instance = panel;
                        }
                    }
                }
                return new VersionInfoProvider(set, panel);
            case 21:
                // Each of 21, 22 and 23 hands out a different executor held by ExecutorsRegistrar.
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 22:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 23:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            default:
                Registrar registrar = ExecutorsRegistrar.a;
                return Scheduler.INSTANCE;
        }
    }

    @Override
    public void provideSurface(EOSGroupFilter request) {
        // The texture is sized to the requested resolution. It is then detached from the GL
        // context, so it is not tied to the calling thread's context.
        SurfaceTexture texture = new SurfaceTexture(0);
        int width = request.resolution.getWidth();
        int height = request.resolution.getHeight();
        texture.setDefaultBufferSize(width, height);
        texture.detachFromGLContext();
        Surface surface = new Surface(texture);
        // The releaser receives both the surface and the texture it wraps.
        request.provideSurface(surface, DirectExecutor.get(), new SurfaceReleaser(surface, 0, texture));
    }

    /**
     * The handler is ignored, and b is fixed at 0.
     */
    public i(h handler) {
        b = 0;
    }
}
