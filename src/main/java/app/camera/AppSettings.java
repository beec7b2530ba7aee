/*
 * Stores the app's persistent settings through one shared instance whose preferences and editor
 * fields start out null; while they are null, each getter returns its own fallback and each setter
 * writes nothing. Each getter reads one key and mostly turns the stored number into an enum,
 * matched either by the constant's code field or by its ordinal. For most code lookups, a stored
 * number with no matching constant gives null, while missing preferences give a fixed constant.
 * Setters of stored values put their key and commit at once, and the consent setters also change
 * analytics behaviour. Static helpers seed the FTP send settings and encrypt or decrypt strings
 * with a key built from the EOSCore initiator GUID.
 */
package app.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import app.callback.FileEntry;
import app.callback.UploadSettingValues;
import app.database.AccountManager;
import app.ftp.PresetEntry;
import app.ftp.PresetStore;
import app.ftp.SendPreset;
import app.gallery.ImageDateSort;
import app.gallery.LocalImageOrderType;
import app.galvivik.AnalyticsManager;
import app.galvivik.AnalyticsTracker;
import app.galvivik.PespUploader;
import app.galvivik.ReportWriter;
import app.dialog.DispatchRunnable;

import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.InfoType;
import com.fenrovex.eos.SortOrder;

import com.isseiaoki.simplecropview.CropImageView.CropMode;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import app.util.LayoutModes;

public final class AppSettings {

    public static final AppSettings INSTANCE;

    public Context context = null;
    /**
     * Every getter reads this; when it is null, each getter returns its own fallback, which is not
     * always the same as the key's default.
     */
    public SharedPreferences preferences = null;
    /**
     * All setters share this editor and call commit after each put, so the value is written
     * synchronously before the setter returns.
     */
    public SharedPreferences.Editor editor = null;

    static {
        INSTANCE = new AppSettings();
    }

    /**
     * Seeds the per-account FTP send settings from the older upload keys; with null preferences
     * the guard below lets it run, and every value then takes its default.
     */
    public static void initFtpPresets() {
        final AppSettings settings = INSTANCE;
        SharedPreferences prefs = settings.preferences;
        String raw = prefs != null ? prefs.getString("FTP_SEND_SETTINGS", "") : "";
        // Any non-empty stored text stops the seeding, and its content is not inspected here.
        if (!raw.isEmpty()) return;

        // One settings object is built here and passed unchanged to every FileEntry below, so all
        // seeded presets start from the same compression and resize values.
        UploadSettingValues initialSetting = new UploadSettingValues();
        SharedPreferences p = settings.preferences;
        initialSetting.jpegEnabled = p != null ? p.getBoolean("UPLOAD_JPEG_COMPRESS_ENABLE", false) : false;

        SharedPreferences p3 = settings.preferences;
        int jpegQuality = p3 != null ? p3.getInt("UPLOAD_JPEG_COMPRESSION_QUALITY", 95) : 95;
        initialSetting.jpegQuality = jpegQuality;

        SharedPreferences p4 = settings.preferences;
        initialSetting.resizeEnabled = p4 != null ? p4.getBoolean("UPLOAD_JPEG_RESIZE_ENABLE", false) : false;

        SharedPreferences p5 = settings.preferences;
        long resizeLong = p5 != null ? p5.getLong("UPLOAD_JPEG_RESIZESIZE_LONGSIDE", (long) 2000) : 2000;
        // The stored long is narrowed to int; when the key is absent the value is 2000.
        initialSetting.resizeValue = (int) resizeLong;

        ArrayList presets = new PresetStore().loadPresets();
        Iterator it2 = presets.iterator();
        String presetNameToApply = "";
        while (it2.hasNext()) {
            Object next2 = it2.next();
            PresetEntry entry = (PresetEntry) next2;
            SendPreset sp = entry.preset;
            // Each stored preset becomes a FileEntry built from its subFolderName and presetName,
            // and AccountManager adds it.
            FileEntry fe = new FileEntry(sp.subFolderName, sp.presetName, initialSetting);
            AccountManager accountMgr = AccountManager.getInstance();
            accountMgr.getClass();
            accountMgr.addSetting(fe);
            SharedPreferences pAppSet = settings.preferences;
            String selectedPresetName = pAppSet != null ? pAppSet.getString("FTP_SEND_PRESET_NAME", "") : "";
            // The preset whose presetName equals FTP_SEND_PRESET_NAME is remembered by its
            // subFolderName. If several match, the last one wins; with no match, nothing is
            // enabled afterwards.
            if (Objects.equals(selectedPresetName, sp.presetName)) {
                presetNameToApply = sp.subFolderName;
            }
        }
        if (!presetNameToApply.isEmpty()) {
            AccountManager.getInstance().enableSetting(presetNameToApply);
        }
    }

    /**
     * Packs the initiator GUID into 16 big-endian bytes, most significant half first, which gives
     * a 128-bit AES key. UUID.fromString throws IllegalArgumentException when the GUID text is not
     * a UUID.
     */
    public static byte[] getInitiatorGuidBytes() {
        UUID checkUuid = UUID.fromString(EOSCore.sharedInstance.initiatorGuid);
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[16]);
        byteBuffer.putLong(checkUuid.getMostSignificantBits());
        byteBuffer.putLong(checkUuid.getLeastSignificantBits());
        return byteBuffer.array();
    }

    /**
     * Encrypts the string's default-charset bytes with the GUID-derived key and returns Base64
     * text using flag 0 (DEFAULT, which inserts line breaks). The transformation "AES" leaves the
     * mode and padding to the provider, and each listed crypto exception gives null.
     */
    public static String encrypt(String encString) {
        try {
            byte[] bytes = getInitiatorGuidBytes();
            SecretKeySpec key = new SecretKeySpec(bytes, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            // 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, key);
            return Base64.encodeToString(cipher.doFinal(encString.getBytes()), 0);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            return null;
        }
    }

    /**
     * Reverses encrypt: it Base64-decodes the text, decrypts it with the same GUID-derived key and
     * builds a string in the default charset. It only round-trips while the initiator GUID stays
     * the same. IllegalArgumentException is caught as well, so malformed Base64 or an unparsable
     * GUID also gives null.
     */
    public static String decrypt(String decString) {
        try {
            byte[] initiatorGuidBytes = getInitiatorGuidBytes();
            SecretKeySpec secretKey = new SecretKeySpec(initiatorGuidBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            // 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey);
            return new String(cipher.doFinal(Base64.decode(decString, 0)));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalArgumentException | IllegalBlockSizeException | BadPaddingException e) {
            return null;
        }
    }

    /**
     * Destination of the auto transfer (AUTO_TRANSFER_DEFAULT_TRANSFER_TO: 0 servers, 1
     * smartphone); an unknown code gives null, missing preferences the servers.
     */
    public final setting.TransferDestination getTransferDestination() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences == null) {
            return setting.TransferDestination.SERVER;
        }
        int value = sharedPreferences.getInt("AUTO_TRANSFER_DEFAULT_TRANSFER_TO", 0);
        for (setting.TransferDestination destination : setting.TransferDestination.values()) {
            if (destination.code == value) return destination;
        }
        return null;
    }

    /**
     * The smartphone folder (a tree URI) that images are saved to; empty when none was chosen.
     */
    public final String getSavePath() {
        SharedPreferences sharedPreferences = preferences;
        return sharedPreferences != null ? sharedPreferences.getString("SAVE_PATH_FOR_ITEM_DOWNLOAD_TO_STORAGE", "") : "";
    }

    public final boolean isAutoUploadEnabled() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("AUTO_UPLOAD_ENABLE", false);
        }
        return false;
    }

    /**
     * Defaults to true when the key is absent, but to false when preferences are null.
     */
    public final boolean isMetaEditDispEnabled() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("IMAGE_SET_DISP_META_EDIT", true);
        }
        return false;
    }

    public final boolean isUsbCompatibleMode() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("USB_COMPATIBLE_MODE", false);
        }
        return false;
    }

    /**
     * Whether the top screen has passed its start-up steps; kept only while the app runs.
     */
    public boolean topScreenActive = false;

    public final void setTopScreenActive(boolean active) {
        this.topScreenActive = active;
    }

    public final void setV2OverviewPreScreenShown(boolean shown) {
        SharedPreferences.Editor editor = this.editor;
        if (editor != null) {
            editor.putBoolean("V2_APP_OVERVIEW_PRE_SCREEN_SHOWN", shown);
            this.editor.commit();
        }
    }

    /**
     * Stores the choice. Withdrawing consent also starts a background thread that runs
     * DispatchRunnable with the analytics manager; agreeing starts nothing.
     */
    public final void setAnalyticsAgreeErrorLog(boolean agree) {
        SharedPreferences.Editor editor = this.editor;
        if (editor != null) {
            editor.putBoolean("ANALYTICS_SET_AGREE_ERROR_LOG", agree);
            this.editor.commit();
        }
        final AnalyticsManager manager = AnalyticsManager.INSTANCE;
        manager.getClass();
        if (!agree) {
            new Thread(new DispatchRunnable(25, manager)).start();
        }
    }

    /**
     * Stores the choice and, only while the tracker is enabled, switches Firebase collection on or
     * off to match. A disabled tracker is left untouched.
     */
    public final void setAnalyticsAgreeFirebase(boolean agree) {
        SharedPreferences.Editor editor = this.editor;
        if (editor != null) {
            editor.putBoolean("ANALYTICS_SET_AGREE_FIREBASE", agree);
            this.editor.commit();
        }
        final AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
        if (tracker.mEnabled) {
            if (agree) {
                tracker.mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                return;
            }
            tracker.mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
        }
    }

    /**
     * Follows the same pattern as the error-log consent: withdrawing starts a thread that runs
     * ReportWriter for the uploader, and agreeing only stores the flag.
     */
    public final void setAnalyticsAgreePesp(boolean agree) {
        SharedPreferences.Editor editor = this.editor;
        if (editor != null) {
            editor.putBoolean("ANALYTICS_SET_AGREE_PESP", agree);
            this.editor.commit();
        }
        final PespUploader uploader = PespUploader.instance;
        uploader.getClass();
        if (!agree) {
            new Thread(new ReportWriter(uploader, 0)).start();
        }
    }

    public final void setAnalyticsLicenseShownVer(int version) {
        SharedPreferences.Editor editor = this.editor;
        if (editor != null) {
            editor.putInt("ANALYTICS_LICENSE_FIREBASE_SHOWN_VER", version);
            this.editor.commit();
        }
    }

    /**
     * Stores LayoutModes.ordinalOf(type) rather than type itself. getImageSetMultiViewType turns a
     * stored 0 back into 1 and a stored 1 into 2.
     */
    public final void setImageSetMultiViewType(int type) {
        SharedPreferences.Editor editor = this.editor;
        if (editor != null) {
            editor.putInt("IMAGE_SET_MULTI_VIEW_TYPE", LayoutModes.ordinalOf(type));
            this.editor.commit();
        }
    }

    public final void setPendingNotificationPermissionGuide(boolean pending) {
        SharedPreferences.Editor editor = this.editor;
        if (editor != null) {
            editor.putBoolean("PENDING_NOTIFICATION_PERMISSION_GUIDE", pending);
            this.editor.commit();
        }
    }

    /**
     * The EULA version last accepted (the top screen shows the EULA again below version 1); the
     * settings screen's debug row sets it back to 0.
     */
    public final void setV2OverviewPreScreenShownVer(int version) {
        SharedPreferences.Editor editor = this.editor;
        if (editor != null) {
            editor.putInt("APP_EULA_SHOWN_VER", version);
            this.editor.commit();
        }
    }

    /**
     * Marking the EULA as shown also writes APP_EULA_SHOWN_VER = 1, the key that
     * setV2OverviewPreScreenShownVer writes. Clearing the flag leaves that version unchanged, and
     * each write is committed separately.
     */
    public final void setAppPreScreenEulaShown(boolean shown) {
        final SharedPreferences.Editor editor = this.editor;
        if (editor != null) {
            editor.putBoolean("APP_PRE_SCREEN_EULA_ALREADY_SHOWN", shown);
            this.editor.commit();
        }
        if (shown) {
            SharedPreferences.Editor editor2 = this.editor;
            if (editor2 != null) {
                editor2.putInt("APP_EULA_SHOWN_VER", 1);
                this.editor.commit();
            }
        }
    }

    /**
     * Persists the enum's code field; getSelectTransferPriority looks the value up by the same
     * code, with ASIS when preferences are null.
     */
    public final void setSelectTransferPriority(CaptureMode value) {
        SharedPreferences.Editor editor = this.editor;
        if (editor != null) {
            editor.putInt("SELECT_TRANSFER_PRIORITY", value.code);
            this.editor.commit();
        }
    }

    public final void setSuppressNotificationPermissionGuide(boolean suppress) {
        SharedPreferences.Editor editor = this.editor;
        if (editor != null) {
            editor.putBoolean("SUPPRESS_NOTIFICATION_PERMISSION_GUIDE", suppress);
            this.editor.commit();
        }
    }

    /**
     * Stored as an OperationMode code, with 0 when the key is absent. A code that matches no
     * constant gives null, and missing preferences give SHOOT.
     */
    public final OperationMode getAutoTransferStartTiming() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            int value = sharedPreferences.getInt("AUTO_TRANSFER_START_TIMING", 0);
            for (OperationMode op : EnumSet.allOf(OperationMode.class)) {
                if (op.code == value) return op;
            }
            return null;
        }
        return OperationMode.SHOOT;
    }

    /**
     * Maps the stored aspect-mode number to the crop view's mode, for example 4 to RATIO_16_9 and
     * 2 to RATIO_3_4. The numbers 7, 100 and 101 all give CUSTOM, and 0 (the default) or any
     * unlisted number falls through to FIT_IMAGE.
     */
    public final CropMode getImageCropRatio() {
        int aspectMode = getImageCropAspectMode();
        if (aspectMode == 4) {
            return CropMode.RATIO_16_9;
        }
        if (aspectMode == 5) {
            return CropMode.RATIO_9_16;
        }
        if (aspectMode == 1) {
            return CropMode.RATIO_4_3;
        }
        if (aspectMode == 2) {
            return CropMode.RATIO_3_4;
        }
        if (aspectMode == 3) {
            return CropMode.SQUARE;
        }
        if (aspectMode == 6) {
            return CropMode.FREE;
        }
        if (aspectMode == 100 || aspectMode == 101 || aspectMode == 7) { 
            return CropMode.CUSTOM;
        }
        return CropMode.FIT_IMAGE;
    }

    public final int getImageCropAspectMode() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            return sharedPreferences.getInt("IMAGE_CROP_ASPECT_MODE", 0);
        }
        return 0;
    }

    /**
     * Looked up by code; an unmatched stored number gives null, and missing preferences give SKIP.
     */
    public final DuplicateAction getDownloadOverwriteOption() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            int value = sharedPreferences.getInt("DOWNLOAD_OVERWRITE_OPTION", 0);
            for (DuplicateAction dup : EnumSet.allOf(DuplicateAction.class)) {
                if (dup.code == value) return dup;
            }
            return null;
        }
        return DuplicateAction.SKIP;
    }

    /**
     * Stored as an ordinal but returned as a layout code: the first code in LayoutModes.values(2)
     * whose ordinalOf equals the stored number is returned. The result is 1 when nothing matches
     * or preferences are null.
     */
    public final int getIptcOutputMode() {
        SharedPreferences pref = preferences;
        if (pref != null) {
            int value = pref.getInt("IPTC_OUTPUT_MODE", 0);
            for (int code : LayoutModes.values(2)) {
                if (LayoutModes.ordinalOf(code) == value) {
                    return code;
                }
            }
            return 1;
        }
        return 1;
    }

    /**
     * Matched by ordinal, so reordering the SortOrder constants changes what saved numbers mean.
     * An out-of-range number or missing preferences give EOS_ORDER_HIGH_TO_LOW.
     */
    public final SortOrder getImageSetOrderType() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            int value = sharedPreferences.getInt("IMAGE_SET_ORDER_TYPE", 1);
            for (SortOrder order : SortOrder.values()) {
                if (order.ordinal() == value) return order;
            }
            return SortOrder.EOS_ORDER_HIGH_TO_LOW;
        }
        return SortOrder.EOS_ORDER_HIGH_TO_LOW;
    }

    /**
     * Uses the same ordinal lookup with a key default of 2; an out-of-range number or missing
     * preferences give the year-month-day date type.
     */
    public final InfoType getImageSetSortType() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            int value = sharedPreferences.getInt("IMAGE_SET_SORT_TYPE", 2);
            for (InfoType info: InfoType.values()) {
                if (info.ordinal() == value) return info;
            }
            return InfoType.EOS_DATABASE_INFO_DATE_YEAR_MONTH_DAY;
        }
        return InfoType.EOS_DATABASE_INFO_DATE_YEAR_MONTH_DAY;
    }

    /**
     * An unmatched slot code gives null, and missing preferences give SLOT_1.
     */
    public final CardSlot getImportCameraCardSlot() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            int slot = sharedPreferences.getInt("IMPORT_CAMERA_CARD_SLOT", 0);
            for (CardSlot cardSlot : EnumSet.allOf(CardSlot.class)) {
                if (cardSlot.code == slot) return cardSlot;
            }
            return null;
        }
        return CardSlot.SLOT_1;
    }

    /**
     * Normalises the stored bit mask so that each of two bit groups keeps at least one bit set.
     * Bits 0x20 and 0x1000000 are cleared. Bit 0x2 is added when the 0x7df group holds nothing but
     * 0x1, and 0x200000 is added when the 0x3ef00000 group holds nothing but 0x100000.
     */
    public final long getImportCameraTargetType() {
        long value = 0x200002L;
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            long savedValue = sharedPreferences.getLong("IMPORT_CAMERA_TARGET_TYPE", value);
            long result = savedValue & ~0x20L;
            long photoOnly = savedValue & 0x7df;
            // Example: a saved 0x100001 becomes 0x100003 here and then 0x300003 in the second
            // step. The default 0x200002 passes through both steps unchanged.
            if ((photoOnly & ~0x1L) == 0 && (savedValue & 0x2L) == 0) {
                result |= 0x2L;
            }
            long targetType = result & ~0x1000000L;
            long movieOnly = result & 0x3ef00000;
            if ((movieOnly & ~0x100000L) == 0 && (result & 0x200000L) == 0) {
                targetType |= 0x200000L;
            }
            return targetType;
        }
        return value;
    }

    /**
     * Unlike the other code lookups, an unmatched stored code falls back to CAMERA_DEVICE instead
     * of null.
     */
    public final DeviceType getImportDefaultDeviceType() {
        int value;
        SharedPreferences sharedPreferences = this.preferences;
        DeviceType defaultType = DeviceType.CAMERA_DEVICE;
        if (sharedPreferences != null) {
            value = sharedPreferences.getInt("IMPORT_DEFAULT_DEVICE_TYPE", 0);
            Iterator<DeviceType> iterator = EnumSet.allOf(DeviceType.class).iterator();
            DeviceType i = null;
            while (iterator.hasNext()) {
                Object next = iterator.next();
                DeviceType deviceType = (DeviceType) next;
                if (deviceType.code == value) {
                    i = deviceType;
                    break;
                }
            }
            if (i != null) return i;
        }
        return defaultType;
    }

    public final ImportMode getImportFileMode() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            int value = sharedPreferences.getInt("IMPORT_FILE_MODE", 0);
            for (ImportMode mode: EnumSet.allOf(ImportMode.class)) {
                if (mode.code == value) {
                    return mode;
                }
            }
            return null;
        }
        return ImportMode.SELECTION_IMPORT;
    }

    /**
     * Matched on the constant's days field rather than a code, with 6 used when the key is absent.
     * An unmatched number gives null, and missing preferences give ALL.
     */
    public final DateRange getImportPeriodMode() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            int value = sharedPreferences.getInt("IMPORT_PERIOD_MODE", 6);
            for (DateRange date : EnumSet.allOf(DateRange.class)) {
                if (date.days == value) {
                    return date;
                }
            }
            return null;
        }
        return DateRange.ALL;
    }

    public final boolean isImportPeriodSinceNow() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("IMPORT_PERIOD_SINCE_NOW", false);
        }
        return false;
    }

    /**
     * The key defaults to 1 when absent; an unmatched code gives null, and missing preferences
     * give SLOT_1.
     */
    public final RecordSlot getImportVideoCardSlot() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            int value = sharedPreferences.getInt("IMPORT_VIDEO_CARD_SLOT", 1);
            for (RecordSlot save : EnumSet.allOf(RecordSlot.class)) {
                if (save.code == value) return save;
            }
            return null;
        }
        return RecordSlot.SLOT_1;
    }

    /**
     * Uses an ordinal lookup like the camera image set order; out-of-range numbers and missing
     * preferences both give ASCENDING.
     */
    public final LocalImageOrderType getLocalImageSetOrderType() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            int value = sharedPreferences.getInt("LOCAL_IMAGE_SET_ORDER_TYPE", 0);
            for (LocalImageOrderType order : LocalImageOrderType.values()) {
                if (order.ordinal() == value) {
                    return order;
                }
            }
            return LocalImageOrderType.ASCENDING;
        }
        return LocalImageOrderType.ASCENDING;
    }

    public final ImageDateSort getLocalImageSetSortType() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            int value = sharedPreferences.getInt("LOCAL_IMAGE_SET_SORT_TYPE", 0);
            for (ImageDateSort sort: ImageDateSort.values()) {
                if (sort.ordinal() == value) {
                    return sort;
                }
            }
            return ImageDateSort.SHOOTING_DATE;
        }
        return ImageDateSort.SHOOTING_DATE;
    }

    /**
     * Reverses the mapping used by setImageSetMultiViewType: a stored 0 gives 1 and a stored 1
     * gives 2. Any other number is replaced below, so it is read only once.
     */
    public final int getImageSetMultiViewType() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            int value = sharedPreferences.getInt("IMAGE_SET_MULTI_VIEW_TYPE", 0);
            if (value == 1) {
                return 2;
            } else if (value == 0) {
                return 1;
            }
            // Unknown stored value: reset to the default view type
            setImageSetMultiViewType(1);
            return 1;
        }
        return 1;
    }

    /**
     * An absent key gives "NONE", but null preferences give the empty string.
     */
    public final String getSasLocale() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            return sharedPreferences.getString("SET_SAS_LOCALE", "NONE");
        }
        return "";
    }

    public final CaptureMode getSelectTransferPriority() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            int value = sharedPreferences.getInt("SELECT_TRANSFER_PRIORITY", 0);
            for (CaptureMode col : EnumSet.allOf(CaptureMode.class)) {
                if (col.code == value) return col;
            }
            return null;
        }
        return CaptureMode.ASIS;
    }

    /**
     * Caps the name at 16 UTF-16 chars and saves the shortened form back, so the cut happens only
     * once. For example, the default "CTP " plus a 16-letter model is 20 chars and becomes "CTP "
     * plus the model's first 12 letters. Null preferences give the empty string.
     */
    public final String getSmartDeviceName() {
        String defaultName = "CTP " + Build.MODEL;
        String result = "";
        SharedPreferences pref = preferences;
        if (pref != null) {
            result = pref.getString("APP_SET_SMART_DEVICE_NAME", defaultName);
        }
        if (result.length() > 16) {
            result = result.substring(0, 16);
            SharedPreferences.Editor e = editor;
            if (e != null) {
                e.putString("APP_SET_SMART_DEVICE_NAME", result);
                editor.commit();
            }
        }
        return result;
    }

    /**
     * The default 15 has the low four bits set.
     */
    public final long getTransferHistoryFilterStateType() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            return sharedPreferences.getLong("TRANSFER_HISTORY_FILTER_STATE_TYPE", (long) 15);
        }
        return 15;
    }

    /**
     * The key defaults to 1 when absent; an unmatched code and missing preferences both give FTP,
     * so the result is never null.
     */
    public final TransferProtocol getTransferProtocol() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            int value = sharedPreferences.getInt("TRANSFER_PROTOCOL", 1);
            for (TransferProtocol protocol:  TransferProtocol.values()) {
                if (protocol.code == value) {
                    return protocol;
                }
            }
        }
        return TransferProtocol.FTP;
    }

    public final boolean isWirelessConnectionMode() {
        SharedPreferences sharedPreferences = preferences;
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean("APP_SET_WIRELESS_CONNECTION_MODE", false);
        }
        return false;
    }
}
