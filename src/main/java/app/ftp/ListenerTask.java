/*
 * Calls TransferManager.flush on whatever thread runs it; closeSession starts it on a new thread
 * with kind 0, and both branches make the same call.
 */
package app.ftp;

public final class ListenerTask implements Runnable {
    public final int kind;
    public final TransferManager manager;

    public ListenerTask(TransferManager manager, int i) {
        this.kind = i;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                this.manager.flush();
                return;
            default:
                this.manager.flush();
                return;
        }
    }
}
