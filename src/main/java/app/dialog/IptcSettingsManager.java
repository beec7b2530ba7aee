/*
 * Keeps the default list of IPTC editing items and their saved form, and acts as the dialog
 * callback for the IPTC display editing view. The shared instance from getInstance fills its
 * ArrayList target with one item per entry of allFields, each labelled through getLabel. loadItems
 * returns the list stored as JSON in preferences or, failing that, new copies of those defaults.
 * toJson and fromJson convert a list to and from a version 1 JSON object. Instances bound to a
 * view act on a dialog's OK according to their mode, and one mode resets the view's items to the
 * defaults.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import app.camera.AppSettings;
import app.camera.DialogResult;
import app.camera.ExtendedDialogCallback;

import app.iptc.IptcField;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two kinds of instance share this class: the no-argument one, whose ArrayList target is used by
 * populateDefaults, copyItems, loadItems and isSameAs, and view-bound ones, whose target the
 * dialog callbacks cast to the view.
 */
public final class IptcSettingsManager implements ExtendedDialogCallback {

    // Either the owning IptcDisplayEditingView or, for the shared instance, the list of default items.
    public final Object target;
    /**
     * Chooses the onConfirm branch: 0 runs the view's close listener, 1 resets the view to the
     * defaults, and any other value enters an edit state; the shared instance uses 3.
     */
    public final int mode;

    private final void doNothing() {}
    private final void ignoreEvent() {}
    private final void skipStep() {}

    /**
     * The list is filled at once, so getInstance never returns an empty default list.
     */
    public IptcSettingsManager() {
        this.mode = 3;
        this.target = new ArrayList();
        populateDefaults();
    }

    /**
     * Only the callback methods suit this instance; the list-based methods need the ArrayList
     * target of the no-argument constructor.
     */
    public IptcSettingsManager(IptcDisplayEditingView view, int mode) {
        this.mode = mode;
        this.target = view;
    }

    /**
     * Created on the first call and reused after that; its defaults are rebuilt only when
     * populateDefaults runs again, as the reset branch of onConfirm does.
     */
    public static IptcSettingsManager getInstance() {
        if (instance == null) {
            instance = new IptcSettingsManager();
        }
        return instance;
    }

    public void populateDefaults() {
        ArrayList arrayList = (ArrayList) this.target;
        // Clearing first keeps exactly one item per field when this is called again.
        arrayList.clear();
        Context applicationContext = MIXApp.getInstance().getApplicationContext();
        // The bound 39 equals the length of allFields, so adding or removing an entry there needs
        // this number changed too.
        for (int i = 0; i < 39; i++) {
            IptcField iptcField = allFields[i];
            // Labels are read from resources at this moment, so a later call picks up the current
            // resource strings.
            String label = getLabel(applicationContext, iptcField);
            IptcEditingItem iptcEditingItem = new IptcEditingItem(iptcField, label);
            arrayList.add(iptcEditingItem);
        }
    }

    public ArrayList loadItems() {

        SharedPreferences sharedPreferences = AppSettings.INSTANCE.preferences;
        ArrayList arrayListFromJson = null;
        // Without a preferences object or a stored value the empty default is used, which skips
        // parsing.
        String string = sharedPreferences != null ? sharedPreferences.getString("IPTC_DISPLAY_EDITING_LIST", "") : "";

        // Malformed JSON throws here and is swallowed, leaving the result null so the defaults are
        // used.
        if (!"".equals(string)) {
            try {
                arrayListFromJson = fromJson(new JSONObject(string));
            } catch (JSONException unused) {
            }
        }

        // A null result (wrong version, missing keys, bad entry) and an empty items array both
        // fall back to the defaults.
        if (arrayListFromJson != null && !arrayListFromJson.isEmpty()) {
            return arrayListFromJson;
        }

        return copyItems();
    }

    /**
     * Keeps the default order, building one new IptcEditingItem from each default item, so the
     * returned list is separate from the shared one.
     */
    public ArrayList copyItems() {
        ArrayList copy = new ArrayList();
        ArrayList itemView = (ArrayList) this.target;
        for (Object o : itemView) {
            IptcEditingItem iptcEditingItem = (IptcEditingItem) o;
            copy.add(new IptcEditingItem(iptcEditingItem));
        }
        return copy;
    }

    @Override
    public boolean onConfirm(DialogResult dialogResult) {
        switch (this.mode) {
            case 0:
                // Only OK runs the close listener, and a null listener is skipped.
                if (dialogResult == DialogResult.OK) {
                    IptcDisplayEditingView iptcDisplayEditingView = (IptcDisplayEditingView) this.target;
                    Runnable listener = iptcDisplayEditingView.closeListener;
                    if (listener != null) {
                        listener.run();
                    }
                }
                break;
            case 1:
                IptcDisplayEditingView editingView = (IptcDisplayEditingView) this.target;
                if (dialogResult == DialogResult.OK) {
                    // The shared defaults are rebuilt first, so their labels are re-read; the
                    // view's list is then emptied and refilled in place with new items made from
                    // them.
                    getInstance().populateDefaults();
                    editingView.iptcItems.clear();
                    ArrayList arrayList = getInstance().copyItems();
                    for (Object obj : arrayList) {
                        editingView.iptcItems.add(new IptcEditingItem((IptcEditingItem) obj));
                    }
                    // Any row may have changed, so the whole adapter is refreshed before the
                    // button states are recomputed.
                    editingView.adapter.notifyDataSetChanged();
                    editingView.updateButtonStates();
                }
                break;
            default:
                // In any other mode OK switches the view into edit state 7; other results do
                // nothing.
                if (dialogResult == DialogResult.OK) {
                    ((IptcDisplayEditingView) this.target).activateEditState(7, null);
                    break;
                }
                break;
        }
        // True is returned for every mode and every result.
        return true;
    }

    @Override
    public boolean onResult(DialogResult dialogResult) {
        // Every mode returns false; the cases do not differ.
        switch (this.mode) {
            case 0:
                return false;
            case 1:
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onShown() {
        // No mode does anything when the dialog is shown.
        switch (this.mode) {
            case 0:
                break;
            default:
                break;
        }
    }

    /**
     * Matches on the enum ordinal, not the name, so reordering or inserting IptcField constants
     * shifts these cases onto other fields. A null context or field gives the empty string.
     */
    public static String getLabel(Context context, IptcField iptcField) {
        if (context == null || iptcField == null) {
            return "";
        }
        Resources resources = context.getResources();
        // A value that misses one level goes to that level's default and is tried at the next; for
        // example 60 misses the first two levels and matches at the third.
        switch (iptcField.ordinal()) {
            case 2 -> {
                return resources.getString(R.string.str_iptc_setting_photographer);
            }
            case 4 -> {
                return resources.getString(R.string.str_iptc_setting_caption);
            }
            case 10 -> {
                return resources.getString(R.string.str_iptc_setting_copyright);
            }
            case 12 -> {
                return resources.getString(R.string.str_iptc_setting_keywords);
            }
            case 13 -> {
                return resources.getString(R.string.str_iptc_setting_object_name);
            }
            case 28 -> {
                return resources.getString(R.string.str_iptc_setting_rights_usage_terms);
            }
            case 29 -> {
                return resources.getString(R.string.str_iptc_setting_copyright_url);
            }
            case 87 -> {
                return resources.getString(R.string.str_iptc_setting_event);
            }
            default -> {
                switch (iptcField.ordinal()) {
                    case 51:
                        return resources.getString(R.string.str_iptc_setting_creators_job_title);
                    case 52:
                        return resources.getString(R.string.str_iptc_setting_description_writers);
                    case 53:
            return resources.getString(R.string.str_iptc_setting_category);
            case 54:
            return resources.getString(R.string.str_iptc_setting_city);
            case 55:
            return resources.getString(R.string.str_iptc_setting_country);
            case 56:
            return resources.getString(R.string.str_iptc_setting_credit);
            default:
            switch (iptcField.ordinal()) {
            case 58:
            return resources.getString(R.string.str_iptc_setting_headline);
            case 59:
            return resources.getString(R.string.str_iptc_setting_special_instructions);
            case 60:
            return resources.getString(R.string.str_iptc_setting_source);
            case 61:
            return resources.getString(R.string.str_iptc_setting_province);
            case 62:
            return resources.getString(R.string.str_iptc_setting_supplemental_categories);
            case 63:
            return resources.getString(R.string.str_iptc_setting_job_id);
            case 64:
            return resources.getString(R.string.str_iptc_setting_urgency);
            case 65:
            return resources.getString(R.string.str_iptc_setting_iso_country_code);
            case 66:
            return resources.getString(R.string.str_iptc_setting_intellectual_genre);
            case 67:
            return resources.getString(R.string.str_iptc_setting_iptc_scene);
            case 68:
            return resources.getString(R.string.str_iptc_setting_iptc_subject_code);
            case 69:
            return resources.getString(R.string.str_iptc_setting_location);
            default:
            switch (iptcField.ordinal()) {
            case 72:
            return resources.getString(R.string.str_iptc_setting_contact_address);
            case 73:
            return resources.getString(R.string.str_iptc_setting_contact_city);
            case 74:
            return resources.getString(R.string.str_iptc_setting_contact_country);
            case 75:
            return resources.getString(R.string.str_iptc_setting_contact_emails);
            case 76:
            return resources.getString(R.string.str_iptc_setting_contact_phones);
            case 77:
            return resources.getString(R.string.str_iptc_setting_contact_zip);
            case 78:
            return resources.getString(R.string.str_iptc_setting_contact_state);
            case 79:
            return resources.getString(R.string.str_iptc_setting_contact_web_urls);
            case 80:
            return resources.getString(R.string.str_iptc_setting_additional_model_info);
            default:
            switch (iptcField.ordinal()) {
            case 82:
            return resources.getString(R.string.str_iptc_setting_featured_org_code);
            case 83:
            return resources.getString(R.string.str_iptc_setting_model_ages);
            case 84:
            return resources.getString(R.string.str_iptc_setting_featured_org_name);
            case 85:
            return resources.getString(R.string.str_iptc_setting_persons_shown);
            default:
            // Fallback for unlisted ordinals such as 0, 3 or 57: the raw constant name is returned
            // instead of a label.
            return iptcField.name();
        }
        }
        }
            }
            }
        }
    }

    /**
     * Returns null for an empty object, a version other than 1, or any JSONException, including a
     * missing "version" key or one thrown partway through items, so a partly read list is never
     * returned. An empty items array gives an empty list.
     */
    public static ArrayList fromJson(JSONObject json) {
        ArrayList result = null;
        if (json.length() > 0) {
            ArrayList items = new ArrayList();
            try {
                if (json.getInt("version") == 1) {
                    JSONArray array = json.getJSONArray("items");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject entry = array.getJSONObject(i);
                        // The id must be an IptcField constant name for valueOf, and the three
                        // keys must match those toJson writes.
                        IptcEditingItem iptcEditingItem = new IptcEditingItem(
                            IptcField.valueOf((String) entry.get("id")),
                            entry.getBoolean("visibility"),
                            entry.getString("name")
                        );
                        items.add(iptcEditingItem);
                    }
                    result = items;
                }
            } catch (JSONException e) {
            }
        }
        return result;
    }

    /**
     * Null or empty input gives null, so an empty list produces no JSON at all; a JSONException
     * also gives null.
     */
    public static JSONObject toJson(ArrayList arrayList) {
        if (arrayList == null || arrayList.isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("version", 1);
            JSONArray array = new JSONArray();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                IptcEditingItem iptcEditingItem = (IptcEditingItem) it.next();
                JSONObject entry = new JSONObject();
                // id is written with toString and read back with IptcField.valueOf; visibility
                // comes from modified and name from value, the same order of arguments fromJson
                // passes to the constructor.
                entry.put("id", iptcEditingItem.tag.toString());
                entry.put("visibility", iptcEditingItem.modified);
                entry.put("name", iptcEditingItem.value);
                array.put(entry);
            }
            json.put("items", array);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Compares against the default list item by item with IptcEditingItem.equals, in order. Null
     * or a different size gives false, and so do the same items in another order, such as two
     * swapped rows.
     */
    public boolean isSameAs(ArrayList arrayList) {
        ArrayList itemView = (ArrayList) this.target;
        if (arrayList == null || arrayList.size() != itemView.size()) {
            return false;
        }
        for (int i = 0; i < itemView.size(); i++) {
            if (!((IptcEditingItem) itemView.get(i)).equals(arrayList.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null until getInstance first runs, then holds the shared default-list instance.
     */
    public static IptcSettingsManager instance;

    /**
     * Sets both which fields appear in the default list and their order; its length must match the
     * loop bound in populateDefaults.
     */
    public static final IptcField[] allFields = {
        IptcField.dc_description,
        IptcField.photoshop_CaptionWriter,
        IptcField.photoshop_Headline,
        IptcField.dc_subject,
        IptcField.Iptc4xmpExt_PersonInImage,
        IptcField.Iptc4xmpExt_OrganisationInImageName,
        IptcField.Iptc4xmpExt_OrganisationInImageCode,
        IptcField.Iptc4xmpCore_Scene,
        IptcField.dc_creator,
        IptcField.photoshop_AuthorsPosition,
        IptcField.dc_rights,
        IptcField.photoshop_Credit,
        IptcField.photoshop_Source,
        IptcField.xmpRights_WebStatement,
        IptcField.xmpRights_UsageTerms,
        IptcField.dc_title,
        IptcField.photoshop_TransmissionReference,
        IptcField.photoshop_Instructions,
        IptcField.photoshop_Category,
        IptcField.photoshop_SupplementalCategories,
        IptcField.photoshop_Urgency,
        IptcField.Iptc4xmpCore_CiAdrExtadr,
        IptcField.Iptc4xmpCore_CiAdrCity,
        IptcField.Iptc4xmpCore_CiAdrRegion,
        IptcField.Iptc4xmpCore_CiAdrPcode,
        IptcField.Iptc4xmpCore_CiAdrCtry,
        IptcField.Iptc4xmpCore_CiEmailWork,
        IptcField.Iptc4xmpCore_CiTelWork,
        IptcField.Iptc4xmpCore_CiUrlWork,
        IptcField.Iptc4xmpExt_Event,
        IptcField.photoshop_City,
        IptcField.Iptc4xmpCore_Location,
        IptcField.photoshop_State,
        IptcField.photoshop_Country,
        IptcField.Iptc4xmpCore_CountryCode,
        IptcField.Iptc4xmpCore_SubjectCode,
        IptcField.Iptc4xmpCore_IntellectualGenre,
        IptcField.Iptc4xmpExt_ModelAge,
        IptcField.Iptc4xmpExt_AddlModelInfo
    };
}
