/*
 * Produces one component per kind when provide is called with the component container. Kind 1
 * builds a VersionInfoProvider from the set of registered LibraryVersion entries and the shared
 * ParentPanel. Kinds 21 to 23 each return the executor of one ExecutorsRegistrar entry, and every
 * other kind returns the Scheduler singleton. The kind is fixed by the constructor, so one
 * instance always gives the same sort of component.
 */
package androidx.camera.lifecycle;

import app.meltefen.mix.MessageBus;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import component.ConfigProvider;
import component.FilterController;
import component.Registrar;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import scheduling.Scheduler;
import app.versioninfo.LibraryVersion;
import app.versioninfo.ParentPanel;
import versioninfo.VersionInfoProvider;

/**
 * The Firebase component-factory role (component.ConfigProvider) that R8 merged into
 * androidx.camera.lifecycle.i, moved here word for word: kind 1 makes the user-agent publisher from
 * the registered library versions, kinds 21-23 and the default hand out Firebase's executors. No app
 * code builds these kinds; the component container it reads (MessageBus.getSetOf) is a Firebase
 * internal too. Stays out of the build.
 */
final class iLibraryRoles implements ConfigProvider {
    /**
     * Picks the branch of provide; values other than 1 and 21 to 23 reach the default.
     */
    public final int b;

    iLibraryRoles(int kind) {
        b = kind;
    }

    @Override
    public Object provide(MessageBus bus) {
        switch (b) {
            case 1:
                Set set = bus.getSetOf(FilterController.of(LibraryVersion.class));
                // The instance is checked a second time inside the class lock, so two threads that
                // both saw null do not each create a ParentPanel.
                ParentPanel panel = ParentPanel.INSTANCE;
                if (panel == null) {
                    synchronized (ParentPanel.class) {
                        panel = ParentPanel.INSTANCE;
                        if (panel == null) {
                            panel = new ParentPanel(0);
                            ParentPanel.INSTANCE = panel;
                        }
                    }
                }
                // Once ParentPanel.INSTANCE is set it is reused, so every provider built here
                // shares one panel.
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
}
