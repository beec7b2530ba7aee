/*
 * Contract for a receiver that is handed an Android Intent to act on.
 */
package app.media;

import android.content.Intent;

public interface IntentHandler
{
    void onIntentReceived(Intent in);
}
