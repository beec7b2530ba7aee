/*
 * Compares file names with compareToIgnoreCase, so "b.txt" sorts after "A.txt" and names that
 * differ only in case compare equal.
 */
package sorting;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files, made with a kind: kind 4 lists the preset files by name, ignoring case.
 */
public final class KindComparator implements Comparator<File> {
    public final int kind;

    public KindComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(File a, File b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
