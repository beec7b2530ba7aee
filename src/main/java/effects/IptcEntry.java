package effects;

/**
 * Features asked of a set of use cases when CameraX checks whether they can be bound together.
 */
public interface IptcEntry {
}
