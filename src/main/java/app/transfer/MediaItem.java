/*
 * Holds the mutable record of one upload: its state, progress, timing, paths, connection settings
 * and thumbnail. updateState is where state changes go in. It may log a Firebase Analytics event
 * for result states, then stores the state, then calls loadThumbnail. loadThumbnail fills the
 * thumbnail once, from the media file or else from the history item. clone returns a shallow copy
 * with an empty thumbnail, which is rebuilt on demand.
 */
package app.transfer;

import android.graphics.Bitmap;
import android.os.Bundle;

import app.callback.UploadSettingValues;
import app.camera.AppSettings;
import app.camera.ImageItem;
import app.camera.TransferProtocol;
import app.ftp.SendPreset;
import app.galvivik.AnalyticsTracker;
import app.tasks.TransferHistoryItem;
import melvador.MelvaDorItem;
import app.util.LayoutModes;

import java.util.Date;

/**
 * One queued or finished upload as shown in the transfer list; fields are public and written
 * directly by callers.
 */
public final class MediaItem {
    /**
     * Holds the raw state value. updateState compares its LayoutModes ordinal with the result
     * states, but compares the raw value itself when deciding on thumbnail loading.
     */
    public int state;
    public Date startTime;
    public int retryCount;
    public TransferHistoryItem thumbnailSource;
    public Date endTime;
    public String remotePath;
    public String label;
    public String remoteName;
    public Long fileSize;
    public String errorMessage;
    /**
     * Read only when analytics logs; the ordinal of its protocol enum picks the reported protocol
     * name.
     */
    public SendPreset protocol;
    public UploadSettingValues connection;
    /**
     * Takes priority over thumbnailSource in loadThumbnail, and must be set for updateState to log
     * anything.
     */
    public ImageItem mediaFile;
    public int progress;
    /**
     * Cache filled by loadThumbnail; once it is non-null, this class never rebuilds it.
     */
    public Bitmap thumbnail;
    public TransferTask task;
    public String path;
    public MelvaDorItem source;

    /**
     * Builds the thumbnail at most once; a non-null thumbnail is kept. The media file wins over
     * thumbnailSource when both are set, and with neither the thumbnail stays null.
     */
    public final void loadThumbnail() {
        if (this.thumbnail != null) {
            return;
        }
        if (this.mediaFile != null) {
            // Details are loaded first because createThumbnail reads thumbnailSize from the item.
            if (!this.mediaFile.detailsLoaded) {
                this.mediaFile.loadDetails();
            }
            ImageItem mediaItem = this.mediaFile;
            // If loadBitmap returns null, the field stays null and a later call tries again.
            this.thumbnail = mediaItem.loadBitmap(mediaItem.thumbnailSize);
        } else if (this.thumbnailSource != null) {
            this.thumbnail = this.thumbnailSource.getThumbnail();
        }
    }

    /**
     * Records the new state, logging an analytics event first for the result states this block
     * checks. The state is stored even when logging is skipped.
     */
    public final void updateState(int newState) {
        // The result checks below use the ordinal that LayoutModes gives for newState, whereas the
        // thumbnail check further down tests newState itself.
        int status = LayoutModes.ordinalOf(newState);
        // Only these result ordinals are reported, so an upload is logged once on reaching one of
        // them, not on every progress change.
        if (status == 5 || status == 7 || status == 13 || status == 9 || status == 10 || status == 11) {
            ImageItem mediaItem = this.mediaFile;
            if (mediaItem != null) {
                AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
                SendPreset preset = this.protocol;
                // Analytics runs only when the tracker is enabled and a media file is attached;
                // protocol must be non-null here or preset.protocol throws.
                if (tracker.mEnabled) {
                    AppSettings appSettings = AppSettings.INSTANCE;
                    // Ordinal 0 and any ordinal above 4 both report as UNKNOWN.
                    int ordinal = preset.protocol.ordinal();
                    TransferProtocol result;
                    switch (ordinal) {
                        case 1: result = TransferProtocol.FTP; break;
                        case 2: result = TransferProtocol.SFTP; break;
                        case 3: result = TransferProtocol.FTPS; break;
                        case 4: result = TransferProtocol.Smartphone; break;
                        default: result = TransferProtocol.UNKNOWN; break;
                    }
                    String protocolName = result.toString();
                    Bundle params = new Bundle();
                    // The file type also goes through LayoutModes.ordinalOf; the three branches
                    // below differ only in the event name.
                    int fileType = LayoutModes.ordinalOf(mediaItem.fileType);
                    // File types other than 1, 2 and 3 send no event, and the Bundle is discarded.
                    if (fileType == 1) {
                        params.putString("protocol", protocolName);
                        // trans_result carries the status name of the raw newState, not the
                        // ordinal tested above.
                        params.putString("trans_result", AnalyticsTracker.statusName(newState));
                        tracker.mFirebaseAnalytics.logEvent("ctp_smartphone_upload_result_still", params);
                    } else if (fileType == 2) {
                        params.putString("protocol", protocolName);
                        params.putString("trans_result", AnalyticsTracker.statusName(newState));
                        tracker.mFirebaseAnalytics.logEvent("ctp_smartphone_upload_result_movie", params);
                    } else if (fileType == 3) {
                        params.putString("protocol", protocolName);
                        params.putString("trans_result", AnalyticsTracker.statusName(newState));
                        tracker.mFirebaseAnalytics.logEvent("ctp_smartphone_upload_result_audio", params);
                    }
                }
            }
        }
        // The state is stored only after logging, so an exception thrown while logging leaves the
        // old state in place.
        this.state = newState;
        // States 1 to 4 skip thumbnail loading; every other state tries to load it after the state
        // is stored.
        if (newState != 1 && newState != 2 && newState != 3 && newState != 4) {
            // loadThumbnail returns at once when a thumbnail exists, so later state changes do no
            // extra work.
            loadThumbnail();
        }
    }

    /**
     * Copy for display: the reset block fixes defaults, then every field but remoteName, endTime
     * and thumbnail is copied back. Those three stay null, so the copy reloads its own thumbnail.
     * References are shared, not duplicated.
     */
    @Override
    public final Object clone() {
        // The copy is made with the default constructor rather than Object.clone. remotePath is
        // not in the reset block but is still copied below.
        MediaItem copy = new MediaItem();
        copy.state = 1;
        copy.path = null;
        copy.progress = 1;
        copy.retryCount = 0;
        copy.thumbnailSource = null;
        copy.mediaFile = null;
        copy.label = null;
        copy.source = null;
        copy.remoteName = null;
        copy.protocol = null;
        copy.connection = null;
        copy.task = null;
        copy.startTime = null;
        copy.endTime = null;
        copy.errorMessage = null;
        copy.fileSize = null;
        copy.thumbnail = null;

        copy.state = this.state;
        copy.path = this.path;
        copy.progress = this.progress;
        copy.retryCount = this.retryCount;
        copy.mediaFile = this.mediaFile;
        copy.thumbnailSource = this.thumbnailSource;
        copy.task = this.task;
        copy.remotePath = this.remotePath;
        copy.startTime = this.startTime;
        copy.errorMessage = this.errorMessage;
        copy.fileSize = this.fileSize;
        copy.protocol = this.protocol;
        copy.connection = this.connection;
        copy.label = this.label;
        copy.source = this.source;
        return copy;
    }
}
