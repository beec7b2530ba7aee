/*
 * Wraps one call to AppDatabaseHolder.update so it can run on an executor, passing true as the
 * third argument and reporting a true return through the caller's list.
 */
package app.database;

import java.util.ArrayList;

/**
 * Runnable made as (fileId, size, result) and run by AppDatabaseHolder.dataSource.execute
 * (ResultRunnable kind 16, a local image saved after an edit): the file's row records the edited
 * size and that the image was edited (AppDatabaseHolder.update); result is a one-slot holder that
 * gets TRUE when the file's row is there.
 */
public final class EditedSizeUpdate implements Runnable {
    public final String fileId;
    public final long size;
    public final ArrayList result;

    public EditedSizeUpdate(String fileId, long size, ArrayList result) {
        this.fileId = fileId;
        this.size = size;
        this.result = result;
    }

    @Override
    public final void run() {
        if (AppDatabaseHolder.update(this.size, this.fileId, true)) {
            // set(0, ...) needs the list to hold at least one element already; a false return
            // leaves slot 0 as the caller left it.
            this.result.set(0, Boolean.TRUE);
        }
    }
}
