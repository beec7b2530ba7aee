package app.gallery;

/**
 * マーカーインタフェース
 */
public interface ActionMarker {
}
