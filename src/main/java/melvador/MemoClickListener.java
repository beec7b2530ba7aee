/*
 * Click handler for the memo view's buttons, with the action chosen by mWhat: 0 toggles recording
 * and any other value closes the view. To start recording, it creates a WavRecorder and stores it
 * in the manager. It moves an existing memo file to a temp file in the cache, or creates a new
 * temp file with a WAV header. It then starts an 8 kHz mono 8-bit AudioRecord whose periodic
 * notifications feed RecordPositionListener. On success the memo is added to the manager's list
 * and the start-state UI is posted; otherwise the view is stopped and a microphone permission
 * dialog is shown.
 */
package melvador;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.View;

import app.camera.AlertDialogHelper;
import browser.ImageBrowser;
import app.galvivik.AnalyticsTracker;

import com.fenrovex.eos.EosItem;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.concurrent.Executors;

import jp.co.fenrovex.ic.ctp.R;

public final class MemoClickListener implements View.OnClickListener {

	//コンストラクタ
	public MemoClickListener(MelvaDorView melvaDorView, int what) {
		this.mWhat = what;
		this.mMelvaDorView = melvaDorView;
	}


	//ボタンタップイベント
	@Override
	public void onClick(View v) {

		switch (mWhat) {
		case 0:
			MelvaDorManager melvaDorMng = MelvaDorManager.INSTANCE;

			//  レコーディング中であれば停止のみ、それ以外は録音処理
			if ((melvaDorMng.recorder != null) && (melvaDorMng.recorder.isRecording())) {
				// A running recording is only stopped; no new one starts on the same tap.
				mMelvaDorView.stopMelvaDor();

			} else if (mMelvaDorView.imageItem != null && mMelvaDorView.currentMemo != null) {
				MelvaDorItem currentItem = mMelvaDorView.currentMemo;
				boolean isRecording = false;

				if (melvaDorMng.recorder != null && melvaDorMng.recorder.isRecording()) {
					// 実行中は何もしない
				} else {
					// 録音処理
					File currentMemo = new File(currentItem.filePath);
					WavRecorder recorder = new WavRecorder();
					// Stored before setup finishes, so after a failed setup the manager holds this
					// recorder in a non-recording state.
					melvaDorMng.recorder = recorder;
					String memoPath = currentMemo.getAbsolutePath();
					// Every break out of this block leaves isRecording false, which leads to the
					// stop and dialog path below.
					init: {
						if (!recorder.isRecording()) {
							recorder.outputFile = new File(memoPath);
							File cacheDir = MelvaDorManager.getCacheDir();
							// A fixed temp name is used, and any leftover file is deleted first so
							// createNewFile can succeed.
							recorder.tempFile = new File(cacheDir, "temp_melvador.wav");
							if (recorder.tempFile.exists()) {
								recorder.tempFile.delete();
							}
							try {
								if (!recorder.outputFile.exists()) {
									// 新規ファイルを作成してヘッダーを書き込む
									if (!recorder.tempFile.createNewFile()) {
										break init;
									}
									recorder.writer = new RandomAccessFile(recorder.tempFile, "rw");
									// Writes a 44-byte header with zeroed size fields and records
									// their offsets.
									if (!recorder.writeWavHeader()) {
										break init;
									}
								} else {
									// 既存ファイルはヘッダーを確認して末尾から追記する
									if (!recorder.outputFile.renameTo(recorder.tempFile)) {
										break init;
									}
									recorder.writer = new RandomAccessFile(recorder.tempFile, "rw");
									try {
										recorder.writer.seek(0);
										byte[] tag = new byte[4];
										recorder.writer.read(tag);
										// The moved file must begin with the RIFF tag, or setup
										// aborts.
										if (!Arrays.equals(recorder.riffTag, tag)) {
											break init;
										}
										// These offsets, 4 for the RIFF size field and 40 for the
										// data size field, match what writeWavHeader records on a
										// new file.
										recorder.startLength = recorder.riffTag.length;
										recorder.dataStart = 40;
										// Writing continues at the end, so new samples are
										// appended after the existing ones.
										recorder.writer.seek(recorder.writer.length());
									} catch (IOException e) {
										e.printStackTrace();
										break init;
									}
								}
								// Single-threaded, so write tasks and the stop task run in
								// submission order.
								recorder.executor = Executors.newSingleThreadScheduledExecutor();
								recorder.bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_8BIT);
								// The format matches the header: 8000 Hz, mono, 8-bit PCM.
								recorder.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_8BIT, recorder.bufferSize);
								recorder.buffer = new byte[recorder.bufferSize];
								// With 8-bit mono one frame is one byte, so a notification fires
								// once per buffer of samples.
								recorder.recorder.setPositionNotificationPeriod(recorder.bufferSize);
								recorder.recorder.setRecordPositionUpdateListener(new RecordPositionListener(recorder));
								recorder.recorder.startRecording();
								recorder.recorder.read(recorder.buffer, 0, recorder.bufferSize);
								// Reached only if no IOException was thrown above.
								isRecording = true;
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					if (isRecording) {
						EosItem imgItem = ImageBrowser.INSTANCE.currentItem;
						// MelvaDorItem defines no equals, so this checks for the same instance.
						if (!melvaDorMng.memos.contains(currentItem)) {
							synchronized (melvaDorMng.memos) {
								melvaDorMng.memos.add(currentItem);
							}
						}
					} else {
						melvaDorMng.stopRecording(null);
					}
				}

				if (isRecording) {									// 録音処理を開始した場合
					// Mode 1 switches to the stop icon and starts the one-second timer.
					mMelvaDorView.activity.runOnUiThread(new MemoUiTask(mMelvaDorView, 1));
					AnalyticsTracker.INSTANCE.logEvent("ctp_single_rec_voice_memo");
				} else {
					// Resets the timer and button even though nothing was recorded.
					mMelvaDorView.stopMelvaDor();

					// 録音を開始できなかった場合はマイク権限のメッセージを表示する
					String message = mMelvaDorView.getResources().getString(R.string.str_common_permission_record_android);
					AlertDialogHelper dialogHelper = new AlertDialogHelper(null);
					dialogHelper.show(mMelvaDorView.getContext(), 1,
									   null, null,
									   message,
									   R.string.str_common_ok, 0, true, false);
					dialogHelper.showDialog();
				}
			}
			break;

		default:
			// Any mode other than 0 closes the view.
			mMelvaDorView.closeMelvaDor();
		}
	}

	//public変数
	public final int 	mWhat;					//実行タイプ
	public final MelvaDorView mMelvaDorView;
}
