/*
 * A process-wide registry that binds and unbinds Android services and remembers which
 * ServiceConnection objects it bound. This lets an unbind find the stored connection and clear its
 * record. bind refuses components whose package is flagged as stopped, records the connection, and
 * removes the record again if binding fails or throws. unbind passes the stored connection to
 * Context.unbindService and always forgets it, while DialogState connections bypass the registry
 * in both directions.
 */
package app.service2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import common.CameraSettingsActivity;
import common.DialogState;

import wrappers.ContextProvider;

public final class ConnectionManager {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile ConnectionManager instance;
    public static final Object LOCK = new Object();
    /**
     * Maps each tracked ServiceConnection to itself; putIfAbsent keeps the first one registered
     * under an equal key.
     */
    public final ConcurrentHashMap connections = new ConcurrentHashMap();

    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        ConnectionManager manager = instance;
        CameraSettingsActivity.checkNotNull(manager);
        return manager;
    }

    /**
     * Untracked connections are still unbound directly; for tracked ones, the record is removed in
     * finally even if unbinding throws.
     */
    public final void unbind(Context context, ServiceConnection connection) {
        if (connection instanceof DialogState) {
            follow(context, connection);
            return;
        }
        ConcurrentHashMap map = this.connections;
        if (!map.containsKey(connection)) {
            follow(context, connection);
            return;
        }
        try {
            ServiceConnection stored = (ServiceConnection) map.get(connection);
            follow(context, stored);
        } finally {
            map.remove(connection);
        }
    }

    /**
     * Swallows the exceptions unbindService can raise, e.g. for a connection that is not bound, so
     * a second unbind of the same connection returns quietly.
     */
    private void follow(Context context, ServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
        }
    }

    /**
     * Returns whether the service was bound, and also returns false when the target package is
     * flagged as stopped. A package that cannot be found is not treated as stopped, so binding is
     * still attempted.
     */
    public final boolean bind(Context context, String packageName, Intent intent, ServiceConnection connection, int flags, Executor executor) {
        boolean bound;
        ComponentName component = intent.getComponent();
        if (component != null) {
            String pkg = component.getPackageName();
            "com.google.android.gms".equals(pkg);
            try {
                PackageManager pm = ContextProvider.get(context).context.getPackageManager();
                android.content.pm.ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                // the target package is in the stopped state
                if ((info.flags & 0x200000) != 0) {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        if (connection instanceof DialogState) {
            bound = bindService(context, intent, connection, flags, executor);
            return bound;
        }
        ConcurrentHashMap map = this.connections;
        ServiceConnection prev = (ServiceConnection) map.putIfAbsent(connection, connection);
        if (prev != null && connection != prev) {
            String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", connection, packageName, intent.getAction());
        }
        try {
            bound = bindService(context, intent, connection, flags, executor);
            if (!bound) {
                // remove(key, value) drops the mapping only if it still points at this connection,
                // leaving a record made by an equal object untouched.
                map.remove(connection, connection);
            }
        } catch (Throwable t) {
            map.remove(connection, connection);
            throw t;
        }
        return bound;
    }

    /**
     * With an Executor, the Context overload that takes one is used so callbacks run on it;
     * otherwise the plain three-argument form is used.
     */
    private boolean bindService(Context context, Intent intent, ServiceConnection connection, int flags, Executor executor) {
        if (executor == null) {
            executor = null;
        }
        return executor != null
            ? context.bindService(intent, flags, executor, connection)
            : context.bindService(intent, connection, flags);
    }

}
