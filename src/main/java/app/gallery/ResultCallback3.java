package app.gallery;

/**
 * Callback that receives a single cache entry as its result.
 */
public interface ResultCallback3 {
    void onResult(CacheEntry item);
}
