/*
 * Callback with three no-argument hooks, named for start, finish and cancel.
 */
package app.dialog;

public interface IptcListener {
   void onStart();

   void onFinish();

   void onCancel();
}
