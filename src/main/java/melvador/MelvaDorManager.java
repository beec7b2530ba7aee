/*
 * Singleton that holds the in-app audio memo list and the current WAV recorder. It finds memos by
 * group id and object id, and matches camera memo items to recording items in the connected
 * camera's active database. It also builds memos from image items that have a paired audio item,
 * measures a saved memo's length with MediaPlayer, and stops the running recording. The memo list
 * is guarded by synchronizing on the list itself. The click listener replaces the recorder
 * reference each time a recording starts. The cache directory sits under the app base directory
 * and is created on demand.
 */
package melvador;

import android.media.MediaPlayer;

import app.analytics.AgreementCallback;
import app.camera.ImageItem;
import app.storage.AppPaths;

import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EOSItemDatabase;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

public final class MelvaDorManager {

	//=========================================================================
	// Singleton化
	//=========================================================================
	static public final MelvaDorManager INSTANCE = new MelvaDorManager();


	//=========================================================================
	// 変数
	//=========================================================================
	public	ArrayList	memos = new ArrayList();		// 保有しているオーディオメモ情報アイテム
	/**
	 * Replaced by the click handler at the start of each recording and not cleared here, so
	 * callers check isRecording before using it.
	 */
	public	WavRecorder	recorder = null;				// WAVレコーダーの参照


	//=========================================================================
	// アプリ内オーディオメモ制御
	//=========================================================================

	// 指定したファイルから削除
	public	static void	deleteRecursively(File file) {
		// 再帰的にすべて削除する。
		if (file.isDirectory()) {
			// listFiles returns null when the path can't be listed, so that case just skips to
			// deleting the directory itself.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
			// Children go first because File.delete fails on a non-empty directory; delete results
			// are ignored.
			file.delete();
		} else {
			file.delete();
		}
	}

	// アプリ内のオーディオメモ保存用キャッシュをクリア
	public	void	clearCache() {
		// オーディオメモ情報をクリア
		synchronized (memos) {
			// Locked on the list itself, the same lock used when memos are added.
			memos.clear();
		}

		// キャッシュも削除
		File cacheDir = getCacheDir();
		if (cacheDir.exists()) {
			deleteRecursively(cacheDir);
		}
	}

	// カメラ上のオーディオメモアイテムに対応する録音アイテムを検索
	public	static EosItem	findRecordingItem(EosItem item) {
		// Only items of kind 2 are looked up; any other kind gives null.
		if (item.itemKind != 2) {
			return null;
		}

		// A connected camera with an open session is required, otherwise the result is null.
		EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
		if (camera == null || !camera.sessionOpen) {
			return null;
		}

		EOSItemDatabase database = camera.getActiveItemDatabase();
		if (database == null) {
			return null;
		}

		// 録音ファイルはGroupIdがimage itemと同じで、ルートハンドルに属するもの
		EosItem result = null;
		// The database item list is locked while it is scanned.
		synchronized (database.items) {
			for (EosItem child : (LinkedList<EosItem>) database.items) {
				// A match needs kind 4, the same group id as the memo item, and an info handle
				// equal to the volume's root handle; the first match wins.
				if (child.itemKind == 4 && child.groupId == item.groupId &&
						child.getInfoHandle() == database.volume.handle) {
					result = child;
					break;
				}
			}
		}

		if (result != null) {
			// The found item is changed in place before it is returned.
			result.unusedIndex = 8;
		}

		return result;
	}

	// アプリ内オーディオメモアイテムからカメラ上のオーディオメモアイテムに対応するアイテムを検索
	public MelvaDorItem	findMemo(EosItem item) {
		if (item == null) {
			return null;
		}

		// currentObjectId + GroupId でアイテムを検索
		MelvaDorItem result = null;
		synchronized (memos) {
			for (MelvaDorItem memo : (ArrayList<MelvaDorItem>) memos) {
				// memoId is a String and groupId is compared through String.valueOf, so a group id
				// of 12 matches memoId "12"; capturedAt must also equal currentObjectId.
				if (Objects.equals(memo.memoId, String.valueOf(item.groupId)) &&
						memo.capturedAt == item.currentObjectId) {
					result = memo;
					break;
				}
			}
		}

		return result;
	}

	// 画像に対応するオーディオメモの生成
	public	static MelvaDorItem	createMemo(ImageItem imageItem, boolean file) {
		// オーディオメモ情報が無ければ生成しない
		ImageItem audioItem = imageItem.pairedItem;
		// An image with no paired item has no audio memo.
		if (audioItem == null) {
			return null;
		}

		// ダウンロード済みファイルのオーディオメモ情報を生成するかだけ確認する
		if (file && !audioItem.available) {
			return null;
		}

		// オーディオメモ情報を構築
		return	new MelvaDorItem(imageItem.fileId, imageItem.imageId, audioItem.getFilePath(), audioItem.fileName);
	}

	// 音声メモ・キャッシュディレクトリを返す
	static public	File	getCacheDir() {
		// mkdirs result is ignored, so the returned directory may still be missing if creation
		// failed.
		File cacheDir = new File(AppPaths.getBaseDir(), "CMelvaDorCache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		return cacheDir;
	}

	// 保存済みのメモの秒数取得
	static public	int		getDurationSeconds(MelvaDorItem memo) {
		int	duration = 0;
		File	audioFIle = new File(memo.filePath);

		if (audioFIle.exists()) {
			// A new MediaPlayer is created on each call.
			MediaPlayer mediaPlayer = new MediaPlayer();

			try {
				mediaPlayer.setDataSource(audioFIle.getAbsolutePath());
				mediaPlayer.prepare();
				duration = mediaPlayer.getDuration();
				mediaPlayer.release();
			} catch (IOException e) {
				// A read or prepare failure yields 0 seconds, unlike the -1 returned for a missing
				// file.
				duration = 0;
			}

			// Integer division truncates first, so 4999 ms becomes 4 and the rounding step leaves
			// it at 4.
			return BigDecimal.valueOf(duration/1000).setScale(0, RoundingMode.HALF_UP).intValue();
		}

		// file not found.
		return -1;
	}

	// 録音を停止
	public	void	stopRecording(AgreementCallback callback) {
		// Does nothing when no recorder exists or it is not recording.
		if (recorder != null && recorder.isRecording()) {
			// 録音完了時の処理をセット
			if (callback != null) {
				// A null callback keeps whatever callback the recorder already holds.
				recorder.callback = callback;
			}

			// 録音を停止
			if (recorder.isRecording()) {
				recorder.recorder.stop();
				recorder.recorder.release();
				// The executor is single-threaded, so this follow-up runs after every
				// sample-writing task queued before it.
				recorder.executor.submit(new androidx.fragment.app.f_2(26, recorder));
			}
		}
	}
}
