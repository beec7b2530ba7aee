/*
 * Holds the JPEG transfer options of an upload setting: whether the JPEG options and resizing are
 * on, the quality and the resize value. Instances are compared by value.
 */
package app.callback;

import java.util.Objects;

public final class UploadSettingValues {
    public boolean jpegEnabled;
    public int jpegQuality;
    public boolean resizeEnabled;
    public int resizeValue;

    /**
     * Preset defaults: JPEG off at quality 95, and resize off at 2000.
     */
    public UploadSettingValues() {
        jpegEnabled = false;
        jpegQuality = 95;
        resizeEnabled = false;
        resizeValue = 2000;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only when the class matches and all four fields match; hashCode hashes the same
        // four fields, so equal objects share a hash.
        if (this == obj) {
            return true;
        }
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        UploadSettingValues uploadSettingValues = (UploadSettingValues)obj;
        return this.jpegEnabled == uploadSettingValues.jpegEnabled && 
                this.jpegQuality == uploadSettingValues.jpegQuality &&
                this.resizeEnabled == uploadSettingValues.resizeEnabled &&
                this.resizeValue == uploadSettingValues.resizeValue;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.jpegEnabled, this.jpegQuality, this.resizeEnabled, this.resizeValue);
    }

    // Leaves every value at its Java default instead of the preset defaults.
    public UploadSettingValues(int ignored) {}
}
