/*
 * The single creation mode offered, carrying the number given to the native parser.
 */
package xmp;

/**
 * How CFParser.create opens the file it writes; ref is the value handed to the native parser.
 */
public enum CreateMode {
    CreateAlways(1);

    public final int ref;

    CreateMode(int ref) {
        this.ref = ref;
    }
}
