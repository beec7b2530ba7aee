/*
 * Values come from radio button ids through radioIdToSlotMap and are the keys of slotCameraMap,
 * which picks the camera.
 */
package autotransfer;

/**
 * The card slot of the camera that the auto transfer watches.
 */
public enum SlotSegment {
    SEGMENT_SLOT_1,
    SEGMENT_SLOT_2
}
