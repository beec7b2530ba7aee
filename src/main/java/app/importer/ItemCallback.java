/*
 * Completion and error callbacks for one ImportItem of an import queue.
 */
package app.importer;

public interface ItemCallback {
    void onComplete(ImportItem importItem);

    void onError(ImportItem importItem);
}
