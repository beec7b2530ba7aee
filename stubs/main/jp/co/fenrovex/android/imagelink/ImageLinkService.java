/*
 * Stand-in for the wireless link library jp.co.fenrovex.android.imagelink.ImageLinkService, which
 * the camera SDK (com.fenrovex.eos) uses for cameras that pair over Wi-Fi. The library is a
 * vendor binary that no registry serves. This stand-in has only the members the tree calls and
 * behaves like the library on a network where no camera answers: a(...) starts the service and
 * keeps the request listener (no device ever appears), b(...) stops it and reports the end on a
 * thread of its own, as the library does, and c(...) refuses every request with NO_PEER because
 * no camera is connected. The request and response types are plain value holders.
 */
package jp.co.fenrovex.android.imagelink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageLinkService {

    /** Returned by c(...) while no camera is connected. */
    public static final int NO_PEER = -1;
    /** Returned by a(...) when the service runs already, and by b(...) when it does not run. */
    public static final int INVALID_STATE = -2;

    private RequestListener requestListener;
    private boolean started;

    public ImageLinkService() {
    }

    /** Starts the service with the app's parameters and extensional actions. */
    public synchronized int a(RequestListener listener, ApplicationParameter parameter, ExtensionalActionList actions) {
        if (started) {
            return INVALID_STATE;
        }
        if (listener == null || parameter == null) {
            return NO_PEER;
        }
        this.requestListener = listener;
        this.started = true;
        return 0;
    }

    /** Stops the service; the listener hears the end on another thread. */
    public synchronized int b(final DestroyEndListener listener) {
        if (!started) {
            return INVALID_STATE;
        }
        started = false;
        requestListener = null;
        if (listener != null) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onDestroyEnd();
                }
            }, "ImageLinkDestroy");
            thread.start();
        }
        return 0;
    }

    /** Sends a request to the connected camera; with none connected it is refused at once. */
    public synchronized int c(int requestCode, Object request, ResponseListener listener) {
        return NO_PEER;
    }

    public interface ResponseListener {
        int onResponse(int result, Object data);
    }

    public interface DestroyEndListener {
        void onDestroyEnd();
    }

    public interface RequestListener {
        Object getObjectReceiveCapability();

        void notifyDeviceAppeared(PeerDeviceInformation information);

        void notifyDeviceDisappeared(String targetId);

        void notifyRecvConnectRequest(String targetId);

        Object notifyRecvExtActReq(ExtensionalActionIn actionIn);

        void notifyRespResPacketEnd();

        void notifyRespResPacketStart();

        Object setMovieExtProperty(RequestMovieExtProperty property);

        Object setObjectData(SendObjectData data);

        Object setSendObjectInformation(SendObjectInformation information);

        Object setUsecaseStatus(UsecaseInformation information);
    }

    public static class ActionFailReason {
        private final long actionStatus;
        private final String reason;

        public ActionFailReason(long actionStatus, String reason) {
            this.actionStatus = actionStatus;
            this.reason = reason;
        }

        public long getActionStatus() {
            return actionStatus;
        }

        public String getReason() {
            return reason;
        }
    }

    public static class ApplicationParameter {
        public final String osName;
        public final String nickName;
        public final String guid;
        public final String version;

        public ApplicationParameter(String osName, String nickName, String guid, String version) {
            this.osName = osName;
            this.nickName = nickName;
            this.guid = guid;
            this.version = version;
        }
    }

    public static class CaptureTime {
        private final String time;
        private final long objectId;

        public CaptureTime(String time, long objectId) {
            this.time = time;
            this.objectId = objectId;
        }

        public String getTime() {
            return time;
        }

        public long getObjectId() {
            return objectId;
        }
    }

    public static class CaptureTimeList {
        private final long totalNumber;
        private final List<CaptureTime> list;

        public CaptureTimeList(long totalNumber, List<CaptureTime> list) {
            this.totalNumber = totalNumber;
            this.list = list != null ? list : new ArrayList<CaptureTime>();
        }

        public List<CaptureTime> getCaptureTimeList() {
            return list;
        }

        public long getListNumber() {
            return list.size();
        }

        public long getTotalNumber() {
            return totalNumber;
        }
    }

    public static class DevSrvInfo implements Serializable {
        private final String vendExtVer;

        public DevSrvInfo(String vendExtVer) {
            this.vendExtVer = vendExtVer;
        }

        public String getVendExtVer() {
            return vendExtVer;
        }
    }

    public static class ConnDevInfo implements Serializable {
        private final String targetId;
        private final String modelName;
        private final String hostName;
        private final String ipAddr;
        private final DevSrvInfo devSrvInfo;

        public ConnDevInfo(String targetId, String modelName, String hostName, String ipAddr, DevSrvInfo devSrvInfo) {
            this.targetId = targetId;
            this.modelName = modelName;
            this.hostName = hostName;
            this.ipAddr = ipAddr;
            this.devSrvInfo = devSrvInfo;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getModelName() {
            return modelName;
        }

        public String getHostName() {
            return hostName;
        }

        public String getIpAddr() {
            return ipAddr;
        }

        public Object getDevSrvInfo() {
            return devSrvInfo;
        }
    }

    public static class ConnectRequestParametor {
        public final String ipAddress;
        public final String subnetMask;
        public final String nickName;
        public final String osName;
        public final int kind;

        public ConnectRequestParametor(String ipAddress, String subnetMask, String nickName, String osName, int kind) {
            this.ipAddress = ipAddress;
            this.subnetMask = subnetMask;
            this.nickName = nickName;
            this.osName = osName;
            this.kind = kind;
        }
    }

    public static class ExtensionalAction {
        public final String resourceName;
        public final int kind;

        public ExtensionalAction(String resourceName, int kind) {
            this.resourceName = resourceName;
            this.kind = kind;
        }
    }

    public static class ExtensionalActionList {
        public final int version;
        public final int option;
        public final int total;
        public final ExtensionalAction[] actions;

        public ExtensionalActionList(int version, int option, int total, ExtensionalAction[] actions) {
            this.version = version;
            this.option = option;
            this.total = total;
            this.actions = actions;
        }
    }

    public static class ExtensionalActionNameValue {
        private final String keyName;
        private final Object value;
        private final long valueType;
        private final long binSize;

        public ExtensionalActionNameValue(String keyName, Object value, long valueType, long binSize) {
            this.keyName = keyName;
            this.value = value;
            this.valueType = valueType;
            this.binSize = binSize;
        }

        public String getKeyName() {
            return keyName;
        }

        public Object getValue() {
            return value;
        }

        public long getValueType() {
            return valueType;
        }

        public long getBinSize() {
            return binSize;
        }
    }

    public static class ExtensionalActionArgument {
        private final long argumentTotal;
        private final ExtensionalActionNameValue[] values;

        public ExtensionalActionArgument(long argumentTotal, ExtensionalActionNameValue[] values) {
            this.argumentTotal = argumentTotal;
            this.values = values;
        }

        public int getArgumentTotal() {
            return (int) argumentTotal;
        }

        public ExtensionalActionNameValue[] getExtensionalActionNameValueList() {
            return values;
        }
    }

    public static class ExtensionalActionReferenceArgument extends ExtensionalActionArgument {
        public ExtensionalActionReferenceArgument(long argumentTotal, ExtensionalActionNameValue[] values) {
            super(argumentTotal, values);
        }
    }

    public static class ExtensionalActionIn {
        private final String resourceName;
        private final long requestKind;
        private final ExtensionalActionArgument argument;
        private final Object data;

        public ExtensionalActionIn(String resourceName, long requestKind, ExtensionalActionArgument argument, Object data) {
            this.resourceName = resourceName;
            this.requestKind = requestKind;
            this.argument = argument;
            this.data = data;
        }

        public String getResourceName() {
            return resourceName;
        }

        public long getRequestKind() {
            return requestKind;
        }

        public ExtensionalActionArgument getExtensionalActionArgument() {
            return argument;
        }
    }

    public static class GPSInformation {
        public final int kind;
        public final String text;

        public GPSInformation(int kind, String text) {
            this.kind = kind;
            this.text = text;
        }
    }

    public static class ObjectIDType {
        private final long objectId;
        private final long objectType;

        public ObjectIDType(long objectId, long objectType) {
            this.objectId = objectId;
            this.objectType = objectType;
        }

        public long getObjectID() {
            return objectId;
        }

        public long getObjectType() {
            return objectType;
        }
    }

    public static class ObjectProperty {
        private final long dataSize;
        private final long approxDataSize;

        public ObjectProperty(long dataSize, long approxDataSize) {
            this.dataSize = dataSize;
            this.approxDataSize = approxDataSize;
        }

        public long getDataSize() {
            return dataSize;
        }

        public long getApproxDataSize() {
            return approxDataSize;
        }
    }

    public static class PeerDeviceInformation {
        private final String targetId;
        private final String ipAddress;
        private final String hostName;
        private final String modelName;
        private final String serviceType;
        private final String serviceVersion;
        private final String vendorExtensionVersion;
        private final String vendorName;

        public PeerDeviceInformation(String targetId, String ipAddress, String hostName, String modelName, String serviceType,
                String serviceVersion, String vendorExtensionVersion, String vendorName) {
            this.targetId = targetId;
            this.ipAddress = ipAddress;
            this.hostName = hostName;
            this.modelName = modelName;
            this.serviceType = serviceType;
            this.serviceVersion = serviceVersion;
            this.vendorExtensionVersion = vendorExtensionVersion;
            this.vendorName = vendorName;
        }

        public String getTargetID() {
            return targetId;
        }

        public String getIPAdress() {
            return ipAddress;
        }

        public String getHostName() {
            return hostName;
        }

        public String getModelName() {
            return modelName;
        }

        public String getServiceType() {
            return serviceType;
        }

        public String getServiceVersion() {
            return serviceVersion;
        }

        public String getVenderExtentionVersion() {
            return vendorExtensionVersion;
        }

        public String getVendorName() {
            return vendorName;
        }
    }

    public static class ReceiveCapability {
        public final long maxObjects;
        public final long maxSize;
        public final long formats;

        public ReceiveCapability(long maxObjects, long maxSize, long formats) {
            this.maxObjects = maxObjects;
            this.maxSize = maxSize;
            this.formats = formats;
        }
    }

    public static class RequestGroupedObjIDList {
        public final long objectFormat;
        public final long maxGroup;
        public final long storage;
        public long index;
        public long maxNumber;
        public final long parentId;

        public RequestGroupedObjIDList(long index, long maxNumber, long storage, long objectFormat, long maxGroup, long parentId) {
            this.index = index;
            this.maxNumber = maxNumber;
            this.storage = storage;
            this.objectFormat = objectFormat;
            this.maxGroup = maxGroup;
            this.parentId = parentId;
        }

        public void setIndex(long index) {
            this.index = index;
        }

        public void setMaxNumber(long maxNumber) {
            this.maxNumber = maxNumber;
        }
    }

    public static class Resolution {
        private final long width;
        private final long height;

        public Resolution(long width, long height) {
            this.width = width;
            this.height = height;
        }

        public long getWidth() {
            return width;
        }

        public long getHeight() {
            return height;
        }
    }

    public static class RequestMovieExtProperty {
        private final ObjectIDType objectIdType;
        private final String fileVersion;
        private final long playTime;

        public RequestMovieExtProperty(ObjectIDType objectIdType, String fileVersion, long playTime) {
            this.objectIdType = objectIdType;
            this.fileVersion = fileVersion;
            this.playTime = playTime;
        }

        public ObjectIDType getObjectIDType() {
            return objectIdType;
        }

        public String getFileVersion() {
            return fileVersion;
        }

        public long getPlayTime() {
            return playTime;
        }
    }

    public static class RequestObjectID {
        public long index;
        public long maxNumber;
        public final long storage;

        public RequestObjectID(long index, long maxNumber, long storage) {
            this.index = index;
            this.maxNumber = maxNumber;
            this.storage = storage;
        }

        public void setIndex(long index) {
            this.index = index;
        }

        public void setMaxNumber(long maxNumber) {
            this.maxNumber = maxNumber;
        }
    }

    public static class RequestObjectInformation {
        public final long objectId;
        public final long objectType;
        public final int transferMode;
        public final long size;
        public long offset;
        public long resizeSize;

        public RequestObjectInformation(long objectId, long objectType, int transferMode, long size, long offset, long resizeSize) {
            this.objectId = objectId;
            this.objectType = objectType;
            this.transferMode = transferMode;
            this.size = size;
            this.offset = offset;
            this.resizeSize = resizeSize;
        }

        public void setOffset(long offset) {
            this.offset = offset;
        }

        public long getResizeSize() {
            return resizeSize;
        }

        public void setResizeSize(long resizeSize) {
            this.resizeSize = resizeSize;
        }
    }

    public static class RequestObjectProperty {
        public final ObjectIDType objectIdType;
        public final long propertyCode;
        public final long option;

        public RequestObjectProperty(ObjectIDType objectIdType, long propertyCode) {
            this(objectIdType, propertyCode, 0L);
        }

        public RequestObjectProperty(ObjectIDType objectIdType, long propertyCode, long option) {
            this.objectIdType = objectIdType;
            this.propertyCode = propertyCode;
            this.option = option;
        }
    }

    public static class RequestTimeList {
        public final String startTime;
        public final String endTime;
        public long index;
        public final long maxNumber;

        public RequestTimeList(String startTime, String endTime, long index, long maxNumber) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.index = index;
            this.maxNumber = maxNumber;
        }

        public void setIndex(long index) {
            this.index = index;
        }
    }

    public static class RetObjectData {
        private final byte[] data;
        private final long sendSize;
        private final long totalSize;
        private final long objStatus;
        private final long progress;

        public RetObjectData(byte[] data, long sendSize, long totalSize, long objStatus, long progress) {
            this.data = data;
            this.sendSize = sendSize;
            this.totalSize = totalSize;
            this.objStatus = objStatus;
            this.progress = progress;
        }

        public byte[] getData() {
            return data;
        }

        public long getSendSize() {
            return sendSize;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public long getObjStatus() {
            return objStatus;
        }

        public long getProgress() {
            return progress;
        }
    }

    public static class RetObjectIDList {
        private final int totalNumber;
        private final List<ObjectIDType> ids;

        public RetObjectIDList(int totalNumber, List<ObjectIDType> ids) {
            this.totalNumber = totalNumber;
            this.ids = ids != null ? ids : new ArrayList<ObjectIDType>();
        }

        public int getTotalNumber() {
            return totalNumber;
        }

        public List<ObjectIDType> getObjectIDList() {
            return ids;
        }
    }

    public static class SendObjectData {
        private final ObjectIDType objectIdType;
        private final long sendObjectNumber;
        private final long sendObjectIndex;
        private final long totalSize;
        private final long offset;
        private final byte[] objectData;
        private final long objStatus;
        private final long progress;

        public SendObjectData(ObjectIDType objectIdType, long sendObjectNumber, long sendObjectIndex, long totalSize, long offset,
                byte[] objectData, long objStatus, long progress) {
            this.objectIdType = objectIdType;
            this.sendObjectNumber = sendObjectNumber;
            this.sendObjectIndex = sendObjectIndex;
            this.totalSize = totalSize;
            this.offset = offset;
            this.objectData = objectData;
            this.objStatus = objStatus;
            this.progress = progress;
        }

        public ObjectIDType getObjectIDType() {
            return objectIdType;
        }

        public long getSendObjectNumber() {
            return sendObjectNumber;
        }

        public long getSendObjectIndex() {
            return sendObjectIndex;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public long getOffset() {
            return offset;
        }

        public long getSendSize() {
            return objectData != null ? objectData.length : 0;
        }

        public byte[] getObjectData() {
            return objectData;
        }

        public long getObjStatus() {
            return objStatus;
        }

        public long getProgress() {
            return progress;
        }
    }

    public static class SendObjectInformation {
        private final ObjectIDType objectIdType;
        private final long sendObjectNumber;
        private final long sendObjectIndex;
        private final long approxDataSize;
        private final Resolution resolution;
        private final byte[] thumbnailData;

        public SendObjectInformation(ObjectIDType objectIdType, long sendObjectNumber, long sendObjectIndex, long approxDataSize,
                Resolution resolution, byte[] thumbnailData) {
            this.objectIdType = objectIdType;
            this.sendObjectNumber = sendObjectNumber;
            this.sendObjectIndex = sendObjectIndex;
            this.approxDataSize = approxDataSize;
            this.resolution = resolution;
            this.thumbnailData = thumbnailData;
        }

        public ObjectIDType getObjectIDType() {
            return objectIdType;
        }

        public long getSendObjectNumber() {
            return sendObjectNumber;
        }

        public long getSendObjectIndex() {
            return sendObjectIndex;
        }

        public long getApproxDataSize() {
            return approxDataSize;
        }

        public Resolution getResolution() {
            return resolution;
        }

        public byte[] getThumbnailData() {
            return thumbnailData;
        }

        public long getThumbnailSize() {
            return thumbnailData != null ? thumbnailData.length : 0;
        }
    }

    public static class Version {
        private final long majorVersion;
        private final long minorVersion;

        public Version(long majorVersion, long minorVersion) {
            this.majorVersion = majorVersion;
            this.minorVersion = minorVersion;
        }

        public long getMajorVersion() {
            return majorVersion;
        }

        public long getMinorVersion() {
            return minorVersion;
        }
    }

    public static class UsecaseInformation {
        private final String name;
        private final Version version;
        private final long status;

        public UsecaseInformation(String name, long majorVersion, long minorVersion, long status) {
            this.name = name;
            this.version = new Version(majorVersion, minorVersion);
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public Version getVersion() {
            return version;
        }

        public long getStatus() {
            return status;
        }
    }
}
