/*
 * Watches a peer by pinging it on a background thread until told to stop or until the link is
 * judged lost. It first has the host's handler reset the shared state and waits for that to
 * finish. Then it alternates between waiting on the WaitForPingEvent flag and probing with
 * InetAddress.isReachable. Either ending signals WaitForPingEndTask to waiting threads, and a
 * final PingTask is posted to the handler.
 */
package com.fenrovex.eos;

import android.os.Handler;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class PingWorker implements Runnable {
    /**
     * Set by PingTask mode 0 on the handler thread; volatile, so the spin loop in run sees the
     * change.
     */
    public volatile boolean handlerReady;
    public final PingState host;
    public String address;

    /**
     * address must be a dotted four-part decimal IPv4 string.
     */
    public PingWorker(PingState host, String address) {
        this.host = host;
        this.handlerReady = false;
        this.address = address;
    }

    @Override
    public final void run() {
        ((Handler) this.host.handler).post(new PingTask(this, 0));
        // Busy-wait until the handler has reset the ping flags.
        do {
        } while (!this.handlerReady);
        PingState pingState = this.host;
        // Fewer than four parts throws ArrayIndexOutOfBoundsException and a non-numeric part
        // throws NumberFormatException, both before any ping is sent.
        String[] parts = this.address.split("\\.");
        // Each part is masked to its low eight bits, so 300 becomes byte 44.
        byte[] addressBytes = {(byte) (Integer.valueOf(parts[0]).intValue() & 0xff),
                (byte) (Integer.valueOf(parts[1]).intValue() & 0xff), (byte) (Integer.valueOf(parts[2]).intValue() & 0xff),
                (byte) (Integer.valueOf(parts[3]).intValue() & 0xff)};
        InetAddress inetAddr;
        try {
            inetAddr = InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            inetAddr = null;
        }
        if (inetAddr != null) {
            boolean lost;
            do {
                WaitEventRegistry waitEventRegistry = (WaitEventRegistry) pingState.registry;
                // Static, so the interval and the failure count carry over between probes and
                // between workers.
                long interval = PingState.pingInterval;
                WaitFlag flag = waitEventRegistry.getFlag("WaitForPingEvent");
                boolean signaled;
                try {
                    synchronized (flag.lock) {
                        if (flag.signaled) {
                            signaled = true;
                        } else {
                            // The wait doubles as the gap between probes: 2000 ms after a success,
                            // 1 ms after a failure.
                            flag.lock.wait(interval);
                            signaled = flag.signaled;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    signaled = false;
                }
                // A signal on WaitForPingEvent ends pinging without marking the connection lost.
                if (signaled) {
                    break;
                }
                boolean isConnect;
                try {
                    // Each probe uses a 2000 ms timeout.
                    isConnect = inetAddr.isReachable(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                    isConnect = false;
                }
                if (isConnect) {
                    Boolean bool = Boolean.TRUE;
                    PingState.failureCount = 0;
                    PingState.pingInterval = 2000;
                    PingState.wasReachable = bool;
                } else {
                    // Failures count only after the peer has answered once, so a peer that has
                    // never answered keeps being probed at a 1 ms gap until WaitForPingEvent is
                    // signalled.
                    if (PingState.wasReachable) {
                        PingState.failureCount++;
                    }
                    PingState.pingInterval = 1;
                }
                // Five failures in a row after a success mark the link lost; any success resets
                // the count to 0.
                if (PingState.failureCount >= 5) {
                    pingState.connectionLost = true;
                    lost = true;
                } else {
                    lost = false;
                }
            } while (!lost);
            // Reached after either ending of the loop, so waiters on WaitForPingEndTask are
            // released in both cases.
            WaitFlag endFlag = ((WaitEventRegistry) pingState.registry).getFlag("WaitForPingEndTask");
            synchronized (endFlag.lock) {
                endFlag.signaled = true;
                endFlag.lock.notifyAll();
            }
            if (SdkUtils.activeSession != null) {
                SdkUtils.activeSession = null;
            }
        }
        // Also reached when InetAddress rejected the bytes, so the mode 1 task is still posted.
        this.address = null;
        ((Handler) this.host.handler).post(new PingTask(this, 1));
    }
}
