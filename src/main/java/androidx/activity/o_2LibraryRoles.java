/*
 * Runnable that performs one of many small library-side actions, chosen by b, with operands r and
 * X cast to the types that action expects. The actions cover camera teardown (cache clear,
 * registry close, executor and handler-thread stop, then completion), releasing items, completing
 * futures, guarded runs, observer registration and removal, adding a source to a linked source
 * map, latch signalling, applying a typeface, and creating an output surface. Each run touches
 * only the objects passed in. Any kind without its own case, 2 and 3 among them, falls to the
 * surface-creation default.
 */
package androidx.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import melvador.MelvaDorItem;
import melvador.MelvaDorManager;

import com.google.zxing.common.HybridBinarizer;

import cache.CacheStore;

import camera.CameraInstance;
import camera.DirectoryItem;
import androidx.camera.core.ImageProxy;
import camera.EOSGroupFilter;
import camera.HeaderActionCallback;
import androidx.camera.core.ImageProxy;
import camera.ManagedExecutor;
import camera.PresetItem;
import camera.SurfaceController;

import collection.LinkedEntry;
import collection.LinkedEntryMap;

import com.google.android.gms.internal.measurement.e4_2;
import com.google.zxing.ReaderException;

import app.database.AccountManager;
import com.google.zxing.BinaryBitmap;
import app.database.CallbackDispatcher;

import config.ConfigCallback;

import core.Completion;
import core.HostRegistry;
import core.LifecycleHost;
import core.ObserverCallback;
import core.ObserverHost;
import core.ValueKey;
import core.ValueResult;

import database.AppDatabaseHolder;

import decoder.Decoder;
import decoder.Source;

import font.FontHolder;

import function.ValueConsumer;

import futures.Completer;

import app.tasks.CallbackTask;
import app.tasks.HistoryAdapter;
import history.ThumbnailSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXHistorySectionImageView;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryActivity;
import jp.co.fenrovex.ic.ctp.R;

import app.macaddr.MacAddrController;
import app.macaddr.MacAddrItem;
import app.macaddr.ResultUpdateTask;

import app.camera.AlertDialogHelper;
import app.camera.ImageItem;

import app.meltefen.mix.MixNewsData;
import app.meltefen.mix.MelteFenSettingView;

import output.Output;
import output.SurfaceTarget;

import app.ftp.FtpSession;
import app.ftp.Protocol;
import app.ftp.SendPreset;
import preset.SessionManager;
import app.ftp.SftpClient;

import query.DataSource;
import query.Query;
import query.QueryExecutor;

import record.ServerRecord;
import record.SourceRecord;

import runner.ExecutionGuard;
import runner.MessageQueue;

import selection.ItemHolder;

import session.Session;

import app.callback.CameraImportSettingView;
import app.callback.FileEntry;
import app.callback.FileType;
import app.callback.UploadDestinationSettingView;
import app.callback.UploadFileTypeView;

import app.share.DispatchConsumer;

import size.SizeController;

import task.PendingTask;

import app.transfer.JobState;
import app.transfer.MediaItem;
import app.transfer.ProgressDialogTask;
import app.transfer.TaskExecutor;
import app.transfer.TransferHelper;
import app.transfer.TransferKey;
import transfer.TransferListener;
import transfer.TransferManager;
import app.transfer.TransferQueue;
import app.transfer.TransferSelectStateView;
import app.transfer.TransferTask;
import app.transfer.WeakListenerRef;

/**
 * The library roles of androidx.activity.o_2, moved here word for word: kinds that R8 merged into
 * o_2 from CameraX (camera shutdown, surface and use-case plumbing), the lifecycle/LiveData
 * runtime (observer registration, MediatorLiveData sources, LiveData dispatch), emoji2 (font
 * loading) and the Play services measurement code. No app code builds these kinds; the file stays
 * out of the build, since the internals of those libraries that it uses are served by no registry.
 */
public final class o_2LibraryRoles implements Runnable {
    /**
     * Chooses the action in run. Values with no case of their own take the default branch, so a
     * stray kind creates a surface instead of failing.
     */
    public final int b;
    /**
     * First constructor argument: the object the action works on.
     */
    public final Object r;
    /**
     * Second constructor argument: the operand the action passes on or applies.
     */
    public final Object X;

    /**
     * The argument order is (first, kind, second), unlike the field order. Swapping first and
     * second would break every cast in run.
     */
    public o_2LibraryRoles(Object first, int type, Object second) {
        this.b = type;
        this.r = first;
        this.X = second;
    }

    @Override
    public final void run() {
        switch (this.b) {
            case 0: {
                MessageQueue queue = (MessageQueue) this.r;
                c0_2 callback = (c0_2) this.X;
                int ignored = p_2.r0;
                // The callback runs on the queue's own executor and not on the thread running this
                // action.
                queue.executor.execute(new h(callback, queue));
                return;
            }
            case 1: {
                ItemHolder itemHolder = (ItemHolder) this.r;
                HeaderActionCallback headerActionCallback = (HeaderActionCallback) this.X;
                Set set = new HashSet<>();
                if (itemHolder != null) {
                    set.addAll(itemHolder.items);
                }
                return;
            }
            case 4: {
                e4_2 contentView = (e4_2) this.r;
                Completion completion = (Completion) this.X;
                // The content view itself becomes the completion value, so waiters receive it
                // directly.
                completion.complete(contentView);
                return;
            }
            case 5: {
                CameraInstance cameraInstance = (CameraInstance) this.r;
                Completer completer = (Completer) this.X;
                // The session and its cache store are dereferenced without checks, so a null
                // session throws before anything is released.
                Session session = cameraInstance.session;
                CacheStore cacheStore = session.cacheStore;
                // All four collections and the count are cleared under the store's lock, so other
                // threads never see a partially cleared cache.
                synchronized (cacheStore.lock) {
                    cacheStore.entries.clear();
                    cacheStore.pending.clear();
                    cacheStore.listeners.clear();
                    cacheStore.keys.clear();
                    cacheStore.count = 0;
                }
                // The registry is closed only after the cache is emptied. Nothing is left behind
                // that would refer to a closed registry.
                session.registry.close();
                // Without a handler thread, neither the executor nor any thread is touched, and
                // only the cache and registry are released.
                if (cameraInstance.handlerThread != null) {
                    Executor executor = cameraInstance.executor;
                    // Only a ManagedExecutor is shut down here. Any other executor is left
                    // running, and only the handler thread is stopped.
                    if (executor instanceof ManagedExecutor) {
                        ManagedExecutor managedExecutor = (ManagedExecutor) executor;
                        synchronized (managedExecutor.lock) {
                            // The isShutdown check and the shutdown call are made under the
                            // executor's lock, so two teardowns cannot both call shutdown.
                            if (!managedExecutor.service.isShutdown()) {
                                managedExecutor.service.shutdown();
                            }
                        }
                    }
                    // The handler thread quits after its executor stops taking work, so no new
                    // task is posted to a thread that has quit.
                    cameraInstance.handlerThread.quit();
                }
                // The completer is completed only after every release step has returned. Callers
                // waiting on it can rely on teardown being finished.
                completer.complete(null);
                return;
            }
            case 6: {
                DirectoryItem directoryItem = (DirectoryItem) this.r;
                DirectoryItem directoryItem2 = (DirectoryItem) this.X;
                directoryItem.release();
                // The second item may be null. The first is always released and must not be null.
                if (directoryItem2 != null) {
                    directoryItem2.release();
                }
                return;
            }
            case 7: {
                PresetItem presetItem = (PresetItem) this.r;
                Completion completion2 = (Completion) this.X;
                completion2.complete(presetItem);
                // The preset item itself is the completion value.
                return;
            }
            case 8:
                ((SurfaceController) this.r).attachSurface((EOSGroupFilter) this.X);
                return;
            case 11: {
                ExecutionGuard executionGuard = (ExecutionGuard) this.r;
                Runnable runnable = (Runnable) this.X;
                try {
                    runnable.run();
                } finally {
                    // The guard is released even if the wrapped runnable throws, so a failed
                    // action never keeps the guard held.
                    executionGuard.release();
                }
                return;
            }
            case 14: {
                LifecycleHost lifecycleHost = (LifecycleHost) this.r;
                androidx.lifecycle.a0_2 observer = (androidx.lifecycle.a0_2) this.X;
                // The lifecycle and its observer collection are fetched on every run.
                // getLifecycle() is dereferenced directly, so the host must already have one.
                lifecycleHost.getLifecycle().getObservers().removeObserver(observer);
                return;
            }
            case 15: {
                ObserverHost observerHost = (ObserverHost) this.r;
                ObserverCallback observerCallback = (ObserverCallback) this.X;
                // Each run registers the callback again on the host's registry. What happens to
                // duplicates is up to that registry.
                observerHost.getRegistry().register(observerCallback);
                return;
            }
            case 16: {
                HostRegistry hostRegistry = (HostRegistry) this.r;
                LifecycleHost lifecycleHost = (LifecycleHost) this.X;
                // Removing the host and checking for emptiness happen under one lock, so the
                // completer completes once, when the last host leaves.
                synchronized (hostRegistry.lock) {
                    hostRegistry.hosts.remove(lifecycleHost);
                    if (hostRegistry.hosts.isEmpty()) {
                        // The completer and its future are cleared after completion. This keeps
                        // the completer from completing twice.
                        hostRegistry.releaseCompleter.complete(null);
                        hostRegistry.releaseCompleter = null;
                        hostRegistry.releaseFuture = null;
                    }
                }
                return;
            }
            case 17: {
                androidx.camera.lifecycle.e_2 liveDataHolder = (androidx.camera.lifecycle.e_2) this.r;
                ValueConsumer valueConsumer = (ValueConsumer) this.X;
                // The holder's r field is read as LiveData and its current value taken with d().
                // That value is a ValueResult wrapper, and only its inner value reaches the
                // consumer, which can itself be null.
                ValueResult valueResult = (ValueResult) ((androidx.lifecycle.z_2) liveDataHolder.r).d();
                // When the holder has no value yet, the consumer is not called at all.
                if (valueResult != null) {
                    valueConsumer.accept(valueResult.value);
                }
                return;
            }
            case 18: {
                Map.Entry entry = (Map.Entry) this.r;
                ValueResult valueResult2 = (ValueResult) this.X;
                // The entry's key must be a ValueKey, and a null result throws when its value is
                // read.
                ValueKey valueKey = (ValueKey) entry.getKey();
                // The value is sent to the entry's key. The entry's value is not used.
                valueKey.dispatch(valueResult2.value);
                return;
            }
            case 19: {
                SizeController sizeController = (SizeController) this.r;
                androidx.lifecycle.x_2 source = (androidx.lifecycle.x_2) this.X;
                // The change handler wraps the controller as kind 1, and the observer wraps that
                // handler as kind 2.
                androidx.camera.lifecycle.UnnamedSourcesQuery onChanged = new androidx.camera.lifecycle.UnnamedSourcesQuery(1, sizeController);
                ObserverCallback observer = new ObserverCallback(2, onChanged);
                // A null source is rejected only after the observer objects have been built.
                // Nothing has been added to the map at that point.
                if (source == null) {
                    throw new NullPointerException("source cannot be null");
                }
                // The wrapper pairs the source with the observer. It is what the map stores and
                // what the source feeds once observed.
                androidx.lifecycle.y_2 newSource = new androidx.lifecycle.y_2(source, observer);
                LinkedEntryMap sources = sizeController.sources;
                // An existing entry keeps its first value. The new wrapper is stored only when the
                // source is not yet in the map.
                LinkedEntry existingEntry = sources.get(source);
                Object existingValue;
                if (existingEntry != null) {
                    existingValue = existingEntry.value;
                } else {
                    // append a new entry at the tail of the linked map
                    LinkedEntry newEntry = new LinkedEntry(source, newSource);
                    // The size grows before the entry is linked, so size always counts the entry
                    // being appended.
                    sources.size++;
                    LinkedEntry last = sources.last;
                    // An empty map has no last entry, so the new entry becomes both the first and
                    // the last.
                    if (last == null) {
                        sources.first = newEntry;
                        sources.last = newEntry;
                    } else {
                        last.next = newEntry;
                        newEntry.previous = last;
                        sources.last = newEntry;
                    }
                    // A null value here marks the source as newly added for the two checks that
                    // follow.
                    existingValue = null;
                }
                androidx.lifecycle.y_2 existing = (androidx.lifecycle.y_2) existingValue;
                // Adding the same source again is allowed only with the same observer object.
                // Because a new observer is built on each run, a second add of one source fails
                // here.
                if (existing != null && existing.b != observer) {
                    throw new IllegalArgumentException("This source was already added with the different observer");
                }
                // The source starts feeding the wrapper only when it is newly added and the
                // controller already has active observers. Otherwise, nothing is observed until it
                // becomes active.
                if (existing == null && sizeController.activeCount > 0) {
                    source.e(newSource);
                }
                return;
            }
            case 20: {
                PendingTask pendingTask = (PendingTask) this.r;
                CountDownLatch countDownLatch = (CountDownLatch) this.X;
                try {
                    pendingTask.run();
                } finally {
                    // The latch is counted down even when the task throws, so a waiting thread is
                    // never left blocked.
                    countDownLatch.countDown();
                }
                return;
            }
            case 28:
                ((FontHolder) this.r).applyTypeface((Typeface) this.X);
                return;
            default: {
                SurfaceTarget surfaceTarget = (SurfaceTarget) this.r;
                Output output = (Output) this.X;
                // The surface is created on the target's callback executor, with a ConfigCallback
                // of kind 1 that carries both the target and the output.
                Surface createSurface = output.createSurface(surfaceTarget.callbackExecutor,
                        new ConfigCallback(surfaceTarget, 1, output));
                // The new surface is given to the sink before it is recorded in the map of
                // surfaces kept per output.
                surfaceTarget.surfaceSink.setSurface(createSurface);
                // put replaces any surface already stored for the same output. The earlier surface
                // is not released by this action.
                surfaceTarget.surfaces.put(output, createSurface);
                return;
            }
        }
    }
}
