/*
 * Groups fixed integer-coded instances with static helpers and two callbacks. parseShareSettings
 * turns a JSON array into ShareSetting objects, and loadShareSettings reads that array from the
 * shared AppSettings preferences, falling back to a default. findClosestFont uses fontDistance to
 * score each font in a family against a requested bold/italic style. As a CacheEntryCallback, an
 * instance puts a loaded bitmap into its waiting view, while its CameraResult callback does
 * nothing.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;

import callback.ShareListener;
import app.callback.UploadSettingValues;
import app.camera.AppSettings;
import app.gallery.CacheEntry;
import app.gallery.CacheEntryCallback;
import app.share.ShareAttachment;
import app.share.ShareSetting;
import app.tasks.ImageDisplayType;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.ErrorCallback;


import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryScalableImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SettingType implements ShareListener, CacheEntryCallback, ErrorCallback {
    public static final SettingType ZERO;
    public static final SettingType ONE;
    public static final SettingType TWO;
    public static final SettingType THREE;
    public static final SettingType FOUR;
    public static final SettingType FIVE;
    public static final SettingType SIX;
    public static final SettingType FIFTEEN;
    public static SettingType instance;
    /**
     * Integer code set once per instance: 0 to 6 and 15 for the constants below, 14 from the
     * no-argument constructor.
     */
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
     * Returns null for an empty array or on any JSONException, such as a missing key or wrong
     * type, which drops entries already parsed; otherwise it returns one ShareSetting per element,
     * in array order.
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
                // Each element must hold a nested object with isCompress, compressionQuality,
                // isResize and resizeSizeLongSide, plus a top-level attachmentOption number.
                JSONObject jSONObject2 = jSONObject.getJSONObject("jpegCompressionSetting");
                UploadSettingValues uploadSettingValues = new UploadSettingValues();
                uploadSettingValues.jpegEnabled = jSONObject2.getBoolean("isCompress");
                uploadSettingValues.jpegQuality = jSONObject2.getInt("compressionQuality");
                uploadSettingValues.resizeEnabled = jSONObject2.getBoolean("isResize");
                uploadSettingValues.resizeValue = jSONObject2.getInt("resizeSizeLongSide");
                long attachmentOption = jSONObject.getLong("attachmentOption");
                EnumSet noneOf = EnumSet.noneOf(ShareAttachment.class);
                ShareAttachment[] values = ShareAttachment.values();
                // Each attachment is enabled when its bit is set in the stored option mask.
                for (int i = 0; i < values.length; i++) {
                    ShareAttachment shareAttachment = values[i];
                    // With a mask of 5, any attachment whose flag shares bit 1 or bit 4 is added;
                    // a flag of 0 never matches.
                    if ((shareAttachment.flag & attachmentOption) != 0) {
                        noneOf.add(shareAttachment);
                    }
                }
                ShareSetting shareSetting = new ShareSetting();
                EnumSet.of(
                        ShareAttachment.ATTACH_AUDIO,
                        ShareAttachment.ATTACH_MELTEFEN
                );
                shareSetting.settings = uploadSettingValues;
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
     * Bit 1 of style asks for weight 700 instead of 400, and bit 2 asks for slant 1 instead of 0.
     * The family must hold at least one font, because font 0 is the starting pick. For style 3, a
     * 600 italic font (distance 1) beats a 700 upright one (distance 2).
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
        for (int i = 1; i < fontFamily.getSize(); i = next) {
            Font font2 = fontFamily.getFont(i);
            next = i + 1;
            int distance = fontDistance(fontStyle, font2.getStyle());
            // The strict comparison keeps the earlier font when two distances tie.
            if (distance < bestDistance) {
                bestDistance = distance;
                font = font2;
            }
        }
        return font;
    }

    /**
     * The weight gap is counted in whole hundreds by integer division, so 400 against 700 gives 3,
     * while 400 against 450 gives 0. A slant mismatch adds 2, as much as a 200-unit weight gap.
     */
    public static int fontDistance(FontStyle fontStyle, FontStyle fontStyle2) {
        int slantPenalty;
        if (fontStyle.getSlant() == fontStyle2.getSlant()) {
            slantPenalty = 0;
        } else {
            slantPenalty = 2;
        }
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
        // Without preferences the string stays empty, so the default setting below is returned.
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
                // default below is used instead.
                arrayList = parseShareSettings(new JSONArray(string));
            } catch (JSONException unused) {
            }
        }
        // The default is built from scratch on each call where it is needed, so callers never
        // share one instance.
        if (string.isEmpty() || arrayList == null) {
            arrayList = new ArrayList();
            ShareSetting shareSetting2 = new ShareSetting();
            shareSetting2.attachments = EnumSet.of(
                    ShareAttachment.ATTACH_AUDIO,
                    ShareAttachment.ATTACH_MELTEFEN
            );
            shareSetting2.settings = new UploadSettingValues();
            arrayList.add(shareSetting2);
        }
        // Only the first entry is used; any later stored entries are ignored.
        shareSetting = (ShareSetting) arrayList.get(0);
        return shareSetting;
    }

    @Override
    public void onResult(CacheEntry entry) {
        Bitmap bitmap = entry.bitmap;
        if (bitmap != null) {
            Reference reference = entry.viewRef;
            if (reference != null) {
                MIXTransferHistoryScalableImageView view = (MIXTransferHistoryScalableImageView) reference.get();
                if (view != null) {
                    view.dispImageType = ImageDisplayType.PREVIEW;
                    view.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    public void onResult(CameraResult result) {}

    public SettingType() {
        type = 14;
        new ConcurrentHashMap<>();
    }

}
