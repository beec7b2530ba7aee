/*
 * Static helper that writes SQL placeholder lists into a caller's StringBuilder.
 */
package sql;

/**
 * Pieces of SQL text built at run time.
 */
public final class QueryUtil {

    private QueryUtil() {
    }

    /** Appends count parameter marks separated by commas: 3 gives "?,?,?". */
    public static void appendPlaceholders(int count, StringBuilder builder) {
        // A count of 0 or less appends nothing. A comma goes only between marks, so count 1 gives
        // "?" with no trailing comma.
        for (int i = 0; i < count; i++) {
            builder.append('?');
            if (i < count - 1) {
                builder.append(',');
            }
        }
    }
}
