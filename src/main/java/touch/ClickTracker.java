/*
 * Holds the time of the last tap and the quick-tap flag, both set by the touch handler before it
 * calls onTap, which subclasses implement.
 */
package touch;

/**
 * A view part that tells a quick second tap from a single one (app.callback.SettingTouchHandler
 * kind 2): the touch handler keeps the time of the last tap and whether the tap it reports came
 * within 300 ms of it.
 */
public abstract class ClickTracker {
    public long lastTapTime;
    public boolean quickTap;

    public abstract void onTap();
}
