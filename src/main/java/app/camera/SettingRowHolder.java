/*
 * Groups the five views of one setting row in final fields set by the constructor, so code that
 * updates the row's name and file-type icons reaches them through one object that always points at
 * the same views.
 */
package app.camera;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one transfer setting row: its layout, the setting's name and the icons of the file
 * types it sends (JPG, MP4, WAV).
 */
public final class SettingRowHolder {
    public final LinearLayout layout;
    public final TextView name;
    public final ImageView jpgIcon;
    public final ImageView mp4Icon;
    public final ImageView wavIcon;

    public SettingRowHolder(LinearLayout layout, TextView name, ImageView jpgIcon, ImageView mp4Icon, ImageView wavIcon) {
        this.layout = layout;
        this.name = name;
        this.jpgIcon = jpgIcon;
        this.mp4Icon = mp4Icon;
        this.wavIcon = wavIcon;
    }
}
