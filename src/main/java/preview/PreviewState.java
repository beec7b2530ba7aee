/*
 * Base record of a preview's last state and flag; subclasses override apply to redraw.
 */
package preview;

/**
 * The last state and flag shown by a preview; apply shows a change of either.
 */
public class PreviewState {
    public int lastState = 0;
    public int lastFlag = 0;

    /**
     * Shows the current state and flag; a preview that has nothing to redraw does nothing.
     */
    public void apply() {
    }
}
