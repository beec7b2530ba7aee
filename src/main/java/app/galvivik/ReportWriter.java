/*
 * Runs one of three jobs on a shared PespUploader, picked by the mode given to the constructor.
 * Each job runs inside a block synchronized on the uploader's lock, so no two of them overlap.
 * Mode 0 deletes the report directory. Mode 1 runs when the user has agreed to analytics and a
 * camera with an open session and a non-empty deviceNameKey is connected. It builds an XML report
 * of device, lens, strobe, error and counter data in the uploader's xmlBuffer, writes it as a new
 * file in that directory and then queues a session state command to the camera. Any other mode
 * lists the directory's files, hands them to sendFiles and clears the uploader's busy flag.
 */
package app.galvivik;

import android.content.SharedPreferences;
import android.os.Build;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EOSData;
import com.fenrovex.eos.SessionStateCommand;
import com.fenrovex.eos.CameraCommand;
import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.CommandQueue;
import com.fenrovex.eos.SdkException;
import com.fenrovex.eos.Response;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import app.camera.AppSettings;
import sorting.FileComparator;

public final class ReportWriter implements Runnable {
    /**
     * 0 clears the directory, 1 writes a report, and any other value uploads the stored reports.
     */
    public final int mode;
    public final PespUploader report;

    public ReportWriter(PespUploader pespUploader, int i) {
        this.mode = i;
        this.report = pespUploader;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // Deletion runs under the same lock as writing and sending, so a report is not
                // removed while one of those jobs holds it.
                synchronized (this.report.lock) {
                    PespUploader.deleteRecursively(this.report.tmpDir);
                }
                return;
            case 1:
                synchronized (this.report.lock) {
                    File dir = this.report.tmpDir;
                    // With no report directory, nothing is written and the shared buffer is left
                    // untouched.
                    if (dir == null) {
                        return;
                    }
                    SharedPreferences preferences = AppSettings.INSTANCE.preferences;
                    // A missing preferences object counts as not agreed, and so does a missing
                    // key, through the false default.
                    if (preferences != null && preferences.getBoolean("ANALYTICS_SET_AGREE_PESP", false)) {
                        EOSCore core = EOSCore.sharedInstance;
                        EOSCamera camera = core.connectedCamera;
                        if (camera != null && camera.sessionOpen) {
                            String serialNumber = camera.deviceNameKey;
                            if (serialNumber != null && !serialNumber.isEmpty()) {
                                // Connection modes 4, 6 and 7 set limited mode. Limited mode
                                // leaves out the lens name, the lens exchange history and the lens
                                // IDs of error entries.
                                int limitedMode = (camera.getConnectionMode() == 4 || camera.getConnectionMode() == 6 || camera.getConnectionMode() == 7) ? 1 : 0;
                                // The shared buffer is emptied first, so leftovers from an earlier
                                // run that returned early, such as on a null locale code, do not
                                // reach this report.
                                this.report.xmlBuffer.setLength(0);
                                this.report.xmlBuffer.append("<Data>\n");
                                PespUploader.appendTag(this.report, "FormatVersion", "1");
                                this.report.xmlBuffer.append("<").append("ICPTags").append(">\n");
                                PespUploader.appendTag(this.report, "OSVersion", "Android " + Build.VERSION.RELEASE);
                                // A null locale code ends the whole report. Nothing is written,
                                // and the buffer keeps its partial XML until the next run clears
                                // it.
                                String localeCode = PespUploader.getLocaleCode(this.report);
                                if (localeCode == null) {
                                    return;
                                }
                                PespUploader.appendTag(this.report, "Locale", localeCode);
                                // initiatorGuid must be in UUID form, because UUID.fromString
                                // throws on anything else; the ID is sent inside braces.
                                PespUploader.appendTag(this.report, "ID", "{" + UUID.fromString(core.initiatorGuid).toString() + "}");
                                this.report.xmlBuffer.append("</").append("ICPTags").append(">\n");
                                this.report.xmlBuffer.append("<").append("AppTags").append(">\n");
                                PespUploader.appendTag(this.report, "ProgressDays", Integer.toString(90));
                                // The model code is printed as eight uppercase hex digits and used
                                // as both DevID and ModelID and in the file name. Example: 0x1234
                                // gives 00001234.
                                String modelId = String.format("%08X", Integer.valueOf(camera.modelCode));
                                PespUploader.appendTag(this.report, "DevID", modelId);
                                // Every occurrence of the fixed prefix is removed from the model
                                // name, not only a leading one.
                                String modelName = camera.modelName.replace("Acme ", "");
                                PespUploader.appendTag(this.report, "ModelName", modelName);
                                PespUploader.appendTag(this.report, "ModelID", modelId);
                                // UUID takes its value from productName and FWVersion from
                                // volumeName; each tag is written only when its value is
                                // non-empty.
                                String productName = camera.productName;
                                if (productName != null && !productName.isEmpty()) {
                                    PespUploader.appendTag(this.report, "UUID", productName);
                                }
                                PespUploader.appendTag(this.report, "SerialNumber", serialNumber);
                                String firmwareVersion = camera.volumeName;
                                if (firmwareVersion != null && !firmwareVersion.isEmpty()) {
                                    PespUploader.appendTag(this.report, "FWVersion", firmwareVersion);
                                }
                                if (limitedMode == 0) {
                                    int lensState = 0;
                                    // The lens state is read under the response object's lock. A
                                    // null value counts as 0, and a lens name is reported only
                                    // when the state is non-zero.
                                    synchronized (camera.lensAttachState) {
                                        if (camera.lensAttachState.getValue() != null) {
                                            lensState = ((Integer) camera.lensAttachState.getValue()).intValue();
                                        }
                                    }
                                    if (lensState != 0) {
                                        String lensName = camera.lensName;
                                        if (lensName != null && !lensName.isEmpty()) {
                                            PespUploader.appendTag(this.report, "LensName", lensName);
                                        }
                                    }
                                }
                                int batteryLevel = camera.batteryLevel;
                                // Integer.MAX_VALUE marks an unknown battery level and skips the
                                // tag; any other value is written through the uploader's
                                // toUnsignedString.
                                if (batteryLevel != Integer.MAX_VALUE) {
                                    PespUploader pespUploader = this.report;
                                    PespUploader.appendTag(pespUploader, "BatteryQuality", PespUploader.toUnsignedString(pespUploader, batteryLevel));
                                }
                                String batteryName = camera.batteryName;
                                // The battery name is left out for one specific model code.
                                if (batteryName != null && !batteryName.isEmpty() && camera.modelCode != -2147482800) {
                                    PespUploader.appendTag(this.report, "BatteryName", batteryName);
                                }
                                if (limitedMode == 0) {
                                    EOSData.EOSLensExchangeHistory lensExchangeHistory = camera.lensExchangeHistory;
                                    if (lensExchangeHistory != null) {
                                        int historyVersion = lensExchangeHistory.version;
                                        // Only history versions 1 and 2 with at least one entry
                                        // are written. Numbering follows the list index from 1,
                                        // and entries with empty names are skipped without
                                        // renumbering, so the tags can have gaps such as
                                        // LensHistory1 and LensHistory3.
                                        if (historyVersion > 0 && historyVersion < 3 && lensExchangeHistory.lensHistories.size() > 0) {
                                            int version = lensExchangeHistory.version;
                                            int size = lensExchangeHistory.lensHistories.size();
                                            for (int index = 0; index < size; index++) {
                                                EOSData.EOSLensHistory lensHistory = (EOSData.EOSLensHistory) lensExchangeHistory.lensHistories.get(index);
                                                String name = lensHistory.lensName;
                                                if (name != null && !name.isEmpty()) {
                                                    String prefix = "LensHistory" + Integer.toString(index + 1);
                                                    PespUploader.appendTag(this.report, prefix + "Name", name);
                                                    // Version 1 writes the serial as at least eight
                                                    // uppercase hex digits; version 2 uses a different
                                                    // tag key and the unsigned decimal form. Example:
                                                    // serial 255 gives 000000FF or 255.
                                                    if (version == 1) {
                                                        String serialNo = String.format("%08X", Long.valueOf(lensHistory.serialNumber));
                                                        PespUploader.appendTag(this.report, prefix + "SerialNo", serialNo);
                                                    } else if (version == 2) {
                                                        String key = "Lens_History" + Integer.toString(index + 1) + "_SerialNo_Ex";
                                                        String unsignedString = Long.toUnsignedString(lensHistory.serialNumber);
                                                        PespUploader.appendTag(this.report, key, unsignedString);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                EOSData.EOSStroboExchangeHistory stroboExchangeHistory = camera.stroboExchangeHistory;
                                // Each strobe model ID is written in the same zero-padded
                                // uppercase hex form, numbered from 1 in list order.
                                if (stroboExchangeHistory != null && stroboExchangeHistory.version > 0 && stroboExchangeHistory.modelIds.size() > 0) {
                                    int size = stroboExchangeHistory.modelIds.size();
                                    for (int index = 0; index < size; index++) {
                                        String key = "StrobeHistory" + Integer.toString(index + 1) + "ModelID";
                                        String value = String.format("%08X", stroboExchangeHistory.modelIds.get(index));
                                        PespUploader.appendTag(this.report, key, value);
                                    }
                                }
                                EOSData.EOSErrorHistory errorHistory = camera.errorHistory;
                                if (errorHistory != null && errorHistory.version > 0 && errorHistory.errorHistories.size() > 0) {
                                    int size = errorHistory.errorHistories.size();
                                    for (int index = 0; index < size; index++) {
                                        // Each error entry yields an ErrorID and, outside limited
                                        // mode, a LensID in eight-digit hex, numbered from 1.
                                        EOSData.EOSCameraErrorHistory cameraErrorHistory = (EOSData.EOSCameraErrorHistory) errorHistory.errorHistories.get(index);
                                        String prefix = "ErrorHistory" + Integer.toString(index + 1);
                                        PespUploader.appendTag(this.report, prefix + "ErrorID", PespUploader.toUnsignedString(this.report, cameraErrorHistory.errorId));
                                        if (limitedMode == 0) {
                                            PespUploader.appendTag(this.report, prefix + "LensID", String.format("%08X", Integer.valueOf(cameraErrorHistory.lensId)));
                                        }
                                    }
                                }
                                EOSData.EOSShutterReleaseCounter shutterReleaseCounter = camera.shutterReleaseCounter;
                                // Both counters are written together whenever the counter
                                // structure has a positive version.
                                if (shutterReleaseCounter != null && shutterReleaseCounter.version > 0) {
                                    PespUploader pespUploader = this.report;
                                    PespUploader.appendTag(pespUploader, "ShutterCounter", PespUploader.toUnsignedString(pespUploader, shutterReleaseCounter.shutterCount));
                                    PespUploader.appendTag(pespUploader, "ReleaseCounter", PespUploader.toUnsignedString(pespUploader, shutterReleaseCounter.releaseCount));
                                }
                                // usageCount is kept for use after the write: a present value is
                                // reported here and is also a condition for queueing the command
                                // below.
                                Response usageCount = camera.ccApiUsageCount;
                                if (usageCount != null && usageCount.getValue() != null) {
                                    int count = ((Integer) usageCount.getValue()).intValue();
                                    PespUploader pespUploader = this.report;
                                    PespUploader.appendTag(pespUploader, "CCApiUsageCount", PespUploader.toUnsignedString(pespUploader, count));
                                }
                                EOSData.EOSLensPzaExchangeHistory lensPzaExchangeHistory = camera.lensPzaExchangeHistory;
                                // PZA names are taken only from version 1 of that history,
                                // numbered by list index from 1, with empty names skipped.
                                if (lensPzaExchangeHistory != null && lensPzaExchangeHistory.version == 1) {
                                    ArrayList names = lensPzaExchangeHistory.pzaNames;
                                    if (names != null && names.size() > 0) {
                                        int size = lensPzaExchangeHistory.pzaNames.size();
                                        for (int index = 0; index < size; index++) {
                                            String name = (String) lensPzaExchangeHistory.pzaNames.get(index);
                                            if (name != null && !name.isEmpty()) {
                                                String prefix = "PZAHistory" + Integer.toString(index + 1);
                                                PespUploader.appendTag(this.report, prefix + "Name", name);
                                            }
                                        }
                                    }
                                }
                                this.report.xmlBuffer.append("</").append("AppTags").append(">\n");
                                this.report.xmlBuffer.append("</Data>");
                                if (this.report.xmlBuffer.length() <= 0) {
                                    return;
                                }
                                String xml = this.report.xmlBuffer.toString();
                                Date time = Calendar.getInstance().getTime();
                                // The file name joins the device's current local time, formatted
                                // with an English-locale pattern, and the model ID. Example: model
                                // ID 00001234 gives <yyyyMMdd_HHmmss>_m00001234.xml.
                                String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(time);
                                String fileName = timestamp + "_m" + modelId + ".xml";
                                File[] files;
                                try {
                                    // A listing failure, a null listing and an empty directory all
                                    // leave files null, which skips the pruning below.
                                    files = dir.listFiles();
                                    if (files != null && files.length != 0) {
                                        Arrays.sort(files, new FileComparator(9));
                                    } else {
                                        files = null;
                                    }
                                } catch (Exception e) {
                                    files = null;
                                }
                                // Keep at most ten reports: drop the first one after sorting.
                                if (files != null && files.length >= 10) {
                                    File oldest = files[0];
                                    try {
                                        // One file is removed per write, so a directory holding
                                        // ten reports still holds ten after the new file is added;
                                        // a failed delete is ignored.
                                        oldest.delete();
                                        oldest.getName();
                                    } catch (Exception e) {
                                        oldest.getName();
                                    }
                                }
                                boolean written;
                                try {
                                    // mkdirs recreates the directory if it no longer exists, and a
                                    // file with the same name from the same second is replaced.
                                    dir.mkdirs();
                                    File file = new File(dir, fileName);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file));
                                    bufferedWriter.write(xml);
                                    bufferedWriter.close();
                                    written = true;
                                } catch (Exception e) {
                                    // A write failure is printed and skips the command, but the
                                    // buffer is still cleared below.
                                    e.printStackTrace();
                                    written = false;
                                }
                                // The command is queued only after a successful write, with a
                                // usage count present and the session still open. throwIf checks
                                // the session again, and any exception from that check or from the
                                // queue is dropped.
                                if (written && usageCount != null && usageCount.getValue() != null && camera.sessionOpen) {
                                    try {
                                        SdkException.throwIf(!camera.sessionOpen, CameraResult.ERROR_10000201);
                                        CameraCommand command = new SessionStateCommand(camera, 773);
                                        command.priority = 2;
                                        CommandQueue.INSTANCE.enqueue(command);
                                    } catch (Exception e) {
                                    }
                                }
                                this.report.xmlBuffer.setLength(0);
                                return;
                            }
                        }
                    }
                    return;
                }
            default:
                synchronized (this.report.lock) {
                    // Sending needs both the directory and isReportingEnabled; the files are
                    // handed over in the order that FileComparator(9) sorts them.
                    if (this.report.tmpDir != null && PespUploader.isReportingEnabled()) {
                        File reportDir = this.report.tmpDir;
                        File[] files;
                        try {
                            files = reportDir.listFiles();
                            if (files != null && files.length != 0) {
                                Arrays.sort(files, new FileComparator(9));
                            } else {
                                files = null;
                            }
                        } catch (Exception e) {
                            files = null;
                        }
                        if (files != null) {
                            PespUploader.sendFiles(this.report, files);
                        }
                    }
                    // busy is cleared in every case before the lock is released, including when
                    // nothing was listed or reporting was off.
                    this.report.busy = false;
                }
                return;
        }
    }
}
