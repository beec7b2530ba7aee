/*
 * Stores IPTC presets as .xmp files in an iptcPresetCache folder under the app base directory, and
 * merges two versions of news metadata. loadIptcPresets reads each file there into a PresetItem,
 * savePreset writes one through CFParser to a temporary file and then copies it to the path from
 * pathFor, and deletePreset removes a file or folder tree. mergeMetadata works on a clone of the
 * old metadata: it normalises its identifiers and rewrites them from the headline when the
 * headline changed, stamps the send time and bumps the version of each part that differs from the
 * new metadata.
 */
package app.iptc;

import android.content.Context;



import app.dialog.IptcData;
import app.metadata.preset.PresetItem;
import app.meltefen.mix.GroupEntry;
import app.meltefen.mix.MixNewsData;
import androidx.camera.lifecycle.e_2;
import animation.AnimationCallback;
import app.storage.AppPaths;
import sorting.KindComparator;
import xmp.AccessMode;
import xmp.CreateMode;
import app.iptc.IptcField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;

import jp.co.fenrovex.ic.cfparse.CFParser;

public class IptcPresetStore {
    /**
     * Created lazily by getInstance; the static methods here do not read it.
     */
    public static IptcPresetStore instance;

    public final int kind;


    public IptcPresetStore(int kind) {
        this.kind = kind;
    }

    /**
     * Returns an empty list when the folder cannot be listed. Files are ordered by
     * KindComparator(4) before reading, so the list keeps that order; subfolders are skipped.
     */
    public static ArrayList loadIptcPresets() {
        PresetItem result;
        ArrayList presets = new ArrayList<PresetItem>();
        File dir = new File(AppPaths.getBaseDir(), "iptcPresetCache");

        if(!dir.exists()){
            dir.mkdirs();
        }

        if (dir.exists()){
            File[] tempFiles = dir.listFiles();
            if (tempFiles != null) {
                Arrays.sort(tempFiles, new KindComparator(4));
                for (File file : tempFiles) {
                    file.getName();
                    new Date(file.lastModified()).toString();
                }
                for (File file : tempFiles) {
                    if (file.isFile()) {
                        if(file.exists()){
                            // replace drops every ".xmp" in the name, not just the suffix, so
                            // "a.xmp.xmp" is listed as "a".
                            String name = file.getName().replace(".xmp", "");
                            IptcData data = new IptcData();
                            data.load(file);
                            result = new PresetItem(name, data, file.getPath());
                        }else{
                            result = null;
                        }
                        if(result !=null){
                            presets.add(result);
                        }
                    }
                }
            }
        }
        return presets;
    }

    /**
     * Returns true only when the parser opens the temporary file, reflectProperty returns 0 and
     * the copy onto the preset file succeeds; a preset with the same name is overwritten.
     */
    public static boolean savePreset(IptcData data, String presetname){
        File presetfile = pathFor(presetname);
        CFParser parser = new CFParser();
        // the parser writes to a temporary file that is then copied over the preset file
        String tmpPath = AppPaths.getBaseDir().getPath() + "/iptc_preset_tmp.xmp";
        HashMap properties = data.getValueMap();
        if (parser.create(tmpPath, CreateMode.CreateAlways, AccessMode.Write) == 0) {
            // Every IptcField is written, with fields absent from the value map written as empty
            // strings.
            for (IptcField field : IptcField.values()) {
                int propId = CFParser.getPropId(field);
                String value = (String) properties.get(field);
                if (value == null) {
                    value = "";
                }
                Objects.toString(field);
                parser.setProperty(propId, 0, value);
            }
            if (parser.reflectProperty() == 0) {
                File tmpFile = new File(tmpPath);
                // Any failure while reading the temporary file or writing the preset returns false
                // after the temporary file is removed.
                try (OutputStream stream = new FileOutputStream(presetfile)) {
                    stream.write(Files.readAllBytes(tmpFile.toPath()));
                    stream.flush();
                } catch (Throwable e) {
                    tmpFile.delete();
                    return false;
                }
                tmpFile.delete();
                return true;
            }
        }
        return false;
    }

    /**
     * A null or missing path counts as already deleted. For a folder the children are removed
     * depth first and their results are ignored; the return value is whether the folder itself was
     * deleted, which fails if any child remained.
     */
    public static boolean deletePreset(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deletePreset(child);
            }
        }
        return file.delete();
    }


    /**
     * Creates the shared store with kind 3 on the first call; later calls return the same object.
     */
    public static IptcPresetStore getInstance() {
        if (instance == null) {
            instance = new IptcPresetStore(3);
        }
        return instance;
    }

    /**
     * Creates the preset folder if needed and returns folder/presetname.xmp; the name is used as
     * given and the file itself is not created.
     */
    public static File pathFor(String presetname) {
        StringBuilder sb2 = new StringBuilder();
        File dir = new File(AppPaths.getBaseDir(), "iptcPresetCache");

        if(!dir.exists()){
            dir.mkdirs();
        }

        String savePath = sb2.append(dir.getPath()).append("/").append(presetname).append(".xmp").toString();
        return new File(savePath);
    }

    /**
     * Builds the result from a clone of oldMetadata; newMetadata supplies only its headline and
     * the parts compared for version bumps.
     */
    public static MixNewsData mergeMetadata(MixNewsData oldMetadata, MixNewsData newMetadata) {
        String splitSubject;
        MixNewsData metadata = oldMetadata.clone();
        // One timestamp, taken in GMT, feeds both the yyyyMMdd date of fallback GUIDs and the ISO
        // 8601 sent and versionCreated values, so all of them agree.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date newDate = new Date();
        // Identifier parts are rewritten only when the headlines differ; two null headlines count
        // as equal.
        boolean titleSame = Objects.equals(oldMetadata.planningItem.headline, newMetadata.planningItem.headline);
        String today = format.format(newDate);
        if (!"".equals(oldMetadata.planningItem.headline)) {
            String metadataTitle = metadata.planningItem.headline;
            // The subject takes the first 20 characters of the headline with spaces turned into
            // underscores, e.g. "Fire at the dock" becomes "Fire_at_the_dock".
            String newObjectName = metadataTitle.replace(" ", "_").substring(0, Math.min(20, metadataTitle.length()));
            HashSet<Character> specialCharaSet = new HashSet<>();
            for (char c2 : "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789()+,-.=@;$_!*'".toCharArray()) {
                specialCharaSet.add(Character.valueOf(c2));
            }
            // Characters outside the allowed set are percent-encoded from their char code in
            // uppercase hex, e.g. "Café" gives "Caf%E9"; codes above 0xFF yield more than two
            // digits, as an em dash gives "%2014".
            StringBuilder safeTitleByteTmp = new StringBuilder();
            for (char c3 : newObjectName.toCharArray()) {
                if (specialCharaSet.contains(Character.valueOf(c3))) {
                    safeTitleByteTmp.append(c3);
                } else {
                    safeTitleByteTmp.append('%');
                    safeTitleByteTmp.append(String.format("%02X", Integer.valueOf(c3)));
                }
            }
            splitSubject = safeTitleByteTmp.toString();
        } else {
            splitSubject = "unplanned_story";
        }
        // split drops trailing empty parts, so "a:b:c:d:e:" counts as five parts and an empty
        // string as one.
        List<String> tmp = new ArrayList<>(Arrays.asList(metadata.packageItem.guid.split(":")));
        // Only GUIDs of 6 colon-separated parts, or 5 parts shaped urn:meltefen:A:B:C with A, B and
        // C non-empty, are kept. A 5-part GUID gets a random lowercase UUID appended, so
        // "urn:meltefen:p:d:s" becomes "urn:meltefen:p:d:s:<uuid>". Anything else, including an empty
        // GUID, is replaced outright below.
        if (tmp.size() == 6 || ((tmp.size() == 5 && Objects.equals(tmp.get(0), "urn") && Objects.equals(tmp.get(1), "meltefen") && !Objects.equals(tmp.get(2), "") && !Objects.equals(tmp.get(3), "") && !Objects.equals(tmp.get(4), "")))) {
            if (tmp.size() == 5) {
                tmp.add(UUID.randomUUID().toString().toLowerCase());
            }
            // Index 4 holds the subject and is replaced only when the headline changed; indexes 2
            // and 3 keep their values.
            if (!titleSame) {
                tmp.set(4, splitSubject);
            }
            metadata.packageItem.guid = String.join(":", tmp);
        } else {
            // The fallback layout
            // urn:meltefen:unknown_provider.example:<yyyyMMdd>:<subject>:<uuid> puts the subject
            // at index 4, matching the rewrite rule used by later merges.
            metadata.packageItem.guid = "urn:meltefen:unknown_provider.example:" + today + ":" + splitSubject + ":" + UUID.randomUUID().toString().toLowerCase();
        }
        // tmp is reused for each identifier and must be emptied first, because addAll appends and
        // leftover parts would change the count checked against 6.
        tmp.clear();
        Iterator<GroupEntry> it = metadata.packageItem.groups.iterator();
        while (it.hasNext()) {
            GroupEntry entry = it.next();
            // A group reference is only rewritten when it has exactly six parts and the headline
            // changed; otherwise it stays as it was.
            tmp.addAll(Arrays.asList(entry.residref.split(":")));
            if (tmp.size() == 6) {
                if (!titleSame) {
                    tmp.set(4, splitSubject);
                    entry.residref = String.join(":", tmp);
                }
            }
            tmp.clear();
        }
        tmp.addAll(Arrays.asList(metadata.planningItem.attrGuid.split(":")));
        // The planning GUID follows the same keep, extend or replace rule as the package GUID.
        if (tmp.size() == 6 || ((tmp.size() == 5 && Objects.equals(tmp.get(0), "urn") && Objects.equals(tmp.get(1), "meltefen") && !Objects.equals(tmp.get(2), "") && !Objects.equals(tmp.get(3), "") && !Objects.equals(tmp.get(4), "")))) {
            if (tmp.size() == 5) {
                tmp.add(UUID.randomUUID().toString().toLowerCase());
            }
            if (!titleSame) {
                tmp.set(4, splitSubject);
            }
            metadata.planningItem.attrGuid = String.join(":", tmp);
        } else {
            metadata.planningItem.attrGuid = "urn:meltefen:unknown_provider.example:" + today + ":" + splitSubject + ":" + UUID.randomUUID().toString().toLowerCase();
        }
        tmp.clear();
        // The remaining three references are rewritten only when they already have six parts and
        // the headline changed; otherwise they are kept and never replaced.
        tmp.addAll(Arrays.asList(metadata.planningItem.attrDeliveryItemResidref.split(":")));
        if (tmp.size() == 6) {
            if (!titleSame) {
                tmp.set(4, splitSubject);
                metadata.planningItem.attrDeliveryItemResidref = String.join(":", tmp);
            }
        }
        tmp.clear();
        tmp.addAll(Arrays.asList(metadata.newsItem.guid.split(":")));
        if (tmp.size() == 6) {
            if (!titleSame) {
                tmp.set(4, splitSubject);
                metadata.newsItem.guid = String.join(":", tmp);
            }
        }
        tmp.clear();
        tmp.addAll(Arrays.asList(metadata.newsItem.deliverableOfResidref.split(":")));
        if (tmp.size() == 6) {
            if (!titleSame) {
                tmp.set(4, splitSubject);
                metadata.newsItem.deliverableOfResidref = String.join(":", tmp);
            }
        }
        tmp.clear();
        SimpleDateFormat iso8601Fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        iso8601Fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateIso8601 = iso8601Fmt.format(newDate);
        metadata.sent = dateIso8601;
        // A part that still differs from the new metadata after the rewrites gets its version
        // incremented, e.g. "3" becomes "4"; a null or non-numeric version such as "" restarts at
        // "1". Its versionCreated takes the same timestamp as sent.
        if (!Objects.equals(metadata.packageItem, newMetadata.packageItem)) {
            int revision;
            try {
                revision = Integer.parseInt(metadata.packageItem.version) + 1;
            } catch (NumberFormatException e) {
                revision = 1;
            }
            metadata.packageItem.version = String.valueOf(revision);
            metadata.packageItem.versionCreated = dateIso8601;
        }
        if (!Objects.equals(metadata.planningItem, newMetadata.planningItem)) {
            int revision2;
            try {
                revision2 = Integer.parseInt(metadata.planningItem.attrVersion) + 1;
            } catch (NumberFormatException e2) {
                revision2 = 1;
            }
            metadata.planningItem.attrVersion = String.valueOf(revision2);
            metadata.planningItem.versionCreated = dateIso8601;
        }
        if (!Objects.equals(metadata.newsItem, newMetadata.newsItem)) {
            int revision3;
            try {
                revision3 = Integer.parseInt(metadata.newsItem.version) + 1;
            } catch (NumberFormatException e3) {
                revision3 = 1;
            }
            metadata.newsItem.version = String.valueOf(revision3);
            metadata.newsItem.versionCreated = dateIso8601;
        }
        return metadata;
    }

}
