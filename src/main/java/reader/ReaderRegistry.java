/*
 * Single shared instance with no state of its own.
 */
package reader;

/**
 * The shared instance that app.database.LogFileWriter's kind 12 keeps beside its SparseIntArray.
 */
public final class ReaderRegistry {
    public static final ReaderRegistry instance = new ReaderRegistry();
}
