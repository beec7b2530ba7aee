/*
 * Callback that receives a context, a message and a serializable payload.
 */
package app.camera;

import android.content.Context;

import java.io.Serializable;

public interface NotifyListener {
    void onNotify(Context context, String message, Serializable data);
}
