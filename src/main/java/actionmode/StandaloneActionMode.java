/*
 * An action mode that shows its title, subtitle and custom view through an ActionBarContextView
 * and reports its lifecycle to menuPresenter. The public fields contextView, menuPresenter,
 * context and menuBuilder must be assigned before any method runs, because each method uses them
 * without a null check. Getters and setters for title and subtitle pass straight to contextView,
 * and the resource-id overloads resolve the string through context first. invalidate and
 * onMenuChanged have the presenter prepare this mode against menuBuilder. Item clicks go to the
 * presenter's primary callback.
 */
package actionmode;

import app.dialog.MenuItemCallback;
import app.database.DialogCancelListener;
import app.ui.ActionBarPopup;
import menu.ActionModeCallback;
import menu.MenuBuilder;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class StandaloneActionMode extends ActionModeBase implements ActionModeCallback {

    public ActionBarContextView contextView;

    public DialogCancelListener menuPresenter;
    public Context context;
    public boolean finished;
    public MenuBuilder menuBuilder;

    /**
     * Holds the custom view weakly, so getCustomView returns null once that view is collected or
     * if none was set.
     */
    public WeakReference customViewRef;

    @Override
    public final void finish() {
        // Makes finish idempotent, so the presenter's finishActionMode runs at most once per
        // instance.
        if (finished) return;
        finished = true;
        menuPresenter.finishActionMode(this);
    }

    @Override
    public final View getCustomView() {
        if (this.customViewRef != null) {
            return (View) this.customViewRef.get();
        }
        return null;
    }

    @Override
    public final MenuBuilder getMenu() {
        return this.menuBuilder;
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // A new inflater is built on every call from the context view's own context, not from the
        // context field.
        return new MenuInflaterImpl(this.contextView.getContext());
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override
    public final CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override
    public final void invalidate() {
        this.menuPresenter.prepareActionMode(this, this.menuBuilder);
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        // Requires menuPresenter.primary to implement MenuItemCallback, or the cast throws
        // ClassCastException.
        return ((MenuItemCallback) this.menuPresenter.primary).onActionItemClicked(this, menuItem);
    }

    @Override
    public final boolean isTitleOptional() {
        return this.contextView.mTitleOptional;
    }

    @Override
    public final void setCustomView(View view) {
        this.contextView.setCustomView(view);
        // Passing null clears both the view on contextView and the weak reference.
        this.customViewRef = (view != null ? new WeakReference(view) : null);
    }

    @Override
    public final void setSubtitle(int res) {
        setSubtitle(this.context.getString(res));
    }

    @Override
    public final void setSubtitle(CharSequence subtitle) {
        this.contextView.setSubtitle(subtitle);
    }

    @Override
    public final void setTitle(int res) {
        setTitle(this.context.getString(res));
    }

    @Override
    public final void setTitle(CharSequence title) {
        this.contextView.setTitle(title);
    }

    @Override
    public final void setTitleOptionalHint(boolean value) {
        // Keeps the inherited hint field in step with the context view's own flag.
        this.titleOptionalHint = value;
        this.contextView.setTitleOptional(value);
    }

    @Override
    public final void onMenuChanged(MenuBuilder menuBuilder) {
        // Re-prepares the menu first, so the overflow opened next reflects the changed items; the
        // overflow opens only when the context view has an action menu presenter.
        invalidate();
        ActionBarPopup actionMenuPresenter = this.contextView.mActionMenuPresenter;
        if (actionMenuPresenter != null) {
            actionMenuPresenter.showOverflowMenu();
        }
    }
}
