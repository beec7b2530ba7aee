package events;

/**
 * What a press event of a clickable part is about (handed on by androidx.camera.lifecycle.i).
 */
public interface ButtonClickListener {
}
