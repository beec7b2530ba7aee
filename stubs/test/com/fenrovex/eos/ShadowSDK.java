/*
 * Stand-in for the camera behind the native library EDSDKCore (the native methods of
 * com.fenrovex.eos.SDK), which no registry serves and which needs a real camera. It is a
 * Robolectric shadow registered in src/test/resources/robolectric.properties, so tests and RunApp
 * share it: it skips System.loadLibrary and answers the natives as one camera would.
 *
 * The camera is the device the app attaches on the USB port (EdsAttachedCameraUSB). Its card is a
 * folder of this machine named by the system property ctp.camera.card: the card has one volume
 * "SD" with a folder DCIM; each subfolder of the named folder is a DCIM folder, and the files at
 * the top of the named folder sit in DCIM/100CARD. Items keep the files' names, sizes, dates and
 * bytes: downloads copy the file, thumbnails are made from the JPEG (of a RAW file, from the
 * largest JPEG embedded in its bytes), the rating is read from the file's XMP (the card's catalog,
 * reported ready with object event 526 on the volume at the event poll after the app has read the
 * info of each file on it). EdsGetEvent looks
 * at the folder again and reports files that came or went as object events, as a camera reports
 * new shots. Properties and the news metadata template XML the app writes are kept and read back. With the system property
 * ctp.camera.card2 naming a second folder the camera has two card slots, "SD1" (the first folder)
 * and "SD2" (the second), each with its own DCIM tree. Once the session is open the camera
 * reports properties 12 (the current card's label) and 21 (the body's serial number) as changed,
 * as a camera reports its properties when a session starts.
 */
package com.fenrovex.eos;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

@Implements(className = "com.fenrovex.eos.SDK", isInAndroidSdk = false)
public class ShadowSDK {

    /** The system property naming the folder that is the camera's card. */
    public static final String CARD_PROPERTY = "ctp.camera.card";

    /** The system property naming the folder that is the card of a second slot. */
    public static final String CARD2_PROPERTY = "ctp.camera.card2";
    /** System property: the IP address at which the stand-in camera answers a network connection. */
    public static final String ADDRESS_PROPERTY = "ctp.camera.address";
    /** The USB product id the stand-in camera answers to (EdsGetDeviceModelID). */
    public static final int PRODUCT_ID = 0x32f0;
    /** The model code the stand-in camera reports (property 16777217). */
    public static final int MODEL_CODE = -2147482591;
    public static final String PRODUCT_NAME = "Stand-in Camera";

    public static final int OK = 0;
    public static final int ERR_NOT_SUPPORTED = 7;
    /** The file of an item cannot be read (the code maps 34 to its file error). */
    public static final int ERR_FILE_NOT_FOUND = 34;
    /** The ref names no object (the code maps 97 to "item gone" once the list is loaded). */
    public static final int ERR_INVALID_HANDLE = 97;
    /** No camera (session) to talk to. */
    public static final int ERR_DEVICE_NOT_FOUND = 128;
    /** A download stopped by its cancel flag. */
    public static final int ERR_CANCELLED = 268435974;

    private static final int THUMB_WIDTH = 160;
    private static final String DCIM = "DCIM";
    private static final String LOOSE_FOLDER = "100CARD";

    private static final Map<Long, Object> refs = new ConcurrentHashMap<>();
    private static final Map<String, Long> itemRefs = new ConcurrentHashMap<>();
    private static final AtomicLong nextRef = new AtomicLong(0x10000);
    private static final AtomicLong nextObjectId = new AtomicLong(0x100);
    private static volatile CameraNode camera;
    private static volatile long cameraListRef;
    private static volatile long upnpListRef;

    /** One handler the app registered: the static method className.methodName(..., owner). */
    private static final class Handler {
        final String className;
        final String methodName;
        final Object owner;

        Handler(String className, String methodName, Object owner) {
            this.className = className;
            this.methodName = methodName;
            this.owner = owner;
        }
    }

    private static final class ListNode {
        final List<Long> children = new ArrayList<>();
    }

    private static final class CameraNode {
        final int productId;
        final String deviceName;
        volatile boolean open;
        long volumeRef;
        long volumeRef2;
        /** Properties 12 and 21 were reported for this session. */
        volatile boolean propertiesReported;
        final Map<Integer, Object> properties = new ConcurrentHashMap<>();
        final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
        final Map<String, Long> knownFiles = new LinkedHashMap<>();
        /** The news metadata template XML the app sent (EdsSendTemplateXml). */
        volatile byte[] templateXml;

        CameraNode(int productId, String deviceName) {
            this.productId = productId;
            this.deviceName = deviceName;
        }
    }

    private static final class VolumeNode {
        final File root;
        long dcimRef;
        String label = "SD";
        int storageId = 0x10001;
        /** The files whose info the app read; the catalog: 0 not ready, 1 ready, 2 reported. */
        final java.util.Set<Long> infoRead = java.util.concurrent.ConcurrentHashMap.newKeySet();
        volatile int catalog;

        VolumeNode(File root) {
            this.root = root;
        }
    }

    /** A folder or file of the card; a folder lists the files of dir (none for DCIM itself). */
    private static final class ItemNode {
        final String name;
        final File file;
        final File dir;
        final boolean folder;
        final long parentRef;
        final long volumeRef;
        final int objectId;
        int groupId;
        /** The last listing; a new listing replaces it whole (see childrenOf). */
        volatile List<Long> children = new ArrayList<>();

        ItemNode(String name, File file, File dir, boolean folder, long parentRef, long volumeRef) {
            this.name = name;
            this.file = file;
            this.dir = dir;
            this.folder = folder;
            this.parentRef = parentRef;
            this.volumeRef = volumeRef;
            this.objectId = (int) nextObjectId.getAndIncrement();
        }
    }

    private static final class CtgInfoNode {
        final Map<Long, Integer> ratings = new ConcurrentHashMap<>();
    }

    // ---- helpers ----

    private static long newRef(Object node) {
        long ref = nextRef.getAndIncrement();
        refs.put(ref, node);
        return ref;
    }

    private static File cardFolder() {
        String path = System.getProperty(CARD_PROPERTY);
        return path == null ? null : new File(path);
    }

    private static CameraNode openCamera(long ref) {
        Object node = refs.get(ref);
        return node instanceof CameraNode && ((CameraNode) node).open ? (CameraNode) node : null;
    }

    private static int formatOf(String name) {
        String extension = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
        switch (extension) {
            case "JPG":
            case "JPEG":
                return 14337;
            case "CR2":
                return 45315;
            case "CR3":
                return 45320;
            case "HIF":
            case "HEIF":
                return 45323;
            case "MOV":
                return 45316;
            case "MP4":
                return 47490;
            case "WAV":
                return 12296;
            case "XML":
                return 47746;
            default:
                return 0;
        }
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    private static synchronized long itemRef(String key, ItemNodeFactory factory) {
        Long ref = itemRefs.get(key);
        if (ref != null && refs.get(ref) instanceof ItemNode) {
            return ref;
        }
        long created = newRef(factory.create());
        itemRefs.put(key, created);
        return created;
    }

    private interface ItemNodeFactory {
        ItemNode create();
    }

    /** Lists the DCIM folders: the subfolders of the card folder, then 100CARD for loose files. */
    private static List<Long> listDcim(VolumeNode volume, ItemNode dcim) {
        List<Long> children = new ArrayList<>();
        final long dcimRef = volume.dcimRef;
        File[] entries = volume.root.listFiles();
        if (entries == null) {
            return children;
        }
        Arrays.sort(entries);
        boolean loose = false;
        for (final File entry : entries) {
            if (entry.isDirectory()) {
                children.add(itemRef(entry.getPath() + "/", () -> new ItemNode(entry.getName(), null, entry, true, dcimRef, dcim.volumeRef)));
            } else if (!entry.isHidden()) {
                loose = true;
            }
        }
        if (loose) {
            final File root = volume.root;
            children.add(itemRef(root.getPath() + "/" + LOOSE_FOLDER + "/",
                    () -> new ItemNode(LOOSE_FOLDER, null, root, true, dcimRef, dcim.volumeRef)));
        }
        return children;
    }

    /** Lists the files of a DCIM folder; files sharing a base name form one group. */
    private static List<Long> listFolder(long folderRef, ItemNode folder) {
        List<Long> children = new ArrayList<>();
        File[] entries = folder.dir.listFiles();
        if (entries == null) {
            return children;
        }
        Arrays.sort(entries);
        Map<String, Integer> groups = new HashMap<>();
        for (final File entry : entries) {
            if (!entry.isFile() || entry.isHidden()) {
                continue;
            }
            long ref = itemRef(entry.getPath(), () -> new ItemNode(entry.getName(), entry, null, false, folderRef, folder.volumeRef));
            ItemNode item = (ItemNode) refs.get(ref);
            Integer group = groups.get(baseName(entry.getName()).toUpperCase(Locale.ROOT));
            if (group == null) {
                group = (groups.size() + 1) << 4;
                groups.put(baseName(entry.getName()).toUpperCase(Locale.ROOT), group);
            }
            item.groupId = group;
            children.add(ref);
        }
        return children;
    }

    private static List<Long> childrenOf(long ref) {
        Object node = refs.get(ref);
        if (node instanceof ListNode) {
            return ((ListNode) node).children;
        }
        if (node instanceof CameraNode) {
            CameraNode cameraNode = (CameraNode) node;
            List<Long> list = new ArrayList<>();
            if (cameraNode.open && cameraNode.volumeRef != 0L) {
                list.add(cameraNode.volumeRef);
            }
            if (cameraNode.open && cameraNode.volumeRef2 != 0L) {
                list.add(cameraNode.volumeRef2);
            }
            return list;
        }
        if (node instanceof VolumeNode) {
            List<Long> list = new ArrayList<>();
            list.add(((VolumeNode) node).dcimRef);
            return list;
        }
        if (node instanceof ItemNode) {
            ItemNode item = (ItemNode) node;
            if (!item.folder) {
                return null;
            }
            // The event poll and the app's commands list folders on their threads at once: each
            // listing is made apart and replaces the last one whole, so a reader never sees a
            // list being filled (a clear-and-refill of one shared list lost items from it).
            List<Long> children = item.dir == null ? listDcim((VolumeNode) refs.get(item.volumeRef), item) : listFolder(ref, item);
            item.children = children;
            return children;
        }
        return null;
    }

    private static byte[] readFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /** The JPEG of an item: the file itself, or the largest JPEG embedded in a RAW file. */
    private static byte[] jpegOf(ItemNode item) throws IOException {
        byte[] data = readFile(item.file);
        if (formatOf(item.name) == 14337) {
            return data;
        }
        byte[] best = null;
        for (int start = 0; start + 3 < data.length; start++) {
            if ((data[start] & 0xff) != 0xff || (data[start + 1] & 0xff) != 0xd8 || (data[start + 2] & 0xff) != 0xff) {
                continue;
            }
            for (int end = data.length - 2; end > start; end--) {
                if ((data[end] & 0xff) == 0xff && (data[end + 1] & 0xff) == 0xd9) {
                    byte[] candidate = Arrays.copyOfRange(data, start, end + 2);
                    if ((best == null || candidate.length > best.length) && decode(candidate) != null) {
                        best = candidate;
                    }
                    break;
                }
            }
        }
        return best;
    }

    private static BufferedImage decode(byte[] jpeg) {
        try {
            return ImageIO.read(new ByteArrayInputStream(jpeg));
        } catch (IOException e) {
            return null;
        }
    }

    /** Scales an image to the given size and encodes it as a JPEG. */
    static byte[] scaledJpeg(BufferedImage source, int width, int height) throws IOException {
        BufferedImage scaled = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(source, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, "jpg", out);
        return out.toByteArray();
    }

    private static int ratingOf(File file) {
        byte[] head;
        try (FileInputStream in = new FileInputStream(file)) {
            head = new byte[(int) Math.min(file.length(), 65536)];
            int read = in.read(head);
            if (read < 0) {
                return 0;
            }
        } catch (IOException e) {
            return 0;
        }
        Matcher matcher = Pattern.compile("xmp:Rating(?:=\"|>)(-?\\d)").matcher(new String(head, StandardCharsets.ISO_8859_1));
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }

    private static void fire(Handler handler, Class<?>[] types, Object... args) {
        if (handler == null || handler.methodName == null) {
            return;
        }
        try {
            ClassLoader loader = handler.owner != null ? handler.owner.getClass().getClassLoader() : ShadowSDK.class.getClassLoader();
            Class<?> target = Class.forName(handler.className.replace('/', '.'), true, loader);
            Method method = target.getMethod(handler.methodName, types);
            method.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in camera: cannot call " + handler.className + "." + handler.methodName, e);
        }
    }

    /**
     * A card's catalog (its files' ratings) is ready once the app has read the info of each file on
     * it; the next poll reports it with object event 526 on the volume, as a camera does.
     */
    private static void reportCatalogs(CameraNode cameraNode) {
        for (long volumeRef : new long[]{cameraNode.volumeRef, cameraNode.volumeRef2}) {
            VolumeNode volume = (VolumeNode) refs.get(volumeRef);
            if (volume == null || volume.catalog == 2) {
                continue;
            }
            if (volume.catalog == 1) {
                volume.catalog = 2;
                fireObjectEvent(cameraNode, 526, volumeRef);
                continue;
            }
            Map<String, Long> files = new LinkedHashMap<>();
            scanVolume(volume, files);
            if (!files.isEmpty() && volume.infoRead.containsAll(files.values())) {
                volume.catalog = 1;
            }
        }
    }

    /**
     * Reports properties 12 (the current card's label) and 21 (the body's serial number) as
     * changed, once, at the first SDK call after the app has the session open (EOSCamera drops
     * property events while it is not).
     */
    private static void reportProperties(CameraNode cameraNode) {
        Handler handler = cameraNode.handlers.get(256);
        if (cameraNode.propertiesReported || handler == null || !(handler.owner instanceof EOSCamera)
                || !((EOSCamera) handler.owner).sessionOpen) {
            return;
        }
        cameraNode.propertiesReported = true;
        fire(handler, new Class<?>[]{int.class, int.class, int.class, Object.class}, 257, 12, 0, handler.owner);
        fire(handler, new Class<?>[]{int.class, int.class, int.class, Object.class}, 257, 21, 0, handler.owner);
    }

    private static void fireObjectEvent(CameraNode cameraNode, int event, long ref) {
        Handler handler = cameraNode.handlers.get(512);
        if (handler != null) {
            fire(handler, new Class<?>[]{int.class, long.class, Object.class}, event, ref, handler.owner);
        }
    }

    private static void fireStateEvent(CameraNode cameraNode, int event, int value) {
        Handler handler = cameraNode.handlers.get(768);
        if (handler != null) {
            fire(handler, new Class<?>[]{int.class, int.class, Object.class}, event, value, handler.owner);
        }
    }

    /** The card's files as key -> ref, reading every folder. */
    private static Map<String, Long> scanCard(CameraNode cameraNode) {
        Map<String, Long> files = new LinkedHashMap<>();
        scanVolume((VolumeNode) refs.get(cameraNode.volumeRef), files);
        scanVolume((VolumeNode) refs.get(cameraNode.volumeRef2), files);
        return files;
    }

    private static void scanVolume(VolumeNode volume, Map<String, Long> files) {
        if (volume == null) {
            return;
        }
        List<Long> folders = childrenOf(volume.dcimRef);
        if (folders == null) {
            return;
        }
        for (Long folderRef : new ArrayList<>(folders)) {
            List<Long> items = childrenOf(folderRef);
            if (items != null) {
                for (Long itemRef : new ArrayList<>(items)) {
                    ItemNode item = (ItemNode) refs.get(itemRef);
                    files.put(item.file.getPath(), itemRef);
                }
            }
        }
    }

    private static void put(SDK.ObjectContainer out, Object value) {
        if (out != null) {
            out.setObject(value);
        }
    }

    /**
     * Plugs the stand-in camera into the USB port of the phone that context belongs to: a device of
     * the camera maker's vendor id (1193) with a still-image interface and bulk endpoints, to which
     * the app is allowed to talk. Returns the device.
     */
    public static UsbDevice plugIn(Context context) {
        UsbInterface ptp = new UsbInterface(0, 0, "PTP", 6, 1, 1);
        ptp.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x81, 2, 512, 0), new UsbEndpoint(0x02, 2, 512, 0),
                new UsbEndpoint(0x83, 3, 8, 16)});
        UsbConfiguration configuration = new UsbConfiguration(1, "PTP", 0x80, 250);
        configuration.setInterfaces(new UsbInterface[]{ptp});
        UsbDevice device = ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, "/dev/bus/usb/001/002"), ClassParameter.from(int.class, 1193),
                ClassParameter.from(int.class, PRODUCT_ID), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "Stand-in"), ClassParameter.from(String.class, PRODUCT_NAME),
                ClassParameter.from(String.class, "1.00"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[]{configuration}),
                ClassParameter.from(android.hardware.usb.IUsbSerialReader.class, new android.hardware.usb.IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "000000000001";
                    }
                }),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false));
        ShadowUsbManager usb = Shadow.extract(context.getSystemService(UsbManager.class));
        usb.addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** Forgets the camera and every object; the next test starts without a camera. */
    @Resetter
    public static void reset() {
        refs.clear();
        itemRefs.clear();
        camera = null;
        cameraListRef = 0L;
        upnpListRef = 0L;
    }

    // ---- natives ----

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int EdsInitializeSDK() {
        return OK;
    }

    @Implementation
    protected static int EdsTerminateSDK() {
        return OK;
    }

    @Implementation
    protected static int EdsGetEvent() {
        CameraNode cameraNode = camera;
        if (cameraNode == null || !cameraNode.open || cameraNode.volumeRef == 0L) {
            return OK;
        }
        reportProperties(cameraNode);
        reportCatalogs(cameraNode);
        Map<String, Long> now = scanCard(cameraNode);
        Map<String, Long> before = new LinkedHashMap<>(cameraNode.knownFiles);
        cameraNode.knownFiles.clear();
        cameraNode.knownFiles.putAll(now);
        for (Map.Entry<String, Long> entry : now.entrySet()) {
            if (!before.containsKey(entry.getKey())) {
                fireObjectEvent(cameraNode, 516, entry.getValue());
            }
        }
        for (Map.Entry<String, Long> entry : before.entrySet()) {
            if (!now.containsKey(entry.getKey())) {
                fireObjectEvent(cameraNode, 517, entry.getValue());
            }
        }
        return OK;
    }

    @Implementation
    protected static int EdsGetPtpCameraEvent(long ref, int param) {
        return openCamera(ref) != null ? OK : ERR_DEVICE_NOT_FOUND;
    }

    @Implementation
    protected static int EdsRetain(long ref) {
        return ref == 0L || refs.containsKey(ref) ? OK : ERR_INVALID_HANDLE;
    }

    @Implementation
    protected static int EdsRelease(long ref) {
        return ref == 0L || refs.containsKey(ref) ? OK : ERR_INVALID_HANDLE;
    }

    @Implementation
    protected static int EdsAttachedCameraUSB(int param, SDK.USBDeviceInfo info) {
        if (info == null) {
            return ERR_DEVICE_NOT_FOUND;
        }
        camera = new CameraNode(info.mProductId, info.mDeviceName);
        return OK;
    }

    @Implementation
    protected static int EdsDetachedCameraUSB() {
        CameraNode cameraNode = camera;
        camera = null;
        if (cameraNode != null && cameraNode.open) {
            // The camera went away with its session open: it reports the shutdown (769).
            cameraNode.open = false;
            fireStateEvent(cameraNode, 769, 0);
        }
        return OK;
    }

    @Implementation
    protected static int EdsGetCameraList(SDK.ObjectContainer out) {
        ListNode list = new ListNode();
        CameraNode cameraNode = camera;
        if (cameraNode != null) {
            long ref = 0L;
            for (Map.Entry<Long, Object> entry : refs.entrySet()) {
                if (entry.getValue() == cameraNode) {
                    ref = entry.getKey();
                }
            }
            list.children.add(ref != 0L ? ref : newRef(cameraNode));
        }
        cameraListRef = newRef(list);
        put(out, cameraListRef);
        return OK;
    }

    @Implementation
    protected static int EdsGetUPnPCameraList(SDK.ObjectContainer out) {
        upnpListRef = newRef(new ListNode());
        put(out, upnpListRef);
        return OK;
    }

    @Implementation
    protected static int EdsGetChildCount(long ref, SDK.ObjectContainer out) {
        List<Long> children = childrenOf(ref);
        if (children == null) {
            return ERR_INVALID_HANDLE;
        }
        put(out, children.size());
        return OK;
    }

    @Implementation
    protected static int EdsGetChildAtIndex(long ref, int index, SDK.ObjectContainer out) {
        Object node = refs.get(ref);
        List<Long> children = node instanceof ItemNode ? ((ItemNode) node).children : childrenOf(ref);
        if (children == null || index < 0 || index >= children.size()) {
            return ERR_INVALID_HANDLE;
        }
        put(out, children.get(index));
        return OK;
    }

    @Implementation
    protected static int EdsGetParent(long ref, SDK.ObjectContainer out) {
        Object node = refs.get(ref);
        if (node instanceof ItemNode) {
            put(out, ((ItemNode) node).parentRef);
            return OK;
        }
        return ERR_INVALID_HANDLE;
    }

    @Implementation
    protected static int EdsGetUSBDeviceInfo(long ref, SDK.ObjectContainer out) {
        Object node = refs.get(ref);
        if (!(node instanceof CameraNode)) {
            return ERR_INVALID_HANDLE;
        }
        SDK.USBDeviceInfo info = new SDK.USBDeviceInfo();
        info.mProductId = ((CameraNode) node).productId;
        info.mDeviceName = ((CameraNode) node).deviceName;
        info.mSerialNumber = "";
        put(out, info);
        return OK;
    }

    @Implementation
    protected static int EdsGetUPnPDeviceInfo(long ref, SDK.ObjectContainer out) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int EdsGetDeviceModelID(int productId, SDK.ObjectContainer out) {
        if (productId == PRODUCT_ID) {
            put(out, MODEL_CODE);
            return OK;
        }
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int EdsGetDeviceUsbProductID(int modelCode, SDK.ObjectContainer out) {
        if (modelCode == MODEL_CODE) {
            put(out, PRODUCT_ID);
            return OK;
        }
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int EdsIsSupportCamera(int param, SDK.ObjectContainer out) {
        put(out, param == PRODUCT_ID ? 1 : 0);
        return OK;
    }

    @Implementation
    protected static int EdsOpenSession(long ref) {
        Object node = refs.get(ref);
        if (!(node instanceof CameraNode) || node != camera) {
            return ERR_DEVICE_NOT_FOUND;
        }
        CameraNode cameraNode = (CameraNode) node;
        File root = cardFolder();
        if (root != null && root.isDirectory()) {
            VolumeNode volume = new VolumeNode(root);
            long volumeRef = newRef(volume);
            volume.dcimRef = newRef(new ItemNode(DCIM, null, null, true, volumeRef, volumeRef));
            cameraNode.volumeRef = volumeRef;
            String second = System.getProperty(CARD2_PROPERTY);
            if (second != null && new File(second).isDirectory()) {
                volume.label = "SD1";
                VolumeNode volume2 = new VolumeNode(new File(second));
                volume2.label = "SD2";
                volume2.storageId = 0x20001;
                long volumeRef2 = newRef(volume2);
                volume2.dcimRef = newRef(new ItemNode(DCIM, null, null, true, volumeRef2, volumeRef2));
                cameraNode.volumeRef2 = volumeRef2;
            }
        }
        cameraNode.propertiesReported = false;
        cameraNode.knownFiles.clear();
        cameraNode.knownFiles.putAll(scanCard(cameraNode));
        // Open once the files on the card are known: an event poll in between took them all for
        // new shots.
        cameraNode.open = true;
        return OK;
    }

    @Implementation
    protected static int EdsCloseSession(long ref) {
        Object node = refs.get(ref);
        if (node instanceof CameraNode) {
            ((CameraNode) node).open = false;
            return OK;
        }
        return ERR_INVALID_HANDLE;
    }

    @Implementation
    protected static int EdsGetVolumeInfo(long ref, SDK.ObjectContainer out) {
        Object node = refs.get(ref);
        if (!(node instanceof VolumeNode)) {
            return ERR_INVALID_HANDLE;
        }
        File root = ((VolumeNode) node).root;
        SDK.VolumeInfo info = new SDK.VolumeInfo();
        info.mVolumeLabel = ((VolumeNode) node).label;
        info.mStorageID = ((VolumeNode) node).storageId;
        info.mStorageType = 2;
        info.mAccess = root.canWrite() ? 0 : 1;
        info.mMaxCapacity = root.getTotalSpace();
        info.mFreeSpaceInBytes = root.getUsableSpace();
        put(out, info);
        return OK;
    }

    @Implementation
    protected static int EdsGetObjectID(long ref, SDK.ObjectContainer out) {
        Object node = refs.get(ref);
        if (node instanceof VolumeNode) {
            put(out, ((VolumeNode) node).storageId);
            return OK;
        }
        if (node instanceof ItemNode) {
            put(out, ((ItemNode) node).objectId);
            return OK;
        }
        return ERR_INVALID_HANDLE;
    }

    @Implementation
    protected static int EdsGetDirectoryItemInfo(long ref, SDK.ObjectContainer out) {
        Object node = refs.get(ref);
        if (!(node instanceof ItemNode)) {
            return ERR_INVALID_HANDLE;
        }
        ItemNode item = (ItemNode) node;
        if (!item.folder && refs.get(item.volumeRef) instanceof VolumeNode) {
            ((VolumeNode) refs.get(item.volumeRef)).infoRead.add(ref);
        }
        SDK.DirectoryItemInfo info = new SDK.DirectoryItemInfo();
        info.mFileName = item.name;
        info.mIsFolder = item.folder;
        info.mObjectID = item.objectId;
        if (item.folder) {
            info.mFormat = 12289;
            info.mGroupID = 0;
        } else {
            if (!item.file.isFile()) {
                return ERR_FILE_NOT_FOUND;
            }
            info.mFormat = formatOf(item.name);
            info.mGroupID = item.groupId;
            info.mSize = item.file.length();
            info.mDateTime = item.file.lastModified() / 1000L;
        }
        put(out, info);
        return OK;
    }

    @Implementation
    protected static String GetDirectoryItemName(long ref) {
        Object node = refs.get(ref);
        return node instanceof ItemNode ? ((ItemNode) node).name : "";
    }

    @Implementation
    protected static int EdsGetAttribute(long ref, SDK.ObjectContainer out) {
        Object node = refs.get(ref);
        if (!(node instanceof ItemNode)) {
            return ERR_INVALID_HANDLE;
        }
        ItemNode item = (ItemNode) node;
        // Bit 0 marks a protected file: a file without its owner's write permission (read from
        // the mode bits, as canWrite() is always true for root).
        put(out, item.file != null && isReadOnly(item.file) ? 1 : 0);
        return OK;
    }

    private static boolean isReadOnly(File file) {
        try {
            return !java.nio.file.Files.getPosixFilePermissions(file.toPath()).contains(java.nio.file.attribute.PosixFilePermission.OWNER_WRITE);
        } catch (IOException | UnsupportedOperationException e) {
            return !file.canWrite();
        }
    }

    @Implementation
    protected static int EdsGetBleAddress(long ref, SDK.ObjectContainer out) {
        put(out, 0L);
        return openCamera(ref) != null ? OK : ERR_DEVICE_NOT_FOUND;
    }

    @Implementation
    protected static int EdsGetPropertyData(long ref, int propertyId, int param, SDK.ObjectContainer out) {
        Object node = refs.get(ref);
        if (!(node instanceof CameraNode)) {
            return ERR_INVALID_HANDLE;
        }
        CameraNode cameraNode = (CameraNode) node;
        reportProperties(cameraNode);
        Object stored = cameraNode.properties.get(propertyId);
        if (stored != null) {
            put(out, stored);
            return OK;
        }
        switch (propertyId) {
            case 2:
            case 101:
                put(out, PRODUCT_NAME);
                return OK;
            case 7: // the firmware version
                put(out, "1.0.0");
                return OK;
            case 21: // the body's serial number
                put(out, String.format(Locale.ROOT, "%012d", cameraNode.productId));
                return OK;
            case 12:
                Object volume = refs.get(cameraNode.volumeRef);
                put(out, volume instanceof VolumeNode ? ((VolumeNode) volume).label : "SD");
                return OK;
            case 16777217:
                put(out, MODEL_CODE);
                return OK;
            default:
                return ERR_NOT_SUPPORTED;
        }
    }

    @Implementation
    protected static int EdsSetPropertyData(long ref, int propertyId, int param, int dataType, Object value) {
        Object node = refs.get(ref);
        if (!(node instanceof CameraNode)) {
            return ERR_INVALID_HANDLE;
        }
        if (value != null) {
            ((CameraNode) node).properties.put(propertyId, value);
        }
        return OK;
    }

    @Implementation
    protected static int EdsGetPropertyDesc(long ref, int propertyId, SDK.ObjectContainer out1, SDK.ObjectContainer out2) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int EdsGetPropertyDescEx(long ref, int propertyId, SDK.ObjectContainer out1, SDK.ObjectContainer out2) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int EdsSetPropertyEventHandler(long ref, int param, String className, String methodName, Object owner) {
        return setHandler(ref, 256, className, methodName, owner);
    }

    @Implementation
    protected static int EdsSetObjectEventHandler(long ref, int param, String className, String methodName, Object owner) {
        return setHandler(ref, 512, className, methodName, owner);
    }

    @Implementation
    protected static int EdsSetCameraStateEventHandler(long ref, int param, String className, String methodName, Object owner) {
        return setHandler(ref, 768, className, methodName, owner);
    }

    private static int setHandler(long ref, int kind, String className, String methodName, Object owner) {
        Object node = refs.get(ref);
        if (!(node instanceof CameraNode)) {
            return ERR_INVALID_HANDLE;
        }
        if (methodName == null) {
            ((CameraNode) node).handlers.remove(kind);
        } else {
            ((CameraNode) node).handlers.put(kind, new Handler(className, methodName, owner));
        }
        return OK;
    }

    @Implementation
    protected static int EdsSetPtpCameraRequestEventHandler(Object handler) {
        return OK;
    }

    @Implementation
    protected static int EdsSetUPnPCameraDetectHandler(String className, String methodName, Object owner) {
        return OK;
    }

    @Implementation
    protected static int EdsSetReadDataUSBHandler(String className, String methodName, Object owner) {
        return OK;
    }

    @Implementation
    protected static int EdsSetWriteDataUSBHandler(String className, String methodName, Object owner) {
        return OK;
    }

    @Implementation
    protected static int EdsSetReadDataUSB(int param1, int param2, byte[] data) {
        return OK;
    }

    @Implementation
    protected static int EdsStartUPnPCameraDetector(String guid) {
        return OK;
    }

    @Implementation
    protected static int EdsStopUPnPCameraDetector() {
        return OK;
    }

    @Implementation
    protected static int EdsSetOption(int option, int value, Object data) {
        return OK;
    }

    @Implementation
    protected static int EdsWirelessConnectMode(int mode) {
        return OK;
    }

    @Implementation
    protected static int SetLogDestination(Object output) {
        return OK;
    }

    @Implementation
    protected static int DeleteLogFile(String path) {
        return new File(path).delete() ? OK : ERR_FILE_NOT_FOUND;
    }

    @Implementation
    protected static int OutputUserLog(String text) {
        return OK;
    }

    @Implementation
    protected static int OutputUserLogEx(int level, String tag, String text) {
        return OK;
    }

    @Implementation
    protected static int EdsSendCommand(long ref, int command, int param) {
        return openCamera(ref) != null ? OK : ERR_DEVICE_NOT_FOUND;
    }

    @Implementation
    protected static int EdsSendStatusCommand(long ref, int command, int param) {
        return openCamera(ref) != null ? OK : ERR_DEVICE_NOT_FOUND;
    }

    @Implementation
    protected static int EdsDirectConnectPtpipCamera(String address, String nickName, byte[] guid) {
        // The camera answers on the network only at the address that the setting ADDRESS_PROPERTY
        // gives (this machine); every other address finds no camera.
        if (address == null || !address.equals(System.getProperty(ADDRESS_PROPERTY))) {
            return ERR_DEVICE_NOT_FOUND;
        }
        camera = new CameraNode(PRODUCT_ID, "PTP-IP " + address);
        return OK;
    }

    @Implementation
    protected static int EdsPairingUPnPCamera(long ref, String text, byte[] data) {
        return ERR_DEVICE_NOT_FOUND;
    }

    @Implementation
    protected static int EdsInterruptPairingCamera() {
        return OK;
    }

    @Implementation
    protected static int EdsGetCameraSupport(long ref, int param1, int param2, int param3, SDK.ObjectContainer out1,
            SDK.ObjectContainer out2) {
        if (openCamera(ref) == null) {
            return ERR_DEVICE_NOT_FOUND;
        }
        put(out1, 0);
        return OK;
    }

    @Implementation
    protected static int EdsGetDispInfoData(long ref, int param, SDK.ObjectContainer out) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int EdsGetCameraObjectExist(long ref, long volumeRef, SDK.ObjectContainer out) {
        CameraNode cameraNode = openCamera(ref);
        if (cameraNode == null) {
            return ERR_DEVICE_NOT_FOUND;
        }
        put(out, !scanCard(cameraNode).isEmpty());
        return OK;
    }

    @Implementation
    protected static int EdsCreateFlashSettingRef(long ref, SDK.ObjectContainer out) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int EdsNotifySaveComplete(long ref, int param) {
        return OK;
    }

    @Implementation
    protected static int EdsNotifySizeOfPartialDataTransfer(long ref, long chunk, long total) {
        return OK;
    }

    @Implementation
    protected static int EdsDownloadCancel(long ref) {
        return refs.containsKey(ref) ? OK : ERR_INVALID_HANDLE;
    }

    // ---- catalog info (ratings) ----

    @Implementation
    protected static int EdsCreateCtgInfoRef(SDK.ObjectContainer out) {
        put(out, newRef(new CtgInfoNode()));
        return OK;
    }

    @Implementation
    protected static int EdsDownloadCtgInfo(long ref, int param, long ctgRef) {
        Object node = refs.get(ref);
        Object ctg = refs.get(ctgRef);
        if (node instanceof VolumeNode && ctg instanceof CtgInfoNode) {
            // The catalog of a whole card: the rating of each of its files.
            Map<String, Long> files = new LinkedHashMap<>();
            scanVolume((VolumeNode) node, files);
            for (long itemRef : files.values()) {
                ((CtgInfoNode) ctg).ratings.put(itemRef, ratingOf(((ItemNode) refs.get(itemRef)).file));
            }
            return OK;
        }
        if (!(node instanceof ItemNode) || !(ctg instanceof CtgInfoNode)) {
            return ERR_INVALID_HANDLE;
        }
        ItemNode item = (ItemNode) node;
        if (item.folder) {
            return OK;
        }
        if (!item.file.isFile()) {
            return ERR_FILE_NOT_FOUND;
        }
        ((CtgInfoNode) ctg).ratings.put(ref, ratingOf(item.file));
        return OK;
    }

    @Implementation
    protected static int EdsGetCtgPropertyData(long ctgRef, long itemRef, int propertyId, SDK.ObjectContainer out) {
        Object ctg = refs.get(ctgRef);
        if (!(ctg instanceof CtgInfoNode)) {
            return ERR_INVALID_HANDLE;
        }
        Integer rating = ((CtgInfoNode) ctg).ratings.get(itemRef);
        if (propertyId != 16777746 || rating == null) {
            return ERR_NOT_SUPPORTED;
        }
        put(out, rating);
        return OK;
    }

    // ---- downloads ----

    private static ItemNode fileItem(long ref) {
        Object node = refs.get(ref);
        return node instanceof ItemNode && !((ItemNode) node).folder ? (ItemNode) node : null;
    }

    private static boolean cancelled(SDK.ObjectContainer cancelFlag) {
        return cancelFlag != null && Boolean.TRUE.equals(cancelFlag.getObject());
    }

    private static void reportProgress(Object listener, int percent) {
        if (listener == null) {
            return;
        }
        try {
            Method method = listener.getClass().getMethod("progress", int.class);
            method.invoke(listener, percent);
        } catch (NoSuchMethodException e) {
            // the caller takes no progress
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int write(String path, byte[] data) {
        try {
            File target = new File(path);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            Files.write(target.toPath(), data);
            return OK;
        } catch (IOException e) {
            return ERR_FILE_NOT_FOUND;
        }
    }

    @Implementation
    protected static int DownloadImage(long sessionRef, long itemRef, String path, boolean flag, SDK.ObjectContainer mediaType,
            SDK.ObjectContainer cancelFlag, Object listener) {
        if (openCamera(sessionRef) == null) {
            return ERR_DEVICE_NOT_FOUND;
        }
        ItemNode item = fileItem(itemRef);
        if (item == null) {
            return ERR_INVALID_HANDLE;
        }
        if (cancelled(cancelFlag)) {
            return ERR_CANCELLED;
        }
        byte[] data;
        try {
            data = readFile(item.file);
        } catch (IOException e) {
            return ERR_FILE_NOT_FOUND;
        }
        int result = write(path, data);
        if (result == OK) {
            reportProgress(listener, 100);
        }
        return result;
    }

    @Implementation
    protected static int DownloadMpfImage(long itemRef, String path, Object listener) {
        ItemNode item = fileItem(itemRef);
        if (item == null) {
            return ERR_INVALID_HANDLE;
        }
        try {
            int result = write(path, readFile(item.file));
            if (result == OK) {
                reportProgress(listener, 100);
            }
            return result;
        } catch (IOException e) {
            return ERR_FILE_NOT_FOUND;
        }
    }

    private static int writeJpegOf(long itemRef, String path) {
        ItemNode item = fileItem(itemRef);
        if (item == null) {
            return ERR_INVALID_HANDLE;
        }
        try {
            byte[] jpeg = jpegOf(item);
            return jpeg == null ? ERR_NOT_SUPPORTED : write(path, jpeg);
        } catch (IOException e) {
            return ERR_FILE_NOT_FOUND;
        }
    }

    @Implementation
    protected static int DownloadPreview(long sessionRef, long itemRef, String path, SDK.ObjectContainer mediaType,
            SDK.ObjectContainer cancelFlag) {
        if (openCamera(sessionRef) == null) {
            return ERR_DEVICE_NOT_FOUND;
        }
        return cancelled(cancelFlag) ? ERR_CANCELLED : writeJpegOf(itemRef, path);
    }

    @Implementation
    protected static int DownloadRawDispImage(long sessionRef, long itemRef, String path, SDK.ObjectContainer mediaType,
            SDK.ObjectContainer cancelFlag) {
        if (openCamera(sessionRef) == null) {
            return ERR_DEVICE_NOT_FOUND;
        }
        return cancelled(cancelFlag) ? ERR_CANCELLED : writeJpegOf(itemRef, path);
    }

    @Implementation
    protected static int DownloadSubImage(long sessionRef, long itemRef, boolean withRaw, boolean flag2, String path, boolean flag3,
            SDK.ObjectContainer rawFlag, SDK.ObjectContainer hdrFlag, SDK.ObjectContainer cancelFlag) {
        if (openCamera(sessionRef) == null) {
            return ERR_DEVICE_NOT_FOUND;
        }
        return cancelled(cancelFlag) ? ERR_CANCELLED : writeJpegOf(itemRef, path);
    }

    @Implementation
    protected static int DownloadResizeImage(long sessionRef, long itemRef, String path, SDK.ObjectContainer mediaType, int sizeClass) {
        if (openCamera(sessionRef) == null) {
            return ERR_DEVICE_NOT_FOUND;
        }
        ItemNode item = fileItem(itemRef);
        if (item == null) {
            return ERR_INVALID_HANDLE;
        }
        try {
            byte[] jpeg = jpegOf(item);
            BufferedImage image = jpeg == null ? null : decode(jpeg);
            if (image == null) {
                return ERR_NOT_SUPPORTED;
            }
            // The camera's resized copy has a long side of 1920 pixels (or stays as it is).
            double scale = Math.min(1.0, 1920.0 / Math.max(image.getWidth(), image.getHeight()));
            return write(path, scaledJpeg(image, (int) Math.round(image.getWidth() * scale), (int) Math.round(image.getHeight() * scale)));
        } catch (IOException e) {
            return ERR_FILE_NOT_FOUND;
        }
    }

    @Implementation
    protected static int DownloadThumbnailEx(long itemRef, long sessionRef, boolean useCache, int[] values, SDK.ObjectContainer jpegOut,
            SDK.ObjectContainer infoOut, SDK.ObjectContainer propertyOut, SDK.ObjectContainer mediaTypeOut,
            SDK.ObjectContainer pqModeOut, SDK.ObjectContainer cancelFlag) {
        if (openCamera(sessionRef) == null) {
            return ERR_DEVICE_NOT_FOUND;
        }
        ItemNode item = fileItem(itemRef);
        if (item == null) {
            return ERR_INVALID_HANDLE;
        }
        if (cancelled(cancelFlag)) {
            return ERR_CANCELLED;
        }
        if (!item.file.isFile()) {
            return ERR_FILE_NOT_FOUND;
        }
        try {
            byte[] jpeg = jpegOf(item);
            BufferedImage image = jpeg == null ? null : decode(jpeg);
            if (image == null) {
                return ERR_NOT_SUPPORTED;
            }
            SDK.ThumbnailImagePropertyEx property = new SDK.ThumbnailImagePropertyEx();
            property.mImageWidth = image.getWidth();
            property.mImageHeight = image.getHeight();
            property.mShootingTime = new Date(item.file.lastModified());
            property.mOrientation = 1;
            property.mExifModelID = MODEL_CODE;
            property.mFirmwareVersion = "1.0.0";
            put(propertyOut, property);
            if (jpegOut != null) {
                int width = Math.min(THUMB_WIDTH, image.getWidth());
                int height = Math.max(1, (int) Math.round((double) image.getHeight() * width / image.getWidth()));
                put(jpegOut, scaledJpeg(image, width, height));
                SDK.ImageInfo info = new SDK.ImageInfo();
                info.mWidth = width;
                info.mHeight = height;
                info.mNumOfComponents = 3;
                info.mComponentDepth = 8;
                info.mEffectiveRect = new Rect(0, 0, width, height);
                put(infoOut, info);
            }
            return OK;
        } catch (IOException e) {
            return ERR_FILE_NOT_FOUND;
        }
    }

    @Implementation
    protected static int IMLGetThumbnail(byte[] data, int length, int modelId, SDK.ObjectContainer out1, SDK.ObjectContainer out2,
            SDK.ObjectContainer out3, SDK.ObjectContainer out4) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int GetWavInfo(long itemRef, SDK.ObjectContainer out) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int DownloadLiveViewData(long ref, SDK.ObjectContainer out1, SDK.ObjectContainer out2, SDK.ObjectContainer out3,
            SDK.ObjectContainer out4, SDK.ObjectContainer out5, SDK.ObjectContainer out6, SDK.ObjectContainer out7,
            SDK.ObjectContainer out8, SDK.ObjectContainer out9, SDK.ObjectContainer out10, SDK.ObjectContainer out11,
            SDK.ObjectContainer out12, SDK.ObjectContainer out13, SDK.ObjectContainer out14, SDK.ObjectContainer out15,
            SDK.ObjectContainer out16) {
        // The stand-in has no viewfinder: live view is never ready (the code's 41225).
        return 41225;
    }

    @Implementation
    protected static int GetFocusInfo(long ref, SDK.ObjectContainer out) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int GetViewAssistByte(long ref, byte[] data, int width, int height, int maxDrl, SDK.ObjectContainer out) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int DownloadErrorLog(long ref, String path) {
        return ERR_NOT_SUPPORTED;
    }

    /** Writes the news metadata template that the app sent (none yet: not supported) to path. */
    @Implementation
    protected static int DownloadTemplateXml(long ref, String path) {
        Object node = refs.get(ref);
        if (!(node instanceof CameraNode)) {
            return ERR_INVALID_HANDLE;
        }
        byte[] xml = ((CameraNode) node).templateXml;
        if (xml == null) {
            return ERR_NOT_SUPPORTED;
        }
        try {
            Files.write(new File(path).toPath(), xml);
            return OK;
        } catch (IOException e) {
            return ERR_FILE_NOT_FOUND;
        }
    }

    /** Keeps the news metadata template XML file at path as the camera's. */
    @Implementation
    protected static int EdsSendTemplateXml(long ref, String path) {
        Object node = refs.get(ref);
        if (!(node instanceof CameraNode)) {
            return ERR_INVALID_HANDLE;
        }
        try {
            ((CameraNode) node).templateXml = Files.readAllBytes(new File(path).toPath());
            return OK;
        } catch (IOException e) {
            return ERR_FILE_NOT_FOUND;
        }
    }

    @Implementation
    protected static int EdsOverWriteContentsXml(long ref, String path) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int EdsAttachGpsTagInfo(long ref, int kind, String text) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int DeleteGpsInfo(String path) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int EdsGetGpsTagObjectList(long ref, Object obj1, Object obj2, Object obj3) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int EdsGetImportInfo(long ref, SDK.ObjectContainer out) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int EdsGetImportItemRef(long ref, int index, SDK.ObjectContainer out) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int EdsGetEstimateTranscodeSize(long ref, long itemRef, SDK.ObjectContainer out) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int EdsStartTranscode(long ref, long itemRef, SDK.ObjectContainer out) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static int EdsGetTranscodeProgress(long ref, SDK.ObjectContainer out) {
        return ERR_NOT_SUPPORTED;
    }

    @Implementation
    protected static Date GetDateTime(String text) {
        try {
            return new java.text.SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ROOT).parse(text);
        } catch (java.text.ParseException | NullPointerException e) {
            return null;
        }
    }

    @Implementation
    protected static String getDvNewsMetadataSpecVer(long ref) {
        return null;
    }
}
