package collection;

import java.util.LinkedHashMap;

/**
 * Map from a view id to the value that view stands for, kept in the order the entries were put.
 */
public final class RatingIconMap extends LinkedHashMap {
}
