/*
 * Runs component initializers once per process through a lazily created singleton.
 * discoverComponents scans a metadata Bundle for keys whose value equals the androidx_startup
 * string and records those classes that implement ComponentInitializer, then initializes each of
 * them. initializeComponent creates each initializer through its no-argument constructor and
 * resolves its dependencies depth first before calling create. It caches each result in
 * mInitialized and uses the initializing set shared across one discovery pass to detect cycles.
 */
package startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.StartupException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import jp.co.fenrovex.ic.ctp.R;

import common.ConnectionCleaner;

import tracing.TraceSupport;

public final class StartupManager {
  /**
   * volatile so that the double-checked locking in getInstance never hands out a partly built
   * instance.
   */
  public static volatile StartupManager sInstance;
  public static final Object sLock = new Object();
  public final Context mContext;
  public final HashMap mInitialized;
  public final HashSet mDiscovered;

  public StartupManager(Context context) {
    this.mContext = context.getApplicationContext();
    this.mDiscovered = new HashSet();
    this.mInitialized = new HashMap();
  }

  /**
   * The context from the first call wins; contexts passed on later calls are ignored.
   */
  public static StartupManager getInstance(Context context) {
    if (StartupManager.sInstance == null) {
      Object lock = StartupManager.sLock;
      synchronized (lock) {
        if (StartupManager.sInstance == null) {
          StartupManager instance = new StartupManager(context);
          StartupManager.sInstance = instance;
        }
      }
    }

    return StartupManager.sInstance;
  }

  /**
   * Null metadata discovers nothing. A key naming a missing class ends the scan with a
   * StartupException. Classes that do not implement ComponentInitializer are skipped silently.
   * Components already initialized earlier just return their cached result.
   */
  public final void discoverComponents(Bundle metadata) {
    String startupValue = mContext.getString(R.string.androidx_startup);
    if (metadata != null) {
      try {
        HashSet initializing = new HashSet();
        Iterator keys = metadata.keySet().iterator();

        while (true) {
          if (!keys.hasNext()) {
            Iterator discovered = mDiscovered.iterator();

            while (discovered.hasNext()) {
              initializeComponent((Class) discovered.next(), initializing);
            }
            break;
          }

          String key = (String) keys.next();
          if (startupValue.equals(metadata.getString(key, null))) {
            Class component = Class.forName(key);
            if (ComponentInitializer.class.isAssignableFrom(component)) {
              mDiscovered.add(component);
            }
          }
        }
      } catch (ClassNotFoundException e) {
        throw new StartupException(e);
      }
    }
  }

  /**
   * Returns the cached result when the component is already initialized; otherwise its
   * dependencies are built first, and then the component itself.
   */
  public final Object initializeComponent(Class component, HashSet initializing) {
    HashMap initialized = mInitialized;
    boolean tracing = TraceSupport.isEnabled();
    Object result;
    try {
      if (tracing) {
        Trace.beginSection(ConnectionCleaner.traceName(component.getSimpleName()));
      }

      // A component still in the set is being built further up this same call chain. For example,
      // if A depends on B and B on A, the call for A adds A, the call for B adds B, and B's
      // request for A throws. Inside a nested call this exception is wrapped in a StartupException
      // by the caller's catch.
      if (initializing.contains(component)) {
        StringBuilder message = new StringBuilder("Cannot initialize ");
        message.append(component.getName());
        message.append(". Cycle detected.");
        throw new IllegalStateException(message.toString());
      }

      if (!initialized.containsKey(component)) {
        initializing.add(component);

        try {
          // Every failure here, from construction, dependencies or create, is wrapped in a
          // StartupException.
          ComponentInitializer initializer = (ComponentInitializer) component.getDeclaredConstructor().newInstance();
          List dependencies = initializer.dependencies();
          if (!dependencies.isEmpty()) {
            Iterator iterator = dependencies.iterator();

            while (iterator.hasNext()) {
              Class dependency = (Class) iterator.next();
              if (!initialized.containsKey(dependency)) {
                initializeComponent(dependency, initializing);
              }
            }
          }

          // A component leaves the initializing set only on success, and its cached result is what
          // every later call returns.
          result = initializer.create(mContext);
          initializing.remove(component);
          initialized.put(component, result);
        } catch (Throwable e) {
          throw new StartupException(e);
        }
      } else {
        result = initialized.get(component);
      }
    } finally {
      Trace.endSection();
    }

    return result;
  }
}
