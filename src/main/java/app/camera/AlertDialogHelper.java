/*
 * Holds the state of one alert dialog through a build-then-show cycle. show or showList stores its
 * options in fields and refuses while a dialog is visible. Otherwise it builds the AlertDialog
 * with a MaterialAlertDialogBuilder and attaches default listeners. A later call to showDialog,
 * showSelection, showWithCallback or showWithCallbacks then displays it. Button and dismiss
 * listeners are handed this instance, so they share its fields, and each build resets the decision
 * state. One dialog field is reused, so a new build replaces the previous reference.
 */
package app.camera;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.metadata.preset.PresetClickListener;
import jp.co.fenrovex.ic.ctp.R;

/**
 * Wraps one alert dialog. Builders set the fields and create the dialog; the show methods attach
 * listeners and display it. result and selectedItem hold the outcome until dismissal.
 */
public final class AlertDialogHelper {
	public Context context;
	/**
	 * Null until a build method runs; most instance methods return quietly while it is null, but
	 * setButtonsEnabled does not check.
	 */
	public AlertDialog dialog = null;
	public int negativeRes;
	public boolean noCancelOnTouch;
	public boolean notCancelable;
	public int positiveRes;
	public int requestCode = 0;
	public boolean resultDecided = false;
	public DialogResult result = DialogResult.UNKNOWN;
	/**
	 * -1 means no list item has been chosen.
	 */
	public int selectedItem = -1;
	public DialogCallback callback;
	public CharSequence message;
	public CharSequence title;
	public View view;

	/**
	 * Sizes are in pixels, so the unit passed is 0 (pixels); views missing from the layout are
	 * skipped.
	 */
	public static void applyTextSizes(AlertDialogHelper confirmDialog, AlertDialog view) {
		if (view == null) {
			return;
		}
		if (view.getContext() == null) {
			return;
		}
		// The size is taken from the passed view, but the text views come from
		// confirmDialog.dialog; both must be set.
		float dimensionPixelSize = view.getContext().getResources().getDimensionPixelSize(R.dimen.font_size_large);
		float dimensionPixelSize2 = view.getContext().getResources().getDimensionPixelSize(R.dimen.font_size_medium);
		TextView textView = (TextView) confirmDialog.dialog.findViewById(R.id.alertTitle);
		if (textView != null) {
			textView.setTextSize(0, dimensionPixelSize);
		}
		TextView textView2 = (TextView) confirmDialog.dialog.findViewById(android.R.id.message);
		if (textView2 != null) {
			textView2.setTextSize(0, dimensionPixelSize2);
		}
	}

	/**
	 * Does nothing before a dialog is built; the cancel flags are only ever set to false here,
	 * never back to true.
	 */
	public final void attachListeners() {
		AlertDialog view = this.dialog;
		if (view != null) {
			// These defaults stay only when showDialog is used alone; showSelection,
			// showWithCallback and showWithCallbacks replace both listeners before showing.
			view.setOnShowListener(new DialogShowListener(this));
			// Dismiss kind 3 carries no callback, while kinds 0, 1 and 2 used by the show methods
			// each carry one.
			this.dialog.setOnDismissListener(new DismissListener(this, null, 3));
			// Both build paths set these flags from their arguments, and showList clears both, so
			// they always reflect the latest build.
			if (this.noCancelOnTouch) {
				this.dialog.setCanceledOnTouchOutside(false);
			}
			if (this.notCancelable) {
				this.dialog.setCancelable(false);
			}
		}
	}

	/**
	 * The dialog field is not cleared, so isShowing turns false but showDialog can display the
	 * same dialog again.
	 */
	public final void dismissDialog() {
		AlertDialog view = this.dialog;
		if (view != null) {
			try {
				// Dismiss can throw if the window is already gone; the exception is logged and
				// ignored.
				view.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Serves as the guard of both build methods: while a dialog is visible, no new one is built.
	 */
	public final boolean isShowing() {
		AlertDialog view = this.dialog;
		if (view != null) {
			return view.isShowing();
		}
		return false;
	}

	/**
	 * Assumes both buttons exist; a dialog built without one throws NullPointerException here.
	 */
	public final void setButtonsEnabled(boolean z, boolean z2) {
		// -2 is DialogInterface.BUTTON_NEGATIVE and -1 is BUTTON_POSITIVE, so the first argument
		// controls the positive button and the second the negative one; call it only after
		// showing.
		this.dialog.getButton(-2).setEnabled(z2);
		this.dialog.getButton(-1).setEnabled(z);
	}

	/**
	 * Displays with whichever listeners were last attached; before any build it does nothing.
	 */
	public final void showDialog() {
		AlertDialog view = this.dialog;
		if (view != null) {
			view.show();
		}
	}

	/**
	 * Builds a list dialog with a cancel button and no title; does nothing if a dialog is already
	 * showing.
	 */
	public final void showList(Context context, String[] strArr) {
		// Unlike show, this leaves view, message and positiveRes untouched, so values from an
		// earlier show call remain in those fields.
		this.context = context;
		this.title = null;
		this.negativeRes = R.string.str_common_cancel;
		this.noCancelOnTouch = false;
		this.notCancelable = false;
		// Fields are set before this check, so a refused call still overwrites them.
		if (isShowing()) {
			return;
		}
		this.resultDecided = false;
		this.result = DialogResult.UNKNOWN;
		MaterialAlertDialogBuilder j_2Var = new MaterialAlertDialogBuilder(this.context);
		MaterialAlertDialogBuilder b_2Var = j_2Var;
		// Reset so a cancel reports -1 rather than the previous pick.
		this.selectedItem = -1;
		CharSequence charSequence = this.title;
		if (charSequence != null) {
			b_2Var.setTitle(charSequence);
		}
		int i = this.negativeRes;
		if (i != 0) {
			// Listener kind 0 serves the cancel button and kind 1 the item taps, which receive the
			// tapped index as their position in strArr.
			DialogCancelOkListener dialogCancelOkListener = new DialogCancelOkListener(this, 0);
			b_2Var.setNegativeButton(b_2Var.getContext().getText(i), dialogCancelOkListener);
		}
		DialogCancelOkListener dialogCancelOkListener2 = new DialogCancelOkListener(this, 1);
		// An empty array gives a dialog with only the cancel button.
		b_2Var.setItems(strArr, dialogCancelOkListener2);
		this.dialog = j_2Var.create();
		attachListeners();
	}

	/**
	 * Builds the dialog without showing it. Style 4 wraps the content in a frame with a close button;
	 * style 1 with a custom view puts title and message into the alert itself.
	 * Returns null when a dialog is already showing.
	 */
	public final AlertDialog show(Context context, int i, View view, CharSequence charSequence, CharSequence charSequence2, int i2, int i3, boolean z, boolean z2) {
		View viewInflate;
		this.context = context;
		this.view = view;
		this.title = charSequence;
		this.message = charSequence2;
		this.positiveRes = i2;
		this.negativeRes = i3;
		this.noCancelOnTouch = z;
		this.notCancelable = z2;
		if (isShowing()) {
			return null;
		}
		this.resultDecided = false;
		this.result = DialogResult.UNKNOWN;
		// Any style code other than 2, 3 or 4, including 1, falls back to CCAlertDialog; code 1
		// differs only later, in where title and message go.
		int i4 = R.style.CCAlertDialog;
		if (i == 4) {
			i4 = R.style.CCCaptureDialog;
		} else if (i == 2) {
			i4 = R.style.CCAlertLandscapeWidenDialog;
		} else if (i == 3) {
			i4 = R.style.CCAlertLandscapeWiden_PortraitFixedDialog;
		}
		MaterialAlertDialogBuilder j_2Var = new MaterialAlertDialogBuilder(this.context, i4);
		MaterialAlertDialogBuilder b_2Var = j_2Var;
		// With neither title nor message, viewInflate stays null, and only a custom view, if
		// given, becomes the content.
		if (this.title != null || this.message != null) {
			// Style 1 with a custom view uses the builder's own title and message; otherwise the
			// common message layout is used, with its parts shown only for non-null text.
			if (i != 1 || (viewInflate = this.view) == null) {
				// Every optional part is hidden first and then re-shown for each present text. A
				// title-only call therefore shows image_message_view and message_title, while
				// message_text and message_check stay hidden; this method never shows
				// message_check.
				viewInflate = View.inflate(this.context, R.layout.message_common, null);
				viewInflate.findViewById(R.id.image_message_view).setVisibility(View.GONE);
				viewInflate.findViewById(R.id.message_title).setVisibility(View.GONE);
				viewInflate.findViewById(R.id.message_text).setVisibility(View.GONE);
				viewInflate.findViewById(R.id.message_check).setVisibility(View.GONE);
				if (this.title != null) {
					((TextView) viewInflate.findViewById(R.id.message_title)).setText(this.title);
					viewInflate.findViewById(R.id.image_message_view).setVisibility(View.VISIBLE);
					viewInflate.findViewById(R.id.message_title).setVisibility(View.VISIBLE);
				}
				if (this.message != null) {
					viewInflate.findViewById(R.id.image_message_view).setVisibility(View.VISIBLE);
					viewInflate.findViewById(R.id.message_text).setVisibility(View.VISIBLE);
					((TextView) viewInflate.findViewById(R.id.message_text)).setText(this.message);
				}
			} else {
				viewInflate = null;
				if (this.title != null) {
					b_2Var.setTitle(this.title);
				}
				CharSequence charSequence3 = this.message;
				if (charSequence3 != null) {
					b_2Var.setMessage(charSequence3);
				}
			}
		} else {
			viewInflate = null;
		}
		int i5 = this.positiveRes;
		// A resource id of 0 means that button is left out.
		if (i5 != 0) {
			// Kinds 2 (positive) and 3 (negative) are distinct from the list kinds 0 and 1 that
			// showList uses.
			DialogCancelOkListener dialogCancelOkListener = new DialogCancelOkListener(this, 2);
			b_2Var.setPositiveButton(b_2Var.getContext().getText(i5), dialogCancelOkListener);
		}
		int i6 = this.negativeRes;
		if (i6 != 0) {
			DialogCancelOkListener dialogCancelOkListener2 = new DialogCancelOkListener(this, 3);
			b_2Var.setNegativeButton(b_2Var.getContext().getText(i6), dialogCancelOkListener2);
		}
		// Trace for style 4 with a title and a custom view: the message layout is added to the
		// frame first, the custom view below it, and the close button gets
		// DialogButtonClickListener kind 0.
		if (i == 4) {
			View viewInflate2 = View.inflate(this.context, R.layout.common_close_btn_dialog, null);
			LinearLayout linearLayout = (LinearLayout) viewInflate2.findViewById(R.id.common_dialog_content_frame);
			if (viewInflate != null) {
				linearLayout.addView(viewInflate);
			}
			View view2 = this.view;
			if (view2 != null) {
				linearLayout.addView(view2);
			}
			viewInflate2.findViewById(R.id.common_dialog_close_btn).setOnClickListener(new DialogButtonClickListener(this, 0));
			// The whole frame becomes the dialog content, with both the message layout and the
			// custom view inside it.
			viewInflate = viewInflate2.findViewById(R.id.common_close_btn_dialog_frame);
		} else {
			View view3 = this.view;
			if (view3 != null) {
				// Outside style 4 a custom view replaces the message layout entirely.
				viewInflate = view3;
			}
		}
		// With no title, message or custom view outside style 4, null is passed and only the
		// builder's title, message and buttons remain.
		b_2Var.setView(viewInflate);
		this.dialog = j_2Var.create();
		attachListeners();
		// The returned dialog is not visible yet; a caller follows with showDialog or one of the
		// callback show methods.
		return this.dialog;
	}

	/**
	 * Replaces the reset show listener, so decision state from an earlier showing is not cleared
	 * here.
	 */
	public final void showSelection(SelectionCallback selectionCallback) {
		AlertDialog view = this.dialog;
		if (view != null) {
			// Dismiss kind 0 receives both this helper and the selection callback, so the callback
			// can be handed selectedItem and result at dismissal.
			view.setOnShowListener(new EmptyShowListener());
			this.dialog.setOnDismissListener(new DismissListener(this, selectionCallback, 0));
			showDialog();
		}
	}

	/**
	 * Button listeners are set after show because the buttons exist only once the dialog is shown;
	 * this overrides the builder's automatic dismiss.
	 */
	public final void showWithCallback(DialogCallback dialogCallback) {
		// All three buttons share one listener instance (kind 1), which must tell them apart by
		// the view it is given.
		AlertDialog view = this.dialog;
		if (view != null) {
			view.setOnShowListener(new DialogShowCallbackListener(this, dialogCallback, 0));
			this.dialog.setOnDismissListener(new DismissListener(this, dialogCallback, 1));
			showDialog();
			DialogButtonClickListener dialogButtonClickListener = new DialogButtonClickListener(this, 1);
			View viewE = this.dialog.getButton(-1);
			if (viewE != null) {
				viewE.setOnClickListener(dialogButtonClickListener);
			}
			View viewE2 = this.dialog.getButton(-2);
			if (viewE2 != null) {
				viewE2.setOnClickListener(dialogButtonClickListener);
			}
			View viewE3 = this.dialog.getButton(-3);
			if (viewE3 != null) {
				viewE3.setOnClickListener(dialogButtonClickListener);
			}
		}
	}

	/**
	 * Same as showWithCallback, but the button clicks go to the extended callback through
	 * PresetClickListener kind 4.
	 */
	public final void showWithCallbacks(ExtendedDialogCallback extendedDialogCallback) {
		AlertDialog view = this.dialog;
		if (view != null) {
			// Show kind 1 and dismiss kind 2 pair with the extended callback, as kinds 0 and 1 do
			// in showWithCallback.
			view.setOnShowListener(new DialogShowCallbackListener(this, extendedDialogCallback, 1));
			this.dialog.setOnDismissListener(new DismissListener(this, extendedDialogCallback, 2));
			showDialog();
			PresetClickListener presetClickListener = new PresetClickListener(this, 4, extendedDialogCallback);
			View viewE = this.dialog.getButton(-1);
			if (viewE != null) {
				viewE.setOnClickListener(presetClickListener);
			}
			View viewE2 = this.dialog.getButton(-2);
			if (viewE2 != null) {
				viewE2.setOnClickListener(presetClickListener);
			}
			View viewE3 = this.dialog.getButton(-3);
			if (viewE3 != null) {
				viewE3.setOnClickListener(presetClickListener);
			}
		}
	}

	/**
	 * Only the callback is set here; context and dialog stay unset until a build method runs, so
	 * the show methods do nothing before then.
	 */
	public AlertDialogHelper(DialogCallback dialogCallback) {
		this.callback = dialogCallback;
	}
}
