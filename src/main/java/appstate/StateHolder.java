/*
 * Holds one process-wide StateHolder in a static field, with kind fixed per instance.
 */
package appstate;

/**
 * Process-wide state of the top screen, created once the start-up checks have run; kind tells which
 * state it holds.
 */
public final class StateHolder {
    /**
     * Nothing in this class assigns it, so readers must expect null.
     */
    public static StateHolder instance = null;

    public final int kind;

    public StateHolder(int kind) {
        this.kind = kind;
    }
}
