/*
 * Compares files by name with case-sensitive String.compareTo, so numeric names sort as text:
 * "100" comes before "99". Time-named folders keep creation order only while their names have
 * equal length.
 */
package sorting;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files; kind 11 orders them by name, so preset folders named by their creation time in
 * milliseconds come in the order they were made.
 */
public final class FileComparator implements Comparator<File> {
    public final int kind;

    public FileComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(File first, File second) {
        return first.getName().compareTo(second.getName());
    }
}
