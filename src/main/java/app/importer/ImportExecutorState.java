/*
 * Executor and stop flag that ImportManager reads and changes while locking this object.
 */
package app.importer;

import java.util.concurrent.ExecutorService;

public final class ImportExecutorState {
    public ExecutorService executor;
    public volatile boolean stopped;
}
