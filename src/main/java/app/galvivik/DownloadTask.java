/*
 * Runs one of two background jobs, chosen by the constructor used. Mode 0 is built around the
 * shared DigestAuth. It fetches a JSON document with a GET from the URL held in argument, answers
 * a 401 with one digest-authorized retry, stores the document's "url" value in
 * DigestAuth.lastRealm and ends through finishWith. Mode 1 takes an ImportItem. It marks the item
 * complete when a matching local file already exists; otherwise it moves the item to stage 2,
 * reports it through onError and starts a transfer or a camera download chosen by the item's
 * kinds. Any mode value other than 0 runs the mode 1 path.
 */
package app.galvivik;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.RatingValue;
import com.fenrovex.eos.EosItem;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.camera.ActionEvent;
import app.database.DialogCancelListener;
import app.importer.DownloadResultHandler;
import app.importer.ImportItem;
import app.importer.ItemCallback;
import app.util.LayoutModes;
import app.media.ExifEditor;
import app.media.MediaFileUtils;
import app.storage.AppPaths;
import app.task.AsyncTaskBase;

import org.json.JSONObject;

public final class DownloadTask extends AsyncTaskBase {
    /**
     * 0 selects the authenticated JSON fetch and 1 the import item handling; each constructor sets
     * it once.
     */
    public final int mode;
    /**
     * A DigestAuth in mode 0 and a DialogCancelListener in mode 1; doInBackground casts it to
     * match.
     */
    public final Object owner;
    /**
     * In mode 0 this is a URL string, which the mode 0 constructor leaves null and which must be
     * assigned before the task runs. In mode 1 it is the ItemCallback.
     */
    public Object argument;

    /**
     * Mode 0 constructor. argument is still null here, so without a URL the run finishes at once
     * with code 2.
     */
    public DownloadTask(DigestAuth digestAuth) {
        this.mode = 0;
        this.owner = digestAuth;
        this.argument = null;
    }

    @Override
    public void onCancelled() {
        int i = this.mode;
    }

    /**
     * Cancels the shared DigestAuth's active call, if there is one, and clears it first: the woken
     * thread sets its next call at once, which a later clearing would drop. The event argument is
     * not read here. Success and failure both end through this method.
     */
    public void finishWith(ActionEvent cancel) {
        DigestAuth digestAuth = (DigestAuth) this.owner;
        SemaphoreReleaser iptcEntry = digestAuth.activeCall;
        if (iptcEntry != null) {
            digestAuth.activeCall = null;
            iptcEntry.cancel();
        }
    }

    /**
     * Mode 1 constructor; the callback receives the stage changes of each item this task handles.
     */
    public DownloadTask(DialogCancelListener dialogCancelListener, ItemCallback itemCallback) {
        this.mode = 1;
        this.owner = dialogCancelListener;
        this.argument = itemCallback;
    }

    private final void doNothing() {
    }

    @Override
    public final Object doInBackground(Object param) {
        int itemState;
        switch (this.mode) {
            case 0:
                String url = (String) this.argument;
                DigestAuth digestAuth = (DigestAuth) this.owner;
                // A missing URL ends the task before any network access, still through finishWith,
                // so activeCall is cancelled just as on success.
                if (url == null) {
                    finishWith(ActionEvent.fromCode(2));
                    return null;
                }
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    // Redirects are not followed, so a 3xx answer falls into the branch for
                    // non-200, non-401 answers and fails with code 133.
                    connection.setInstanceFollowRedirects(false);
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    DataInputStream dataInputStream;
                    if (responseCode == 200) {
                        dataInputStream = new DataInputStream(connection.getInputStream());
                    } else {
                        if (responseCode != 401) {
                            connection.getResponseCode();
                            finishWith(ActionEvent.fromCode(133));
                            return null;
                        }
                        // A 401 challenge gets one retry on a new connection that carries the
                        // digest header; a second answer other than 200 fails the task.
                        HttpURLConnection authorizedConnection = DigestAuth.createAuthorizedConnection(digestAuth, connection);
                        authorizedConnection.connect();
                        if (authorizedConnection.getResponseCode() != 200) {
                            connection.getResponseCode();
                            finishWith(ActionEvent.fromCode(133));
                            return null;
                        }
                        authorizedConnection.getInputStream().toString();
                        // The body is read from whichever connection answered 200.
                        dataInputStream = new DataInputStream(authorizedConnection.getInputStream());
                    }
                    InputStreamReader inputStreamReader = new InputStreamReader(dataInputStream, "UTF-8");
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    StringBuilder sb = new StringBuilder();
                    // Lines are joined with newline separators, so a body split across several lines
                    // still goes to the JSON parser as a single string.
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        sb.append(readLine);
                        sb.append("\n");
                    }
                    String body = sb.toString();
                    // Only the "url" member of the parsed object is kept. Malformed JSON or a
                    // missing member throws, and the catch below reports it as code 133.
                    digestAuth.lastRealm = new JSONObject(body).getString("url");
                    finishWith(ActionEvent.SUCCESS);
                    return null;
                } catch (Exception e) {
                    e.toString();
                    finishWith(ActionEvent.fromCode(133));
                    return null;
                }
            default:
                ItemCallback itemCallback = (ItemCallback) this.argument;
                DialogCancelListener dialogCancelListener = (DialogCancelListener) this.owner;
                // A parameter that is not an ImportItem is ignored, and the task returns null
                // without calling back.
                ImportItem importItem = param instanceof ImportItem ? (ImportItem) param : null;
                if (importItem != null) {
                    EosItem directoryItem = importItem.file;
                    boolean convertEnabled = importItem.convertEnabled;
                    // The local path to check is the item's alternate name, falling back to its
                    // name when that is null or empty.
                    String alternateName = directoryItem.getAlternateName();
                    if (alternateName == null || alternateName.isEmpty()) {
                        alternateName = directoryItem.getName();
                    }
                    if (alternateName != null && new File(alternateName).exists()) {
                        // The priority is read while holding the item's monitor, which matches any
                        // writer that synchronizes on the same item.
                        synchronized (directoryItem) {
                            itemState = directoryItem.priority;
                        }
                        if (itemState == 6) {
                            RatingValue rating = directoryItem.getRating();
                            // The value read from the existing file maps 1 to 5 onto ratings 1 to
                            // 5; 0 or any other value stays at NONE. Example: a file value of 3
                            // gives EOS_RATING_VALUE_3.
                            int fileRatingValue = ExifEditor.readOrientation(alternateName);
                            RatingValue fileRating = RatingValue.EOS_RATING_VALUE_NONE;
                            if (fileRatingValue != 0) {
                                if (fileRatingValue != 1) {
                                    if (fileRatingValue != 2) {
                                        if (fileRatingValue != 3) {
                                            if (fileRatingValue != 4) {
                                                if (fileRatingValue == 5) {
                                                    fileRating = RatingValue.EOS_RATING_VALUE_5;
                                                }
                                            } else {
                                                fileRating = RatingValue.EOS_RATING_VALUE_4;
                                            }
                                        } else {
                                            fileRating = RatingValue.EOS_RATING_VALUE_3;
                                        }
                                    } else {
                                        fileRating = RatingValue.EOS_RATING_VALUE_2;
                                    }
                                } else {
                                    fileRating = RatingValue.EOS_RATING_VALUE_1;
                                }
                            }
                            // When the camera's rating equals the file's, the item needs no
                            // download. It finishes with attempts 100, stage 3 and the local path
                            // as its title, and onComplete is the only callback made.
                            if (rating == fileRating) {
                                importItem.attempts = 100;
                                importItem.setStage(3);
                                importItem.title = alternateName;
                                itemCallback.onComplete(importItem);
                                return null;
                            }
                        }
                    }
                    // Items whose itemKind is 2 go to a transfer or camera download picked by the
                    // import kind; all others first get a new local output path and then a
                    // transfer.
                    if (directoryItem.itemKind == 2) {
                        // Both branches reset attempts, move the item to stage 2 and call onError
                        // before the dispatch call, so the callback sees that state first.
                        importItem.attempts = 0;
                        importItem.setStage(2);
                        itemCallback.onError(importItem);
                        // Ordinals 1 to 3 start camera downloads of a resized image, the full
                        // image or the image file. Each handler gets the inverted convert flag,
                        // the same item and callback, and its own trailing code. Ordinals 0, 4 and
                        // 5 pass the work to the listener, with 4 and 5 differing only in the
                        // boolean passed. Any other ordinal starts nothing.
                        switch (LayoutModes.ordinalOf(importItem.kind)) {
                            case 0:
                                DialogCancelListener.dispatchTransfer(dialogCancelListener, importItem, itemCallback);
                                break;
                            case 1: {
                                ItemCallback callback = (ItemCallback) this.argument;
                                EosItem directory = importItem.file;
                                // The flag handed to the camera is the inverse of the item's
                                // convertEnabled setting.
                                boolean convert = !convertEnabled;
                                EOSCore.sharedInstance.connectedCamera.downloadResizedImage(directory, convert, new DownloadResultHandler(dialogCancelListener, importItem, callback, convert, directory, 3));
                                break;
                            }
                            case 2: {
                                ItemCallback callback = (ItemCallback) this.argument;
                                EosItem directory = importItem.file;
                                boolean convert = !convertEnabled;
                                EOSCore.sharedInstance.connectedCamera.downloadFullImage(directory, convert, new DownloadResultHandler(dialogCancelListener, importItem, callback, convert, directory, 0));
                                break;
                            }
                            case 3: {
                                ItemCallback callback = (ItemCallback) this.argument;
                                EosItem directory = importItem.file;
                                boolean convert = !convertEnabled;
                                EOSCore.sharedInstance.connectedCamera.downloadImageFile(directory, convert, new DownloadResultHandler(dialogCancelListener, importItem, callback, convert, directory, 1));
                                break;
                            }
                            case 4:
                                DialogCancelListener.dispatchCameraOp(dialogCancelListener, importItem, false, itemCallback);
                                break;
                            case 5:
                                DialogCancelListener.dispatchCameraOp(dialogCancelListener, importItem, true, itemCallback);
                                break;
                        }
                    } else {
                        // A null thumbnailFile leaves the title null; otherwise a unique path is
                        // built in that directory.
                        File outputDir = importItem.thumbnailFile;
                        String outputPath;
                        if (outputDir != null) {
                            String absolutePath = outputDir.getAbsolutePath();
                            String fileName = directoryItem.fileName;
                            // The extension keeps its leading dot and is taken from the last '.'
                            // in the camera file name. Example: IMG_0001.JPG gives .JPG, and the
                            // base name is IMG_0001.
                            String extension = fileName.substring(fileName.lastIndexOf(46), fileName.length());
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                            Locale locale = Locale.getDefault();
                            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", locale);
                            // With a shooting time, the stamp is that time formatted in UTC.
                            // Without one, the calendar keeps the current time and the format
                            // keeps the default time zone.
                            if (directoryItem.getShootingTime() != null) {
                                calendar.setTimeInMillis(directoryItem.getShootingTime().getTime());
                                dateFormat.setTimeZone(calendar.getTimeZone());
                            }
                            EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
                            String baseName;
                            // In connection mode 3 the name is the timestamp alone. Otherwise an
                            // underscore and the camera's base name follow it, as in
                            // <stamp>_IMG_0001.JPG.
                            if (camera != null && camera.getConnectionMode() == 3) {
                                baseName = "" + dateFormat.format(calendar.getTime());
                            } else {
                                baseName = dateFormat.format(calendar.getTime()) + "_" + directoryItem.fileName.substring(0, directoryItem.fileName.lastIndexOf(46));
                            }
                            String basePath = absolutePath + "/" + baseName;
                            String filePath = AppPaths.concat(basePath, extension);
                            // On a name clash, numbered suffixes are tried from 1 upward until a
                            // free name is found: <stamp>_IMG_0001_1.JPG, then _2, and so on.
                            if (new File(filePath).exists()) {
                                int suffix = 1;
                                do {
                                    filePath = AppPaths.newBuilder(basePath).append("_" + suffix).append(extension).toString();
                                    suffix++;
                                } while (new File(filePath).exists());
                            }
                            outputPath = new String(filePath);
                        } else {
                            outputPath = null;
                        }
                        importItem.title = outputPath;
                        // This route selects output format 1 and always ends with a transfer
                        // dispatch, after onError has reported stage 2.
                        importItem.selectOutputFormat(1);
                        importItem.attempts = 0;
                        importItem.setStage(2);
                        itemCallback.onError(importItem);
                        DialogCancelListener.dispatchTransfer(dialogCancelListener, importItem, itemCallback);
                    }
                }
                return null;
        }
    }
}
