/*
 * Receives clickable-part events; click, long click and press name the part, while release and
 * cancel carry nothing.
 */
package events;

/**
 * Told what happened to a clickable part: a click, long click, press, release or cancel.
 */
public interface CameraEventListener {
    void onClick(ButtonClickListener button);

    void onLongClick(ButtonClickListener button);

    void onPress(ButtonClickListener button);

    void onRelease();

    void onCancel();
}
