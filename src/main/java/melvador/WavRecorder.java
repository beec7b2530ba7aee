/*
 * Holds the state of one WAV recording: the AudioRecord, shared byte buffer, executor, temp and
 * output files, file writer, completion callback, and the offsets of the RIFF and data size
 * fields. writeWavHeader writes a 44-byte header for 8 kHz mono 8-bit PCM with zeroed size fields
 * and stores those field offsets. isRecording reports whether the AudioRecord is in the recording
 * state.
 */
package melvador;

import android.media.AudioRecord;

import app.analytics.AgreementCallback;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ScheduledExecutorService;

public final class WavRecorder {

	//=========================================================================
	// 変数
	//=========================================================================
	public	int			bufferSize;
	public	byte[]		buffer;
	public File		outputFile  = null;
	public File		tempFile    = null;
	public	AudioRecord recorder    = null;
	public RandomAccessFile writer = null;
	public	ScheduledExecutorService executor = null;

	public AgreementCallback callback = null;		// 録音完了時に送るコールバック
	/**
	 * Offsets of the RIFF size field (4) and the data size field (40), which are left zero when
	 * the header is written.
	 */
	public	long		startLength = 0;
	public	long		dataStart = 0;

	// for record setting
	public	final byte[]	riffTag = new byte[] {0x52, 0x49, 0x46, 0x46};			// "RIFF"
	public	final byte[]	waveTag = new byte[] {0x57, 0x41, 0x56, 0x45};			// "WAVE"
	public	final byte[]	fmtTag  = new byte[] {0x66, 0x6d, 0x74, 0x20};			// "fmt "
	public	final byte[]	dataTag = new byte[] {0x64, 0x61, 0x74, 0x61};			// "data"

	//=========================================================================
	// [public] toLittleEndian:		リトルエンディアンに変換する
	//=========================================================================
	public	static	byte[]	toLittleEndian(int length, long value) {
		// putLong writes 8 little-endian bytes and only the first length of them are kept, so (2,
		// 8000) gives 0x40, 0x1F; a length above 8 throws an index error.
		byte[] tmp = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array();
		byte[] bytes = new byte[length];

		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = tmp[i];
		}

		return bytes;
	}

	//=========================================================================
	// [public] writeWavHeader:	チャンクを追記する
	//=========================================================================
	public boolean writeWavHeader() {
		if (outputFile == null && writer == null) {
			return false;
		} else {
			try {
				// The header is written from the start of the file.
				writer.seek(0); // to the beginning
				writer.write(riffTag);
				// After the 4-byte tag this is 4 on the empty temp file.
				startLength = writer.length();
				writer.write(toLittleEndian(4, 0));				// this will be saved for the later

				writer.write(waveTag);
				writer.write(fmtTag);

				// The fmt chunk body is 16 bytes for plain PCM.
				writer.write(toLittleEndian(4, 16));			// Linear PCM
				writer.write(toLittleEndian(2, 1));				// linear PCM convention (no compression)
				writer.write(toLittleEndian(2, 1));				// mono
				writer.write(toLittleEndian(4, 8000));			// Sample rate = 8000
				// 8000 samples per second times one channel times one byte.
				writer.write(toLittleEndian(4, 8000));			// AverageBytesPerSec = 8000 * 1 * 8 / 8
				writer.write(toLittleEndian(2, 1));				// pack size = mono channels * bytesInSample / bitsInSample
				writer.write(toLittleEndian(2, 8));				// bitsInSample
				writer.write(dataTag);
				// After the data tag this is 40 on the empty file.
				dataStart = writer.length();
				// The header ends here at 44 bytes, and samples follow.
				writer.write(toLittleEndian(4, 0));				// this will be saved for the later

				return true;

			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	//=========================================================================
	// [public] isRecording:	録音状態のチェック
	//=========================================================================
	public boolean isRecording() {
		// A null AudioRecord counts as not recording.
		return null != recorder && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
	}
}
