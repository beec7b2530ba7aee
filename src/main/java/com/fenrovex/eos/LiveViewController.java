/*
 * Runs a polling loop on its own thread that keeps enqueuing EvfDownloadCommands while state is 1
 * and a camera is connected, and owns the static SDK containers those commands fill. Other threads
 * steer the loop through state and liveViewState under this object's monitor and wake it with
 * notify. shutdown sets state to -1 and joins the thread. Frame results travel back to the main
 * looper through postCommand.
 */
package com.fenrovex.eos;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.EnumSet;

public final class LiveViewController implements Runnable {

    public static final LiveViewController instance = new LiveViewController();

    /**
     * Picks the loop's pause between passes: 20 ms with two or more cores, 200 ms otherwise.
     */
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * Starts out holding a 2,097,152-byte (2 MiB) array that is handed to each SDK download call.
     */
    public static final SDK.ObjectContainer imageDataContainer = new SDK.ObjectContainer(new byte[2 * 1024 * 1024]);

    public static final SDK.ObjectContainer zoomRectContainer = new SDK.ObjectContainer();

    public static final SDK.ObjectContainer visibleRectContainer = new SDK.ObjectContainer();

    public static final SDK.ObjectContainer coordinateContainer = new SDK.ObjectContainer();

    public static final SDK.ObjectContainer zoomContainer = new SDK.ObjectContainer();

    public static final SDK.ObjectContainer focusInfoContainer = new SDK.ObjectContainer();

    public static final SDK.ObjectContainer rotationContainer = new SDK.ObjectContainer();

    public static final SDK.ObjectContainer evfModeContainer = new SDK.ObjectContainer();

    public static final SDK.ObjectContainer movieStatusContainer = new SDK.ObjectContainer();

    public static final SDK.ObjectContainer exposureInfoContainer = new SDK.ObjectContainer();

    public static final SDK.ObjectContainer afFrameContainer = new SDK.ObjectContainer();

    public static final SDK.ObjectContainer imagePositionContainer = new SDK.ObjectContainer();

    public static final SDK.ObjectContainer afPointContainer = new SDK.ObjectContainer();

    public static final SDK.ObjectContainer staticLensDistanceContainer = new SDK.ObjectContainer();

    public static final SDK.ObjectContainer dynamicLensDistanceContainer = new SDK.ObjectContainer();

    public static final SDK.ObjectContainer lensStatusContainer = new SDK.ObjectContainer();

    public static final SDK.ObjectContainer vrLensContainer = new SDK.ObjectContainer();

    public Thread thread;

    /**
     * 0 makes run wait, 1 makes it poll, and -1 ends it; it is read and written under this
     * object's lock.
     */
    public int state = 0;

    /**
     * While this is 2 the loop blocks until updateState or shutdown notifies it; a value of 1 adds
     * a one-second delay before each download.
     */
    public int liveViewState = 0;

    public boolean evfStarted = false;

    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Next message id to hand out, kept within 0x10000000..0x10000003 by postCommand under the
     * handler's lock.
     */
    public int messageId = 0x10000000;

    public final void updateState() {
        // Holding this lock, it refreshes liveViewState from the connected camera's counter, drops
        // queued camera and download commands, and wakes the loop so it re-reads the new value.
        synchronized (this) {
            EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
            if (camera != null) {
                liveViewState = ((CameraState) camera.prop1280.getValue()).counter.get();
            }
            CommandQueue.INSTANCE.cancelTypes(EnumSet.of(CommandType.CameraCommand,
                    CommandType.DownloadEvfCommand));
            notify();
        }
    }

    public final void postCommand(Runnable command) {
        synchronized (handler) {
            Message message = Message.obtain(handler, command);
            // message ids cycle through a small range so a stale frame gets replaced
            if (0x10000004 <= messageId) {
                messageId = 0x10000000;
            }
            // For example, with messageId at 0x10000003 the message gets that id and the counter
            // moves to 0x10000004, which the next call resets before use, so only four ids ever
            // circulate.
            int id = messageId++;
            message.what = id;
            if (handler.hasMessages(id)) {
                handler.removeMessages(message.what);
            }
            handler.sendMessage(message);
        }
    }

    public final void pause() {
        synchronized (this) {
            // After shutdown() (-1) a late pause (a session closing on the command thread) must not make run wait again.
            if (state == -1) return;
            // Setting 0 sends run into its wait branch on its next pass, and the cancel removes
            // queued downloads and camera commands.
            state = 0;
            CommandQueue queue = CommandQueue.INSTANCE;
            queue.cancelTypes(EnumSet.of(CommandType.CameraCommand,
                    CommandType.DownloadEvfCommand));
            // waits until the queue lock is free
            synchronized (queue) {
            }
            notify();
        }
    }

    public final void shutdown() {
        if (thread == null) return;
        synchronized (this) {
            // Setting -1 under the lock lets both wait loops in run exit after notify, so join
            // returns once the current pass finishes its sleep.
            state = -1;
            notify();
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        thread = null;
    }

    @Override
    public final void run() {
        try {
            int latestState;
            do {
                int state;
                int liveViewState;
                boolean evfStarted;
                // The fields are copied under the lock and the loop then acts on the copies, so
                // its sleeps and enqueueing never hold this monitor.
                synchronized (this) {
                    state = this.state;
                    liveViewState = this.liveViewState;
                    evfStarted = this.evfStarted;
                }

                if (state == 1) {
                    EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                    if (camera != null) {
                        if (liveViewState == 2) {
                            synchronized (this) {
                                // The fields are rechecked after each wakeup, so updateState or
                                // shutdown ends the wait but other notifies do not.
                                while (this.liveViewState == 2 && this.state != -1) {
                                    wait();
                                }
                            }
                        } else {
                            // With liveViewState 1, or when a 41225 from the last download set
                            // evfStarted, the next download is delayed by one second.
                            if (liveViewState == 1) {
                                Thread.sleep(1000);

                            } else if (evfStarted) {
                                Thread.sleep(1000);
                            }
                            EvfDownloadCommand command = new EvfDownloadCommand(camera, this);
                            command.priority = 4;
                            CommandQueue.INSTANCE.enqueueIfAbsent(command);
                        }
                    }
                } else {
                    synchronized (this) {
                        while (this.state == 0) {
                            wait();
                        }
                    }
                }

                if (cpuCount >= 2) {
                    Thread.sleep(20);
                } else {
                    Thread.sleep(200);
                }
                // The loop ends only when state reads -1 here, or when an interrupt arrives during
                // a wait or a sleep.
                synchronized (this) {
                    latestState = this.state;
                }
            } while (latestState != -1);
        } catch (InterruptedException e) {
            // interrupted: stop polling
        }
    }
}
