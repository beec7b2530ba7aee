/*
 * Single-method interface; each call delivers exactly one CacheEntry.
 */
package app.gallery;

/**
 * Callback that receives a single cache entry as its result.
 */
public interface CacheEntryCallback {
    void onResult(CacheEntry item);
}
