/*
 * Builds a scrollable list of editable IPTC metadata rows, one for each loaded settings item that
 * is flagged as modified and matched to an entry in the static descriptor table. The constructor
 * fills editedItems, cellHolders and indexByKey in the same order, so the index stored for a key
 * addresses both the model item and that row's widgets; a spacer view follows the rows.
 * setIptcData stores a clone and pushes each field into its row. getIptcData pulls row values back
 * into the stored object and leaves fields without a row untouched. The description row has its
 * own multi-line cell with three buttons, and read-only mode swaps its editor for a scrollable
 * text view.
 */
package app.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import app.iptc.IptcField;
import app.metadata.FlagProvider;
import app.scene.AppLaunchHelper;
import app.settings.BaseSettingsView;
import app.settings.ChangeCallback;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.fenrovex.ic.ctp.R;

public final class IptcEditedView extends BaseSettingsView {
    /**
     * Descriptor table: the constructor copies each entry's second value into a row's input kind
     * (through range.start) and its third into maxLength (through range.end); when several entries
     * are accepted for one item, the first in this order wins.
     */
    public static final ArrayList keyDescriptors = new ArrayList<IptcRange>();
    static {
        // Runs once at class initialisation, so the list is still empty here and clear() leaves it
        // unchanged.
        keyDescriptors.clear();
        // field, input type (1: text, 2: number), max length
        keyDescriptors.add(new IptcRange(IptcField.dc_description, 1, 2000));
        keyDescriptors.add(new IptcRange(IptcField.photoshop_CaptionWriter, 1, 300));
        keyDescriptors.add(new IptcRange(IptcField.photoshop_Headline, 1, 256));
        keyDescriptors.add(new IptcRange(IptcField.dc_subject, 1, 64));
        // A length of 0 appears for many fields; it is copied unchanged into the row's maxLength
        // like any other value.
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpExt_PersonInImage, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpExt_OrganisationInImageName, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpExt_OrganisationInImageCode, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpCore_Scene, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.dc_creator, 1, 300));
        keyDescriptors.add(new IptcRange(IptcField.photoshop_AuthorsPosition, 1, 300));
        keyDescriptors.add(new IptcRange(IptcField.dc_rights, 1, 128));
        keyDescriptors.add(new IptcRange(IptcField.photoshop_Credit, 1, 300));
        keyDescriptors.add(new IptcRange(IptcField.photoshop_Source, 1, 32));
        keyDescriptors.add(new IptcRange(IptcField.xmpRights_WebStatement, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.xmpRights_UsageTerms, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.dc_title, 1, 64));
        keyDescriptors.add(new IptcRange(IptcField.photoshop_TransmissionReference, 1, 300));
        keyDescriptors.add(new IptcRange(IptcField.photoshop_Instructions, 1, 256));
        keyDescriptors.add(new IptcRange(IptcField.photoshop_Category, 1, 3));
        keyDescriptors.add(new IptcRange(IptcField.photoshop_SupplementalCategories, 1, 32));
        // The only entry with input kind 2; the constructor also gives this field a digits-only
        // key listener and a one-character filter, separate from this table's length of 1.
        keyDescriptors.add(new IptcRange(IptcField.photoshop_Urgency, 2, 1));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpCore_CiAdrExtadr, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpCore_CiAdrCity, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpCore_CiAdrRegion, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpCore_CiAdrPcode, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpCore_CiAdrCtry, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpCore_CiEmailWork, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpCore_CiTelWork, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpCore_CiUrlWork, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpExt_Event, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.photoshop_City, 1, 300));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpCore_Location, 1, 32));
        keyDescriptors.add(new IptcRange(IptcField.photoshop_State, 1, 32));
        keyDescriptors.add(new IptcRange(IptcField.photoshop_Country, 1, 64));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpCore_CountryCode, 1, 3));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpCore_SubjectCode, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpCore_IntellectualGenre, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpExt_ModelAge, 1, 0));
        keyDescriptors.add(new IptcRange(IptcField.Iptc4xmpExt_AddlModelInfo, 1, 0));
    }

    public final ScrollView scrollView;
    /**
     * Bottom padding of the scroll view as read once in the constructor.
     */
    public final int scrollPaddingBottom;
    /**
     * Receives one inflated cell per row plus a trailing spacer view, so its child count is the
     * row count plus one.
     */
    public final LinearLayout editedListView;
    /**
     * Model rows (IptcEditedItem) in display order; position n here is also position n in
     * cellHolders.
     */
    public final ArrayList editedItems;
    /**
     * Maps an IptcField to its position in editedItems and cellHolders; keys without a row are
     * absent, which getIndex reports as -1.
     */
    public final HashMap indexByKey;
    /**
     * One EditorViewHolder per row, in the same order as editedItems.
     */
    public final ArrayList cellHolders;
    /**
     * The IptcListener passed to the constructor, cast to a ViewGroup and handed to every row
     * holder as its container.
     */
    public final ViewGroup parentView;
    /**
     * View that scrollToFocusedView brings into sight; while null that method does nothing.
     */
    public View focusedView;
    /**
     * Object that getIptcData writes into and returns; setIptcData replaces it with the result of
     * clone().
     */
    public IptcData iptcData = new IptcData();
    public FlagProvider keyboardStateProvider;
    /**
     * Stays null when the clipboard service is unavailable, in which case both clipboard methods
     * do nothing.
     */
    public ClipboardManager clipboardManager = null;

    /**
     * Constructor
     * @param context Context
     * @param notifier Change notification callback
     */
    public IptcEditedView(Context context, ChangeCallback notifier, IptcListener iptcListener, boolean isReadonly) {
        super(context, notifier);
        // Precondition: iptcListener must be a ViewGroup, otherwise this cast throws
        // ClassCastException before any widget is looked up.
        parentView = (ViewGroup) iptcListener;

        // Get our widgets.
        scrollView = findViewById(R.id.iptc_setting_edited_root_scroll);
        // The widget lookups right after super(...) need the layout from getLayoutResource to be
        // in place already; if the scroll view is not found, scrollView is null and this call
        // throws.
        scrollPaddingBottom = scrollView.getPaddingBottom();
        clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        editedListView = (LinearLayout) this.findViewById(R.id.edited_iptc_list_view);
        LinearLayout baseLayout = (LinearLayout) this.findViewById(R.id.iptc_setting_edited_view_base);
        LinearLayout basePortLayout = (LinearLayout) this.findViewById(R.id.iptc_setting_edited_view_portrait_base);
        this.editedItems = new ArrayList();
        this.indexByKey = new HashMap();
        this.cellHolders = new ArrayList();

        int i;
        IptcEditingItem item;
        IptcSettingsManager.getInstance().populateDefaults();
        this.editedItems.clear();
        this.indexByKey.clear();
        ArrayList list = IptcSettingsManager.getInstance().loadItems();
        // i counts only rows actually added, so it stays equal to the current size of editedItems
        // and gives each key the position of its own row.
        i = 0;
        IptcField key;
        for (Object o : list) {
            item = (IptcEditingItem) o;

            boolean hitFlag = item.modified;
            key = item.tag;
            // Items not flagged as modified get no row, so their keys never enter indexByKey and
            // getValue and setValue ignore them.
            if (!hitFlag) { continue; }

            // The first descriptor accepted by ItemMatchPredicate supplies the input kind and
            // length; if none is accepted, range is null and the item is dropped without using up
            // an index.
            final IptcRange range = (IptcRange) keyDescriptors.stream()
                    .filter(new ItemMatchPredicate(item, 1))
                    .findFirst()
                    .orElse(null);
            if (range != null) {
                // The loaded item's value goes into the caption slot, while the row's own value
                // starts empty and is filled later through setValue.
                IptcEditedItem added = new IptcEditedItem(key, item.value, range.start, range.end);
                this.editedItems.add(added);
                // Recorded after the add, so the stored index equals editedItems.size() - 1 at
                // this point; a repeated key overwrites its earlier mapping while both rows stay
                // in the list.
                this.indexByKey.put(key, Integer.valueOf(i++));
            }
        }

        // Add a row to our listview for each item
        this.cellHolders.clear();
        // Cleared before inflating so the list holds exactly the new rows followed by the spacer.
        this.editedListView.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(this.getContext());
        for (Object ox : this.editedItems) {
            IptcEditedItem item2 = (IptcEditedItem) ox;

            // Inflated with no parent, so the root's layout attributes from XML are not applied;
            // addView at the end of the loop gives the cell LinearLayout's default layout
            // parameters.
            ViewGroup parent = (ConstraintLayout) inflater
                    .inflate(R.layout.iptc_setting_edited_list_cell, (ViewGroup) null);

            // Each row holds a description cell and a default cell; the holder keeps both sets of widgets.
            EditorViewHolder newHolder = new EditorViewHolder();

            // Save off references to the views that we need to manipulate.
            newHolder.suppressed = false;   // Default to editable unless the whole view is marked read-only.
            // Description cell and default cell live in the same inflated row; the visibility
            // settings further down decide which one shows.
            ViewGroup descriptionCell = (ConstraintLayout) parent.findViewById(R.id.iptc_setting_edited_list_description_cell);
            TextView tv = parent.findViewById(R.id.iptc_setting_edited_list_cell_item_description_caption);
            newHolder.primaryEditText = (EditText) parent.findViewById(R.id.iptc_setting_edited_list_cell_item_description_edit);
            newHolder.hintView = (TextView) parent.findViewById(R.id.iptc_setting_edited_list_cell_item_read_only_description);
            newHolder.scrollContainer = (NestedScrollView) parent.findViewById(R.id.iptc_setting_edited_list_cell_item_read_only_description_base);
            newHolder.primaryButton = (ImageButton) parent.findViewById(R.id.iptc_setting_edited_list_cell_item_caption_template_btn);
            newHolder.secondaryButton = (ImageButton) parent.findViewById(R.id.iptc_setting_edited_list_cell_item_copy_btn);
            newHolder.tertiaryButton = (ImageButton) parent.findViewById(R.id.iptc_setting_edited_list_cell_item_paste_btn);
            newHolder.container = this.parentView;

            // Second set of widgets for all non-description items.
            ViewGroup parent2 = (ConstraintLayout) parent.findViewById(R.id.iptc_setting_edited_list_default_cell);
            TextView tv2 = parent.findViewById(R.id.iptc_setting_edited_list_cell_item_default_caption);
            newHolder.secondaryEditText = (EditText) parent.findViewById(R.id.iptc_setting_edited_list_cell_item_edit);
            // Cleared here and assigned their real values further down, after the listeners are
            // attached.
            newHolder.maxLength = 0;
            newHolder.watchState = null;
            newHolder.handlerRef = null;

            // Now set up our input listeners ...

            // Track whenever the user types anything.
            InputWatcher cl = new InputWatcher(newHolder);
            // One watcher instance serves both edit texts of the row and reaches the row's state
            // through the shared holder.
            newHolder.primaryEditText.addTextChangedListener(cl);
            newHolder.secondaryEditText.addTextChangedListener(cl);

            // Handle a focus change if needed.
            FocusHandler fc = new FocusHandler(newHolder, this);
            // Focus changes in either edit text go to the same handler, which also receives this
            // view.
            newHolder.primaryEditText.setOnFocusChangeListener(fc);
            newHolder.secondaryEditText.setOnFocusChangeListener(fc);

            // And handle a click on one of the trio of utility buttons.
            ActionClickListener clicks = new ActionClickListener(newHolder, 1, this);
            // One listener instance is shared by the template, copy and paste buttons of this row.
            newHolder.primaryButton.setOnClickListener(clicks);
            newHolder.secondaryButton.setOnClickListener(clicks);
            newHolder.tertiaryButton.setOnClickListener(clicks);

            // Set up the single-line item widget pair.
            tv2.setVisibility(View.VISIBLE);
            newHolder.secondaryEditText.setVisibility(View.VISIBLE);
            newHolder.watchState = null;
            newHolder.handlerRef = null;

            // Initialize common values of all EditText fields.
            newHolder.inputKind = item2.key;
            // Replaces the false set earlier with the base class's readonly state as it stands
            // during construction.
            newHolder.suppressed = readonly;

            // Apply the IPTC field caption, then set the input type and key filter based on the field.
            String val = item2.caption;
            // The default caption always receives the text; the description caption tv receives it
            // only on the dc_description row.
            tv2.setText(val);
            // The description row gets a multi-line text editor on primaryEditText; every other
            // row sets secondaryEditText to number input for kind 2 and plain text otherwise.
            if (item2.key == IptcField.dc_description) {
                tv.setText(val);
                newHolder.primaryEditText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }
            else {
                if (item2.inputType == 2) {
                    newHolder.secondaryEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    newHolder.secondaryEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
            if (item2.key == IptcField.photoshop_Urgency) {
                // Only the digits 1 to 8 are accepted, and the length filter keeps one character:
                // typing 0 or 9 is rejected, typing 3 gives "3", and a further digit after it is
                // blocked.
                DigitsKeyListener digits = DigitsKeyListener.getInstance("12345678");
                newHolder.secondaryEditText.setKeyListener(digits);
                newHolder.secondaryEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            } else {
                // An empty filter array removes any filters on the other rows' edit text;
                // maxLength is not turned into a length filter here.
                newHolder.secondaryEditText.setFilters(new InputFilter[]{});
            }

            // Length limit and change callbacks for this row.
            newHolder.maxLength = item2.maxLength;
            // Assigned before the setText below, so the text watchers attached earlier already
            // find these references when the initial text goes in.
            newHolder.watchState = new MultiCallback(this, 0, item2);
            newHolder.handlerRef = new DispatchRunnable(1, this);

            // Install our text into the EditText.
            val = item2.value;
            // item2.value is still the empty string set by IptcEditedItem's constructor, so every
            // row starts blank until setIptcData or setValue fills it.
            newHolder.secondaryEditText.setText(val);
            newHolder.secondaryEditText.setOnClickListener(null);
            newHolder.secondaryEditText.setFocusableInTouchMode(true);
            newHolder.secondaryEditText.setFocusable(true);

            // The description row uses its own cell; all other rows use the default cell.
            if (item2.key == IptcField.dc_description) {
                descriptionCell.setVisibility(View.VISIBLE);
                parent2.setVisibility(View.GONE);
                newHolder.secondaryEditText.setVisibility(readonly ? View.GONE : View.VISIBLE);
                newHolder.hintView.setText(val);
                newHolder.scrollContainer.setVisibility(readonly ? View.VISIBLE : View.GONE);
            } else {
                // Other rows clear the hint view and hide the scroll container, so only the
                // single-line edit text of the default cell shows.
                descriptionCell.setVisibility(View.GONE);
                parent2.setVisibility(View.VISIBLE);
                newHolder.secondaryEditText.setVisibility(View.VISIBLE);
                newHolder.hintView.setText("");
                newHolder.scrollContainer.setVisibility(View.GONE);
            }

            // Set up the common widgets similarly for all types of fields.
            newHolder.secondaryEditText.setOnClickListener(null);
            newHolder.secondaryEditText.setFocusableInTouchMode(true);
            newHolder.secondaryEditText.setFocusable(true);
            // Every row's default-cell edit text becomes single line, with no scroll bar and a
            // fixed height of 32 dp.
            newHolder.secondaryEditText.setSingleLine(true);
            newHolder.secondaryEditText.setMaxLines(1);
            newHolder.secondaryEditText.setMinLines(1);
            newHolder.secondaryEditText.setVerticalScrollBarEnabled(false);
            ViewGroup.LayoutParams params = newHolder.secondaryEditText.getLayoutParams();
            params.height = (int) AppLaunchHelper.dpToPixels(this.getContext(), 32.0f);
            newHolder.secondaryEditText.setLayoutParams(params);
            // Disabled when the base readonly flag is set during construction; setIsReadonly
            // changes it later.
            newHolder.secondaryEditText.setEnabled(!readonly);

            // Save off the new holder.
            this.cellHolders.add(newHolder);

            // Rows are added in editedItems order, which keeps child position, cellHolders
            // position and the indexByKey value in step.
            this.editedListView.addView(parent);
        }
        // The spacer goes in after all rows and has no holder, so it never shifts a row index.
        FrameLayout blank = (FrameLayout) inflater.inflate(R.layout.iptc_setting_bottom_margin_view, null);
        this.editedListView.addView(blank);
        this.editedListView.requestLayout();
        this.editedListView.invalidate();

        // Establish initial read-only or editable mode.
        setIsReadonly(isReadonly);
    }


    /**
     * 表示中の行番号を取得
     * @param key IptcField
     * @return 行番号、表示していない場合は-1
     */
    public final int getIndex(IptcField key) {
        // Works for any key: a key with no row maps to null and gives -1, e.g. a field whose
        // settings item was not flagged as modified.
        Integer val = (Integer) this.indexByKey.get(key);
        if (val != null) {
            return val.intValue();
        }
        return -1;
    }


    /**
     * Returns the edited value of the key, or the default when the key isn't listed.
     * @param key IPTCキー
     * @param defaultStr default value of the key
     * @return str value of the key
     */
    public final String getValue(IptcField key, String defaultStr) {
        String res = defaultStr;

        // The default is returned unchanged when the key has no row, which is how getIptcData
        // keeps the stored value for those fields.
        if (this.getIndex(key) >= 0) {
            res = ((IptcEditedItem) this.editedItems.get(this.getIndex(key))).value;
        }
        return res;
    }

    /**
     * Writes the model value and the default-cell edit text, and for dc_description also the
     * multi-line editor and the read-only hint; a key with no row is ignored, and each setText
     * fires that edit text's watchers.
     */
    public final void setValue(IptcField key, String newValue) {
        if (this.getIndex(key) >= 0) {
            ((IptcEditedItem) this.editedItems.get(this.getIndex(key))).value = newValue;
            ((EditorViewHolder) cellHolders.get(this.getIndex(key))).secondaryEditText.setText(newValue);
            if (key == IptcField.dc_description) {
                ((EditorViewHolder) cellHolders.get(this.getIndex(key))).primaryEditText.setText(newValue);
                ((EditorViewHolder) cellHolders.get(this.getIndex(key))).hintView.setText(newValue);
            }
        }
    }

    /**
     * Reads only the first clip item and pastes only non-empty text, replacing the description
     * editor's content; the model value and hint view are not written here.
     */
    public final void pasteDescriptionFromClipboard() {
        if (this.clipboardManager != null) {
            ClipData clip = this.clipboardManager.getPrimaryClip();
            if (clip != null) {
                ClipData.Item displayItem = clip.getItemAt(0);
                CharSequence myText = displayItem.getText();
                if (myText != null && !myText.toString().isEmpty()) {
                    int index = this.getIndex(IptcField.dc_description);
                    if (index >= 0) {
                        ((EditorViewHolder) this.cellHolders.get(index)).primaryEditText.setText(myText);
                    }
                }
            }
        }
    }

    /**
     * Copies the description editor's current text, not the model value, as plain text with an
     * empty label; nothing happens when there is no description row.
     */
    public final void copyDescriptionToClipboard() {
        if (this.clipboardManager != null) {
            int index = this.getIndex(IptcField.dc_description);
            if (index >= 0) {
                ClipData clip = ClipData.newPlainText("", ((EditorViewHolder) this.cellHolders.get(index)).primaryEditText.getText().toString());
                this.clipboardManager.setPrimaryClip(clip);
            }
        }
    }

    /**
     * Returns the IPTC data with the edited values applied.
     * @return IptcData
     */
    public IptcData getIptcData() {
        // Works on the stored object itself: each call writes row values into this.iptcData and
        // returns that same reference.
        IptcData newData = this.iptcData;

        // Fields are read in the same order setIptcData writes them; an exception at any field
        // skips the ones after it, and the partly updated object is still returned.
        try {
        newData.description = getValue(IptcField.dc_description, newData.description);
        newData.captionWriter = getValue(IptcField.photoshop_CaptionWriter, newData.captionWriter);
        newData.headline = getValue(IptcField.photoshop_Headline, newData.headline);
        newData.subject = getValue(IptcField.dc_subject, newData.subject);
        newData.personInImage = getValue(IptcField.Iptc4xmpExt_PersonInImage, newData.personInImage);
        newData.organisationInImageName = getValue(IptcField.Iptc4xmpExt_OrganisationInImageName, newData.organisationInImageName);
        newData.organisationInImageCode = getValue(IptcField.Iptc4xmpExt_OrganisationInImageCode, newData.organisationInImageCode);
        newData.scene = getValue(IptcField.Iptc4xmpCore_Scene, newData.scene);
        newData.creator = getValue(IptcField.dc_creator, newData.creator);
        newData.authorsPosition = getValue(IptcField.photoshop_AuthorsPosition, newData.authorsPosition);
        newData.rights = getValue(IptcField.dc_rights, newData.rights);
        newData.credit = getValue(IptcField.photoshop_Credit, newData.credit);
        newData.source = getValue(IptcField.photoshop_Source, newData.source);
        newData.webStatement = getValue(IptcField.xmpRights_WebStatement, newData.webStatement);
        newData.usageTerms = getValue(IptcField.xmpRights_UsageTerms, newData.usageTerms);
        newData.title = getValue(IptcField.dc_title, newData.title);
        newData.transmissionReference = getValue(IptcField.photoshop_TransmissionReference, newData.transmissionReference);
        newData.instructions = getValue(IptcField.photoshop_Instructions, newData.instructions);
        newData.category = getValue(IptcField.photoshop_Category, newData.category);
        newData.supplementalCategories = getValue(IptcField.photoshop_SupplementalCategories, newData.supplementalCategories);
        newData.urgency = getValue(IptcField.photoshop_Urgency, newData.urgency);
        newData.contactAddress = getValue(IptcField.Iptc4xmpCore_CiAdrExtadr, newData.contactAddress);
        newData.contactCity = getValue(IptcField.Iptc4xmpCore_CiAdrCity, newData.contactCity);
        newData.contactRegion = getValue(IptcField.Iptc4xmpCore_CiAdrRegion, newData.contactRegion);
        newData.contactPostalCode = getValue(IptcField.Iptc4xmpCore_CiAdrPcode, newData.contactPostalCode);
        newData.contactCountry = getValue(IptcField.Iptc4xmpCore_CiAdrCtry, newData.contactCountry);
        newData.contactEmail = getValue(IptcField.Iptc4xmpCore_CiEmailWork, newData.contactEmail);
        newData.contactPhone = getValue(IptcField.Iptc4xmpCore_CiTelWork, newData.contactPhone);
        newData.contactUrl = getValue(IptcField.Iptc4xmpCore_CiUrlWork, newData.contactUrl);
        newData.event = getValue(IptcField.Iptc4xmpExt_Event, newData.event);
        newData.city = getValue(IptcField.photoshop_City, newData.city);
        newData.location = getValue(IptcField.Iptc4xmpCore_Location, newData.location);
        newData.state = getValue(IptcField.photoshop_State, newData.state);
        newData.country = getValue(IptcField.photoshop_Country, newData.country);
        newData.countryCode = getValue(IptcField.Iptc4xmpCore_CountryCode, newData.countryCode);
        newData.subjectCode = getValue(IptcField.Iptc4xmpCore_SubjectCode, newData.subjectCode);
        newData.intellectualGenre = getValue(IptcField.Iptc4xmpCore_IntellectualGenre, newData.intellectualGenre);
        newData.modelAge = getValue(IptcField.Iptc4xmpExt_ModelAge, newData.modelAge);
        newData.additionalModelInfo = getValue(IptcField.Iptc4xmpExt_AddlModelInfo, newData.additionalModelInfo);
        }
        catch(Exception e){
            e.toString();
        }
        return newData;
    }

    /**
     * 適用
     * @param newData IptcData
     */
    public void setIptcData(IptcData newData) {
        // Null input leaves both the stored data and the rows unchanged.
        if (newData == null) { return; }
        // The clone is what gets stored, so later writes from getIptcData land in it and not in
        // the caller's newData.
        this.iptcData = newData.clone();

        try {
        // Fields whose key has no row are skipped by setValue, but the clone still holds their
        // values for getIptcData to return.
        setValue(IptcField.dc_description, newData.description);
        setValue(IptcField.photoshop_CaptionWriter, newData.captionWriter);
        setValue(IptcField.photoshop_Headline, newData.headline);
        setValue(IptcField.dc_subject, newData.subject);
        setValue(IptcField.Iptc4xmpExt_PersonInImage, newData.personInImage);
        setValue(IptcField.Iptc4xmpExt_OrganisationInImageName, newData.organisationInImageName);
        setValue(IptcField.Iptc4xmpExt_OrganisationInImageCode, newData.organisationInImageCode);
        setValue(IptcField.Iptc4xmpCore_Scene, newData.scene);
        setValue(IptcField.dc_creator, newData.creator);
        setValue(IptcField.photoshop_AuthorsPosition, newData.authorsPosition);
        setValue(IptcField.dc_rights, newData.rights);
        setValue(IptcField.photoshop_Credit, newData.credit);
        setValue(IptcField.photoshop_Source, newData.source);
        setValue(IptcField.xmpRights_WebStatement, newData.webStatement);
        setValue(IptcField.xmpRights_UsageTerms, newData.usageTerms);
        setValue(IptcField.dc_title, newData.title);
        setValue(IptcField.photoshop_TransmissionReference, newData.transmissionReference);
        setValue(IptcField.photoshop_Instructions, newData.instructions);
        setValue(IptcField.photoshop_Category, newData.category);
        setValue(IptcField.photoshop_SupplementalCategories, newData.supplementalCategories);
        setValue(IptcField.photoshop_Urgency, newData.urgency);
        setValue(IptcField.Iptc4xmpCore_CiAdrExtadr, newData.contactAddress);
        setValue(IptcField.Iptc4xmpCore_CiAdrCity, newData.contactCity);
        setValue(IptcField.Iptc4xmpCore_CiAdrRegion, newData.contactRegion);
        setValue(IptcField.Iptc4xmpCore_CiAdrPcode, newData.contactPostalCode);
        setValue(IptcField.Iptc4xmpCore_CiAdrCtry, newData.contactCountry);
        setValue(IptcField.Iptc4xmpCore_CiEmailWork, newData.contactEmail);
        setValue(IptcField.Iptc4xmpCore_CiTelWork, newData.contactPhone);
        setValue(IptcField.Iptc4xmpCore_CiUrlWork, newData.contactUrl);
        setValue(IptcField.Iptc4xmpExt_Event, newData.event);
        setValue(IptcField.photoshop_City, newData.city);
        setValue(IptcField.Iptc4xmpCore_Location, newData.location);
        setValue(IptcField.photoshop_State, newData.state);
        setValue(IptcField.photoshop_Country, newData.country);
        setValue(IptcField.Iptc4xmpCore_CountryCode, newData.countryCode);
        setValue(IptcField.Iptc4xmpCore_SubjectCode, newData.subjectCode);
        setValue(IptcField.Iptc4xmpCore_IntellectualGenre, newData.intellectualGenre);
        setValue(IptcField.Iptc4xmpExt_ModelAge, newData.modelAge);
        setValue(IptcField.Iptc4xmpExt_AddlModelInfo, newData.additionalModelInfo);
        }
        catch(Exception e){
            e.toString();
        }
    }

    @Override
    public void setIsReadonly(boolean isReadonly) {
        // Compared with the base class's readonly flag; when they match nothing runs, which
        // includes the constructor's closing call when its argument equals the state the rows were
        // built with.
        if (isReadonly == readonly) {
            return;
        }

        // The base update comes first, and the enabled state below reads the readonly field after
        // it.
        super.setIsReadonly(isReadonly);
        for (Object holder : this.cellHolders) {
            EditorViewHolder vh = (EditorViewHolder) holder;
            ImageButton tertiaryView = vh.tertiaryButton;
            ImageButton secondaryView = vh.secondaryButton;
            if (vh.secondaryEditText != null) {
                vh.secondaryEditText.setEnabled(!readonly);
            }
            // Only the description row changes visibility: in read-only mode its editor and three
            // buttons hide and the scroll container with the plain text shows, and the reverse
            // happens in edit mode.
            if (vh.inputKind == IptcField.dc_description) {
                if (vh.secondaryEditText != null) {
                    vh.primaryEditText.setVisibility(isReadonly ? View.GONE : View.VISIBLE);
                }
                if (vh.primaryButton != null && secondaryView != null && tertiaryView != null) {
                    vh.primaryButton.setVisibility(isReadonly ? View.GONE : View.VISIBLE);
                    secondaryView.setVisibility(isReadonly ? View.GONE : View.VISIBLE);
                    tertiaryView.setVisibility(isReadonly ? View.GONE : View.VISIBLE);
                }
                if (vh.scrollContainer != null) {
                    vh.scrollContainer.setVisibility(isReadonly ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Sets the provider of the keyboard state.
     *
     * @param p keyboard state provider
     */
    public void setKeyboardStateProvider(FlagProvider p) {
        // Stored as given; a null argument simply replaces the current provider.
        keyboardStateProvider = p;
    }

    /**
     * Scrolls so that the focused view is shown near the top of the scroll view.
     */
    public final void scrollToFocusedView() {
        // Does nothing until a focused view has been recorded.
        if (focusedView == null) return;

        Rect offVis = new Rect();
        // The rect starts in the focused view's own coordinates and is converted next into the
        // scroll view's; the focused view must be a descendant of scrollView, or the conversion
        // throws IllegalArgumentException.
        this.focusedView.getDrawingRect(offVis);
        scrollView.offsetDescendantRectToMyCoords(focusedView, offVis);
        float density = (float) getResources().getDisplayMetrics().density;
        // Leaves an 8 dp margin above the view: at density 3.0, fixed is 24 px, so a view whose
        // top is at 500 px scrolls to 476, and one at 10 px is clamped to 0.
        final int fixed = (int) (8.0f * density);
        int offTop = Math.max(0, offVis.top - fixed);

        scrollView.smoothScrollTo(0, offTop);
    }

    @Override
    public int getLayoutResource() {
        // The constructor's lookups expect this layout's ids, such as the root scroll view and the
        // list container.
        return R.layout.iptc_setting_edited_view;
    }
}
