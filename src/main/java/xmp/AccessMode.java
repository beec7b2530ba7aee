/*
 * The single access mode offered, carrying the number given to the native parser.
 */
package xmp;

/**
 * The access CFParser.create asks for; ref is the value handed to the native parser.
 */
public enum AccessMode {
    Write(1);

    public final int ref;

    AccessMode(int ref) {
        this.ref = ref;
    }
}
