package callback;

/**
 * Marks the SettingType roles that a settings view keeps as its listener (the metadata settings'
 * register button of MIXAppSettingView); no method is called through it.
 */
public interface ShareListener {
}
