/*
 * Deletes imported data in two phases chosen by index_del. Phase 0 clears the database, deletes
 * the Imported and ImportedThumbnail folders under the app's files dir, and empties the image
 * caches, the local manager's selection and the transfer manager. It then starts a ResultRunnable
 * with a phase-1 cleaner attached. Phase 1 posts an AllDeleteRunnable to the setting activity's UI
 * thread.
 */
package app.callback;

import java.io.File;

import app.gallery.LocalImageManager;
import app.media.MediaFileUtils;
import app.metadata.ImageCache;
import app.database.AppDatabaseHolder;
import app.camera.preview.ResultRunnable;
import app.transfer.TransferManager;
import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingView;

public final class ImportedFilesCleaner implements Runnable {
    public final int index_del;
    public final SettingViewAction owner;

    public ImportedFilesCleaner(SettingViewAction view, int type_del) {
        this.index_del = type_del;
        this.owner = view;
    }

    @Override
    public final void run() {
        switch (index_del) {
            case 0:
                LocalImageManager manager_del = LocalImageManager.INSTANCE;
                // The phase-1 instance is built up front and given to ResultRunnable with code 18,
                // so the UI step comes after the manager's work.
                ImportedFilesCleaner cleaner_del = new ImportedFilesCleaner(owner, 1);
                try {
                    AppDatabaseHolder.clearDatabase();
                    MediaFileUtils.deleteRecursively(new File(MIXApp.getInstance().getApplicationContext().getFilesDir(), "Imported"));
                    MediaFileUtils.deleteRecursively(new File(MIXApp.getInstance().getApplicationContext().getFilesDir(), "ImportedThumbnail"));
                    ImageCache imageCache = ImageCache.INSTANCE;
                    imageCache.reset();
                    // Locking the cache instance makes the two clears a single step for any code
                    // that also synchronizes on it.
                    synchronized (imageCache) {
                        imageCache.primaryCache.clear();
                        imageCache.secondaryCache.clear();
                    }
                    manager_del.selectedList.clear();
                    TransferManager.getInstance().clearAll();
                } catch (Exception ex_del) {
                    ex_del.getMessage();
                }
                new Thread(new ResultRunnable(manager_del, 18, cleaner_del)).start();
                break;
            default:
                MIXAppSettingView settingView = owner.settingView;
                // The setting view's context is cast to MIXAppSettingActivity. runOnUiThread moves
                // the AllDeleteRunnable onto the main thread, whichever thread runs this.
                MIXAppSettingActivity mixactivity_del = (MIXAppSettingActivity) settingView.getContext();
                mixactivity_del.runOnUiThread(new AllDeleteRunnable(settingView, 1));
                break;
        }
    }
}
