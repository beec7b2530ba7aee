/*
 * Collects EosItems into one group, keeps their summed movie duration in milliseconds and their
 * summed file size, and formats the duration for display.
 */
package app.gallery;

import java.util.ArrayList;

import app.importer.CameraDownloadManager;
import com.fenrovex.eos.EosItem;

/**
 * Running totals for a list of items; totalDurationMs collects movie durations and totalSize
 * collects byte sizes.
 */
public final class MovieGroup {
    public final ArrayList<EosItem> items = new ArrayList<>();
    public long totalDurationMs;
    public long totalSize;

    public MovieGroup(EosItem eosItem) {
        this.totalDurationMs = 0L;
        this.totalSize = 0L;
        this.add(eosItem);
    }

    /**
     * Each added item is stored in items and both totals grow by its values; the constructor's
     * call makes its item the first one counted.
     */
    public final void add(EosItem obj) {
        if (obj.getExtraInfo() == null) {
            // Items with no extra info are queued for download before their values are read.
            CameraDownloadManager.getInstance().downloadItem(obj, null);
        }
        obj.getMovieDuration();
        obj.fileSize.longValue();
        int movieDuration;
        // movieDuration is read while holding the item's lock.
        synchronized (obj) {
            movieDuration = obj.movieDurationMs;
        }
        // The int duration is added into a long total, so sums past the int limit of about 24.8
        // days in milliseconds still add up correctly.
        this.totalDurationMs += movieDuration;
        this.totalSize += obj.fileSize.longValue();
        this.items.add(obj);
    }

    /**
     * Formats totalDurationMs, read as milliseconds, as HH:MM:SS: 3,725,000 gives 01:02:05. Hours go
     * past two digits when needed.
     */
    public final String getDurationText() {
        // Integer division drops leftover milliseconds: 59,999 ms shows as 00:00:59, and 0 ms as
        // 00:00:00.
        long totalDurationSeconds = this.totalDurationMs / 1000;
        int hours = (int) (totalDurationSeconds / 3600);
        long secondsRemaining = totalDurationSeconds - (hours * 3600);
        int minutes = (int) (secondsRemaining / 60);
        int seconds = (int) (secondsRemaining - (minutes * 60));
        String hoursStr = hours < 10 ? "0" + String.valueOf(hours) : String.valueOf(hours);
        String minutesStr = minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
        String secondsStr = seconds < 10 ? "0" + String.valueOf(seconds) : String.valueOf(seconds);
        return hoursStr + ":" + minutesStr + ":" + secondsStr;
    }
}
