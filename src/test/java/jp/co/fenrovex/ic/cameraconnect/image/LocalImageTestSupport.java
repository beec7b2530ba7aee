package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import app.database.AppDatabaseHolder;
import app.gallery.ImageThumbCell;
import app.gallery.LocalImageManager;
import app.model.FileRecord;
import jp.co.fenrovex.ic.ctp.R;
import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase;

import static org.robolectric.Shadows.shadowOf;

/** Images made by the tests in the app's image folder (files/Imported/<id>/<name>) and its files table. */
final class LocalImageTestSupport {
    private LocalImageTestSupport() {
    }

    /** A fresh database for the test's own files folder. */
    static void resetDatabase() throws Exception {
        Field instance = MIXAppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppDatabaseHolder.database = null;
        AppDatabaseHolder.dataSource = null;
        AppDatabaseHolder.context = null;
        AppDatabaseHolder.INSTANCE.observers.clear();
    }

    /** A JPEG of w x h pixels, registered as imported from a camera; returns its file. */
    static File addJpeg(String name, int w, int h, long shotAt, long importedAt) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String id = AppDatabaseHolder.newId();
        File dir = new File(new File(context.getFilesDir(), "Imported"), id);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40 + (int) (shotAt % 200), 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        long size = file.length();
        FileRecord record = new FileRecord(id, name, shotAt, size, id, size, 0, 0, 0, shotAt, shotAt, 2, null, 0L, null);
        AppDatabaseHolder.INSTANCE.insertRecord(record, 1, "012345678901", "EOS TEST");
        // stored as imported at the given time
        record.importedAt = importedAt;
        AppDatabaseHolder.replaceRecord(record, record);
        return file;
    }

    /** Starts the local image screen and waits until its image list is loaded. */
    static MIXLocalImageActivity start() throws Exception {
        LocalImageManager.INSTANCE.loaded = false;
        ActivityController<MIXLocalImageActivity> controller = Robolectric.buildActivity(MIXLocalImageActivity.class).setup();
        for (int i = 0; i < 1000 && !LocalImageManager.INSTANCE.loaded; i++) {
            Thread.sleep(20);
        }
        idle();
        return controller.get();
    }

    /** Taps the first thumbnail of the grid, which opens that image in the single view. */
    static void openFirst(MIXLocalImageActivity activity) throws Exception {
        ImageThumbCell cell = firstCell(activity.showingView.multiView);
        cell.findViewById(R.id.image_thumb_base_layout).performClick();
        idle();
    }

    /** The back key, pressed and released on the screen. */
    static void pressBack(MIXLocalImageActivity activity) throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static ImageThumbCell firstCell(View view) {
        if (view instanceof ImageThumbCell) {
            return (ImageThumbCell) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageThumbCell cell = firstCell(((ViewGroup) view).getChildAt(i));
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }

    /** Saves the screen as target/screenshots/MIXLocalImageActivity-TAG.png (as RunApp does). */
    static void screenshot(MIXLocalImageActivity activity, String tag) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/screenshots/MIXLocalImageActivity-" + tag + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
