/*
 * Turns a pick or a close in the preset list into the activity's result and then ends the
 * activity; kind only chooses the extra's key.
 */
package jp.co.fenrovex.ic.cameraconnect.metadata.base;

import android.app.Activity;
import android.content.Intent;

import app.metadata.preset.PresetSelectionListener;
import app.selvivel.SelviVelCallback;

/**
 * The preset list activity's answer to a pick, made as (activity, kind): kind 0 for an IPTC preset,
 * 1 for a caption template. A pick returns its name as the activity's result (RESULT_OK); closing
 * the list returns RESULT_CANCELED.
 */
public final class PresetSelectionCallback implements PresetSelectionListener, SelviVelCallback {
    public static final String KEY_IPTC_PRESET_NAME = "INTENT_RESULT_KEY_IPTC_PRESET_NAME";
    public static final String KEY_CAPTION_TEMPLATE_NAME = "INTENT_RESULT_KEY_CAPTION_TEMPLATE_NAME";

    public final Activity activity;
    public final int kind;

    public PresetSelectionCallback(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onPresetSelected(String name) {
        Intent result = new Intent();
        // Any kind other than 0 uses the caption template key, and the name is put even when it is
        // null.
        result.putExtra(this.kind == 0 ? KEY_IPTC_PRESET_NAME : KEY_CAPTION_TEMPLATE_NAME, name);
        // The result is set before finish so that it is the one delivered to the caller.
        this.activity.setResult(Activity.RESULT_OK, result);
        this.activity.finish();
    }

    @Override
    public void onPresetListClosed() {
        // No data intent is sent on close, so the caller sees neither key.
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
