/*
 * Replacement for the native library edscfparse (jp.co.fenrovex.ic.cfparse.CFParser), which no
 * registry serves: it reads and writes the IPTC properties of a camera's data. A Robolectric shadow
 * registered in src/test/resources/robolectric.properties: it skips System.loadLibrary and keeps the
 * properties of one file, each under the id CFParser.getPropId gives (20480 + the ordinal of
 * app.iptc.IptcField). EdsCfpCreateRef(path, createMode, accessMode) with create mode 1 starts an
 * empty set for the file; any other mode reads the file's XMP (the packet of a JPEG's XMP segment,
 * or the file as an XMP text). EdsCfpReflectProperty writes the set back as XMP: into the JPEG's
 * XMP segment, or as the whole file. The XMP is read and written with the app's app.dialog.IptcData.
 */
package jp.co.fenrovex.ic.cfparse;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import app.dialog.IptcData;
import app.iptc.IptcField;
import jp.co.fenrovex.ic.metadataadder.ShadowMetaDataAdder;

@Implements(CFParser.class)
public class ShadowCFParser {
    public static final int OK = 0;
    public static final int ERR_NO_REF = 1;
    public static final int ERR_FILE = 2;
    public static final int ERR_PROPERTY = 3;
    public static final int ERR_NOT_SUPPORTED = 7;
    private static final int BASE = 20480;

    private String path;
    private final Map<Integer, String> properties = new LinkedHashMap<>();

    @Implementation
    protected int EdsCfpInitialize() {
        return OK;
    }

    @Implementation
    protected int EdsCfpTerminate() {
        this.path = null;
        this.properties.clear();
        return OK;
    }

    @Implementation
    protected int EdsCfpCreateRef(String iptcPath, int createMode, int accessMode) {
        this.path = iptcPath;
        this.properties.clear();
        if (createMode == 1) {
            return OK;
        }
        File file = new File(iptcPath);
        if (!file.isFile()) {
            return ERR_FILE;
        }
        String xmp;
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            xmp = isJpeg(data) ? ShadowMetaDataAdder.xmpOf(data) : new String(data, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return ERR_FILE;
        }
        if (xmp == null) {
            return OK;
        }
        IptcData data = new IptcData();
        if (!data.parse(xmp)) {
            return ERR_FILE;
        }
        IptcField[] fields = IptcField.values();
        for (int i = 0; i < fields.length; i++) {
            String value = data.get(fields[i]);
            if (value != null && !value.isEmpty()) {
                this.properties.put(BASE + i, value);
            }
        }
        return OK;
    }

    @Implementation
    protected int EdsCfpCreateEmptyRef(int fileMode, int offset) {
        this.path = null;
        this.properties.clear();
        return OK;
    }

    @Implementation
    protected int EdsCfpGetPropertyData(int propId, int param, CFParser.ObjectContainer data) {
        if (!validId(propId)) {
            return ERR_PROPERTY;
        }
        String value = this.properties.get(propId);
        try {
            Field field = CFParser.ObjectContainer.class.getDeclaredField("mObject");
            field.setAccessible(true);
            field.set(data, value == null ? "" : value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return OK;
    }

    @Implementation
    protected int EdsCfpSetPropertyData(int propId, int param, Object data) {
        if (!validId(propId)) {
            return ERR_PROPERTY;
        }
        this.properties.put(propId, data == null ? "" : data.toString());
        return OK;
    }

    @Implementation
    protected int EdsCfpReflectProperty() {
        if (this.path == null) {
            return ERR_NO_REF;
        }
        IptcData data = new IptcData();
        IptcField[] fields = IptcField.values();
        for (Map.Entry<Integer, String> entry : this.properties.entrySet()) {
            data.set(fields[entry.getKey() - BASE], entry.getValue());
        }
        String xmp = data.serialize();
        if (xmp == null) {
            return ERR_FILE;
        }
        File file = new File(this.path);
        try {
            byte[] current = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            if (current != null && isJpeg(current)) {
                byte[] written = ShadowMetaDataAdder.withXmp(current, xmp);
                if (written == null) {
                    return ERR_FILE;
                }
                Files.write(file.toPath(), written);
            } else {
                Files.write(file.toPath(), xmp.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            return ERR_FILE;
        }
        return OK;
    }

    private static boolean validId(int propId) {
        return propId >= BASE && propId < BASE + IptcField.values().length;
    }

    private static boolean isJpeg(byte[] data) {
        return data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
    }

    @Implementation
    protected int EdsCfpCreateRefWithStream() {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected int EdsCfpCreateRefFromUserBuffer() {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected int EdsCfpCreateRefEx() {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected int EdsCfpGetPropertySize() {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected int CreateStream() {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected int EdsCfpRelease() {
        return OK;
    }

    @Implementation
    protected int EdsCfpRetain() {
        return OK;
    }

    @Implementation
    protected int EdsCfpGetPropertyDesc() {
        return ERR_NOT_SUPPORTED;
    }
}
