package app.camera;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 設定一覧のitem
 */
public final class SettingListItem {

    /**
     * セクション
     */
    public static final int TYPE_SECTION  = 1;
    /**
     * アイテム
     */
    public static final int TYPE_ITEM     = 2;
    /**
     * カメラアプリバージョン情報アイテム
     */
    public static final int TYPE_APP_INFO = 3;

    /**
     * 無効(アルファ)
     */
    public static final int STATUS_ALPHA_DISABLE = 3;


    /** セクション種別 */
    public final int type;
	/** 項目の値 */
	public final int value;
	/** 表示テキスト */
	public final String text;
	/** 詳細テキスト(null/空の場合はテキストのみ表示とする) */
	public String detail = "";
	/** 状態（3=無効(アイテムグレーアウト)） */
	public int status;

    /** アイコン */
    public int iconRes = 0;
	/** テキスト色 */
	public int textColorRes = 0;

	/** 画面密度 */
	public final float density;
	/** 詳細テキストの終端マージン(dp) */
	public float marginScale = 16.0f;

	/** 選択時の背景 */
	public int selectionBgRes = 0;

    /** 「もっと見る」アイコンの表示フラグ */
    public int moreIconVisibility = View.GONE;
    /** 「外部リンク」アイコンの表示フラグ */
    public int outerLinkVisibility = View.GONE;

    /** 「information」アイコンボタンの表示フラグ */
    public int infoVisibility = View.GONE;


	/**
	 * コンストラクタ
	 * @param type
	 * @param value
	 * @param text
	 */
	public SettingListItem(int type, int value, String text, Context ctx) {
		// Status defaults to 1 (enabled); only STATUS_ALPHA_DISABLE (3) greys the row out.
		this.type = type;
		this.value = value;
		this.text = text;
		status = 1;
		Resources res = ctx.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// Density is fixed at construction and multiplies marginScale in dp, e.g. 16dp at density
		// 2.0 gives a 32px margin end.
		density = dm.density;
	}

	/**
	 * コンストラクタ
	 *
	 * @param type
	 * @param value
	 * @param text
	 * @param status
	 */
	public SettingListItem(int type, int value, String text, int status, Context ctx) {
		// Delegates first so status overrides the default 1 set by the base constructor.
		this(type, value, text, ctx);
		this.status = status;
	}
}
