/*
 * Keeps one shared list of tray items and wipes both that list and the SelectTrayItemCache folder
 * under the app cache directory.
 */
package app.gallery;

import app.storage.AppPaths;

import java.io.File;
import java.util.ArrayList;

// 選択トレイのキャッシュを管理する
public final class SelectTrayCache {

    public static final SelectTrayCache instance = new SelectTrayCache();

    public final ArrayList items = new ArrayList<>();

    /**
     * Deletes children depth-first because File.delete fails on a non-empty directory. A null
     * listing still attempts the directory itself, and failed deletes are ignored.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    deleteRecursively(child);
                }
            }
            file.delete();
            return;
        }
        file.delete();
    }

    public final void clearCache() {
        synchronized (this.items) {
            this.items.clear();
        }

        File cacheDir = new File(AppPaths.getCacheDir(), "SelectTrayItemCache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        if (cacheDir.exists()) {
            deleteRecursively(cacheDir);
        }
    }
}
