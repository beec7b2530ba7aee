/*
 * Names the two attachment kinds, each with its own flag value.
 */
package app.share;

public enum ShareAttachment {
    ATTACH_AUDIO(1),
    ATTACH_MELTEFEN(2);

    public final long flag;

    ShareAttachment(long flag) {
        this.flag = flag;
    }
}
