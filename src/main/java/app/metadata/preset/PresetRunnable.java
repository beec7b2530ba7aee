package app.metadata.preset;

import java.util.Locale;

import app.camera.AlertDialogHelper;

import jp.co.fenrovex.ic.ctp.R;

/**
 * Runnable for preset operations on the UI thread.<br>
 * This class opens the preset detail view, as a new copy or for the existing preset, depending on the action.<br>
 * UIスレッドでプリセット操作を実行するRunnable。<br>
 * アクションに応じて、新規コピーまたは既存プリセットとして詳細ビューを表示。<br>
 */
public final class PresetRunnable implements Runnable {
    public final MultiModeListAdapter owner;
    public final PresetItem preset;
    public final int action;

    /**
     * Constructor.<br>
     * Initializes the runnable with the parent list and preset item.<br>
     * コンストラクタ。<br>
     * 親リストとプリセットでRunnableを初期化。<br>
     *
     * @param owner The parent MultiModeListAdapter
     * @param preset The preset item
     * @param action The action type
     */
    public PresetRunnable(MultiModeListAdapter owner, PresetItem preset, int action) {
        super();
        this.action = action;
        this.owner = owner;
        this.preset = preset;
    }
    @Override
    public void run() {
        switch(this.action){
            case 0:
                // Open the preset detail as a new copy
                IptcPresetView presetView = (IptcPresetView)owner.owner;
                // A copy adds a preset, so it checks the same 1000-item cap as the add button;
                // editing an existing one (action 1) skips it.
                if (presetView.presets.size() + 1 > 1000) {
                    String errorMsg = presetView.getResources().getString(R.string.str_iptc_preset_max_list_error);
                    // Locale.US fixes the number format of the limit shown in the message.
                    errorMsg = String.format(Locale.US, errorMsg, Integer.valueOf(1000));
                    // Error dialog display
                    AlertDialogHelper alertDialog = new AlertDialogHelper(null);
                    alertDialog.show(presetView.getContext(), 1, null, null, errorMsg, R.string.str_common_ok, 0, true, false);
                    alertDialog.showDialog();
                    return;
                }
                IptcPresetView.showDetail(presetView, preset, true, presetView.presets);
                break;
            case 1:
            // Unknown actions open the existing preset for editing, without the cap check.
            default:
                // Open the preset detail for the existing preset
                IptcPresetView presetView0 = (IptcPresetView)owner.owner;
                IptcPresetView.showDetail(presetView0, preset, false,  presetView0.presets);
                break;
        }
    }
}
