/*
 * Pairs the chosen share attachments with the upload settings and compares by value. Two instances
 * are equal when both fields are equal, nulls included, and hashCode mixes the same two fields.
 */
package app.share;

import app.callback.UploadSettingValues;

import java.util.EnumSet;
import java.util.Objects;

public final class ShareSetting {
    public EnumSet attachments;
    public UploadSettingValues settings;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ShareSetting.class != obj.getClass()) {
            return false;
        }
        EnumSet<ShareAttachment> enumSet = this.attachments;
        EnumSet<ShareAttachment> enumSet2 = ((ShareSetting) obj).attachments;
        return Objects.equals(enumSet, enumSet2) && Objects.equals(this.settings, ((ShareSetting) obj).settings);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.attachments, this.settings);
    }
}
