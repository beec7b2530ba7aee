/*
 * Runs on the ping handler's thread in one of two modes, both posted by PingWorker. Mode 0, posted
 * before pinging, clears the lost flag and both wait flags, then sets handlerReady to release the
 * worker's busy-wait. Any other mode, posted when pinging ends, disconnects the peer and sets the
 * current info flag to false if the connection was lost, and then drops the handler reference.
 */
package com.fenrovex.eos;

public final class PingTask implements Runnable {
    public final int mode;
    public final PingWorker owner;

    public PingTask(PingWorker owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                PingState pingState = this.owner.host;
                pingState.connectionLost = false;
                WaitEventRegistry waitEventRegistry = (WaitEventRegistry) pingState.registry;
                waitEventRegistry.getFlag("WaitForPingEvent").signaled = false;
                waitEventRegistry.getFlag("WaitForPingEndTask").signaled = false;
                this.owner.handlerReady = true;
                return;
            default:
                PingState pingState2 = this.owner.host;
                if (pingState2.connectionLost) {
                    ImageLinkCommandRunner.INSTANCE.disconnectPeer();
                    SdkUtils.currentInfo.setFlagValue(Boolean.FALSE);
                }
                pingState2.handler = null;
                return;
        }
    }
}
