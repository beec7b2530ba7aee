/*
 * Holds the views and input settings of one IPTC editing cell; InputWatcher reads inputKind,
 * maxLength, suppressed and watchState from it to edit and report the text.
 */
package app.dialog;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.iptc.IptcField;

public final class EditorViewHolder {

    public TextView hintView;

    public EditText primaryEditText;

    public ImageButton primaryButton;

    public ViewGroup container;

    public EditText secondaryEditText;

    public ImageButton secondaryButton;

    public IptcField inputKind;

    public DispatchRunnable handlerRef;

    public ImageButton tertiaryButton;

    /**
     * When true, the UTF-8 length limit is skipped.
     */
    public boolean suppressed;

    public int maxLength;

    public NestedScrollView scrollContainer;

    public MultiCallback watchState;
}
