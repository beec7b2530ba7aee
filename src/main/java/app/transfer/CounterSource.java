package app.transfer;

/**
 * Marks the object that the destination list asks for the items counted in a row.
 */
public interface CounterSource {
}
