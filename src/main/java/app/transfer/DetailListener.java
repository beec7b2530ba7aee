package app.transfer;

/**
 * Marks the object that a tapped row of the destination list reports to.
 */
public interface DetailListener {
}
