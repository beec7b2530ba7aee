/*
 * Receives the overview dialog's plan page link failure and its restore button press.
 */
package app.message;

public abstract interface PlanDialogListener {
    public abstract void onLinkFailed();

    public abstract void onClosed();
}
