package app.transfer;

import app.storage.AppPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Shared state of the sent-transfer log and access to its storage directory.
 */
public final class TransferSentLog {

    /**
     * Singleton instance of TransferSentLog.
     */
    public static final TransferSentLog INSTANCE = new TransferSentLog();

    // Single-threaded executor for background work, created on demand
    public ScheduledExecutorService executor = null;

    // Entries of the sent log; cleared by reset()
    public ArrayList sentEntries = new ArrayList();

    /**
     * Extracts the value associated with a specific key from a line of text.
     *
     * @param notSure The instance (unused).
     * @param text The line to read.
     * @param key The key to look for.
     * @return The value string if the line starts with "key=", otherwise null.
     */
    public static String extractValue(TransferSentLog notSure, String text, String key) {
        // The separator is appended here, so callers pass the bare key; "size" matches "size=10"
        // but not "sizeX=10".
        String prefix = key.concat("=");
        if (text.startsWith(prefix)) {
            // Everything after the first "=" is kept, so "a=b=c" read with key "a" yields "b=c";
            // an empty value yields "" rather than null.
            return text.substring(prefix.length());
        }
        // Null means the key is absent, which lets callers tell it apart from an empty value.
        return null;
    }

    /**
     * Formats a key-value pair into a tab-indented string.
     *
     * @param notSure The instance (unused).
     * @param key The key string.
     * @param value The value string.
     * @return Formatted string like "\tKey=Value".
     */
    public static String formatEntry(TransferSentLog notSure, String key, String value) {
        // Null key or value is written as the text "null" by string concatenation.
        return "\t" + key + "=" + value;
    }

    /**
     * Returns the directory for transfer sent logs, creating it if it does not exist.
     *
     * @return The File object representing the log directory.
     */
    public static File getSentLogDir() {
        // The directory is resolved on every call, so a changed base directory takes effect at
        // once.
        File dir = new File(AppPaths.getBaseDir(), "TransferSentLog");
        
        if (!dir.exists()) {
            // The result of mkdirs is ignored, so the returned directory may still not exist if
            // creation fails.
            dir.mkdirs();
        }
        
        return dir;
    }

    /**
     * Clears the sent entries and submits a background task on the executor.
     */
    public final void reset() {
        // Clearing locks on the list itself, so other code touching sentEntries must lock the same
        // object.
        synchronized (sentEntries) {
            sentEntries.clear();
        }

        // Initialize executor if null or shut down
        ExecutorService service = this.executor;
        // A shut-down executor cannot accept work, even while still finishing, so a new one
        // replaces it.
        if (service == null || service.isShutdown()) {
            this.executor = Executors.newSingleThreadScheduledExecutor();
        }

        // The task is submitted after the clear, so it always runs on a list that has already been
        // emptied.
        this.executor.submit(new androidx.fragment.app.f_2(20, this));
    }
}
