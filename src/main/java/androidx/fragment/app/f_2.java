/*
 * Runnable whose kind, fixed by the constructor, selects one job on target; the one-argument
 * constructor is a shortcut for kind 28 with a TransferTask. run casts target to the type the kind
 * needs, and unlisted kinds return at once. Kinds 6, 14 and 17 touch views or start an activity
 * and so belong on the main thread, while kinds 26 and 28 write files.
 */
package androidx.fragment.app;

import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Future;

import app.versioninfo.ParentPanel;

import jp.co.fenrovex.ic.cameraconnect.qr.MIXCameraMacAddrQRActivity;

/**
 * Runnable that the obfuscator merged from many small jobs: kind picks the job and target is what
 * it works on.
 * <ul>
 *   <li>6: the QR code screen (the activity in the ParentPanel target) shows that the code just
 *   read was read before: its toast view, for two seconds</li>
 *   <li>14: the sign-out of the app settings (the MIXAppSettingActivity in target): marks the
 *   session for clearing when the settings screen comes back and opens LogoutActivity</li>
 *   <li>24: cancels the future in target</li>
 *   <li>26: ends the WAV file of the stopped melvador.WavRecorder in target: writes the RIFF and
 *   data sizes into its header, closes it, moves the work file to the memo file and tells the
 *   recorder's callback</li>
 *   <li>17: the top screen's connection state view (the MIXTopConnectStateView in target) shows the
 *   current state</li>
 *   <li>27: one second of the memo recording timer (the melvador.ElapsedTimerTask in target)</li>
 *   <li>28, made as f_2(TransferTask) (o_2 kind 24 submits it to TransferHelper's executor): appends
 *   the task as one line to its transfer log file TransferLog/&lt;ID&gt;.log, the tab-separated
 *   Key=Value columns that the settings' log viewer and the top screen's history clean-up read</li>
 * </ul>
 */
public final class f_2 implements Runnable {
    public final int kind;
    public final Object target;

    public f_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public f_2(app.transfer.TransferTask task) {
        this(28, task);
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6: {
                // The ParentPanel only carries the activity in its target field.
                MIXCameraMacAddrQRActivity activity = (MIXCameraMacAddrQRActivity) ((ParentPanel) target).target;
                TextView toastView = activity.toastView;
                toastView.setVisibility(View.VISIBLE);
                // Hides still pending for this toast, posted with the view as their token, are
                // removed first, so a second read restarts the two seconds instead of hiding the
                // toast early.
                activity.handler.removeCallbacksAndMessages(toastView);
                // Example: shown at uptime 10,000 ms, the view hides at 12,000 ms unless it is
                // shown again before then.
                activity.handler.postAtTime(() -> toastView.setVisibility(View.GONE), toastView,
                        android.os.SystemClock.uptimeMillis() + 2000L);
                return;
            }
            case 14:
                auth.SessionClient.retryCount = 2;
                ((android.app.Activity) target).startActivity(new android.content.Intent((android.app.Activity) target,
                        jp.co.fenrovex.ic.cameraconnect.sas.LogoutActivity.class));
                return;
            case 17:
                jp.co.fenrovex.ic.cameraconnect.top.MIXTopConnectStateView.refreshState(
                        (jp.co.fenrovex.ic.cameraconnect.top.MIXTopConnectStateView) target);
                return;
            case 24:
                ((Future) target).cancel(true);
                return;
            case 26: {
                melvador.WavRecorder recorder = (melvador.WavRecorder) target;
                try {
                    // The sizes come from the final length: the RIFF size is the length minus 8
                    // for the RIFF id and size field, and the data size is the length minus
                    // dataStart minus 4. Example: 1,044 bytes with dataStart 40 give 1,036 and
                    // 1,000.
                    long length = recorder.writer.length();
                    recorder.writer.seek(recorder.startLength);
                    // Each size is written as four little-endian bytes, as the WAV header format
                    // requires.
                    recorder.writer.write(melvador.WavRecorder.toLittleEndian(4, length - 8));
                    recorder.writer.seek(recorder.dataStart);
                    recorder.writer.write(melvador.WavRecorder.toLittleEndian(4, length - recorder.dataStart - 4));
                    recorder.writer.close();
                } catch (java.io.IOException e) {
                    // An I/O error is only printed; the file move and the callback still happen.
                    e.printStackTrace();
                }
                // The old memo file is deleted first so the work file can take its name.
                recorder.outputFile.delete();
                recorder.tempFile.renameTo(recorder.outputFile);
                recorder.executor.shutdown();
                if (recorder.callback != null) {
                    recorder.callback.run();
                }
                return;
            }
            case 27: {
                melvador.MelvaDorView view = ((melvador.ElapsedTimerTask) target).outer.owner;
                // Each tick adds one second, so the count is right only when runs come one second
                // apart.
                view.elapsedSeconds++;
                // MemoUiTask runs inline with the new count before the limit check, so it sees 600
                // on the last tick.
                new melvador.MemoUiTask(view, 0).run();
                // A memo may not reach the limit: the recording stops there.
                if (view.elapsedSeconds >= 600) {
                    view.stopMelvaDor();
                }
                return;
            }
            case 28: {
                app.transfer.TransferTask task = (app.transfer.TransferTask) target;
                app.transfer.TransferHelper helper = app.transfer.TransferHelper.INSTANCE;
                // Column names and task fields differ, for example SrcJobID holds displayName, so
                // a change here must match the readers of these logs; null strings become empty
                // and numbers go through String.valueOf.
                String line = "ID=" + task.fileName
                        + app.transfer.TransferHelper.formatLine(helper, "SrcJobID", task.displayName)
                        + app.transfer.TransferHelper.formatLine(helper, "GroupID", task.errorText == null ? "" : task.errorText)
                        + app.transfer.TransferHelper.formatLine(helper, "Time", String.valueOf(task.createdAt))
                        + app.transfer.TransferHelper.formatLine(helper, "Phase", String.valueOf(task.attemptCount))
                        + app.transfer.TransferHelper.formatLine(helper, "Error", String.valueOf(task.resultCode))
                        + app.transfer.TransferHelper.formatLine(helper, "NativeError", String.valueOf(task.flags))
                        + app.transfer.TransferHelper.formatLine(helper, "OrgFileName", task.localPath == null ? "" : task.localPath)
                        + app.transfer.TransferHelper.formatLine(helper, "ShootingDate", String.valueOf(task.bytesTotal))
                        + app.transfer.TransferHelper.formatLine(helper, "SentFileName", task.hash == null ? "" : task.hash)
                        + app.transfer.TransferHelper.formatLine(helper, "SendFileSize", String.valueOf(task.bytesDone))
                        + app.transfer.TransferHelper.formatLine(helper, "SendFileType", String.valueOf(app.util.EnumValues.code(task.priority)))
                        + app.transfer.TransferHelper.formatLine(helper, "CameraName", task.targetDir == null ? "" : task.targetDir)
                        + app.transfer.TransferHelper.formatLine(helper, "SendProtocol", String.valueOf(task.transferType.code))
                        + "\n";
                // The file is named after fileName, the same value as the ID column, so all lines
                // of one ID gather in one file.
                java.io.File log = new java.io.File(app.transfer.TransferHelper.getTransferLogDir(), task.fileName + ".log");
                // FileOutputStream in append mode adds the line at the end; try-with-resources
                // closes the writer even if write throws, and such an error is only printed.
                try (java.io.Writer out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(log, true), java.nio.charset.StandardCharsets.UTF_8)) {
                    out.write(line);
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
                return;
            }
            default:
                return;
        }
    }
}
