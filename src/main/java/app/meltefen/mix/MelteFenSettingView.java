/*
 * Builds a form from an inflated layout, wiring every text field through addEditor and every
 * picker through addSpinner, then moves data both ways. setData pauses the change listener, fills
 * the fields through populateFields and restores the listener from a posted action. getData writes
 * the fields back into a clone of the stored data. A subject maps onto two pickers: a category
 * list and, for each category index, a list of sub-subjects. Taps outside the focused field close
 * the keyboard unless a spinner's dropdown is open.
 */
package app.meltefen.mix;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.metadata.FlagProvider;
import app.metadata.MetadataSettingView;
import app.settings.ChangeCallback;
import app.versioninfo.ParentPanel;

import jp.co.fenrovex.ic.cameraconnect.common.MIXSpinner;
import jp.co.fenrovex.ic.ctp.R;

/**
 * The editor of the news (planning) metadata inside the metadata editor (MetadataSettingView of
 * type MELTEFEN): the planning item's headline, description (with caption template, copy and
 * paste), keywords, subject and sub-subject, genre, language, assignee, creator and two
 * contributors, and the package's rights holder. The pickers take their entries from
 * MessageBus.getSubjectCatalog(); the text fields go through ChangeTextWatcher (length limit and
 * word replacement).
 */
public final class MelteFenSettingView extends FrameLayout {
    /** Told when a spinner's dropdown opens or closes (MIXSpinner). */
    public interface SpinnerStateCallback {
        void setSpinnerOpen(boolean open);
    }

    public final MetadataSettingView viewState;
    public final boolean readOnly;
    /**
     * Starts as the owning MetadataSettingView. It is null while setData keeps it paused in
     * pausedCallback.
     */
    public ChangeCallback changeCallback;
    /** The listener while populateFields runs; restoreDataListener puts it back. */
    public ChangeCallback pausedCallback;
    public ClipboardManager clipboardManager;
    /**
     * The field that scrollToFocusedView scrolls to; when it is null, that method does nothing.
     */
    public View focusedView;
    /**
     * Set through settingsCallback. While it is true, dispatchTouchEvent leaves focus and the
     * keyboard alone.
     */
    public boolean spinnerOpen;
    public final SpinnerStateCallback settingsCallback = open -> this.spinnerOpen = open;
    /**
     * Holds every field made by addEditor, in the order the constructor creates them.
     */
    public final ArrayList<EditText> editorList = new ArrayList<>();
    public final ScrollView scrollView;
    public final EditText headlineEdit;
    public final EditText descriptionEdit;
    public final EditText keywordEdit;
    public final EditText languageEdit;
    public final EditText assignedToEdit;
    public final EditText creatorEdit;
    /**
     * Two name fields per contributor: contributor i uses indexes i*2 and i*2+1, so contributor 1
     * owns indexes 2 and 3.
     */
    public final EditText[] contributorNameEdits;
    public final EditText copyrightNameEdit;
    public final EditText copyrightPhoneEdit;
    public final EditText usageTermsEdit;
    public final MIXSpinner categorySpinner;
    public final MIXSpinner subCategorySpinner;
    public final MIXSpinner genreSpinner;
    /**
     * Index 0 takes its entries from catalog.tertiary and index 1 from catalog.quaternary,
     * matching contributors 0 and 1.
     */
    public final MIXSpinner[] roleSpinners;
    /** The data the fields were filled from; getData writes the fields back into a copy of it. */
    public MixNewsData data = new MixNewsData();

    public MelteFenSettingView(Context context, MetadataSettingView viewState, boolean readOnly) {
        super(context);
        this.viewState = viewState;
        // readOnly must be set before addEditor and addSpinner run below, because both read it to
        // enable or disable their views.
        this.readOnly = readOnly;
        this.changeCallback = viewState;
        // Inflating with attach set to true places the layout under this view, so the findViewById
        // calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.mix_meltefen_setting_view, this, true);
        this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.scrollView = (ScrollView) findViewById(R.id.mix_meltefen_setting_view_scroll);
        // The second argument is the limit handed to that field's ChangeTextWatcher: 256 for short
        // fields, 64 for language and phone, and 2000 for the long texts.
        this.headlineEdit = addEditor(R.id.mix_meltefen_setting_view_headline, 256);
        this.descriptionEdit = addEditor(R.id.mix_meltefen_setting_view_description, 2000);
        this.keywordEdit = addEditor(R.id.mix_meltefen_setting_view_keyword, 256);
        this.languageEdit = addEditor(R.id.mix_meltefen_setting_view_language, 64);
        this.assignedToEdit = addEditor(R.id.mix_meltefen_setting_view_assigned_to, 256);
        this.creatorEdit = addEditor(R.id.mix_meltefen_setting_view_creator, 256);
        this.contributorNameEdits = new EditText[]{
                addEditor(R.id.mix_meltefen_setting_view_contributor1_name1, 256),
                addEditor(R.id.mix_meltefen_setting_view_contributor1_name2, 256),
                addEditor(R.id.mix_meltefen_setting_view_contributor2_name1, 256),
                addEditor(R.id.mix_meltefen_setting_view_contributor2_name2, 256)};
        this.copyrightNameEdit = addEditor(R.id.mix_meltefen_setting_view_copyright_name, 256);
        this.copyrightPhoneEdit = addEditor(R.id.mix_meltefen_setting_view_copyright_phone, 64);
        this.usageTermsEdit = addEditor(R.id.mix_meltefen_setting_view_usage_terms, 2000);

        // Catalog fields used here: primary holds the categories, extra an ItemList with one
        // sub-subject list per category index, secondary the genres, and tertiary and quaternary
        // the two role lists.
        MessageBus catalog = MessageBus.getSubjectCatalog();
        this.categorySpinner = addSpinner(R.id.mix_meltefen_setting_view_category, (List) catalog.primary);
        // Starts on group 0, the list for category index 0; populateFields swaps in the list of
        // the selected category.
        this.subCategorySpinner = addSpinner(R.id.mix_meltefen_setting_view_sub_category, (List) ((ItemList) catalog.extra).get(0));
        // Stays disabled until populateFields selects a category other than index 0 in an editable
        // view.
        this.subCategorySpinner.setEnabled(false);
        this.genreSpinner = addSpinner(R.id.mix_meltefen_setting_view_genre, (List) catalog.secondary);
        this.roleSpinners = new MIXSpinner[]{
                addSpinner(R.id.mix_meltefen_setting_view_contributor1_role, (List) catalog.tertiary),
                addSpinner(R.id.mix_meltefen_setting_view_contributor2_role, (List) catalog.quaternary)};

        // One listener instance is shared by the three description buttons. Read-only views hide
        // them with GONE, so they take no space.
        ClickListener buttons = new ClickListener(0, this);
        int[] buttonIds = {R.id.mix_meltefen_setting_view_description_caption_template_btn,
                R.id.mix_meltefen_setting_view_description_copy_btn, R.id.mix_meltefen_setting_view_description_paste_btn};
        for (int id : buttonIds) {
            View button = findViewById(id);
            button.setOnClickListener(buttons);
            button.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Each field gets its own ChangeTextWatcher with its own limit and a new focus listener, and
     * is disabled in read-only views.
     */
    private EditText addEditor(int id, int maxBytes) {
        EditText editText = (EditText) findViewById(id);
        editText.setEnabled(!this.readOnly);
        editText.addTextChangedListener(new ChangeTextWatcher(this, maxBytes, editText));
        editText.setOnFocusChangeListener(new FocusChangeListener(0, this));
        this.editorList.add(editText);
        return editText;
    }

    private MIXSpinner addSpinner(int id, List entries) {
        MIXSpinner spinner = (MIXSpinner) findViewById(id);
        // Items are set before the item-selected listener is attached, so the first adapter
        // assignment happens with no listener installed.
        setSpinnerItems(spinner, entries);
        spinner.setEnabled(!this.readOnly);
        spinner.setSpinnerEventsListener(new ParentPanel(18, this));
        spinner.setOnItemSelectedListener(new SpinnerItemListener(this, spinner));
        return spinner;
    }

    /**
     * Shows entries in the spinner. The list already shown is kept as it is, so that a category
     * selected again (e.g. by populateFields) leaves the chosen sub-subject in place.
     */
    public void setSpinnerItems(MIXSpinner spinner, List entries) {
        SpinnerAdapter current = spinner.getAdapter();
        // The test is identity (==), not equals. Only the very same list object keeps the adapter;
        // an equal but different list still gets a new one.
        if (current instanceof EntryAdapter && ((EntryAdapter) current).entries == entries) {
            return;
        }
        EntryAdapter adapter = new EntryAdapter(getContext(), entries);
        // Closed spinner rows use simple_spinner_item, passed in by EntryAdapter, while open
        // dropdown rows use simple_spinner_dropdown_item.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /** The adapter of one picker list (CatalogEntry entries, shown by label). */
    public static final class EntryAdapter extends ArrayAdapter {
        public final List entries;

        public EntryAdapter(Context context, List entries) {
            super(context, android.R.layout.simple_spinner_item, entries);
            this.entries = entries;
        }
    }

    /**
     * Fills the fields from data (a copy is kept). The change listener is paused while the fields
     * and pickers settle and put back afterwards (DeferredAction mode 1).
     */
    public void setData(MixNewsData data) {
        // The null test matters when setData runs twice before the posted restore. The second call
        // finds changeCallback already null and leaves the first paused listener in place instead
        // of overwriting it with null.
        if (this.changeCallback != null) {
            this.pausedCallback = this.changeCallback;
            this.changeCallback = null;
        }
        populateFields(this, data);
        post(new DeferredAction(this, 1));
    }

    /**
     * Does nothing when no listener is paused, so running it again, or without a prior setData,
     * leaves changeCallback as it is.
     */
    public static void restoreDataListener(MelteFenSettingView view) {
        if (view.pausedCallback != null) {
            view.changeCallback = view.pausedCallback;
            view.pausedCallback = null;
        }
    }

    public static void populateFields(MelteFenSettingView view, MixNewsData data) {
        // Null data yields a new MixNewsData, so the fields below are filled from that empty
        // object.
        view.data = data != null ? data.clone() : new MixNewsData();
        PlanningItem planning = view.data.planningItem;
        view.headlineEdit.setText(planning.headline);
        view.descriptionEdit.setText(planning.description);
        view.keywordEdit.setText(planning.keyword);
        view.languageEdit.setText(planning.attrLanguageTag);
        view.assignedToEdit.setText(planning.assignedTo);
        view.creatorEdit.setText(planning.creatorName);
        // Exactly two contributors are read. planning.contributors needs at least two entries and
        // each names array at least two, or get or the array index throws.
        for (int i = 0; i < 2; i++) {
            ContributorEntry contributor = planning.contributors.get(i);
            view.contributorNameEdits[i * 2].setText(contributor.names[0]);
            view.contributorNameEdits[i * 2 + 1].setText(contributor.names[1]);
            selectCode(view.roleSpinners[i], contributor.role);
        }
        view.copyrightNameEdit.setText(view.data.packageItem.copyrightName);
        view.copyrightPhoneEdit.setText(view.data.packageItem.copyrightPhone);
        view.usageTermsEdit.setText(view.data.packageItem.usageTerm);
        selectCode(view.genreSpinner, planning.attrGenreQcode);

        // The subject is a top-level code or one of a category's sub-subjects.
        MessageBus catalog = MessageBus.getSubjectCatalog();
        List categories = (List) catalog.primary;
        ItemList groups = (ItemList) catalog.extra;
        // An indexOfCode result at or past the list size is treated as not found, both here and in
        // selectCode.
        int category = MessageBus.indexOfCode(planning.attrSubjectQcode, categories);
        int sub = 0;
        // Example: a code absent from the categories but at position 3 of groups.get(2) gives
        // category 2 and sub 3. A code found nowhere leaves category 0 and sub 0.
        if (category >= categories.size()) {
            category = 0;
            // Group 0 is skipped, and the first group containing the code wins.
            for (int i = 1; i < groups.size(); i++) {
                int index = MessageBus.indexOfCode(planning.attrSubjectQcode, (List) groups.get(i));
                if (index < ((List) groups.get(i)).size()) {
                    category = i;
                    sub = index;
                    break;
                }
            }
        }
        // The sub-subject list is replaced before its selection is set, so sub indexes into the
        // chosen category's list. The false argument asks for no selection animation.
        view.categorySpinner.setSelection(category, false);
        view.setSpinnerItems(view.subCategorySpinner, (List) groups.get(category));
        view.subCategorySpinner.setEnabled(!view.readOnly && category != 0);
        view.subCategorySpinner.setSelection(sub, false);
    }

    private static void selectCode(MIXSpinner spinner, String code) {
        List entries = ((EntryAdapter) spinner.getAdapter()).entries;
        int index = MessageBus.indexOfCode(code, entries);
        // The spinner must use an EntryAdapter, which addSpinner ensures. A code not in the list
        // selects entry 0.
        spinner.setSelection(index < entries.size() ? index : 0, false);
    }

    private static String selectedCode(MIXSpinner spinner) {
        Object entry = spinner.getSelectedItem();
        // No selection yields an empty string rather than null.
        return entry != null ? ((CatalogEntry) entry).key : "";
    }

    /** A copy of the data the fields were filled from, with the edited fields written into it. */
    public MixNewsData getData() {
        // Everything the form does not edit is carried over from the stored data.
        MixNewsData result = this.data.clone();
        PlanningItem planning = result.planningItem;
        planning.headline = this.headlineEdit.getText().toString();
        planning.description = this.descriptionEdit.getText().toString();
        planning.keyword = this.keywordEdit.getText().toString();
        planning.attrLanguageTag = this.languageEdit.getText().toString();
        planning.assignedTo = this.assignedToEdit.getText().toString();
        planning.creatorName = this.creatorEdit.getText().toString();
        for (int i = 0; i < 2; i++) {
            ContributorEntry contributor = planning.contributors.get(i);
            contributor.names[0] = this.contributorNameEdits[i * 2].getText().toString();
            contributor.names[1] = this.contributorNameEdits[i * 2 + 1].getText().toString();
            contributor.role = selectedCode(this.roleSpinners[i]);
        }
        result.packageItem.copyrightName = this.copyrightNameEdit.getText().toString();
        result.packageItem.copyrightPhone = this.copyrightPhoneEdit.getText().toString();
        result.packageItem.usageTerm = this.usageTermsEdit.getText().toString();
        planning.attrGenreQcode = selectedCode(this.genreSpinner);
        // A sub-subject, when one is chosen, is the subject; else the category.
        MIXSpinner subjectSpinner = this.subCategorySpinner.getSelectedItemPosition() > 0 ? this.subCategorySpinner : this.categorySpinner;
        CatalogEntry subject = (CatalogEntry) subjectSpinner.getSelectedItem();
        // The name goes with the code only when another subject was picked; else both stay as read.
        if (subject != null && !subject.key.equals(planning.attrSubjectQcode)) {
            planning.attrSubjectQcode = subject.key;
            planning.subjectName = subject.label;
        }
        return result;
    }

    /** Scrolls the focused field into sight above the keyboard. */
    public void scrollToFocusedView() {
        View focused = this.focusedView;
        if (focused == null) {
            return;
        }
        Rect rect = new Rect();
        // The rect starts in the focused view's own coordinates and is then converted into the
        // scroll view's content coordinates.
        focused.getDrawingRect(rect);
        this.scrollView.offsetDescendantRectToMyCoords(focused, rect);
        // The target is one field height above the field's top, clamped at 0: top 800 and height
        // 100 scroll to 700, while top 50 scrolls to 0. Posting defers the scroll to a later turn
        // of the UI loop.
        this.scrollView.post(() -> this.scrollView.smoothScrollTo(0, Math.max(0, rect.top - rect.height())));
    }

    /** A tap outside the focused field ends its editing and closes the keyboard. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Only the start of a gesture is checked. With a dropdown open, the tap is left to the
        // spinner.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !this.spinnerOpen) {
            View focus = findFocus();
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                focus.getGlobalVisibleRect(rect);
                // The tap's raw position is compared with the field's visible rect; a tap inside
                // it keeps focus and the keyboard.
                if (!rect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                    focus.clearFocus();
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the tapped view still receives it after focus is
        // cleared.
        return super.dispatchTouchEvent(motionEvent);
    }
}
