package gallery;

import android.app.Activity;

import java.util.Date;
import java.util.HashSet;

/**
 * The import session of the camera connected while the local image screen is open: started when
 * the camera's session opens, released when it disconnects. It keeps when the camera connected,
 * whether a bulk import runs, and the local image screens that follow it (ActivityWeakRef keys).
 */
public final class CameraImportSession {
    public static final CameraImportSession INSTANCE = new CameraImportSession();

    public final HashSet activityRefs = new HashSet();
    public Activity activity;
    public boolean active;
    public Date connectedDate;
    public Date savedConnectedDate;
    public boolean bulkImport;
    public Object bulkImportCallback;

    public final synchronized void start(Activity activity) {
        this.activity = activity;
        this.active = true;
    }

    /** Keeps the connection date of this session as the one it was started with. */
    public final synchronized void saveState() {
        this.savedConnectedDate = this.connectedDate;
    }

    public final synchronized void startBulkImport(boolean enabled, Object callback) {
        this.bulkImport = enabled;
        this.bulkImportCallback = callback;
    }

    public final synchronized void release() {
        this.active = false;
        this.activity = null;
        this.connectedDate = null;
        this.savedConnectedDate = null;
        this.bulkImport = false;
        this.bulkImportCallback = null;
    }
}
