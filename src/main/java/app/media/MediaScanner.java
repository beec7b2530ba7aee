/*
 * Starts system document pickers and copies picked content into app storage. A single static
 * instance is configured by attach with the current activity, request code and a callback or
 * IntentHandler, and registers itself on an event bus for the storage permission result key;
 * notifyStoragePermissionResult posts a status under that same key. pickDocument relies on that
 * stored activity and request code, and copyPickedFile reads through the stored activity, so
 * attach must run before either. copyToFolder and copyPickedFile both copy a content Uri by
 * streaming it in 5 MB chunks, replacing any existing file of the same name.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.camera.lifecycle.e_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.gallery.RecordHolder;

import app.metadata.MetadataType;

import app.storage.AppPaths;

import app.scene.SceneUtils;

public final class MediaScanner {
    public static final MediaScanner instance;
    public PickerCallback callback;
    public Activity activity;
    public int requestCode;
    public e_2 eventBus;

    static {
        // Built once when the class loads; activity and request code stay unset until attach.
        MediaScanner scanner = new MediaScanner();
        scanner.activity = null;
        scanner.requestCode = 0;
        scanner.eventBus = new e_2('\0', 26);
        instance = scanner;
    }


    public static final void pickDocument(MediaScanner scanner, MetadataType xmpType) {
        Intent intent = new Intent(android.content.Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(android.content.Intent.CATEGORY_OPENABLE);
        // IPTC picks any application type; every other MetadataType asks for XML.
        if (xmpType == MetadataType.IPTC) {
            intent.setType("application/*");
        } else {
            intent.setType("text/xml");
        }
        Activity activity = scanner.activity;
        // Before attach the activity is null and the call does nothing.
        if (activity != null) {
            // The stored request code is passed through SceneUtils.mapSceneCode rather than used
            // directly.
            activity.startActivityForResult(intent, SceneUtils.mapSceneCode(scanner.requestCode));
        }
    }

    /**
     * Copies the Uri into folderName under AppPaths.getBaseDir and returns the new file's path, or
     * null when an IOException occurs.
     */
    public static String copyToFolder(Context context, Uri uri, String folderName, String fileName) {
        File folder = new File(AppPaths.getBaseDir(), folderName);
        // If the folder cannot be made, the copy still proceeds and opening the output throws
        // FileNotFoundException, an IOException, so the method returns null.
        if (!folder.exists() && !folder.mkdirs()) {
            folder.getPath();
        }
        File target = new File(folder, fileName);
        if (target.exists()) {
            target.delete();
        }
        String path = null;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            // NullPointerException is not an IOException, so it escapes this method to the caller
            // after the finally block runs.
            if (input == null) {
                throw new NullPointerException();
            }
            output = new FileOutputStream(target);
            // Copy in 5 MB chunks
            byte[] buffer = new byte[5242880];
            while (true) {
                int read = input.read(buffer);
                if (read <= 0) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            // Set only after the loop ends, so any IOException during the copy leaves path null.
            path = target.getPath();
        } catch (IOException e) {
            e.toString();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.toString();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.toString();
                }
            }
        }
        return path;
    }

    /**
     * Request code 101 is fixed here, independent of the code stored by attach; the picker may
     * return several local files.
     */
    public static void pickMedia(Activity activity) {
        Intent intent = new Intent(android.content.Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(android.content.Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(android.content.Intent.EXTRA_MIME_TYPES,
                new String[] { "image/jpeg", "video/mp4", "audio/x-wav", "text/xml" });
        intent.putExtra(android.content.Intent.EXTRA_LOCAL_ONLY, true);
        intent.putExtra(android.content.Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Copies the document named in the intent into the app's files directory under its display
     * name and returns that File; a null intent gives null.
     */
    public final File copyPickedFile(Intent intent) {
        if (intent != null) {
            Uri data = intent.getData();
            String name = MediaFileUtils.getDisplayName(activity, data);
            // An empty display name makes substring(length - 1, length) throw
            // StringIndexOutOfBoundsException.
            int length = name.length();
            // Cut a trailing copy suffix such as " (1)" after the .xmp extension
            String fileName = name.substring(length - 1, length).equals(")") && name.contains(".xmp")
                    ? name.substring(0, name.lastIndexOf(".xmp") + 4) : name;
            File filesDir = activity.getApplicationContext().getFilesDir();
            File file = new File(filesDir, fileName);
            // Names that resolve outside filesDir, such as one starting with "../", return null
            // before anything is deleted or written.
            if (!isInsideDir(filesDir, file)) {
                return null;
            }
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream output = null;
            InputStream input = null;
            try {
                input = activity.getContentResolver().openInputStream(data);
                if (input == null) {
                    throw new NullPointerException();
                }
                output = new FileOutputStream(file);
                // Copy in 5 MB chunks
                byte[] buffer = new byte[5242880];
                while (true) {
                    int read = input.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return file;
        }
        return null;
    }

    /**
     * True only when file's canonical path lies below dir's; resolution failure counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops prefix matches on sibling folders: for dir /data/files,
            // "/data/files2/x" does not start with "/data/files/".
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public final void attach(Activity activity, int requestCode, PickerCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
        // Registration is tied to the given activity under the same key that
        // notifyStoragePermissionResult posts to.
        eventBus.register("MIX_NOTIFY_STORAGE_PERMISSION_RESULT", activity, new RecordHolder(7, this));
    }

    /** The handler the activity hands the picked document to (MIXAppSettingActivity.onActivityResult). */
    public IntentHandler handler;

    /** attach, for a caller that takes the picked document itself (e.g. the word replacement file). */
    public final void attach(Activity activity, int requestCode, IntentHandler handler) {
        // Sets the handler first, then reuses the main attach with a callback that does nothing.
        this.handler = handler;
        attach(activity, requestCode, () -> { });
    }

    public static void notifyStoragePermissionResult(Context context, int status) {
        // The status travels wrapped in a ValueHolder as the event payload.
        ValueHolder payload = new ValueHolder();
        payload.value = status;
        e_2.J(context, "MIX_NOTIFY_STORAGE_PERMISSION_RESULT", payload);
    }
}
