/*
 * Serves three seek bars chosen by type: 0 is the upload JPEG quality on an UploadFileTypeView, 1
 * the share JPEG quality on a ShareSettingView, and any other value the transfer history retention
 * on a TransferHistorySettingView. While the user drags, the value text follows the bar. A pressed
 * thumb shows from touch start until release, and only on release is the value written to its
 * setting. The owner is cast by type, so an owner that does not match its type throws
 * ClassCastException.
 */
package app.callback;

import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.camera.AppSettings;
import app.share.ShareSettingView;
import app.tasks.TransferHistorySettingView;
import androidx.core.content.ContextCompat;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Seek bar listener for the JPEG quality and transfer history retention settings
 */
public final class SettingSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int type;
    public final ConstraintLayout owner;

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch(this.type) {
            case 0:
                // Only moves made by the user update the text, so programmatic setProgress calls
                // leave it unchanged.
                if (fromUser) {
                    TextView qualityText = ((UploadFileTypeView)this.owner).jpegQualityValueText;
                    String valueOf = String.valueOf(progress);
                    qualityText.setText(valueOf);
                }
                break;
            case 1:
                if (fromUser) {
                    TextView shareQualityText = ((ShareSettingView)this.owner).jpegQualityValueText;
                    String valueOfInt = String.valueOf(progress);
                    shareQualityText.setText(valueOfInt);
                }
                break;
            default:
                TransferHistorySettingView historyView = (TransferHistorySettingView)this.owner;
                if (fromUser) {
                    // The day text reads retentionSeekBar's progress rather than the progress
                    // argument. A value of 1 picks the singular string; 7 picks the plural string
                    // filled with 7.
                    int plural = historyView.retentionSeekBar.getProgress() == 1 ? R.string.str_transfer_history_auto_delete_day : R.string.str_transfer_history_auto_delete_days;
                    String daysString = historyView.getContext().getString(plural, historyView.retentionSeekBar.getProgress());
                    historyView.qualityValueText.setText(daysString);
                }
        }

    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        switch(this.type) {
            // The thumb is swapped on the bar the owner holds, not on the seekBar argument.
            case 0:
                ((UploadFileTypeView)this.owner).jpegQualitySeekBar.setThumb(ContextCompat.getDrawable(((UploadFileTypeView)this.owner).getContext(), R.drawable.ic_thumb_switch_pressed));
                break;
            case 1:
                ((ShareSettingView)this.owner).jpegQualitySeekBar.setThumb(ContextCompat.getDrawable(((ShareSettingView)this.owner).getContext(), R.drawable.ic_thumb_switch_pressed));
                break;
            default:
                ((TransferHistorySettingView)this.owner).retentionSeekBar.setThumb(ContextCompat.getDrawable(((TransferHistorySettingView)this.owner).getContext(), R.drawable.ic_thumb_switch_pressed));
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        UploadFileTypeView uploadView;
        int progress;
        switch(this.type) {
            case 0:
                progress = seekBar.getProgress();
                uploadView = (UploadFileTypeView)this.owner;
                // The quality is stored in the setting source before the listeners run, so both
                // see the new value. The change listener fires before the commit listener, and
                // each is skipped when null.
                uploadView.uploadSetting.source.jpegQuality = progress;
                uploadView.jpegQualitySeekBar.setThumb(ContextCompat.getDrawable(uploadView.getContext(), R.drawable.ic_thumb_switch_normal));

                if (uploadView.changeListener != null) {
                    uploadView.changeListener.onValueChanged();
                }

                if (uploadView.commitListener != null) {
                    uploadView.commitListener.onValueCommitted();
                }
                break;
            // The share quality is saved by submitShareSetting right after the thumb is reset to
            // normal.
            case 1:
                ((ShareSettingView)this.owner).shareSetting.settings.jpegQuality = seekBar.getProgress();
                ((ShareSettingView)this.owner).jpegQualitySeekBar.setThumb(ContextCompat.getDrawable(((ShareSettingView)this.owner).getContext(), R.drawable.ic_thumb_switch_normal));
                ((ShareSettingView)this.owner).submitShareSetting();
                break;
            default:
                progress = seekBar.getProgress();
                AppSettings settings = AppSettings.INSTANCE;
                SharedPreferences.Editor editor = settings.editor;
                // With no editor the retention is not persisted, but the thumb is still reset.
                // commit writes synchronously on the calling thread.
                if (editor != null) {
                    editor.putInt("TRANSFER_HISTORY_RETENTION_DAYS", progress);
                    settings.editor.commit();
                }

                ((TransferHistorySettingView)this.owner).retentionSeekBar.setThumb(ContextCompat.getDrawable(((TransferHistorySettingView)this.owner).getContext(), R.drawable.ic_thumb_switch_normal));
        }

    }

    public SettingSeekBarListener(ConstraintLayout owner, int type) {
        this.type = type;
        this.owner = owner;
    }
}
