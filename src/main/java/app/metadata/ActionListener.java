/*
 * Implemented by ActionHandler, which ignores a null name.
 */
package app.metadata;

/**
 * Told the name picked in a preset or caption template list.
 */
public interface ActionListener {
    void onSelected(String name);
}
