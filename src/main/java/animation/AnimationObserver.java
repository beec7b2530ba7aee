package animation;

/**
 * Marks an object that watches an animation and reports it on (AnimatorBridge).
 */
public interface AnimationObserver {
}
