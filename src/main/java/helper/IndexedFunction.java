/*
 * Maps a value by the rule that its kind selects; kinds other than 4 return the value unchanged.
 */
package helper;

import java.util.function.Function;

/**
 * Function that the obfuscator merged from small lambdas: kind picks what it computes.
 * <ul>
 *   <li>4: the name of a transfer history file from its base name (the daily "yyyyMMdd.log")</li>
 * </ul>
 */
public final class IndexedFunction implements Function {
    public final int kind;

    public IndexedFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        switch (this.kind) {
            case 4:
                // The value is joined as a string: "20240101" becomes "20240101.log".
                return value + ".log";
            default:
                return value;
        }
    }
}
