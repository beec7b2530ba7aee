package app.metadata.preset;

/**
 * Listener interface for preset selection and list closing events.<br>
 * This interface is used to notify when a preset is selected or the preset list is closed.<br>
 * プリセットの選択やリストを閉じるイベントを通知するためのリスナーインターフェース。<br>
 * このインターフェースはプリセットが選択された場合やプリセットリストが閉じられた場合に使用されます。<br>
 */
public interface PresetSelectionListener {
    /**
     * Called when a preset is selected.<br>
     * プリセットが選択されたときに呼び出されます。<br>
     *
     * @param presetName The name of the selected preset
     */
    void onPresetSelected(String presetName);
    
    /**
     * Called when the preset list is closed.<br>
     * プリセットリストが閉じられたときに呼び出されます。<br>
     */
    void onPresetListClosed();
}
