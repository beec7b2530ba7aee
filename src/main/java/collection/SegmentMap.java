package collection;

import java.util.HashMap;

/**
 * Map from a setting value or view id to the segment of a selector that stands for it; a key
 * that was not put maps to null.
 */
public final class SegmentMap<K, V> extends HashMap<K, V> {
}
