/*
 * A frame view that inflates sub_menu_view and fills its operation view with one row per
 * NamedAction given to setItems. Each row shows the action's name and gets an ActionClickListener
 * built with kind 9 and that action, while the frame itself gets a ClickListener with kind 14.
 * pendingAction starts out null.
 */
package app.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.dialog.ActionClickListener;
import app.meltefen.mix.ClickListener;
import jp.co.fenrovex.ic.ctp.R;

public final class SubMenuView extends FrameLayout {
	public Runnable pendingAction = null;
	public final LinearLayout operationView;

	public SubMenuView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.sub_menu_view, this, true);
		this.operationView = findViewById(R.id.sub_menu_view_operation_view);

		setOnClickListener(new ClickListener(14, this));
	}

	/**
	 * Reports 0 until the operation view has been laid out.
	 */
	public int getOperationViewHeight() {
		return this.operationView.getHeight();
	}

	public int getOperationViewWidth() {
		return this.operationView.getWidth();
	}

	public void setItems(List<NamedAction> list) {
		// Clearing first makes repeated setItems calls replace the rows instead of appending to
		// them.
		this.operationView.removeAllViews();
		LayoutInflater layoutInflaterFrom = LayoutInflater.from(getContext());
		for (NamedAction namedAction : list) {
			// Inflating with attachToRoot false takes layout params from operationView, while the
			// row is added only after its text and listener are set.
			View viewInflate = layoutInflaterFrom.inflate(R.layout.sub_menu_item_view, this.operationView, false);
			((TextView) viewInflate.findViewById(R.id.sub_menu_item_title_text_view)).setText(namedAction.name);
			viewInflate.setOnClickListener(new ActionClickListener(this, 9, namedAction));
			this.operationView.addView(viewInflate);
		}
	}
}
