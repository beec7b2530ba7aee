/*
 * Turns prepared files into content URIs and opens the system share chooser for them, and holds
 * the shared state of the share jobs: a lazily made single instance, a static executor and a stop
 * flag. share walks the image and path pairs, adds each file that exists plus the optional voice
 * memo and attached file, then picks a single or multiple send intent by the count.
 */
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.analytics.SettingType;
import app.camera.ImageItem;
import app.database.CallbackDispatcher;
import app.share.ShareAttachment;
import app.share.ShareSetting;
import melvador.MelvaDorItem;
import melvador.MelvaDorManager;

import tasks.Task;

/**
 * Two roles that the obfuscator merged into one class.
 * <ul>
 *   <li>The local image share work (getInstance(), the one instance): shareExecutor is the single
 *   thread that the compress/resize-and-share jobs run on (app.metadata.preset.BackgroundTask
 *   kind 2), stopRequested asks a running job to stop, shareSettings holds the share settings the
 *   share settings view shows.</li>
 *   <li>Kind 4: the completion listeners of a tasks.Task; onTaskComplete(task) tells them the task
 *   is done.
 *   The app registers none, so there is no one to tell.</li>
 * </ul>
 */
public final class e4_2 {
    /**
     * Made on the first getInstance call and kept for the life of the process.
     */
    private static e4_2 instance;

    /** The worker of the share jobs; recreated by its users when missing or terminated. */
    public static ExecutorService shareExecutor;

    /**
     * getInstance always makes kind 0.
     */
    public final int kind;

    /** Set to stop the running share job; the job clears it. */
    public boolean stopRequested;

    /** The share settings. */
    public Object shareSettings;

    public e4_2(int kind) {
        this.kind = kind;
    }

    /** The one share-work instance. */
    public static synchronized e4_2 getInstance() {
        // The method is synchronized on the class, so concurrent first calls still make only one
        // instance.
        if (instance == null) {
            instance = new e4_2(0);
        }
        return instance;
    }

    /**
     * Hands the prepared files to the system share sheet (the local image screen's share, after
     * BackgroundTask kind 2): dispatcher.objB holds pairs of the image and the path of the file to
     * send (recompressed or the original); the share settings add each image's voice memo and its
     * attached news metadata file when they are asked for.
     */
    public final void share(Activity activity, CallbackDispatcher dispatcher) {
        // Settings are loaded once per call, so every pair in the loop uses the same choices.
        ShareSetting setting = SettingType.loadShareSettings();
        ArrayList<Uri> uris = new ArrayList<>();
        // objB must be a List of Pair of ImageItem and String; any other element type throws
        // ClassCastException.
        for (Object o : (List) dispatcher.objB) {
            Pair pair = (Pair) o;
            ImageItem item = (ImageItem) pair.first;
            // For each pair the order is the file, then its memo, then its attached file.
            addUri(activity, uris, (String) pair.second);
            if (setting.attachments.contains(ShareAttachment.ATTACH_AUDIO)) {
                // createMemo may return null; addUri then skips it because the path passed is
                // null.
                MelvaDorItem memo = MelvaDorManager.createMemo(item, false);
                addUri(activity, uris, memo != null ? memo.filePath : null);
            }
            if (setting.attachments.contains(ShareAttachment.ATTACH_MELTEFEN) && item.attachedItem != null) {
                addUri(activity, uris, item.attachedItem.getFilePath());
            }
        }
        // When none of the files exists on disk, no chooser is shown at all.
        if (uris.isEmpty()) {
            return;
        }
        // One URI uses ACTION_SEND with a single EXTRA_STREAM; two or more use
        // ACTION_SEND_MULTIPLE with a list, so one image plus its memo already takes the multiple
        // form.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        // A wildcard type, since images, audio and other files can be mixed in one share.
        intent.setType("*/*");
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // Gives the receiving app temporary read access to the content URIs; without it the target
        // could not open them.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Paths that are null or do not exist are skipped without notice; the authority is the package
     * name plus .fileprovider, which must match a FileProvider declared for the app or
     * getUriForFile throws.
     */
    private static void addUri(Activity activity, ArrayList<Uri> uris, String path) {
        if (path != null && new File(path).exists()) {
            uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path)));
        }
    }

    /** The task is complete: its completion listeners are told (there are none in the app). */
    public final void onTaskComplete(Task task) {
    }
}
