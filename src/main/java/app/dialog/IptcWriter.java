/*
 * Reads and writes XMP metadata in JPEG files. A segment reader pulls the file's existing XMP
 * packet, IptcData parses and serializes it, and the native adder stores the new packet before the
 * editor rewrites the file. writeIptc and transferIptc return an ActionEvent: 125 when segments
 * can't be read or I/O throws, 131 when the adder reports 100, and 124 for other adder failures.
 * The shared instance keeps a list and a cache, and a camera event with parameter 3 empties that
 * cache.
 */
package app.dialog;

import app.camera.ActionEvent;
import app.camera.ImageItem;
import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.CameraEventListener;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EventDispatcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.fenrovex.ic.metadataadder.MetaDataAdder;

public final class IptcWriter implements CameraEventListener {
    /**
     * Created once at class load, with both collections set empty by the factory.
     */
    public static final IptcWriter INSTANCE = initializeSingleton();
    public static final int ERROR_CODE = -200;

    public ArrayList items;
    public HashMap cache;

    private static IptcWriter initializeSingleton() {
        IptcWriter writer = new IptcWriter();

        writer.items = new ArrayList();
        writer.cache = new HashMap();

        return writer;
    }

    @Override
    public final void onEvent(CameraEventAction event) {
        EOSCore core = EOSCore.sharedInstance;
        core.getClass();

        // Only event parameter 3 clears the cache; other events are ignored.
        if (event.param == 3) {
            cache.clear();
        }
    }

    /**
     * Returns null when segments can't be read or reading throws. A missing XMP packet is parsed
     * as empty text, so a result is still returned.
     */
    public static IptcData loadIptc(ImageItem item) {

        try {
            JpegIptcEditor editor = new JpegIptcEditor();
            if (!editor.readSegments(item.getFilePath())) {
                return null;
            }

            IptcData iptc = new IptcData();
            String xmp = editor.xmpContent;
            if (xmp == null) {
                xmp = "";
            }
            iptc.parse(xmp);
            return iptc;
        } catch (java.io.IOException io) {
            io.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the file's own XMP and, when that succeeds, writes it straight back to the same path
     * through the editor; an unreadable file gives 125.
     */
    public static ActionEvent readIptc(String path) {
        ActionEvent result = ActionEvent.SUCCESS;

        try {
            JpegIptcEditor editor = new JpegIptcEditor();
            if (!editor.readSegments(path)) {
                return new ActionEvent(125);
            }

            IptcData iptc = new IptcData();
            String xmp = editor.xmpContent;
            if (xmp == null) {
                xmp = "";
            }
            if (iptc.parse(xmp)) {
                editor.writeMetadata(iptc, path);
            }

        } catch (java.io.IOException io) {
            io.printStackTrace();
        }

        return result;
    }

    public static ActionEvent writeIptc(IptcData iptc, String path) {
        ActionEvent result;
        result = ActionEvent.SUCCESS;
        MetaDataAdder adder;
        int err;

        try {
            JpegIptcEditor editor = new JpegIptcEditor();
            if (!editor.readSegments(path)) {
                return new ActionEvent(125);
            }

            {
                IptcData existing = new IptcData();
                String xmp = editor.xmpContent;
                if (xmp == null) {
                    xmp = "";
                }

                // Copies the raw data from the file's current packet onto the incoming metadata
                // before it is serialized; a failed parse leaves the incoming raw data as it was.
                if (existing.parse(xmp)) {

                    iptc.rawData = existing.rawData;
                }
            }

            String xmp = iptc.serialize();
            // An empty serialization is stored as null, so the adder receives null rather than an
            // empty packet; a null serialization also passes through as null.
            if (xmp != null && xmp.isEmpty()) {
                editor.xmpContent = null;
            } else {
                editor.xmpContent = xmp;
            }

            adder = new MetaDataAdder();
            err = adder.addIptc(path, editor.xmpContent);
            // The editor rewrites the file only after the adder returns 0. Otherwise nothing is
            // written: error 100 becomes 131, and any other nonzero code, such as 7, becomes 124.
            if (err == 0) {
                editor.writeMetadata(iptc, path);

            } else {
                if (err == 100) {
                    err = 131;
                } else {
                    err = 124;
                }
                return new ActionEvent(err);
            }
        } catch (java.io.IOException io) {
            io.printStackTrace();
            return new ActionEvent(125);
        }

        return result;
    }

    /**
     * As in writeIptc, an IOException here returns 125 rather than success.
     */
    public static ActionEvent transferIptc(String sourcePath, String targetPath) {

        ActionEvent result = ActionEvent.fromCode(124);
        IptcData iptc = new IptcData();
        // A failed parse of sourcePath returns 124 before the target file is opened.
        if (!iptc.parse(sourcePath)) {
            return result;
        }

        result = ActionEvent.SUCCESS;

        try {
            JpegIptcEditor editor = new JpegIptcEditor();
            if (!editor.readSegments(targetPath)) {
                return ActionEvent.fromCode(125);
            }

            int err;

            String xmp = iptc.serialize();
            if (xmp != null && xmp.isEmpty()) {
                editor.xmpContent = null;
            } else {
                editor.xmpContent = xmp;
            }

            MetaDataAdder adder = new MetaDataAdder();
            err = adder.addIptc(targetPath, editor.xmpContent);

            if (err == 0) {

                editor.writeMetadata(iptc, targetPath);
            } else {
                if (err == 100) {
                    return new ActionEvent(131);
                }
                return ActionEvent.fromCode(124);
            }
        } catch (java.io.IOException io) {

            io.printStackTrace();
            return new ActionEvent(125);
        }

        return result;
    }

    @Override
    public final void finalize() {
        // Unregisters from the event dispatcher when the object is finalized.
        EventDispatcher.instance.removeListener(this);
    }
}
