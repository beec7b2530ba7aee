/*
 * Lets a view reach its host activity through one call.
 */
package app.metadata;

import android.app.Activity;

/**
 * Gives the activity that hosts a view, for dialogs and activity results.
 */
public interface ActivityProvider {
    Activity getActivity();
}
