/*
 * Yields a WelraNexSetting's enabledOrder as the int key for sorting.
 */
package welranex;

import java.util.function.ToIntFunction;

public class OrderKeyExtractor implements ToIntFunction {
    public final int applyAsInt(Object obj) {
        return ((WelraNexSetting) obj).enabledOrder;
    }
}
