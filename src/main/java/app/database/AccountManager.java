/*
 * Keeps the FTP send settings as a list of FileEntry objects, stored as a JSON array under the
 * SharedPreferences key FTP_SEND_SETTINGS, and also acts as a small dialog and camera callback
 * whose behaviour is chosen by kind. In the settings role, primary caches the list (null until
 * loadSettings or saveSettings fills it) and secondary holds a HashSet of weak listener
 * references. getSettingsList loads the cache lazily, and getFilesOfType, getFilesByType,
 * allFilesSupported and indexOfSetting all read through it. addSetting, updateSetting and
 * enableSetting go through saveSettings, which persists the list and makes it the new cache. In
 * the callback role, onConfirm, onResult and onShown cast primary and secondary to the types each
 * kind expects.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Pair;
import android.util.Range;
import android.util.Size;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;



import app.metadata.preset.MultiModeListAdapter;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.ErrorCallback;
import com.google.android.gms.internal.measurement.f4;

import app.callback.CameraImportSettingView;
import app.callback.FileEntry;
import app.callback.FileType;
import app.callback.FilterPredicate;
import app.callback.FilterPredicate2;
import app.callback.JobIndexMatcher;
import app.callback.SessionListener;
import app.callback.SettingFilterPredicate;
import app.callback.UploadSettingValues;
import app.callback.WeakActivityRef;


import app.importer.DoneCallback;

import java.nio.channels.FileChannel;
import java.nio.channels.spi.AbstractInterruptibleChannel;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalInt;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase_Impl;
import jp.co.fenrovex.ic.ctp.R;

import app.camera.ActionEvent;
import app.camera.AppSettings;
import app.camera.DialogCallback;
import app.camera.DialogResult;
import app.camera.ExtendedDialogCallback;
import app.camera.ImageItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.importer.CameraDownloadManager;
import app.importer.ImportManager;

import app.ftp.FtpSettingView;
import app.ftp.PresetEntry;
import app.ftp.PresetStore;
import app.ftp.SendPreset;

import app.gallery.CameraStatusNotifier;

import app.util.LayoutModes;

import app.media.MediaFileUtils;


import welranex.FileItemViewHolder;
import welranex.SettingStore;
import welranex.WelraNexListView;

public final class AccountManager implements ExtendedDialogCallback, ErrorCallback, DialogCallback {
    /**
     * Created with kind 5 on the first getInstance call, so it gets the empty listener set and a
     * null cache.
     */
    public static AccountManager sInstance;
    /**
     * Selects the branch taken in onResult(DialogResult) and onShown; the settings methods ignore
     * it.
     */
    public final int kind;
    /**
     * Holds the cached settings list for the singleton, or the Runnable, callback, preset or view
     * holder passed in by a callback constructor.
     */
    public Object primary;
    /**
     * Holds the listener HashSet for the singleton, or the view, checkbox, adapter or download
     * manager that a callback kind casts it to.
     */
    public Object secondary;

    /**
     * Leaves primary null; the settings methods need a set in secondary, so this form fits only
     * callback kinds that set it.
     */
    public AccountManager(int kind, Object secondary) {
        this.kind = kind;
        this.secondary = secondary;
    }

    private void releasePlaceholderF() { }

    private void releasePlaceholderG() { }

    private void releasePlaceholderH() { }

    /**
     * Returns null for an empty array and also on any missing key or wrong value type, so one bad
     * element discards the whole list rather than returning the entries parsed so far.
     */
    public static ArrayList parseFtpSettings(JSONArray array) {
        if (array.length() <= 0) {
            return null;
        }
        ArrayList list = new ArrayList();
        try {
            for (int index = 0; index < array.length(); index++) {
                JSONObject settingObject = array.getJSONObject(index);
                JSONObject compressionObject = settingObject.getJSONObject("jpegCompressionSetting");
                UploadSettingValues uploadSettingValues = new UploadSettingValues();
                uploadSettingValues.jpegEnabled = compressionObject.getBoolean("isCompress");
                uploadSettingValues.jpegQuality = compressionObject.getInt("compressionQuality");
                uploadSettingValues.resizeEnabled = compressionObject.getBoolean("isResize");
                uploadSettingValues.resizeValue = compressionObject.getInt("resizeSizeLongSide");
                String subFolderName = settingObject.getString("subFolderName");
                String presetName = settingObject.getString("presetName");
                // Each FileType whose mask shares a bit with this value is selected; for example,
                // with masks 1 and 4, a stored 5 selects both types and a stored 4 selects only
                // the second.
                long typeMask = settingObject.getLong("transferFileType");
                EnumSet fileTypes = EnumSet.noneOf(FileType.class);
                for (FileType fileType : FileType.values()) {
                    if ((fileType.mask & typeMask) != 0) {
                        fileTypes.add(fileType);
                    }
                }
                FileEntry fileEntry = new FileEntry(subFolderName, presetName, uploadSettingValues, (EnumSet<FileType>) fileTypes);
                // The enabled flag is set after construction, so the stored isEnabled value
                // overrides whatever the constructor sets.
                fileEntry.checked = settingObject.getBoolean("isEnabled");
                list.add(fileEntry);
            }
            return list;
        } catch (JSONException unused) {
            return null;
        }
    }

    /**
     * Lazily builds the shared instance; it is never reset here, so its cache and listener set
     * live for the process.
     */
    public static AccountManager getInstance() {
        if (sInstance == null) {
            sInstance = new AccountManager(5);
        }
        return sInstance;
    }

    /**
     * A fileType of 1 means the type must be worked out from the file name first. Ordinal 1 maps
     * to still, 2 and 4 to movie, and 3 to audio, or to still when subType is 4. Any other ordinal
     * falls back to every entry from getSettingsList(true). For example, ordinal 3 with subType 4
     * keeps the still default and returns the still entries.
     */
    public final List getFilesByType(ImageItem imageItem) {
        int mediaType = imageItem.fileType;
        if (mediaType == 1) {
            mediaType = MediaFileUtils.getMediaType(imageItem.fileName);
        }
        int ordinal = LayoutModes.ordinalOf(mediaType);
        FileType fileType = FileType.FILE_TYPE_STILL;
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal == 3) {
                    if (imageItem.subType != 4) {
                        fileType = FileType.FILE_TYPE_AUDIO;
                    }
                    return getFilesOfType(fileType);
                }
                if (ordinal != 4) {
                    return getSettingsList(true);
                }
            }
            return getFilesOfType(FileType.FILE_TYPE_MOVIE);
        }
        return getFilesOfType(fileType);
    }

    /**
     * With the flag false this returns the cached list itself, so callers that change it change
     * the cache. With the flag true, a new list is built from the entries passed by
     * FilterPredicate(2).
     */
    public final List getSettingsList(boolean enabledOnly) {
        if (this.primary == null) {
            loadSettings();
        }
        List list = (List) this.primary;
        return enabledOnly ? (List) list.stream().filter(new FilterPredicate(2)).collect(Collectors.toList()) : list;
    }

    /**
     * Starts from the stored JSON, not from the cache, so preset-derived entries added only by
     * loadSettings are not in the list that saveSettings then saves and caches.
     */
    public final void addSetting(FileEntry fileEntry) {
        SharedPreferences sharedPreferences = AppSettings.INSTANCE.preferences;
        String string = sharedPreferences != null ? sharedPreferences.getString("FTP_SEND_SETTINGS", "") : "";
        ArrayList list = new ArrayList();
        if (!string.isEmpty()) {
            try {
                list = parseFtpSettings(new JSONArray(string));
            } catch (JSONException unused) {
            }
        }
        // parseFtpSettings returns null for an empty array or bad JSON, so this falls back to an
        // empty list before the new entry is appended.
        if (list == null) {
            list = new ArrayList();
        }
        list.add(fileEntry);
        saveSettings(list);
        // Requires secondary to be a HashSet, which only the kind-only constructor and getInstance
        // provide.
        HashSet listeners = (HashSet) this.secondary;
        // Entries matched by FilterPredicate(3) are dropped before iterating. The referent of each
        // remaining reference may still have been cleared, hence the null check below.
        listeners.removeIf(new FilterPredicate(3));
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            CameraStatusNotifier cameraStatusNotifier = (CameraStatusNotifier) ((SessionListener) ((WeakActivityRef) it.next()).ref.get());
            if (cameraStatusNotifier != null) {
                cameraStatusNotifier.postImportStatus();
            }
        }
    }

    /**
     * Combines the stored entries with one default entry for each preset that
     * SettingFilterPredicate finds no match for among them, so presets without saved transfer
     * settings still appear. The merged list is cached but not written back.
     */
    public final void loadSettings() {
        SharedPreferences sharedPreferences = AppSettings.INSTANCE.preferences;
        String string = sharedPreferences != null ? sharedPreferences.getString("FTP_SEND_SETTINGS", "") : "";
        ArrayList list = new ArrayList();
        if (!string.isEmpty()) {
            try {
                list = parseFtpSettings(new JSONArray(string));
            } catch (JSONException unused) {
            }
        }
        if (list == null) {
            list = new ArrayList();
        }
        ArrayList settings = new ArrayList(list);
        for (Object presetEntry : new PresetStore().loadPresets()) {
            SendPreset sendPreset = ((PresetEntry) presetEntry).preset;
            if (!settings.stream().anyMatch(new SettingFilterPredicate(sendPreset, 0))) {
                settings.add(new FileEntry(sendPreset.subFolderName, sendPreset.presetName, new UploadSettingValues()));
            }
        }
        this.primary = settings;
    }

    /**
     * A null or empty list, or a JSON failure while building, stores an empty string, which erases
     * the saved settings. The cache is replaced by the given list even when no editor is available
     * and nothing is written.
     */
    public final void saveSettings(List list) {
        String string;
        JSONArray array = null;
        if (list != null && !list.isEmpty()) {
            JSONArray settingsArray = new JSONArray();
            try {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    FileEntry fileEntry = (FileEntry) it.next();
                    JSONObject settingObject = new JSONObject();
                    String str = fileEntry.name;
                    UploadSettingValues uploadSettingValues = fileEntry.source;
                    settingObject.put("subFolderName", str);
                    settingObject.put("presetName", fileEntry.path);
                    settingObject.put("isEnabled", fileEntry.checked);
                    // OR-ing the masks of the selected types gives the value that parseFtpSettings
                    // splits back apart; for example, types with masks 1 and 2 store 3.
                    long typeMask = 0;
                    for (FileType fileType : (EnumSet<FileType>) fileEntry.fileTypes) {
                        typeMask |= fileType.mask;
                    }
                    settingObject.put("transferFileType", typeMask);
                    JSONObject compressionObject = new JSONObject();
                    compressionObject.put("isCompress", uploadSettingValues.jpegEnabled);
                    compressionObject.put("compressionQuality", uploadSettingValues.jpegQuality);
                    compressionObject.put("isResize", uploadSettingValues.resizeEnabled);
                    compressionObject.put("resizeSizeLongSide", uploadSettingValues.resizeValue);
                    settingObject.put("jpegCompressionSetting", compressionObject);
                    settingsArray.put(settingObject);
                }
                array = settingsArray;
            } catch (JSONException unused) {
            }
        }
        if (array != null) {
            string = array.toString();
        } else {
            string = "";
        }
        AppSettings appSettings = AppSettings.INSTANCE;
        SharedPreferences.Editor editor = appSettings.editor;
        if (editor != null) {
            editor.putString("FTP_SEND_SETTINGS", string);
            // commit writes synchronously, so the preferences are on disk when this method
            // returns.
            appSettings.editor.commit();
        }
        this.primary = list;
    }

    /**
     * Replaces the first entry that JobIndexMatcher matches in the full cached list and saves.
     * When nothing matches, nothing is changed or saved, so this cannot add new entries.
     */
    public final void updateSetting(FileEntry fileEntry) {
        List settingsList = getSettingsList(false);
        OptionalInt findFirst = IntStream.range(0, settingsList.size()).filter(new JobIndexMatcher(settingsList, fileEntry, 1)).findFirst();
        if (findFirst.isPresent()) {
            settingsList.set(findFirst.getAsInt(), fileEntry);
            saveSettings(settingsList);
        }
    }

    /**
     * Every entry whose name equals the argument is enabled, not just the first; Objects.equals
     * lets a null argument match null names. The list is saved even when nothing matched.
     */
    public final void enableSetting(String str) {
        List settingsList = getSettingsList(false);
        Iterator it = settingsList.iterator();
        while (it.hasNext()) {
            FileEntry fileEntry = (FileEntry) it.next();
            if (Objects.equals(fileEntry.name, str)) {
                fileEntry.checked = true;
            }
        }
        saveSettings(settingsList);
    }

    /**
     * Each item is checked against the enabled entries for its type, and the result per type is
     * kept in a Boolean that stays null until that type is first seen. Once a type is known to be
     * true, later items of it are skipped. The method returns false as soon as any type seen so
     * far has no entries, or when an item of another ordinal meets an empty enabled list. An empty
     * input list returns true.
     */
    public final boolean allFilesSupported(ArrayList list) {
        Iterator it = list.iterator();
        Boolean stillSupported = null;
        Boolean movieSupported = null;
        Boolean audioSupported = null;
        while (it.hasNext()) {
            ImageItem imageItem = (ImageItem) it.next();
            int mediaType = imageItem.fileType;
            if (mediaType == 1) {
                mediaType = MediaFileUtils.getMediaType(imageItem.fileName);
            }
            int ordinal = LayoutModes.ordinalOf(mediaType);
            FileType fileType = FileType.FILE_TYPE_STILL;
            if (ordinal == 1) {
                if (Boolean.TRUE.equals(stillSupported)) {
                    continue;
                }
                stillSupported = !getFilesOfType(fileType).isEmpty();
            } else if (ordinal == 2 || ordinal == 4) {
                if (Boolean.TRUE.equals(movieSupported)) {
                    continue;
                }
                movieSupported = !getFilesOfType(FileType.FILE_TYPE_MOVIE).isEmpty();
            } else if (ordinal == 3) {
                if (imageItem.subType == 4) {
                    if (Boolean.TRUE.equals(stillSupported)) {
                        continue;
                    }
                    stillSupported = !getFilesOfType(fileType).isEmpty();
                } else {
                    if (Boolean.TRUE.equals(audioSupported)) {
                        continue;
                    }
                    audioSupported = !getFilesOfType(FileType.FILE_TYPE_AUDIO).isEmpty();
                }
            } else if (getSettingsList(true).isEmpty()) {
                return false;
            }
            Boolean unsupported = Boolean.FALSE;
            if (unsupported.equals(stillSupported) || unsupported.equals(movieSupported) || unsupported.equals(audioSupported)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Acts only on OK. Order: the import is stopped, the import settings of the view are saved, the
     * camera downloads still queued are cancelled (no callback), and then the stored runnable runs.
     * Always reports the dialog as handled.
     */
    @Override
    public final boolean onConfirm(DialogResult dialogResult) {
        // Casts secondary to CameraImportSettingView and primary to Runnable; any other result
        // leaves everything untouched.
        if (dialogResult == DialogResult.OK) {
            ImportManager importManager = ImportManager.instance;
            importManager.stopImport(ActionEvent.CANCELED);
            ((CameraImportSettingView) this.secondary).importSettings.save();
            CameraDownloadManager.instance.cancelAll(null);
            ((Runnable) this.primary).run();
        }
        return true;
    }

    @Override
    public final boolean onResult(DialogResult dialogResult) {
        // Kind 4 reports the result as not handled, and all kinds other than 4, 13 and 14 take the
        // list-removal branch under default.
        switch (this.kind) {
            case 4:
                return false;
            case 13:
                // On OK, secondary is the settings view and primary the preset. The login test
                // runs on the clone with server trust on and the root certificate disabled and
                // cleared.
                FtpSettingView ftpSettingView = (FtpSettingView) this.secondary;
                if (dialogResult == DialogResult.OK) {
                    ftpSettingView.useSavedCert = true;
                    SendPreset clone = ((SendPreset) this.primary).clone();
                    clone.trustServerForTest = true;
                    clone.rootCertificateEnabled = false;
                    clone.rootCertificatePath = "";
                    ftpSettingView.testLogin(clone);
                }
                return true;
            case 14:
                // The preference that turns off the delete-imported-files message is stored only
                // on OK with the box ticked. The wrapped callback's answer is returned for every
                // result.
                if (dialogResult == DialogResult.OK && ((CheckBox) this.secondary).isChecked()) {
                    AppSettings appSettings = AppSettings.INSTANCE;
                    SharedPreferences.Editor editor = appSettings.editor;
                    if (editor != null) {
                        editor.putBoolean("DISP_DELETE_IMPORTED_FILES_DIALOG_MESSAGE", false);
                        appSettings.editor.commit();
                    }
                }
                return ((DialogCallback) this.primary).onResult(dialogResult);
            default:
                // Secondary is the list adapter and primary the row's view holder. On OK the row
                // at the holder's current adapter position is removed, and a position of -1 skips
                // the removal.
                WelraNexListView welraNexListView = (WelraNexListView) ((MultiModeListAdapter) this.secondary).owner;
                ArrayList items = (ArrayList) ((MultiModeListAdapter) this.secondary).items;
                if (dialogResult == DialogResult.OK) {
                    int position = ((FileItemViewHolder) this.primary).getAdapterPosition();
                    if (position != -1) {
                        // The order matters: the list is changed, renumbered and persisted before
                        // the adapter is told, so the row removal and the new count reflect the
                        // saved state.
                        items.remove(position);
                        WelraNexListView.renumberEnabled(welraNexListView, items);
                        SettingStore.INSTANCE.save(items);
                        ((MultiModeListAdapter) this.secondary).notifyItemRangeRemoved(position, 1);
                        ((MultiModeListAdapter) this.secondary).onItemCountChanged(((ArrayList) ((MultiModeListAdapter) welraNexListView.adapter).items).size());
                    }
                }
                // Returns false even after a removal.
                return false;
        }
    }

    @Override
    public final void onShown() {
        // Only kind 14 forwards the event, and only when a wrapped callback is present; other
        // kinds ignore it.
        switch (this.kind) {
            case 14:
                DialogCallback dialogCallback = (DialogCallback) this.primary;
                if (dialogCallback != null) {
                    dialogCallback.onShown();
                    break;
                }
                break;
        }
    }

    /**
     * The index is counted within the enabled list from getSettingsList(true), not the full cached
     * list, and is -1 when JobIndexMatcher finds no match.
     */
    public final int indexOfSetting(String str) {
        List settingsList = getSettingsList(true);
        return IntStream.range(0, settingsList.size()).filter(new JobIndexMatcher(settingsList, str, 0)).findFirst().orElse(-1);
    }

    /**
     * The callback result is not read. The queued downloads are always cancelled and the stored
     * callback told.
     */
    @Override
    public final void onResult(CameraResult cameraResult) {
        ((CameraDownloadManager) this.secondary).cancelAll((DoneCallback) this.primary);
    }

    /**
     * Builds a new list of the enabled entries that FilterPredicate2 accepts for the given type;
     * the cache itself is not changed.
     */
    public final List getFilesOfType(FileType fileType) {
        return (List) getSettingsList(true).stream().filter(new FilterPredicate2(1, fileType)).collect(Collectors.toList());
    }

    /**
     * Stores both objects as given; this form is used by callback kinds whose branches cast
     * primary and secondary.
     */
    public AccountManager(Object secondary, int kind, Object primary) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Same as the previous constructor with the object arguments in the other order.
     */
    public AccountManager(Object primary, Object secondary, int kind, boolean marker) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Every kind gets a null cache and an empty listener set, the state the settings methods
     * expect.
     */
    public AccountManager(int kind) {
        this.kind = kind;
        switch (kind) {
            default:
                this.primary = null;
                this.secondary = new HashSet();
                return;
        }
    }

    /**
     * Kind 0 with the database in primary and a LogFileWriter in secondary; no method here has a
     * branch for this combination.
     */
    public AccountManager(MIXAppDatabase_Impl database) {
        this.kind = 0;
        this.primary = database;
        this.secondary = new LogFileWriter(new InsertStatement(3), 19, new UpdateStatement(3));
    }

}
