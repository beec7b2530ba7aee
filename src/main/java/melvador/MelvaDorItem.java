package melvador;

import java.util.Date;
import java.util.TimeZone;

public final class MelvaDorItem {

	//=========================================================================
	// オーディオメモ情報
	//=========================================================================
	public MelvaDorItem(String memoId, int index, String memoFilePath, String imgItemTitle) {
		filePath = memoFilePath;
		this.memoId = memoId;
		capturedAt = index;
		ownersImage = imgItemTitle;
	}
	
	public	String		filePath = null;
	public	String		memoId = null;
	/**
	 * Compared with DirectoryItem.currentObjectId in findMemo, together with memoId.
	 */
	public	int			capturedAt = 0;	// 画像アイテムのcurrentObjectIdと一致
	public	String		ownersImage = null;	// 記録されている画像アイテムの名称
	/**
	 * Set when the object is built, not when the audio was recorded.
	 */
	public	final Date	createdAt = new Date();
	

	//=========================================================================
	// [public]	getLocalDate:		UTCの日付を端末設定のタイムゾーンの表示形式に変換する
	//=========================================================================
	public	Date		getLocalDate() {
		// Adds the zone's offset in effect at the creation instant, including DST only when it
		// applies, so a +9h zone with no DST yields createdAt + 9h.
		return new Date(createdAt.getTime() + TimeZone.getDefault().getOffset(createdAt.getTime()));
	}
}
