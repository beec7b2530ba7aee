/*
 * Declares a single callback, onDone, with no argument and no result.
 */
package app.importer;

/**
 * Told when a stop or cancel of the camera transfer has been carried out.
 */
public interface DoneCallback {
    void onDone();
}
