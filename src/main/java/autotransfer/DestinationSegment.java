/*
 * Values are looked up from radio button ids through the auto transfer screen's
 * radioIdToSegmentMap.
 */
package autotransfer;

/**
 * Where the auto transfer sends the images: to the servers of the transfer settings, or to a
 * folder of the smartphone.
 */
public enum DestinationSegment {
    SEGMENT_SERVER,
    SEGMENT_SMARTPHONE
}
