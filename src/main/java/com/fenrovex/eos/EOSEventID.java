package com.fenrovex.eos;

/**
 * The events that EventDispatcher hands to the listeners, each with the id that the SDK layer puts
 * in CameraEventAction.param (the event data is CameraEventAction.target). of(param) gives the
 * event of a dispatched action, or null for ids that have no name here.
 */
public enum EOSEventID {
    /** EOS_CORE_EVENT; data: the list of detected cameras (ArrayList of HashMap). */
    EOS_EVENT_CAMERA_DETECTED(1),
    /** EOS_CORE_EVENT; data: the connected EOSCamera. */
    EOS_EVENT_CAMERA_CONNECTED(2),
    /** EOS_CORE_EVENT; data: the EOSCamera that was disconnected. */
    EOS_EVENT_CAMERA_DISCONNECTED(3),
    /** EOS_CORE_EVENT; data: the UsbDevice of a camera found while USB is enabled. */
    EOS_EVENT_USB_CAMERA_FOUND(4),
    /** EOS_CORE_EVENT; data: the UsbDevice that was attached. */
    EOS_EVENT_USB_DEVICE_ATTACHED(5),
    /** EOS_CORE_EVENT; data: the UsbDevice that was detached. */
    EOS_EVENT_USB_DEVICE_DETACHED(6),
    /** data: the CameraResult of a command that failed. */
    EOS_EVENT_CAMERA_ERROR(34),
    /** data: the camera's new display state (Integer). */
    EOS_EVENT_DISPSTATE_CHANGED(35),
    /** data: the Response of the property. */
    EOS_EVENT_PROPERTY_CHANGED(38),
    /** data: the Response of the property, with its allowed values (children). */
    EOS_EVENT_PROPERTY_DESC_CHANGED(39),
    /** data: the EosItem whose content (thumbnail, rating) changed. */
    EOS_EVENT_ITEM_CONTENT_CHANGED(40),
    /** data: the EosItem whose attribute (protection) changed. */
    EOS_EVENT_ITEM_ATTRIBUTE_CHANGED(41),
    /** data: the EosItem that the camera added. */
    EOS_EVENT_ITEM_ADDED(42),
    /** data: the EosItem that left the camera. */
    EOS_EVENT_ITEM_REMOVED(43),
    /** data: the VolumeHandle of a card that was inserted. */
    EOS_EVENT_STORAGE_ADDED(51),
    /** data: the VolumeHandle of a card that was removed. */
    EOS_EVENT_STORAGE_REMOVED(52),
    /** data: the EOSItemDatabase of a card whose items were read (after a load or a format; the
     * image lists rebuild on it). */
    EOS_EVENT_STORAGE_FORMATED(53),
    /** data: the EOSItemDatabase that now shows another volume. */
    EOS_EVENT_DATABASE_TARGET_CHANGED(55),
    /** data: HashMap with EOS_ITEM_DATABASE (EOSItemDatabase) and EOS_CHANGE_INFO (Integer). */
    EOS_EVENT_ITEM_DATABASE_CHANGED(56),
    /** data: a live-view frame holder. */
    EOS_EVENT_EVF_DATA_CHANGED(57),
    /** data: the ItemThumbnail (item and thumbnail bitmap). */
    EOS_EVENT_DOWNLOAD_THUMBNAIL(60),
    /** data: the EosItem whose image file was written (its path is the item's name). */
    EOS_EVENT_DOWNLOAD_IMAGE(59),
    /** data: the item of a wireless camera's transcode in progress. */
    EOS_EVENT_TRANSCODE_PROGRESS(61);

    public final int id;

    EOSEventID(int id) {
        this.id = id;
    }

    public static EOSEventID of(int id) {
        for (EOSEventID type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
