/*
 * Mutable pair of a label and a ViewClickListener payload, both set directly by callers.
 */
package app.camera;

import app.gallery.ViewClickListener;

/**
 * ラベルと付随データを保持するクラス
 */
public final class SettingHolder {
    public String label;
	public ViewClickListener payload;
}
