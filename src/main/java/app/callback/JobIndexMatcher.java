/*
 * Tests one list index at a time against a stored argument, so the stream yields the first
 * matching index. Objects.equals lets null names or paths match each other instead of throwing.
 */
package app.callback;

import java.util.List;
import java.util.Objects;
import java.util.function.IntPredicate;

/**
 * Index test over a list, for IntStream.range(0, list.size()).filter(...).findFirst(): kind 0
 * matches the upload setting whose preset name (path) is the given string, kind 1 the setting with
 * the same folder name (name) as the given FileEntry, kind 2 the list element equal to the given
 * transfer job.
 */
public final class JobIndexMatcher implements IntPredicate {
    public final List list;
    public final Object arg;
    public final int kind;

    public JobIndexMatcher(List list, Object arg, int kind) {
        this.list = list;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public final boolean test(int index) {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 cast the list element to FileEntry, and kind 1 casts the argument
                // as well. Other types throw ClassCastException.
                return Objects.equals(((FileEntry) this.list.get(index)).path, (String) this.arg);
            case 1:
                return Objects.equals(((FileEntry) this.list.get(index)).name, ((FileEntry) this.arg).name);
            default:
                // Every kind other than 0 and 1 uses plain equality, not only kind 2.
                return Objects.equals(this.list.get(index), this.arg);
        }
    }
}
