package jp.co.fenrovex.ic.eos.eosremote;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyUtilLibTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void resizeJpegJNIWritesAJpegOfTheAskedSize() throws Exception {
        File source = folder.newFile("big.jpg");
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc8800);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File target = new File(folder.getRoot(), "cache/small.jpg");

        assertEquals(0, MyUtilLib.resizeJpegJNI(source.getPath(), target.getPath(), 150, 100, 90));

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(target.getPath(), bounds);
        assertEquals(150, bounds.outWidth);
        assertEquals(100, bounds.outHeight);
        assertEquals(-1, MyUtilLib.resizeJpegJNI(new File(folder.getRoot(), "missing.jpg").getPath(), target.getPath(), 150, 100, 90));
    }
}
