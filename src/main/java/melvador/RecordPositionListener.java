/*
 * On each AudioRecord periodic notification, reads one buffer of samples into the recorder's
 * shared buffer. While recording continues, it submits a task holding that buffer to the
 * recorder's single-thread executor.
 */
package melvador;

import android.media.AudioRecord;

import app.task.TaskRunnable;

public final class RecordPositionListener implements AudioRecord.OnRecordPositionUpdateListener {
	public final	WavRecorder		recorder;

	public	RecordPositionListener(WavRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void onMarkerReached(AudioRecord recorder) {
	}

	@Override
	public void onPeriodicNotification(AudioRecord recorder) {
		this.recorder.recorder.read(this.recorder.buffer, 0, this.recorder.bufferSize);

		// WAV出力タスクを投入
		if (this.recorder.isRecording()) {
			this.recorder.executor.submit(new TaskRunnable(this.recorder, this.recorder.buffer));
		}
	}
}
