/*
 * Runs camera commands one at a time on a single worker thread. enqueue and enqueueIfAbsent insert
 * commands into a priority-ordered list under a ReentrantLock, and run() takes the head and
 * executes it outside the lock, sleeping on the notEmpty condition while the list is empty.
 * runSync and runBlocking take the same lock on the caller's thread, which stops the worker from
 * dequeuing; they wait until no command is current and then run work directly. cancelTypes and
 * removeCommands prune waiting commands by type. start2 must run before stop or run(), since it
 * creates both the running flag and the thread.
 */
package com.fenrovex.eos;

import android.os.Looper;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class CommandQueue implements Runnable {
    /**
     * Shared instance; its worker thread exists only between start2 and stop.
     */
    public static final CommandQueue INSTANCE = new CommandQueue();
    /**
     * Command currently executing, read under synchronized(this); runSync and runBlocking poll it
     * to tell when the worker is idle. This class only reads it and clears it in stop.
     */
    public CameraCommand current;
    public AtomicBoolean running;
    public Thread thread;
    /**
     * Waiting commands in ascending priority order, with equal priorities kept in arrival order;
     * guarded by lock.
     */
    public final LinkedList queue = new LinkedList();
    /**
     * Guards queue; runSync and runBlocking also hold it, so the worker cannot dequeue another
     * command while they run.
     */
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Signalled only when the queue goes from empty to non-empty, and by stop, which are the
     * moments run() can be parked on it.
     */
    public final Condition notEmpty = this.lock.newCondition();

    /**
     * Does nothing while a thread exists; stop nulls thread, so a later call starts a fresh worker
     * with a new running flag.
     */
    public final void start2() {
        if (this.thread == null) {
            this.running = new AtomicBoolean(true);
            Thread thread = new Thread(this);
            this.thread = thread;
            thread.start();
        }
    }

    /**
     * Adds a command in priority order, but skips it if it is a property command that duplicates
     * one already waiting.
     */
    public final void enqueue(CameraCommand command) {
        boolean inserted;
        CameraCommand queuedCommand;
        AbstractCollection commandTypes = command.commandTypes;
        if (commandTypes.contains(CommandType.SetPropertyCommand)) {
            // A property command for the same property already waiting is not queued twice.
            ReentrantLock reentrantLock = this.lock;
            reentrantLock.lock();
            try {
                Iterator it = this.queue.iterator();
                boolean duplicate = false;
                while (true) {
                    if (it.hasNext()) {
                        queuedCommand = (CameraCommand) it.next();
                        // A duplicate needs both an equal type set and the same propertyId. The
                        // casts rely on commands whose type set contains SetPropertyCommand being
                        // SetPropertyCommand instances. A skipped command is never marked queued.
                        if (queuedCommand.commandTypes.equals(commandTypes) && ((SetPropertyCommand) queuedCommand).propertyId == ((SetPropertyCommand) command).propertyId) {
                            duplicate = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (duplicate) {
                    return;
                }
            } finally {
                reentrantLock.unlock();
            }
        }
        ReentrantLock reentrantLock2 = this.lock;
        reentrantLock2.lock();
        try {
            LinkedList linkedList = this.queue;
            // Captured before inserting, so the signal below fires only on the empty-to-non-empty
            // transition.
            boolean wasEmpty = linkedList.size() == 0;
            command.setQueued(true);
            int priority = command.priority;
            // Integer.MAX_VALUE skips the scan and always goes last.
            if (priority != Integer.MAX_VALUE) {
                int size = linkedList.size();
                int i2 = 0;
                while (true) {
                    if (i2 < size) {
                        // Strictly greater keeps arrival order among equal priorities: with queued
                        // priorities 1, 3, 3, 5, a new 3 stops at index 3 and lands after both
                        // existing 3s and before the 5.
                        if (((CameraCommand) linkedList.get(i2)).priority > priority) {
                            linkedList.add(i2, command);
                            inserted = true;
                            break;
                        }
                        i2++;
                    } else {
                        inserted = false;
                        break;
                    }
                }
                if (!inserted) {
                    linkedList.addLast(command);
                }
            } else {
                linkedList.addLast(command);
            }
            // The worker waits only while the list is empty, so a signal on this transition is
            // enough to wake it.
            if (wasEmpty && linkedList.size() != 0) {
                this.notEmpty.signal();
            }
        } finally {
            reentrantLock2.unlock();
        }
    }

    /**
     * Appends an EVF download command at the end, ignoring its priority, unless a command with the
     * same type set is already waiting; repeated calls therefore add it only once while one is
     * pending.
     */
    public final void enqueueIfAbsent(EvfDownloadCommand evfDownloadCommand) {
        LinkedList linkedList = this.queue;
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            boolean wasEmpty = linkedList.size() == 0;
            Iterator it = linkedList.listIterator();
            boolean absent = true;
            while (true) {
                if (!absent || !it.hasNext()) {
                    break;
                }
                // Matches on the whole type set, not on class or identity.
                if (((CameraCommand) it.next()).commandTypes.equals(evfDownloadCommand.commandTypes)) {
                    absent = false;
                }
            }
            if (absent) {
                evfDownloadCommand.setQueued(true);
                linkedList.addLast(evfDownloadCommand);
            }
            if (wasEmpty && linkedList.size() != 0) {
                this.notEmpty.signal();
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Drops waiting commands without calling cancel on them; the running command is not touched.
     */
    public final void cancelTypes(EnumSet enumSet) {
        ReentrantLock reentrantLock = this.lock;
        // If another thread holds the lock, for example during runSync, the call returns at once
        // and nothing is removed.
        if (!reentrantLock.tryLock()) {
            return;
        }
        try {
            // CommandALL anywhere in the set clears the whole queue.
            boolean contains = enumSet.contains(CommandType.CommandALL);
            LinkedList linkedList = this.queue;
            if (contains) {
                linkedList.clear();
            } else {
                Iterator it = linkedList.listIterator();
                while (it.hasNext()) {
                    // Exact set equality: a command typed {A, B} is not removed by a request for
                    // {A}, unlike removeCommands, which matches on any shared type.
                    if (((CameraCommand) it.next()).commandTypes.equals(enumSet)) {
                        it.remove();
                    }
                }
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Runs the task while holding the queue lock. Unless the task is asynchronous, it keeps
     * holding the lock until no command is current or the current one reports queued. On a timeout
     * it releases the lock, sleeps 100 ms and repeats the whole attempt, which calls
     * itemListTask.run() again.
     */
    public final void runBlocking(ItemListTask itemListTask) {
        ReentrantLock reentrantLock = this.lock;
        boolean currentQueued = false;
        boolean acquired;
        do {
            acquired = reentrantLock.tryLock();
            if (acquired) {
                try {
                    itemListTask.run();
                    // Asynchronous tasks return right after run(), releasing the lock.
                    if (!itemListTask.async.get()) {
                        long currentTimeMillis = System.currentTimeMillis();
                        // Wait for the running command to finish; off the main thread give up after two seconds.
                        while (true) {
                            CameraCommand cameraCommand;
                            synchronized (this) {
                                cameraCommand = this.current;
                            }
                            // Exits when the worker is idle, when a timeout has cleared acquired,
                            // or once the current command has been seen queued.
                            if (cameraCommand == null || !acquired || currentQueued) {
                                break;
                            }
                            synchronized (this) {
                                cameraCommand = this.current;
                            }
                            boolean queued;
                            synchronized (cameraCommand) {
                                queued = cameraCommand.queued;
                            }
                            // A current command flagged queued ends the wait, and currentQueued
                            // also ends the outer retry loop.
                            if (queued) {
                                currentQueued = true;
                                continue;
                            }
                            try {
                                Thread.sleep(10L);
                            } catch (InterruptedException ignored) {
                                continue;
                            }
                            // On the main thread this wait never times out. Each 10 ms pass pumps
                            // the session's PTP camera events instead, but only for camera
                            // commands whose session is open (sessionRef not -1).
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                if (itemListTask.commandTypes.contains(CommandType.CameraCommand)) {
                                    EOSCamera camera = itemListTask.camera;
                                    if (camera != null) {
                                        long sessionRef = camera.sessionRef;
                                        if (sessionRef != -1) {
                                            SDK.EdsGetPtpCameraEvent(sessionRef, 49559);
                                        }
                                    }
                                }
                                continue;
                            }
                            // Whole seconds by integer division: 1999 ms gives 1 and waiting goes
                            // on; 2000 ms gives 2 and the attempt is abandoned.
                            long elapsedSeconds = (System.currentTimeMillis() - currentTimeMillis) / 1000L;
                            if (2.0 <= elapsedSeconds) {
                                acquired = false;
                            }
                        }
                    }
                } finally {
                    reentrantLock.unlock();
                    // Only a failed or abandoned attempt backs off 100 ms before retrying.
                    if (!acquired) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
            } else {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException ignored) {
                }
            }
        } while (!acquired && !currentQueued);
    }

    /**
     * Runs the command on the calling thread once the worker has no current command, and returns
     * its result. Holding the lock for the whole call keeps the worker from taking another command
     * and blocks enqueue until this command finishes.
     */
    public final CameraResult runSync(CameraCommand command) {
        ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        try {
            while (true) {
                CameraCommand active;
                synchronized (this) {
                    active = this.current;
                }
                if (active == null) {
                    break;
                }
                try {
                    Thread.sleep(10L);
                    // Same main-thread event pumping as in runBlocking; this wait has no timeout.
                    if (Looper.myLooper() == Looper.getMainLooper() && command.commandTypes.contains(CommandType.CameraCommand) && ((CameraTaskBase) command).camera != null && ((CameraTaskBase) command).camera.sessionRef != -1) {
                        SDK.EdsGetPtpCameraEvent(((CameraTaskBase) command).camera.sessionRef, 49559);
                    }
                } catch (InterruptedException ignored) {
                }
            }
            // Cleared before running, because the command is not taken from the queue.
            command.setQueued(false);
            command.run();
        } finally {
            reentrantLock.unlock();
            // After releasing the lock, a background caller pauses 10 ms before returning; the
            // main thread returns at once.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException ignored) {
                }
            }
        }
        return command.result;
    }

    /**
     * Requires start2 to have run, since running is created there. It wakes the worker wherever it
     * can be waiting, then blocks until that thread exits.
     */
    public final void stop() {
        this.running.set(false);
        this.lock.lock();
        try {
            // Wakes run() if it is parked on notEmpty, so it re-reads running and leaves its loop.
            this.notEmpty.signal();
        } finally {
            this.lock.unlock();
        }
        // Also wakes any thread waiting on this object's monitor, and clears current so the
        // pollers in runSync and runBlocking stop waiting.
        synchronized (this) {
            notifyAll();
            this.current = null;
        }
        Thread thread = this.thread;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cleared so that a later start2 creates a new thread.
            this.thread = null;
        }
    }

    /**
     * Cancels commands that carry any of the given types. A null list just clears the waiting
     * queue without cancelling anything, the running command included.
     */
    public final void removeCommands(ArrayList arrayList) {
        this.lock.lock();
        try {
            if (arrayList != null) {
                synchronized (this) {
                    if (this.current != null) {
                        Iterator it = arrayList.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                // Cancels the running command at most once, on the first matching
                                // type; nothing is removed here.
                                if (this.current.commandTypes.contains((CommandType) it.next())) {
                                    this.current.cancel();
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
                Iterator it2 = this.queue.listIterator();
                while (it2.hasNext()) {
                    CameraCommand cameraCommand = (CameraCommand) it2.next();
                    Iterator it3 = arrayList.iterator();
                    while (true) {
                        if (it3.hasNext()) {
                            if (cameraCommand.commandTypes.contains((CommandType) it3.next())) {
                                // A waiting command leaves the queue only if cancel() returns
                                // true; otherwise it stays and run() will still execute it.
                                if (cameraCommand.cancel()) {
                                    it2.remove();
                                }
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            } else {
                this.queue.clear();
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Worker loop: takes the head under the lock, runs it with the lock released so producers are
     * not blocked, and sleeps on notEmpty when nothing is waiting.
     */
    @Override
    public final void run() {
        while (this.running.get()) {
            this.lock.lock();
            CameraCommand cameraCommand = null;
            try {
                if (this.queue.size() != 0) {
                    cameraCommand = (CameraCommand) this.queue.removeFirst();
                }
            } finally {
                this.lock.unlock();
            }
            // continue skips the wait, so queued commands run back to back.
            if (cameraCommand != null) {
                cameraCommand.run();
                continue;
            }
            this.lock.lock();
            try {
                // The loop guards against spurious wakeups and exits once stop clears running.
                while (this.queue.size() == 0 && this.running.get()) {
                    this.notEmpty.await();
                }
            } catch (Exception ignored) {
            } finally {
                this.lock.unlock();
            }
        }
        // Commands still waiting after stop are discarded without being run or cancelled.
        this.queue.clear();
    }
}
