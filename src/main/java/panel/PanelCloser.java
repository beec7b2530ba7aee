/*
 * Callback that closes a panel, given the state it is in.
 */
package panel;

/**
 * Closes a camera panel in the given state.
 */
public interface PanelCloser {
    void close(int panelState);
}
