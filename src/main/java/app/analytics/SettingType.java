package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.hardware.camera2.CameraCharacteristics;

import callback.ShareListener;
import app.callback.UploadSettingValues;
import app.camera.AppSettings;
import compat.CharacteristicsCompat;
import config.CameraOptions;
import config.CameraSettings;
import executor.MainExecutor;
import app.gallery.CacheEntry;
import app.gallery.ResultCallback3;
import permission.PermissionCallback;
import permission.PermissionHelper;
import quirk.QuirkSet;
import session.SessionConfig;
import app.share.ShareAttachment;
import app.share.ShareSetting;
import app.tasks.ImageDisplayType;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.ErrorCallback;

import com.google.android.gms.internal.measurement.b7_2;
import com.google.android.gms.internal.measurement.b9_2;
import com.google.android.gms.internal.measurement.c9_2;
import com.google.android.gms.internal.measurement.d9_2;
import com.google.android.gms.internal.measurement.k9_2;
import com.google.android.gms.internal.measurement.l9_2;
import com.google.android.gms.internal.measurement.m8;
import com.google.android.gms.internal.measurement.m9_2;
import com.google.android.gms.internal.measurement.o7_2;
import com.google.android.gms.internal.measurement.o8_2;
import com.google.android.gms.internal.measurement.p7_2;
import com.google.android.gms.internal.measurement.q7_2;
import com.google.android.gms.internal.measurement.t6_2;
import com.google.android.gms.internal.measurement.u6_2;
import com.google.android.gms.internal.measurement.v6_2;
import com.google.android.gms.internal.measurement.z6_2;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryScalableImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one selector code in type; getValue picks a flag value by it, and the other constructors
 * fix the code at 14 or 17.
 */
public final class SettingType implements ValueSupplier, ShareListener, ResultCallback3, ErrorCallback, PermissionCallback {
    public static final SettingType ZERO;
    public static final SettingType ONE;
    public static final SettingType TWO;
    public static final SettingType THREE;
    public static final SettingType FOUR;
    public static final SettingType FIVE;
    public static final SettingType SIX;
    public static final SettingType FIFTEEN;
    public static SettingType instance;
    public final int type;
    static {
        ZERO = new SettingType(0);
        ONE = new SettingType(1);
        TWO = new SettingType(2);
        THREE = new SettingType(3);
        FOUR = new SettingType(4);
        FIVE = new SettingType(5);
        SIX = new SettingType(6);
        FIFTEEN = new SettingType(15);
    }

    public SettingType(int type) {
        this.type = type;
    }

    /**
     * Returns null for an empty array or when any entry is missing a field or has a wrong type, so
     * one bad entry drops the whole list.
     */
    public static ArrayList parseShareSettings(JSONArray jSONArray) {
        if (jSONArray.length() <= 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        try {
            int index = 0;
            while (index < jSONArray.length()) {
                JSONObject jSONObject = jSONArray.getJSONObject(index);
                JSONObject jSONObject2 = jSONObject.getJSONObject("jpegCompressionSetting");
                UploadSettingValues uploadSettingValues = new UploadSettingValues();
                uploadSettingValues.compress = jSONObject2.getBoolean("isCompress");
                uploadSettingValues.compressionQuality = jSONObject2.getInt("compressionQuality");
                uploadSettingValues.resize = jSONObject2.getBoolean("isResize");
                uploadSettingValues.resizeSizeLongSide = jSONObject2.getInt("resizeSizeLongSide");
                // The attachment option is read as a bit mask; for example, a mask of 5 enables
                // every attachment whose flag is 1 or 4.
                long attachmentOption = jSONObject.getLong("attachmentOption");
                EnumSet noneOf = EnumSet.noneOf(ShareAttachment.class);
                ShareAttachment[] values = ShareAttachment.values();
                // Each attachment is enabled when its bit is set in the stored option mask.
                for (int i = 0; i < values.length; i++) {
                    ShareAttachment shareAttachment = values[i];
                    if ((shareAttachment.flag & attachmentOption) != 0) {
                        noneOf.add(shareAttachment);
                    }
                }
                ShareSetting shareSetting = new ShareSetting();
                EnumSet.of(
                        ShareAttachment.ATTACH_AUDIO,
                        ShareAttachment.ATTACH_MELTEFEN
                );
                shareSetting.uploadSettings = uploadSettingValues;
                shareSetting.attachments = noneOf;
                arrayList.add(shareSetting);
                index++;
            }
            return arrayList;
        } catch (JSONException unused) {
            return null;
        }
    }

    /**
     * Bit 1 of style asks for bold (weight 700, else 400) and bit 2 asks for italic. The family
     * must hold at least one font, since index 0 is read before the loop.
     */
    public static Font findClosestFont(FontFamily fontFamily, int style) {
        FontStyle fontStyle;
        int next;
        if ((style & 1) != 0) {
            fontStyle = new FontStyle(700, (style & 2) != 0 ? 1 : 0);
        } else {
            fontStyle = new FontStyle(400, (style & 2) != 0 ? 1 : 0);
        }
        Font font = fontFamily.getFont(0);
        int bestDistance = fontDistance(fontStyle, font.getStyle());
        // Only a strictly smaller distance replaces the pick, so among equally close fonts the
        // earliest one wins.
        for (int i = 1; i < fontFamily.getSize(); i = next) {
            Font font2 = fontFamily.getFont(i);
            next = i + 1;
            int distance = fontDistance(fontStyle, font2.getStyle());
            if (distance < bestDistance) {
                bestDistance = distance;
                font = font2;
            }
        }
        return font;
    }

    /**
     * The weight difference counts per whole 100 and a slant mismatch adds 2, so a slant mismatch
     * outweighs one weight step. Example: 700 upright against 400 italic gives 3 + 2 = 5.
     */
    public static int fontDistance(FontStyle fontStyle, FontStyle fontStyle2) {
        int slantPenalty;
        if (fontStyle.getSlant() == fontStyle2.getSlant()) {
            slantPenalty = 0;
        } else {
            slantPenalty = 2;
        }
        // Integer division drops partial steps: 450 against 400 gives 0.
        return (Math.abs(fontStyle.getWeight() - fontStyle2.getWeight()) / 100) + slantPenalty;
    }

    /**
     * With no stored value, or no preferences, it returns a default with audio and MelteFen
     * attachments and fresh upload values; otherwise it returns the first stored entry.
     */
    public static ShareSetting loadShareSettings() {
        ShareSetting shareSetting;
        AppSettings appSettings = AppSettings.INSTANCE;
        SharedPreferences preferences = appSettings.preferences;
        String string = "";
        if (preferences != null) {
            string = preferences.getString(
                    "SHARE_SETTINGS",
                    ""
            );
        }
        ArrayList arrayList = new ArrayList();
        if (!string.isEmpty()) {
            try {
                // A stored array that is empty or has a bad entry leaves arrayList null, so the
                // get below then throws a NullPointerException.
                arrayList = parseShareSettings(new JSONArray(string));
            } catch (JSONException unused) {
            }
        } else {
            ShareSetting shareSetting2 = new ShareSetting();
            shareSetting2.attachments = EnumSet.of(
                    ShareAttachment.ATTACH_AUDIO,
                    ShareAttachment.ATTACH_MELTEFEN
            );
            shareSetting2.uploadSettings = new UploadSettingValues();
            arrayList.add(shareSetting2);
        }
        // A string that is not a JSON array leaves the empty list, so this get throws
        // IndexOutOfBoundsException.
        shareSetting = (ShareSetting) arrayList.get(0);
        return shareSetting;
    }

    @Override
    public Object getValue() {
        // Cases 0, 1, 3 and 4 return a Boolean, case 2 an Integer narrowed from a Long, case 5 a
        // Long; every other type, including 6 and 15, falls to the default Boolean.
        switch (type) {
            case 0: {
                List flags = FlagRegistry.flags;
                l9_2 holder = (l9_2) k9_2.r.b.b;
                Boolean value = (Boolean) m9_2.a.b();
                // getClass throws a NullPointerException if the flag gives null, so callers never
                // receive null from these cases.
                value.getClass();
                return value;
            }
            case 1: {
                List flags = FlagRegistry.flags;
                p7_2 holder = (p7_2) o7_2.r.b.b;
                Boolean value = (Boolean) q7_2.b.b();
                value.getClass();
                return value;
            }
            case 2: {
                List flags = FlagRegistry.flags;
                z6_2.r.get();
                // The cast to int keeps only the low 32 bits of the Long.
                return (int) ((Long) b7_2.m0.b()).longValue();
            }
            case 3: {
                List flags = FlagRegistry.flags;
                m8.r.get();
                Boolean value = (Boolean) o8_2.b.b();
                value.getClass();
                return value;
            }
            case 4: {
                List flags = FlagRegistry.flags;
                u6_2 holder = (u6_2) t6_2.r.b.b;
                Boolean value = (Boolean) v6_2.a.b();
                value.getClass();
                return value;
            }
            case 5: {
                List flags = FlagRegistry.flags;
                z6_2.r.get();
                Long value = (Long) b7_2.a.b();
                value.getClass();
                return value;
            }
            default: {
                c9_2 holder = (c9_2) b9_2.r.b.b;
                boolean booleanValue = (Boolean) d9_2.a.b();
                return new Boolean(booleanValue);
            }
        }
    }

    @Override
    public void onImageLoaded(CacheEntry entry) {
        Bitmap bitmap = entry.bitmap;
        if (bitmap != null) {
            Reference reference = entry.viewReference;
            if (reference != null) {
                MIXTransferHistoryScalableImageView view = (MIXTransferHistoryScalableImageView) reference.get();
                if (view != null) {
                    // The display type is set before the bitmap is applied.
                    view.displayType = ImageDisplayType.PREVIEW;
                    view.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    public int onPermissionCheck(Context context, String str) {
        return PermissionHelper.check(context, str);
    }

    @Override
    public int onPermissionCheckWithOption(Context context, String str, boolean option) {
        return PermissionHelper.checkWithOption(context, str, option);
    }

    @Override
    public void onError(CameraResult result) {}

    /**
     * Fixes the selector at 14, which getValue handles in its default branch.
     */
    public SettingType() {
        type = 14;
        new ConcurrentHashMap<>();
    }

    /**
     * Fixes the selector at 17; the hardware level is read but its value is not kept.
     */
    public SettingType(SessionConfig sessionConfig, CharacteristicsCompat characteristics, QuirkSet quirks, CameraSettings settings, CameraOptions options) {
        type = 17;
        Integer level = (Integer) characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (level != null) {
            level.intValue();
        }
        new QuirkHolder(quirks);
        MainExecutor.post(new androidx.camera.lifecycle.c_2(22, characteristics));
    }
}
