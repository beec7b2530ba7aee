package jp.co.fenrovex.ic.metadataadder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.IptcData;
import app.iptc.IptcField;
import jp.co.fenrovex.ic.cfparse.CFParser;

@RunWith(RobolectricTestRunner.class)
public class MetaDataAdderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File jpeg(String name) throws Exception {
        File file = folder.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static String description(File file) {
        CFParser parser = new CFParser();
        assertEquals(0, parser.EdsCfpCreateRef(file.getPath(), 0, 0));
        CFParser.ObjectContainer value = new CFParser.ObjectContainer();
        assertEquals(0, parser.getProperty(CFParser.getPropId(IptcField.dc_description), 0, value));
        return (String) value.getObject();
    }

    @Test
    public void addIptcWritesFieldsThatCFParserReadsBackAndReplacesOldOnes() throws Exception {
        File file = jpeg("shot.jpg");
        IptcData data = new IptcData();
        data.set(IptcField.dc_description, "Harbour at dawn");
        MetaDataAdder adder = new MetaDataAdder();
        assertEquals(0, adder.addIptc(file.getPath(), data.serialize()));
        assertEquals("Harbour at dawn", description(file));

        data.set(IptcField.dc_description, "Second caption");
        assertEquals(0, adder.addIptc(file.getPath(), data.serialize()));
        assertEquals("Second caption", description(file));
        // The image itself stays readable.
        assertEquals(64, BitmapFactory.decodeFile(file.getPath()).getWidth());
    }

    @Test
    public void addIptcRefusesAFileThatIsNoJpeg() throws Exception {
        File text = folder.newFile("notes.txt");
        java.nio.file.Files.write(text.toPath(), "not an image".getBytes("UTF-8"));
        assertNotEquals(0, new MetaDataAdder().addIptc(text.getPath(), "<x/>"));
    }
}
