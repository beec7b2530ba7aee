/*
 * Tests the voice memos of the shown image through MelvaDorView, faking the microphone with
 * ShadowAudioRecord8Bit and memo durations with ShadowMediaPlayer. openMemo opens the memo view
 * from the single view's other button. record taps record, drives n periodic notifications on the
 * recorder held by MelvaDorManager, taps again and waits for the recorder's executor to end. The
 * tests then check the WAV on disk byte by byte through le32: header fields, data size and
 * appended data, and the memo mark drawn on the grid cell.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import androidx.appcompat.app.AlertDialog;

import app.database.AppDatabaseHolder;
import app.gallery.ImageEditView;
import app.model.FileRecord;

import jp.co.fenrovex.ic.ctp.R;
import melvador.MelvaDorManager;
import melvador.MelvaDorView;
import melvador.RecordPositionListener;
import melvador.WavRecorder;

/**
 * Job 3 of the local image screen: the voice memo of the shown image records 8 kHz 8-bit mono PCM
 * into a WAV file of the memo folder (CMelvaDorCache/InDevice/<id>_<name>.WAV), which then is kept
 * with the image (its WAV file among the imported files: memo mark, length in the memo view);
 * closing the memo view before recording writes nothing. An image imported with its camera voice memo (a WAV of
 * the same name) shows the memo mark; its memo view reads that WAV's length (MediaPlayer) and a
 * new recording is appended to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = LocalImageVoiceMemoTest.ShadowAudioRecord8Bit.class)
public class LocalImageVoiceMemoTest {
    /**
     * The microphone of the test: Robolectric's own AudioRecord shadow has no buffer size for
     * 8-bit PCM, the format the recorder uses. This one gives a quarter second of 8-bit samples
     * and hands out samples of value 0x90.
     */
    @Implements(AudioRecord.class)
    public static class ShadowAudioRecord8Bit {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
            // At 8 kHz mono 8-bit this gives 1 × 8000 / 4 = 2000 bytes, a quarter second at one
            // byte per sample; any other format gets -2, the value of AudioRecord.ERROR_BAD_VALUE.
            return audioFormat == AudioFormat.ENCODING_PCM_8BIT ? channelCount * sampleRateInHz / 4 : -2;
        }

        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            // Reports success without any hardware, so starting the recording goes ahead.
            return AudioRecord.SUCCESS;
        }

        @Implementation
        protected int native_read_in_byte_array(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            // Fills exactly the requested range and reports all of it as read, so every buffer the
            // recorder reads is sizeInBytes bytes of 0x90.
            Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0x90);
            return sizeInBytes;
        }
    }

    /**
     * The image from setUp; its folder name is its record id, which the second test passes for the
     * memo record.
     */
    private File image;

    @Before
    public void setUp() throws Exception {
        LocalImageTestSupport.resetDatabase();
        image = LocalImageTestSupport.addJpeg("IMG_0001.JPG", 640, 480, 1_700_000_000_000L, 1_710_000_000_000L);
        // Recording needs RECORD_AUDIO, and granting it here lets record start the faked
        // microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static MelvaDorView openMemo(MIXLocalImageActivity activity) throws Exception {
        // The other button opens the memo view and sets activity.melvaDorView; the assertion fails
        // if it did not open.
        activity.findViewById(R.id.local_image_other_btn).performClick();
        LocalImageTestSupport.idle();
        assertNotNull(activity.melvaDorView);
        return activity.melvaDorView;
    }

    private static int le32(byte[] bytes, int offset) {
        // WAV header fields are little-endian, so the four bytes at offset are read in that order;
        // for example, bytes 40 00 00 00 give 64.
        return ByteBuffer.wrap(bytes, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /** Records n buffers of the microphone: the record button, n position updates, the stop button. */
    private static WavRecorder record(MelvaDorView memo, int n) throws Exception {
        // The first tap starts recording, and the recorder is read from the MelvaDorManager
        // singleton only after that tap.
        memo.recordButton.performClick();
        LocalImageTestSupport.idle();
        WavRecorder recorder = MelvaDorManager.INSTANCE.recorder;
        assertTrue(recorder.isRecording());
        for (int i = 0; i < n; i++) {
            // Each call hands a listener the recorder's AudioRecord as if a period had passed; the
            // byte counts checked later show one bufferSize of data per call.
            new RecordPositionListener(recorder).onPeriodicNotification(recorder.recorder);
        }
        // The second tap stops recording; the loop waits up to 100 × 20 ms for the recorder's
        // executor to end, so the file is finished before anyone reads it.
        memo.recordButton.performClick();
        for (int i = 0; i < 100 && !recorder.executor.isTerminated(); i++) {
            Thread.sleep(20);
        }
        LocalImageTestSupport.idle();
        assertFalse(recorder.isRecording());
        return recorder;
    }

    @Test
    public void recordedMemoIsKeptWithItsImage() throws Exception {
        // the microphone's buffers are a quarter second each: 12 of them play for 3 seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MIXLocalImageActivity activity = LocalImageTestSupport.start();
        LocalImageTestSupport.openFirst(activity);

        MelvaDorView memo = openMemo(activity);
        // Before any recording, the memo path is a WAV in the InDevice folder whose name ends in
        // _IMG_0001.WAV after a prefix.
        File wav = new File(memo.currentMemo.filePath);
        assertEquals("InDevice", wav.getParentFile().getName());
        assertTrue(wav.getName().endsWith("_IMG_0001.WAV"));
        // Closing before recording removes the overlay and leaves no file at that path.
        memo.findViewById(R.id.btnMelvaDorProgressClose).performClick();
        LocalImageTestSupport.idle();
        assertNull(activity.overlayView);
        assertFalse(wav.exists());

        memo = openMemo(activity);
        WavRecorder recorder = record(memo, 12);
        // the memo is kept with the image's imported files, as the image's WAV file
        File stored = new File(memo.currentMemo.filePath);
        assertFalse(wav.exists());
        assertEquals(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Imported"), stored.getParentFile().getParentFile());
        assertEquals("IMG_0001.WAV", stored.getName());
        assertEquals("0:03", memo.durationText.getText().toString());
        byte[] bytes = Files.readAllBytes(stored.toPath());
        // A 44-byte header and then 12 buffers; with a bufferSize of 2000 that is 44 + 24000 =
        // 24044 bytes.
        assertEquals(44 + 12 * recorder.bufferSize, bytes.length);
        assertEquals("RIFF", new String(bytes, 0, 4, StandardCharsets.US_ASCII));
        // The RIFF size leaves out the 8 bytes of RIFF id and size field, so in that example it is
        // 24044 − 8 = 24036.
        assertEquals(bytes.length - 8, le32(bytes, 4));
        assertEquals("WAVEfmt ", new String(bytes, 8, 8, StandardCharsets.US_ASCII));
        // Offset 24 of the canonical header is the sample rate, 8000 Hz.
        assertEquals(8000, le32(bytes, 24));
        assertEquals("data", new String(bytes, 36, 4, StandardCharsets.US_ASCII));
        // The data chunk size at offset 40 counts only the samples, and the first sample at offset
        // 44 is the shadow's 0x90.
        assertEquals(12 * recorder.bufferSize, le32(bytes, 40));
        assertEquals((byte) 0x90, bytes[44]);
        memo.findViewById(R.id.btnMelvaDorProgressClose).performClick();
        LocalImageTestSupport.idle();

        // the images screen opened again: the image has the phone's memo mark, its memo view the length
        activity = LocalImageTestSupport.start();
        ImageView mark = LocalImageTestSupport.firstCell(activity.showingView.multiView).listRecordImg;
        assertEquals(View.VISIBLE, mark.getVisibility());
        // The phone-recorded mark, as opposed to the camera mark checked in the other test.
        assertEquals(R.drawable.image_property_record_smartphone, shadowOf(mark.getDrawable()).getCreatedFromResId());
        LocalImageTestSupport.openFirst(activity);
        memo = openMemo(activity);
        assertEquals(stored.getPath(), memo.currentMemo.filePath);
        assertEquals("0:03", memo.durationText.getText().toString());
        // a second recording is appended to it
        record(memo, 4);
        assertEquals(44 + 16 * recorder.bufferSize, stored.length());

        // an edit of the image (1:1, saved at its size) keeps the memo with it
        memo.findViewById(R.id.btnMelvaDorProgressClose).performClick();
        LocalImageTestSupport.idle();
        activity.findViewById(R.id.local_image_edit_btn).performClick();
        // Waits up to 250 idles for the editor and its preview without asserting; the later
        // assertions fail if it never loads.
        for (int i = 0; i < 250 && (activity.imageEditView == null || activity.imageEditView.previewBitmap == null); i++) {
            LocalImageTestSupport.idle();
        }
        ImageEditView editor = activity.imageEditView;
        editor.findViewById(R.id.image_edit_aspect_button_portrait).performClick();
        editor.aspectListPortrait.findViewById(R.id.image_edit_aspect_1_1_button).performClick();
        editor.saveButton.performClick();
        LocalImageTestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The resize dialog's positive button keeps the default size, and the edit is written to
        // edited/IMG_0001.JPG beside the image.
        File edited = new File(new File(image.getParentFile(), "edited"), "IMG_0001.JPG");
        for (int i = 0; i < 250 && (!edited.exists() || editor.isClosing); i++) {
            LocalImageTestSupport.idle();
        }
        assertTrue(edited.exists());
        // The edit changes neither the memo file's length nor the memo path that the view opens.
        assertEquals(44 + 16 * recorder.bufferSize, stored.length());
        assertEquals(stored.getPath(), openMemo(activity).currentMemo.filePath);
    }

    @Test
    public void imageWithItsMemoShowsMarkAndRecordingAppends() throws Exception {
        // A new id and folder for the WAV, separate from the image's folder.
        String id = AppDatabaseHolder.newId();
        File wav = new File(new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Imported"), id), "IMG_0001.WAV");
        wav.getParentFile().mkdirs();
        // A 44-byte PCM header: RIFF size 36 + 100, fmt chunk of 16 bytes, format 1, one channel,
        // 8000 Hz, byte rate 8000, block align 1, 8 bits, data size 100; the 100 data bytes stay
        // zero, for 144 bytes in all.
        ByteBuffer header = ByteBuffer.allocate(44 + 100).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 100).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(100);
        Files.write(wav.toPath(), header.array());
        // Registered with size 144 and with the image's folder name, which is the image's record
        // id, in the place where addJpeg repeats its own id; the mark later shown on the image's
        // cell depends on this.
        AppDatabaseHolder.INSTANCE.insertRecord(new FileRecord(id, "IMG_0001.WAV", 1_700_000_000_000L, 144L, image.getParentFile().getName(), 144L, 0, 0, 0,
                1_700_000_000_000L, 1_700_000_000_000L, 7, null, 1_710_000_000_000L, null), 1, "012345678901", "EOS TEST");
        // Only this path reports 3000 ms, so the view's 0:03 must come from this file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        MIXLocalImageActivity activity = LocalImageTestSupport.start();
        // the grid (list cells) shows the camera-recorded memo mark on the image's cell
        ImageView mark = LocalImageTestSupport.firstCell(activity.showingView.multiView).listRecordImg;
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(R.drawable.image_property_record_camera, shadowOf(mark.getDrawable()).getCreatedFromResId());
        LocalImageTestSupport.openFirst(activity);
        MelvaDorView memo = openMemo(activity);
        assertEquals(wav.getAbsolutePath(), memo.currentMemo.filePath);
        assertEquals("0:03", memo.durationText.getText().toString());

        // One buffer is appended: the length grows from 144 by bufferSize, the RIFF size stays at
        // length − 8, and the data size goes from 100 to 100 + bufferSize.
        WavRecorder recorder = record(memo, 1);
        byte[] bytes = Files.readAllBytes(wav.toPath());
        assertEquals(144 + recorder.bufferSize, bytes.length);
        assertEquals(bytes.length - 8, le32(bytes, 4));
        assertEquals(100 + recorder.bufferSize, le32(bytes, 40));
    }
}
