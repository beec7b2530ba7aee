/*
 * Serves two roles, chosen by the constructor argument. With 1, the fields hold state for building
 * a browser intent: lock is a VIEW Intent, completed is the instant-apps flag, exception holds an
 * optional extra Bundle, and dispatcher holds ActivityOptions; buildIntent turns these into a
 * CallbackDispatcher. With any other value, lock is a plain monitor and dispatcher is an e4_2, and
 * the object acts as a task that is completed once: setResult and setException record the outcome
 * under lock, then notify the dispatcher after releasing it. The getters read the state under the
 * same lock.
 */
package tasks;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.e4_2;
import com.google.android.gms.tasks.DuplicateTaskCompletionException;
import com.google.android.gms.tasks.RuntimeExecutionException;

import app.analytics.ConstantFlagSupplier;
import app.database.CallbackDispatcher;

import compat.ActivityOptionsApi34;

import options.ActivityOptionsCompat;

import androidx.core.util.Preconditions;

public final class Task {

  public Object dispatcher;
  public final Object lock;
  public boolean completed;
  public Object result;
  public Object exception;

  /**
   * Case 1 leaves dispatcher null, so buildIntent creates ActivityOptions only on API 34 and
   * above.
   */
  public Task(int i) {
    switch (i) {
      case 1:
        this.lock = new Intent("android.intent.action.VIEW");
        this.result = new ConstantFlagSupplier(15);
        this.completed = true;
        return;
    }
      this.lock = new Object();
      this.dispatcher = new e4_2(4);
  }

  /**
   * Works only on a Task built with 1, because lock is cast to an Intent. The options bundle is
   * null below API 34, unless dispatcher was set elsewhere.
   */
  public CallbackDispatcher buildIntent() {
    Intent intent = (Intent)this.lock;
    // Makes sure the session extra key is present, holding a null binder when no session was
    // supplied.
    if(!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
      Bundle bundle = new Bundle();
      bundle.putBinder("android.support.customtabs.extra.SESSION", null);
      intent.putExtras(bundle);
    }

    intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", this.completed);
    this.result.getClass();
    intent.putExtras(new Bundle());
    Bundle b = (Bundle)this.exception;
    if(b != null) {
      intent.putExtras(b);
    }

    intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
    String country;
    int sdkInt = Build.VERSION.SDK_INT;
    // The first adjusted default locale supplies the language tag, for example "en-US". An empty
    // list adds no header.
    LocaleList localeList = LocaleList.getAdjustedDefault();
    if(localeList.size()>0) {
      country = localeList.get(0).toLanguageTag();
    }
    else {
      country = null;
    }

    if(!TextUtils.isEmpty(country)) {
      Bundle headerBundle;
      if(intent.hasExtra("com.android.browser.headers")) {
        headerBundle = intent.getBundleExtra("com.android.browser.headers");
      }
      else {
        headerBundle = new Bundle();
      }

      // An Accept-Language value that is already present is kept, not overwritten.
      if(!headerBundle.containsKey("Accept-Language")) {
        headerBundle.putString("Accept-Language", country);
        intent.putExtra("com.android.browser.headers", headerBundle);
      }
    }
    if(sdkInt >= 34) {
      if(this.dispatcher == null) {
        this.dispatcher = ActivityOptions.makeBasic();
      }

      ActivityOptionsApi34.applyOptions(((ActivityOptions)this.dispatcher));
    }

    if(sdkInt >= 36) {
      if(this.dispatcher == null) {
        this.dispatcher = ActivityOptions.makeBasic();
      }

      // Interaction is enabled unless the DISABLE_BACKGROUND_INTERACTION extra is true; for
      // example, an extra of true passes false.
      boolean interactionEnabled = !intent.getBooleanExtra("androidx.browser.customtabs.extra.DISABLE_BACKGROUND_INTERACTION", false) ? true : false;
      ActivityOptionsCompat.setInteractionEnabled(((ActivityOptions)this.dispatcher), interactionEnabled);
    }

    Bundle bundle2 = this.dispatcher == null ? null : ((ActivityOptions)this.dispatcher).toBundle();
    return new CallbackDispatcher(intent, 10, bundle2);
  }

  
  public Exception getException() {
    synchronized(this.lock) {
      return (Exception) this.exception;
    }
  }

  /**
   * Throws IllegalStateException before completion. A stored exception is rethrown wrapped in a
   * RuntimeExecutionException, and otherwise the result is returned, which may be null.
   */
  public Object getResult() {
    synchronized (this.lock) {
    Preconditions.checkState(this.completed, "Task is not yet complete");
    Exception e = (Exception)this.exception;
    if(e!=null) {
        throw new RuntimeExecutionException(e);
    }
    else{
      return this.result;
      }
    }
  }

  /**
   * A completed task with a null result still counts as successful.
   */
  public boolean isSuccessful() {
    synchronized (this.lock) {
      return this.completed && (Exception)this.exception == null;
    }
  }

  /**
   * A second completion throws a DuplicateTaskCompletionException. The dispatcher is notified
   * after the lock is released, so its callbacks run without holding the monitor. The cast
   * requires a Task built with a value other than 1.
   */
  public void setException(Exception exception) {
    synchronized (this.lock) {
      this.checkNotComplete();
      this.completed = true;
      this.exception = exception;
    }
    e4_2 callbackDispatcher = (e4_2)this.dispatcher;
    callbackDispatcher.onTaskComplete(this);
  }

  public void setResult(Object printer) {
    synchronized(this.lock) {
      this.checkNotComplete();
      this.completed = true;
      this.result = printer;
    }

    e4_2 callbackDispatcher = (e4_2)this.dispatcher;
    callbackDispatcher.onTaskComplete(this);
  }

  /**
   * Called from setResult and setException while they already hold lock; the nested synchronized
   * blocks are reentrant. On a completed task it builds a message such as "Complete with: result
   * 5" or "Complete with: failure" and throws it.
   */
  public void checkNotComplete() {
    if(!this.completed) {
      return;
    }

    boolean isComplete;
    synchronized(this.lock) {
      isComplete = this.completed;
    }

    IllegalStateException failure;
    if(isComplete) {
      Exception exception = this.getException();
      String state = exception == null
          ? (this.isSuccessful() ? "result ".concat(String.valueOf(this.getResult())) : "unknown issue")
          : "failure";
      failure = new DuplicateTaskCompletionException("Complete with: ".concat(state), exception);
    }
    else {
      failure = new IllegalStateException("DuplicateTaskCompletionException can only be created from completed Task.");
    }

    throw failure;
    }

  /**
   * Notifies the dispatcher only when the task has completed, and may notify it again for a task
   * it was already told about.
   */
  public void dispatchIfComplete() {
    synchronized(this.lock) {
      if(!this.completed) {
        return;
      }
    }

    e4_2 callbackDispatcher = (e4_2)this.dispatcher;
    callbackDispatcher.onTaskComplete(this);
    return;
  }
}
